package com.galromex.util;

import java.util.Vector;

public class StringOperator
{
	 /**
	 * Get the length of a string
	 * @param src String
	 * @return int
	 */
	public static int getLength(String src)
	{
		try
		{
			return src.getBytes("utf-8").length;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	 /**
	 * Replace the characters of str1 in the source string by str2
	 * @param source String
	 * @param str1 String
	 * @param str2 String
	 * @return String
	 */
	public static String replace(String source, String str1, String str2)
	{
		String result = "";
		int pos = 0;
		int prepos = 0;
		// An empty str1 returns null, since indexOf would match at every position.
		if (str1.length() == 0)
			return null;
		do
		{
			pos = source.indexOf(str1, prepos);
			if (pos == -1)
			{
				result = result + source.substring(prepos);
				break;
			}
			result = result + source.substring(prepos, pos);
			result = result + str2;
			// Matches do not overlap, e.g. replacing "aa" in "aaa" gives one replacement.
			prepos = pos + str1.length();
		} while (true);
		return result;
	}

	/**
	 * Replace a null value with ""
	 * @param source
	 * @return
	 */
	public static String convertNull(String source)
	{
		if (source == null)
			return "";
		else
			return source;
	}

	/**
	 * Get the number of a substring appeared in a string
	 * Both strings must be non-empty, otherwise -1 is returned.
	 * @param sub String
	 * @param sup String
	 * @return
	 */
	public static int find(String sub, String sup)
	{
		if (sub == null || sub.length() == 0 || sup == null
				|| sup.length() == 0)
			return -1;
		int pos = 0;
		int count = 0;
		while (pos != -1 && pos < sup.length())
		{
			pos = sup.indexOf(sub, pos);
			if (pos != -1)
			{
				count++;
				// Advancing by one counts overlapping matches, e.g. "aa" in "aaa" counts 2.
				pos++;
			}
		}
		return count;
	}

	/**
	 * Split a string to sub strings using the seperator
	 * If the seperator is empty, "," or "|" is used when found in the source.
	 * @param source String
	 * @param seperator String
	 * @return
	 */
	public static String[] split(String source, String seperator)
	{
		if (source == null || source.length() == 0)
			return null;
		else
		{
			if (seperator == null || seperator.length() == 0)
			{
				if (source.indexOf(",") >= 0)
					seperator = ",";
				else if (source.indexOf("|") >= 0)
					seperator = "|";
				else
					return null;
			}
			// A leading or trailing separator is dropped so no empty first or null last element is produced.
			if (source.startsWith(seperator))
				source = source.substring(seperator.length());
			if (source.endsWith(seperator))
				source = source.substring(0, source.length() - seperator.length());
			int pos = 0;
			int num = 0;
			do
			{
				pos = source.indexOf(seperator, pos);
				if (pos >= 0)
				{
					num++;
					pos++;
				}
				else
				{
					if (pos < source.length() - 1)
						num++;
					break;
				}
			} while (true);
			String[] result = new String[num];
			num = 0;
			// Fills the array sized by the counting pass; the two passes must agree on separators.
			while (source.length() > 0)
			{
				pos = source.indexOf(seperator, 0);
				if (pos >= 0)
				{
					result[num] = source.substring(0, pos);
					num++;
					source = source.substring(pos + seperator.length());
				}
				else
				{
					result[num] = source;
					source = "";
				}
			}
			return result;
		}
	}
	
	/**
	 * Extract all the contents of a string seperated by the seperator.
	 * @param source String
	 *            -- the source string
	 * @param seperator String
	 * @return Vector
	 */
	public static Vector getVectorByString(String source, String seperator)
	{
		try{
			Vector vReturn = new Vector();
			if (source == null || source.length() == 0) return null;
			// Multi-character or absent separators fall back to "," or "|"; otherwise null is
			// returned.
			if (seperator == null || seperator.length() == 0 || seperator.length()>1 || source.indexOf(seperator)<0)
			{
				if (source.indexOf(",") >= 0)
					seperator = ",";
				else if (source.indexOf("|") >= 0)
					seperator = "|";
				else 
					return null;
			}
			// Wraps the source in separators so every item lies between two of them, e.g. "a,b"
			// becomes ",a,b,".
			if (!source.startsWith(seperator))
				source = seperator + source;
			if (!source.endsWith(seperator))
				source = source + seperator;
			
			int start = source.indexOf(seperator);
			if (start > -1){
				int start2 = source.indexOf(seperator, start + 1);
				for (; start < source.length() - 1;){
					// Takes text after a one-character separator, so adjacent separators produce
					// empty strings.
					String tValue = source.substring(start + 1, start2);
					vReturn.add(tValue);
					start = start2;
					if (start < source.length() - 1)
						start2 = source.indexOf(seperator, start + 1);
				}
			}
			return vReturn;

		}
		catch(Exception e){
			System.out.println(e+"\n"+source+"\nseperator:"+seperator);
			return null;
		}
	}
}
