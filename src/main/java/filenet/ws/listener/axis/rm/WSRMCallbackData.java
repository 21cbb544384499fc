/*
 * Builds Sandesha callback records for WS-ReliableMessaging messages in the Axis listener, with
 * one factory for outgoing messages and one for incoming ones. Each factory reads the message ID,
 * relates-to ID, sequence ID and a numeric message type from the addressing and RM headers of an
 * RMMessageContext. It falls back from header values to context values, and from action URIs to RM
 * header elements. Both also take a CP name and full path from servlet request attributes and load
 * the synchronous timeout into shared static fields. The incoming factory also caches its record
 * in the Axis message context.
 */
package filenet.ws.listener.axis.rm;

import filenet.vw.base.logging.Logger;
import filenet.ws.listener.utils.WSListenerProperties;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPEnvelope;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.addressing.Action;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.message.addressing.MessageID;
import org.apache.axis.message.addressing.RelatesTo;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.storage.CallbackData;
import org.apache.sandesha.ws.rm.RMHeaders;

/**
 * Adds the relates-to ID, an RM action suffix, direction, CP name and full path to CallbackData;
 * the two static factories fill these from an RMMessageContext.
 */
public class WSRMCallbackData extends CallbackData
{
    public static String _get_FILE_DATE() { return "$Date:   17 Oct 2006 14:05:28  $"; }
    public static String _get_FILE_AUTHOR() { return "$Author:   devuser  $";    }
    public static String _get_FILE_REVISION() { return "$Revision:   1.5  $"; }

    protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis.rm");

    protected static final String m_className = "WSRMCallbackData";
    /**
     * Synchronous timeout in milliseconds, shared by all instances; it stays at 300000 (five
     * minutes) until getSyncTimeOut parses a synchronous.timeout value given in seconds.
     */
    protected static int SYNC_TIMEOUT = 300000;
    /**
     * Becomes true after the first successful parse, after which getSyncTimeOut never rereads the
     * property.
     */
    protected static boolean SYNC_TIMEOUT_SET = false;

    private String m_relatesToMsgId = null;
    private String m_rmAction = null;
    private boolean m_bIncoming = false;
    private String m_cpName = null;
    private String m_fullPath = null;
    /**
     * Marker searched for in an outgoing action string; the trimmed text after its last occurrence
     * becomes the RM action.
     */
    public static final String RM_ACTION_PREFIX = "fn:rmAction:";

