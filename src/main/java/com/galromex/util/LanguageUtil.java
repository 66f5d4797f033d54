/*
 * Looks up localized text by key in the resourceFile bundle, for a locale built from a language
 * code. Any lookup failure returns "[key] not found!" instead of throwing.
 */
package com.galromex.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LanguageUtil
{
	public static String resourceFile = "com.nec.portal.common.bundle.smbcweb";

	public static String getString(String key, String lan) throws Exception
	{
		try
		{
			Locale locale = new Locale(lan);
			ResourceBundle rb = ResourceBundle.getBundle(resourceFile, locale);
			return rb.getString(key);
		}
		catch (Exception e)
		{
			return "[" + key + "] not found!";
		}
	}

	public static String getString(String key, String lan, Object[] paras) throws Exception
	{
		try
		{
			Locale locale = new Locale(lan);
			ResourceBundle rb = ResourceBundle.getBundle(resourceFile, locale);
			String value = rb.getString(key);
			// Placeholders such as {0} are filled from paras. A malformed pattern is also caught
			// and gives the not-found text.
			return MessageFormat.format(value, paras);
		}
		catch (Exception e)
		{
			return "[" + key + "] not found!";
		}
	}
}
