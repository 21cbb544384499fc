package filenet.vw.toolkit.design.message;

import filenet.vw.api.VWValidationError;

/**
 * One finding of a validation or an examination of references, with the workflow it was found
 * in. Source type 0: a workflow; 1: the collection. A finding made by the designer itself is a
 * warning.
 */
class VWDesignerValidationItem
{
	private String m_name = null;
	private int m_nErrorType = 0;
	private int m_nLevel = 2;
	private String m_description = null;
	private String m_context = null;
	private String m_mapName = null;
	private int m_nStepId = -1;
	private int m_nSubStepId = -1;
	private String m_workflowName = null;
	private int m_nSourceType = 0;

	VWDesignerValidationItem(VWValidationError error, String sourceName, int nSourceType)
	{
		this(error.getName(), error.getErrorType(), error.getDescription(), error.getContext(), error.getMapName(), error.getStepId(), sourceName, nSourceType);
		m_nLevel = error.getLevel();
		m_nSubStepId = error.getSubStepId();
	}

	VWDesignerValidationItem(String name, int nErrorType, String description, String context, String workflowName, int nSourceType)
	{
		this(name, nErrorType, description, context, null, -1, workflowName, nSourceType);
	}

	VWDesignerValidationItem(String name, int nErrorType, String description, String context, String mapName, int nStepId, String workflowName, int nSourceType)
	{
		m_name = name;
		m_nErrorType = nErrorType;
		m_description = description;
		m_context = context;
		m_mapName = mapName;
		m_nStepId = nStepId;
		m_workflowName = workflowName;
		m_nSourceType = nSourceType;
	}

	String getName()
	{
		return m_name;
	}

	int getErrorType()
	{
		return m_nErrorType;
	}

	/**
	 * 1 an error, 2 a warning.
	 */
	int getLevel()
	{
		return m_nLevel;
	}

	String getDescription()
	{
		return m_description;
	}

	String getContext()
	{
		return m_context;
	}

	String getMapName()
	{
		return m_mapName;
	}

	int getStepId()
	{
		return m_nStepId;
	}

	/**
	 * The route id of a route finding.
	 */
	int getSubStepId()
	{
		return m_nSubStepId;
	}

	String getWorkflowName()
	{
		return m_workflowName;
	}

	int getSourceType()
	{
		return m_nSourceType;
	}
}
