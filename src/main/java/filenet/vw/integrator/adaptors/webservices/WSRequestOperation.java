package filenet.vw.integrator.adaptors.webservices;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.ws.api.WSDefinition;
import filenet.ws.api.WSElementDecl;
import filenet.ws.api.WSMember;
import filenet.ws.api.WSMessage;
import filenet.ws.api.WSOperation;
import filenet.ws.api.WSParam;
import filenet.ws.api.WSPart;
import filenet.ws.api.WSPortType;
import filenet.ws.utils.WSLogger;
import filenet.ws.utils.att.AttachmentHelper;
import filenet.ws.utils.att.IWSAttSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.axis.Message;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.addressing.AddressingHeaders;
import org.apache.axis.message.addressing.EndpointReference;
import org.apache.axis.utils.XMLUtils;
import org.apache.sandesha.SandeshaContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The base of the adaptor's web-service operations on a step element: the WSDL of the service
 * (read once and kept for the cache timeout), the message of a WSDL operation built from the
 * step's parameter values, sending it over HTTP or HTTPS (through the socket factory WSJSSE
 * installed in Axis), reliably where asked, the values of a response written to the step's
 * parameters, the trace of each exchange, and a failed step marked so that it is not taken up
 * again. Message elements that are attachment references go as MIME parts holding the referenced
 * documents; the attachments of a response are stored in the library (and folder) the step's
 * attributes wsLibrary (and wsFolder) name.
 */
public abstract class WSRequestOperation
{
	protected static Logger logger = Logger.getLogger("filenet.vw.ComponentIntegrator.WebServices");
	private static final String m_className = "WSRequestOperation";

	/**
	 * The step's web-service status: 0 while the step waits to be processed, 1 while an invoke waits
	 * for the response the partner sends later, 2 once it failed.
	 */
	public static final String F_WSSTATUS = "F_WsStatus";
	public static final Integer WSSTATUS_WAITING = Integer.valueOf(1);
	public static final Integer WSSTATUS_FAILED = Integer.valueOf(2);
	/** The step attributes naming the step's WSDL operation, and where attachments are stored. */
	public static final String STEP_OPERATION = "operation";
	public static final String STEP_WS_LIBRARY = "wsLibrary";
	public static final String STEP_WS_FOLDER = "wsFolder";

	private static final String SOAP_ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
	private static final String SOAP_END = "</soapenv:Body></soapenv:Envelope>";

	/** WSDL definitions by URL, each with the time it was read. */
	private static Hashtable s_wsdlCache = new Hashtable();

	protected VWSession m_session = null;
	protected IWSAttSession m_attSession = null;
	protected int m_wsTimeout = 0;
	protected boolean m_bTrace = false;
	protected String m_traceFile = null;
	protected long m_traceFileSize = 0;
	protected long m_wsdlCacheTimeout = 0;
	protected boolean m_bValidate = false;
	protected int m_index = 0;
	private WSLogger m_trace = null;
	/** The MIME parts the message built last refers to. */
	private Vector m_attachments = new Vector();

	protected WSRequestOperation(VWSession session, IWSAttSession attSession, int wsTimeout, boolean bTrace, String traceFile, long traceFileSize,
		long wsdlCacheTimeout, boolean bValidate, int index)
	{
		m_session = session;
		m_attSession = attSession;
		m_wsTimeout = wsTimeout;
		m_bTrace = bTrace;
		m_traceFile = traceFile;
		m_traceFileSize = traceFileSize;
		m_wsdlCacheTimeout = wsdlCacheTimeout;
		m_bValidate = bValidate;
		m_index = index;
	}

	public static void ClearWSDLCache()
	{
		s_wsdlCache.clear();
	}

	/**
	 * The WSDL at the URL, read again once the cache timeout passed.
	 */
	protected WSDefinition getWSDefinition(String wsdlURL) throws Exception
	{
		Object[] entry = (Object[])s_wsdlCache.get(wsdlURL);
		if (entry == null || System.currentTimeMillis() - ((Long)entry[1]).longValue() > m_wsdlCacheTimeout)
		{
			entry = new Object[] { WSDefinition.getWSDefinition(m_session, wsdlURL), Long.valueOf(System.currentTimeMillis()) };
			s_wsdlCache.put(wsdlURL, entry);
		}
		return (WSDefinition)entry[0];
	}

	protected static WSPortType getPortType(WSDefinition definition, String portType) throws VWException
	{
		WSPortType pt = definition.getPortType(portType);
		if (pt == null)
			throw new VWException("vw.integrator.adaptors.webservices.WSRequestOperation.NoPortType", "The WSDL {0} has no port type {1}.",
				definition.getWSDLURL(), portType);
		return pt;
	}

