/*
 * Prepares a test folder and runs wizard beans against it. A test first sets mode and writes
 * files, products or service scripts, then calls run, which writes options.txt and passes the
 * registry file, the products folder and the bean classes to Runner.run. var, registry,
 * collectorValue and the two-argument product read from the wizard that run stored, so they can be
 * used only after a run.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Runner;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs beans on the stand-in host's runner, on options, a registry file and a product registry
 * made in a folder of a test's.
 */
class HostRun {
	/**
	 * Key under HKEY_LOCAL_MACHINE that collectorValue reads from.
	 */
	static final String COLLECTOR_KEY = "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess";

	/** An install's options; "@" stands for the folder. */
	static final String[] INSTALL = {
		"-W WPCConfig.action=install", "-W WPCInstallActions.action=install",
		"-P key=TUAM_Win_Process_Collector", "-P displayName=Collector", "-P installLocation=@/WPC",
		"-V LocalizedSeconds=seconds", "-V LocalizedMinutes=minutes", "-V LocalizedHours=hours",
		"-V WPC_InstallLogfile=$P(installLocation)/install.log", "-V Config_ProcessRecType=true",
		"-V Config_SysMemRecType=false", "-V Config_LogFilePath=logs", "-V Config_LogUsesLocalTime=true",
		"-V Config_SampleProcessIntervalNumber=2", "-V Config_SampleProcessIntervalPeriod=minutes",
		"-V Config_AcctWriteRecords=at", "-V Config_AcctWriteRecordsEveryNumber=15",
		"-V Config_AcctWriteRecordsEveryPeriod=minutes", "-V Config_AcctEnableIntervalAccounting=false",
		"-V Config_AcctWriteRecordsAtHours=23", "-V Config_AcctWriteRecordsAtMinutes=30",
		"-V Config_AcctRunCommand=cmd /c nightly.bat", "-V Config_AutostartService=true" };

	/**
	 * Root that file, write and the "@" replacement are relative to.
	 */
	final File dir;
	/** "-silent" or "-console"; gui when null. */
	String mode;
	/**
	 * Null until run is called.
	 */
	Wizard wizard;

	HostRun(File dir) {
		this.dir = dir;
	}

	File file(String path) {
		return new File(dir, path);
	}

	void write(String path, String... lines) throws Exception {
		// Creates missing parent folders; Files.write then writes each given line followed by a
		// line separator.
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), Arrays.asList(lines));
	}

	/** A service executable that records its argument in the file "calls" beside it. */
	void recordingService(String path) throws Exception {
		// The script appends its first argument as a line to a file named calls in the script's
		// own folder.
		write(path, "#!/bin/sh", "echo \"$1\" >> \"$(dirname \"$0\")/calls\"");
		// Without the execute bit the written script could not be started.
		file(path).setExecutable(true);
	}

	/** A product in the product registry branch. */
	void product(String branch, String uid, String version, String location) throws Exception {
		// The file name is uid followed directly by version, e.g.
		// products/IBM_TUAM_EE/TUAM_Enterprise_Edition7.3.0.0.
		write("products/" + branch + "/" + uid + version, "uid=" + uid, "name=Old " + uid, "version=" + version, "location=" + location);
	}

	/** Runs the beans, classes of this package named as Class or id=Class. */
	Wizard run(String[] options, String... beans) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : options) {
			// Every "@" in a line is replaced, while wizard expressions such as
			// $P(installLocation) in INSTALL are left for the wizard to resolve.
			lines.add(line.replace("@", dir.getPath()));
		}
		write("options.txt", lines.toArray(new String[0]));
		List<String> args = new ArrayList<String>();
		// With no mode argument the runner is given no mode flag, which the mode field's comment
		// treats as gui.
		if (mode != null) {
			args.add(mode);
		}
		args.addAll(Arrays.asList("-registry", file("registry.txt").getPath(), "-products", file("products").getPath(), file("options.txt").getPath()));
		for (String bean : beans) {
			// The optional id= group is kept and the package is inserted after it: "after=FileOps"
			// becomes after=com.ibm.tivoli.tuam.install.FileOps, and "WPCConfig" gets the prefix
			// directly.
			args.add(bean.replaceFirst("^(\\w+=)?", "$1com.ibm.tivoli.tuam.install."));
		}
		// Stored so the accessors below can reach variables, services and beans of this run.
		wizard = Runner.run(args.toArray(new String[0]));
		return wizard;
	}

	/**
	 * Returns a new array of options followed by more, leaving the passed array unchanged.
	 */
	static String[] with(String[] options, String... more) {
		List<String> all = new ArrayList<String>(Arrays.asList(options));
		all.addAll(Arrays.asList(more));
		return all.toArray(new String[0]);
	}

	String var(String name) {
		return wizard.getVariable(name);
	}

	Win32RegistryService registry() throws Exception {
		return (Win32RegistryService) wizard.getServices().getService("win32RegistryService");
	}

	String collectorValue(String name) throws Exception {
		// Reads from the same HKEY_LOCAL_MACHINE root that Utility's registry helpers use.
		return registry().getStringValue(Utility.HKEY_LOCAL_MACHINE, COLLECTOR_KEY, name);
	}

	Object product(String bean, String property) throws Exception {
		return ((ProductService) wizard.getServices().getService("productService")).getProductBeanProperty("/product.xml", bean, property);
	}
}
