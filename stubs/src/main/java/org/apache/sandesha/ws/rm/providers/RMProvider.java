/*
 * Stand-in for Sandesha 1's client-side RMProvider: handles what the client listener receives
 * (acknowledgements, create-sequence responses, responses to the client's requests) and tells its
 * callback of each message.
 */
package org.apache.sandesha.ws.rm.providers;

import org.apache.axis.AxisFault;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.SandeshaContext;
import org.apache.sandesha.server.MessageValidator;
import org.apache.sandesha.server.RMMessageProcessorIdentifier;
import org.apache.sandesha.server.msgprocessors.IRMMessageProcessor;
import org.apache.sandesha.storage.Callback;

public class RMProvider
{
	private static Callback s_callback = null;

	public static synchronized void setCallback(Callback callback)
	{
		s_callback = callback;
	}

	/**
	 * @return true when the message context's response message holds a reply.
	 */
	public static boolean processMessage(RMMessageContext message) throws AxisFault
	{
		MessageValidator.validate(message, true);
		IRMMessageProcessor processor = RMMessageProcessorIdentifier.getMessageProcessor(message, SandeshaContext.init(true));
		Callback callback = s_callback;
		if (callback != null)
			callback.onIncomingMessage(callback.getIncomingCallbackData(message));
		return processor.processMessage(message);
	}
}
