package filenet.ws.api;

import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.wsdl.symbolTable.CollectionElement;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.Type;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.symbolTable.Utils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The WSElementDecl class represents a document element in a schema.
 */
public class WSElementDecl implements IWSTypeEntry
{
	public static String _get_FILE_DATE()
	{
		return "$Date:   15 May 2006 13:48:20  $";
	}

	public static String _get_FILE_AUTHOR()
	{
		return "$Author:   developer1  $";
	}

	public static String _get_FILE_REVISION()
	{
		return "$Revision:   1.14  $";
	}

	private WSDefinition m_definition = null;
	private WSType m_type = null;
	private ElementDecl m_elementDecl = null;
	private IWSTypeEntry[] m_references = null;
	private TypeEntry m_collectionTypeEntry = null;
	private boolean m_bAttachmentReference = false;
	private boolean m_bXMLString = false;
	private String m_maxOccurs = "1";
	private String m_minOccurs = "1";

	/**
	 * Constructs a WSElementDecl object
	 * @param definition The parent WSDefinition object
	 * @param elementDecl The associated WSDL ElementDecl object
	 * @param parentType The parent schema Type object
	 */
	public WSElementDecl(WSDefinition definition, ElementDecl elementDecl, Type parentType)
	{
		m_definition = definition;
		m_elementDecl = elementDecl;
		// The element's occurrence bounds and its attachment and XML-string flags are all settled
		// here, so the later getters only read fields.
		TypeEntry typeEntry = elementDecl.getType();
		if ((m_definition != null) && (typeEntry != null))
		{
			typeEntry.getQName();
			// Holds the element's own type first, then each getRefType() target in order. The last
			// entry is the end of the chain, and getType() resolves to it.
			Vector references = new Vector();
			TypeEntry refTypeEntry = elementDecl.getType();
			// A CollectionElement type takes its bounds from its own schema node rather than from
			// the resolved type.
			if ((refTypeEntry != null) && (refTypeEntry instanceof CollectionElement))
			{
				m_collectionTypeEntry = refTypeEntry;
			}
			references.add(m_definition.getTypeEntry(refTypeEntry)); 
			while (refTypeEntry != null) 
			{
				refTypeEntry = refTypeEntry.getRefType();
				if (refTypeEntry != null)
				{
					references.add(m_definition.getTypeEntry(refTypeEntry));
				}
			}
			// This branch always adds at least one entry, so m_references is null only when the
			// definition or the type is missing.
			if ((references != null) && (references.size() > 0))
			{
				m_references = new IWSTypeEntry[references.size()];
				references.toArray(m_references);
			}
			if (m_collectionTypeEntry != null)
			{
				String value = null;
				// A collection node with no maxOccurs attribute is read as "unbounded", while a
				// missing minOccurs falls back to "1".
				value = Utils.getAttribute(m_collectionTypeEntry.getNode(),"maxOccurs");
				if ((value != null) && (value.length() > 0))
				{
					m_maxOccurs = value;
				}
				else
				{
					m_maxOccurs = "unbounded";
				}
				value = Utils.getAttribute(m_collectionTypeEntry.getNode(),"minOccurs");
				if ((value != null) && (value.length() > 0))
				{
					m_minOccurs = value;
				}
				else
				{
					m_minOccurs = "1";
				}
			}
			else
			{
				// Bounds come from the resolved end of the reference chain. This call also caches
				// m_type.
				m_maxOccurs = getType().getMaxOccurs();
				m_minOccurs = getType().getMinOccurs();
			}
		}
		// Determine if this element is a reference to an Attachment or an XML string
		String name = m_elementDecl.getQName().getLocalPart();
		// This runs even without a definition, but only when the parent schema type is known.
		if ((name != null) && (parentType != null))
		{
			// Only the text after the last ">" is used. For example, "Outer>item" searches for an
			// element named "item".
			int index = name.lastIndexOf(">");
			if (index != -1)
			{
				name = name.substring(index + 1);	   
			}
			Node node = parentType.getNode();
			if (node != null)
			{
				// The search is depth-first below the parent node, so the first element with this
				// name at any depth is used.
				node = getChildElementWithName(node,"element",name);
				if (node != null)
				{
					Node child = getChildElement(node, "annotation");
					if (child != null)
					{
						Node appinfo = getChildElement(child, "appinfo");
						if (appinfo != null)
						{
							// Both markers are checked independently, so one element may be
							// flagged as both an attachment reference and an XML string.
							Node processTypeNode = getChildElementWithName(appinfo,"processType","attachmentRef");
							if (processTypeNode != null)
							{
								m_bAttachmentReference = true;
							}
							processTypeNode = getChildElementWithName(appinfo,"processType","xmlString");
							if (processTypeNode != null)
							{
								m_bXMLString = true;
							}
						}
					}
					NamedNodeMap attribs = node.getAttributes();
					// A ref attribute can also set a flag by substring match; here attachmentRef
					// wins when both substrings occur.
					Node refAttrib = attribs.getNamedItem("ref");
					if (refAttrib != null)
					{
						String value = refAttrib.getNodeValue();
						if (value != null)
						{
							if (value.indexOf("attachmentRef") != -1)
							{
							   	m_bAttachmentReference = true;
							}
							else if (value.indexOf("xmlString") != -1)
							{
							   	m_bXMLString = true;
							}
						}
					}
				}
			}
		}
      
	}

	private Node getChildElement(Node node, String tag)
	{
		return getChildElementWithName(node, tag, null);
	}

