/*
 * Supplies, through getEncodingTable, a table from each listed LocaleManager language to a charset
 * name. The table is filled into the encodingTable field inherited from LASystem, and later calls
 * reuse it.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemDefault extends LASystem {
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Package-private, so only code in com.ibm.lex.lap.system can create this class.
	 */
	LASystemDefault() {	
	}

	/**
	 * The ISO and EUC names that most Unix systems use. The table is built on the first call and cached in the inherited field.
	 */
	Hashtable getEncodingTable() {

		if (encodingTable == null) {

			encodingTable = new Hashtable();

			// Languages that share a script share a name: Czech, Polish and Slovenian map to
			// ISO8859_2, and English, French, German, Italian, Portuguese and Spanish map to
			// ISO8859_1.
			encodingTable.put(LocaleManager.CZECH, "ISO8859_2");
			encodingTable.put(LocaleManager.ENGLISH, "ISO8859_1");
			encodingTable.put(LocaleManager.FRENCH, "ISO8859_1");
			encodingTable.put(LocaleManager.GERMAN, "ISO8859_1");
			encodingTable.put(LocaleManager.GREEK, "ISO8859_7");
			encodingTable.put(LocaleManager.ITALIAN, "ISO8859_1");
			// Japanese, Korean and both Chinese scripts take EUC names rather than ISO 8859 ones.
			encodingTable.put(LocaleManager.JAPANESE, "EUC_JP");
			encodingTable.put(LocaleManager.KOREAN, "EUC_KR");
			encodingTable.put(LocaleManager.LITHUANIAN, "ISO8859_13");
			encodingTable.put(LocaleManager.POLISH, "ISO8859_2");
			encodingTable.put(LocaleManager.PORTUGUESE, "ISO8859_1");
			encodingTable.put(LocaleManager.RUSSIAN, "ISO8859_5");
			encodingTable.put(LocaleManager.SLOVENIAN, "ISO8859_2");
			encodingTable.put(LocaleManager.SPANISH, "ISO8859_1");
			encodingTable.put(LocaleManager.TURKISH, "ISO8859_9");
			encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "EUC_CN");
			encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "EUC_TW");
		}
		
		// Returns the cached table itself, not a copy, and a language missing from the puts above
		// has no key in it.
		return(encodingTable);
	}
}
