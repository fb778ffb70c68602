/*
 * Tests of the WPCConfig bean, run alone or followed by WPCInstallActions, each in a HostRun
 * rooted in a temporary folder. A test may seed registry.txt or a product-registry entry, runs the
 * beans with -V/-P options, then reads back wizard variables, product bean properties, collector
 * registry values and files. The tests cover the choice of processor feature bean, fresh install
 * against upgrade, the version edge, a legacy install and what build registers.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.wizard.WizardBuilderSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

public class WPCConfigTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so no test sees
	 * another's files or registry.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void freshInstallTakesHardwareFromTheRegistry() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		// Config_ProcessorArchitecture is Not Defined below, so the 64-bit choice asserted
		// afterwards must come from this Identifier value.
		host.write("registry.txt", "[4\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0]", "Identifier=Intel64 Family 6 Model 85");
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=Not Defined"), "WPCConfig");

		// Exactly one of the three feature beans ends active; the other two are set false rather
		// than left unset.
		assertEquals(Boolean.TRUE, host.product("Comp_WPC64bit", "active"));
		assertEquals(Boolean.FALSE, host.product("Comp_WPC32bit", "active"));
		assertEquals(Boolean.FALSE, host.product("Comp_WPCIA64bit", "active"));
		assertEquals("true", host.var("WINDOWS_64_BIT"));
		assertEquals("false", host.var("WINDOWS_ITANIUM"));
		assertTrue(host.var("MESSAGE_SERVICE_CREATED").contains("(64)"));
		assertEquals("true", host.var("ProcessRecType"));
		assertEquals("false", host.var("SysMemRecType"));
		assertEquals("true", host.var("RadioButton_WriteAt"));
		assertEquals("minutes", host.var("Localized_SampleProcessIntervalPeriod"));
		assertEquals("Collector 7.3.0", host.var("PANEL_TITLE"));
		assertEquals("install", host.var("INSTALL_ACTION"));
		assertEquals("", host.var("UPGRADE_LOCATION"));
	}

	@Test
	public void hardwarePatternsPreferX64OverItaniumAndDefaultTo32Bit() throws Exception {
		// Each row is {architecture option, bean expected active, expected WINDOWS_ITANIUM}. EM64T
		// ia64 holds both markers yet expects the 64-bit bean, so the x64 match wins; x86 Family 6
		// matches neither and gets the 32-bit bean.
		String[][] cases = { { "EM64T ia64", "Comp_WPC64bit", "false" }, { "IA64 Family 7", "Comp_WPCIA64bit", "true" }, { "x86 Family 6", "Comp_WPC32bit", "false" } };
		for (String[] c : cases) {
			// A new folder per row keeps one case's state out of the next; c[0] is the assertion
			// message naming the failing row.
			HostRun host = new HostRun(tmp.newFolder());
			host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=" + c[0]), "WPCConfig");
			assertEquals(c[0], Boolean.TRUE, host.product(c[1], "active"));
			assertEquals(c[0], c[2], host.var("WINDOWS_ITANIUM"));
		}
	}

	@Test
	public void upgradeMovesToTheOldCollectorAndKeepsItsSettings() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=x86", "-P installLocation=@/old"), "WPCConfig", "WPCInstallActions");
		host.product("IBM_TUAM_WPC", "TUAM_Win_Process_Collector", "7.3.0.2", host.file("old").getPath());
		host.recordingService("old/WinPService.exe");

		// The old install's settings win over the requested write-every mode and empty run
		// command, while the localized unit name is taken.
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_AcctWriteRecords=every", "-V Config_AcctRunCommand=", "-V LocalizedSeconds=Sekunden",
							  "-V LocalizedMinutes=Minuten", "-V LocalizedHours=Stunden"), "WPCConfig", "WPCInstallActions");

		assertEquals(host.file("old").getPath(), host.product("MainProductBean", "installLocation"));
		assertEquals(host.file("old").getPath(), host.var("UPGRADE_LOCATION"));
		assertEquals("WinPService.exe", host.var("UPGRADE_SERVICE_NAME"));
		assertTrue(host.var("UPGRADE_MESSAGE").contains("7.3.0.2"));
		assertEquals("upgrade", host.var("INSTALL_ACTION"));
		// The old service is removed before the new one is installed.
		assertEquals(Arrays.asList("-remove", "-install"), Files.readAllLines(host.file("old/calls").toPath()));
		assertEquals("true", host.var("RadioButton_WriteAt"));
		assertEquals("2", host.var("Config_SampleProcessIntervalNumber"));
		assertEquals("Minuten", host.var("Localized_SampleProcessIntervalPeriod"));
		// 2 minutes kept from the old install, 2 × 60 = 120.
		assertEquals("120", host.collectorValue("SamplingInterval"));
		assertEquals("15", host.var("Config_AcctWriteRecordsEveryNumber"));
		assertEquals("false", host.var("Config_AcctEnableIntervalAccounting"));
		assertEquals("cmd /c nightly.bat", host.collectorValue("AccountingIntervalCommand"));
		assertEquals("Yes", host.collectorValue("UseAccountingIntervalTime"));
	}

	@Test
	public void upgradeRulesAtTheBackLevelEdgeAndOverride() throws Exception {
		HostRun same = new HostRun(tmp.newFolder());
		same.write("registry.txt", "[4\\" + HostRun.COLLECTOR_KEY + "]", "UseAccountingIntervalTime=Yes");
		same.product("IBM_TUAM_WPC", "TUAM_Win_Process_Collector", "7.3.0.3", same.file("old").getPath());
		same.run(HostRun.with(HostRun.INSTALL, "-V Config_AcctWriteRecords=every", "-V OverrideRegistryValues=true"), "WPCConfig");
		assertEquals("upgrade", same.var("INSTALL_ACTION"));
		assertEquals("true", same.var("RadioButton_WriteEvery"));

		HostRun newer = new HostRun(tmp.newFolder());
		newer.product("IBM_TUAM_WPC", "TUAM_Win_Process_Collector", "7.3.0.4", newer.file("old").getPath());
		newer.run(HostRun.INSTALL, "WPCConfig", "WPCInstallActions");
		// A newer installed version ends the run: failure panel, -1, no collector key and the
		// default WPC location kept.
		assertEquals("true", newer.var("SHOW_FAILURE_PANEL"));
		assertTrue(newer.var("MESSAGE_INSTALL_FAILURE").contains("7.3.0.4"));
		assertEquals("-1", newer.var("INSTALL_RETURN_CODE"));
		assertFalse(newer.registry().keyExists(Utility.HKEY_LOCAL_MACHINE, HostRun.COLLECTOR_KEY));
		assertEquals(1, newer.wizard.getExitCode());
		assertEquals("", newer.var("INSTALL_ACTION"));
		assertEquals(newer.file("WPC").getPath(), newer.product("MainProductBean", "installLocation"));
	}

	@Test
	public void legacyUpgradeFoundInTheWindowsUninstallKeys() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		String uninstall = "4\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
		// A legacy install is found only through this uninstall entry; the checks expect
		// DisplayVersion 07.02.1 shown as 7.2.0.1.
		host.write("registry.txt", "[" + uninstall + "{2C7DD185-5B95-4EB0-9017-EE4A353DF318}]", "DisplayVersion=07.02.1",
				   "DisplayName=CIMS Windows Process Collector", "InstallLocation=" + host.file("CIMS").getPath());
		host.run(HostRun.with(HostRun.INSTALL, "-V Config_ProcessorArchitecture=x86"), "WPCConfig", "WPCInstallActions");

		assertEquals("{2C7DD185-5B95-4EB0-9017-EE4A353DF318}", host.var("UPGRADE_LEGACY_UUID"));
		assertEquals("CIMSWinPService.exe", host.var("UPGRADE_SERVICE_NAME"));
		assertEquals(host.file("CIMS/Collectors/CIMSWinProcess").getPath(), host.product("MainProductBean", "installLocation"));
		assertTrue(host.var("UPGRADE_MESSAGE").contains("7.2.0.1"));
		// substring(2) drops the characters 4 and backslash, leaving the key path keyExists takes.
		assertFalse(host.registry().keyExists(Utility.HKEY_LOCAL_MACHINE, uninstall.substring(2) + "{2C7DD185-5B95-4EB0-9017-EE4A353DF318}"));
	}

	@Test
	public void buildPutsTheSupportClassesAndRequiredServices() throws Exception {
		WizardBuilderSupport support = new WizardBuilderSupport();
		new WPCConfig().build(support);
		assertTrue(support.getClasses().containsAll(Arrays.asList(FileOps.class.getName(), Utility.class.getName(),
				   InstallFailureException.class.getName(), WPCConfig.class.getName() + "$ESoftware")));
		// Comparing whole lists also fixes the order and rules out extra services.
		assertEquals(Arrays.asList("win32Service", "win32RegistryService", "productService"), support.getRequiredServices());
	}
}
