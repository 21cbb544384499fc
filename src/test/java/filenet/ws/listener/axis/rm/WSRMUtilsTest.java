/*
 * Checks how WSRMUtils and WSRMCallbackData classify WS-ReliableMessaging messages, using one
 * envelope of each kind and its expected type code. Codes 1 and 2 are CreateSequence and its
 * response. Codes 3 and 4 are application messages carrying a Sequence header, 4 with a RelatesTo
 * and the last-message mark. Code 5 is an acknowledgement and 6 is TerminateSequence. The
 * utilities reading an Axis MessageContext, and the callback data built from a validated
 * RMMessageContext, must give the same codes.
 */
package filenet.ws.listener.axis.rm;

import static filenet.ws.listener.axis.rm.RMMessages.RM;
import static filenet.ws.listener.axis.rm.RMMessages.acknowledgement;
import static filenet.ws.listener.axis.rm.RMMessages.context;
import static filenet.ws.listener.axis.rm.RMMessages.createSequence;
import static filenet.ws.listener.axis.rm.RMMessages.envelope;
import static filenet.ws.listener.axis.rm.RMMessages.identified;
import static filenet.ws.listener.axis.rm.RMMessages.sequence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.axis.MessageContext;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.server.MessageValidator;
import org.junit.Test;

public class WSRMUtilsTest
{
	/**
	 * A fixed identifier placed in each envelope that names a sequence.
	 */
	private static final String SEQ = "urn:uuid:5e0a7c1e-0000-4000-8000-000000000001";

	/** Each kind of RM message, with its type code. */
	private static final Object[][] KINDS = {
		{ 1, envelope(RM + "/CreateSequence", "uuid:m1", null, "", createSequence()) },
		{ 2, envelope(RM + "/CreateSequenceResponse", "uuid:m2", "uuid:m1", "", identified("CreateSequenceResponse", SEQ)) },
		{ 3, envelope("urn:receive", "uuid:m3", null, sequence(SEQ, 1, false), "<order/>") },
		{ 4, envelope("urn:reply", "uuid:m4", "uuid:m0", sequence(SEQ, 2, true), "<order/>") },
		{ 5, envelope(RM + "/SequenceAcknowledgement", "uuid:m5", null, acknowledgement(SEQ), "") },
		{ 6, envelope(RM + "/TerminateSequence", "uuid:m6", null, "", identified("TerminateSequence", SEQ)) },
	};

	@Test
	public void classifiesEachKindOfRMMessageByTypeCode() throws Exception
	{
		// Each envelope is parsed into a fresh context by RMMessages.context.
		for (Object[] kind : KINDS)
		{
			MessageContext mc = context((String)kind[1]);
			assertTrue(WSRMUtils.hasRMHeaders(mc));
			assertEquals(kind[0], WSRMUtils.getRMMessageType(mc));
			// isRMSequenceMessage is expected to be true for messages 1, 2, 5 and 6 and false for
			// the application messages 3 and 4; the type code serves as the assertion message.
			assertEquals(kind[0] + "", (Integer)kind[0] != 3 && (Integer)kind[0] != 4, WSRMUtils.isRMSequenceMessage(mc));
		}
		// An envelope without RM headers passes neither check.
		MessageContext plain = context(envelope("urn:receive", "uuid:m7", null, "", "<order/>"));
		assertFalse(WSRMUtils.hasRMHeaders(plain));
		assertFalse(WSRMUtils.isRMSequenceMessage(plain));
	}

	@Test
	public void callbackDataGivesTheSameTypeCodesForIncomingAndOutgoingMessages() throws Exception
	{
		// Every kind must give its code both as an incoming and as an outgoing message.
		for (Object[] kind : KINDS)
			assertCallbackType((Integer)kind[0], (String)kind[1]);
		// with no action, the acknowledgement header tells the kind
		assertCallbackType(5, envelope(null, "uuid:m8", null, acknowledgement(SEQ), ""));
	}

	private static void assertCallbackType(int type, String envelope) throws Exception
	{
		RMMessageContext message = new RMMessageContext();
		message.setMsgContext(context(envelope));
		// The message is validated, with true as the second argument, before any callback data is
		// built from it.
		MessageValidator.validate(message, true);
		assertEquals(type, WSRMCallbackData.getIncomingCallbackData(message).getMessageType());
		assertEquals(type, WSRMCallbackData.getOutgoingCallbackData(message).getMessageType());
	}
}
