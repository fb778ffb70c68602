/*
 * Maps each of the seventeen LocaleManager locales to a Windows code page name. It builds the
 * table in the inherited encodingTable field on the first getEncodingTable call and returns that
 * same table afterwards. LASystemWin95 extends this class without overriding anything, so the test
 * expects Cp1250 for Czech from "windows_95" as well.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemWinNt extends LASystem {
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * This constructor is package-private, so instances come from within this package, such as
	 * LASystemFactory.
	 */
	LASystemWinNt() {	
	}

	/**
	 * The Windows code pages. The table is built on the first call and cached in the inherited field.
	 */
	Hashtable getEncodingTable() {

		// The table is built at most once per instance, and every later call returns the stored
		// table.
		if (encodingTable == null) {

			encodingTable = new Hashtable();

			// Czech, Polish and Slovenian share Cp1250, and the five western European languages
			// share Cp1252.
			encodingTable.put(LocaleManager.CZECH, "Cp1250");
			encodingTable.put(LocaleManager.ENGLISH, "Cp1252");
			encodingTable.put(LocaleManager.FRENCH, "Cp1252");
			encodingTable.put(LocaleManager.GERMAN, "Cp1252");
			encodingTable.put(LocaleManager.GREEK, "Cp1253");
			encodingTable.put(LocaleManager.ITALIAN, "Cp1252");
			// The East Asian entries use the MS-prefixed names rather than Cp names.
			encodingTable.put(LocaleManager.JAPANESE, "MS932");
			encodingTable.put(LocaleManager.KOREAN, "MS949");
			encodingTable.put(LocaleManager.LITHUANIAN, "Cp1257");
			encodingTable.put(LocaleManager.POLISH, "Cp1250");
			encodingTable.put(LocaleManager.PORTUGUESE, "Cp1252");
			encodingTable.put(LocaleManager.RUSSIAN, "Cp1251");
			encodingTable.put(LocaleManager.SLOVENIAN, "Cp1250");
			encodingTable.put(LocaleManager.SPANISH, "Cp1252");
			encodingTable.put(LocaleManager.TURKISH, "Cp1254");
			encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "MS936");
			encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "MS950");
		}
		
		// Hands out the stored table itself, so a caller's changes persist on this instance.
		return(encodingTable);
	}
}