    /**
     * Builds callback data for an outgoing message; it returns null when the context is null or
     * when any step throws, because the exception is only logged.
     */
    public static WSRMCallbackData getOutgoingCallbackData(RMMessageContext rmMessageContext)
    {
		String method = "getOutgoingCallbackData";
        logger.entering(m_className, method);
		WSRMCallbackData callbackData = null;
		try
		{
        	int msgType = -1;
        	String msgId = null;
        	String seqId = null;
        	String relatesToMsgId = null;
			String rmAction = null;
			String[] cpInfo = null;
        	AddressingHeaders addressingHeaders = null;
			RMHeaders rmHeaders = null;
        	if (rmMessageContext != null)
        	{
				// Running these before header parsing means the timeout is loaded even if a later
				// step throws.
				cpInfo = retrieveCPInfo(rmMessageContext.getMsgContext());
				getSyncTimeOut(rmMessageContext.getMsgContext());
			
				rmHeaders = rmMessageContext.getRMHeaders();
				// For outgoing messages the headers are parsed again from the request envelope,
				// with the context's own headers as the fallback.
				addressingHeaders =  getAddressingHeaders(rmMessageContext);
				MessageID messageID = (addressingHeaders != null) ? addressingHeaders.getMessageID() : null;
				// A MessageID header wins; the context's message ID is used only when no header
				// value exists.
				if (messageID != null)
					msgId = messageID.toString();
				
				//if didn't find it from SOAP header, then try MessageContext
				if (msgId == null)
					msgId = rmMessageContext.getMessageID();

				msgType = rmMessageContext.getMessageType();
				if (addressingHeaders != null)
				{
					RelatesTo relatesTo = null;
					List relatesToList = addressingHeaders.getRelatesTo();
					if (relatesToList != null && !relatesToList.isEmpty())
					{
						// Only the first RelatesTo entry is used, and its URI string becomes the
						// relates-to ID.
						relatesTo = (RelatesTo)relatesToList.get(0);
						if (relatesTo != null)
						{
							relatesToMsgId = relatesTo.getURI().toString(); 
						}
					}
					// The action URI is consulted only when the context reports type 0; for
					// example, the CreateSequenceResponse action gives 2 and the TerminateSequence
					// action gives 6.
					if (msgType == 0)
					{
						Action action = addressingHeaders.getAction();
						if (action != null)
						{
							//determine the message type byt the rm Action
							String msgTypeString = action.toString();
							if (msgTypeString != null)
							{
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence"))
									msgType = 1;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse"))
									msgType = 2;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence"))
									msgType = 6;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/SequenceAcknowledgement"))
									msgType = 5;
							}
							// Any other action gives 4 if a RelatesTo was found and 3 otherwise;
							// if there is no action header the type stays 0 at this point.
							if (msgType == 0 && relatesToMsgId != null)
							{
								msgType = 4;
							}
							else if (msgType == 0)
							{
								msgType = 3;
							}
						}
					}
				}
				
				seqId = rmMessageContext.getSequenceID();

				// Without a context sequence ID, the first of CreateSequenceResponse,
				// SequenceAcknowledgement or TerminateSequence present in the RM headers supplies
				// it, and a type still at 0 becomes 2, 5 or 6 to match.
				if (seqId == null && rmHeaders != null)
				{
					if (rmHeaders.getCreateSequenceResponse() != null)
					{
						seqId = rmHeaders.getCreateSequenceResponse().getIdentifier().toString();
						if (msgType == 0)
							msgType = 2;			
					}
					else if (rmHeaders.getSequenceAcknowledgement() != null)
					{
						seqId = rmHeaders.getSequenceAcknowledgement().getIdentifier().toString();
						if (msgType == 0)
							msgType = 5;			
					}
					else if (rmHeaders.getTerminateSequence() != null)
					{
						seqId =  rmHeaders.getTerminateSequence().getIdentifier().toString();
						if (msgType == 0)
							msgType = 6;			
					}
				}

				// Only type-3 messages get an RM action; for example, the action "op fn:rmAction:
				// approve " yields "approve", while an action without the marker leaves it null.
				if (msgType == 3)
				{
					String action = rmMessageContext.getAction();
					if (action != null && action.length() > 0)
					{
					    //the rm action follows the last prefix in the action
					    int start = action.lastIndexOf(RM_ACTION_PREFIX);
					    if (start != -1)
					    {
					        rmAction = action.substring(start + RM_ACTION_PREFIX.length());
					        rmAction = rmAction.trim();
					    }
					}
				}

			    // look for sequenceId in create seq response msg
				if (seqId == null && msgType == 2)
				{
					Message respMsg = rmMessageContext.getMsgContext().getResponseMessage();
					if (respMsg != null)
					{
					    if (logger.isFinest())
						    logger.finest(m_className, method, "Create Message Response outgoing message = " + respMsg.getSOAPPartAsString());
					    Iterator iterator = respMsg.getSOAPBody().getChildElements();
					    
					    SOAPBodyElement bodyElement = null;
					    while (iterator.hasNext())
					    {
						    bodyElement = (SOAPBodyElement)iterator.next();
						    if (bodyElement.getName().equals("CreateSequenceResponse"))
						    {
							    Iterator it = bodyElement.getChildElements();
							    while (it.hasNext())
							    {
								    MessageElement childElement = (MessageElement)it.next();
								    if (childElement.getName().equals("Identifier"))
								    {
									    seqId = childElement.getValue();
										if (logger.isFinest()) logger.finest(m_className, method, "SeqId = " + seqId);
								    }
								}
							}
						}
					}
				}

				// The record is created only after all parsing succeeds, so an earlier exception
				// leaves the result null.
				callbackData = new WSRMCallbackData();
				callbackData.setIncoming(false);
				if (relatesToMsgId != null){
					callbackData.setRelatesToMsgId(relatesToMsgId);
				}

				// The full action string is stored here, separately from the extracted RM action.
				callbackData.setAction(rmMessageContext.getAction());
				callbackData.setMessageType(msgType);
				callbackData.setMessageNumber(rmMessageContext.getMsgNumber());
				callbackData.setMessageId(msgId);
				callbackData.setSequenceId(seqId);
				// cpInfo is null when no servlet request or listener properties are available, and
				// then the CP name and full path stay null.
				if (cpInfo != null)
				{
				    if (cpInfo.length > 0)
				        callbackData.setCPName(cpInfo[0]);
				    
				    if (cpInfo.length > 1)
				        callbackData.setFullPath(cpInfo[1]);
				}
				if (rmAction != null)
				     callbackData.setRMAction(rmAction);
        	}				
		}
		catch (Exception ex)
		{
			//log it and use default if any problem
			logger.throwing(m_className, method, ex);
		}
		finally
		{
        	logger.exiting(m_className, method);
		}
        return callbackData;
    }

