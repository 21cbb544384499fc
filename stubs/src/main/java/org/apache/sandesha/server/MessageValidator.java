/*
 * Stand-in for Sandesha 1's MessageValidator: reads the addressing and RM headers into the RM
 * message context and, on the service side, refuses a message naming a sequence it does not know.
 */
package org.apache.sandesha.server;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.sandesha.Constants;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.SandeshaContext;
import org.apache.sandesha.ws.rm.Identifier;
import org.apache.sandesha.ws.rm.RMHeaders;
import org.apache.sandesha.ws.rm.Sequence;

public class MessageValidator
{
	public static void validate(RMMessageContext message, boolean client) throws AxisFault
	{
		AddressingHeaders addressing;
		RMHeaders headers;
		try
		{
			SOAPEnvelope env = message.getMsgContext().getRequestMessage().getSOAPEnvelope();
			addressing = new AddressingHeaders(env);
			headers = new RMHeaders().fromSOAPEnvelope(env);
		}
		catch (Exception e)
		{
			throw AxisFault.makeFault(e);
		}
		message.setAddressingHeaders(addressing);
		message.setRMHeaders(headers);
		if (addressing.getAction() != null)
			message.setAction(addressing.getAction().toString());
		if (addressing.getMessageID() != null)
			message.setMessageID(addressing.getMessageID().toString());

		Identifier id = null;
		Sequence sequence = headers.getSequence();
		if (sequence != null)
		{
			id = sequence.getIdentifier();
			message.setSequenceID(id.toString());
			message.setMsgNumber(sequence.getMessageNumber());
			message.setLastMessage(sequence.getLastMessage() != null);
		}
		else if (headers.getTerminateSequence() != null)
			id = headers.getTerminateSequence().getIdentifier();
		else if (headers.getAckRequest() != null)
			id = headers.getAckRequest().getIdentifier();

		if (!client && id != null && !SandeshaContext.init(false).isSequence(id.toString()))
			throw new AxisFault(new QName(Constants.NS_URI_RM, "UnknownSequence"),
				"The sequence " + id + " is not known.", null, null);
	}
}
