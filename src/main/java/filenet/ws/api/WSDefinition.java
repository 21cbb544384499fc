package filenet.ws.api;

import filenet.vw.api.VWSession;
import filenet.vw.base.logging.Logger;
import filenet.ws.api.wsrr.P8WSRRDocumentURI;
import filenet.ws.api.wsrr.WSWSRRRegistry;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;

import org.apache.axis.encoding.DefaultTypeMappingImpl;
import org.apache.axis.utils.XMLUtils;
import org.apache.axis.wsdl.symbolTable.BaseTypeMapping;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A WSDL document, read with its schema types into a symbol table, and the one wrapper object of
 * each of its port types, messages, parts and types.
 */
public class WSDefinition
{
	protected static Logger logger = Logger.getLogger("filenet.ws.api");
	private static final String m_className = "WSDefinition";

	private String m_wsdlURL = null;
	private String m_xmlEncoding = null;
	private SymbolTable m_symbolTable = null;
	private WSPortType[] m_portTypes = null;
	private Hashtable m_messages = new Hashtable();
	private Hashtable m_typeEntries = new Hashtable();
	private Hashtable m_members = new Hashtable();

	/**
	 * Reads the WSDL at the URL.
	 */
	public WSDefinition(String wsdlURL) throws Exception
	{
		this(wsdlURL, null);
	}

	/**
	 * Reads the WSDL document of the URL, given or, if null, read from the URL.
	 */
	private WSDefinition(String wsdlURL, Document doc) throws Exception
	{
		String m_method = "WSDefinition:" + wsdlURL;
		logger.entering(m_className, m_method);
		try
		{
			m_wsdlURL = wsdlURL;
			if (doc == null)
				doc = XMLUtils.newDocument(wsdlURL);
			m_xmlEncoding = doc.getXmlEncoding();
			m_symbolTable = new SymbolTable(new BaseTypeMapping()
			{
				public String getBaseName(javax.xml.namespace.QName qName)
				{
					Class c = DefaultTypeMappingImpl.getSingletonDelegate().getClassForQName(qName);
					return (c == null) ? null : c.getName();
				}
			}, true, false, false);
			m_symbolTable.setQuiet(true);
			m_symbolTable.populate(wsdlURL, doc);
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Reads the WSDL at the URL as it is served or, when the URL names a document in a service
	 * registry, from that registry with the credentials of the session region's entry for it.
	 */
	public static WSDefinition getWSDefinition(VWSession session, String wsdlURL) throws Exception
	{
		if (P8WSRRDocumentURI.isWSRRURI(wsdlURL))
			return new WSDefinition(wsdlURL, XMLUtils.newDocument(new InputSource(new StringReader(WSWSRRRegistry.getWSDLDocument(session, wsdlURL).getContent()))));
		return new WSDefinition(wsdlURL);
	}

	public String getWSDLURL()
	{
		return m_wsdlURL;
	}

	public Definition getDefinition()
	{
		return m_symbolTable.getDefinition();
	}

	SymbolTable getSymbolTable()
	{
		return m_symbolTable;
	}

	public String getTargetNameSpace()
	{
		return getDefinition().getTargetNamespace();
	}

	/**
	 * The encoding the document declares, "UTF-8" when it declares none.
	 */
	public String getXMLEncoding()
	{
		return (m_xmlEncoding == null) ? "UTF-8" : m_xmlEncoding;
	}

	/**
	 * The prefix the document declares for the namespace, or null.
	 */
	public String getNamespacePrefix(String nsURI)
	{
		return getDefinition().getPrefix(nsURI);
	}

	public synchronized WSPortType[] getPortTypes()
	{
		if (m_portTypes == null)
		{
			m_portTypes = new WSPortType[getDefinition().getPortTypes().size()];
			Iterator it = getDefinition().getPortTypes().values().iterator();
			for (int i = 0; it.hasNext(); i++)
				m_portTypes[i] = new WSPortType(this, (PortType)it.next());
		}
		return m_portTypes;
	}

	/**
	 * The port type of that local name, or null.
	 */
	public WSPortType getPortType(String name)
	{
		WSPortType[] portTypes = getPortTypes();
		for (int i = 0; i < portTypes.length; i++)
			if (portTypes[i].getName().equals(name))
				return portTypes[i];
		return null;
	}

	public synchronized WSMessage getMessage(Message message)
	{
		WSMessage m = (WSMessage)m_messages.get(message.getQName());
		if (m == null)
		{
			m = new WSMessage(this, message);
			m_messages.put(message.getQName(), m);
		}
		return m;
	}

	/**
	 * The wrapper of a symbol-table type or element; null for null.
	 */
	public synchronized IWSTypeEntry getTypeEntry(TypeEntry typeEntry)
	{
		if (typeEntry == null)
			return null;
		IWSTypeEntry t = (IWSTypeEntry)m_typeEntries.get(typeEntry);
		if (t == null)
		{
			t = new WSType(this, typeEntry);
			m_typeEntries.put(typeEntry, t);
		}
		return t;
	}

	/**
	 * The member already built for the part, or null.
	 */
	public synchronized Object getMember(WSPart part)
	{
		return m_members.get(part.getPart());
	}

	/**
	 * Builds the member of the part, in the namespace when the part is a typed value.
	 */
	public synchronized Object newMember(String namespace, WSPart part)
	{
		WSMember member = new WSMember(this, namespace, part);
		m_members.put(part.getPart(), member);
		return member;
	}

	/**
	 * The WSDL as XML text.
	 */
	public static String definitionToString(Definition definition) throws Exception
	{
		StringWriter out = new StringWriter();
		WSDLFactory.newInstance().newWSDLWriter().writeWSDL(definition, out);
		return out.toString();
	}
}
