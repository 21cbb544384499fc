package filenet.ws.listener.axis.rm;

import filenet.vw.base.logging.Logger;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.addressing.Action;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.message.addressing.RelatesTo;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.sandesha.util.PolicyLoader;
import org.apache.sandesha.ws.rm.RMHeaders;

/**
 * Reliable messaging utility class 
 */
public class WSRMUtils
{
    public static String _get_FILE_DATE() { return "$Date:   16 Oct 2006 21:23:12  $"; } //$NON-NLS-1$
    public static String _get_FILE_AUTHOR() { return "$Author:   devuser  $"; } //$NON-NLS-1$
    public static String _get_FILE_REVISION() { return "$Revision:   1.4  $"; } //$NON-NLS-1$

	/** logger for this class */
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis.rm"); //$NON-NLS-1$
	
	/** class name constant */
	protected static final String m_className = "WSRMUtils"; //$NON-NLS-1$
	
	/**
	 * Falls back to "\n" when the line separator property is not set.
	 */
	protected static String EOL = System.getProperty("line.separator", "\n");
	
	
	/**
	 * Determine message type for reliable messaging activity
	 * 
	 * @param msgContext
	 * @return the message type, 0 if none
	 */
	public static int getRMMessageType(MessageContext msgContext)
	{
		String m_method = "getRMMessageType"; //$NON-NLS-1$
		
		if(msgContext == null)
		{
			return 0;
		}
		
		// The type is decoded once per message context and cached here. A cached 0 is also
		// returned, so a failed decode is not retried.
		Object obj = msgContext.getProperty("MC.P8BPM.RM.MESSAGE.TYPE"); //$NON-NLS-1$
		if(obj != null && obj instanceof Integer)
		{
			return ((Integer)obj).intValue();
		}
		
		int msgType = 0;
		
		try
		{
			String relatesToMsgId = null;
			
			if (msgContext != null)
			{
				RMHeaders rmHeaders = new RMHeaders();
				rmHeaders.fromSOAPEnvelope(msgContext.getRequestMessage().getSOAPEnvelope());
				
				AddressingHeaders addressingHeaders = (AddressingHeaders) msgContext.getProperty("org.apache.axis.message.addressing.REQUEST.HEADERS"); //$NON-NLS-1$

				addressingHeaders.getMessageID();
				
				if (addressingHeaders != null)
				{
					List relatesToList;
					RelatesTo relatesTo = null;
					relatesToList = addressingHeaders.getRelatesTo();
					
					// Only the first RelatesTo entry is considered.
					if ((relatesToList != null) && !(relatesToList.isEmpty()))
					{
						relatesTo = (RelatesTo) relatesToList.get(0);

						if(relatesTo != null)
						{
							relatesToMsgId = relatesTo.getURI().toString();
						}
					}
					
					if(msgType == 0)
					{
						Action action = addressingHeaders.getAction();
						
						if (action != null)
						{
							String msgTypeString = action.toString();
							
							if (msgTypeString != null)
							{
								// Control actions map to 1 CreateSequence, 2
								// CreateSequenceResponse, 6 TerminateSequence and 5
								// SequenceAcknowledgement.
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence")) //$NON-NLS-1$
								{
									msgType = 1;
								}
								else
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse")) //$NON-NLS-1$
								{
									msgType = 2;
								}
								else
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence")) //$NON-NLS-1$
								{
									msgType = 6;
								}
								else
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/SequenceAcknowledgement")) //$NON-NLS-1$
									msgType = 5;
							}
							
							// not a sequence control message: application response if it relates to another message
							if(msgType == 0)
							{
								if(relatesToMsgId != null)
								{
									msgType = 4;
								}
								else
								{
									msgType = 3;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any decoding error yields 0, which isRMMessage treats as not an RM message.
			msgType = 0;
		}

		// cache the message type so we don't have to decode the message next time
		msgContext.setProperty("MC.P8BPM.RM.MESSAGE.TYPE", new Integer(msgType)); //$NON-NLS-1$

		if(logger.isFinest()) logger.finest(m_className, m_method, "RM Message type = " + msgType);  //$NON-NLS-1$	
		
		return msgType;
	}
	
	
	/**
	 *	Check if a message uses reliable messaging
	 * 
	 * @param msgContext
	 * @return true if reliable messaging is used by the source 
	 */
	public static boolean hasRMHeaders(MessageContext msgContext)
	{
		String m_method = "hasRMHeaders"; //$NON-NLS-1$
		
		boolean bRMHeaders = false;
		
		try
		{
			// Only a positive result is cached, so a message without RM headers is rescanned on
			// every call.
			if(msgContext.getProperty("MC.P8BPM.RM.HEADER") != null) //$NON-NLS-1$
			{
				return true;
			}
			
			
			RMHeaders rmHeaders = new RMHeaders();
			rmHeaders.fromSOAPEnvelope(msgContext.getRequestMessage().getSOAPEnvelope());
			
			// Any one of the six RM header kinds is enough for the message to count as reliable.
			if
			( 
				   rmHeaders != null
				&& (
						   rmHeaders.getSequence() != null
						|| rmHeaders.getAckRequest() != null
						|| rmHeaders.getSequenceAcknowledgement() != null
						|| rmHeaders.getTerminateSequence() != null
						|| rmHeaders.getCreateSequence() != null
						|| rmHeaders.getCreateSequenceResponse() != null
					)
			)
			{
				// cache RM headers so next time we don't have to scan the SOAP document again
				msgContext.setProperty("MC.P8BPM.RM.HEADER", rmHeaders); //$NON-NLS-1$
				
				bRMHeaders = true;
			}
		}
		catch (Exception ex)
		{
			bRMHeaders = false;
		}
		
		if(logger.isFinest()) logger.finest(m_className, m_method, "Has RMHeaders = " + bRMHeaders);  //$NON-NLS-1$	
		
		logger.exiting(m_className, m_method);
		
		return bRMHeaders;
	}
	
	
	/**
	 * Checks if a message is an RM sequence message
	 * 
	 * @param msgContext
	 * @return true if RM sequence message 
	 */
	public static boolean isRMSequenceMessage(MessageContext msgContext)
	{
		int msgType = WSRMUtils.getRMMessageType(msgContext);
		// Type 0 counts as a sequence message when RM headers are present, while the application
		// types 3 and 4 do not.
		if (hasRMHeaders(msgContext) && (
				   msgType == 0

				|| msgType == 1
				|| msgType == 2
				
				|| msgType == 5
				|| msgType == 6
			))
		{
			return true;
		}

		return false;
	}

	
	/**
	 * Checks if a message is an RM message
	 * 
	 * @param msgType
	 * @return true if RM message 
	 */
	public static boolean isRMMessage(int msgType)
	{
		return msgType != 0;
	}	
	
	
	/**
	 * Rebuilds the request as HTTP text: the request line, one "name: value" line per MIME header,
	 * a blank line, then the SOAP part. Requires the servlet request in the context. On error it
	 * returns whatever was built so far, which may be empty.
	 */
	public static String requestMessageFromContext(MessageContext msgContext)
	{
		String m_method = "requestMessageFromContext"; //$NON-NLS-1$
		
		String inMessage = new String();
		
		try
		{
			Message reqMessage = msgContext.getRequestMessage();
			HttpServletRequest req = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			
			if(logger.isFinest()) logger.finest(m_className, m_method, "ContextPath = " + req.getContextPath()); //$NON-NLS-1$	
			if(logger.isFinest()) logger.finest(m_className, m_method, "ServletPath = " + req.getServletPath()); //$NON-NLS-1$	
			if(logger.isFinest()) logger.finest(m_className, m_method, "PathInfo = " + req.getPathInfo()); //$NON-NLS-1$	

			// For example "POST /services/Svc HTTP/1.1", built from the servlet path plus path
			// info.
			inMessage += req.getMethod() + " " + req.getServletPath() + (req.getPathInfo() != null ? req.getPathInfo() : "") + " " +  req.getProtocol() + EOL;  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			MimeHeaders mimeHeaders = reqMessage.getMimeHeaders();
			if (mimeHeaders != null)
			{
				Iterator it = mimeHeaders.getAllHeaders();
				if (it != null)
				{
					Object obj = null;
					MimeHeader mimeHeader = null;
					while (it.hasNext())
					{
						obj = it.next();
						if(obj != null && obj instanceof MimeHeader)
						{
							mimeHeader = (MimeHeader)obj;
							
							inMessage += mimeHeader.getName() + ": " + mimeHeader.getValue() + EOL;  //$NON-NLS-1$
						}						
					}
					// The blank line separates the headers from the body, as in HTTP.
					inMessage += EOL;
				}
			}
			
			inMessage += reqMessage.getSOAPPartAsString();
			
			if(logger.isFinest()) logger.finest(m_className, m_method, "Request Message = " + inMessage);  //$NON-NLS-1$	
		}
		catch(Exception ex)
		{
			logger.throwing(m_className, m_method, ex);
		}
		
		return inMessage;
	}
	
	
	public static long getRMTimeout()
	{
		// Five times the policy inactivity timeout, in the policy's units; for example 60000 gives
		// 300000.
		return PolicyLoader.getInstance().getInactivityTimeout() * 5L;
	}
}
