package filenet.vw.toolkit.utils.ws.base;

/**
 * One UDDI registry a region publishes to: its name, its inquiry and publish URLs and the user
 * that publishes, with the password.
 */
public class VWUDDIRegistryItem
{
	private String m_name = null;
	private String m_inquiryURL = null;
	private String m_publishURL = null;
	private String m_userName = null;
	private String m_password = null;

	public VWUDDIRegistryItem(String name, String inquiryURL, String publishURL, String userName)
	{
		m_name = name;
		m_inquiryURL = inquiryURL;
		m_publishURL = publishURL;
		m_userName = userName;
	}

	public String getName()
	{
		return m_name;
	}

	public String getInquiryURL()
	{
		return m_inquiryURL;
	}

	public String getPublishURL()
	{
		return m_publishURL;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public String getPassword()
	{
		return m_password;
	}

	public void setPassword(String password)
	{
		m_password = password;
	}

	public String toString()
	{
		return m_name;
	}
}
