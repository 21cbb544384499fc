package filenet.vw.toolkit.utils;

import java.awt.Dimension;
import java.util.StringTokenizer;

/**
 * String helpers shared by the toolkit: null-safe comparison, and the parsing of the size
 * ("width,height") and mnemonic strings kept in the resource classes.
 */
public class VWStringUtils
{
	/**
	 * Compares two strings; null sorts before any string and equals only null. 0 means equal.
	 * VWQubbleSort sorts by this same order.
	 */
	public static int compare(String s1, String s2)
	{
		if (s1 == null)
			return (s2 == null) ? 0 : -1;
		if (s2 == null)
			return 1;
		return s1.compareTo(s2);
	}

	/**
	 * Like compare, but ignoring case.
	 */
	public static int compareIgnoreCase(String s1, String s2)
	{
		if (s1 == null)
			return (s2 == null) ? 0 : -1;
		if (s2 == null)
			return 1;
		return s1.compareToIgnoreCase(s2);
	}

	/**
	 * Parses "width,height" (for example "475,350"). Returns null when the text does not hold
	 * two positive integers.
	 */
	public static Dimension stringToDimension(String dimString)
	{
		try
		{
			if (dimString != null)
			{
				StringTokenizer st = new StringTokenizer(dimString, ", \t");
				if (st.countTokens() == 2)
				{
					int width = Integer.parseInt(st.nextToken());
					int height = Integer.parseInt(st.nextToken());
					if (width > 0 && height > 0)
						return new Dimension(width, height);
				}
			}
		}
		catch (NumberFormatException ex)
		{
		}
		return null;
	}

	/**
	 * The key code of a mnemonic string such as "F": its first character in upper case, or 0
	 * (no mnemonic) when the string is empty.
	 */
	public static int stringToMnemonic(String mnemonic)
	{
		if (mnemonic == null || mnemonic.trim().length() == 0)
			return 0;
		return Character.toUpperCase(mnemonic.trim().charAt(0));
	}
}
