package filenet.ws.api;

import java.util.Vector;

import org.apache.axis.wsdl.symbolTable.BaseType;
import org.apache.axis.wsdl.symbolTable.CollectionTE;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.SchemaUtils;
import org.apache.axis.wsdl.symbolTable.Type;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One member of a message: a part, or an element of a part's type, with the members of its own
 * type in schema order.
 */
public class WSMember extends WSParam
{
	private WSDefinition m_definition = null;
	private TypeEntry m_type = null;
	private WSElementDecl m_elementDecl = null;

	/**
	 * The member of a message part, in the message's namespace when the part is a typed value.
	 */
	WSMember(WSDefinition definition, String namespace, WSPart part)
	{
		this(definition, part.isElement() ? part.getQName().getLocalPart() : part.getName(),
			part.isElement() ? part.getQName().getNamespaceURI() : namespace, part.getTypeEntry(), null, null, new Vector());
	}

	private WSMember(WSDefinition definition, String name, String namespace, TypeEntry type, WSElementDecl elementDecl, String parentPath, Vector outerTypes)
	{
		m_definition = definition;
		m_name = name.substring(name.lastIndexOf('>') + 1);
		m_namespace = namespace;
		m_path = (parentPath == null) ? m_name : parentPath + "/" + m_name;
		m_elementDecl = elementDecl;
		m_type = resolve(type);
		m_bArray = (elementDecl != null && elementDecl.isCollectionElement()) || (type instanceof CollectionTE);
		if (elementDecl != null)
		{
			m_minOccurs = elementDecl.getMinOccurs();
			m_maxOccurs = elementDecl.getMaxOccurs();
		}
		if (m_type == null)
			return;
		m_typeName = m_type.getQName().getLocalPart();
		Vector elements = m_type.getContainedElements();
		if (elements == null || outerTypes.contains(m_type))
			return;
		outerTypes.add(m_type);
		Vector children = new Vector();
		for (int i = 0; i < elements.size(); i++)
		{
			ElementDecl decl = (ElementDecl)elements.get(i);
			WSElementDecl wsDecl = new WSElementDecl(definition, decl, (m_type instanceof Type) ? (Type)m_type : null);
			children.add(new WSMember(definition, wsDecl.getName(), wsDecl.getNamespace(), decl.getType(), wsDecl, m_path, outerTypes));
		}
		outerTypes.remove(m_type);
		m_children = (WSMember[])children.toArray(new WSMember[children.size()]);
	}

	/**
	 * Follows elements and arrays to the type that holds the value (a base or simple type) or the
	 * contained elements.
	 */
	private static TypeEntry resolve(TypeEntry type)
	{
		while (type != null && !(type instanceof Type && type.isSimpleType()) && !(type instanceof BaseType)
			&& (type.getContainedElements() == null || type.getContainedElements().isEmpty()) && type.getRefType() != null)
			type = type.getRefType();
		return type;
	}

	public WSElementDecl getElementDecl()
	{
		return m_elementDecl;
	}

	public boolean isBaseType()
	{
		return m_type != null && (m_type.isBaseType() || m_type.isSimpleType());
	}

	public boolean isCollectionElement()
	{
		return m_bArray;
	}

	/**
	 * Whether the member's type is a restriction to enumerated values.
	 */
	public boolean isEnum()
	{
		return hasDescendant("enumeration");
	}

	/**
	 * Whether the member's type holds a choice of elements.
	 */
	public boolean isChoice()
	{
		return hasDescendant("choice");
	}

	private boolean hasDescendant(String localName)
	{
		Node node = (m_type == null) ? null : m_type.getNode();
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return false;
		return hasOwnDescendant(node, localName);
	}

	/**
	 * Searches the descendants of node for localName without entering the declarations of child elements.
	 */
	private static boolean hasOwnDescendant(Node node, String localName)
	{
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (localName.equals(child.getLocalName()))
				return true;
			if (!"element".equals(child.getLocalName()) && hasOwnDescendant(child, localName))
				return true;
		}
		return false;
	}

	public int getMemberCount()
	{
		return m_children.length;
	}

	public WSMember[] getMembers()
	{
		if (m_children instanceof WSMember[])
			return (WSMember[])m_children;
		WSMember[] members = new WSMember[m_children.length];
		System.arraycopy(m_children, 0, members, 0, members.length);
		return members;
	}

	/**
	 * Appends the namespaces of this member and its members that are not in v yet.
	 */
	public void addNameSpace(Vector v)
	{
		if (m_namespace != null && m_namespace.length() > 0 && !v.contains(m_namespace))
			v.add(m_namespace);
		for (int i = 0; i < m_children.length; i++)
			((WSMember)m_children[i]).addNameSpace(v);
	}

	/**
	 * Writes the member as XML: its members, or for a value either nothing (template) or the
	 * placeholder of its path (expression template).
	 */
	void toXML(StringBuffer buf, String parentNamespace, boolean bExpression)
	{
		buf.append('<').append(m_name);
		if (m_namespace != null && !m_namespace.equals(parentNamespace))
			buf.append(" xmlns=\"").append(m_namespace).append('"');
		buf.append('>');
		if (m_children.length == 0 && bExpression)
			buf.append("{").append(getPath()).append("}");
		for (int i = 0; i < m_children.length; i++)
			((WSMember)m_children[i]).toXML(buf, m_namespace, bExpression);
		buf.append("</").append(m_name).append('>');
	}
}
