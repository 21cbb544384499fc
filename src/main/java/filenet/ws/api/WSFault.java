/*
 * Wraps a WSDL fault and builds its XML template from the fault's message. The message's parts
 * become the members, and the root element takes the fault's name, with no namespace.
 */
package filenet.ws.api;

import javax.wsdl.Fault;

/**
 * A fault of a WSDL operation; its template is that of its message under the fault's name.
 */
public class WSFault extends WSTemplateBase
{
	private WSDefinition m_definition = null;
	private Fault m_fault = null;
	private WSMessage m_message = null;

	public WSFault(WSDefinition definition, Fault fault)
	{
		m_definition = definition;
		m_fault = fault;
		// A fault without a message keeps m_message null, so initMembers leaves the members null
		// and the template is just an empty root element.
		if (fault.getMessage() != null)
			m_message = definition.getMessage(fault.getMessage());
	}

	public String getName()
	{
		return m_fault.getName();
	}

	public WSMessage getMessage()
	{
		return m_message;
	}

	public String getFaultTemplate() throws Exception
	{
		return toXMLTemplate(null);
	}

	protected void initMembers()
	{
		if (m_members == null && m_message != null)
			m_members = (WSMember[])m_message.getParamList();
	}

	protected String getTemplateNamespace()
	{
		return null;
	}

	protected String getTemplateRootName()
	{
		return getName();
	}
}
