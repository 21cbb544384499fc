package filenet.vw.server;

import java.io.Serializable;

/**
 * The engine's handle of a logged-on session; 0 means not logged on.
 */
public class VWLogonHandle implements Serializable
{
	private static final long serialVersionUID = 464L;

	private long m_handle = 0;

	public VWLogonHandle()
	{
	}

	public VWLogonHandle(long handle)
	{
		m_handle = handle;
	}

	public long getHandle()
	{
		return m_handle;
	}

	public String toString()
	{
		return Long.toString(m_handle);
	}
}
