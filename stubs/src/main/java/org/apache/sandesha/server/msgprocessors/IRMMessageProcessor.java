/*
 * Stand-in for Sandesha 1's message processor interface.
 */
package org.apache.sandesha.server.msgprocessors;

import org.apache.axis.AxisFault;
import org.apache.sandesha.RMMessageContext;

public interface IRMMessageProcessor
{
	/**
	 * Handles the message; true when the message context's response message holds a reply to send
	 * back on the request's connection.
	 */
	public boolean processMessage(RMMessageContext message) throws AxisFault;
}
