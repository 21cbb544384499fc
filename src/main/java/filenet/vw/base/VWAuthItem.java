package filenet.vw.base;

import java.io.Serializable;

/**
 * A user name and password, as decoded from a credential string by VWConvertTwo.
 */
public class VWAuthItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private String m_password = null;

	public VWAuthItem(String name, String password)
	{
		m_name = name;
		m_password = password;
	}

	public String getName()
	{
		return m_name;
	}

	public String getPassword()
	{
		return m_password;
	}
}
