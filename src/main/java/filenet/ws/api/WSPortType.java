/*
 * Wraps a WSDL port type and builds a wrapper for each of its operations once, in the constructor,
 * in the order the port type lists them. Lookups by name scan that array.
 */
package filenet.ws.api;

import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * A port type of a WSDL and its operations.
 */
public class WSPortType
{
	private WSDefinition m_definition = null;
	private PortType m_portType = null;
	private WSOperation[] m_operations = null;

	public WSPortType(WSDefinition definition, PortType portType)
	{
		m_definition = definition;
		m_portType = portType;
		List ops = portType.getOperations();
		m_operations = new WSOperation[ops.size()];
		for (int i = 0; i < m_operations.length; i++)
			m_operations[i] = new WSOperation(definition, this, (Operation)ops.get(i));
	}

	public PortType getPortType()
	{
		return m_portType;
	}

	public QName getQName()
	{
		return m_portType.getQName();
	}

	public String getName()
	{
		return m_portType.getQName().getLocalPart();
	}

	public WSOperation[] getOperations()
	{
		return m_operations;
	}

	/**
	 * The operation of that name, or null.
	 */
	public WSOperation getOperation(String name)
	{
		for (int i = 0; i < m_operations.length; i++)
			if (m_operations[i].getName().equals(name))
				return m_operations[i];
		// Names are compared exactly, and when two operations share a name, the first one in
		// declaration order is returned.
		return null;
	}
}
