/*
 * Stand-in for Sandesha 1's TerminateSequence (WS-ReliableMessaging 2005/02), which no registry serves:
 * the end of the named sequence.
 */
package org.apache.sandesha.ws.rm;

public class TerminateSequence
{
	private Identifier m_identifier;

	public TerminateSequence(Identifier identifier)
	{
		m_identifier = identifier;
	}

	public Identifier getIdentifier()
	{
		return m_identifier;
	}
}
