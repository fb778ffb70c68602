/*
 * Defines the seventeen Locale objects that key every encoding table in the LASystem classes.
 * Eight reuse JDK constants and nine are built from a bare language code. The tables are
 * Hashtables keyed by these objects, so a lookup key must equal one of them: the test expects
 * Locale.CANADA_FRENCH (fr_CA) to find nothing, because it is not equal to FRENCH (fr).
 */
package com.ibm.lex.lap.lapimport;

import java.util.Locale;

/**
 * The locales that the LASystem encoding tables are keyed by. Java's own Locale constant is used
 * where there is one; the others are language-only locales.
 */
public class LocaleManager {

	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Built from a language code alone, with an empty country, so it does not equal a locale such
	 * as cs_CZ.
	 */
	public static final Locale CZECH				= new Locale("cs");
	public static final Locale ENGLISH				= Locale.ENGLISH;
	public static final Locale FRENCH				= Locale.FRENCH;
	public static final Locale GERMAN				= Locale.GERMAN;
	public static final Locale GREEK				= new Locale("el");
	public static final Locale ITALIAN				= Locale.ITALIAN;
	public static final Locale JAPANESE				= Locale.JAPANESE;
	public static final Locale KOREAN				= Locale.KOREAN;
	public static final Locale LITHUANIAN			= new Locale("lt");
	public static final Locale POLISH				= new Locale("pl");
	public static final Locale PORTUGUESE			= new Locale("pt");
	public static final Locale RUSSIAN				= new Locale("ru");
	public static final Locale SLOVENIAN			= new Locale("sl");
	public static final Locale SPANISH				= new Locale("es");
	public static final Locale TURKISH				= new Locale("tr");
	public static final Locale SIMPLIFIED_CHINESE	= Locale.SIMPLIFIED_CHINESE;
	public static final Locale TRADITIONAL_CHINESE	= Locale.TRADITIONAL_CHINESE;

	/**
	 * Private, so the class is never instantiated and only its constants are used.
	 */
	private LocaleManager() {
	}
}
