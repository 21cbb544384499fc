/*
 * Stand-in for Sandesha 1's message processors: opens sequences, records the numbered messages of
 * a sequence (the service side keeps them for the invoker) and answers with acknowledgements,
 * and closes sequences. A response to a client's request is handed to the client's SandeshaContext.
 */
package org.apache.sandesha.server.msgprocessors;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.sandesha.Constants;
import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.SandeshaContext;
import org.apache.sandesha.server.Sender;
import org.apache.sandesha.ws.rm.Identifier;
import org.apache.sandesha.ws.rm.RMHeaders;

public class RMMessageProcessor implements IRMMessageProcessor
{
	private IStorageManager m_storage;

	public RMMessageProcessor(IStorageManager storage)
	{
		m_storage = storage;
	}

	public boolean processMessage(RMMessageContext message) throws AxisFault
	{
		RMHeaders headers = message.getRMHeaders();
		try
		{
			switch (message.getMessageType())
			{
			case Constants.MSG_TYPE_CREATE_SEQUENCE_REQUEST:
			{
				String seqId = m_storage.createSequence();
				SOAPEnvelope env = reply(message, Constants.ACTION_CREATE_SEQUENCE_RESPONSE, true);
				SOAPBodyElement response = new SOAPBodyElement(
					new PrefixedQName(Constants.NS_URI_RM, "CreateSequenceResponse", Constants.NS_PREFIX_RM));
				response.addChildElement("Identifier", Constants.NS_PREFIX_RM, Constants.NS_URI_RM).addTextNode(seqId);
				env.addBodyElement(response);
				send(message, Constants.MSG_TYPE_CREATE_SEQUENCE_RESPONSE, seqId, Constants.ACTION_CREATE_SEQUENCE_RESPONSE);
				return true;
			}
			case Constants.MSG_TYPE_TERMINATE_SEQUENCE:
				Identifier id = headers.getTerminateSequence().getIdentifier();
				if (id != null)
					m_storage.terminateSequence(id.toString());
				return false;
			case Constants.MSG_TYPE_SERVICE_RESPONSE:
				SandeshaContext.responseReceived(message);
			case Constants.MSG_TYPE_SERVICE_REQUEST:
				if (headers.getSequence() == null)
					return false;
				String seqId = headers.getSequence().getIdentifier().toString();
				m_storage.addMessage(seqId, message.getMsgNumber(), copyForInvocation(message));
				acknowledge(message, seqId);
				return true;
			case Constants.MSG_TYPE_ACKNOWLEDGEMENT:
				if (headers.getAckRequest() == null || headers.getAckRequest().getIdentifier() == null)
					return false;
				acknowledge(message, headers.getAckRequest().getIdentifier().toString());
				return true;
			default:
				return false;
			}
		}
		catch (AxisFault f)
		{
			throw f;
		}
		catch (Exception e)
		{
			throw AxisFault.makeFault(e);
		}
	}

	/**
	 * Puts a SequenceAcknowledgement of every message number received on the sequence in the reply.
	 */
	private void acknowledge(RMMessageContext message, String seqId) throws Exception
	{
		SOAPEnvelope env = reply(message, Constants.ACTION_SEQUENCE_ACKNOWLEDGEMENT, false);
		SOAPHeaderElement ack = new SOAPHeaderElement(
			new PrefixedQName(Constants.NS_URI_RM, "SequenceAcknowledgement", Constants.NS_PREFIX_RM));
		ack.addChildElement("Identifier", Constants.NS_PREFIX_RM, Constants.NS_URI_RM).addTextNode(seqId);
		long[][] ranges = m_storage.getAcknowledgementRanges(seqId);
		for (int i = 0; i < ranges.length; i++)
		{
			MessageElement range = (MessageElement)ack.addChildElement("AcknowledgementRange", Constants.NS_PREFIX_RM, Constants.NS_URI_RM);
			range.addAttribute("", "Upper", Long.toString(ranges[i][1]));
			range.addAttribute("", "Lower", Long.toString(ranges[i][0]));
		}
		env.addHeader(ack);
		send(message, Constants.MSG_TYPE_ACKNOWLEDGEMENT, seqId, Constants.ACTION_SEQUENCE_ACKNOWLEDGEMENT);
	}

	/**
	 * The envelope of the message's reply, with its addressing action (and relation to the message).
	 */
	private static SOAPEnvelope reply(RMMessageContext message, String action, boolean relates) throws Exception
	{
		MessageContext msgContext = message.getMsgContext();
		if (msgContext.getResponseMessage() == null)
			msgContext.setResponseMessage(new Message(new SOAPEnvelope()));
		SOAPEnvelope env = msgContext.getResponseMessage().getSOAPEnvelope();
		AddressingHeaders addressing = new AddressingHeaders();
		addressing.setAction(action);
		if (relates && message.getMessageID() != null)
			addressing.addRelatesTo(message.getMessageID(), (javax.xml.namespace.QName)null);
		addressing.toEnvelope(env);
		return env;
	}

	private static void send(RMMessageContext message, int type, String seqId, String action)
	{
		RMMessageContext out = new RMMessageContext();
		out.setMsgContext(message.getMsgContext());
		out.setMessageType(type);
		out.setSequenceID(seqId);
		out.setAction(action);
		Sender.send(out);
	}

	/**
	 * The message with a message context of its own for the invoker, so that invoking it later
	 * does not touch the reply being sent now; its attachments are read now, while the request's
	 * stream is open.
	 */
	private static RMMessageContext copyForInvocation(RMMessageContext message) throws AxisFault
	{
		MessageContext msgContext = message.getMsgContext();
		MessageContext copy = new MessageContext(msgContext.getAxisEngine());
		msgContext.getRequestMessage().countAttachments();
		copy.setRequestMessage(msgContext.getRequestMessage());
		copy.setService(msgContext.getService());
		copy.setOperation(msgContext.getOperation());
		for (Iterator it = msgContext.getPropertyNames(); it.hasNext();)
		{
			String name = (String)it.next();
			copy.setProperty(name, msgContext.getProperty(name));
		}
		RMMessageContext result = new RMMessageContext();
		result.setMsgContext(copy);
		result.setRMHeaders(message.getRMHeaders());
		result.setAddressingHeaders(message.getAddressingHeaders());
		result.setSequenceID(message.getSequenceID());
		result.setMessageID(message.getMessageID());
		result.setMessageType(message.getMessageType());
		result.setAction(message.getAction());
		result.setMsgNumber(message.getMsgNumber());
		return result;
	}
}
