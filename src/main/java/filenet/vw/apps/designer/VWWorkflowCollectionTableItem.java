package filenet.vw.apps.designer;

import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.toolkit.utils.VWStringUtils;

/**
 * Stores the attributes for a workflow definition
 * that are used in the workflow collection table model.
 *
 */
class VWWorkflowCollectionTableItem 
 {
	private VWWorkflowDefinition
						m_workflowDefinition	= null;
	private boolean		m_bIsBeingEdited		= false;
	private boolean		m_bIsDirty				= false;
	
	/**
	 * Creates an entry in the workflow collection table.
	 * @param workflowDefinition A named instance of a workflow definition to display in the table.
	 */
	public VWWorkflowCollectionTableItem(VWWorkflowDefinition workflowDefinition)
	{
		m_workflowDefinition = workflowDefinition;
	}
	
	/**
	 * Verifies if this collection item is for the main workflow.
	 * @param mainWorkflowName The name of the workflow to verify if item is the main one.
	 * @return true if the workflow is the main one.
	 */
	public boolean isMainWorkflow(String mainWorkflowName)
	{		
		// The name is read from the definition on each call, so a rename through setWorkflowName
		// changes the result.
		return (VWStringUtils.compare(mainWorkflowName, m_workflowDefinition.getName()) == 0);
	}
	
	/**
	 * Verifies if this collection item is for a workflow that is currently being edited.
	 * @return true if the workflow is currently being edited.
	 */
	public boolean isWorkflowBeingEdited()
	{		
		return m_bIsBeingEdited;
	}
	
	/**
	 * Specifies if the workflow of this collection item is currently being edited.
	 * @param bEdited true if the workflow is currently being edited.
	 */
	public void setWorkflowAsBeingEdited(boolean bEdited)
	{
		m_bIsBeingEdited = bEdited;
	}
	
	/**
	 * Gets the name of this collection item.
	 * @return The name of the collection item.
	 */
	public String getWorkflowName()
	{		
		return m_workflowDefinition.getName();
	}
	
	/**
	 * Sets the name of this collection item.
	 * @throws VWException 
	 * @param name The name of the collection item.
	 */
	public void setWorkflowName(String name) throws VWException
	{
		m_workflowDefinition.setName(name);
	}
	
	/**
	 * Gets whether the workflow of this collection item should be validated.
	 * @return true if the workflow should be validated.
	 */
	public boolean getShouldValidate()
	{		
		return m_workflowDefinition.getValidateFlag();
	}
	
	/**
	 * Sets whether the workflow of this collection item should be validated.
	 * @param bValidate true if the workflow should be validated.
	 */
	public void setShouldValidate(boolean bValidate)
	{
		m_workflowDefinition.setValidateFlag(bValidate);
	}
	
	/**
	 * Gets whether the workflow of this collection item should be transferred.
	 * @return true if the workflow should be transferred.
	 */
	public boolean getShouldTransfer()
	{		
		return m_workflowDefinition.getTransferFlag();
	}
	
	/**
	 * Sets whether the workflow of this collection item should be transferred.
	 * A transferred workflow is also marked for validation.
	 * @param bTransfer true if the workflow should be transferred.
	 */
	public void setShouldTransfer(boolean bTransfer)
	{
		// Turning transfer on forces validation on. Turning it off leaves the validate flag
		// unchanged.
		m_workflowDefinition.setTransferFlag(bTransfer);
		if (bTransfer)
			m_workflowDefinition.setValidateFlag(true);
	}
	
	/**
	 * Gets the workflow definition for this collection item.
	 * @return The workflow definition of the collection item.
	 */
	public VWWorkflowDefinition getWorkflowDefinition()
	{		
		// Returns the held definition itself, so changes made through it show up in this item's
		// getters.
		return m_workflowDefinition;
	}
	
	/**
	 * The dirty and being-edited flags live only in this item, not in the definition.
	 */
	public void setDirty(boolean bIsDirty)
	{
		m_bIsDirty = bIsDirty;
	}
	
	public boolean isDirty()
	{
		return m_bIsDirty;
	}
 }
