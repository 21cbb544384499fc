package filenet.ws.listener.axis;

import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.VWDebug;
import filenet.vw.base.logging.Logger;
import filenet.ws.api.WSTemplateBase;
import filenet.ws.listener.axis.rm.WSRMCallbackData;
import filenet.ws.listener.axis.rm.WSRMMsgProvider;
import filenet.ws.listener.axis.rm.WSRMSequenceInfo;
import filenet.ws.listener.axis.rm.WSRMUtils;
import filenet.ws.listener.utils.WSListenerProperties;
import filenet.ws.utils.P8BPMSoapActionURI;
import filenet.ws.utils.WSConstants;
import filenet.ws.utils.WSLogger;
import filenet.ws.utils.WSOperationInfoHelper;

import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.w3c.dom.Element;

public class WSProcessor {
	public static String _get_FILE_DATE() {
		return "$Date:   26 Jun 2007 10:27:28  $";
	}

	public static String _get_FILE_AUTHOR() { return "$Author:   jsmith  $"; }
	
	public static String _get_FILE_REVISION() {
		return "$Revision:   1.37  $";
	}

	// per-request logger taken from the message context
	private WSLogger m_wsLogger = null;

	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis");
	protected static Logger requestLogger = Logger.getLogger("filenet.ws.listener.http.request");
	
	protected static final String m_className = "WSProcessor";
	private static String EOL = System.getProperty("line.separator", "\n");

	// Synchronous operation timeout value
	protected static int SYNC_TIMEOUT = 5 * 60 * 1000;	// 5 minutes
	protected static boolean SYNC_TIMEOUT_SET = false;

	protected static String HOSTNAME = "localhost";

