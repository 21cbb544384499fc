/*
 * Reads the region's UDDI settings from the XML text of one region attribute into fields, lets
 * callers change them, and writes them back as new XML with updateAttribute. The constructor and
 * updateAttribute mirror each other element by element: a uddi root with an enabled attribute, one
 * business element, then registry and wsrrRegistry elements. A change to the names on one side
 * must be made on the other. The helpers attribute and setAttribute keep unset values null across
 * a round trip.
 */
package filenet.vw.base;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWSession;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRRRegistryItem;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The region's UDDI settings: whether its business entity is published, that entity, and the
 * UDDI registries it is published to; and the service registries its workflows are published to. They are kept as one XML text in the region attribute
 * F_UDDIRegistryList; updateAttribute writes the changes back into the attributes, which the
 * caller commits.
 */
public class VWUDDIRegistryList
{
	public static final String ATTRIBUTE_NAME = "F_UDDIRegistryList";

	/**
	 * Written by updateAttribute and set to null by releaseResources, so updateAttribute cannot be
	 * used after a release.
	 */
	private VWAttributeInfo m_attributes = null;
	private VWSession m_session = null;
	private boolean m_bEnableRegionBusinessEntity = false;
	private BusinessEntity m_regionBusinessEntity = new BusinessEntity();
	private Vector m_registryItems = new Vector();
	private Vector m_wsrrRegistryItems = new Vector();

