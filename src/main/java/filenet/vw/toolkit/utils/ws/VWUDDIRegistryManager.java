/*
 * Talks to a UDDI version 2 registry by posting hand-built XML messages in SOAP envelopes through
 * call, which returns the answer element or throws the registry's fault text. Each public run
 * first gets an auth token from the publish URL and looks the region's business up by its first
 * name through find_business at the inquiry URL. It then sends save_business, save_service or
 * delete_business, and discards the token at the end. findBusiness returns a table that maps "" to
 * the business key and each service name to its key, and the service and delete runs read that
 * table. Progress goes to the listeners through fire with a step count, and a run's exceptions are
 * caught and reported through failed.
 */
package filenet.vw.toolkit.utils.ws;

import filenet.vw.api.VWException;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.ws.base.IVWUDDIEventListener;
import filenet.vw.toolkit.utils.ws.base.VWUDDIBusinessItem;
import filenet.vw.toolkit.utils.ws.base.VWUDDIEvent;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;

import java.awt.Frame;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Publishes the region's business entity and its web-service workflows to a UDDI registry, and
 * deletes the business, through the registry's UDDI version 2 publish API over SOAP. The business
 * is found in the registry by its name through the inquiry API. Each run reports its steps to
 * the publish listeners (see VWUDDIEvent) and always ends with an end event.
 */
public class VWUDDIRegistryManager
{
	protected static Logger logger = Logger.getLogger("filenet.vw.toolkit.utils.ws");
	private static final String m_className = "VWUDDIRegistryManager";
	/**
	 * Every element looked up in an answer is matched in this namespace, and call makes it the
	 * default namespace of each request.
	 */
	private static final String UDDI_NS = "urn:uddi-org:api_v2";

	private VWUDDIRegistryList m_registryList = null;
	/**
	 * Listeners are added without a duplicate check, so one added twice is told twice, and remove
	 * drops a single registration.
	 */
	private Vector m_listeners = new Vector();
	/**
	 * Only publishService reads this, before each workflow, and nothing here resets it, so the
	 * flag stays set for later runs until a caller clears it.
	 */
	private boolean m_bCanceled = false;

	public VWUDDIRegistryManager(VWUDDIRegistryList registryList)
	{
		m_registryList = registryList;
	}

	public void addPublishListener(IVWUDDIEventListener listener)
	{
		m_listeners.add(listener);
	}

	public void removePublishListener(IVWUDDIEventListener listener)
	{
		m_listeners.remove(listener);
	}

	/**
	 * A canceled run stops before its next workflow and ends as interrupted.
	 */
	public void setPublishCanceled(boolean bCanceled)
	{
		m_bCanceled = bCanceled;
	}

