/*
 * Stand-in for the engine's handling of the web-service messages the listener hands it through
 * createLiveWorkObject (flags 92626). Names: 0 "P8-3.0-1", 1 "receive" or "invoke-reply", 2 port
 * type, 3 operation, 4 work class, 5 work object replied to, 6 step id, 7 map name. Values: 0 count
 * of documents, 1 endpoint reference to reply to, 2 the message (its body elements), 3 revision,
 * 4 fault, 5 "1" if sent reliably, then correlation values. The step (receive, or the invoke a
 * reply answers) names the message's elements by its parameters; each element's text becomes the
 * value of the workflow field of the same name, typed by the parameter (an array parameter takes
 * every element of its name). The endpoint reference of a receive is kept in the field
 * F_WSEndPointReference.
 * An invoke reply completes the invoke step that waits for it, or with a fault marks it failed
 * (F_WsStatus 2); while a session holds the work object, its result (d56d0027) says to try again.
 */
package standin.pe;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWWorkflowDefinition;

public class WSMessages
{
	public static final String SIGNATURE = "P8-3.0-1";
	public static final String ENDPOINT_FIELD = "F_WSEndPointReference";

	static boolean isMessage(String[] names)
	{
		return names != null && names.length >= 8 && SIGNATURE.equals(names[0]);
	}

	static boolean isInvokeReply(String[] names)
	{
		return "invoke-reply".equals(names[1]);
	}

	/** The field values the message gives. */
	static Hashtable fieldsOf(VWWorkflowDefinition workflow, String[] names, Object[] values) throws VWException
	{
		VWMapDefinition map = workflow.getMap(names[7]);
		VWMapNode step = null;
		try
		{
			step = (map == null) ? null : map.getStep(Integer.parseInt(names[6]));
		}
		catch (NumberFormatException e)
		{
			// no such step
		}
		if (!(step instanceof VWStepDefinition) || !String.valueOf(names[3]).equals(step.getAttribute("operation")))
			throw new VWException("standin.pe.WSMessages.NoStep", "The workflow {0} has no step {1} of map {2} for the operation {3}.", workflow.getName(),
				names[6], names[7], names[3]);
		Element msg;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			msg = f.newDocumentBuilder().parse(new ByteArrayInputStream(("<message>" + values[2] + "</message>").getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		}
		catch (Exception e)
		{
			throw new VWException("standin.pe.WSMessages.BadMessage", "The message for {0} is no XML: {1}", names[3], e.toString());
		}
		Hashtable fields = new Hashtable();
		// a reply to an invoke leaves the endpoint reference of the request the work object answers
		if (values[1] != null && String.valueOf(values[1]).length() > 0 && !isInvokeReply(names))
			fields.put(ENDPOINT_FIELD, values[1]);
		VWParameterDefinition[] params = ((VWStepDefinition) step).getParameterDefinitions();
		for (int i = 0; params != null && i < params.length; i++)
		{
			NodeList nodes = msg.getElementsByTagNameNS("*", params[i].getName());
			if (nodes.getLength() == 0)
				continue;
			Object[] array = new Object[nodes.getLength()];
			for (int j = 0; j < array.length; j++)
				array[j] = VWFieldType.fromText(nodes.item(j).getTextContent().trim(), params[i].getDataType());
			fields.put(params[i].getName(), params[i].getIsArray() ? array : array[0]);
		}
		StringBuffer buf = new StringBuffer();
		for (java.util.Iterator i = fields.entrySet().iterator(); i.hasNext(); )
		{
			java.util.Map.Entry e = (java.util.Map.Entry) i.next();
			buf.append(buf.length() == 0 ? "" : ", ").append(e.getKey()).append('=').append(filenet.vw.base.logging.Logger.asString(e.getValue()));
		}
		System.out.println("Stand-in engine: " + names[1] + " " + names[2] + "." + names[3] + " for " + workflow.getName() + ": {" + buf + "}");
		return fields;
	}
}
