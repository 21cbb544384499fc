/*
 * Stand-in for Sandesha 1's SenderWorker: posts a message to an endpoint address on a thread of
 * its own (a service's response to the ReplyTo of its request); the callback is told of each.
 */
package org.apache.sandesha.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.storage.Callback;

public class SenderWorker
{
	private static final Log log = LogFactory.getLog(SenderWorker.class);

	private static Callback s_callback = null;

	public static synchronized void setCallback(Callback callback)
	{
		s_callback = callback;
	}

	/**
	 * Posts the response message of the message context the message names to the address.
	 */
	public static void send(final RMMessageContext message, final String address)
	{
		Thread worker = new Thread("SenderWorker")
		{
			public void run()
			{
				try
				{
					HttpURLConnection con = (HttpURLConnection)new URL(address).openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					con.setRequestProperty("SOAPAction", "\"\"");
					try (OutputStream out = con.getOutputStream())
					{
						out.write(message.getMsgContext().getResponseMessage().getSOAPPartAsBytes());
					}
					int status = con.getResponseCode();
					con.disconnect();
					if (status >= 300)
						throw new IOException("HTTP " + status + " from " + address);
					Callback callback = s_callback;
					if (callback != null)
						callback.onOutgoingMessage(callback.getOutgoingCallbackData(message));
				}
				catch (Exception e)
				{
					log.error("Sending to " + address + " failed", e);
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}
}