	static {
		// set the hostname
		try {
			// If the lookup fails, HOSTNAME stays "localhost", and sync replies must then name
			// that host.
			HOSTNAME = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Reads the timeout once from the listener properties, in seconds; for example "120" gives
	 * 120000 ms. If the value is missing or unparsable, the 300000 ms default stays and the flag
	 * stays false, so the read is tried again on the next call.
	 */
	private static void getSyncTimeOut(MessageContext msgContext) {
		if (!SYNC_TIMEOUT_SET) {
			try {
				WSListenerProperties props = (WSListenerProperties) msgContext.getProperty("MC.P8BPM.LISTENERPROPERTIES");
				if (props != null) {
					String s = props.getProperty("synchronous.timeout");
					if (s != null) {
						int val = Integer.parseInt(s);
						SYNC_TIMEOUT = (val * 1000);	// ms
						SYNC_TIMEOUT_SET = true;
					}
				}
			}
			catch (Throwable t) {
				// keep the default timeout
			}
		}
	}

	/**
	 * Requests with RM headers use the RM timeout in place of the listener setting.
	 */
	private static int getMessageSyncTimeout(MessageContext msgContext) {
		getSyncTimeOut(msgContext);

		// take a look at the RM headers if there
		if (WSRMUtils.hasRMHeaders(msgContext)) {
			return (int)WSRMUtils.getRMTimeout();
		}
		else {
			return SYNC_TIMEOUT;
		}
	}

	// tags used to wrap the incoming message when wrapping is enabled
	private static final String BWRAPPER = "<XXXXX>";
	private static final String EWRAPPER = "</XXXXX>";

	// map of MessageContexts waiting for synchronous response
	private static Hashtable BlockContexts = new Hashtable();

    // check if we have a synchronous SOAP action to process.  If we do
	// then we must find one of the messages that was waiting and complete
	// gather the XML response in that message for that original caller.
	protected static boolean checkSynchronousSOAPAction(P8BPMSoapActionURI soapActionURI, MessageContext msgContext) throws Exception {
		// create a copy of the soapActionURI for this operation
		// so we can mess with it without harming anyone
		// need a copy to make everything line up while storage
		// and retrieval.  toStringEx gets a simple copy. . .
		// Remove the RM stuff for the lookup.
		String ss = soapActionURI.toStringEx();
		String m_method = "checkSynchronousSOAPAction:" + ss;

		String rmSyncReplyWobNum = null;		
		
		// see if this is an RM reply
		if (soapActionURI.isRM()) {
			rmSyncReplyWobNum = soapActionURI.getRMWobNum();
			if (logger.isFinest()) logger.finest(m_className, m_method, "RM sync reply wobnum = " + rmSyncReplyWobNum);

			// The RM part is cleared from a copy so the lookup key matches the key the waiting
			// request stored in BlockContexts.
			P8BPMSoapActionURI soapActionURINoRM = new P8BPMSoapActionURI(ss);
			soapActionURINoRM.setRM(null);
			ss = soapActionURINoRM.toStringEx();
		}

		boolean res = false;

		try {
			logger.entering(m_className, m_method);

			if (!soapActionURI.isSync()) {
				return res;	// not synchronous operation, return false
			}
			
			// if its not this server, bail!
			if (!soapActionURI.getSyncServerName().equals(HOSTNAME)) {
				throw new VWException("filenet.ws.listener.axis.WSProcessor.syncTimeout", "Wrong server name.");
			}

			// if we have timedout
			long now = new Date().getTime();
			getSyncTimeOut(msgContext);
			// A reply older than the timeout throws the timed-out fault here; it does not return.
			if (now - soapActionURI.getSyncTimestamp() > getMessageSyncTimeout(msgContext)) {
				throwAxisFaultForSyncOpTimedOut(ss, soapActionURI.getWSDLVersion());
			}

			MessageContext prevMsgContext = null;
			if (!BlockContexts.containsKey(ss)) {
				if (requestLogger.isFinest()) requestLogger.finest(m_className, m_method, "Can't find the previously synchonous object!!");
				throwAxisFaultForSyncOrphanedObject(ss, soapActionURI.getWSDLVersion());
				
				return res;
			}

			// we can find it!
			// if this is an RM request then set the wobnum in the callback data so the sequence
			// can be linked to the original request
			res = true;

			synchronized(BlockContexts) {
				// Removing under the map lock lets only one reply claim a waiting context; a
				// second reply with the same key finds nothing and gets the orphaned-object fault.
				prevMsgContext = (MessageContext)BlockContexts.remove(ss);
			}
			if (prevMsgContext == null) {
				throwAxisFaultForSyncOrphanedObject(ss, soapActionURI.getWSDLVersion());
			}

			// see if this is an RM reply
			if (soapActionURI.isRM() && rmSyncReplyWobNum != null) {
				WSRMCallbackData rmCallbackData = (WSRMCallbackData) prevMsgContext.getProperty("MC.P8BPM.RM.CALLBACK.DATA");
				WSRMSequenceInfo seqInfo = null;
				if (rmCallbackData != null) {
					String seqId = rmCallbackData.getSequenceId();
					if (logger.isFinest()) logger.finest(m_className, m_method, "Setting sync reply wobnum, seqId = " + seqId + ", wobNum = " + rmSyncReplyWobNum);
					seqInfo = WSRMSequenceInfo.getSequenceInfoBySeqId(seqId);
					if (seqInfo != null) {
						seqInfo.setWobNum(rmSyncReplyWobNum);
					}
				}
			}


			// if this is a synchronous reply,
			// give the Document from the current SOAP reply
			// message to the object blocked for synchronous operation
			prevMsgContext.setRequestMessage(msgContext.getRequestMessage());

			// the call will be over, return with the correct xml
			// turn off the synchronous op flag
			prevMsgContext.setProperty("MC.P8BPM.ISSYNC", Boolean.FALSE);

			// All we have to do now is release one thread waiting on the message.
			synchronized (prevMsgContext) {
				// release the blocked threads
				if (requestLogger.isFinest()) requestLogger.finest(m_className, m_method, "RELEASED...");
				// The waiting thread is blocked in wait on this same context object, so notify
				// must be called while holding its monitor.
				prevMsgContext.notify();
			}
			
			return res;
		}
		finally {
			if ( logger.isFinest() ) {
				logger.finest( m_className, m_method, "res=" + (new Boolean( res )).toString() );
			}

			logger.exiting(m_className, m_method);
		}
	}
	
	/**
	 * Set per process call only when listener properties are present; otherwise the previous value
	 * is kept.
	 */
	private boolean wrapped = false;
	
	/**
	 * Wraps the message if wrapping is enabled and round-trips it through UTF-8.
	 *
	 * @return The (possibly wrapped) message.
	 */
	private String getMsg(String s) {
		// When wrapping is off, only the UTF-8 round trip is applied; if it fails, the message is
		// returned as built.
		String ret = (!wrapped ? s : BWRAPPER + s + EWRAPPER);
		try {
			byte bUTF8[] = ret.getBytes("UTF-8");
			return new String(bUTF8, "UTF-8");
		}
		catch (Throwable t) {
			logger.throwing( m_className, "getMsg", t );
			return ret;
		}
	}

	
	/**
	 * This method is invoked by Axis to process an incoming SOAP request.
	 *
	 * @param body The body of the incoming SOAP message.
	 * @return Always null.
	 */
	public Element[] process(Element[] body) throws Throwable {
		String m_method = "process";
		
		logger.entering( m_className, m_method );
		
		try {
			if (body != null && body.length > 0 && body[0] != null) {
				m_method = m_method + ": " + body[0].getClass().getName();
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "body className = " + body[0].getClass().getName());
					logger.finest(m_className, m_method, "body = " + WSTemplateBase.elementToString(body[0]));
				}
			}

			MessageContext msgContext = MessageContext.getCurrentContext();
			if ( msgContext == null ) {
				msgContext = WSRMMsgProvider.getMessageContext(body);
			}
			if ( msgContext == null )
			{
				throw new VWException( "fileent.ws.listener.axis.WSProcessor.process.invalidMsgContext",
						"Message Context is invalid." );
			}

			// See if there is a request logger available to us
			m_wsLogger = (WSLogger)msgContext.getProperty("MC.P8BPM.WSLOGGER");
			
			// nothing to do if this message is the trigger to notify a sync casll
			
			Boolean notifySync = (Boolean) msgContext.getProperty( "MC.P8BPM.NOTIFY.WSSYNC" );
			// A message that only triggers a sync notification needs no further handling.
			if ( notifySync != null && notifySync.booleanValue() )
			{
				if ( null != m_wsLogger )
				{
					m_wsLogger.append( "OK" ).eoln();
				}
				return null;
			}

			WSListenerProperties props = (WSListenerProperties)msgContext.getProperty("MC.P8BPM.LISTENERPROPERTIES");
			if (props != null) {
				wrapped = new Boolean(props.getProperty("filenet.ws.wrapped.message", "false")).booleanValue();
			}
			
			P8BPMSoapActionURI soapActionURI = (P8BPMSoapActionURI)msgContext.getProperty("MC.P8BPM.SOAPACTIONURI");

			boolean isReplying = soapActionURI.isReply();

			String replyHeader = (String)msgContext.getProperty("MC.P8BPM.REPLYHEADER");
			String myEndPointReference = getMyEndPointReference((props == null ? "" : props.getProperty("listener.base.url")),
						(String)msgContext.getProperty("MC.P8BPM.CURRENTPATH"),
						(isReplying ? false : true), replyHeader);

			if (isReplying) {
				handleReceiveForReply(msgContext, soapActionURI, myEndPointReference);

				if ( null != m_wsLogger )
				{
					m_wsLogger.append( "OK" ).eoln();
				}

                return null;
				
			}
			else {
				// handle the body of the SOAP document
				handleReceive(msgContext, soapActionURI, myEndPointReference);

				// check if this is a synchronous call, and has blocked waiting for a reply
				// the post handler is needed to build the response.
				Boolean blocked = (Boolean) msgContext.getProperty("MC.P8BPM.ISSYNC");

				// if we are not blocked, nothing has to happen
				if (blocked == null || !blocked.booleanValue()) {
					if ( null != m_wsLogger )
					{
						m_wsLogger.append( "OK" ).eoln();
					}
				    return null;
				}
				
				// otherwise, we must block until the process has been sent
				// from the server
				blockForSynchronousReceive(msgContext, soapActionURI);
				  
				// synchronous operation successfully completed
				return null;
			}
		}
		catch ( Throwable t ) {
			logger.throwing( m_className, m_method, t );
			if ( null != m_wsLogger )
			{
				m_wsLogger.append( "Exception=" + t.getMessage() ).eoln();
			}

			throw t;
		}
		finally {
			logger.exiting( m_className, m_method );

			if (m_wsLogger != null)
			{
				m_wsLogger.println( "WSProcessor Exits" );
			}
		}
	}


