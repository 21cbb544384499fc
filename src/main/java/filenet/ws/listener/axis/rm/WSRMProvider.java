/*
 * Routes incoming SOAP requests through reliable-messaging handling before they reach the service.
 * A request goes straight to the inherited MsgProvider when its WS-Addressing action is listed in
 * an ignoreAction service option, or when it has no RM headers. Otherwise it is validated and
 * given sequence and message IDs. The static callback is notified, and the request is handed to
 * the Sandesha processor chosen for its type, with any AxisFault sent through FaultProcessor. The
 * client flag from setClient selects the storage context and validation mode, and the display
 * methods only write finest-level logs.
 */
package filenet.ws.listener.axis.rm;

import filenet.vw.base.logging.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ServiceDesc;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.providers.java.MsgProvider;
import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.SandeshaContext;
import org.apache.sandesha.server.MessageValidator;
import org.apache.sandesha.server.RMMessageProcessorIdentifier;
import org.apache.sandesha.server.msgprocessors.FaultProcessor;
import org.apache.sandesha.server.msgprocessors.IRMMessageProcessor;
import org.apache.sandesha.storage.Callback;
import org.apache.sandesha.storage.CallbackData;
import org.apache.sandesha.ws.rm.RMHeaders;

/**
 * Reliable Messaging Provider class 
 */
public class WSRMProvider extends MsgProvider
{
    public static String _get_FILE_DATE() { return "$Date:   16 Oct 2006 21:13:58  $"; } //$NON-NLS-1$
    public static String _get_FILE_AUTHOR() { return "$Author:   devuser  $"; } //$NON-NLS-1$
    public static String _get_FILE_REVISION() { return "$Revision:   1.2  $"; } //$NON-NLS-1$
	
	/** logger for this module */
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis.rm"); //$NON-NLS-1$
	
	/** class name constant */
	private static final String m_className = "WSRMProvider"; //$NON-NLS-1$
	
	/** flag indicating if running on a client */
	private boolean	client = false;
	
    /** callback object */
    private static Callback callback = null;
	
    /**
     * Sets the callback object
     */
    public static void setCallback(Callback cb)
    {
        // The field is static, so the registered callback replaces any earlier one and is used by
        // every provider instance in the process.
        callback = cb;
    }
    
    
    /**
     * Removes the callback object
     */
    public static void removeCallback()
    {
        // Once this runs, processMessage skips the incoming-message notification until setCallback
        // is called again.
        callback = null;
    }
	

