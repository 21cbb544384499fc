/*
 * Stand-in for Sandesha 1's CallbackData: what a callback is told about one RM message.
 */
package org.apache.sandesha.storage;

public class CallbackData
{
	private String m_action = null;
	private int m_messageType = 0;
	private long m_messageNumber = 0;
	private String m_messageId = null;
	private String m_sequenceId = null;

	public void setAction(String action)
	{
		m_action = action;
	}

	public String getAction()
	{
		return m_action;
	}

	public void setMessageType(int messageType)
	{
		m_messageType = messageType;
	}

	public int getMessageType()
	{
		return m_messageType;
	}

	public void setMessageNumber(long messageNumber)
	{
		m_messageNumber = messageNumber;
	}

	public long getMessageNumber()
	{
		return m_messageNumber;
	}

	public void setMessageId(String messageId)
	{
		m_messageId = messageId;
	}

	public String getMessageId()
	{
		return m_messageId;
	}

	public void setSequenceId(String sequenceId)
	{
		m_sequenceId = sequenceId;
	}

	public String getSequenceId()
	{
		return m_sequenceId;
	}
}
