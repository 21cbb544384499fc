package filenet.ws.listener.axis;

import filenet.vw.base.logging.Logger;
import filenet.ws.listener.axis.rm.WSRMUtils;
import filenet.ws.listener.utils.WSListenerProperties;
import filenet.ws.utils.P8BPMSoapActionURI;
import filenet.ws.utils.WSLogger;
import filenet.ws.utils.WSOperationInfoHelper;
import filenet.ws.utils.att.AttachmentHelper;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Element;

/**
 * Request-flow handler of the listener's service: fills the MC.P8BPM.* properties of the message
 * context from the listener's servlet request and the message (its SOAPAction, listener settings,
 * engine session, trace, body, fault, correlation values), and deals with synchronous operations:
 * a request-response request is bound to this listener and the time it came, and a reply bound to
 * a waiting request is handed to it.
 */
public class PreHandler extends org.apache.axis.handlers.BasicHandler
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.axis");
	protected static final String m_className = "PreHandler";

	private static long s_lastSyncTimestamp = 0;

	public void invoke(MessageContext msgContext) throws AxisFault
	{
		String m_method = "invoke";
		logger.entering(m_className, m_method);
		try
		{
			msgContext.setProperty("MC.P8BPM.NOTIFY.WSSYNC", Boolean.FALSE);
			HttpServletRequest req = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			WSListenerProperties props = (req == null) ? null : (WSListenerProperties)req.getAttribute("P8BPM.wsListenerProperties");
			String cpName = (req == null) ? null : (String)req.getAttribute("P8BPM.wsCurrentCPName");
			msgContext.setProperty("MC.P8BPM.LISTENERPROPERTIES", props);
			msgContext.setProperty("MC.P8BPM.CURRENTPATH", (req == null) ? null : req.getAttribute("P8BPM.wsListenerCurrentPath"));
			if (WSRMUtils.isRMSequenceMessage(msgContext))
				return;
			if (props == null)
				throw new AxisFault("The message did not come through the listener: it has no listener settings.");
			if (props.getProperty("listener.base.url") == null)
			{
				// the settings of another connection point are read afresh, without the URL the listener learnt
				props.setProperty("listener.base.url", req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath()
					+ "/P8BPMWSBroker");
			}

			String tracing = props.getProperty("filenet.ws.listener.tracing", System.getProperty("filenet.ws.listener.tracing"));
			String traceFile = props.getProperty("filenet.ws.listener.tracefile", System.getProperty("filenet.ws.listener.tracefile"));
			if ("true".equalsIgnoreCase(tracing) && traceFile != null)
			{
				WSLogger wsLogger = new WSLogger(traceFile);
				wsLogger.append("Request SOAP Message=").append(SOAPMessageUtils.exploreMessage(msgContext.getRequestMessage())).eoln();
				msgContext.setProperty("MC.P8BPM.WSLOGGER", wsLogger);
			}

			P8BPMSoapActionURI soapActionURI = new P8BPMSoapActionURI(msgContext.getSOAPActionURI());
			msgContext.setProperty("MC.P8BPM.SOAPACTIONURI", soapActionURI);
			SOAPEnvelope env = msgContext.getRequestMessage().getSOAPEnvelope();
			msgContext.setProperty("MC.P8BPM.INMSG", AttachmentHelper.bodyToString(env.getBody()));
			Vector bodyElements = env.getBodyElements();
			Element first = bodyElements.isEmpty() ? null : (Element)bodyElements.get(0);
			if (first != null && "Fault".equals(first.getLocalName()) && env.getNamespaceURI().equals(first.getNamespaceURI()))
				msgContext.setProperty("MC.P8BPM.FAULT", msgContext.getProperty("MC.P8BPM.INMSG"));
			msgContext.setProperty("MC.P8BPM.OPINFO.HELPER", new WSOperationInfoHelper(soapActionURI, (Element[])bodyElements.toArray(new Element[0])));
			msgContext.setProperty("MC.P8BPM.VWSESSION", props.getVWSession(cpName));

			if (soapActionURI.isSync())
			{
				// the workflow's reply to a request that waits, whose response its message becomes:
				// its attachments are read in while this request lasts; the HTTP headers this
				// request came with (its length among them) do not go along
				msgContext.getRequestMessage().countAttachments();
				msgContext.getRequestMessage().getMimeHeaders().removeAllHeaders();
				if (WSProcessor.checkSynchronousSOAPAction(soapActionURI, msgContext))
					msgContext.setProperty("MC.P8BPM.NOTIFY.WSSYNC", Boolean.TRUE);
			}
			else if (soapActionURI.isSyncOperation())
			{
				soapActionURI.setSync(WSProcessor.HOSTNAME, nextSyncTimestamp());
				msgContext.setProperty("MC.P8BPM.ISSYNC", Boolean.TRUE);
			}
			// the reply goes back with this SOAPAction
			msgContext.setProperty("MC.P8BPM.REPLYHEADER", "<SOAPAction>" + soapActionURI.toStringEx().replace("&", "&amp;") + "</SOAPAction>");
		}
		catch (AxisFault f)
		{
			throw f;
		}
		catch (Exception e)
		{
			logger.throwing(m_className, m_method, e);
			throw AxisFault.makeFault(e);
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * The time in ms, made unique, that binds a synchronous request.
	 */
	private static synchronized long nextSyncTimestamp()
	{
		s_lastSyncTimestamp = Math.max(System.currentTimeMillis(), s_lastSyncTimestamp + 1);
		return s_lastSyncTimestamp;
	}
}
