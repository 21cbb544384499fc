/*
 * Builds SOAP envelopes and WS-ReliableMessaging fragments as strings, and wraps an envelope in an
 * Axis message context. envelope combines the optional addressing headers, the fixed To address
 * and any extra headers. The other builders return fragments to pass to it as headers or body.
 */
package filenet.ws.listener.axis.rm;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.server.AxisServer;

/**
 * RM messages as a client sends them (WS-ReliableMessaging 2005/02 over WS-Addressing 2004/08).
 */
class RMMessages
{
	static final String RM = "http://schemas.xmlsoap.org/ws/2005/02/rm";

	/**
	 * action, messageId and relatesTo are each left out when null. headers and body are inserted
	 * verbatim, so a null one would appear as the text null.
	 */
	static String envelope(String action, String messageId, String relatesTo, String headers, String body)
	{
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\" xmlns:wsrm=\"" + RM + "\"><soapenv:Header>"
			+ (action == null ? "" : "<wsa:Action>" + action + "</wsa:Action>")
			+ (messageId == null ? "" : "<wsa:MessageID>" + messageId + "</wsa:MessageID>")
			+ (relatesTo == null ? "" : "<wsa:RelatesTo>" + relatesTo + "</wsa:RelatesTo>")
			+ "<wsa:To>http://localhost/RMService</wsa:To>" + headers + "</soapenv:Header><soapenv:Body>" + body
			+ "</soapenv:Body></soapenv:Envelope>";
	}

	static String createSequence()
	{
		// AcksTo is set to the anonymous addressing role.
		return "<wsrm:CreateSequence><wsrm:AcksTo><wsa:Address>http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous"
			+ "</wsa:Address></wsrm:AcksTo></wsrm:CreateSequence>";
	}

	/**
	 * Wraps an identifier in the named element: identified("TerminateSequence", "s1") gives
	 * <wsrm:TerminateSequence><wsrm:Identifier>s1</wsrm:Identifier></wsrm:TerminateSequence>.
	 */
	static String identified(String element, String seqId)
	{
		return "<wsrm:" + element + "><wsrm:Identifier>" + seqId + "</wsrm:Identifier></wsrm:" + element + ">";
	}

	/**
	 * LastMessage is added only when last is true. The number is written in decimal.
	 */
	static String sequence(String seqId, long number, boolean last)
	{
		return "<wsrm:Sequence><wsrm:Identifier>" + seqId + "</wsrm:Identifier><wsrm:MessageNumber>" + number
			+ "</wsrm:MessageNumber>" + (last ? "<wsrm:LastMessage/>" : "") + "</wsrm:Sequence>";
	}

	static String acknowledgement(String seqId)
	{
		// The acknowledgement always covers only message 1, as one range with Upper and Lower both
		// 1.
		return "<wsrm:SequenceAcknowledgement><wsrm:Identifier>" + seqId + "</wsrm:Identifier>"
			+ "<wsrm:AcknowledgementRange Upper=\"1\" Lower=\"1\"/></wsrm:SequenceAcknowledgement>";
	}

	/**
	 * A received message's context, with the addressing headers the addressing handler puts there.
	 */
	static MessageContext context(String envelope) throws Exception
	{
		MessageContext mc = new MessageContext(new AxisServer(new SimpleProvider()));
		mc.setRequestMessage(new Message(envelope));
		// The headers are parsed from the request envelope and stored under the property the
		// addressing handler uses, so the code under test finds them without that handler running.
		mc.setProperty("org.apache.axis.message.addressing.REQUEST.HEADERS",
			new AddressingHeaders(mc.getRequestMessage().getSOAPEnvelope()));
		return mc;
	}
}
