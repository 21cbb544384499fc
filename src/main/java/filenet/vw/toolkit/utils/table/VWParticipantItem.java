package filenet.vw.toolkit.utils.table;

import filenet.vw.api.VWParticipant;

/**
 * A user or group in the toolkit's lists and tables, shown and sorted by its name.
 */
public class VWParticipantItem implements IVWSortItem
{
	private VWParticipant m_participant = null;

	public VWParticipantItem(VWParticipant participant)
	{
		m_participant = participant;
	}

	public String getName()
	{
		return (m_participant != null) ? m_participant.getParticipantName() : null;
	}

	public String toString()
	{
		return getName();
	}
}
