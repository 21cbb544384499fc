/*
 * Stand-in for Sandesha 1's invoker: on the service side, hands each stored message on to the
 * service, in the order of its sequence, through the Axis handler PropertyLoader names; a response
 * the service gives goes to the request's ReplyTo address.
 */
package org.apache.sandesha.server;


import org.apache.axis.Handler;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.message.addressing.EndpointReference;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.sandesha.Constants;
import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.util.PropertyLoader;

public class RMInvoker extends Thread
{
	private static final Log log = LogFactory.getLog(RMInvoker.class);

	private IStorageManager m_storage;

	public RMInvoker(IStorageManager storage)
	{
		super("RMInvoker");
		m_storage = storage;
		setDaemon(true);
	}

	public void run()
	{
		while (true)
		{
			RMMessageContext message;
			try
			{
				message = m_storage.nextMessageToInvoke();
			}
			catch (InterruptedException e)
			{
				return;
			}
			try
			{
				MessageContext msgContext = message.getMsgContext();
				Handler provider = (Handler)Class.forName(PropertyLoader.getInvokerProvider()).getDeclaredConstructor().newInstance();
				provider.invoke(msgContext);

				Message response = msgContext.getResponseMessage();
				EndpointReference replyTo = message.getAddressingHeaders().getReplyTo();
				if (response != null && !response.getSOAPEnvelope().getBodyElements().isEmpty()
					&& replyTo != null && !replyTo.getAddress().toString().endsWith("anonymous"))
				{
					AddressingHeaders addressing = new AddressingHeaders();
					if (message.getMessageID() != null)
						addressing.addRelatesTo(message.getMessageID(), (javax.xml.namespace.QName)null);
					addressing.setTo(replyTo.getAddress());
					addressing.toEnvelope(response.getSOAPEnvelope());

					RMMessageContext out = new RMMessageContext();
					out.setMsgContext(msgContext);
					out.setMessageType(Constants.MSG_TYPE_SERVICE_RESPONSE);
					out.setSequenceID(message.getSequenceID());
					SenderWorker.send(out, replyTo.getAddress().toString());
				}
			}
			catch (Exception e)
			{
				log.error("Invoking message " + message.getMsgNumber() + " of " + message.getSequenceID() + " failed", e);
			}
		}
	}
}
