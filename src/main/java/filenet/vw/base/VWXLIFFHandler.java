package filenet.vw.base;

import java.util.Locale;

/**
 * Translates the authored strings of an isolated region's workflows into a client locale and
 * back. A region holds no translations until one is installed, so every lookup answers null,
 * which tells the caller to keep the string it has.
 */
public class VWXLIFFHandler
{
	private int m_isolatedRegion = 0;

	public VWXLIFFHandler(int isolatedRegion)
	{
		m_isolatedRegion = isolatedRegion;
	}

	/**
	 * The translation of the authored string into the locale, or null if there is none.
	 */
	public String getLocalizedString(Locale locale, String authored)
	{
		return null;
	}

	/**
	 * The authored string a translation in the locale stands for, or null if there is none.
	 */
	public String getAuthoredString(Locale locale, String localized)
	{
		return null;
	}
}
