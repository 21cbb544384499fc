/*
 * Stand-in for Sandesha 1's RMHeaders (WS-ReliableMessaging 2005/02), which no registry serves:
 * the RM elements of an envelope (Sequence, AckRequested, SequenceAcknowledgement headers;
 * CreateSequence, CreateSequenceResponse, TerminateSequence body elements), read from it.
 */
package org.apache.sandesha.ws.rm;


import java.util.Iterator;
import java.util.Vector;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.sandesha.Constants;

public class RMHeaders
{
	private Sequence m_sequence = null;
	private AckRequested m_ackRequest = null;
	private SequenceAcknowledgement m_sequenceAcknowledgement = null;
	private CreateSequence m_createSequence = null;
	private CreateSequenceResponse m_createSequenceResponse = null;
	private TerminateSequence m_terminateSequence = null;

	public RMHeaders fromSOAPEnvelope(SOAPEnvelope env) throws Exception
	{
		Vector elements = new Vector(env.getHeaders());
		elements.addAll(env.getBodyElements());
		for (Iterator it = elements.iterator(); it.hasNext();)
		{
			MessageElement e = (MessageElement)it.next();
			if (!Constants.NS_URI_RM.equals(e.getNamespaceURI()))
				continue;
			String name = e.getLocalName();
			String id = getChildValue(e, "Identifier");
			Identifier identifier = (id == null) ? null : new Identifier(id.trim());
			if (name.equals("Sequence"))
				m_sequence = new Sequence(identifier, Long.parseLong(getChildValue(e, "MessageNumber").trim()),
					(getChild(e, "LastMessage") == null) ? null : new LastMessage());
			else if (name.equals("AckRequested"))
				m_ackRequest = new AckRequested(identifier);
			else if (name.equals("SequenceAcknowledgement"))
				m_sequenceAcknowledgement = new SequenceAcknowledgement(identifier);
			else if (name.equals("CreateSequence"))
				m_createSequence = new CreateSequence();
			else if (name.equals("CreateSequenceResponse"))
				m_createSequenceResponse = new CreateSequenceResponse(identifier);
			else if (name.equals("TerminateSequence"))
				m_terminateSequence = new TerminateSequence(identifier);
			else
				continue;
			if (e instanceof SOAPHeaderElement)
				((SOAPHeaderElement)e).setProcessed(true);
		}
		return this;
	}

	public Sequence getSequence()
	{
		return m_sequence;
	}

	public AckRequested getAckRequest()
	{
		return m_ackRequest;
	}

	public SequenceAcknowledgement getSequenceAcknowledgement()
	{
		return m_sequenceAcknowledgement;
	}

	public CreateSequence getCreateSequence()
	{
		return m_createSequence;
	}

	public CreateSequenceResponse getCreateSequenceResponse()
	{
		return m_createSequenceResponse;
	}

	public TerminateSequence getTerminateSequence()
	{
		return m_terminateSequence;
	}

	private static MessageElement getChild(MessageElement parent, String localName)
	{
		for (Iterator it = parent.getChildElements(); it.hasNext();)
		{
			Object child = it.next();
			if (child instanceof MessageElement && localName.equals(((MessageElement)child).getLocalName()))
				return (MessageElement)child;
		}
		return null;
	}

	private static String getChildValue(MessageElement parent, String localName)
	{
		MessageElement child = getChild(parent, localName);
		return (child == null) ? null : child.getValue();
	}
}
