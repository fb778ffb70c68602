/*
 * Tests of WPCInstallActions run after WPCConfig in a HostRun rooted in a temporary folder: a
 * fresh install's collector registry values, log folder, file cleanup and service start type, a
 * service executable that fails, and an uninstall that removes the service and the collector's
 * registry keys while sparing an unrelated one.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.wizard.platform.win32.Win32Service;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

public class WPCInstallActionsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void installWritesTheRegistryAndInstallsTheService() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		// Afterwards the .sys2 file, the X64 manifest and the .wsf script are expected gone, while
		// keep.txt and the plain manifest stay.
		for (String name : new String[] { "old.sys2", "keep.txt", "DeploymentManifest.xml", "DeploymentManifestX64.xml", "WinProcess.wsf" }) {
			host.write("WPC/" + name, "");
		}
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=AMD64"), "WPCConfig", "WPCInstallActions");

		// The variable and the registry value both hold this absolute path.
		File logs = host.file("WPC/logs").getAbsoluteFile();
		assertTrue(logs.isDirectory());
		assertEquals(logs.getPath(), host.var("Config_LogFilePath"));
		assertEquals(logs.getPath(), host.collectorValue("LogFilePath"));
		// Values are compared exactly, so case matters: the record switches read YES/NO, the time
		// switches Yes/No.
		assertEquals("YES", host.collectorValue("WriteProcessRecords"));
		assertEquals("NO", host.collectorValue("WriteSystemMemoryRecords"));
		assertEquals("Yes", host.collectorValue("UseLocalTime"));
		assertEquals("No", host.collectorValue("WriteIntervalEndRecords"));
		assertEquals("120", host.collectorValue("SamplingInterval"));
		assertEquals("-900", host.collectorValue("AccountingInterval"));
		assertEquals("23:30", host.collectorValue("AccountingIntervalTime"));
		assertEquals("cmd /c nightly.bat", host.collectorValue("AccountingIntervalCommand"));

		assertFalse(host.file("WPC/old.sys2").exists());
		assertTrue(host.file("WPC/keep.txt").exists());
		assertFalse(host.file("WPC/DeploymentManifestX64.xml").exists());
		assertTrue(host.file("WPC/DeploymentManifest.xml").exists());
		assertFalse(host.file("WPC/WinProcess.wsf").exists());
		Win32Service services = (Win32Service) host.wizard.getServices().getService("win32Service");
		assertEquals(2, services.queryNTServiceConfig(services.getNTServiceKeyName(WPCInstallActions.PROCESS_TITLE)).getStartType());

		// The stand-in payload has no VC runtime, so its install ends in a warning.
		assertEquals("true", host.var("SHOW_WARNING_PANEL"));
		assertTrue(host.var("MESSAGE_INSTALL_WARNINGS").contains("Visual C++"));
		// A warning still gives return code 0, where a failure gives -1.
		assertEquals("0", host.var("INSTALL_RETURN_CODE"));
	}

	@Test
	public void failingServiceInstallShowsTheFailurePanel() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		// The service executable is a shell script that exits with 1, so creating the service
		// fails.
		host.write("WPC/WinPService.exe", "#!/bin/sh", "exit 1");
		host.file("WPC/WinPService.exe").setExecutable(true);
		host.write("WPC/WinProcess.wsf", "");
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=x86"), "WPCConfig", "WPCInstallActions");

		assertEquals("true", host.var("SHOW_FAILURE_PANEL"));
		assertTrue(host.var("MESSAGE_INSTALL_FAILURE").contains("could not be created"));
		assertEquals("-1", host.var("INSTALL_RETURN_CODE"));
		assertEquals("", host.var("SHOW_WARNING_PANEL"));
		// The .wsf script, removed on a successful install, stays after this failure.
		assertTrue(host.file("WPC/WinProcess.wsf").exists());
	}

	@Test
	public void uninstallRemovesTheServiceAndTheCollectorsRegistry() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		host.recordingService("WPC/WinPServiceIA64.exe");
		// SOFTWARE\Other is a sibling key that must survive, so the removal stays within
		// SOFTWARE\CIMS and the collector key.
		host.write("registry.txt", "[4\\SOFTWARE]", "[4\\SOFTWARE\\CIMS]", "[4\\" + HostRun.COLLECTOR_KEY + "]", "LogFilePath=x", "[4\\SOFTWARE\\Other]");
		// Each -W line sets a bean's action property, switching both beans to uninstall; the ia64
		// option picks the Itanium service, whose calls file must then hold only -remove.
		host.run(new String[] { "-W WPCConfig.action=uninstall", "-W WPCInstallActions.action=uninstall",
								"-P installLocation=@/WPC", "-V Config_ProcessorArchitecture=ia64" }, "WPCConfig", "WPCInstallActions");

		assertEquals("uninstall", host.var("INSTALL_ACTION"));
		assertEquals("true", host.var("WINDOWS_ITANIUM"));
		assertEquals(Arrays.asList("-remove"), Files.readAllLines(host.file("WPC/calls").toPath()));
		// On uninstall the IA64 feature bean's active property is expected to have no value at
		// all.
		assertNull(host.product("Comp_WPCIA64bit", "active"));
		assertFalse(host.registry().keyExists(Utility.HKEY_LOCAL_MACHINE, "SOFTWARE\\CIMS"));
		assertFalse(host.registry().keyExists(Utility.HKEY_LOCAL_MACHINE, HostRun.COLLECTOR_KEY));
		assertTrue(host.registry().keyExists(Utility.HKEY_LOCAL_MACHINE, "SOFTWARE\\Other"));
		assertEquals("0", host.var("UNINSTALL_RETURN_CODE"));
	}
}
