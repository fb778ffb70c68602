/*
 * Checks LASystemFactory and the per-system encoding tables. One test checks a lookup by an
 * explicit system name and by the os.name property. Another checks that names are mapped
 * regardless of case and surrounding whitespace. Others check the table each system gets and that
 * a null or unlisted locale has no encoding. The last one, for every system, checks that the table
 * holds exactly the seventeen locales and that each encoding is supported and round-trips a sample
 * word.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.res.ResourceKeys;
import org.junit.Test;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

import static org.junit.Assert.*;

public class LASystemTest {

	@Test
	public void encodingOfALocaleOnASystem() {
		// The name is passed explicitly here, while the no-argument call below picks the system
		// from the os.name property.
		assertEquals("Cp943", LASystemFactory.createLASystem("AIX").getEncoding(LocaleManager.JAPANESE));
		String osName = System.getProperty("os.name");
		// os.name is restored in finally so later tests see the JVM's real value even if the
		// assertion fails.
		try {
			System.setProperty("os.name", "Windows_NT");
			assertEquals("MS950", LASystemFactory.createLASystem().getEncoding(LocaleManager.TRADITIONAL_CHINESE));
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	@Test
	public void traditionalChineseBundleGivesItsText() {
		// Compares the zh_TW bundle's texts for the accept and title keys with the expected
		// strings written as Unicode escapes.
		ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.lex.lap.res.LapResource", Locale.TRADITIONAL_CHINESE);
		assertEquals("\u63a5\u53d7", bundle.getString(ResourceKeys.ACCEPT_KEY));
		assertEquals("\u8edf\u9ad4\u6388\u6b0a\u5408\u7d04", bundle.getString(ResourceKeys.TITLE_KEY));
	}

	@Test
	public void factoryMapsNamesInAnyCaseAndSpacing() {
		// The padded " Windows_NT " and the "SunOS\t" below show that the name is trimmed before
		// matching.
		assertEquals(LASystemWinNt.class, LASystemFactory.createLASystem(" Windows_NT ").getClass());
		assertEquals(LASystemWin95.class, LASystemFactory.createLASystem("WINDOWS_95").getClass());
		assertEquals(LASystemAix.class, LASystemFactory.createLASystem("aix").getClass());
		assertEquals(LASystemSolaris.class, LASystemFactory.createLASystem("Solaris").getClass());
		assertEquals(LASystemSunos.class, LASystemFactory.createLASystem("SunOS\t").getClass());
		assertEquals(LASystemOs2.class, LASystemFactory.createLASystem("OS/2").getClass());
		assertEquals(LASystemDefault.class, LASystemFactory.createLASystem("Linux").getClass());
		// An unrecognised name such as "Linux" gets LASystemDefault, but a null name gives no
		// system at all.
		assertNull(LASystemFactory.createLASystem(null));
	}

	@Test
	public void eachSystemHasItsOwnTable() {
		assertEquals("Cp1250", LASystemFactory.createLASystem("windows_95").getEncoding(LocaleManager.CZECH));
		assertEquals("Cp920", LASystemFactory.createLASystem("aix").getEncoding(LocaleManager.TURKISH));
		assertEquals("ISO8859_13", LASystemFactory.createLASystem("sunos").getEncoding(LocaleManager.LITHUANIAN));
		// The OS/2 system has its own table, in which Russian maps to Cp866.
		assertEquals("Cp866", LASystemFactory.createLASystem("os/2").getEncoding(LocaleManager.RUSSIAN));
	}

	@Test
	public void unlistedOrNullLocaleHasNoEncoding() {
		LASystem system = LASystemFactory.createLASystem("windows_nt");
		// A null locale and fr_CA both give null, because neither equals a key in the table.
		assertNull(system.getEncoding(null));
		assertNull(system.getEncoding(Locale.CANADA_FRENCH));
	}

	@Test
	public void everyTableHoldsTheSeventeenLocalesWithSupportedEncodings() throws Exception {
		Locale[] locales = { LocaleManager.CZECH, LocaleManager.ENGLISH, LocaleManager.FRENCH, LocaleManager.GERMAN, LocaleManager.GREEK,
							 LocaleManager.ITALIAN, LocaleManager.JAPANESE, LocaleManager.KOREAN, LocaleManager.LITHUANIAN, LocaleManager.POLISH,
							 LocaleManager.PORTUGUESE, LocaleManager.RUSSIAN, LocaleManager.SLOVENIAN, LocaleManager.SPANISH, LocaleManager.TURKISH,
							 LocaleManager.SIMPLIFIED_CHINESE, LocaleManager.TRADITIONAL_CHINESE };
		// Parallel to locales by index, so words[i] is the sample text for locales[i]; the two
		// Chinese locales share one word.
		String[] words = { "příliš", "accept", "français", "Grüße", "αποδοχή", "città", "同意", "동의", "ačiū", "zażółć", "não", "согласие",
						   "življenje", "señor", "ğşı", "接受", "接受" };
		for (String name : new String[] { "windows_nt", "windows_95", "aix", "solaris", "sunos", "os/2", "other" }) {
			LASystem system = LASystemFactory.createLASystem(name);
			// A count of 17 shows that each table has no locale beyond the seventeen, and the loop
			// below shows that each key has a usable encoding.
			assertEquals(name, 17, Collections.list(system.getLocaleKeys()).size());
			for (Object locale : Collections.list(system.getLocaleKeys())) {
				String encoding = system.getEncoding((Locale) locale);
				// Fails on any encoding name the running JVM cannot resolve.
				assertTrue(name + " " + locale + " " + encoding, Charset.isSupported(encoding));
				String text = words[Arrays.asList(locales).indexOf(locale)];
				// Encoding the text and decoding it again must give the same text back; a charset
				// that cannot represent a character substitutes it, and the comparison then fails.
				assertEquals(name + " " + locale + " " + encoding, text, new String(text.getBytes(encoding), encoding));
			}
		}
	}
}
