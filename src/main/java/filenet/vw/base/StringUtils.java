package filenet.vw.base;

import java.util.StringTokenizer;

public class StringUtils
{
	/**
	 * The parts of s between any of the delimiter characters; adjacent delimiters count as one,
	 * so no part is empty.
	 */
	public static String[] split(String s, String delimiters)
	{
		StringTokenizer st = new StringTokenizer(s, delimiters);
		String[] parts = new String[st.countTokens()];
		for (int i = 0; i < parts.length; i++)
			parts[i] = st.nextToken();
		return parts;
	}
}
