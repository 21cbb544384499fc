package filenet.vw.api;

import filenet.vw.server.VWSecurityQueryResults;

/**
 * The names of the engine's users or groups in name order, fetched blockSize at a time as they
 * are read.
 */
public class VWSecurityList
{
	/** The kinds of principal a list holds, as the engine's fetchUserList takes them. */
	static final int USERS = 1;
	static final int GROUPS = 2;

	private VWSession m_session = null;
	private int m_blockSize = 0;
	private int m_kind = USERS;
	private VWParticipant[] m_block = new VWParticipant[0];
	private int m_next = 0;
	private boolean m_bLastBlock = false;

	VWSecurityList(VWSession session, int blockSize, int kind)
	{
		m_session = session;
		m_blockSize = blockSize;
		m_kind = kind;
	}

	public boolean hasNext() throws VWException
	{
		if (m_next == m_block.length && !m_bLastBlock)
		{
			String after = m_block.length == 0 ? null : m_block[m_block.length - 1].getParticipantName();
			VWSecurityQueryResults results = m_session.getCommands().fetchUserList(m_blockSize, 0, after, null, null, m_kind, 0, 0);
			m_block = results.getParticipants();
			m_next = 0;
			m_bLastBlock = m_block.length < m_blockSize;
		}
		return m_next < m_block.length;
	}

	/**
	 * The next name.
	 */
	public Object next() throws VWException
	{
		return nextParticipant().getParticipantName();
	}

	VWParticipant nextParticipant() throws VWException
	{
		if (!hasNext())
			throw new VWException("vw.api.VWSecurityList.NoMoreNames", "The list has no more names.");
		return m_block[m_next++];
	}
}
