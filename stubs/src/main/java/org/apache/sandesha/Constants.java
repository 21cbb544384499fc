/*
 * Stand-in for Sandesha 1 (WS-ReliableMessaging for Axis 1), which no registry serves: the
 * namespace, actions and message type codes the stand-in's classes share.
 */
package org.apache.sandesha;

public interface Constants
{
	public static final String NS_URI_RM = "http://schemas.xmlsoap.org/ws/2005/02/rm";
	public static final String NS_PREFIX_RM = "wsrm";

	public static final String ACTION_CREATE_SEQUENCE = NS_URI_RM + "/CreateSequence";
	public static final String ACTION_CREATE_SEQUENCE_RESPONSE = NS_URI_RM + "/CreateSequenceResponse";
	public static final String ACTION_TERMINATE_SEQUENCE = NS_URI_RM + "/TerminateSequence";
	public static final String ACTION_SEQUENCE_ACKNOWLEDGEMENT = NS_URI_RM + "/SequenceAcknowledgement";

	public static final int MSG_TYPE_CREATE_SEQUENCE_REQUEST = 1;
	public static final int MSG_TYPE_CREATE_SEQUENCE_RESPONSE = 2;
	public static final int MSG_TYPE_SERVICE_REQUEST = 3;
	public static final int MSG_TYPE_SERVICE_RESPONSE = 4;
	public static final int MSG_TYPE_ACKNOWLEDGEMENT = 5;
	public static final int MSG_TYPE_TERMINATE_SEQUENCE = 6;
}
