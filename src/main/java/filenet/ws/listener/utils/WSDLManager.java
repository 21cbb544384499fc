package filenet.ws.listener.utils;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.logging.Logger;
import filenet.ws.utils.P8BPMSoapActionURI;
import filenet.ws.utils.WSConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The WSDL and workflow XML the listener serves for a workflow, and the UDDI inquiry WSDL.
 * <p>
 * A workflow publishes web services on its inbound partner links (its own port types). Each
 * operation is a step of its maps with the attributes wsAction "receive", partnerLink and
 * operation; the step's parameters are the elements of the operation's request. A step with
 * wsAction "reply" for the same partner link and operation makes it a request-response operation
 * and gives the elements of its response. A receive step may also name, in wsLibrary and
 * wsFolder, where attachments of its messages are stored, and in correlation the elements that
 * correlate its messages. Each operation's SOAPAction (see P8BPMSoapActionURI) routes its messages
 * to the workflow's transfer.
 */
public class WSDLManager
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.utils");
	private static final String m_className = "WSDLManager";

	/** The step attributes of web-service steps. */
	public static final String STEP_WS_ACTION = "wsAction";
	public static final String STEP_PARTNER_LINK = "partnerLink";
	public static final String STEP_OPERATION = "operation";
	public static final String STEP_WS_LIBRARY = "wsLibrary";
	public static final String STEP_WS_FOLDER = "wsFolder";
	public static final String STEP_CORRELATION = "correlation";

	/** Namespace of the annotations that mark attachment and XML parameters. */
	public static final String NS_ANNOTATIONS = "urn:ws-workflow:annotations";

	private static Hashtable s_wsdlCache = new Hashtable();

	public static void ClearCaches()
	{
		s_wsdlCache.clear();
	}

	/**
	 * The WSDL (or with wantWF the workflow XML) of the work class as transferred in the workspace
	 * (-1: the current transfer), from the connection point (null: the default one).
	 */
	public static String genWorkClassWSDLorWF(String workClass, int workspaceId, WSListenerProperties props, boolean wantWF, String cpName)
		throws VWException
	{
		String m_method = "genWorkClassWSDLorWF:" + workClass + "," + workspaceId + "," + wantWF;
		logger.entering(m_className, m_method);
		try
		{
			VWSession session = props.getVWSession(cpName);
			if (wantWF)
				return toXML(session.fetchWorkflowDefinition(Math.max(workspaceId, 0), workClass, false));
			String key = cpName + "\n" + workClass + "\n" + workspaceId;
			String wsdl = (String)s_wsdlCache.get(key);
			if (wsdl == null)
			{
				VWWorkflowSignature sig = session.fetchWorkflowSignature(workClass);
				if (sig == null || !sig.getHasMyPortType())
					throw new VWException("filenet.ws.listener.utils.WSDLManager.noPortType", "The workflow {0} has no transfer with a port type of its own.", workClass);
				if (workspaceId > 0 && workspaceId != sig.getWorkspaceId())
					throw new VWException("filenet.ws.listener.utils.WSDLManager.notCurrent", "Workspace {0} is not the current transfer of the workflow {1}.",
						String.valueOf(workspaceId), workClass);
				// the listener's own connection point needs no /wscp in the path
				boolean bOwnCP = cpName == null || cpName.equals(props.getProperty("listener.connectionpoint"))
					|| (props.getProperty("listener.connectionpoint") == null && cpName.equals(props.getProperty("cm.router")));
				String endpoint = props.getProperty("listener.base.url") + (bOwnCP ? "" : "/wscp" + WSConstants.UTF8Encode(cpName)) + "/wc/"
					+ WSConstants.UTF8Encode(workClass) + (sig.getVersionAgnostic() ? "" : "/" + sig.getWorkspaceId());
				wsdl = genWSDL(session.fetchWorkflowDefinition(sig.getWorkspaceId(), workClass, false), sig, endpoint);
				s_wsdlCache.put(key, wsdl);
			}
			return wsdl;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	private static String toXML(VWWorkflowDefinition workflow) throws VWException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workflow.write(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** One operation of a port type: its receive step and map, and its reply step or null. */
	private static class Operation
	{
		String name;
		VWStepDefinition receive;
		VWStepDefinition reply;
		String mapName;
	}

	/**
	 * The WSDL of the workflow's own port types: document/literal, one element per request and
	 * response, served at the endpoint.
	 */
	public static String genWSDL(VWWorkflowDefinition workflow, VWWorkflowSignature sig, String endpoint) throws VWException
	{
		// the operations of each inbound partner link, by port type
		LinkedHashMap portTypes = new LinkedHashMap();
		VWPartnerLinkDefinition[] links = workflow.getPartnerLinks();
		String tns = null;
		for (int i = 0; i < links.length; i++)
		{
			if (!links[i].getIsInbound())
				continue;
			if (tns == null)
				tns = links[i].getPortTypeNamespace();
			String portType = (links[i].getPortTypeName() == null) ? links[i].getName() : links[i].getPortTypeName();
			LinkedHashMap ops = new LinkedHashMap();
			portTypes.put(portType, ops);
			VWMapDefinition[] maps = workflow.getMaps();
			for (int m = 0; m < maps.length; m++)
			{
				VWMapNode[] steps = maps[m].getSteps();
				for (int s = 0; s < steps.length; s++)
				{
					if (!(steps[s] instanceof VWStepDefinition) || !links[i].getName().equals(steps[s].getAttribute(STEP_PARTNER_LINK)))
						continue;
					String opName = String.valueOf(steps[s].getAttribute(STEP_OPERATION));
					Operation op = (Operation)ops.get(opName);
					if (op == null)
					{
						op = new Operation();
						op.name = opName;
						ops.put(opName, op);
					}
					if ("receive".equals(steps[s].getAttribute(STEP_WS_ACTION)) && op.receive == null)
					{
						op.receive = (VWStepDefinition)steps[s];
						op.mapName = maps[m].getName();
					}
					else if ("reply".equals(steps[s].getAttribute(STEP_WS_ACTION)) && op.reply == null)
						op.reply = (VWStepDefinition)steps[s];
				}
			}
			ops.values().removeIf(o -> ((Operation)o).receive == null);
		}
		if (tns == null || tns.length() == 0)
			tns = "urn:ws-workflow:" + WSConstants.UTF8Encode(workflow.getName());

		StringBuffer types = new StringBuffer();
		StringBuffer globals = new StringBuffer();
		StringBuffer messages = new StringBuffer();
		StringBuffer portTypeXML = new StringBuffer();
		StringBuffer bindings = new StringBuffer();
		StringBuffer ports = new StringBuffer();
		Vector globalNames = new Vector();
		for (java.util.Iterator pt = portTypes.keySet().iterator(); pt.hasNext(); )
		{
			String portType = (String)pt.next();
			portTypeXML.append(" <portType name=\"").append(portType).append("\">\n");
			bindings.append(" <binding name=\"").append(portType).append("Binding\" type=\"tns:").append(portType).append("\">\n")
				.append("  <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n");
			ports.append("  <port name=\"").append(portType).append("Port\" binding=\"tns:").append(portType).append("Binding\">")
				.append("<soap:address location=\"").append(escape(endpoint)).append("\"/></port>\n");
			for (java.util.Iterator o = ((LinkedHashMap)portTypes.get(portType)).values().iterator(); o.hasNext(); )
			{
				Operation op = (Operation)o.next();
				element(types, globals, globalNames, op.name, op.receive.getParameterDefinitions());
				messages.append(" <message name=\"").append(op.name).append("Request\"><part name=\"parameters\" element=\"tns:").append(op.name)
					.append("\"/></message>\n");
				portTypeXML.append("  <operation name=\"").append(op.name).append("\"><input message=\"tns:").append(op.name).append("Request\"/>");
				if (op.reply != null)
				{
					element(types, globals, globalNames, op.name + "Response", op.reply.getParameterDefinitions());
					messages.append(" <message name=\"").append(op.name).append("Response\"><part name=\"parameters\" element=\"tns:").append(op.name)
						.append("Response\"/></message>\n");
					portTypeXML.append("<output message=\"tns:").append(op.name).append("Response\"/>");
				}
				portTypeXML.append("</operation>\n");

				P8BPMSoapActionURI action = new P8BPMSoapActionURI(workflow.getName(), portType, op.name, sig.getVersion(),
					String.valueOf(sig.getWorkspaceId()), String.valueOf(op.receive.getStepId()), op.mapName);
				action.set("sync", (op.reply == null) ? null : "1");
				action.set("lib", (String)op.receive.getAttribute(STEP_WS_LIBRARY));
				action.set("fld", (String)op.receive.getAttribute(STEP_WS_FOLDER));
				action.set("corr", (String)op.receive.getAttribute(STEP_CORRELATION));
				bindings.append("  <operation name=\"").append(op.name).append("\"><soap:operation soapAction=\"").append(escape(action.toStringEx()))
					.append("\"/><input><soap:body use=\"literal\"/></input>")
					.append((op.reply == null) ? "" : "<output><soap:body use=\"literal\"/></output>").append("</operation>\n");
			}
			portTypeXML.append(" </portType>\n");
			bindings.append(" </binding>\n");
		}

		return new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
			.append("<definitions name=\"").append(escape(workflow.getName())).append("\" targetNamespace=\"").append(escape(tns)).append("\"\n")
			.append(" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n")
			.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:wf=\"").append(NS_ANNOTATIONS).append("\" xmlns:tns=\"").append(escape(tns)).append("\">\n")
			.append(" <types>\n  <xsd:schema targetNamespace=\"").append(escape(tns)).append("\" elementFormDefault=\"qualified\">\n")
			.append(types).append(globals).append("  </xsd:schema>\n </types>\n")
			.append(messages).append(portTypeXML).append(bindings)
			.append(" <service name=\"").append(escape(workflow.getName())).append("\">\n").append(ports).append(" </service>\n")
			.append("</definitions>\n").toString();
	}

	/**
	 * Declares the element of a request or response: a sequence of its parameters. Array
	 * parameters refer to a global element of their name, which repeats.
	 */
	private static void element(StringBuffer types, StringBuffer globals, Vector globalNames, String name, VWParameterDefinition[] params)
	{
		types.append("   <xsd:element name=\"").append(name).append("\"><xsd:complexType><xsd:sequence>\n");
		for (int i = 0; params != null && i < params.length; i++)
		{
			StringBuffer decl = new StringBuffer("name=\"").append(params[i].getName()).append("\" type=\"").append(xsdType(params[i].getDataType())).append('"');
			String processType = (params[i].getDataType() == VWFieldType.FIELD_TYPE_ATTACHMENT) ? "attachmentRef"
				: (params[i].getDataType() == VWFieldType.FIELD_TYPE_XML) ? "xmlString" : null;
			StringBuffer e = new StringBuffer("<xsd:element ").append(decl);
			e.append((processType == null) ? "/>" : "><xsd:annotation><xsd:appinfo><wf:processType name=\"" + processType
				+ "\"/></xsd:appinfo></xsd:annotation></xsd:element>");
			if (params[i].getIsArray())
			{
				types.append("    <xsd:element ref=\"tns:").append(params[i].getName()).append("\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n");
				if (!globalNames.contains(params[i].getName()))
				{
					globalNames.add(params[i].getName());
					globals.append("   ").append(e).append('\n');
				}
			}
			else
				types.append("    ").append(e).append('\n');
		}
		types.append("   </xsd:sequence></xsd:complexType></xsd:element>\n");
	}

	private static String xsdType(int fieldType)
	{
		switch (fieldType)
		{
			case VWFieldType.FIELD_TYPE_INT:		return "xsd:int";
			case VWFieldType.FIELD_TYPE_BOOLEAN:	return "xsd:boolean";
			case VWFieldType.FIELD_TYPE_FLOAT:		return "xsd:double";
			case VWFieldType.FIELD_TYPE_TIME:		return "xsd:dateTime";
			default:								return "xsd:string";
		}
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * The UDDI version 2 inquiry WSDL, bound to the endpoint.
	 */
	public static String genUddiV2WSDL(String endpointURL) throws Exception
	{
		InputStream in = WSDLManager.class.getClassLoader().getResourceAsStream("filenet/ws/listener/utils/inquire_v2.wsdl");
		try
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@ENDPOINT@", escape(endpointURL));
		}
		finally
		{
			in.close();
		}
	}
}
