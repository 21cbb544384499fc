/*
 * Generates the WSDL with WSDLManager, writes it to a temporary file and loads it through
 * WSDefinition by file URI. It checks the port type's two operations: the request message with its
 * flattened parameters and bounds, the response template, and a one-way operation with an
 * attachment-reference element. The temporary file is deleted in finally, whatever the result.
 */
package filenet.ws.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;
import filenet.ws.listener.utils.WSDLManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/**
 * The WSDL the listener generates for the sample workflow OrderProcess, read back into the WSDL
 * object model.
 */
public class WSOperationTest
{
	@Test
	public void readsTheGeneratedWSDLsOperationsMessagesPartsTypesAndBounds() throws Exception
	{
		VWWorkflowDefinition workflow = VWWorkflowDefinition.readFromFile("stubs/OrderProcess.pep");
		// The 4 here matches the /4 at the end of the endpoint address passed to genWSDL.
		VWWorkflowSignature sig = new VWWorkflowSignature("OrderProcess", new Date(), 4, new String[] { "OrderLink" }, true, false, "00000000000000AB");
		File wsdl = File.createTempFile("OrderProcess", ".wsdl");
		try
		{
			Files.write(wsdl.toPath(), WSDLManager.genWSDL(workflow, sig, "http://localhost/P8BPMWSBroker/wc/OrderProcess/4").getBytes(StandardCharsets.UTF_8));
			// A null session is passed, and the definition is read from the file URI alone.
			WSDefinition definition = WSDefinition.getWSDefinition(null, wsdl.toURI().toString());
			assertEquals("urn:example:orders", definition.getTargetNameSpace());
			WSPortType portType = definition.getPortType("OrderPort");
			assertEquals(2, portType.getOperations().length);

			WSOperation submit = portType.getOperation("submitOrder");
			assertEquals("submitOrderRequest", submit.getInMessage().getName());
			assertEquals("parameters", submit.getInMessage().getParts()[0].getName());
			// The flat list names each field as operation/field, with its type and occurrence
			// bounds. Since items has minOccurs 0 and an unbounded max, it appears as string[]
			// (0..unbounded).
			WSParam[] in = submit.getFlatInMsgParamList();
			assertEquals("[submitOrder/customer : string (1..1), submitOrder/amount : double (1..1), submitOrder/items : string[] (0..unbounded)]",
				java.util.Arrays.toString(in));
			// The first in-parameter is the wrapper element. Its third child is items, whose
			// element declaration carries the bounds as strings.
			WSElementDecl items = ((WSMember) submit.getInMsgParamList()[0].getChildren()[2]).getElementDecl();
			assertEquals("0", items.getMinOccurs());
			assertEquals("unbounded", items.getMaxOccurs());
			assertTrue(items.isCollectionElement());
			// The template nests the response element inside an element of the same name and puts
			// the placeholder {submitOrderResponse/confirmation} where the value goes.
			assertEquals("<submitOrderResponse><submitOrderResponse xmlns=\"urn:example:orders\"><confirmation>{submitOrderResponse/confirmation}"
				+ "</confirmation></submitOrderResponse></submitOrderResponse>", submit.getExpressionOutMessageTemplate());
			assertEquals("[urn:example:orders]", java.util.Arrays.toString(submit.getInMessageNameSpaces()));

			WSOperation invoice = portType.getOperation("sendInvoice");
			// sendInvoice has no output message, and its XML output template is the empty string,
			// not null.
			assertNull(invoice.getOutMessage());
			assertEquals("", invoice.getXMLOutMessageTemplate());
			WSParam[] invoiceParams = invoice.getInMsgParamList()[0].getChildren();
			// The wrapper's second child is the attachment reference, typed string with at most
			// one occurrence. The first child is not an attachment reference.
			WSElementDecl attachment = ((WSMember) invoiceParams[1]).getElementDecl();
			assertTrue(attachment.isAttachmentReference());
			assertFalse(((WSMember) invoiceParams[0]).getElementDecl().isAttachmentReference());
			assertEquals("1", attachment.getMaxOccurs());
			assertEquals("string", attachment.getType().getName());
		}
		finally
		{
			wsdl.delete();
		}
	}
}
