/*
 * Stand-in for Sandesha 1's SandeshaContext: gives each side (client or service) its in-memory
 * storage; on the service side it also starts the invoker that hands stored messages on in order.
 * On the client side, invoke sends a request reliably and takes the response the client listener
 * receives for it, unless the request names a ReplyTo of its own.
 */
package org.apache.sandesha;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.utils.XMLUtils;
import org.apache.sandesha.server.RMInvoker;
import org.apache.sandesha.storage.MemoryStorageManager;
import org.apache.sandesha.util.PropertyLoader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SandeshaContext
{
	private static final String NS_ADDRESSING = "http://schemas.xmlsoap.org/ws/2004/08/addressing";
	private static final String ANONYMOUS = NS_ADDRESSING + "/role/anonymous";
	private static final int SEND_TRIES = 3;

	private static IStorageManager s_client = null;
	private static IStorageManager s_server = null;
	/** Responses received by the client listener, by the message id of the request they answer. */
	private static Hashtable s_responses = new Hashtable();

	public static synchronized IStorageManager init(boolean client) throws AxisFault
	{
		if (client)
		{
			if (s_client == null)
				s_client = new MemoryStorageManager(false);
			return s_client;
		}
		if (s_server == null)
		{
			s_server = new MemoryStorageManager(true);
			new RMInvoker(s_server).start();
		}
		return s_server;
	}

	/**
	 * Sends the request (its headers, body and attachments) reliably to the call's endpoint with its
	 * SOAPAction: creates a sequence, sends the request as its first and last message until it is
	 * acknowledged, and terminates the sequence. A request with a ReplyTo of its own has the service
	 * send its response there, and null is returned. Otherwise the service sends its response to the
	 * client listener; with bResponse it is waited for (up to the call's timeout) and returned, else
	 * null is returned.
	 */
	public static SOAPEnvelope invoke(Call call, Message request, boolean bResponse) throws AxisFault
	{
		String action = call.getSOAPActionURI();
		SOAPEnvelope created = send(call, Constants.ACTION_CREATE_SEQUENCE, "", "<wsrm:CreateSequence><wsrm:AcksTo><wsa:Address>" + ANONYMOUS
			+ "</wsa:Address></wsrm:AcksTo></wsrm:CreateSequence>", null, null);
		NodeList ids = (created == null) ? null : as(created).getElementsByTagNameNS(Constants.NS_URI_RM, "Identifier");
		if (ids == null || ids.getLength() == 0)
			throw new AxisFault(call.getTargetEndpointAddress() + " created no sequence.");
		String seqId = ids.item(0).getTextContent().trim();
		String msgId = "uuid:" + UUID.randomUUID();
		SOAPEnvelope env = request.getSOAPEnvelope();
		String own = "";
		String body = "";
		String replyTo = null;
		try
		{
			for (Iterator i = env.getHeaders().iterator(); i.hasNext();)
				own += ((MessageElement)i.next()).getAsString();
			for (Iterator i = env.getBodyElements().iterator(); i.hasNext();)
				body += ((MessageElement)i.next()).getAsString();
			if (env.getHeaderByName(NS_ADDRESSING, "ReplyTo") == null)
				replyTo = "http://" + InetAddress.getLocalHost().getHostName() + ":" + PropertyLoader.getClientSideListenerPort() + "/";
		}
		catch (Exception e)
		{
			throw AxisFault.makeFault(e);
		}
		String sequence = "<wsrm:Sequence><wsrm:Identifier>" + seqId + "</wsrm:Identifier><wsrm:MessageNumber>1</wsrm:MessageNumber><wsrm:LastMessage/></wsrm:Sequence>";
		boolean bAcknowledged = false;
		for (int i = 0; i < SEND_TRIES && !bAcknowledged; i++)
		{
			SOAPEnvelope ack = send(call, action, own + sequence, body, new String[] { msgId, replyTo }, request);
			NodeList ranges = (ack == null) ? null : as(ack).getElementsByTagNameNS(Constants.NS_URI_RM, "AcknowledgementRange");
			for (int j = 0; ranges != null && j < ranges.getLength(); j++)
				bAcknowledged |= Long.parseLong(((Element)ranges.item(j)).getAttribute("Lower")) <= 1;
		}
		SOAPEnvelope response = null;
		if (bAcknowledged && bResponse && replyTo != null)
			response = waitForResponse(msgId, (call.getTimeout() == null) ? 0 : call.getTimeout().longValue());
		send(call, Constants.ACTION_TERMINATE_SEQUENCE, "", "<wsrm:TerminateSequence><wsrm:Identifier>" + seqId + "</wsrm:Identifier></wsrm:TerminateSequence>", null, null);
		if (!bAcknowledged)
			throw new AxisFault(call.getTargetEndpointAddress() + " did not acknowledge the message " + msgId + " of sequence " + seqId + ".");
		if (bResponse && replyTo != null && response == null)
			throw new AxisFault("No response to the message " + msgId + " came within " + call.getTimeout() + " ms.");
		return response;
	}

	/**
	 * Posts one message of the exchange; ids gives the message id and reply-to address (null for
	 * none) of a request, whose attachments go along. The action and the address are text of the
	 * envelope, so they are XML-escaped (a listener's SOAPAction holds &).
	 */
	private static SOAPEnvelope send(Call call, String action, String headers, String body, String[] ids, Message request) throws AxisFault
	{
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(action);
		Message message = new Message("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wsa=\""
			+ NS_ADDRESSING + "\" xmlns:wsrm=\"" + Constants.NS_URI_RM + "\"><soapenv:Header><wsa:Action>" + XMLUtils.xmlEncodeString(action) + "</wsa:Action><wsa:MessageID>"
			+ ((ids == null) ? "uuid:" + UUID.randomUUID() : ids[0]) + "</wsa:MessageID><wsa:To>" + XMLUtils.xmlEncodeString(call.getTargetEndpointAddress()) + "</wsa:To>"
			+ ((ids == null || ids[1] == null) ? "" : "<wsa:ReplyTo><wsa:Address>" + ids[1] + "</wsa:Address></wsa:ReplyTo>") + headers
			+ "</soapenv:Header><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>");
		for (Iterator i = (request == null) ? null : request.getAttachments(); i != null && i.hasNext();)
			message.addAttachmentPart((AttachmentPart)i.next());
		return call.invoke(message);
	}

	private static Element as(SOAPEnvelope env) throws AxisFault
	{
		try
		{
			return env.getAsDOM();
		}
		catch (Exception e)
		{
			throw AxisFault.makeFault(e);
		}
	}

	/**
	 * Keeps a response the client listener received, for the request it relates to.
	 */
	public static void responseReceived(RMMessageContext message) throws AxisFault
	{
		AddressingHeaders addressing = message.getAddressingHeaders();
		if (addressing == null || addressing.getRelatesTo() == null || addressing.getRelatesTo().isEmpty())
			return;
		String relatesTo = addressing.getRelatesTo().get(0).getURI().toString();
		synchronized (s_responses)
		{
			s_responses.put(relatesTo, message.getMsgContext().getRequestMessage().getSOAPEnvelope());
			s_responses.notifyAll();
		}
	}

	private static SOAPEnvelope waitForResponse(String msgId, long timeout) throws AxisFault
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (s_responses)
		{
			try
			{
				while (!s_responses.containsKey(msgId) && (timeout <= 0 || System.currentTimeMillis() < end))
					s_responses.wait((timeout <= 0) ? 0 : Math.max(1, end - System.currentTimeMillis()));
			}
			catch (InterruptedException e)
			{
				throw AxisFault.makeFault(e);
			}
			return (SOAPEnvelope)s_responses.remove(msgId);
		}
	}
}
