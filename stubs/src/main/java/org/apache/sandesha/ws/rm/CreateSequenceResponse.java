/*
 * Stand-in for Sandesha 1's CreateSequenceResponse (WS-ReliableMessaging 2005/02), which no registry serves:
 * the answer to a create-sequence request, naming the new sequence.
 */
package org.apache.sandesha.ws.rm;

public class CreateSequenceResponse
{
	private Identifier m_identifier;

	public CreateSequenceResponse(Identifier identifier)
	{
		m_identifier = identifier;
	}

	public Identifier getIdentifier()
	{
		return m_identifier;
	}
}
