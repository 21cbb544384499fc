/*
 * Holds a milestone's name and logged message, and writes them to a "Milestone" XML element, the
 * name as an attribute and the message as the text of a "Message" child, which fromXML reads back
 * into a new instance.
 */
package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A milestone of a workflow: its name and the message logged when it is reached.
 */
public class VWMilestoneDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private String m_message = null;

	public VWMilestoneDefinition(String name, String message)
	{
		m_name = name;
		m_message = message;
	}

	public String getName()
	{
		return m_name;
	}

	public String getMessage()
	{
		return m_message;
	}

	void toXML(Element parent)
	{
		Element e = VWDefinitionXML.addChild(parent, "Milestone");
		VWDefinitionXML.setAttr(e, "name", m_name);
		VWDefinitionXML.addText(e, "Message", m_message);
	}

	/**
	 * Builds a new object rather than filling fields, since both values go through the
	 * constructor.
	 */
	static VWMilestoneDefinition fromXML(Element e)
	{
		return new VWMilestoneDefinition(VWDefinitionXML.getAttr(e, "name"), VWDefinitionXML.getText(e, "Message"));
	}
}
