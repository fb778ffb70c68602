/*
 * Supplies the OS/2 locale-to-encoding table used by LASystem.getEncoding. It fills the table on
 * first use and reuses it afterward through the inherited encodingTable field.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemOs2 extends LASystem {
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Package-private, so instances come from LASystemFactory or other classes in this package.
	 */
	LASystemOs2() {	
	}

	Hashtable getEncodingTable() {

		// The null check means the table is built once; later calls return the same Hashtable.
		if (encodingTable == null) {

			encodingTable = new Hashtable();

			// Keys are LocaleManager constants, so a lookup succeeds only for a Locale equal to
			// one of them. Several locales share one code-page name, and unlisted locales get
			// null.
			encodingTable.put(LocaleManager.CZECH, "Cp912");
			encodingTable.put(LocaleManager.ENGLISH, "Cp819");
			encodingTable.put(LocaleManager.FRENCH, "Cp819");
			encodingTable.put(LocaleManager.GERMAN, "Cp819");
			encodingTable.put(LocaleManager.GREEK, "Cp869");
			encodingTable.put(LocaleManager.ITALIAN, "Cp819");
			encodingTable.put(LocaleManager.JAPANESE, "Cp942");
			encodingTable.put(LocaleManager.KOREAN, "Cp970");
			encodingTable.put(LocaleManager.LITHUANIAN, "Cp921");
			encodingTable.put(LocaleManager.POLISH, "Cp912");			
			encodingTable.put(LocaleManager.PORTUGUESE, "Cp819");
			encodingTable.put(LocaleManager.RUSSIAN, "Cp866");
			encodingTable.put(LocaleManager.SLOVENIAN, "Cp852");
			encodingTable.put(LocaleManager.SPANISH, "Cp819");
			encodingTable.put(LocaleManager.TURKISH, "Cp857");
			encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "Cp1383");
			encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "Cp950");
		}
		
		return(encodingTable);
	}
}
