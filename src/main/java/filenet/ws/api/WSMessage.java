package filenet.ws.api;

import filenet.vw.base.logging.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * The WSMessage class represents a WSDL Message and defines the parts that 
 * make up the message.
 */
public class WSMessage extends WSTemplateBase
{
	public static String _get_FILE_DATE()
	{
		return "$Date:   29 Jun 2007 01:48:00  $";
	}

	public static String _get_FILE_AUTHOR()
	{
		return "$Author:   developer2  $";
	}

	public static String _get_FILE_REVISION()
	{
		return "$Revision:   1.22  $";
	}
   
	protected static Logger logger = Logger.getLogger("filenet.ws.api");
	protected static final String m_className = "WSMessage";
   
	private WSDefinition m_definition = null;
	private Message m_message = null;
	private WSPart[] m_parts = null;
	private String[] m_nameSpaces = null;
   
	/**
	 * Constructs a WSMessage object.
	 * @param definition The parent WSDefinition object
	 * @param message The associated WSDL Message object
	 */
	public WSMessage(WSDefinition definition, Message message) 
	{
		m_definition = definition;
		m_message = message;
		if (m_message != null)
		{
			// Parts are wrapped in map iteration order. Values that are not Part objects are
			// skipped, which leaves the matching trailing slots of m_parts null.
			Map map = m_message.getParts();
			if ((map != null) && (map.size() > 0))
			{
				m_parts = new WSPart[map.size()];
				Collection inParts = map.values();
				Iterator it = inParts.iterator();
				Object obj = null;
				WSPart part = null;
				if (it != null)
				{
					int i = 0;
					while (it.hasNext())
					{
						obj = it.next();
						if ((obj != null) && (obj instanceof Part))
						{
							part = new WSPart(m_definition, (Part) obj);
							m_parts[i++] = part;
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the QName of this message.
	 * @return The QName
	 */
	public QName getQName()
	{ 
		QName qName = null;
		if (m_message != null)
		{
			qName = m_message.getQName();
		}
		return qName;
	}

	/**
	 * Gets the name of this message.
	 * @return The local name portion of the QName of this message
	 */ 
	public String getName()
	{
		String name = null;
		if (m_message != null)
		{
			name = m_message.getQName().getLocalPart();
		}
		return name;
	}

	/**
	 * Gets the WSDL Message object.
	 * @return The WSDL Message object
	 */ 
	public Message getMessage()
	{
		return m_message;
	}

	/**
	 * Gets the parts for this message.
	 * @return An array of WSPart objects
	 */
	public WSPart[] getParts()
	{
		return m_parts;
	}

	/**
	 * Gets the name to be displayed in the UI for this message.
	 * @return The display name of this message
	 */ 
	public String getDisplayName()
	{
		String displayName = null;
		if (m_message != null)
		{
			displayName = m_message.getQName().getLocalPart();
		}
		return displayName;
	}

	/**
	 * Builds m_members and m_nameSpaces once, and a non-null m_members stops any later run. With
	 * no parts, m_members stays null and each call does nothing.
	 */
	protected void initMembers()
	{
		String m_method = "initMembers()";
		if (m_members == null)
		{
			if ((m_parts != null) && (m_parts.length > 0))
			{
				if (m_members == null)
				{
					Vector members = new Vector();
					WSMember member = null;
					// Set before filtering, so if no member qualifies, m_members ends as this
					// all-null array and the work is not repeated.
					m_members = new WSMember[m_parts.length];
					for (int i = 0; i < m_parts.length; i++)
					{
						if ((m_parts[i] != null) && (m_parts[i].getDefinition() != null))
						{
							// A member already registered with the definition for this part is
							// reused. Only otherwise is a new one created under the message
							// namespace.
							member = (WSMember) m_parts[i].getDefinition().getMember(m_parts[i]);
							if (member == null)
							{
								member = (WSMember) m_parts[i].getDefinition().newMember(getNamespace(), 
								m_parts[i]);
							}
							// Members are kept only if they carry a value: base types,
							// collections, enums, choices, or types with at least one child
							// member.
							if ((member != null) && (member.isBaseType() || member.isCollectionElement() || member.isEnum() || member.isChoice() || (member.getMemberCount() > 0)))
							{
								members.add(member);
							}
						}
					}
					if ((members != null) && (members.size() > 0))
					{
						m_members = new WSMember[members.size()];
						members.toArray(m_members);
					}
				}
				if ((m_members != null) && (m_members.length > 0))
				{	 
					Vector v = new Vector();	
					String nameSpace = null;
					for (int i = 0; i < m_members.length; i++)
					{
						if (m_members[i] != null)
						{
							// Each member appends its namespaces to the shared vector.
							// m_nameSpaces stays null when none are added.
							m_members[i].addNameSpace(v);
						}
					}
					if ((v != null) && (v.size() > 0))
					{
						m_nameSpaces = new String[v.size()];
						v.toArray(m_nameSpaces);
					}
				}
			}
			if ((m_members != null) && (m_members.length > 0))
			{
				for (int i = 0; i < m_members.length; i++)
				{
					if ((m_members[i] != null) && logger.isFinest())
					{
						logger.finest(m_className,m_method,m_members[i].toString());
					}
				}
			}
		}
	}
   
	/**
	 * Gets the XML message template for this message.
	 * @param paramOrdering list of parameter orders
	 * @return The XML message template of this message
	 */ 
	public String getXMLMessageTemplate(String[] paramOrdering) throws Exception
	{
		return toXMLTemplate(paramOrdering);
	}

	/**
	 * Gets the XML message template for this message.
	 * @return The XML message template of this message
	 */ 
	public String getXMLMessageTemplate() throws Exception
	{
		return getXMLMessageTemplate(null);
	}

	/**
	 * Gets the expression message template for this message.
	 * @param paramOrdering list of parameter orders
	 * @return The expression message template of this message
	 */ 
	public String getExpressionMessageTemplate(String[] paramOrdering) throws Exception
	{
		return toXMLTemplateExpression(paramOrdering);
	}

	/**
	 * Gets the expression message template for this message.
	 * @return The expression message template of this message
	 */ 
	public String getExpressionMessageTemplate() throws Exception
	{
		return getExpressionMessageTemplate(null);
	}

	/**
	 * Gets the WSDefinition object.
	 * @return The WSDefinition object
	 */
	WSDefinition getDefinition()
	{
		return m_definition; 
	}

	/**
	 * Gets the namespace of for this message.
	 * @return The namespace of this message
	 */ 
	String getNamespace()
	{   
		if ((m_message != null) &&  (m_message.getQName() != null))
		{
			return m_message.getQName().getNamespaceURI();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the list of namespaces for this message.
	 * @return An array of namespace strings
	 */ 
	String[] getNameSpaces()
	{
		// Namespaces are filled in by initMembers, so the first call here builds the members.
		initMembers();
		return m_nameSpaces; 
	}
   
	/**
	 * Templates get no namespace of their own, and their root element is named after the message's
	 * local name.
	 */
	protected String getTemplateNamespace()
	{
		return null;
	}
   
	protected String getTemplateRootName()
	{
		return getDisplayName();
	}

	public String toString()
	{
		String xml = new String();
		xml += "***************** WSMessage****************\n";
		xml += "message name: " + getName() + "\n";
		xml += "namespace: " + getNamespace() + "\n";
		xml += super.toString();
		xml += "*****************\n";
		return xml;
	}
}
