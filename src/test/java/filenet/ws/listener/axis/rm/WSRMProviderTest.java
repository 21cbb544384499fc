/*
 * Deploys a message-style Axis service whose provider is WSRMProvider in an in-process AxisServer,
 * and sends it envelopes through MessageContext objects without HTTP. A plain message reaches the
 * service at once. An RM sequence is created, and its messages are sent out of order and repeated.
 * The test checks that the service saw each body once, in sequence order, that the replies carry
 * the expected acknowledgement ranges, and that a message after TerminateSequence is refused. A
 * recording callback, installed on the provider and on Sandesha's Sender and SenderWorker, logs
 * each message type and sequence id it is given.
 */
package filenet.ws.listener.axis.rm;

import static filenet.ws.listener.axis.rm.RMMessages.RM;
import static filenet.ws.listener.axis.rm.RMMessages.createSequence;
import static filenet.ws.listener.axis.rm.RMMessages.envelope;
import static filenet.ws.listener.axis.rm.RMMessages.identified;
import static filenet.ws.listener.axis.rm.RMMessages.sequence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.server.AxisServer;
import org.apache.sandesha.server.Sender;
import org.apache.sandesha.server.SenderWorker;
import org.apache.sandesha.storage.CallbackData;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Messages to a message-style Axis service whose provider is WSRMProvider, as the listener deploys it.
 */
public class WSRMProviderTest
{
	/** Stands for the listener's service: records each body it is handed and whether it found its context. */
	public static class Service
	{
		/**
		 * Synchronized because the test polls it while waiting for sequence messages to be
		 * delivered; each test clears it before sending.
		 */
		static final List<String> s_received = Collections.synchronizedList(new ArrayList<String>());

		public Element[] process(Element[] body)
		{
			MessageContext mc = MessageContext.getCurrentContext();
			// When the thread has no current context, the provider's lookup by body is tried. A
			// body found by neither is recorded with " without context", which makes the expected
			// lists fail.
			if (mc == null)
				mc = WSRMMsgProvider.getMessageContext(body);
			s_received.add(body[0].getTextContent() + (mc == null ? " without context" : ""));
			// Returning null gives the caller no response body.
			return null;
		}
	}

	/** The listener's callback, also noting the type and sequence of each message. */
	static class RecordingCallback extends WSRMCallback
	{
		final List<String> m_seen = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Records first and then delegates, so the listener's own callback handling still runs.
		 */
		public void onIncomingMessage(CallbackData data)
		{
			m_seen.add("in " + data.getMessageType() + " " + data.getSequenceId());
			super.onIncomingMessage(data);
		}

		public void onOutgoingMessage(CallbackData data)
		{
			m_seen.add("out " + data.getMessageType() + " " + data.getSequenceId());
			super.onOutgoingMessage(data);
		}
	}

	private static AxisServer s_server;

	/**
	 * Deployed once for the class; the className and allowedMethods options let message-style
	 * dispatch reach Service.process with the body elements.
	 */
	@BeforeClass
	public static void deploy() throws Exception
	{
		SimpleProvider config = new SimpleProvider();
		SOAPService service = new SOAPService(new WSRMProvider());
		service.setStyle(Style.MESSAGE);
		service.setOption("className", Service.class.getName());
		service.setOption("allowedMethods", "process");
		config.deployService("RMService", service);
		s_server = new AxisServer(config);
	}

	@Test
	public void plainMessagePassesStraightToTheService() throws Exception
	{
		Service.s_received.clear();
		// No RM headers, so the body is handed to the service during the call and recorded without
		// a suffix.
		send(envelope("urn:receive", "uuid:p1", null, "", "<process>plain</process>"));
		assertEquals(Arrays.asList("plain"), Service.s_received);
	}

	@Test
	public void sequenceReachesTheServiceOnceEachInOrderWithAcknowledgements() throws Exception
	{
		Service.s_received.clear();
		RecordingCallback callback = new RecordingCallback();
		// The same instance goes to all three places so that incoming and outgoing messages land
		// in one ordered log.
		WSRMProvider.setCallback(callback);
		Sender.setCallback(callback);
		SenderWorker.setCallback(callback);

		String reply = send(envelope(RM + "/CreateSequence", "uuid:c1", null, "", createSequence()));
		Matcher m = Pattern.compile("CreateSequenceResponse.*?Identifier[^>]*>([^<]+)<", Pattern.DOTALL).matcher(reply);
		assertTrue(reply, m.find());
		String seq = m.group(1);

		String two = "<process>two</process>";
		assertTrue(send(envelope("urn:receive", "uuid:a2", null, sequence(seq, 2, true), two)).contains("Upper=\"2\" Lower=\"2\""));
		assertTrue(send(envelope("urn:receive", "uuid:a1", null, sequence(seq, 1, false), "<process>one</process>"))
			.contains("Upper=\"2\" Lower=\"1\""));
		assertTrue(send(envelope("urn:receive", "uuid:a2", null, sequence(seq, 2, true), two)).contains("Upper=\"2\" Lower=\"1\""));
		// Waits up to 100 times 50 ms for both bodies before the sequence is terminated.
		for (int i = 0; i < 100 && Service.s_received.size() < 2; i++)
			Thread.sleep(50);
		send(envelope(RM + "/TerminateSequence", "uuid:t1", null, "", identified("TerminateSequence", seq)));
		// After TerminateSequence the identifier is no longer known, so message 3 gets an
		// UnknownSequence fault and appears neither at the service nor in the log.
		assertTrue(send(envelope("urn:receive", "uuid:a3", null, sequence(seq, 3, false), "<process>three</process>"))
			.contains("UnknownSequence"));

		assertEquals(Arrays.asList("one", "two"), Service.s_received);
		// CreateSequence comes in as type 1 before any id exists, and its response goes out as 2.
		// Each of the three application messages, the duplicate included, comes in as 3 and is
		// answered with an acknowledgement of type 5. The terminate comes in as 6.
		assertEquals(Arrays.asList("in 1 null", "out 2 " + seq, "in 3 " + seq, "out 5 " + seq, "in 3 " + seq, "out 5 " + seq,
			"in 3 " + seq, "out 5 " + seq, "in 6 " + seq), callback.m_seen);
	}

	private static String send(String envelope) throws Exception
	{
		// Builds the request context directly against the shared server.
		MessageContext mc = new MessageContext(s_server);
		mc.setRequestMessage(new Message(envelope));
		mc.setTargetService("RMService");
		s_server.invoke(mc);
		Message response = mc.getResponseMessage();
		// A call that produces no response message yields an empty string instead of null.
		return (response == null) ? "" : response.getSOAPPartAsString();
	}
}