    /**
     * Builds callback data for a received message in the same way as the outgoing factory, except
     * that it takes addressing headers straight from the RM context, does no body parsing and no
     * RM action extraction, and caches the result.
     */
    public static WSRMCallbackData getIncomingCallbackData(RMMessageContext rmMessageContext)
    {
		String method = "getIncomingCallbackData";
        logger.entering(m_className, method);
		WSRMCallbackData callbackData = null;
		try
		{
        	int msgType = -1;
        	String msgId = null;
        	String seqId = null;
        	String relatesToMsgId = null;
			String rmAction = null;
			String[] cpInfo = null;
        	AddressingHeaders addressingHeaders = null;
			RMHeaders rmHeaders = null;
        	if (rmMessageContext != null)
        	{
				rmHeaders = rmMessageContext.getRMHeaders();
				addressingHeaders =  rmMessageContext.getAddressingHeaders();
				MessageID messageID = (addressingHeaders != null) ? addressingHeaders.getMessageID() : null;
				if (messageID != null)
					msgId = messageID.toString();
				
				//if didn't find it from SOAP header, then try MessageContext
				if (msgId == null)
					msgId = rmMessageContext.getMessageID();

				msgType = rmMessageContext.getMessageType();
				if (addressingHeaders != null)
				{
					RelatesTo relatesTo = null;
					List relatesToList = addressingHeaders.getRelatesTo();
					if (relatesToList != null && !relatesToList.isEmpty())
					{
						relatesTo = (RelatesTo)relatesToList.get(0);
						if (relatesTo != null)
						{
							relatesToMsgId = relatesTo.getURI().toString(); 
						}
					}
					if (msgType == 0)
					{
						Action action = addressingHeaders.getAction();
						if (action != null)
						{
							//determine the message type byt the rm Action
							String msgTypeString = action.toString();
							if (msgTypeString != null)
							{
								if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence"))
									msgType = 1;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse"))
									msgType = 2;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence"))
									msgType = 6;
								else if (msgTypeString.equals("http://schemas.xmlsoap.org/ws/2005/02/rm/SequenceAcknowledgement"))
									msgType = 5;
							}
							
							// This gives the same mapping as the outgoing path: 4 when a RelatesTo
							// was found, else 3, and only when an action header exists.
							if (msgType == 0)
							{
								if (relatesToMsgId != null)
									msgType = 4;
								else
									msgType = 3;								
							}
						}
					}
				}
				
				seqId = rmMessageContext.getSequenceID();

				if (seqId == null && rmHeaders != null)
				{
					if (rmHeaders.getCreateSequenceResponse() != null)
					{
						seqId = rmHeaders.getCreateSequenceResponse().getIdentifier().toString();
						if (msgType == 0)
							msgType = 2;			
					}
					else if (rmHeaders.getSequenceAcknowledgement() != null)
					{
						seqId = rmHeaders.getSequenceAcknowledgement().getIdentifier().toString();
						if (msgType == 0)
							msgType = 5;			
					}
					else if (rmHeaders.getTerminateSequence() != null)
					{
						seqId =  rmHeaders.getTerminateSequence().getIdentifier().toString();
						if (msgType == 0)
							msgType = 6;			
					}
				}

				// From here on the record already exists, so a later exception still returns it,
				// without the CP info or the cache entry.
				callbackData = new WSRMCallbackData();
				callbackData.setIncoming(true);
				if (relatesToMsgId != null)
					callbackData.setRelatesToMsgId(relatesToMsgId);
				callbackData.setAction(rmMessageContext.getAction());
				callbackData.setMessageType(msgType);
				callbackData.setMessageNumber(rmMessageContext.getMsgNumber());
				callbackData.setMessageId(msgId);
				callbackData.setSequenceId(seqId);
                if (rmAction != null)
                    callbackData.setRMAction(rmAction);
				
				MessageContext msgContext = rmMessageContext.getMsgContext(); 
				// This is read after the record is built; getSyncTimeOut swallows its own errors,
				// so a null context here just leaves the default timeout.
				getSyncTimeOut(msgContext);
				
				cpInfo = retrieveCPInfo(rmMessageContext.getMsgContext());
                if (cpInfo != null)
                {
                    if (cpInfo.length > 0)
                        callbackData.setCPName(cpInfo[0]);
                    
                    if (cpInfo.length > 1)
                        callbackData.setFullPath(cpInfo[1]);
                }
				
				// The finished record is stored in the Axis context under the
				// MC.P8BPM.RM.CALLBACK.DATA property so that it travels with the message; this is
				// skipped when there is no Axis context.
				if (msgContext != null)
				{
				    //cache the completed data in the message context
			        msgContext.setProperty("MC.P8BPM.RM.CALLBACK.DATA", callbackData);
				}
				
        	}				
		}
		catch (Exception ex)
		{
			//log it and use default if any problem
			logger.throwing(m_className, method, ex);
		}
		finally
		{
        	logger.exiting(m_className, method);
		}
        return callbackData;
    }