    /**
     * Processes the SOAP request message and returns the SOAP response in
     * the resEnv parameter
     *
     * @param msgContext the message context object
     * @param reqEnv     the SOAP request message
     * @param resEnv     the response message to be sent back
     * @param obj        the java object service implementation
     * @exception Exception if the message cannot be processed
     */
	public void processMessage(
		MessageContext msgContext,
		SOAPEnvelope reqEnv,
		SOAPEnvelope resEnv,
		Object obj) throws Exception
	{
		String m_method = "processMessage"; //$NON-NLS-1$
		logger.entering(m_className, m_method);
		
		try
		{		   
			// The ignore check runs first, so a listed action bypasses RM handling even when RM
			// headers are present; exceptions from it propagate to the caller after the finally
			// block logs the exit.
			if( isIgnorableMessage(msgContext) || !WSRMUtils.hasRMHeaders(msgContext) )
			{
				// not a reliable messaging message, just forward to super class provider
				if(logger.isFinest()) logger.finest(m_className, m_method, "Pass message to MsgProvider to handle"); //$NON-NLS-1$
				
				// Only logs; its own finally block also logs an exit under this class and method
				// name before the outer one does.
				displayOperations(m_className, m_method, msgContext, reqEnv);
				super.processMessage(msgContext, reqEnv, resEnv, obj);

				if(logger.isFinest()) logger.finest(m_className, m_method, "Returned from MsgProvider.processMessage(...)"); //$NON-NLS-1$
				
				// Skips every RM step below; the outer finally block still runs.
				return;
			}
			
			
			if(logger.isFinest()) logger.finest(m_className, m_method, "a RM Message"); //$NON-NLS-1$
			
			// initialize the storage manager for this invocation
			IStorageManager storageManager = SandeshaContext.init(client);
			// The storage manager returned for the client flag is initialised before any message
			// context or processor uses it.
			storageManager.init();
			
			// create the rm message context
			RMMessageContext rmMessageContext = new RMMessageContext();
			// The RM and addressing headers read after validation are taken from this wrapper, so
			// validation must succeed before they are used.
			rmMessageContext.setMsgContext(msgContext);
			
			try
			{
                // validate the message
				MessageValidator.validate(rmMessageContext, client);
			}
			catch(AxisFault af)
			{
				// message validation failed, sends fault message
				FaultProcessor faultProcessor = new FaultProcessor(storageManager, af);
				
				// Both branches return, so an invalid message never reaches a processor; when
				// sendFault returns false the pivot and null response stop Axis from replying or
				// invoking the service.
				if (!faultProcessor.sendFault(rmMessageContext))
				{
				    msgContext.setPastPivot(true);
				    msgContext.setResponseMessage(null);
				    return;
				}
				
				return;
			}

			RMHeaders rmHeaders = rmMessageContext.getRMHeaders();
			AddressingHeaders addrHeaders = rmMessageContext.getAddressingHeaders();
			
			// Only messages carrying a Sequence header get a sequence ID; control messages such as
			// CreateSequence leave it unset.
			if (null != rmHeaders.getSequence())
			{
				rmMessageContext.setSequenceID(rmHeaders.getSequence().getIdentifier().toString());
				
				if(null != rmHeaders.getSequence().getLastMessage())
				{
					rmMessageContext.setLastMessage(true);
				}
			}

			// Without a WS-Addressing MessageID the current time in milliseconds is used, e.g.
			// 1234567890123 becomes the string "1234567890123".
			if (addrHeaders.getMessageID() == null)
			{
				rmMessageContext.setMessageID(new Long(System.currentTimeMillis()).toString());
			}
			else
			{
				rmMessageContext.setMessageID(addrHeaders.getMessageID().toString());
			}

			// get the specific processor object for this message type
			IRMMessageProcessor rmMessageProcessor =
				RMMessageProcessorIdentifier.getMessageProcessor(rmMessageContext, storageManager);

			if(logger.isFinest()) logger.finest(m_className, m_method, "Processor className = " + rmMessageProcessor.getClass().getName()); //$NON-NLS-1$
			
			// Called after the IDs are set so the callback data carries them, and before
			// processing, so the callback sees the message even if processing then faults.
			if(callback != null)
			{
			    CallbackData cbData = getCallbackData(rmMessageContext);
			    callback.onIncomingMessage(cbData);
			}
			
			// process the actual message
			try
			{
			    if(logger.isFinest()) logger.finest(m_className, m_method, "START Process RM Message"); //$NON-NLS-1$
			    
				// Both branches mark the context past the pivot so the Axis provider does not
				// invoke the service itself.
				if (!rmMessageProcessor.processMessage(rmMessageContext))
				{
					// not send an acknowledgement
					// setting pastpivot to true prevents the default axis message provider from doing anything 
					// setting the response message to null prevents axis from sending a message on our behalf
					msgContext.setPastPivot(true);
					
					if(logger.isFinest()) logger.finest(m_className, m_method, "Response message set to null"); //$NON-NLS-1$
					msgContext.setResponseMessage(null);
				}
				else
				{
					// A true result keeps whatever response the processor placed in the context,
					// so it is sent back.
					msgContext.setPastPivot(true);
				}
				
				if(logger.isFinest()) logger.finest(m_className, m_method, "END Process RM Message"); //$NON-NLS-1$
			}
			catch(AxisFault af)
			{
                // process the fault messages
				FaultProcessor faultProcessor = new FaultProcessor(storageManager,af);
				
				// As with validation faults, a false result suppresses any reply; a true result
				// leaves the response for Axis to send.
				if (!faultProcessor.sendFault(rmMessageContext))
				{
				    msgContext.setPastPivot(true);
				    msgContext.setResponseMessage(null);
				}
			}
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	
	/**
	 * Read on every processMessage call; it stays false, the server-side mode, unless set
	 * beforehand.
	 */
	public void setClient(boolean client)
	{
		this.client = client;
	}
	
	
	/**
	 * Builds addressing headers from the request envelope and compares its action text with every
	 * configured ignorable action. The loop does not stop early, and a missing action always gives
	 * false.
	 */
	private boolean isIgnorableMessage(MessageContext msgContext) throws Exception
	{
		String m_method = "isIgnorableMessage"; //$NON-NLS-1$

		boolean result = false;
		
        AddressingHeaders addrH = new AddressingHeaders(
                msgContext.getRequestMessage()
                .getSOAPEnvelope());
        
        List lst = getIgnorableActions(msgContext);

        if (lst != null && addrH.getAction() != null)
        {
            Iterator ite = lst.iterator();
            
            while (ite.hasNext())
            {
                String str = (String)ite.next();
                
                if (str.equals(addrH.getAction().toString()))
                {
                    result = true;
                }
            }
        }

        if(logger.isFinest()) logger.finest(m_className, m_method, "Action = " + addrH.getAction()); //$NON-NLS-1$
        if(logger.isFinest()) logger.finest(m_className, m_method, "Message ignored = " + result); //$NON-NLS-1$
        
        return result;
    }


	/**
	 * Returns the values of all service options whose key begins with "ignoreAction", e.g.
	 * "ignoreAction1" and "ignoreAction.ack", in the Hashtable's key order. The list is never null
	 * but may be empty, and the caller casts each value to String.
	 */
	private List getIgnorableActions(MessageContext msgContext)
	{
		SOAPService soapService = msgContext.getService();

		Hashtable options = soapService.getOptions();

		Iterator ite = options.keySet().iterator();
		
		List actionList = new ArrayList();

		while (ite.hasNext())
		{
			String key = (String)ite.next();
            
			// A case-sensitive prefix test; keys shorter than the prefix simply fail to match.
			if (key.regionMatches(0, "ignoreAction", 0, "ignoreAction".length())) //$NON-NLS-1$ //$NON-NLS-2$
            {
				actionList.add(options.get(key));
			}
		}
		
		return actionList;
	}


	private CallbackData getCallbackData(RMMessageContext rmMsgContext)
	{
	    CallbackData data = null;
	    
	    try
	    {
	        // Class.forName checks whether the class loads; if it does, that class builds the
	        // data, otherwise the data holds only the message ID, type and sequence ID.
	        Class.forName("filenet.ws.listener.axis.rm.WSRMCallbackData");
	        data = WSRMCallbackData.getIncomingCallbackData(rmMsgContext);
	    }
	    catch(ClassNotFoundException ex)
	    {
	        // WSRMCallbackData not available, build the callback data directly
	        data = new CallbackData();
	        data.setMessageId(rmMsgContext.getMessageID());
	        data.setMessageType(rmMsgContext.getMessageType());
	        data.setSequenceId(rmMsgContext.getSequenceID());
	    }

	    return data;
	}

	
	/**
	 * Takes the envelope from the request message and swallows any failure, so logging never
	 * breaks the caller.
	 */
	public static void displayOperations(String className, String method, MessageContext msgContext)
	{
		try
		{
		    SOAPEnvelope reqEnv = msgContext.getRequestMessage().getSOAPEnvelope();
		    displayOperations(className, method, msgContext, reqEnv);
		}
		catch(Exception ex)
		{
			// ignore
		}
	}
	

	/**
	 * Logs the current operation, then every operation of the service, then the operation matched
	 * by the first body element's QName. Only AxisFault is caught here, and the finally block logs
	 * an exit under the caller's names.
	 */
	public static void displayOperations(String className, String method, MessageContext msgContext, SOAPEnvelope reqEnv)
	{
		try
		{
			OperationDesc operation = msgContext.getOperation();
			if(operation != null)
			{
			    displayOperation(className, method, operation);
			    
				if(logger.isFinest()) logger.finest(className, method, "current operation = " + operation.getName()); //$NON-NLS-1$
			}
			else
			{
				if(logger.isFinest()) logger.finest(className, method, "NO current operation = "); //$NON-NLS-1$
			}
			
			SOAPService service = msgContext.getService();
			ServiceDesc serviceDesc = service.getServiceDescription();
			ArrayList list = serviceDesc.getOperations();

			Iterator ite = list.iterator();
			
			while(ite.hasNext())
			{
				displayOperation(className, method, (OperationDesc)ite.next());
			}

			QName opQName = null;
			Vector bodyElements = reqEnv.getBodyElements();
			// With an empty body there is no element to look up, so only the first two groups are
			// logged.
			if (bodyElements.size() > 0)
			{
				MessageElement element = (MessageElement)bodyElements.get(0);
				if (element != null)
				{
					opQName = new QName(element.getNamespaceURI(), element.getLocalName());
					if(logger.isFinest()) logger.finest(className, method, "opQName namespace = " + opQName.getNamespaceURI());  //$NON-NLS-1$
					if(logger.isFinest()) logger.finest(className, method, "opQName local part = " + opQName.getLocalPart());  //$NON-NLS-1$
					
					// A null result means the service declares no operation for that body element.
					operation = serviceDesc.getOperationByElementQName(opQName);
					if(operation == null)
					{
						if(logger.isFinest()) logger.finest(className, method, "opQName operation = null");  //$NON-NLS-1$	
					}
					else
					{
						   displayOperation(className, method, operation);
					}
				}
			}
		}
		catch (AxisFault ex)
		{
			logger.throwing(className, method, ex);
			ex.printStackTrace();
		}
		finally
		{
			logger.exiting(className, method);
		}
	}
	
	
	/**
	 * A null operation is skipped silently. All three lines are guarded by the finest check, and
	 * an exception from any getter is swallowed, so output can stop partway.
	 */
	public static void displayOperation(String className, String method, OperationDesc operation)
	{
	    if(operation == null)
	    {
	        return;
	    }
	    
	    try
	    {
	        if(logger.isFinest())
	        {
		        logger.finest(className, method, "Operation name = " + operation.getName()); //$NON-NLS-1$
		        logger.finest(className, method, "Operation element QName = " + operation.getElementQName().toString()); //$NON-NLS-1$
		        logger.finest(className, method, "Operation method = " + operation.getMethod().getName()); //$NON-NLS-1$
	        }
	    }
	    catch(Exception ex)
	    {
	        // ignore
	    }
	}
}