	/**
	 * Depth-first search in document order. A node name matches when it contains tag, so a
	 * prefixed name like "xsd:element" matches "element". When a name is given, the name attribute
	 * must equal it exactly, and a matching tag with a different name is still searched below.
	 * Returns null for a null node or tag, or when nothing matches.
	 */
	private Node getChildElementWithName(Node node, String tag, String name)
	{
		if ((node == null) || (tag == null))
		{
			return null;
		}
		NodeList nodelist = node.getChildNodes();
		Node aNode = null;
		String nodename = null;
		if (nodelist != null)
		{
			for (int i = 0; i < nodelist.getLength(); i++)
			{
				aNode = nodelist.item(i);
				if (aNode.getNodeType() == Node.ELEMENT_NODE)
				{
					nodename = aNode.getNodeName();
					if ((nodename != null) && (nodename.indexOf(tag) != -1))
					{
						if (name == null)
						{
							return aNode;
						}
						else
						{
							NamedNodeMap attribs = aNode.getAttributes();
							Node nameAttrib = attribs.getNamedItem("name");
							if (nameAttrib != null)
							{
								String value = nameAttrib.getNodeValue();
								if ((value != null) && (value.compareTo(name) == 0))
								{
									return aNode;		   
								}
							}
						}
					}
					aNode = getChildElementWithName(aNode, tag, name);
					if (aNode != null)
					{
						return aNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the local name of this element.
	 * @return The local name of this element
	 */
	public String getName()
	{
		String name = null;
		if (m_elementDecl != null)
		{
			QName qname = m_elementDecl.getQName();
			if (qname != null)
			{
				name = qname.getLocalPart();
			}
		}
		return name;
	}

	/**
	 * Gets the name of this element for displaying in the UI.
	 * @return The display name of this element
	 */
	public String getDisplayName()
	{
		String displayName = null;
		if (m_elementDecl.getQName() != null)
		{
			displayName = m_elementDecl.getQName().getLocalPart(); 
		}
		return displayName;
	}

	/**
	 * Gets the WSDL ElementDecl object.
	 * @return The WSDL ElementDecl object
	 */
	public ElementDecl getElementDecl()
	{
		return m_elementDecl;
	}

	/**
	 * Gets the resolved type of this element.
	 * @return The resolved WSType object
	 */
	public WSType getType()
	{
		// Resolves lazily to the last reference. If that entry is not a WSType, nothing is cached
		// and the check repeats on each call.
		if ( (m_type == null) && (m_references != null) && (m_references.length > 0)) 
		{
			IWSTypeEntry typeEntry = m_references[m_references.length - 1]; 
			if ((typeEntry != null) && (typeEntry instanceof WSType))
			{
				m_type = (WSType) typeEntry;
			}
		}
		return m_type; 
	}

	/**
	 * Gets a list of resolved references to this element.
	 * @return An array of {@link IWSTypeEntry} references
	 */
	public IWSTypeEntry[] getReferences()
	{
		return m_references;
	}

	public String toString()
	{
		String xml = null;
		if (m_elementDecl.getQName() != null)
		{
			xml = m_elementDecl.getQName().toString();
		}
		return xml;
	}

	/**
	 * Gets the namespace of this element.
	 * @return The namespace of this element
	 */
	public String getNamespace()
	{
		String nameSpace = null;
		if ((m_elementDecl != null) && (m_elementDecl.getQName() != null))
		{
			nameSpace = m_elementDecl.getQName().getNamespaceURI();
		}
		return nameSpace;
	}

	/**
	 * Gets the namespace prefix of this element.
	 * @return The namespace prefix of this element
	 */
	public String getNamespacePrefix()
	{
		String nameSpace = getNamespace();
		// Returns null when the namespace is empty or no definition is attached.
		if ((nameSpace != null) && (nameSpace.length() > 0) && (m_definition != null))
		{
			String prefix = m_definition.getNamespacePrefix(nameSpace);
			return prefix;
		}
		else 
		{
			return null;
		}
	}

	/**
	 * Determines if this element represents a parameter that is an XML String.
	 * @return "true" if this element represents an XML String
	 */
	public boolean isXMLString()
	{
		return m_bXMLString;
	}

	/**
	 * Determines if this element represents a parameter that is an Attachment
	 * reference.
	 * @return "true" if this element represents an Attachment reference
	 */
	public boolean isAttachmentReference()
	{
		return m_bAttachmentReference;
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
	 * Get if this object represents a parent element that defines the 
	 * collection of elements.
	 * @param bRPC The RPC flag passed on to the resolved type
	 * @return {@code true} if this representes a collection parent element 
	 */
	public boolean isCollectionParent(boolean bRPC)
	{
		// Resolves the type through getType(), so the result does not depend on earlier calls.
		// The constructor calls it for non-collection elements only.
		WSType type = getType();
		if (type != null)
		{
			return type.isCollectionParent(bRPC);
		}
		return false;
	}

	/**
	 * Gets if this object represents an element that defines a collection of
	 * elements.
	 * @return {@code true} if this representes a collection element 
	 */	
	public boolean isCollectionElement()
	{
		// A CollectionElement type counts as a collection whatever its resolved type says.
		if (m_collectionTypeEntry != null)
		{
			return true;
		}
		else if (m_type != null)
		{
			return m_type.isCollectionElement();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get the QName of this element.
	 * @return The QName
	 */
	public QName getQName()
	{
		return m_elementDecl.getQName();
	}

	/**
	 * Get the local name portion of the QName of this element.
	 * @return The local name
	 */
	public String getTypeLocalName()
	{
		return m_elementDecl.getQName().getLocalPart();
	}

	/**
	 * Get the maximum number of times the element can occur.
	 * @return The maximum occurrences
	 */
	public String getMaxOccurs()
	{
		return m_maxOccurs;
	}

	/**
	 * Get the minimum number of times the element can occur.
	 * @return The minimum occurrences
	 */
	public String getMinOccurs()
	{
		return m_minOccurs; 
	}
}
