package com.ibm.lex.lap.system;

/**
 * Windows 95 uses the same code pages as Windows NT.
 */
public class LASystemWin95 extends LASystemWinNt {
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	LASystemWin95() {	
	}
}
