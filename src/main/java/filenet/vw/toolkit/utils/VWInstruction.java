package filenet.vw.toolkit.utils;

import filenet.vw.api.VWInstructionDefinition;

/**
 * Reads and writes the parameters of the instructions of compound steps: a call (action 5)
 * holds the called map at 0; a begin timer (action 1) holds its expiration at 0 and the called
 * map at 1; an assign (action 0) holds pairs of field name and expression.
 */
public class VWInstruction
{
	public static String CallInstructionGetSubmap(VWInstructionDefinition instruction)
	{
		return getParameter(instruction, 0);
	}

	/**
	 * A null name clears the called map. A null instruction is left alone.
	 */
	public static void CallInstructionSetSubmap(VWInstructionDefinition instruction, String mapName)
	{
		setParameter(instruction, 0, mapName);
	}

	public static String BeginTimerInstructionGetSubmapName(VWInstructionDefinition instruction)
	{
		return getParameter(instruction, 1);
	}

	public static void BeginTimerInstructionSetSubmapName(VWInstructionDefinition instruction, String mapName)
	{
		setParameter(instruction, 1, mapName);
	}

	/**
	 * The rows of field name and expression, or null when there are none.
	 */
	public static String[][] AssignInstructionGetAssignment(VWInstructionDefinition instruction)
	{
		String[] params = (instruction != null) ? instruction.getParameters() : new String[0];
		if (params.length < 2)
			return null;
		String[][] rows = new String[params.length / 2][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new String[] { params[2 * i], params[2 * i + 1] };
		return rows;
	}

	private static String getParameter(VWInstructionDefinition instruction, int nIndex)
	{
		if (instruction == null)
			return null;
		String[] params = instruction.getParameters();
		return (nIndex < params.length) ? params[nIndex] : null;
	}

	private static void setParameter(VWInstructionDefinition instruction, int nIndex, String value)
	{
		if (instruction == null)
			return;
		String[] params = instruction.getParameters();
		if (params.length <= nIndex)
		{
			String[] grown = new String[nIndex + 1];
			System.arraycopy(params, 0, grown, 0, params.length);
			params = grown;
		}
		params[nIndex] = value;
		instruction.setParameters(params);
	}
}
