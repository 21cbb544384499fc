package filenet.ws.listener.axis.rm;

import filenet.vw.base.logging.Logger;

import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.storage.Callback;
import org.apache.sandesha.storage.CallbackData;

/**
 * The one callback registered with the RM providers and senders: it keeps a WSRMSequenceInfo for
 * each open sequence and traces every RM message received and sent.
 */
public class WSRMCallback extends Callback
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis.rm");

	private static final String m_className = "WSRMCallback";

	private static final WSRMCallback m_instance = new WSRMCallback();

	public static WSRMCallback getCallbackInstance()
	{
		return m_instance;
	}

	/**
	 * A message on a sequence opens its sequence information; a TerminateSequence drops it.
	 */
	public void onIncomingMessage(CallbackData data)
	{
		final String m_method = "onIncomingMessage";
		logger.entering(m_className, m_method);

		String seqId = data.getSequenceId();
		WSRMSequenceInfo info = null;
		if (seqId != null && data.getMessageType() == 6)
			WSRMSequenceInfo.removeSequenceInfo(seqId);
		else if (seqId != null)
			info = WSRMSequenceInfo.addSequenceInfo(seqId);
		trace(m_method, data, info);

		logger.exiting(m_className, m_method);
	}

	/**
	 * A CreateSequenceResponse sent opens the information of the new sequence.
	 */
	public void onOutgoingMessage(CallbackData data)
	{
		final String m_method = "onOutgoingMessage";
		logger.entering(m_className, m_method);

		WSRMSequenceInfo info = null;
		if (data.getSequenceId() != null && data.getMessageType() == 2)
			info = WSRMSequenceInfo.addSequenceInfo(data.getSequenceId());
		trace(m_method, data, info);

		logger.exiting(m_className, m_method);
	}

	public CallbackData getIncomingCallbackData(RMMessageContext message)
	{
		CallbackData data = WSRMCallbackData.getIncomingCallbackData(message);
		return (data == null) ? super.getIncomingCallbackData(message) : data;
	}

	public CallbackData getOutgoingCallbackData(RMMessageContext message)
	{
		CallbackData data = WSRMCallbackData.getOutgoingCallbackData(message);
		return (data == null) ? super.getOutgoingCallbackData(message) : data;
	}

	private static void trace(String method, CallbackData data, WSRMSequenceInfo info)
	{
		if (logger.isFinest())
			logger.finest(m_className, method, "type=" + data.getMessageType() + ", action=" + data.getAction()
				+ ", messageId=" + data.getMessageId() + ", messageNumber=" + data.getMessageNumber()
				+ ", sequence=" + ((info == null) ? data.getSequenceId() : info.toString()));
	}
}