	/**
	 * This method creates an end point reference using the supplied
	 * base URL and path, optionally including the reply header.
	 */
	private String getMyEndPointReference(String baseURL, String path, boolean appendReplyHeader, String replyHeader) {
		String ADDRESSING_URI = "http://schemas.xmlsoap.org/ws/2003/03/addressing";

		String endQuote = "\">\n";

		// The path is appended directly after the base URL, with no separator added.
		String myEndPoint = baseURL + path;
		StringBuffer buf = new StringBuffer( "<EndPointReference xmlns=\"" );
		buf.append(ADDRESSING_URI).append(endQuote);
		buf.append("<Address>").append(myEndPoint).append("</Address>");
		if (appendReplyHeader) {
			buf.append("<ReferenceProperties>").append(replyHeader).append("</ReferenceProperties>");
		}
		buf.append("</EndPointReference>");

		String s = buf.toString();

		if (logger.isFinest()) {
			logger.finest(m_className, "getMyEndPointReference", s);
		}

		return s;
	}

	private void CreateLiveWorkObject(VWSession vwSession, String[] fieldNames, Object[] fieldValues, String workflowId) throws VWException {
		String m_method = "CreateLiveWorkObject";

		logger.entering( m_className, m_method );

		if ( null != m_wsLogger )
		{
			m_wsLogger.append( "CreateLiveWorkObject Parameter List:" ).eoln();

			int nFields = (null == fieldNames ? 0 : fieldNames.length);
			for ( int i = 0; i < nFields; ++i )
			{
				m_wsLogger.append( "[" ).append(Integer.toString(i)).append("]").append( "=" ).append( fieldNames[i] ).eoln();
			}

			int nFieldVals = (null == fieldValues ? 0 : fieldValues.length);
			for ( int i = 0; i < nFieldVals; ++i )
			{
				// Values are numbered after the names, so with 8 names the first value is logged
				// as [8].
				m_wsLogger.append( "[" ).append(Integer.toString(nFields + i)).append("]").append( "=" ).append( Logger.asString( fieldValues[i] ) ).eoln();
			}

			m_wsLogger.print( null );
		}

		try {
			if (vwSession == null) {
				throw new VWException("filenet.ws.listener.axis.WSProcessor.noVWSession", "No VW Session available.");
			}

			// Index 4 holds the work class name and index 5 the reply wobnum, matching the
			// fieldNames arrays built by the two handle methods.
			if (fieldNames[4] != null) {
				m_method = m_method +  ": " + fieldNames[4];
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "workclass name = " + fieldNames[4]);
				}
			}

