/*
 * Base class for per-platform tables that map a Locale to a charset name. Subclasses build the
 * table, and getEncoding and getLocaleKeys read it.
 */
package com.ibm.lex.lap.system;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public abstract class LASystem {

	protected Hashtable encodingTable = null;
	
	private static final String copyright_notice =
		"Licensed Materials - Property of IBM " +
		"(c) Copyright IBM Corp. 2003, 2008.  " +
		"All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.";

	/**
	 * Returns null both for a null locale and for a locale absent from the subclass's table.
	 */
	public String getEncoding(Locale locale) {

		String encoding = null;

		if (locale != null) {
			encoding = (String) getEncodingTable().get(locale);
		}

		return (encoding);
	}

	abstract Hashtable getEncodingTable();

	public Enumeration getLocaleKeys() {

		return(getEncodingTable().keys());
	}
}
