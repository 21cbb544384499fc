/*
 * Carries a session's logon values as one serializable object; only the isolated region can be
 * changed after construction.
 */
package filenet.vw.server;

import java.io.Serializable;

/**
 * The user, password, domain and isolated region a session logs on with.
 */
public class VWLogonCredentials implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_userName = null;
	private String m_password = null;
	private String m_domain = null;
	private int m_isolatedRegion = 0;

	public VWLogonCredentials(String userName, String password, String domain, int isolatedRegion)
	{
		m_userName = userName;
		m_password = password;
		m_domain = domain;
		m_isolatedRegion = isolatedRegion;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public String getPassword()
	{
		return m_password;
	}

	public String getDomain()
	{
		return m_domain;
	}

	public int getIsolatedRegion()
	{
		return m_isolatedRegion;
	}

	/**
	 * The only setter: user, password and domain stay as they were passed to the constructor.
	 */
	public void setIsolatedRegion(int isolatedRegion)
	{
		m_isolatedRegion = isolatedRegion;
	}

	/**
	 * The password is left out.
	 */
	public String toString()
	{
		// Prints, for example, "admin@1" for user admin in region 1; a null user shows as
		// "null@1".
		return m_userName + "@" + m_isolatedRegion;
	}
}
