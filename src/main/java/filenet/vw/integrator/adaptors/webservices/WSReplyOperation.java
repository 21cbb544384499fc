package filenet.vw.integrator.adaptors.webservices;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.vw.base.VWXMLWrapper;
import filenet.ws.api.WSDefinition;
import filenet.ws.api.WSOperation;
import filenet.ws.utils.att.IWSAttSession;

import org.w3c.dom.Element;

/**
 * A reply step: sends the reply of the workflow's operation (step attribute "operation" of the port
 * type of the step's partner link) with the step's values to the request that waits for it, and
 * completes the step. The request left its endpoint reference in the field F_WSEndPointReference:
 * the listener's address, where the workflow's WSDL is served too, and the SOAPAction that binds the
 * reply to the waiting request.
 */
public class WSReplyOperation extends WSRequestOperation
{
	public static final String F_WSENDPOINTREFERENCE = "F_WSEndPointReference";

	public WSReplyOperation(VWSession session, IWSAttSession attSession, int wsTimeout, boolean bTrace, String traceFile, long traceFileSize,
		long wsdlCacheTimeout, boolean bValidate, int index)
	{
		super(session, attSession, wsTimeout, bTrace, traceFile, traceFileSize, wsdlCacheTimeout, bValidate, index);
	}

	/**
	 * A failed reply marks the step failed and is passed on.
	 */
	public void reply(VWStepElement se) throws Exception
	{
		process(se, "reply:" + se);
	}

	protected void perform(VWStepElement se) throws Exception
	{
		Object epr = se.getFieldValue(F_WSENDPOINTREFERENCE);
		Element root = (epr == null) ? null : new VWXMLWrapper(epr.toString()).getRootNode();
		String address = VWXMLWrapper.getNodeValue(root, "Address");
		Element props = (root == null) ? null : (Element)root.getElementsByTagName("ReferenceProperties").item(0);
		if (address == null || props == null)
			throw new VWException("vw.integrator.adaptors.webservices.WSReplyOperation.NoEndPointReference",
				"The work object {0} holds no endpoint reference of a request to reply to.", se.getWorkObjectNumber());
		WSDefinition definition = getWSDefinition(address + "?wsdl");
		WSOperation op = getOperation(definition, getPortType(definition, se.getPartnerLink().getPortTypeName()), (String)se.getStepAttribute(STEP_OPERATION));
		if (op.getOutMessage() == null)
			throw new VWException("vw.integrator.adaptors.webservices.WSReplyOperation.OneWay", "The operation {0} has no reply.", op.getName());
		send(address, VWXMLWrapper.getNodeValue(props, "SOAPAction"), buildMessage(op.getOutMessage(), se), false, false, null);
		se.doDispatch();
	}
}
