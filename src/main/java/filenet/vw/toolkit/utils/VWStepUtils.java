package filenet.vw.toolkit.utils;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;

/**
 * The designer's step types: 0 the launch step; 1, 3 and 5 general steps; 9 submap steps;
 * 11 system steps; 13 component steps. The start step of a map other than the launch step has
 * the type one above its kind (2, 4, 6, 10, 12, 14). The kind set by setStepType is kept on the
 * node; without it a plain step is general, and a compound step is a submap step when it calls
 * a map, else a system step.
 */
public class VWStepUtils
{
	/** Node attributes kept for the designer. */
	public static final String STEP_TYPE_ATTRIBUTE = "StepType";
	public static final String PROPERTIES_PANEL_ATTRIBUTE = "StepPropertiesPanelClassName";

	public static int getStepType(VWMapNode node)
	{
		if (node == null)
			return -1;
		if (node.getMapNodeType() == VWMapNode.TYPE_LAUNCH)
			return 0;

		int nType = 1;
		Object kind = node.getAttribute(STEP_TYPE_ATTRIBUTE);
		if (kind instanceof Integer && ((Integer) kind).intValue() > 0)
			nType = ((Integer) kind).intValue();
		else if (node instanceof VWCompoundStepDefinition)
		{
			nType = 11;
			VWInstructionDefinition[] instructions = ((VWCompoundStepDefinition) node).getInstructions();
			for (int i = 0; i < instructions.length; i++)
				if (instructions[i].getAction() == VWInstructionDefinition.ACTION_CALL)
					nType = 9;
		}

		// the start step of its map is the start variant of its kind
		VWMapDefinition map = node.getMapDefinition();
		if ((nType % 2) == 1 && map != null && map.getStartStep() == node)
			nType++;
		return nType;
	}

	/**
	 * Stores the kind of the step (its odd type; the start variant follows from the map).
	 */
	public static void setStepType(VWMapNode node, Integer stepType)
	{
		node.setAttribute(STEP_TYPE_ATTRIBUTE, stepType);
	}

	/**
	 * The class of the custom property panel attached to the step, or null.
	 */
	public static String getStepPropertiesPanelClassName(VWMapNode node)
	{
		Object name = node.getAttribute(PROPERTIES_PANEL_ATTRIBUTE);
		return (name instanceof String) ? (String) name : null;
	}

	public static boolean isSubmapStep(int nStepType)
	{
		return nStepType == 9 || nStepType == 10;
	}

	public static boolean isSystemStep(int nStepType)
	{
		return nStepType == 11 || nStepType == 12;
	}
}
