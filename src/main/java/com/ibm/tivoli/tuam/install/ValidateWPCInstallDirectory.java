/*
 * Compares the resolved install path with the recorded location of an existing install,
 * case-insensitively, and persists a flag saying whether the new path lies inside it, plus a
 * localized message. In silent mode, a nested path raises an install failure right away.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Checks that the chosen install location does not lie inside an
 * already installed location and flags the result globally.
 */
public class ValidateWPCInstallDirectory extends AsynchronousWizardAction 
{
	private String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n"
		+ "(C)Copyright Northwind Software 2004, 2009, 2010.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	public void execute(WizardBeanEvent event)
	{
		// parseBoolean gives false for any text other than "true" in any case, so an unset
		// variable skips the check.
		boolean eeInstalled = Boolean.parseBoolean(resolveString("$V(TUAM_ALREADY_INSTALLED)"));
		boolean showInvalidDestinationDialog = false;
		String message = "";
		
		if(eeInstalled)
		{
			// The trailing backslash keeps sibling names apart: c:\app2\ does not start with
			// c:\app\, but c:\app\sub\ does.
			String installedLoc = (resolveString("$V(TUAM_INSTALL_LOCATION)")+"\\").toLowerCase();
			String installingLoc = (Utility.resolveFilename(this,"$P(installLocation)")+"\\").toLowerCase();
			logEvent(this, "dbg", "comparing installing dir ["+installingLoc+"] with installed dir ["+installedLoc+"]");
			if(installingLoc.startsWith(installedLoc)) {
				showInvalidDestinationDialog = true;
				message = resolveString("$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_InvalidWPCDestinationDirectory)");
			}
			// Nothing is persisted when no earlier install is recorded.
			Utility.persistVariable(this, "SHOW_INVALID_DESTINATION", showInvalidDestinationDialog);
			Utility.persistVariable(this, "MESSAGE_NEXT_DISABLED", message);
		}
				
		//Print a message and don't allow 'next'.
		//Deferred abort for silent
		if(showInvalidDestinationDialog) {
			if("silent".equals(Utility.determineMode(event))) {
				Utility.installFailure(this, message, "silent");
			}
		}
	}
}
