package filenet.ws.api;

import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.wsdl.symbolTable.CollectionTE;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.symbolTable.Utils;

/**
 * A schema type (or global element) of a WSDL's symbol table.
 */
public class WSType implements IWSTypeEntry
{
	private WSDefinition m_definition = null;
	private TypeEntry m_typeEntry = null;

	public WSType(WSDefinition definition, TypeEntry typeEntry)
	{
		m_definition = definition;
		m_typeEntry = typeEntry;
	}

	public TypeEntry getTypeEntry()
	{
		return m_typeEntry;
	}

	public QName getQName()
	{
		return m_typeEntry.getQName();
	}

	public String getName()
	{
		return m_typeEntry.getQName().getLocalPart();
	}

	public String getNamespace()
	{
		return m_typeEntry.getQName().getNamespaceURI();
	}

	/**
	 * The occurrence bound written on the type's schema node, "1" when it has none.
	 */
	public String getMaxOccurs()
	{
		return getOccurs("maxOccurs");
	}

	public String getMinOccurs()
	{
		return getOccurs("minOccurs");
	}

	private String getOccurs(String attr)
	{
		String value = (m_typeEntry.getNode() == null) ? null : Utils.getAttribute(m_typeEntry.getNode(), attr);
		return (value == null || value.length() == 0) ? "1" : value;
	}

	/**
	 * Whether the type is an array: an element or type of several occurrences.
	 */
	public boolean isCollectionElement()
	{
		return m_typeEntry instanceof CollectionTE;
	}

	/**
	 * Whether the type only wraps a collection: a complex type whose one element occurs several
	 * times; for RPC, also a SOAP-encoded array type.
	 */
	public boolean isCollectionParent(boolean bRPC)
	{
		if (bRPC && m_typeEntry.getDimensions() != null && m_typeEntry.getDimensions().length() > 0)
			return true;
		Vector elements = m_typeEntry.getContainedElements();
		if (elements == null || elements.size() != 1)
			return false;
		ElementDecl decl = (ElementDecl)elements.get(0);
		return decl.getMaxOccursIsUnbounded() || decl.getType() instanceof CollectionTE;
	}

	WSDefinition getDefinition()
	{
		return m_definition;
	}

	public String toString()
	{
		return String.valueOf(getQName());
	}
}
