/*
 * Stand-in for Sandesha 1's Sender: RM replies (create-sequence responses, acknowledgements) go
 * back as the response of the request's message context; the callback is told of each.
 */
package org.apache.sandesha.server;

import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.storage.Callback;

public class Sender
{
	private static Callback s_callback = null;

	public static synchronized void setCallback(Callback callback)
	{
		s_callback = callback;
	}

	/**
	 * Records a reply placed in the response message of the message context it names.
	 */
	public static void send(RMMessageContext message)
	{
		Callback callback = s_callback;
		if (callback != null)
			callback.onOutgoingMessage(callback.getOutgoingCallbackData(message));
	}
}