	public void setRelatesToMsgId(String relatesToMsgId)
	{
		m_relatesToMsgId = relatesToMsgId;
	}
	
	public String getRelatesToMsgId()
	{
		return m_relatesToMsgId;
	}
	
	public void setRMAction(String rmAction)
	{
		m_rmAction = rmAction;
	}
	
	public String getRMAction()
	{
		return m_rmAction;
	}
    public String getCPName()
    {
        return m_cpName;
    }
    
    public void setCPName(String cpName)
    {
        m_cpName = cpName;
    }

    public String getFullPath()
    {
        return m_fullPath;
    }
    
    public void setFullPath(String fullPath)
    {
        m_fullPath = fullPath;
    }
    
	/**
	 * True for records built by getIncomingCallbackData and false for those built by
	 * getOutgoingCallbackData.
	 */
	public void setIncoming(boolean bIncoming)
	{
		m_bIncoming = bIncoming;
	}
	
	public boolean getIncoming()
	{
		return m_bIncoming;
	}
	
    /**
     * Parses the addressing headers afresh from the request message's SOAP envelope. If that
     * yields nothing or throws, it uses the headers already on the RM context, so it returns null
     * only for a null context or when both sources are missing.
     */
    private static AddressingHeaders getAddressingHeaders(RMMessageContext rmMessageContext)
    {
        MessageContext msgContext = null;
        Message msg = null;
        SOAPEnvelope env = null;
        AddressingHeaders addressingHeaders = null;
        if (rmMessageContext != null)
        {
            try
            {
                msgContext = rmMessageContext.getMsgContext();
                if (msgContext != null){
                    msg = msgContext.getRequestMessage();
                    if (msg != null)
                    {
                        env = msg.getSOAPEnvelope();
                        if (env != null)
                        {
                            addressingHeaders = new AddressingHeaders(env);
                        }
                    }
                }
            }
            catch (AxisFault ex)
            {
                //do nothing.
            }
            catch (Exception ex)
            {
				//do nothing.
            }

            if (addressingHeaders == null) //something wrong
            {
                addressingHeaders = rmMessageContext.getAddressingHeaders();
            }
            
        }
        return addressingHeaders;
    }
 
    /**
     * Returns the CP name and the full path, in that order, taken from the servlet request stored
     * in the Axis context. It returns null when the context, the request or the
     * listener-properties attribute is missing.
     */
    private static String[] retrieveCPInfo(MessageContext msgContext)
    {
		if (msgContext == null)
		    return null;
		
		final String m_method = "retrieveCPInfo";
		logger.entering(m_className, m_method);
		
		HttpServletRequest req = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		if (req == null)
		    return null;
		
		WSListenerProperties props = (WSListenerProperties)req.getAttribute("P8BPM.wsListenerProperties");
		if (props == null)
		    return null;

		// The request's current-CP attribute takes priority; otherwise the cm.router property is
		// used, and that may itself be null, which leaves element 0 null.
		String cpName = (String)req.getAttribute("P8BPM.wsCurrentCPName");
		if (cpName == null)
		    cpName = props.getProperty("cm.router");

		String[] ret = new String[2];
		
		ret[0] = cpName;
		ret[1] = props.getFullPath();

		if (logger.isFinest())
		{
		    logger.finest(m_className, m_method, "cpName = " + cpName);
		    logger.finest(m_className, m_method, "fullPath = " + props.getFullPath());
		}
		logger.exiting(m_className, m_method);
		return ret;
    }
    
    /**
     * Loads synchronous.timeout from the listener properties on the message context into the
     * static fields. A null context, missing properties or a non-numeric value is swallowed and
     * leaves the default, so the read is tried again on the next call.
     */
    private static void getSyncTimeOut(MessageContext msgContext)
    {
        if (SYNC_TIMEOUT_SET == false)
        {
            try
            {
                WSListenerProperties props = (WSListenerProperties)msgContext.getProperty("MC.P8BPM.LISTENERPROPERTIES");
                if (props != null)
                {
                    String s = props.getProperty("synchronous.timeout");
                    if (s != null)
                    {
                        int val = Integer.parseInt(s);
                        // The value is in seconds and is multiplied by 1000; for example "120"
                        // becomes 120000 milliseconds.
                        SYNC_TIMEOUT = val * 1000;
                        SYNC_TIMEOUT_SET = true;
                    }
                }
            }
            catch (Throwable t)
            {
			        //do nothing
            }
        }
    }

}
