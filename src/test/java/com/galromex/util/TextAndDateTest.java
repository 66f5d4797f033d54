/*
 * JUnit 4 tests of date handling on a leap day, of StringOperator's helpers, and of LanguageUtil
 * lookups through the static resourceFile. One test points resourceFile at the in-memory Bundle
 * and then restores it.
 */
package com.galromex.util;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ListResourceBundle;

import org.junit.Test;

public class TextAndDateTest {
	public static class Bundle extends ListResourceBundle {
		@Override
		protected Object[][] getContents() {
			return new Object[][] {{"hello", "Hello {0}"}};
		}
	}

	@Test
	public void dateFormattedAndParsed() throws Exception {
		// Calendar months are zero-based, so 1 is February, and 2024 is a leap year.
		Date date = new GregorianCalendar(2024, 1, 29, 8, 30).getTime();
		assertEquals("2024-02-29 08:30", DateTime.ToString(date, "yyyy-MM-dd HH:mm"));
		DateTime dt = new DateTime(date);
		assertEquals("20240229", dt.ToString("yyyyMMdd"));
		assertEquals(1, dt.Month());
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), Converter.ToDate(dt.ToString(DateFormat.DEFAULT)));
		// 2025 has no 29 February, so one year later is expected to be the 28th.
		assertEquals(new GregorianCalendar(2025, 1, 28, 8, 30).getTime(), DateTime.AddYear(date, 1));
		assertEquals(new GregorianCalendar(2024, 2, 29, 8, 30).getTime(), DateTime.AddMonth(date, 1));
	}

	@Test
	public void conversionsAndStringHelpers() throws Exception {
		assertEquals(12, Converter.ToInt("12"));
		assertEquals(7, Converter.ToInt((Object) 7L));
		assertEquals(1.5f, Converter.ToFloat("1.5"), 0f);
		assertEquals("2.25", Converter.ToString(2.25));

		assertEquals("a+b+c", StringOperator.replace("a-b-c", "-", "+"));
		assertNull(StringOperator.replace("abc", "", "+"));
		// The pattern comes first and the text second. "ab" occurs twice in "abcab", so 2 is a
		// count, not an index.
		assertEquals(2, StringOperator.find("ab", "abcab"));
		assertEquals(-1, StringOperator.find("", "abc"));
		// 4 matches the UTF-8 byte count: three bytes for 中 and one for a.
		assertEquals(4, StringOperator.getLength("中a"));
		assertEquals("", StringOperator.convertNull(null));
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(StringOperator.split("a,b,c", ",")));
		// With a null separator the pipes split the text, and the empty pieces at both ends are
		// dropped.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(StringOperator.split("|a|b|", null)));
		assertNull(StringOperator.split("a;b", ""));
		assertNull(StringOperator.split("", ","));
		assertEquals(Arrays.asList("a", "", "b"), StringOperator.getVectorByString("a,,b", "#"));
		assertNull(StringOperator.getVectorByString("ab", ","));
	}

	@Test
	public void languageLookupAndMissingKey() throws Exception {
		assertEquals("[hello] not found!", LanguageUtil.getString("hello", "en"));
		String bundle = LanguageUtil.resourceFile;
		LanguageUtil.resourceFile = Bundle.class.getName();
		try {
			assertEquals("Hello Li", LanguageUtil.getString("hello", "en", new Object[] {"Li"}));
			assertEquals("[bye] not found!", LanguageUtil.getString("bye", "en"));
		} finally {
			// resourceFile is static, so it is restored even when an assertion fails; this keeps
			// other tests on the default bundle.
			LanguageUtil.resourceFile = bundle;
		}
	}
}
