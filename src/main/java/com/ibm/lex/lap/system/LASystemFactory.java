/*
 * Picks the LASystem subclass for an operating-system name, by default the JVM's os.name property.
 * Any name that matches none of the constants yields LASystemDefault.
 */
package com.ibm.lex.lap.system;

public class LASystemFactory {

	public static final String WINDOWS_NT 	= "windows_nt";
	public static final String WINDOWS_95 	= "windows_95";
	public static final String AIX 			= "aix";
	public static final String SOLARIS 		= "solaris";
	public static final String SUNOS 		= "sunos";
	public static final String OS2 			= "os/2";
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";
		
	private LASystemFactory() {
	}
	
	public static LASystem createLASystem() {

		// A missing property becomes the empty string, which matches no constant and so selects
		// LASystemDefault.
		String system = System.getProperty("os.name");

		if (system == null) {
			system = "";
		}

		return(createLASystem(system.trim()));
	}
	
	public static LASystem createLASystem(String name) {

		LASystem system = null;

		// Only a null argument returns null; the no-argument overload never passes one.
		if (name != null) {

			// Matching is exact after lowercasing and trimming. For example, " AIX " becomes "aix"
			// and selects LASystemAix, while "Windows NT" becomes "windows nt", which differs from
			// "windows_nt" and falls to the default.
			name = name.toLowerCase().trim();

			if (name.equals(WINDOWS_NT)) {
				system = new LASystemWinNt();
			}
			else if (name.equals(WINDOWS_95)) {
				system = new LASystemWin95();
			}			
			else if (name.equals(AIX)) {
				system = new LASystemAix();
			}			
			else if (name.equals(SOLARIS)) {
				system = new LASystemSolaris();
			}			
			else if (name.equals(SUNOS)) {
				system = new LASystemSunos();
			}			
			else if (name.equals(OS2)) {
				system = new LASystemOs2();
			}			
			else {
				system = new LASystemDefault();	 
			}
		}

		return(system);
	}
}
