package filenet.vw.api;

import java.io.Serializable;

/**
 * A user or group as a participant of a workflow: its short name and display name.
 */
public class VWParticipant implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;
	private String m_displayName = null;

	public VWParticipant(String name, String displayName)
	{
		m_name = name;
		m_displayName = displayName;
	}

	public String getParticipantName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public String toString()
	{
		return m_name;
	}
}
