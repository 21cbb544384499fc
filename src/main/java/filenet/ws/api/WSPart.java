package filenet.ws.api;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.axis.wsdl.symbolTable.TypeEntry;

/**
 * A part of a WSDL message: a global element (document style) or a typed value (RPC style).
 */
public class WSPart
{
	private WSDefinition m_definition = null;
	private Part m_part = null;

	public WSPart(WSDefinition definition, Part part)
	{
		m_definition = definition;
		m_part = part;
	}

	public Part getPart()
	{
		return m_part;
	}

	public String getName()
	{
		return m_part.getName();
	}

	/**
	 * Whether the part is a global element, not a type.
	 */
	public boolean isElement()
	{
		return m_part.getElementName() != null;
	}

	/**
	 * The QName of the part's element, or of its type.
	 */
	public QName getQName()
	{
		return isElement() ? m_part.getElementName() : m_part.getTypeName();
	}

	/**
	 * The symbol-table entry of the part's element or type.
	 */
	public TypeEntry getTypeEntry()
	{
		return m_definition.getSymbolTable().getTypeEntry(getQName(), isElement());
	}

	WSDefinition getDefinition()
	{
		return m_definition;
	}
}
