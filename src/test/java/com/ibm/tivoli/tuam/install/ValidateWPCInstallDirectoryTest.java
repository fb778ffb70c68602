/*
 * Runs WPCConfig and then ValidateWPCInstallDirectory against a product registered as installed at
 * the folder's app directory. It checks the wizard variables that the check sets: a location at or
 * inside the product is refused, and a sibling passes. In silent mode a refusal ends the run with
 * a non-zero exit code, so a bean listed after the check never runs.
 */
package com.ibm.tivoli.tuam.install;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ValidateWPCInstallDirectoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The product found installed at @\app, in the Windows-style paths that the check expects. */
	private HostRun installedAt(String mode) throws Exception {
		// A new folder per call, so two hosts in one test do not share products or options.
		HostRun host = new HostRun(tmp.newFolder());
		host.mode = mode;
		// Backslash path that the options' installLocation values are compared against.
		host.product("IBM_TUAM_EE", "TUAM_Enterprise_Edition", "7.3.0.0", host.dir + "\\app");
		return host;
	}

	private String[] options(String installLocation) {
		return new String[] { "-W WPCConfig.action=install", "-W after.action=create", "-W after.source=@/after",
							  "-V Config_ProcessorArchitecture=x86", "-P installLocation=" + installLocation };
	}

	@Test
	public void locationInsideTheInstalledProductIsRefused() throws Exception {
		HostRun host = installedAt(null);
		// The location differs from the product's in case ("APP") and still counts as inside it.
		host.run(options("@\\APP\\sub"), "WPCConfig", "ValidateWPCInstallDirectory");
		assertEquals("true", host.var("TUAM_ALREADY_INSTALLED"));
		assertEquals("true", host.var("SHOW_INVALID_DESTINATION"));
		assertTrue(host.var("MESSAGE_NEXT_DISABLED").contains("Choose another location"));

		HostRun same = installedAt(null);
		// The product's own directory is refused too, not only folders below it.
		same.run(options("@\\app"), "WPCConfig", "ValidateWPCInstallDirectory");
		assertEquals("true", same.var("SHOW_INVALID_DESTINATION"));
	}

	@Test
	public void siblingLocationPasses() throws Exception {
		HostRun host = installedAt(null);
		// app2 begins with the same letters as app but is a sibling, and it passes.
		host.run(options("@\\app2"), "WPCConfig", "ValidateWPCInstallDirectory");
		assertEquals("false", host.var("SHOW_INVALID_DESTINATION"));
		assertEquals("", host.var("MESSAGE_NEXT_DISABLED"));
	}

	@Test
	public void silentRunEndsAtARefusedLocation() throws Exception {
		HostRun host = installedAt("-silent");
		// The after bean is listed last, so it would create @/after only if the run got past the
		// check.
		host.run(options("@\\app\\sub"), "WPCConfig", "ValidateWPCInstallDirectory", "after=FileOps");
		assertEquals("true", host.var("SHOW_FAILURE_PANEL"));
		// Utility.installFailure calls exit(1) in silent mode, so the exit code is non-zero.
		assertNotEquals(0, host.wizard.getExitCode());
		// An empty success string means the after bean never ran.
		assertEquals("", ((FileOps) host.wizard.getBeans().get("after")).getSuccess());
		assertFalse(host.file("after").exists());
	}
}
