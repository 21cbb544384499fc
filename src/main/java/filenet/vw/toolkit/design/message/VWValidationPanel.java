/*
 * Shows validation findings in a read-only table and passes the chosen one, with the workflow
 * definition it belongs to, to the message panel's listeners. setValidationItems replaces the rows
 * and keeps m_items index-aligned with the model rows, so a selected row number maps straight back
 * to its item. The workflow is resolved in this order: the property data's current workflow when
 * its name matches, then the collection's workflow of that name, then the workflow set directly.
 * After releaseReferences, m_items is empty, so no later Go To reaches the message panel.
 */
package filenet.vw.toolkit.design.message;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.toolkit.design.message.resources.VWResource;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.table.VWTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * The list of findings. Double-clicking one (or goToSelectedItem) tells the message panel, which
 * selects what it is about.
 */
class VWValidationPanel extends JPanel
{
	private VWDesignerMessagePanel m_messagePanel = null;
	private VWAuthPropertyData m_authPropertyData = null;
	private VWWorkflowDefinition m_workflowDefinition = null;
	/**
	 * Starts empty so that a Go To before any findings arrive finds no row in range.
	 */
	private VWDesignerValidationItem[] m_items = new VWDesignerValidationItem[0];
	private DefaultTableModel m_model = null;
	private VWTable m_table = null;

	VWValidationPanel(Frame owner, VWDesignerMessagePanel messagePanel)
	{
		m_messagePanel = messagePanel;
		setLayout(new BorderLayout());
		// The column order here must match the order of values in each row that setValidationItems
		// adds.
		m_model = new DefaultTableModel(new String[] { VWResource.s_level, VWResource.s_description, VWResource.s_item, VWResource.s_workflow }, 0)
		{
			public boolean isCellEditable(int nRow, int nColumn)
			{
				return false;
			}
		};
		m_table = new VWTable(m_model);
		m_table.setName("m_table_VWValidationPanel");
		// Column 1 is the description, the longest text, so it gets the extra width.
		m_table.getColumnModel().getColumn(1).setPreferredWidth(300);
		m_table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// A single click only selects the row, and a double click also jumps to the item.
				if (event.getClickCount() == 2)
					goToSelectedItem();
			}
		});
		add(new JScrollPane(m_table), BorderLayout.CENTER);
	}

	/**
	 * The workflow the findings are in when they name none known to the property data.
	 */
	void setWorkflowDefinition(VWWorkflowDefinition workflowDefinition)
	{
		m_workflowDefinition = workflowDefinition;
	}

	/**
	 * The property data whose workflow and collection hold the workflows the findings name.
	 */
	void setAuthPropertyData(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
	}

	void setValidationItems(VWDesignerValidationItem[] items)
	{
		// A null array is treated as no findings, which leaves the table empty.
		m_items = (items != null) ? items : new VWDesignerValidationItem[0];
		m_model.setRowCount(0);
		// Level 1 is shown as Error and any other level as Warning.
		for (int i = 0; i < m_items.length; i++)
			m_model.addRow(new Object[] { (m_items[i].getLevel() == 1) ? VWResource.s_error : VWResource.s_warning, m_items[i].getDescription(),
					m_items[i].getName(), m_items[i].getWorkflowName() });
		// Preselecting the first row lets Go To work without a click.
		if (m_items.length > 0)
			m_table.setRowSelectionInterval(0, 0);
	}

	void goToSelectedItem()
	{
		int nRow = m_table.getSelectedRow();
		// The row is -1 when nothing is selected, and rows can outnumber m_items after
		// releaseReferences, so both bounds are checked.
		if (nRow >= 0 && nRow < m_items.length)
			m_messagePanel.notifyListeners(m_items[nRow], getWorkflowDefinition(m_items[nRow].getWorkflowName()));
	}

	void releaseReferences()
	{
		// The model rows stay on screen, but the emptied array makes goToSelectedItem ignore them,
		// so the nulled message panel is never called.
		m_items = new VWDesignerValidationItem[0];
		m_workflowDefinition = null;
		m_authPropertyData = null;
		m_messagePanel = null;
	}

	private VWWorkflowDefinition getWorkflowDefinition(String name)
	{
		VWWorkflowDefinition current = (m_authPropertyData != null) ? m_authPropertyData.getWorkflowDefinition() : null;
		// For example, with the current workflow named "A" and a finding naming "A", the current
		// workflow is returned without consulting the collection.
		if (current != null && VWStringUtils.compare(current.getName(), name) == 0)
			return current;
		VWWorkflowCollectionDefinition collection = (m_authPropertyData != null) ? m_authPropertyData.getWorkflowCollectionDefinition() : null;
		if (collection != null && collection.getWorkflow(name) != null)
			return collection.getWorkflow(name);
		// A name found in neither place falls back to the directly set workflow, and then to the
		// current one, which may itself be null.
		return (m_workflowDefinition != null) ? m_workflowDefinition : current;
	}
}
