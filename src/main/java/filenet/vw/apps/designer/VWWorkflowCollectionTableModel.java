/*
 * Backs a five-column Swing table listing the workflow definitions of one workflow collection,
 * keeping a vector of VWWorkflowCollectionTableItem rows in step with the collection definition.
 * reinitialize loads the rows and flags the first as being edited; addItem and deleteItem change
 * both the collection and the rows, then fire the matching table events. setSelectedItem clears
 * the being-edited flag on every row before setting it on one, and the selected-item helpers find
 * that row by scanning in order. Edits to the validate and transfer checkboxes reach private
 * handlers through setValueAt, which update the row and mark the shared auth property data dirty.
 * Failures are logged, and most user actions also show a message dialog owned by the parent
 * dialog.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWException;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.images.VWImageLoader;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.VWDesignerPreferences;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.Point;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;

class VWWorkflowCollectionTableModel extends AbstractTableModel
{
	/**
	 * Must match the five COL_ indices 0 to 4 handled by getColumnClass, getColumnName, getValueAt
	 * and isCellEditable.
	 */
	private static final int NUM_COLUMNS = 5;
	protected static final int COL_MAIN_WORKFLOW = 0;
	protected static final int COL_CURRENT_WORKFLOW = 1;
	protected static final int COL_NAME = 2;
	protected static final int COL_VALIDATE = 3;
	protected static final int COL_TRANSFER = 4;
	/**
	 * Owner of every error dialog shown by this model.
	 */
	private JDialog m_parentDialog = null;
	/**
	 * Marked dirty on validate and transfer edits, and asked for the base workflow definition when
	 * transfer changes.
	 */
	private VWAuthPropertyData m_authPropertyData = null;
	/**
	 * Null until reinitialize; addItem, deleteItem, setMainWorkflowItem and the main-workflow
	 * column call into it, so reinitialize with a non-null collection is expected first.
	 */
	private VWWorkflowCollectionDefinition m_workflowCollectionDefinition = null;
	/**
	 * One item per row, in getWorkflows order after reinitialize, with added rows appended at the
	 * end.
	 */
	private Vector m_rowData = null;
	private Icon m_viewWorkflowIcon = null;
	private Icon m_mainWorkflowIcon = null;

	public VWWorkflowCollectionTableModel(JDialog parentDialog, VWAuthPropertyData authPropertyData)
	{
		// The row vector is created before the icons are loaded, so a failed icon load still
		// leaves a usable empty model.
		try
		{
			m_parentDialog = parentDialog;
			m_authPropertyData = authPropertyData;
			m_rowData = new Vector();
			m_viewWorkflowIcon = VWImageLoader.createImageIcon("viewWorkflow_tbl.gif");
			m_mainWorkflowIcon = VWImageLoader.createImageIcon("mainWorkflow_tbl.gif");	
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
	
	public void reinitialize(VWWorkflowCollectionDefinition workflowCollectionDefinition)
	{
		int nIndex;

		try
		{
			m_workflowCollectionDefinition = workflowCollectionDefinition;
			// Rows are cleared before the null check, so a null collection yields an empty table.
			m_rowData.removeAllElements();

			if (m_workflowCollectionDefinition != null)
			{
				VWWorkflowDefinition[] wflDefs = m_workflowCollectionDefinition.getWorkflows();
				VWWorkflowCollectionTableItem tableItem = null;
				if (wflDefs != null)
				{
					for (nIndex = 0; nIndex < wflDefs.length; nIndex++)
					{
						tableItem = new VWWorkflowCollectionTableItem(wflDefs[nIndex]);
						m_rowData.addElement(tableItem);

						// Only the first workflow starts flagged as being edited; an empty array
						// leaves no row flagged.
						if (nIndex == 0)
						{
							tableItem.setWorkflowAsBeingEdited(true);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		finally
		{
			// Fired in finally so the view redraws whatever rows were added even if loading threw
			// partway.
			fireTableDataChanged();
		}
	}

	public void addItem(VWWorkflowDefinition newWflDef, VWDesignerPreferences designerPreferences)
	{
		int nIndex;
		int nRowIndex;
		String defaultName;
		VWWorkflowCollectionTableItem tableItem;

		try
		{
			// Default numbering starts one past the current row count.
			nIndex = m_rowData.size() + 1;
			
			// Each pass builds a fresh definition and retries with the next number when the
			// collection rejects it with a VWException. For example, with 3 rows the
			// first name tried uses "4", then "5". The loop ends on success or on any other
			// exception, which the outer catch reports.
			if (newWflDef == null)
			{
				// try successive default names until the collection accepts one
				while (true)
				{
					// Separates a name rejected by addWorkflow, which moves to the next number,
					// from a failure after the workflow joined the collection, which removes it
					// again and rethrows to the outer catch.
					boolean bAdded = false;
					try
					{
						defaultName = VWResource.s_defaultWorkflowDefinitionNameTemplate.toString(Integer.toString(nIndex));
						newWflDef = new VWWorkflowDefinition();
						newWflDef.setName(defaultName);
						m_workflowCollectionDefinition.addWorkflow(newWflDef);
						bAdded = true;
						
						// Author tool and the step setup below apply only to generated
						// definitions; a supplied definition is added as it is.
						newWflDef.setAuthorTool("Process Designer");
						if (designerPreferences.getShouldDisplayInheritedInformation() == true)
							newWflDef.deleteField("F_Trackers");
	
						VWMapNode launchStep;
						// The start step is placed at (50,50) and given step type 1 through
						// VWStepUtils.
						launchStep = newWflDef.getMainMap().getStartStep();
						launchStep.setLocation(new Point(50,50));
						VWStepUtils.setStepType(launchStep, new Integer(1));

						break;
					}
					catch (VWException ex)
					{
						if (bAdded)
						{
							m_workflowCollectionDefinition.removeWorkflow(newWflDef.getName());
							throw ex;
						}
						nIndex++;
					}
				}
			}
			else
			{
				// A VWException here goes to the outer catch, so no row is added for a rejected
				// definition.
				m_workflowCollectionDefinition.addWorkflow(newWflDef);
			}

			if (newWflDef != null)
			{
				tableItem = new VWWorkflowCollectionTableItem(newWflDef);
				m_rowData.addElement(tableItem);
				
				// The new row is last, and selecting it moves the being-edited flag off every
				// other row.
				nRowIndex = getRowCount() - 1;
				fireTableRowsInserted(nRowIndex, nRowIndex);
				setSelectedItem(nRowIndex);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}
	}

	public void deleteItem(int nRowIndex)
	{
		VWWorkflowCollectionTableItem tableItem;
		VWWorkflowDefinition mainWflDef;
		VWWorkflowDefinition removedWflDef;
		
		try
		{
			tableItem = getItemAt(nRowIndex);
			if (tableItem != null)
			{
				// Captured before removal so the identity check below tells whether the main
				// workflow was removed; row 0 is then promoted, which does nothing if the table is
				// now empty.
				mainWflDef = m_workflowCollectionDefinition.getMainWorkflow();
				removedWflDef = m_workflowCollectionDefinition.removeWorkflow(tableItem.getWorkflowName());
				
				// The collection is changed by name and the rows by index, so both must refer to
				// the same workflow.
				m_rowData.removeElementAt(nRowIndex);
				fireTableRowsDeleted(nRowIndex, nRowIndex);
				
				if (mainWflDef == removedWflDef)
					setMainWorkflowItem(0);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}
	}
	
	/**
	 * Returns null for any index outside the row range.
	 */
	public VWWorkflowDefinition getItem(int nRowIndex)
	{
		VWWorkflowCollectionTableItem tableItem;

		tableItem = getItemAt(nRowIndex);
		if (tableItem != null)
		{
			return tableItem.getWorkflowDefinition();
		}

		return null;
	}

	public String[] getItemNames()
	{
		int nIndex;
		String[] names = null;
		VWWorkflowCollectionTableItem tempTableItem;

		try
		{
			// If a lookup throws, the partly filled array is still returned after the error is
			// shown.
			names = new String[getRowCount()];
			for (nIndex = 0; nIndex < getRowCount(); nIndex++)
			{
				tempTableItem = getItemAt(nIndex);
				names[nIndex] = tempTableItem.getWorkflowName();
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}

		return names;
	}

	public boolean isItemDirty(int nRowIndex)
	{
		VWWorkflowCollectionTableItem tableItem;

		tableItem = getItemAt(nRowIndex);
		if (tableItem != null)
		{
			return tableItem.isDirty();
		}

		return false;
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void setItemDirty(int nRowIndex, boolean bIsDirty)
	{
		VWWorkflowCollectionTableItem tableItem;

		tableItem = getItemAt(nRowIndex);
		if (tableItem != null)
		{
			tableItem.setDirty(bIsDirty);
		}
	}

	public void setMainWorkflowItem(int nRowIndex)
	{
		VWWorkflowCollectionTableItem tableItem;

		try
		{
			tableItem = getItemAt(nRowIndex);
			if (tableItem != null)
			{
				// Forcing transfer on makes isCellEditable lock the transfer cell for this row and
				// its validate cell too; every row is redrawn because the main icon may move
				// between rows.
				m_workflowCollectionDefinition.setMainWorkflowByName(tableItem.getWorkflowName());
				tableItem.setShouldTransfer(true);
				fireTableRowsUpdated(0, getRowCount() - 1);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}
	}

	public VWWorkflowDefinition getSelectedItem()
	{
		int nIndex;
		VWWorkflowCollectionTableItem tempTableItem;

		try
		{
			// Returns the first row flagged as being edited, or null when none is.
			for (nIndex = 0; nIndex < getRowCount(); nIndex++)
			{
				tempTableItem = getItemAt(nIndex);
				if (tempTableItem.isWorkflowBeingEdited())
				{
					return tempTableItem.getWorkflowDefinition();
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}

		return null;
	}

	public VWWorkflowDefinition setSelectedItem(int nRowIndex)
	{
		int nIndex;
		VWWorkflowCollectionTableItem tableItem;
		VWWorkflowCollectionTableItem tempTableItem;

		try
		{
			// An out-of-range index returns null without changing any flag.
			tableItem = getItemAt(nRowIndex);
			if (tableItem == null)
				return null;

			for (nIndex = 0; nIndex < getRowCount(); nIndex++)
			{
				tempTableItem = getItemAt(nIndex);
				tempTableItem.setWorkflowAsBeingEdited(false);
			}

			tableItem.setWorkflowAsBeingEdited(true);
			// The whole table is redrawn because both the old and the new flagged rows change
			// their icon.
			fireTableRowsUpdated(0, getRowCount() - 1);

			return tableItem.getWorkflowDefinition();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}

		return null;
	}

	public boolean isSelectedItemDirty()
	{
		int nIndex;
		VWWorkflowCollectionTableItem tempTableItem;

		// With no flagged row the result is false.
		for (nIndex = 0; nIndex < getRowCount(); nIndex++)
		{
			tempTableItem = getItemAt(nIndex);
			if (tempTableItem.isWorkflowBeingEdited())
			{
				return tempTableItem.isDirty();
			}
		}

		return false;
	}

	public void setSelectedItemDirty()
	{
		int nIndex;
		VWWorkflowCollectionTableItem tempTableItem;

		// Marks only the first flagged row; with none flagged nothing changes.
		for (nIndex = 0; nIndex < getRowCount(); nIndex++)
		{
			tempTableItem = getItemAt(nIndex);
			if (tempTableItem.isWorkflowBeingEdited())
			{
				tempTableItem.setDirty(true);
				break;
			}
		}
	}

	public void updateSelectedItem()
	{
		int nIndex;
		VWWorkflowCollectionTableItem tempTableItem;

		// Redraws just the flagged row, or nothing if none is flagged.
		for (nIndex = 0; nIndex < getRowCount(); nIndex++)
		{
			tempTableItem = getItemAt(nIndex);
			if (tempTableItem.isWorkflowBeingEdited())
			{
				fireTableRowsUpdated(nIndex, nIndex);
				break;
			}
		}
	}

	public boolean isSelectedItemTheMainWorkflow()
	{
		try
		{
			int nIndex;
			VWWorkflowDefinition mainWflDef;
			VWWorkflowCollectionTableItem tempTableItem;

			for (nIndex = 0; nIndex < getRowCount(); nIndex++)
			{
				tempTableItem = getItemAt(nIndex);
				if (tempTableItem.isWorkflowBeingEdited())
				{
					mainWflDef = m_workflowCollectionDefinition.getMainWorkflow();
					// False when the collection has no main workflow; otherwise the item compares
					// the main workflow's name.
					return ((mainWflDef != null) && tempTableItem.isMainWorkflow(mainWflDef.getName()));
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}

		return false;
	}

	public int getColumnCount()
	{
		return NUM_COLUMNS;
	}

	public Class getColumnClass(int nColumnIndex)
	{
		switch (nColumnIndex)
		{
		case COL_MAIN_WORKFLOW:
		case COL_CURRENT_WORKFLOW:
			// Each class is resolved by name once and cached in a static field; Icon lets the
			// table draw icons, Boolean gives checkbox cells.
			return (iconClass == null) ? (iconClass = loadClass("javax.swing.Icon")) : iconClass;

		case COL_NAME:
			return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;

		case COL_VALIDATE:
		case COL_TRANSFER:
			return (booleanClass == null) ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
		}

		return null;
	}

	public String getColumnName(int nColumnIndex)
	{
		switch (nColumnIndex)
		{
		case COL_MAIN_WORKFLOW:
			return null;

		case COL_CURRENT_WORKFLOW:
			return null;

		// Only the name column has header text; the other headers are null.
		case COL_NAME:
			return VWResource.s_name;

		case COL_VALIDATE:
			return null;

		case COL_TRANSFER:
			return null;
		}

		return null;
	}

	public int getRowCount()
	{
		if (m_rowData != null)
		{
			return m_rowData.size();
		}

		return 0;
	}

	public Object getValueAt(int nRowIndex, int nColumnIndex)
	{
		VWWorkflowCollectionTableItem tableItem;
		VWWorkflowDefinition mainWflDef;

		tableItem = getItemAt(nRowIndex);
		if (tableItem == null)
			return null;

		switch (nColumnIndex)
		{
		case COL_MAIN_WORKFLOW:
			// A row that is not the main workflow gets a null, blank cell.
			mainWflDef = m_workflowCollectionDefinition.getMainWorkflow();
			if ((mainWflDef != null) && tableItem.isMainWorkflow(mainWflDef.getName()))
			{
				return m_mainWorkflowIcon;
			}
			break;

		case COL_CURRENT_WORKFLOW:
			// Only the flagged row shows the view icon.
			if (tableItem.isWorkflowBeingEdited())
			{
				return m_viewWorkflowIcon;
			}
			break;

		case COL_NAME:
			return tableItem.getWorkflowName();

		case COL_VALIDATE:
			return tableItem.getShouldValidate();

		case COL_TRANSFER:
			return tableItem.getShouldTransfer();
		}

		return null;
	}

	public boolean isCellEditable(int nRowIndex, int nColumnIndex)
	{
		VWWorkflowCollectionTableItem tableItem;
		VWWorkflowDefinition mainWflDef;

		switch (nColumnIndex)
		{
		case COL_MAIN_WORKFLOW:
		case COL_CURRENT_WORKFLOW:
		case COL_NAME:
			return false;

		// Validate is editable unless transfer is on; transfer is editable unless the row is the
		// main workflow. For example, after setMainWorkflowItem(2), row 2 has transfer on and is
		// main, so neither of its checkboxes can be edited.
		case COL_VALIDATE:
			tableItem = getItemAt(nRowIndex);
			if (tableItem != null && tableItem.getShouldTransfer() == true)
				return false;
			return true;

		case COL_TRANSFER:
			tableItem = getItemAt(nRowIndex);
			mainWflDef = m_workflowCollectionDefinition.getMainWorkflow();
			if ((tableItem != null) && (mainWflDef != null) && tableItem.isMainWorkflow(mainWflDef.getName()))
			{
				return false;
			}
			return true;
		}

		return false;
	}

	public void setValueAt(Object aValue, int nRowIndex, int nColumnIndex)
	{
		// Only the validate and transfer columns store edits; the others ignore the value.
		switch (nColumnIndex)
		{
		case COL_MAIN_WORKFLOW:
		case COL_CURRENT_WORKFLOW:
		case COL_NAME:
			break;

		case COL_VALIDATE:
			onUpdateValidate(aValue, nRowIndex);
			break;

		case COL_TRANSFER:
			onUpdateTransfer(aValue, nRowIndex);
			break;
		}
	}

	private VWWorkflowCollectionTableItem getItemAt(int nRowIndex)
	{
		// Bounds-checked lookup returning null for any index outside 0 to size minus 1, which most
		// public methods rely on.
		if ((m_rowData != null) && (nRowIndex >= 0) && (nRowIndex < m_rowData.size()))
		{
			return (VWWorkflowCollectionTableItem) m_rowData.elementAt(nRowIndex);
		}

		return null;
	}

	private void onUpdateValidate(Object aValue, int nRowIndex)
	{
		try
		{
			VWWorkflowCollectionTableItem tableItem = getItemAt(nRowIndex);
			if (tableItem != null)
			{
				// A value that is not a Boolean throws ClassCastException, which is logged, and
				// the row is still redrawn.
				tableItem.setShouldValidate(((Boolean) aValue).booleanValue());
			}
			
			// Runs even when no row exists at the index.
			m_authPropertyData.setDirty();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}

		fireTableRowsUpdated(nRowIndex, nRowIndex);
	}

	private void onUpdateTransfer(Object aValue, int nRowIndex)
	{
		VWWorkflowDefinition baseWflDef;

		try
		{
			VWWorkflowCollectionTableItem tableItem = getItemAt(nRowIndex);
			if (tableItem != null)
			{
				tableItem.setShouldTransfer(((Boolean) aValue).booleanValue());
			}

			m_authPropertyData.setDirty();
			
			// When the edited row is the base workflow, with names compared by
			// VWStringUtils.compare, updateWorkflowBaseClass is called with that name.
			baseWflDef = m_authPropertyData.getBaseWorkflowDefinition();
			if ((baseWflDef != null) && (VWStringUtils.compare(tableItem.getWorkflowName(), baseWflDef.getName()) == 0))
			{
				m_authPropertyData.updateWorkflowBaseClass(baseWflDef.getName());
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}

		// Redrawn after the catch as well, so the cell shows the item's state even after a
		// failure.
		fireTableRowsUpdated(nRowIndex, nRowIndex);
	}

	// lazily resolves the column classes by name
	static Class loadClass(String className)
	{
		try
		{
			// A missing class becomes an unchecked NoClassDefFoundError, so getColumnClass needs
			// no checked exception.
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Shared by every instance and filled on the first getColumnClass call for each column kind.
	 */
	static Class iconClass;
	static Class stringClass;
	static Class booleanClass;
}
