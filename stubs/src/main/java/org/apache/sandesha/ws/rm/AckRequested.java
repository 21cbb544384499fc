/*
 * Stand-in for Sandesha 1's AckRequested (WS-ReliableMessaging 2005/02), which no registry serves:
 * a request for an acknowledgement of the named sequence.
 */
package org.apache.sandesha.ws.rm;

public class AckRequested
{
	private Identifier m_identifier;

	public AckRequested(Identifier identifier)
	{
		m_identifier = identifier;
	}

	public Identifier getIdentifier()
	{
		return m_identifier;
	}
}
