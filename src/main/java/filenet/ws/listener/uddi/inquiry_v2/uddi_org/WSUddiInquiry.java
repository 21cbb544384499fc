/*
 * Answers a UDDI v2 inquiry by building, per request, the connection point's discovery document
 * from the engine session and listener base URL, then parsing it and assembling the reply from its
 * businessEntity and businessService elements. The first body element names the operation, and an
 * unknown operation or key becomes a SOAP Client fault. Reply elements are created in the parsed
 * document, so nodes cloned from it can be appended.
 */
package filenet.ws.listener.uddi.inquiry_v2.uddi_org;

import filenet.vw.base.logging.Logger;
import filenet.ws.listener.utils.WSListenerProperties;

import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The listener's UDDI version 2 inquiry service (Axis message service P8BPMUDDIInquiry, which
 * [/wscp<CP>]/uddiv2/inquire is forwarded to): find_business, get_businessDetail, find_service and
 * get_serviceDetail answered from the connection point's business entity that WSUddiManager gives.
 * Names match from their start, whatever the case; an unknown key is a dispositionReport fault.
 */
public class WSUddiInquiry
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.uddi");
	private static final String m_className = "WSUddiInquiry";
	private static final String UDDI_NS = "urn:uddi-org:api_v2";

	public Element[] inquire(Element[] request) throws Exception
	{
		// Only the first body element is read; its local name picks the operation and also tags
		// the log entries.
		String op = request[0].getLocalName();
		String m_method = "inquire:" + op;
		logger.entering(m_className, m_method);
		try
		{
			// This relies on a servlet request in the current message context, which carries the
			// listener settings and the connection point name.
			HttpServletRequest req = (HttpServletRequest) MessageContext.getCurrentContext().getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			WSListenerProperties props = (WSListenerProperties) req.getAttribute("P8BPM.wsListenerProperties");
			String detail = WSUddiManager.uddiDiscovery(props.getVWSession((String) req.getAttribute("P8BPM.wsCurrentCPName")),
				props.getProperty("listener.base.url"), "");
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// The text is parsed namespace-aware so the lookups by UDDI_NS below can find its
			// elements.
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(detail)));
			NodeList businesses = doc.getElementsByTagNameNS(UDDI_NS, "businessEntity");
			NodeList services = doc.getElementsByTagNameNS(UDDI_NS, "businessService");
			Element answer = null;
			if (op.equals("find_business"))
			{
				// The answer holds at most one businessInfo, for the first businessEntity, and
				// only if its name matches; its serviceInfos then list every service, whatever the
				// request's names.
				answer = list(doc, "businessList", "businessInfos");
				if (matches(request[0], (Element) businesses.item(0)))
				{
					Element info = (Element) answer.getFirstChild().appendChild(info((Element) businesses.item(0), "businessInfo"));
					Element serviceInfos = (Element) info.appendChild(doc.createElementNS(UDDI_NS, "serviceInfos"));
					for (int i = 0; i < services.getLength(); i++)
						serviceInfos.appendChild(info((Element) services.item(i), "serviceInfo"));
				}
			}
			else if (op.equals("find_service"))
			{
				// A given businessKey is only checked: an unknown key throws E_invalidKeyPassed,
				// and a known one does not narrow the services listed.
				if (request[0].hasAttribute("businessKey"))
					find(doc, businesses, "businessKey", request[0].getAttribute("businessKey"));
				answer = list(doc, "serviceList", "serviceInfos");
				for (int i = 0; i < services.getLength(); i++)
					if (matches(request[0], (Element) services.item(i)))
						answer.getFirstChild().appendChild(info((Element) services.item(i), "serviceInfo"));
			}
			else if (op.equals("get_businessDetail") || op.equals("get_serviceDetail"))
			{
				boolean bService = op.equals("get_serviceDetail");
				String keyName = bService ? "serviceKey" : "businessKey";
				// get_businessDetail returns the whole discovery root once every requested key is
				// found; get_serviceDetail collects a deep copy per key in request order, so a key
				// asked twice appears twice.
				answer = bService ? list(doc, "serviceDetail", null) : doc.getDocumentElement();
				NodeList keys = request[0].getElementsByTagNameNS(UDDI_NS, keyName);
				for (int i = 0; i < keys.getLength(); i++)
				{
					Element found = find(doc, bService ? services : businesses, keyName, keys.item(i).getTextContent().trim());
					if (bService)
						answer.appendChild(found.cloneNode(true));
				}
			}
			else
				throw fault(doc, 10050, "E_unsupported", op + " is not supported.");
			return new Element[] { answer };
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * A list answer (its entries in the element named entries, when given) of the same operator.
	 */
	private static Element list(Document doc, String name, String entries)
	{
		Element list = doc.createElementNS(UDDI_NS, name);
		list.setAttribute("generic", "2.0");
		// The operator is copied from the discovery root, so every answer names the same operator.
		list.setAttribute("operator", doc.getDocumentElement().getAttribute("operator"));
		if (entries != null)
			list.appendChild(doc.createElementNS(UDDI_NS, entries));
		return list;
	}

	/**
	 * True when the item's name starts with one of the names the request gives, or it gives none.
	 */
	private static boolean matches(Element request, Element item)
	{
		// For example, an item named Order Service matches a request name "order", because both
		// sides are lowercased, but not "service", because only prefixes count.
		String name = item.getElementsByTagNameNS(UDDI_NS, "name").item(0).getTextContent().toLowerCase();
		NodeList names = request.getElementsByTagNameNS(UDDI_NS, "name");
		for (int i = 0; i < names.getLength(); i++)
			if (name.startsWith(names.item(i).getTextContent().trim().toLowerCase()))
				return true;
		// With no names in the request, every item matches; with names given, reaching this point
		// means none of them was a prefix.
		return names.getLength() == 0;
	}

	/**
	 * The businessInfo or serviceInfo of a business entity or service: its keys and name.
	 */
	private static Element info(Element item, String name)
	{
		Element info = item.getOwnerDocument().createElementNS(UDDI_NS, name);
		// serviceKey is copied only from services; businessKey is always set, and it is empty when
		// the item has none.
		if (item.hasAttribute("serviceKey"))
			info.setAttribute("serviceKey", item.getAttribute("serviceKey"));
		info.setAttribute("businessKey", item.getAttribute("businessKey"));
		info.appendChild(item.getElementsByTagNameNS(UDDI_NS, "name").item(0).cloneNode(true));
		return info;
	}

	/**
	 * The item whose key attribute is the key.
	 */
	private static Element find(Document doc, NodeList items, String keyName, String key) throws AxisFault
	{
		// Keys compare without regard to case, and the first equal key wins.
		for (int i = 0; i < items.getLength(); i++)
			if (((Element) items.item(i)).getAttribute(keyName).equalsIgnoreCase(key))
				return (Element) items.item(i);
		throw fault(doc, 10210, "E_invalidKeyPassed", "No " + keyName + " " + key + " is known here.");
	}

	/**
	 * The UDDI error answer: a client fault whose detail is a dispositionReport.
	 */
	private static AxisFault fault(Document doc, int errno, String code, String text)
	{
		Element report = doc.createElementNS(UDDI_NS, "dispositionReport");
		report.setAttribute("generic", "2.0");
		Element result = (Element) report.appendChild(doc.createElementNS(UDDI_NS, "result"));
		result.setAttribute("errno", String.valueOf(errno));
		Element errInfo = (Element) result.appendChild(doc.createElementNS(UDDI_NS, "errInfo"));
		errInfo.setAttribute("errCode", code);
		errInfo.setTextContent(text);
		// The dispositionReport becomes the fault detail, and the Client code in the SOAP 1.1
		// envelope namespace marks the request itself as the cause.
		return new AxisFault(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Client"), "Client Error", null, new Element[] { report });
	}
}
