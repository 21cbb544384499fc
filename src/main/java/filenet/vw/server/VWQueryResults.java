package filenet.vw.server;

import java.io.Serializable;

/**
 * One batch of the results of a queue, roster or log query, and the position the next batch
 * starts from (null when this is the last batch).
 */
public class VWQueryResults implements Serializable
{
	private static final long serialVersionUID = 464L;

	private Object[] m_elements = null;
	private VWWorkRecord m_nextRecord = null;

	public VWQueryResults(Object[] elements, VWWorkRecord nextRecord)
	{
		m_elements = elements;
		m_nextRecord = nextRecord;
	}

	public Object[] getElements()
	{
		return m_elements;
	}

	public VWWorkRecord getNextRecord()
	{
		return m_nextRecord;
	}
}
