package filenet.vw.server;

import java.io.Serializable;

/**
 * What a logon returns: the session's handle and the name the engine knows the user by.
 */
public class VWLogonResult implements Serializable
{
	private static final long serialVersionUID = 464L;

	public VWLogonHandle logonHandle = null;
	private String m_userName = null;

	public VWLogonResult(VWLogonHandle handle, String userName)
	{
		logonHandle = handle;
		m_userName = userName;
	}

	public VWLogonHandle getLogonHandle()
	{
		return logonHandle;
	}

	public String getUserName()
	{
		return m_userName;
	}
}
