package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A partner link of a workflow: the web service it talks to, named by the URL of its WSDL and
 * its port type, and whether the port type is the workflow's own (inbound: the workflow
 * receives messages on it) or the partner's (outbound).
 */
public class VWPartnerLinkDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private String m_wsdlURL = null;
	private String m_portTypeNamespace = null;
	private String m_portTypeName = null;
	private boolean m_bIsInbound = false;

	public VWPartnerLinkDefinition(String name, String wsdlURL, String portTypeNamespace, String portTypeName, boolean bIsInbound)
	{
		m_name = name;
		m_wsdlURL = wsdlURL;
		m_portTypeNamespace = portTypeNamespace;
		m_portTypeName = portTypeName;
		m_bIsInbound = bIsInbound;
	}

	public String getName()
	{
		return m_name;
	}

	public String getWSDLURL()
	{
		return m_wsdlURL;
	}

	public String getPortTypeNamespace()
	{
		return m_portTypeNamespace;
	}

	public String getPortTypeName()
	{
		return m_portTypeName;
	}

	public boolean getIsInbound()
	{
		return m_bIsInbound;
	}

	void toXML(Element parent)
	{
		Element e = VWDefinitionXML.addChild(parent, "PartnerLink");
		VWDefinitionXML.setAttr(e, "name", m_name);
		VWDefinitionXML.setAttr(e, "wsdl", m_wsdlURL);
		VWDefinitionXML.setAttr(e, "portTypeNamespace", m_portTypeNamespace);
		VWDefinitionXML.setAttr(e, "portTypeName", m_portTypeName);
		e.setAttribute("inbound", Boolean.toString(m_bIsInbound));
	}

	static VWPartnerLinkDefinition fromXML(Element e)
	{
		return new VWPartnerLinkDefinition(VWDefinitionXML.getAttr(e, "name"), VWDefinitionXML.getAttr(e, "wsdl"), VWDefinitionXML.getAttr(e, "portTypeNamespace"), VWDefinitionXML.getAttr(e, "portTypeName"), VWDefinitionXML.getBoolean(e, "inbound", false));
	}
}
