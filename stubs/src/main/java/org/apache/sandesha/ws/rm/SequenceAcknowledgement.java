/*
 * Stand-in for Sandesha 1's SequenceAcknowledgement (WS-ReliableMessaging 2005/02), which no registry serves:
 * an acknowledgement of messages of the named sequence.
 */
package org.apache.sandesha.ws.rm;

public class SequenceAcknowledgement
{
	private Identifier m_identifier;

	public SequenceAcknowledgement(Identifier identifier)
	{
		m_identifier = identifier;
	}

	public Identifier getIdentifier()
	{
		return m_identifier;
	}
}
