/*
 * Stand-in for Sandesha 1's FaultProcessor: answers a message that failed validation or processing
 * with the SOAP fault.
 */
package org.apache.sandesha.server.msgprocessors;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;

public class FaultProcessor implements IRMMessageProcessor
{
	private AxisFault m_fault;

	public FaultProcessor(IStorageManager storageManager, AxisFault fault)
	{
		m_fault = fault;
	}

	public boolean processMessage(RMMessageContext message) throws AxisFault
	{
		return sendFault(message);
	}

	/**
	 * Makes the fault the response of the message; true, as the fault is to be sent back.
	 */
	public boolean sendFault(RMMessageContext message) throws AxisFault
	{
		message.getMsgContext().setResponseMessage(new Message(m_fault));
		return true;
	}
}