			if (fieldNames[5] != null) {
				// see if this is an RM response
				if (logger.isFinest()) logger.finest(m_className, m_method, "reply wobnum = " + fieldNames[5]);
			}


		    /*-----------------------------------------------------------------
			 *  Call to create a live process.
			 *-----------------------------------------------------------------*/			
			int retryCount = 0;
			int retries = 10;

			StringBuffer buf = null;
			
			do {
				try {
					// Back-off before each retry is 3^retryCount seconds, capped at 60 s: 3 s, 9
					// s, 27 s, then 60 s, or 399 s in total across all 10 attempts.
					if (retryCount != 0) {
						// back off: 3^retryCount seconds, at most one minute
						try{
							long interval = (long)Math.pow(3.0, retryCount)*1000L;
							if(interval > 60000) interval=60000;
							Thread.sleep(interval);
						}
			   	        catch ( InterruptedException iex ) {}
						catch (Exception ex) {
							VWDebug.logException(ex);
						}
					}

					buf = new StringBuffer( "reply wobnum = " + fieldNames[5] );
					buf.append( EOL );
					buf.append(fieldNames[5]).append(", retry ").append(retryCount).append(EOL);

					if (logger.isFinest()) logger.finest(m_className, m_method, buf.toString());

					VWCreateLiveWOResult[] results = vwSession.createLiveWorkObject (fieldNames, fieldValues, workflowId, 92626);
					buf = new StringBuffer();
					
					// An empty result ends the loop without an exception.
					if (results == null || results.length <= 0) {
						buf.append( " - No results returned" );
						if (logger.isFinest()) logger.finest(m_className, m_method, buf.toString());

						break;
					}
					else {
						String resultString = results[0].toString();
						long errnum = results[0].getErrorTuple();

						buf.append(", errnum = ").append(errnum).append(", result =").append(resultString).append("\n");

						if (logger.isFinest()) logger.finest(m_className, m_method, buf.toString());

						// only the "d56d0027" condition is retried
						if (resultString.indexOf("d56d0027") == -1) {
							if (logger.isFinest()) logger.finest(m_className, m_method, "Failed!");
							break;
						}
						if (retryCount >= retries-1) {
							// retry count has been exhausted
							throw new VWException( "filenet.ws.listener.axis.WSProcessor.failedCreateLiveWorkObject", "Faile CreateLiveWorkObject" );
						}
					}
				}
				catch( VWException ex ) {
					String msg = ex.getLocalizedMessage();
					// An exception is rethrown unless it carries the retryable marker and attempts
					// remain; it is always rethrown on the tenth attempt (retryCount 9).
					if (msg.indexOf("d56d0027") == -1 || retryCount >= retries-1) {
						// not retryable, or retry count has been exhausted
						logger.throwing( m_className, m_method, ex );
						throw ex;
					}
				}
				catch ( Exception e )
				{
					VWException vwex = new VWException( "filenet.ws.listener.axis.WSProcessor.failedCreateLiveWorkObject", "Faile CreateLiveWorkObject" );
					vwex.setCause(e);
					throw vwex;
				}
			} while (++retryCount < retries);
		}
		finally {
			logger.exiting(m_className, m_method);
		}
	}
	
	/**
	 * This method handles the pasring and storage of the 'invoke-reply' SOAP
	 * messages.
	 */
	
	private void handleReceiveForReply(MessageContext msgContext, P8BPMSoapActionURI soapActionURI, String myEndPointReference) throws Throwable {
		String m_method = "handleReceiveForReply:" + soapActionURI.toStringEx();

		logger.entering(m_className, m_method);

		try {
			String[] fieldNames = {
				"P8-3.0-1",
				"invoke-reply",
				soapActionURI.getPortType(),
				soapActionURI.getOperation(),
				soapActionURI.getWorkClassName(),
				soapActionURI.getReplyWobNum(),
				soapActionURI.getOnlineId(),
				soapActionURI.getMapId()
			};

			boolean bRMMessage = WSRMUtils.hasRMHeaders(msgContext);

			// extract the SOAP message
			String msg = getMsg((String)msgContext.getProperty("MC.P8BPM.INMSG"));

			String fault = (String)msgContext.getProperty("MC.P8BPM.FAULT");

			// The positions of these values are fixed: doc count, endpoint reference, message,
			// revision, fault, RM flag ("1" or "0"), and then any correlation-set parameters.
			Vector v = new Vector();
			v.add("0");	// no docs
			v.add((myEndPointReference == null ? "" : myEndPointReference));
			v.add((msg == null ? "" : msg));

			// added the process revision.
			v.add(soapActionURI.getWorkClassRevision());

			v.add((fault == null ? "" : fault));
			v.add( bRMMessage ? "1" : "0" );
			
			WSOperationInfoHelper opInfoHelper = (WSOperationInfoHelper) msgContext.getProperty("MC.P8BPM.OPINFO.HELPER");
			if (opInfoHelper != null) {
				String[] corrSets = opInfoHelper.getWSListenerParamsForCreateLiveWorkObject();
				
				if (logger.isFinest()) logger.finest(m_className, m_method, "CorrSet as Strings:" + Logger.asString(corrSets));
				int nCorrSets = (null == corrSets ? 0 : corrSets.length);
				for (int i = 0; i < nCorrSets; ++i) {
			        v.add(corrSets[i]);
				}
			}

			Object[] fieldValues = v.toArray(new Object[0]);
			
			// The workflow id is "~1" followed by the version string.
			String workflowId = "~1" + soapActionURI.getVWVersion().toString();
			
			if (logger.isFinest()) logger.finest(m_className, m_method, "workflowId = " + workflowId);

			CreateLiveWorkObject((VWSession)msgContext.getProperty("MC.P8BPM.VWSESSION"),
							fieldNames,
							fieldValues,
							workflowId);
		}
		catch (Throwable t) {
			logger.throwing(m_className, m_method, t);
			throw t;
		}
		finally {
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * This method handles the pasring and storage of the 'receive' SOAP
	 * messages.
	 */
	private void handleReceive(MessageContext msgContext, P8BPMSoapActionURI soapActionURI, String myEndPointReference) throws Throwable {
		String m_method = "handleReceive:" + soapActionURI.toStringEx();

		logger.entering(m_className, m_method );

		try {
			boolean bRMMessage = WSRMUtils.hasRMHeaders( msgContext );
			
			if (bRMMessage) {
				// get the callback data associated with this request
				WSRMCallbackData rmCallbackData = (WSRMCallbackData) msgContext.getProperty("MC.P8BPM.RM.CALLBACK.DATA");
				WSRMSequenceInfo seqInfo = null;
				if (rmCallbackData != null) {
					String seqId = rmCallbackData.getSequenceId();
					seqInfo = WSRMSequenceInfo.getSequenceInfoBySeqId(seqId);
					if (seqInfo != null) {
						// see if we have got here before
						if (seqInfo.setServicePerformed()) {
							// we have been here, and created the object
							if (logger.isFinest()) logger.finest(m_className, m_method, "This request has already been done. Skip it!");
							return;
						}
					}
				}
			}

			String[] fieldNames = {
				"P8-3.0-1",
				"receive",
				soapActionURI.getPortType(),
				soapActionURI.getOperation(),
				soapActionURI.getWorkClassName(),
				"",	// reply wobnum
				soapActionURI.getOnlineId(),
				soapActionURI.getMapId()
			};

			// extract the SOAP message
			String msg = getMsg((String)msgContext.getProperty("MC.P8BPM.INMSG"));

			// Same value layout as in handleReceiveForReply, with an empty fault slot.
			Vector v = new Vector();
			v.add("0");	// no docs
			v.add(myEndPointReference);
			v.add((msg == null ? "" : msg));

			// added the process revision.
			v.add(soapActionURI.getWorkClassRevision());

			v.add("");	// no fault
			v.add( bRMMessage ? "1" : "0" );

			WSOperationInfoHelper opInfoHelper = (WSOperationInfoHelper) msgContext.getProperty("MC.P8BPM.OPINFO.HELPER");
			if (opInfoHelper != null) {
				String[] corrSets = opInfoHelper.getWSListenerParamsForCreateLiveWorkObject();
				
				if (logger.isFinest()) logger.finest(m_className, m_method, "CorrSet as Strings:" + Logger.asString(corrSets));
				int nCorrSets = (null == corrSets ? 0 : corrSets.length);
				for (int i = 0; i < nCorrSets; ++i) {
			        v.add(corrSets[i]);
				}
			}

			Object[] fieldValues = v.toArray(new Object[0]);
			
			String workflowId = "~1" + soapActionURI.getVWVersion().toString();

			CreateLiveWorkObject((VWSession)msgContext.getProperty("MC.P8BPM.VWSESSION"),
							fieldNames,
							fieldValues,
							workflowId);
		}
		catch (Throwable t) {
			logger.throwing( m_className, m_method, t );
			throw t;
		}
		finally {
			logger.exiting( m_className, m_method );
		}
	}

	/**
	 * Blocks the current request until its synchronous reply arrives or the
	 * timeout expires.
	 */
	private void blockForSynchronousReceive(MessageContext msgContext, P8BPMSoapActionURI soapActionURI) throws Exception {
		// create a copy of the soapActionURI for this operation
		// so we can mess with it without harming anyone
		// need a copy to make everything line up
		String newSOAPActionURI = soapActionURI.toStringEx();
		String m_method = "blockForSynchronousReceive:" + newSOAPActionURI;

		try {
			logger.entering( m_className, m_method );

			if ( null != m_wsLogger )
			{
				m_wsLogger.append( "WSProcessor Synchronous Op Blocking...." ).eoln();
			}
			
			// be sure the message is in the map.
			// other threads may see this message as a waiting synchronous
			// operation. They will lock on the BlockContexts map in order
			// to mess with it
			synchronized (BlockContexts) {
				BlockContexts.put(newSOAPActionURI, msgContext);
			}


			// Now wait until a reply releases this context or the timeout expires.

			boolean timedOut = false;
			try {
				getSyncTimeOut(msgContext);
				synchronized (msgContext) {
					if (requestLogger.isFinest()) requestLogger.finest(m_className, m_method, "... WAITING ...");
					Boolean waitSync = (Boolean) msgContext.getProperty("MC.P8BPM.ISSYNC");
					if (waitSync != null && waitSync.booleanValue()) {
						msgContext.wait(getMessageSyncTimeout(msgContext));
					}
				}
			}
			catch (InterruptedException e) {
				// treated like a wake-up
			}
			

			// wake up:  either timeout, success, or error

			// See if we were freed (success?)
			Boolean stillBlocked = (Boolean) msgContext.getProperty("MC.P8BPM.ISSYNC");
			if (stillBlocked == null || !stillBlocked.booleanValue()) {
				if (requestLogger.isFinest()) requestLogger.finest(m_className, m_method, "... FREE AT LAST ...");

				if ( null != m_wsLogger )
				{
					m_wsLogger.append( "WSProcessor Synchronous Op Released..." ).eoln();
				}
				
				// This is where we must check for the RM job.
				Object obj = msgContext.getProperty("MC.P8BPM.RM.HAS.RESPONSE");
				if ( obj != null && obj instanceof Boolean && (boolean)((Boolean)obj) ) {
					if (logger.isFinest()) logger.finest(m_className, m_method, "Set response message");
					// The request message has already been replaced by the reply's message, so it
					// is sent back as this call's response.
					Message msg = msgContext.getRequestMessage();
					msg.setMessageType(Message.RESPONSE);		
					msgContext.setResponseMessage(msg);	

					WSLogger m_wsLogger = (WSLogger)msgContext.getProperty("MC.P8BPM.WSLOGGER");
					if (null != m_wsLogger) {
						StringBuffer buf = SOAPMessageUtils.exploreMessage(msg);
						m_wsLogger.append( "Response SOAP Message=" ).append( buf ).eoln();

						m_wsLogger.println("PostHandler OK.");
					}
				}
				else {
					// This operation must be handled with a POST-handler
					msgContext.setProperty("MC.P8BPM.POST.REQUIRED", Boolean.TRUE);
				}
				return;
			}
			else {
				// timeout - we have been asleep and nobody has taken us off the queue. down below.
				if (requestLogger.isFinest()) requestLogger.finest(m_className, m_method, "... TIMED OUT! ...");
				timedOut = true;
			}

			// Drop the entry after a timeout so a late reply gets the orphaned-object fault
			// instead of a context that no one waits on.
			synchronized(BlockContexts) {
				if (BlockContexts.containsKey(newSOAPActionURI)) {
					BlockContexts.remove(newSOAPActionURI);
				}
			}
			
			if ( null != m_wsLogger )
			{
				m_wsLogger.println( "WSProcessor Synchronous Op TIMED OUT!" );
			}

			// If we got here we must have timedout waiting (how could we have
			// been released if we did not timeout (since that sets the
			// soapActionURI and frees us from the block above. . .)
			throwAxisFaultForSyncOpTimedOut(newSOAPActionURI, soapActionURI.getWSDLVersion());
		}
		finally {
			logger.exiting(m_className, m_method);
		}
	}
	
	/**
	 * Throw a WSDL Fault version of an AXIS Fault.
	 */
	protected static void throwAxisFaultForSyncOpTimedOut(String desc, int WSDLVersion) throws AxisFault {
		String m_method = "throwAxisFaultForSyncOpTimedOut";
		
		if (logger.isFinest()) logger.finest(m_className, m_method, desc);
		
		// The fault QName depends on the WSDL version of the request. This method always throws.
		QName fault = WSConstants.getWSConstants(WSDLVersion).FAULT_SYNC_OP_TIMED_OUT;
		AxisFault retFault = new AxisFault(fault, desc, null, null);
		retFault.addFaultDetail(fault, desc);

		logger.throwing(m_className, m_method, retFault);		

		throw retFault;
	}


	/**
	 * Builds the fault for a sync reply whose waiting request is not in the map. This method
	 * always throws.
	 */
	protected static void throwAxisFaultForSyncOrphanedObject(String desc, int WSDLVersion) throws AxisFault {
		String m_method = "throwAxisFaultForSyncOrphanedObject";
		logger.finest(m_className, m_method, desc);

		QName fault = WSConstants.getWSConstants(WSDLVersion).FAULT_SYNC_ORPHANED_OBJECT;
		AxisFault retFault = new AxisFault(fault, desc, null, null);
		retFault.addFaultDetail(fault, desc);

		logger.throwing(m_className, m_method, retFault);		

		throw retFault;
	}
}