	public VWUDDIRegistryList(VWAttributeInfo attributes, VWSession session) throws Exception
	{
		m_attributes = attributes;
		m_session = session;
		String text = (String) attributes.getFieldValue(ATTRIBUTE_NAME);
		// With no stored text the list keeps its defaults: disabled, an empty business entity and
		// no registries.
		if (text == null)
			return;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		// A missing enabled attribute reads as the empty string, which parseBoolean turns into
		// false.
		m_bEnableRegionBusinessEntity = Boolean.parseBoolean(root.getAttribute("enabled"));
		// Only the first business element is used, and the name, description and contact lookups
		// below search only that element's subtree, though at any depth.
		Element business = (Element) root.getElementsByTagName("business").item(0);
		if (business != null)
		{
			m_regionBusinessEntity.setBusinessKey(attribute(business, "key"));
			m_regionBusinessEntity.setAuthorizedName(attribute(business, "authorizedName"));
			m_regionBusinessEntity.setOperator(attribute(business, "operator"));
			NodeList list = business.getElementsByTagName("name");
			for (int i = 0; i < list.getLength(); i++)
				m_regionBusinessEntity.getNameVector().add(new Name(list.item(i).getTextContent()));
			list = business.getElementsByTagName("description");
			for (int i = 0; i < list.getLength(); i++)
				m_regionBusinessEntity.getDescriptionVector().add(new Description(list.item(i).getTextContent()));
			list = business.getElementsByTagName("contact");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element c = (Element) list.item(i);
				m_regionBusinessEntity.getContacts().addContact(new Contact(attribute(c, "name"), attribute(c, "phone"), attribute(c, "email")));
			}
		}
		// Registries are searched from the root in document order, so the list keeps the order
		// updateAttribute wrote them in.
		NodeList registries = root.getElementsByTagName("registry");
		for (int i = 0; i < registries.getLength(); i++)
		{
			Element r = (Element) registries.item(i);
			VWUDDIRegistryItem item = new VWUDDIRegistryItem(attribute(r, "name"), attribute(r, "inquiryURL"), attribute(r, "publishURL"), attribute(r, "user"));
			item.setPassword(attribute(r, "password"));
			m_registryItems.add(item);
		}
		registries = root.getElementsByTagName("wsrrRegistry");
		for (int i = 0; i < registries.getLength(); i++)
		{
			Element r = (Element) registries.item(i);
			// The port is read with getAttribute, not attribute, so a missing or non-numeric port
			// makes parseInt throw NumberFormatException and the whole constructor fails.
			m_wsrrRegistryItems.add(new VWWSRRRegistryItem(attribute(r, "name"), attribute(r, "host"), Integer.parseInt(r.getAttribute("port")),
				attribute(r, "user"), attribute(r, "password")));
		}
	}

	/** The attribute's value, or null when the element has none. */
	private static String attribute(Element e, String name)
	{
		// DOM getAttribute answers the empty string for an absent attribute; this check keeps
		// absent and empty apart, so a registry written without a password reads back as null, not
		// "".
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static void setAttribute(Element e, String name, String value)
	{
		// Null values are left out of the element, and attribute() then reads them back as null.
		if (value != null)
			e.setAttribute(name, value);
	}

	public boolean getEnableRegionBusinessEntity()
	{
		return m_bEnableRegionBusinessEntity;
	}

	public void setEnableRegionBusinessEntity(boolean bEnable)
	{
		m_bEnableRegionBusinessEntity = bEnable;
	}

	/**
	 * The region's business entity; an empty one while none is set, never null.
	 */
	public BusinessEntity getRegionBusinessEntity()
	{
		return m_regionBusinessEntity;
	}

	/**
	 * The registries (VWUDDIRegistryItem).
	 */
	public Vector getRegistryItems()
	{
		// A copy: adding to or removing from the returned vector changes nothing here until it is
		// passed to setRegistryItems, which copies it again.
		return new Vector(m_registryItems);
	}

	public void setRegistryItems(Vector registryItems)
	{
		m_registryItems = new Vector(registryItems);
	}

	/**
	 * The service registries (VWWSRRRegistryItem).
	 */
	public Vector getWSRRRegistryItems()
	{
		// Copied the same way as getRegistryItems, in both directions.
		return new Vector(m_wsrrRegistryItems);
	}

	public void setWSRRRegistryItems(Vector registryItems)
	{
		m_wsrrRegistryItems = new Vector(registryItems);
	}

	public VWSession getSession()
	{
		return m_session;
	}

	/**
	 * Writes the settings into the region attribute.
	 */
	public void updateAttribute() throws Exception
	{
		// A fresh document is built each time, so anything removed from the fields is dropped from
		// the stored text.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("uddi");
		doc.appendChild(root);
		root.setAttribute("enabled", String.valueOf(m_bEnableRegionBusinessEntity));
		// The business element is written even for an empty entity; the constructor then reads it
		// back with no names, descriptions or contacts.
		Element business = doc.createElement("business");
		root.appendChild(business);
		setAttribute(business, "key", m_regionBusinessEntity.getBusinessKey());
		setAttribute(business, "authorizedName", m_regionBusinessEntity.getAuthorizedName());
		setAttribute(business, "operator", m_regionBusinessEntity.getOperator());
		for (int i = 0; i < m_regionBusinessEntity.getNameVector().size(); i++)
			business.appendChild(doc.createElement("name")).setTextContent(((Name) m_regionBusinessEntity.getNameVector().elementAt(i)).getValue());
		for (int i = 0; i < m_regionBusinessEntity.getDescriptionVector().size(); i++)
			business.appendChild(doc.createElement("description")).setTextContent(
				((Description) m_regionBusinessEntity.getDescriptionVector().elementAt(i)).getValue());
		Vector contacts = m_regionBusinessEntity.getContacts().getContactVector();
		for (int i = 0; i < contacts.size(); i++)
		{
			Contact contact = (Contact) contacts.elementAt(i);
			Element c = (Element) business.appendChild(doc.createElement("contact"));
			setAttribute(c, "name", contact.getPersonNameValue());
			setAttribute(c, "phone", contact.getPhone());
			setAttribute(c, "email", contact.getEmail());
		}
		for (int i = 0; i < m_registryItems.size(); i++)
		{
			VWUDDIRegistryItem item = (VWUDDIRegistryItem) m_registryItems.elementAt(i);
			Element r = (Element) root.appendChild(doc.createElement("registry"));
			setAttribute(r, "name", item.getName());
			setAttribute(r, "inquiryURL", item.getInquiryURL());
			setAttribute(r, "publishURL", item.getPublishURL());
			setAttribute(r, "user", item.getUserName());
			setAttribute(r, "password", item.getPassword());
		}
		for (int i = 0; i < m_wsrrRegistryItems.size(); i++)
		{
			VWWSRRRegistryItem item = (VWWSRRRegistryItem) m_wsrrRegistryItems.elementAt(i);
			Element r = (Element) root.appendChild(doc.createElement("wsrrRegistry"));
			setAttribute(r, "name", item.getName());
			setAttribute(r, "host", item.getHost());
			// The port is always written, as a decimal int, because the constructor needs it in
			// order to parse.
			r.setAttribute("port", String.valueOf(item.getPort()));
			setAttribute(r, "user", item.getUserName());
			setAttribute(r, "password", item.getPassword());
		}
		StringWriter text = new StringWriter();
		// A default Transformer copies the DOM unchanged into the writer, giving the text that the
		// constructor parses back.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(text));
		// The new text replaces the attribute's whole previous value.
		m_attributes.setFieldValue(ATTRIBUTE_NAME, text.toString());
	}

	public void releaseResources()
	{
		// Drops the references to the attributes and session; the registry lists and the business
		// entity stay readable.
		m_attributes = null;
		m_session = null;
	}
}
