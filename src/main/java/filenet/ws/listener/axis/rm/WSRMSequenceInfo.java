package filenet.ws.listener.axis.rm;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * What the listener knows of one open RM sequence: the message of it being handed to the workflow,
 * the messages already handed on, and the work object of a synchronous reply on it.
 */
public class WSRMSequenceInfo
{
	private static Hashtable m_sequences = new Hashtable();

	private String m_seqId;
	private String m_wobNum = null;
	private long m_messageNumber = 0;
	private HashSet m_performed = new HashSet();

	private WSRMSequenceInfo(String seqId)
	{
		m_seqId = seqId;
	}

	/**
	 * @return the information of the sequence, or null when it is not open.
	 */
	public static WSRMSequenceInfo getSequenceInfoBySeqId(String seqId)
	{
		return (seqId == null) ? null : (WSRMSequenceInfo)m_sequences.get(seqId);
	}

	static synchronized WSRMSequenceInfo addSequenceInfo(String seqId)
	{
		WSRMSequenceInfo info = (WSRMSequenceInfo)m_sequences.get(seqId);
		if (info == null)
		{
			info = new WSRMSequenceInfo(seqId);
			m_sequences.put(seqId, info);
		}
		return info;
	}

	static void removeSequenceInfo(String seqId)
	{
		m_sequences.remove(seqId);
	}

	public void setWobNum(String wobNum)
	{
		m_wobNum = wobNum;
	}

	/**
	 * Sets the number of the message of this sequence now being handed to the workflow.
	 */
	synchronized void setMessageNumber(long messageNumber)
	{
		m_messageNumber = messageNumber;
	}

	/**
	 * Marks the current message as handed on.
	 * 
	 * @return true if it already was.
	 */
	public synchronized boolean setServicePerformed()
	{
		return !m_performed.add(Long.valueOf(m_messageNumber));
	}

	public synchronized String toString()
	{
		return m_seqId + " (message " + m_messageNumber + ", performed " + m_performed + ", wobNum " + m_wobNum + ")";
	}
}
