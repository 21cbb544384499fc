package filenet.vw.api;

import java.io.Serializable;

/**
 * One finding of a validation. The error type tells what it is about: 1 a step, 2 a route,
 * 4 a workflow field, 6 the workflow itself, 7 an instruction of a compound step, 13 the
 * collection. The level is 1 for an error and 2 for a warning. Map name, step id and route id
 * (sub-step id) locate the item on a map (-1 where they do not apply); the context names what
 * the finding refers to (an unknown field, a missing map).
 */
public class VWValidationError implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_errorType = 0;
	private int m_level = 1;
	private String m_name = null;
	private String m_description = null;
	private String m_context = null;
	private String m_mapName = null;
	private int m_stepId = -1;
	private int m_subStepId = -1;

	public VWValidationError(int errorType, int level, String name, String description, String context, String mapName, int stepId, int subStepId)
	{
		m_errorType = errorType;
		m_level = level;
		m_name = name;
		m_description = description;
		m_context = context;
		m_mapName = mapName;
		m_stepId = stepId;
		m_subStepId = subStepId;
	}

	public int getErrorType()
	{
		return m_errorType;
	}

	public int getLevel()
	{
		return m_level;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getContext()
	{
		return m_context;
	}

	public String getMapName()
	{
		return m_mapName;
	}

	public int getStepId()
	{
		return m_stepId;
	}

	public int getSubStepId()
	{
		return m_subStepId;
	}

	public String toString()
	{
		return m_description;
	}
}
