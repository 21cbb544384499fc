package filenet.vw.api;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A step made of instructions, run in order by the engine itself: a submap step holds a call
 * instruction, a system step holds the instructions of its system functions.
 */
public class VWCompoundStepDefinition extends VWMapNode
{
	private static final long serialVersionUID = 1L;

	private ArrayList m_instructions = new ArrayList();

	VWCompoundStepDefinition(VWMapDefinition mapDefinition, int stepId, String name)
	{
		super(mapDefinition, TYPE_COMPOUND, stepId, name);
	}

	public VWInstructionDefinition[] getInstructions()
	{
		return (VWInstructionDefinition[]) m_instructions.toArray(new VWInstructionDefinition[m_instructions.size()]);
	}

	/**
	 * Appends a new instruction with the action and no parameters.
	 */
	public VWInstructionDefinition createInstruction(int action)
	{
		VWInstructionDefinition instruction = new VWInstructionDefinition(action);
		m_instructions.add(instruction);
		return instruction;
	}

	Element toXML(Element parent) throws VWException
	{
		Element e = super.toXML(parent);
		for (int i = 0; i < m_instructions.size(); i++)
			((VWInstructionDefinition) m_instructions.get(i)).toXML(e);
		return e;
	}

	void fromXML(Element e) throws VWException
	{
		super.fromXML(e);
		Element[] instructions = VWDefinitionXML.children(e, "Instruction");
		for (int i = 0; i < instructions.length; i++)
			m_instructions.add(VWInstructionDefinition.fromXML(instructions[i]));
	}
}
