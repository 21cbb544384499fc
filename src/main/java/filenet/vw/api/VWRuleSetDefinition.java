package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A rule set that the steps of a workflow may run, by name.
 */
public class VWRuleSetDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;

	public VWRuleSetDefinition(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	void toXML(Element parent)
	{
		VWDefinitionXML.setAttr(VWDefinitionXML.addChild(parent, "RuleSet"), "name", m_name);
	}

	static VWRuleSetDefinition fromXML(Element e)
	{
		return new VWRuleSetDefinition(VWDefinitionXML.getAttr(e, "name"));
	}
}
