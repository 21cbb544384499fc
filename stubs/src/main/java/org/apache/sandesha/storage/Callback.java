/*
 * Stand-in for Sandesha 1's Callback: told of each RM message received (by the service provider
 * or the client listener) and of each one sent.
 */
package org.apache.sandesha.storage;

import org.apache.sandesha.RMMessageContext;

public abstract class Callback
{
	public abstract void onIncomingMessage(CallbackData data);

	public abstract void onOutgoingMessage(CallbackData data);

	/**
	 * The data passed to onIncomingMessage for a received message.
	 */
	public CallbackData getIncomingCallbackData(RMMessageContext message)
	{
		return newCallbackData(message);
	}

	/**
	 * The data passed to onOutgoingMessage for a message sent.
	 */
	public CallbackData getOutgoingCallbackData(RMMessageContext message)
	{
		return newCallbackData(message);
	}

	private static CallbackData newCallbackData(RMMessageContext message)
	{
		CallbackData data = new CallbackData();
		data.setAction(message.getAction());
		data.setMessageType(message.getMessageType());
		data.setMessageNumber(message.getMsgNumber());
		data.setMessageId(message.getMessageID());
		data.setSequenceId(message.getSequenceID());
		return data;
	}
}
