package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * One instruction of a compound step: its action and its parameters. Parameters by action:
 * assign (0) holds field name and expression pairs; begin timer (1) holds the expiration
 * expression and the name of the map it calls; call (5) holds the name of the map it calls.
 */
public class VWInstructionDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int ACTION_ASSIGN = 0;
	public static final int ACTION_BEGIN_TIMER = 1;
	public static final int ACTION_CALL = 5;

	private int m_action = 0;
	private String[] m_parameters = new String[0];

	VWInstructionDefinition(int action)
	{
		m_action = action;
	}

	public int getAction()
	{
		return m_action;
	}

	public String[] getParameters()
	{
		return m_parameters.clone();
	}

	public void setParameters(String[] parameters)
	{
		m_parameters = parameters == null ? new String[0] : parameters.clone();
	}

	/**
	 * The name of the map that a call or begin-timer instruction calls, or null.
	 */
	String getCalledMapName()
	{
		int index = m_action == ACTION_CALL ? 0 : m_action == ACTION_BEGIN_TIMER ? 1 : -1;
		return index >= 0 && index < m_parameters.length ? m_parameters[index] : null;
	}

	void toXML(Element parent)
	{
		Element e = VWDefinitionXML.addChild(parent, "Instruction");
		e.setAttribute("action", Integer.toString(m_action));
		for (int i = 0; i < m_parameters.length; i++)
			VWDefinitionXML.addText(e, "Parameter", m_parameters[i] == null ? "" : m_parameters[i]);
	}

	static VWInstructionDefinition fromXML(Element e)
	{
		VWInstructionDefinition instruction = new VWInstructionDefinition(VWDefinitionXML.getInt(e, "action", 0));
		Element[] params = VWDefinitionXML.children(e, "Parameter");
		instruction.m_parameters = new String[params.length];
		for (int i = 0; i < params.length; i++)
			instruction.m_parameters[i] = params[i].getTextContent();
		return instruction;
	}
}
