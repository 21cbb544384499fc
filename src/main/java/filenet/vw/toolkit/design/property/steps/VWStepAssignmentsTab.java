/*
 * Edits a step's field assignments in one or two row tables. showStep loads the assignments from
 * the step definition. storeRows writes back the whole table of whichever panel changed.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWStepDefinition;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The field assignments of a step: rows of field name and expression, made before the step
 * (when shown) and after it.
 */
class VWStepAssignmentsTab extends VWStepTab
{
	/**
	 * When false, the pre-assignment table is never created and stays null.
	 */
	private boolean m_bShowPreAssignments = false;
	private VWRowsPanel m_preAssignments = null;
	private VWRowsPanel m_postAssignments = null;

	VWStepAssignmentsTab(boolean bShowPreAssignments, int nStepType)
	{
		super(nStepType);
		m_bShowPreAssignments = bShowPreAssignments;
	}

	protected void createControls()
	{
		String[] columns = { VWResource.s_field, VWResource.s_expression };
		boolean[] editable = { true, true };
		// One column with any number of rows, so the two tables stack at equal height,
		// pre-assignments on top.
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		if (m_bShowPreAssignments)
		{
			m_preAssignments = new VWRowsPanel(VWResource.s_preAssignments, columns, editable, new String[] { "", "" }, this);
			panel.add(m_preAssignments);
		}
		m_postAssignments = new VWRowsPanel(VWResource.s_postAssignments, columns, editable, new String[] { "", "" }, this);
		panel.add(m_postAssignments);
		add(panel, BorderLayout.CENTER);
	}

	protected void showStep()
	{
		// Steps that are not VWStepDefinition leave the tables as they were.
		if (!(m_step instanceof VWStepDefinition))
			return;
		VWStepDefinition stepDef = (VWStepDefinition) m_step;
		// The null check skips the pre-assignment table when it was not built.
		if (m_preAssignments != null)
			m_preAssignments.setRows(stepDef.getPreAssignments());
		m_postAssignments.setRows(stepDef.getPostAssignments());
	}

	protected void storeRows(Object rowsPanel)
	{
		if (!(m_step instanceof VWStepDefinition))
			return;
		String[][] rows = ((VWRowsPanel) rowsPanel).getRows();
		// Panels are told apart by identity; any panel other than the pre-assignment table is
		// stored as post-assignments.
		if (rowsPanel == m_preAssignments)
			((VWStepDefinition) m_step).setPreAssignments(rows);
		else
			((VWStepDefinition) m_step).setPostAssignments(rows);
	}
}
