/*
 * Drives a WS-ReliableMessaging sequence over HTTP through the listener fixture into the workflow
 * engine, then checks what the engine holds. The CreateSequence reply yields the sequence
 * identifier. Message 2, marked last, is sent before message 1 and is then sent again, and each
 * reply's acknowledgement range is checked. The test polls the engine's work objects until two
 * orders appear, terminates the sequence, and expects RM-1 before RM-2 with no duplicate.
 */
package filenet.ws.listener.axis.rm;

import static filenet.ws.listener.axis.rm.RMMessages.RM;
import static filenet.ws.listener.axis.rm.RMMessages.createSequence;
import static filenet.ws.listener.axis.rm.RMMessages.envelope;
import static filenet.ws.listener.axis.rm.RMMessages.identified;
import static filenet.ws.listener.axis.rm.RMMessages.sequence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import filenet.ws.listener.http.ListenerFixture;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import standin.pe.Engine;

/**
 * An RM sequence sent to the deployed listener service, whose provider is WSRMProvider.
 */
public class WSRMListenerTest
{
	@Test(timeout = 180000)
	public void sequenceMessagesReachTheWorkflowOnceEachInOrder() throws Exception
	{
		ListenerFixture f = ListenerFixture.start();
		try
		{
			String action = f.action("sendInvoice", "");
			// The action also goes inside the XML addressing header, where a bare & is not
			// allowed; the raw form is used as the HTTP SOAPAction.
			String wsaAction = action.replace("&", "&amp;");
			String created = post(f, action, envelope(RM + "/CreateSequence", "uuid:c1", null, "", createSequence()));
			// The lazy, DOTALL match takes the text of the first Identifier element after
			// CreateSequenceResponse, even across line breaks.
			Matcher m = Pattern.compile("CreateSequenceResponse.*?Identifier[^>]*>([^<]+)<", Pattern.DOTALL).matcher(created);
			assertTrue(created, m.find());
			String seq = m.group(1);

			String two = "<sendInvoice xmlns=\"urn:example:orders\"><orderId>RM-2</orderId></sendInvoice>";
			// With only message 2 received, the acknowledgement covers 2 to 2. After message 1 it
			// widens to 1 to 2, and the resent message 2 leaves it unchanged.
			assertTrue(post(f, action, envelope(wsaAction, "uuid:m2", null, sequence(seq, 2, true), two)).contains("Upper=\"2\" Lower=\"2\""));
			assertTrue(post(f, action, envelope(wsaAction, "uuid:m1", null, sequence(seq, 1, false),
				"<sendInvoice xmlns=\"urn:example:orders\"><orderId>RM-1</orderId></sendInvoice>")).contains("Upper=\"2\" Lower=\"1\""));
			assertTrue(post(f, action, envelope(wsaAction, "uuid:m2", null, sequence(seq, 2, true), two)).contains("Upper=\"2\" Lower=\"1\""));
			List<Object> orders = new ArrayList<Object>();
			// Polls up to 200 times, 50 ms apart (about 10 s), rebuilding the list from each full
			// snapshot.
			for (int i = 0; i < 200 && orders.size() < 2; i++)
			{
				Thread.sleep(50);
				orders.clear();
				Engine.WorkObject[] wos = f.engine.getEngine().getWorkObjects();
				for (int j = 0; j < wos.length; j++)
					if (wos[j].fields.get("orderId") != null)
						orders.add(wos[j].fields.get("orderId"));
			}
			post(f, action, envelope(RM + "/TerminateSequence", "uuid:t1", null, "", identified("TerminateSequence", seq)));
			assertEquals("[RM-1, RM-2]", orders.toString());
		}
		finally
		{
			f.stop();
		}
	}

	private static String post(ListenerFixture f, String action, String envelope) throws Exception
	{
		return f.post("/wc/OrderProcess/1", action, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}
}
