package filenet.vw.base;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class VWLocale
{
	/**
	 * The locale of a name in the form Locale.toString gives, such as "en_US" or "fr".
	 */
	public static Locale parseLocale(String name)
	{
		String[] parts = name.trim().split("_", 3);
		if (parts[0].length() == 0)
			throw new IllegalArgumentException("No locale: \"" + name + "\"");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
