package filenet.vw.api;

/**
 * The record of one user of the region: the user's name and display name.
 */
public class VWUserInfo implements IVWtoXML
{
	private String m_name = null;
	private String m_displayName = null;

	VWUserInfo(String name, String displayName)
	{
		m_name = name;
		m_displayName = displayName;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}
}
