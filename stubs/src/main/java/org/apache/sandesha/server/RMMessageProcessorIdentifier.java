/*
 * Stand-in for Sandesha 1's RMMessageProcessorIdentifier: tells the kind of a validated RM message
 * from its headers, sets its type code and gives the processor for it.
 */
package org.apache.sandesha.server;

import java.util.List;

import org.apache.sandesha.Constants;
import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.server.msgprocessors.IRMMessageProcessor;
import org.apache.sandesha.server.msgprocessors.RMMessageProcessor;
import org.apache.sandesha.ws.rm.RMHeaders;

public class RMMessageProcessorIdentifier
{
	public static IRMMessageProcessor getMessageProcessor(RMMessageContext message, IStorageManager storageManager)
	{
		RMHeaders headers = message.getRMHeaders();
		int type;
		if (headers.getCreateSequence() != null)
			type = Constants.MSG_TYPE_CREATE_SEQUENCE_REQUEST;
		else if (headers.getCreateSequenceResponse() != null)
			type = Constants.MSG_TYPE_CREATE_SEQUENCE_RESPONSE;
		else if (headers.getTerminateSequence() != null)
			type = Constants.MSG_TYPE_TERMINATE_SEQUENCE;
		else if (headers.getSequence() == null && (headers.getSequenceAcknowledgement() != null || headers.getAckRequest() != null))
			type = Constants.MSG_TYPE_ACKNOWLEDGEMENT;
		else
		{
			List relatesTo = message.getAddressingHeaders().getRelatesTo();
			type = (relatesTo != null && !relatesTo.isEmpty()) ? Constants.MSG_TYPE_SERVICE_RESPONSE : Constants.MSG_TYPE_SERVICE_REQUEST;
		}
		message.setMessageType(type);
		// Every kind of message gets the same RMMessageProcessor here, which switches on the type
		// code set just above, so that setMessageType call must come first; Sandesha 1 instead
		// returns a processor class of its own for each kind.
		return new RMMessageProcessor(storageManager);
	}
}