	protected static WSOperation getOperation(WSDefinition definition, WSPortType portType, String operation) throws VWException
	{
		WSOperation op = portType.getOperation(operation);
		if (op == null)
			throw new VWException("vw.integrator.adaptors.webservices.WSRequestOperation.NoOperation", "The port type {0} of the WSDL {1} has no operation {2}.",
				portType.getName(), definition.getWSDLURL(), operation);
		return op;
	}

	/**
	 * The body of a message: its parts as the WSDL gives them, each value that of the step's
	 * parameter of the same name (an array repeats the element for each of its values); values
	 * the step has none for are left out.
	 */
	protected String buildMessage(WSMessage message, VWStepElement se) throws Exception
	{
		Element root = XMLUtils.newDocument(new InputSource(new StringReader(message.getExpressionMessageTemplate()))).getDocumentElement();
		fill(root, se.getParameters());
		attach(root, message.getParamList());
		StringBuffer body = new StringBuffer();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				body.append(XMLUtils.ElementToString((Element)n));
		return body.toString();
	}

	private static void fill(Element e, VWParameterDefinition[] params)
	{
		Vector children = new Vector();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.add(n);
		for (int i = 0; i < children.size(); i++)
			fill((Element)children.get(i), params);
		if (!children.isEmpty() || e.getParentNode().getNodeType() != Node.ELEMENT_NODE)
			return;
		Object value = null;
		for (int i = 0; i < params.length; i++)
			if (params[i].getName().equals(e.getLocalName()))
				value = params[i].getValue();
		Object[] values = (value instanceof Object[]) ? (Object[])value : (value == null) ? new Object[0] : new Object[] { value };
		for (int i = 0; i < values.length; i++)
		{
			Element copy = (Element)e.cloneNode(false);
			copy.setTextContent(toText(values[i]));
			e.getParentNode().insertBefore(copy, e);
		}
		e.getParentNode().removeChild(e);
	}

	/**
	 * Each element of an attachment-reference member refers (href="cid:...") to a MIME part that
	 * holds the document its value names, read through the attachment session.
	 */
	private void attach(Element root, WSParam[] members) throws Exception
	{
		for (int i = 0; i < members.length; i++)
		{
			WSElementDecl decl = ((WSMember)members[i]).getElementDecl();
			NodeList nodes = root.getElementsByTagNameNS("*", members[i].getName());
			for (int j = 0; decl != null && decl.isAttachmentReference() && j < nodes.getLength(); j++)
			{
				AttachmentPart part = new AttachmentPart();
				part.setContent(new ByteArrayInputStream(m_attSession.getAttachment(nodes.item(j).getTextContent())), "application/octet-stream");
				m_attachments.add(part);
				nodes.item(j).setTextContent(null);
				((Element)nodes.item(j)).setAttribute("href", part.getContentIdRef());
			}
			attach(root, members[i].getChildren());
		}
	}

	private static String toText(Object value)
	{
		return (value instanceof Date) ? ((Date)value).toInstant().toString() : String.valueOf(value);
	}

	/**
	 * Writes a response to the step: each element, at any depth, named like a parameter of the step
	 * gives that parameter its value (every such element, for an array); an element referring to an
	 * attachment gives the reference of the document it was stored as. With validation on, the
	 * response must hold the elements of the WSDL's message.
	 */
	protected void readResponse(Message response, WSMessage message, VWStepElement se) throws Exception
	{
		String library = (String)se.getStepAttribute(STEP_WS_LIBRARY);
		if (response.countAttachments() > 0 && m_attSession != null && library != null)
			response = new Message(SOAP_ENVELOPE + AttachmentHelper.storeAttachments(response, m_attSession.getSaver(library, (String)se.getStepAttribute(STEP_WS_FOLDER)),
				new VWString("vw.integrator.adaptors.webservices.WSRequestOperation.WSReply", "WS Reply") + " " + se.getPartnerLink().getPortTypeName() + " "
				+ se.getStepAttribute(STEP_OPERATION), m_trace) + SOAP_END);
		Vector body = response.getSOAPEnvelope().getBodyElements();
		if (m_bValidate)
		{
			WSPart[] parts = message.getParts();
			for (int i = 0; parts != null && i < parts.length; i++)
				if (parts[i] != null && parts[i].isElement() && !hasElement(body, parts[i].getQName()))
					throw new VWException("vw.integrator.adaptors.webservices.WSRequestOperation.InvalidResponse", "The response holds no {0} as the message {1} requires.",
						parts[i].getQName(), message.getName());
		}
		VWParameterDefinition[] params = se.getParameters();
		for (int p = 0; p < params.length; p++)
		{
			Vector values = new Vector();
			for (int i = 0; i < body.size(); i++)
			{
				NodeList nodes = ((SOAPBodyElement)body.get(i)).getAsDOM().getElementsByTagNameNS("*", params[p].getName());
				for (int j = 0; j < nodes.getLength(); j++)
					values.add(VWFieldType.fromText(nodes.item(j).getTextContent().trim(), params[p].getDataType()));
			}
			if (!values.isEmpty())
				se.setParameterValue(params[p].getName(), params[p].getIsArray() ? values.toArray() : values.get(0));
		}
	}

