package filenet.vw.integrator.adaptors.webservices;

import filenet.vw.api.VWException;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.ws.api.WSDefinition;
import filenet.ws.api.WSOperation;
import filenet.ws.api.WSPortType;
import filenet.ws.utils.P8BPMSoapActionURI;
import filenet.ws.utils.WSConstants;
import filenet.ws.utils.att.IWSAttSession;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;

import org.apache.axis.Message;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReference;
import org.apache.axis.utils.XMLUtils;

/**
 * An invoke step: calls the operation (step attribute "operation") of the port type of the step's
 * partner link, at the SOAP port the partner's WSDL binds it to, with the step's values, writes the
 * values of the response to the step and completes the step. The call goes reliably (WS-Reliable
 * Messaging) when the port's binding carries an RMAssertion policy. The request's WS-Addressing
 * ReplyTo names the listener (its base URL) with the SOAPAction of a reply to this work object's
 * step: a partner that only takes the request (HTTP 202) leaves the step waiting, and posts its
 * response there later; the engine then writes its values and completes the step.
 */
public class WSInvokeOperation extends WSRequestOperation
{
	private String m_listenerBaseURL = null;

	public WSInvokeOperation(VWSession session, IWSAttSession attSession, int wsTimeout, boolean bTrace, String traceFile, long traceFileSize,
		long wsdlCacheTimeout, String listenerBaseURL, boolean bValidate, int index)
	{
		super(session, attSession, wsTimeout, bTrace, traceFile, traceFileSize, wsdlCacheTimeout, bValidate, index);
		m_listenerBaseURL = listenerBaseURL;
	}

	/**
	 * A failed call marks the step failed and is passed on.
	 */
	public void invoke(VWStepElement se) throws Exception
	{
		process(se, "invoke:" + se);
	}

	protected void perform(VWStepElement se) throws Exception
	{
		VWPartnerLinkDefinition link = se.getPartnerLink();
		if (link == null)
			throw new VWException("vw.integrator.adaptors.webservices.WSInvokeOperation.NoPartnerLink", "The step {0} has no partner link.", se.getStepName());
		WSDefinition definition = getWSDefinition(link.getWSDLURL());
		WSPortType portType = getPortType(definition, link.getPortTypeName());
		WSOperation op = getOperation(definition, portType, (String)se.getStepAttribute(STEP_OPERATION));
		Port port = getPort(definition, portType);
		String address = null;
		for (Iterator i = port.getExtensibilityElements().iterator(); i.hasNext(); )
		{
			Object ext = i.next();
			if (ext instanceof SOAPAddress)
				address = ((SOAPAddress)ext).getLocationURI();
		}
		String soapAction = null;
		BindingOperation bop = port.getBinding().getBindingOperation(op.getName(), null, null);
		for (Iterator i = (bop == null) ? null : bop.getExtensibilityElements().iterator(); i != null && i.hasNext(); )
		{
			Object ext = i.next();
			if (ext instanceof SOAPOperation)
				soapAction = ((SOAPOperation)ext).getSoapActionURI();
		}
		boolean bResponse = op.getOutMessage() != null;
		EndpointReference replyTo = null;
		if (bResponse && m_listenerBaseURL != null)
		{
			// the step element names where it waits: the workflow version, map and step id
			P8BPMSoapActionURI reply = new P8BPMSoapActionURI(se.getWorkflowName(), link.getPortTypeName(), op.getName(), (String)se.getFieldValue("F_WorkflowVersion"),
				null, String.valueOf(se.getFieldValue("F_StepId")), (String)se.getFieldValue("F_MapName"));
			reply.set("reply", se.getWorkObjectNumber());
			reply.set("lib", (String)se.getStepAttribute(STEP_WS_LIBRARY));
			reply.set("fld", (String)se.getStepAttribute(STEP_WS_FOLDER));
			replyTo = new EndpointReference(m_listenerBaseURL + "/wc/" + WSConstants.UTF8Encode(se.getWorkflowName()));
			replyTo.addReferenceProperty(new MessageElement(XMLUtils.StringToElement("", "SOAPAction", reply.toStringEx())));
		}
		Message response = send(address, soapAction, buildMessage(op.getInMessage(), se), bResponse, isReliable(port.getBinding()), replyTo);
		if (bResponse && response == null)
		{
			// taken without an answer: the step waits for the response through the listener
			se.setFieldValue(F_WSSTATUS, WSSTATUS_WAITING);
			se.doSave();
			return;
		}
		if (bResponse)
			readResponse(response, op.getOutMessage(), se);
		se.doDispatch();
	}

	/**
	 * The first SOAP port of the WSDL's services whose binding is of the port type.
	 */
	private static Port getPort(WSDefinition definition, WSPortType portType) throws VWException
	{
		for (Iterator s = definition.getDefinition().getServices().values().iterator(); s.hasNext(); )
			for (Iterator p = ((javax.wsdl.Service)s.next()).getPorts().values().iterator(); p.hasNext(); )
			{
				Port port = (Port)p.next();
				Binding binding = port.getBinding();
				if (binding != null && binding.getPortType() != null && portType.getQName().equals(binding.getPortType().getQName()))
					for (Iterator i = port.getExtensibilityElements().iterator(); i.hasNext(); )
						if (i.next() instanceof SOAPAddress)
							return port;
			}
		throw new VWException("vw.integrator.adaptors.webservices.WSInvokeOperation.NoPort", "The WSDL {0} has no SOAP port of the port type {1}.",
			definition.getWSDLURL(), portType.getName());
	}

	/**
	 * Whether the binding's policy holds an RMAssertion.
	 */
	private static boolean isReliable(Binding binding)
	{
		for (Iterator i = binding.getExtensibilityElements().iterator(); i.hasNext(); )
		{
			Object ext = i.next();
			if (ext instanceof UnknownExtensibilityElement)
			{
				org.w3c.dom.Element e = ((UnknownExtensibilityElement)ext).getElement();
				if ("RMAssertion".equals(e.getLocalName()) || e.getElementsByTagNameNS("*", "RMAssertion").getLength() > 0)
					return true;
			}
		}
		return false;
	}
}
