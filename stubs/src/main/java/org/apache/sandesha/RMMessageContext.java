/*
 * Stand-in for Sandesha 1's RMMessageContext: one reliable message with its Axis message context,
 * its addressing and RM headers and what was read from them.
 */
package org.apache.sandesha;

import org.apache.axis.MessageContext;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.sandesha.ws.rm.RMHeaders;

public class RMMessageContext
{
	private MessageContext m_msgContext = null;
	private RMHeaders m_rmHeaders = null;
	private AddressingHeaders m_addressingHeaders = null;
	private String m_sequenceID = null;
	private boolean m_lastMessage = false;
	private String m_messageID = null;
	private int m_messageType = 0;
	private String m_action = null;
	private long m_msgNumber = 0;

	public void setMsgContext(MessageContext msgContext)
	{
		m_msgContext = msgContext;
	}

	public MessageContext getMsgContext()
	{
		return m_msgContext;
	}

	public void setRMHeaders(RMHeaders rmHeaders)
	{
		m_rmHeaders = rmHeaders;
	}

	public RMHeaders getRMHeaders()
	{
		return m_rmHeaders;
	}

	public void setAddressingHeaders(AddressingHeaders addressingHeaders)
	{
		m_addressingHeaders = addressingHeaders;
	}

	public AddressingHeaders getAddressingHeaders()
	{
		return m_addressingHeaders;
	}

	public void setSequenceID(String sequenceID)
	{
		m_sequenceID = sequenceID;
	}

	public String getSequenceID()
	{
		return m_sequenceID;
	}

	public void setLastMessage(boolean lastMessage)
	{
		m_lastMessage = lastMessage;
	}

	public boolean isLastMessage()
	{
		return m_lastMessage;
	}

	public void setMessageID(String messageID)
	{
		m_messageID = messageID;
	}

	public String getMessageID()
	{
		return m_messageID;
	}

	public void setMessageType(int messageType)
	{
		m_messageType = messageType;
	}

	public int getMessageType()
	{
		return m_messageType;
	}

	public void setAction(String action)
	{
		m_action = action;
	}

	public String getAction()
	{
		return m_action;
	}

	public void setMsgNumber(long msgNumber)
	{
		m_msgNumber = msgNumber;
	}

	public long getMsgNumber()
	{
		return m_msgNumber;
	}
}