	private static boolean hasElement(Vector body, javax.xml.namespace.QName name)
	{
		for (int i = 0; i < body.size(); i++)
			if (((SOAPBodyElement)body.get(i)).getQName().equals(name))
				return true;
		return false;
	}

	/**
	 * Sends the body, with the MIME parts it refers to, to the endpoint with the SOAPAction, reliably
	 * if asked, and returns the response (null for none, as when the endpoint only took the
	 * request). replyTo, if given, is where a response may be sent later.
	 */
	protected Message send(String endpoint, String soapAction, String body, boolean bResponse, boolean bReliable, EndpointReference replyTo) throws Exception
	{
		String m_method = "send:" + endpoint;
		logger.entering(m_className, m_method);
		try
		{
			Call call = (Call)new Service().createCall();
			call.setTargetEndpointAddress(new URL(endpoint));
			call.setUseSOAPAction(true);
			call.setSOAPActionURI((soapAction == null) ? "" : soapAction);
			call.setTimeout(Integer.valueOf(m_wsTimeout));
			trace("Request to " + endpoint + ", SOAPAction " + soapAction + (bReliable ? ", sent reliably" : "") + ":", body);
			Message request = new Message(SOAP_ENVELOPE + body + SOAP_END);
			for (int i = 0; i < m_attachments.size(); i++)
				request.addAttachmentPart((AttachmentPart)m_attachments.get(i));
			if (replyTo != null)
			{
				AddressingHeaders headers = new AddressingHeaders();
				headers.setReplyTo(replyTo);
				headers.toEnvelope(request.getSOAPEnvelope());
			}
			SOAPEnvelope response = bReliable ? SandeshaContext.invoke(call, request, bResponse) : call.invoke(request);
			trace("Response:", (response == null) ? null : response.getAsString());
			return (response == null) ? null : bReliable ? new Message(response) : call.getResponseMessage();
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Performs the operation on the step, with its trace; a failure marks the step failed and is
	 * passed on.
	 */
	protected void process(VWStepElement se, String m_method) throws Exception
	{
		logger.entering(m_className, m_method);
		try
		{
			perform(se);
		}
		catch (Exception e)
		{
			fail(se, e);
		}
		finally
		{
			flushTrace();
			logger.exiting(m_className, m_method);
		}
	}

	protected abstract void perform(VWStepElement se) throws Exception;

	/**
	 * Marks the step failed, so that the adaptor's query no longer finds it, and passes the failure on.
	 */
	private void fail(VWStepElement se, Exception e) throws Exception
	{
		trace("Failed: " + VWException.DescribeThrowableAndItsCause(e), null);
		try
		{
			se.setFieldValue(F_WSSTATUS, WSSTATUS_FAILED);
			se.doSave();
		}
		catch (VWException ve)
		{
			logger.throwing(m_className, "fail", ve);
		}
		throw e;
	}

	/**
	 * Adds to the trace of this operation, when tracing is on and a trace file is named; a trace
	 * file grown past its size is moved aside (to the same name with .bak) first.
	 */
	protected void trace(String what, String xml)
	{
		if (!m_bTrace || m_traceFile == null)
			return;
		if (m_trace == null)
		{
			File f = new File(m_traceFile);
			if (m_traceFileSize > 0 && f.length() > m_traceFileSize)
			{
				File bak = new File(m_traceFile + ".bak");
				bak.delete();
				f.renameTo(bak);
			}
			m_trace = new WSLogger(m_traceFile);
		}
		m_trace.append("adaptor " + m_index + ": " + what).eoln();
		if (xml != null)
			m_trace.append(xml).eoln();
	}

	private void flushTrace()
	{
		if (m_trace != null)
			m_trace.print(null);
	}
}