	/**
	 * Saves the region's business entity in the registry, as a new business or over the one of
	 * the same name, and keeps the key the registry gives it in the entity. Returns the business,
	 * or null when publishing failed.
	 */
	public VWUDDIBusinessItem publishBusiness(Frame parent, VWUDDIRegistryItem registry) throws Exception
	{
		// These are read before the try so that the events of a failed run still carry the
		// business name.
		BusinessEntity entity = m_registryList.getRegionBusinessEntity();
		String name = getBusinessName();
		logger.entering(m_className, "publishBusiness");
		try
		{
			fire(name, VWUDDIEvent.ITEM_STARTED, 0, null, 0);
			// This is checked after the started event, so a disabled entity is reported as a
			// failed item.
			if (!m_registryList.getEnableRegionBusinessEntity())
				throw new VWException("filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager.notEnabled", "The region business entity is not enabled.");
			String authInfo = getAuthToken(registry);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 1);
			Hashtable business = findBusiness(registry, name);
			// An empty key asks the registry to create a new business, while a found key makes
			// save_business replace that business.
			String key = (business == null) ? "" : (String) business.get("");
			StringBuffer xml = new StringBuffer("<businessEntity businessKey=\"").append(escape(key)).append("\"")
				.append(attribute("operator", entity.getOperator())).append(attribute("authorizedName", entity.getAuthorizedName())).append(">");
			for (int i = 0; i < entity.getNameVector().size(); i++)
				xml.append(element("name", ((Name) entity.getNameVector().elementAt(i)).getValue()));
			for (int i = 0; i < entity.getDescriptionVector().size(); i++)
				xml.append(element("description", ((Description) entity.getDescriptionVector().elementAt(i)).getValue()));
			Vector contacts = entity.getContacts().getContactVector();
			if (contacts.size() > 0)
			{
				xml.append("<contacts>");
				for (int i = 0; i < contacts.size(); i++)
				{
					Contact contact = (Contact) contacts.elementAt(i);
					xml.append("<contact>").append(element("personName", contact.getPersonNameValue())).append(element("phone", contact.getPhone()))
						.append(element("email", contact.getEmail())).append("</contact>");
				}
				xml.append("</contacts>");
			}
			// More than one entry means the found business has services besides its own key. Their
			// current definitions are copied from get_businessDetail into the saved entity so that
			// saving it keeps them.
			if (business != null && business.size() > 1)
			{
				Node services = call(registry.getInquiryURL(), "get_businessDetail", null, element("businessKey", key)).getElementsByTagNameNS(UDDI_NS, "businessServices").item(0);
				if (services != null)
					xml.append(serialize(services));
			}
			Element detail = call(registry.getPublishURL(), "save_business", authInfo, xml.append("</businessEntity>").toString());
			// The key the registry gave comes back in its answer, which is the only place to learn
			// the key of a new business.
			key = ((Element) detail.getElementsByTagNameNS(UDDI_NS, "businessEntity").item(0)).getAttribute("businessKey");
			entity.setBusinessKey(key);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 2);
			call(registry.getPublishURL(), "discard_authToken", authInfo, "");
			// Reference counts run from 0 to 3 over this run's steps: started, token, saved, done.
			fire(name, VWUDDIEvent.ITEM_DONE, 1, key, 3);
			fire(null, VWUDDIEvent.END, 4, null, 3);
			return new VWUDDIBusinessItem(key, name);
		}
		catch (Exception ex)
		{
			failed(name, VWUDDIEvent.ITEM_DONE, ex, 3);
			return null;
		}
		finally
		{
			logger.exiting(m_className, "publishBusiness");
		}
	}

	/**
	 * Saves each workflow as a service of the region's business, already published in the
	 * registry: a new service, or over the business's service of the same name. A workflow that
	 * fails is reported and the next one is published.
	 */
	public void publishService(Frame parent, VWUDDIRegistryItem registry, VWWSWorkflow[] workflows) throws Exception
	{
		logger.entering(m_className, "publishService");
		int nErrors = 0;
		try
		{
			String authInfo = getAuthToken(registry);
			fire(null, VWUDDIEvent.PROGRESS, 0, null, 0);
			Hashtable business = findBusiness(registry, getBusinessName());
			if (business == null)
				throw new VWException("filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager.businessNotPublished",
					"The business {0} is not published in the registry {1}.", getBusinessName(), registry.getName());
			for (int i = 0; i < workflows.length; i++)
			{
				// Checked before each workflow, so the one being sent finishes. The end event
				// carries the count reached, for example 3 when canceled before the third workflow
				// (i = 2).
				if (m_bCanceled)
				{
					fire(null, VWUDDIEvent.END, 3, null, i + 1);
					return;
				}
				String name = workflows[i].getName();
				fire(name, VWUDDIEvent.ITEM_STARTED, 0, null, i);
				try
				{
					// A workflow whose name matches a service of the business reuses that
					// service's key, so save_service replaces it. Otherwise the empty key creates
					// a new service.
					String serviceKey = business.containsKey(name) ? (String) business.get(name) : "";
					// The empty bindingKey leaves the binding key to the registry, and the access
					// point is the workflow's endpoint URL.
					call(registry.getPublishURL(), "save_service", authInfo, "<businessService serviceKey=\"" + escape(serviceKey) + "\" businessKey=\""
						+ escape((String) business.get("")) + "\">" + element("name", name) + "<bindingTemplates><bindingTemplate bindingKey=\"\" serviceKey=\""
						+ escape(serviceKey) + "\"><accessPoint URLType=\"http\">" + escape(workflows[i].getEndpointURL())
						+ "</accessPoint><tModelInstanceDetails/></bindingTemplate></bindingTemplates></businessService>");
					fire(name, VWUDDIEvent.ITEM_DONE, 1, null, i + 1);
				}
				catch (Exception ex)
				{
					// A failed workflow is counted and reported with status 2 and its message, and
					// the loop goes on to the next one.
					nErrors++;
					fire(name, VWUDDIEvent.ITEM_DONE, 2, message(ex), i + 1);
				}
			}
			call(registry.getPublishURL(), "discard_authToken", authInfo, "");
			fire(null, VWUDDIEvent.PROGRESS, 0, null, workflows.length + 1);
			// For 4 workflows the item counts run from 1 to 4 and the end count is 5. The end
			// status is 4 when every workflow saved and 5 when any failed.
			fire(null, VWUDDIEvent.END, (nErrors == 0) ? 4 : 5, null, workflows.length + 1);
		}
		catch (Exception ex)
		{
			// Reached when getting the token, the lookup or the discard fails, or when the
			// business is not published; after this no more workflows are sent.
			failed(null, VWUDDIEvent.PROGRESS, ex, workflows.length + 1);
		}
		finally
		{
			logger.exiting(m_className, "publishService");
		}
	}

	/**
	 * Deletes the region's business, with its services, from the registry; with bClearKey the
	 * region's business entity forgets its key.
	 */
	public void deleteBusiness(VWUDDIRegistryItem registry, boolean bClearKey) throws Exception
	{
		String name = getBusinessName();
		logger.entering(m_className, "deleteBusiness");
		try
		{
			fire(name, VWUDDIEvent.ITEM_STARTED, 0, null, 0);
			String authInfo = getAuthToken(registry);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 1);
			Hashtable business = findBusiness(registry, name);
			if (business == null)
				throw new VWException("filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager.businessNotPublished",
					"The business {0} is not published in the registry {1}.", name, registry.getName());
			// Deleting by the business key also removes the business's services. The region's key
			// is cleared only after the registry has accepted the delete.
			call(registry.getPublishURL(), "delete_business", authInfo, element("businessKey", (String) business.get("")));
			if (bClearKey)
				m_registryList.getRegionBusinessEntity().setBusinessKey(null);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 2);
			call(registry.getPublishURL(), "discard_authToken", authInfo, "");
			fire(name, VWUDDIEvent.ITEM_DONE, 1, null, 3);
			fire(null, VWUDDIEvent.END, 4, null, 3);
		}
		catch (Exception ex)
		{
			failed(name, VWUDDIEvent.ITEM_DONE, ex, 3);
		}
		finally
		{
			logger.exiting(m_className, "deleteBusiness");
		}
	}

	private String getBusinessName()
	{
		Vector names = m_registryList.getRegionBusinessEntity().getNameVector();
		// The entity's first name names the business; when the entity has no names, the lookup
		// uses the empty string.
		return (names.size() == 0) ? "" : ((Name) names.elementAt(0)).getValue();
	}

	private String getAuthToken(VWUDDIRegistryItem registry) throws Exception
	{
		// The credentials go in as attributes of the get_authToken tag, and call splits them off
		// to close the element.
		Element token = call(registry.getPublishURL(), "get_authToken userID=\"" + escape(registry.getUserName()) + "\" cred=\""
			+ escape(registry.getPassword()) + "\"", null, "");
		// The returned authInfo text is sent with each publish message of the run and then
		// discarded.
		return token.getElementsByTagNameNS(UDDI_NS, "authInfo").item(0).getTextContent();
	}

	/**
	 * The business of that name in the registry: its key under "" and the keys of its services
	 * under their names; null if the registry has no business of that name.
	 */
	private Hashtable findBusiness(VWUDDIRegistryItem registry, String name) throws Exception
	{
		// The registry may answer with several businesses, so only one whose first name equals the
		// name exactly is taken, and the first such match wins.
		NodeList infos = call(registry.getInquiryURL(), "find_business", null, element("name", name)).getElementsByTagNameNS(UDDI_NS, "businessInfo");
		for (int i = 0; i < infos.getLength(); i++)
		{
			Element info = (Element) infos.item(i);
			if (!name.equals(info.getElementsByTagNameNS(UDDI_NS, "name").item(0).getTextContent()))
				continue;
			Hashtable business = new Hashtable();
			// The key is stored under the empty string, which is why callers read business.get("")
			// and why size() > 1 means the business has services.
			business.put("", info.getAttribute("businessKey"));
			NodeList services = info.getElementsByTagNameNS(UDDI_NS, "serviceInfo");
			for (int s = 0; s < services.getLength(); s++)
				business.put(((Element) services.item(s)).getElementsByTagNameNS(UDDI_NS, "name").item(0).getTextContent(),
					((Element) services.item(s)).getAttribute("serviceKey"));
			return business;
		}
		return null;
	}

	/**
	 * Posts the UDDI message (its tag with any attributes, the authInfo if not null, then the
	 * content) in a SOAP envelope and returns the answer's element; a SOAP fault is thrown with the
	 * registry's error text.
	 */
	private static Element call(String url, String message, String authInfo, String content) throws Exception
	{
		// The first word is the element name, so a message such as get_authToken userID="u"
		// cred="p" closes with </get_authToken>.
		String tag = message.split(" ")[0];
		String body = "<" + message + " generic=\"2.0\" xmlns=\"" + UDDI_NS + "\">" + ((authInfo == null) ? "" : element("authInfo", authInfo)) + content + "</" + tag + ">";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"\"");
		OutputStream out = connection.getOutputStream();
		try
		{
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>" + body + "</Body></Envelope>")
				.getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			out.close();
		}
		// Codes of 400 and above, such as the 500 that carries a SOAP fault, are read from the
		// error stream so that the fault text can still be parsed.
		InputStream in = (connection.getResponseCode() < 400) ? connection.getInputStream() : connection.getErrorStream();
		if (in == null)
			throw new VWException("filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager.httpError", "{0} answered {1} {2}.", url,
				String.valueOf(connection.getResponseCode()), connection.getResponseMessage());
		Node answer;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// An answer that contains a DOCTYPE fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			answer = factory.newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
		}
		finally
		{
			in.close();
		}
		// Whitespace text between Body and the answer is skipped to reach the first element.
		while (answer != null && !(answer instanceof Element))
			answer = answer.getNextSibling();
		if (answer == null || !"Fault".equals(answer.getLocalName()))
			return (Element) answer;
		// The UDDI errInfo text is used as the message when present; otherwise the SOAP
		// faultstring is used.
		NodeList errInfo = ((Element) answer).getElementsByTagNameNS(UDDI_NS, "errInfo");
		throw new VWException("filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager.fault", "{0}",
			((errInfo.getLength() > 0) ? errInfo : ((Element) answer).getElementsByTagName("faultstring")).item(0).getTextContent());
	}

	/**
	 * Reports the failure of the run: an event of the type with the error, then the end event.
	 */
	private void failed(String name, int eventType, Exception ex, int referenceCount)
	{
		logger.throwing(m_className, "failed", ex);
		fire(name, eventType, 2, message(ex), referenceCount);
		// A failure ends the run with END status 5 and the same reference count, so listeners
		// still see a closing event.
		fire(null, VWUDDIEvent.END, 5, null, referenceCount);
	}

	private static String message(Exception ex)
	{
		// When there is no message, this falls back to toString, which names the exception class.
		return (ex.getLocalizedMessage() == null) ? ex.toString() : ex.getLocalizedMessage();
	}

	private void fire(String source, int eventType, int status, String message, int referenceCount)
	{
		VWUDDIEvent event = new VWUDDIEvent(source, eventType, status, message, referenceCount);
		// The listeners are copied first, so adding or removing one during dispatch does not
		// disturb this event's loop.
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((IVWUDDIEventListener) listeners[i]).UDDIBusinessChanged(event);
	}

	private static String element(String tag, String text)
	{
		// Null text leaves the element out, so an optional field such as a contact's missing email
		// adds no empty tag.
		return (text == null) ? "" : "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	private static String serialize(Node node) throws Exception
	{
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Without the declaration, the serialized services fragment can be placed inside
		// businessEntity.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	private static String attribute(String name, String value)
	{
		return (value == null) ? "" : " " + name + "=\"" + escape(value) + "\"";
	}

	private static String escape(String text)
	{
		// The ampersand is replaced first so the entities added next are not escaped again; for
		// example, A&B< becomes A&amp;B&lt;.
		return (text == null) ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
