package filenet.vw.base;

/**
 * A service registry a region publishes its web-services workflows to: its name, the host and
 * port of its SOAP port, and the user and password it is used with.
 */
public class VWWSRRRegistry
{
	private String m_name = null;
	private String m_host = null;
	private int m_port = -1;
	private String m_userName = null;
	private String m_password = null;

	public VWWSRRRegistry(String name, String host, int port, String userName, String password)
	{
		m_name = name;
		m_host = host;
		m_port = port;
		m_userName = userName;
		m_password = password;
	}

	public String getName()
	{
		return m_name;
	}

	public String getHost()
	{
		return m_host;
	}

	public int getPort()
	{
		return m_port;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public String getPassword()
	{
		return m_password;
	}

	public String toString()
	{
		return m_name;
	}
}
