package filenet.vw.api;

import filenet.vw.server.IPECommands;
import filenet.vw.server.VWQueryResults;
import filenet.vw.server.VWWorkRecord;

/**
 * The elements of a queue query, fetched from the engine one buffer at a time as they are read.
 * Each fetch passes, in the order of IPECommands.fetch: the query type (queue), the fetch type,
 * the query flags, 0, the filter, its substitution values, the index name with its first and
 * last values, the buffer size, the queue name, null, the position the batch starts from (null
 * for the first), 0, false and null.
 */
public class VWQueueQuery
{
	private VWSession m_session = null;
	private String m_queueName = null;
	private int m_bufferSize = 0;
	private Object[] m_index = null;
	private int m_queryFlags = 0;
	private String m_filter = null;
	private Object[] m_substitutionVars = null;
	private int m_fetchType = 0;
	private Object[] m_elements = new Object[0];
	private int m_next = 0;
	private VWWorkRecord m_nextRecord = null;
	private boolean m_bLastBatch = false;

	VWQueueQuery(VWSession session, String queueName, int bufferSize, Object[] index, int queryFlags, String filter, Object[] substitutionVars,
		int fetchType)
	{
		m_session = session;
		m_queueName = queueName;
		m_bufferSize = bufferSize;
		m_index = index;
		m_queryFlags = queryFlags;
		m_filter = filter;
		m_substitutionVars = substitutionVars;
		m_fetchType = fetchType;
	}

	public boolean hasNext() throws VWException
	{
		if (m_next == m_elements.length && !m_bLastBatch)
		{
			VWQueryResults results = m_session.getCommands().fetch(IPECommands.QUERYTYPE_QUEUE, m_fetchType, m_queryFlags, 0, m_filter,
				m_substitutionVars, m_index, m_bufferSize, m_queueName, null, m_nextRecord, 0, false, null);
			m_elements = results.getElements() == null ? new Object[0] : results.getElements();
			m_next = 0;
			m_nextRecord = results.getNextRecord();
			m_bLastBatch = m_nextRecord == null;
		}
		return m_next < m_elements.length;
	}

	public Object next() throws VWException
	{
		if (!hasNext())
			throw new VWException("vw.api.VWQueueQuery.NoMoreElements", "The query of {0} has no more elements.", m_queueName);
		Object element = m_elements[m_next++];
		if (element instanceof VWStepElement)
			((VWStepElement) element).setSession(m_session);
		return element;
	}
}
