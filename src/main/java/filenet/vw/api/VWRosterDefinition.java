package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of a roster: its name, description and the server that holds it.
 */
public class VWRosterDefinition implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;
	private String m_description = null;
	private int m_serverId = 0;

	public VWRosterDefinition(String name, String description, int serverId)
	{
		m_name = name;
		m_description = description;
		m_serverId = serverId;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public int getServerId()
	{
		return m_serverId;
	}
}
