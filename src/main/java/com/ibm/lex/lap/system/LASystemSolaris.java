/*
 * Adds only a constructor to LASystemDefault, so lookups use the inherited ISO and EUC table.
 */
package com.ibm.lex.lap.system;

/**
 * Solaris uses the default ISO and EUC table.
 */
public class LASystemSolaris extends LASystemDefault {
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Package-private, so it can only be created from within this package.
	 */
	LASystemSolaris() {	
	}
}
