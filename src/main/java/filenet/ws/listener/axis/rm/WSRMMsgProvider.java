package filenet.ws.listener.axis.rm;

import filenet.vw.base.logging.Logger;

import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.providers.java.MsgProvider;
import org.w3c.dom.Element;

/**
 * The message provider through which the RM invoker hands each message of a sequence to the
 * service, in order, on a thread of its own. The service finds the message context there through
 * getMessageContext, as MessageContext.getCurrentContext() has none on that thread.
 */
public class WSRMMsgProvider extends MsgProvider
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis.rm");

	private static final String m_className = "WSRMMsgProvider";

	private static final ThreadLocal m_msgContext = new ThreadLocal();

	/**
	 * @return the context of the message being handed to the service on this thread, null if none.
	 */
	public static MessageContext getMessageContext(Element[] body)
	{
		return (MessageContext)m_msgContext.get();
	}

	public void processMessage(MessageContext msgContext, SOAPEnvelope reqEnv, SOAPEnvelope resEnv, Object obj) throws Exception
	{
		final String m_method = "processMessage";
		logger.entering(m_className, m_method);
		try
		{
			WSRMCallbackData data = (WSRMCallbackData)msgContext.getProperty("MC.P8BPM.RM.CALLBACK.DATA");
			WSRMSequenceInfo info = (data == null) ? null : WSRMSequenceInfo.getSequenceInfoBySeqId(data.getSequenceId());
			if (info != null)
				info.setMessageNumber(data.getMessageNumber());

			// a response the service gives is sent by the RM layer
			msgContext.setProperty("MC.P8BPM.RM.HAS.RESPONSE", Boolean.TRUE);
			m_msgContext.set(msgContext);
			super.processMessage(msgContext, reqEnv, resEnv, obj);
		}
		finally
		{
			m_msgContext.set(null);
			logger.exiting(m_className, m_method);
		}
	}
}
