/*
 * Stand-in for Sandesha 1's Sequence (WS-ReliableMessaging 2005/02), which no registry serves:
 * the header that places a message in a sequence under a number.
 */
package org.apache.sandesha.ws.rm;

public class Sequence
{
	private Identifier m_identifier;
	private long m_messageNumber;
	private LastMessage m_lastMessage;

	public Sequence(Identifier identifier, long messageNumber, LastMessage lastMessage)
	{
		m_identifier = identifier;
		m_messageNumber = messageNumber;
		m_lastMessage = lastMessage;
	}

	public Identifier getIdentifier()
	{
		return m_identifier;
	}

	public long getMessageNumber()
	{
		return m_messageNumber;
	}

	public LastMessage getLastMessage()
	{
		return m_lastMessage;
	}
}
