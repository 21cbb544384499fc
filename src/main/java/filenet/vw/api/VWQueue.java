package filenet.vw.api;

import filenet.vw.server.IPECommands;

/**
 * A queue of the engine, reached through the session it was fetched with.
 */
public class VWQueue
{
	private VWSession m_session = null;
	private String m_name = null;
	private int m_bufferSize = 50;

	VWQueue(VWSession session, String name)
	{
		m_session = session;
		m_name = name;
	}

	public VWSession getServiceSession()
	{
		return m_session;
	}

	/**
	 * How many elements a query of this queue fetches from the engine at a time.
	 */
	public void setBufferSize(int bufferSize)
	{
		m_bufferSize = bufferSize;
	}

	/**
	 * The number of work objects in the queue.
	 */
	public int fetchCount() throws VWException
	{
		return m_session.getCommands().fetchCount(IPECommands.QUERYTYPE_QUEUE, 0, 0, null, null, null, 0, m_name, null, false, null).intValue();
	}

	/**
	 * A query of the queue's elements in the index's order between the first and last index
	 * values, those that the filter (with its substitution values) lets through, as elements of
	 * the fetch type (one of IPECommands.RESULTTYPE_*).
	 */
	public VWQueueQuery createQuery(String indexName, Object[] firstValues, Object[] lastValues, int queryFlags, String filter,
		Object[] substitutionVars, int fetchType)
	{
		return new VWQueueQuery(m_session, m_name, m_bufferSize, new Object[] { indexName, firstValues, lastValues }, queryFlags, filter,
			substitutionVars, fetchType);
	}

	public String toString()
	{
		return m_name;
	}
}
