package filenet.vw.server;

import filenet.vw.api.VWParticipant;

import java.io.Serializable;

/**
 * One batch of the users or groups a security query returns, in name order.
 */
public class VWSecurityQueryResults implements Serializable
{
	private static final long serialVersionUID = 464L;

	private VWParticipant[] m_participants = null;

	public VWSecurityQueryResults(VWParticipant[] participants)
	{
		m_participants = participants;
	}

	public VWParticipant[] getParticipants()
	{
		return m_participants;
	}
}
