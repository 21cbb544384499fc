/*
 * Edits the instructions (system functions) of a compound step. The list model holds the step's
 * instruction objects themselves, so parameter edits are written straight into them. Adding an
 * entry creates a new instruction on the step through createInstruction. Selecting an entry loads
 * its parameters into a rows panel held in a separate non-modal dialog, and edits in that panel
 * come back through stateChanged. init must be called once before setSelectedStep, because it
 * creates the list, combo box and dialog that the other methods use.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The system functions of a system step: its instructions in order, one of the functions of the
 * combo box to add, and a parameters dialog that edits the parameters of the selected function.
 */
class VWFunctionsSelectionPanel extends VWToolbarBorder implements IVWToolbarBorderActionListener, ListSelectionListener, ChangeListener
{
	/**
	 * Parallel to s_actionNames: the combo box shows the names, and its selected index picks the
	 * action code here, so both arrays must keep the same order and length.
	 */
	private static final int[] s_actions = { VWInstructionDefinition.ACTION_ASSIGN, VWInstructionDefinition.ACTION_BEGIN_TIMER,
			VWInstructionDefinition.ACTION_CALL };
	private static final String[] s_actionNames = { VWResource.s_assignFunction, VWResource.s_beginTimerFunction, VWResource.s_callFunction };

	private VWAuthPropertyData m_authPropertyData = null;
	private VWCompoundStepDefinition m_stepDefinition = null;
	private DefaultListModel m_listModel = new DefaultListModel();
	private JList m_functionList = null;
	private JComboBox m_actionCombo = null;
	private JDialog m_paramDialog = null;
	private VWRowsPanel m_paramRows = null;

	VWFunctionsSelectionPanel()
	{
		// The toolbar border offers the add and modify buttons handled in
		// toolbarBorderActionPerformed.
		super(VWResource.s_functions, ADD | MODIFY);
	}

	void init(VWAuthPropertyData authPropertyData, VWCompoundStepDefinition stepDefinition)
	{
		m_authPropertyData = authPropertyData;
		getClientPanel().setLayout(new BorderLayout(5, 5));
		m_actionCombo = new JComboBox(s_actionNames);
		m_actionCombo.setName("m_actionCombo_VWFunctionsSelectionPanel");
		getClientPanel().add(m_actionCombo, BorderLayout.NORTH);
		m_functionList = new JList(m_listModel);
		m_functionList.setName("m_functionList_VWFunctionsSelectionPanel");
		m_functionList.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Entries are instruction objects, so the renderer shows the action's display name
				// instead of the object's own text.
				return super.getListCellRendererComponent(list, getActionName(((VWInstructionDefinition) value).getAction()), index, isSelected, cellHasFocus);
			}
		});
		m_functionList.addListSelectionListener(this);
		getClientPanel().add(new JScrollPane(m_functionList), BorderLayout.CENTER);
		addToolbarBorderActionNotifier(this);

		// Not modal, so the step panel stays usable while the parameters are open; the dialog is
		// only shown or hidden, never rebuilt for each selection.
		m_paramDialog = new JDialog(authPropertyData.getMainContainer(), VWResource.s_parameters, false);
		// One editable value column; this panel is passed as the change listener so that row edits
		// reach stateChanged.
		m_paramRows = new VWRowsPanel(VWResource.s_parameters, new String[] { VWResource.s_value }, new boolean[] { true }, new String[] { "" }, this);
		m_paramDialog.getContentPane().add(m_paramRows);
		m_paramDialog.setSize(300, 250);
		setSelectedStep(authPropertyData, stepDefinition);
	}

	void setSelectedStep(VWAuthPropertyData authPropertyData, VWCompoundStepDefinition stepDefinition)
	{
		m_authPropertyData = authPropertyData;
		// Runs while the old step's function is still selected, before the list is emptied.
		VWRowsPanel.stopEditing(m_paramRows);
		m_stepDefinition = stepDefinition;
		// Emptying the list clears the selection; a null step leaves the list empty.
		m_listModel.removeAllElements();
		VWInstructionDefinition[] instructions = (stepDefinition != null) ? stepDefinition.getInstructions() : new VWInstructionDefinition[0];
		for (int i = 0; i < instructions.length; i++)
			m_listModel.addElement(instructions[i]);
		if (instructions.length > 0)
			m_functionList.setSelectedIndex(0);
		// Also called directly because an empty list fires no selection event, and the parameter
		// rows must still be cleared.
		showParameters();
	}

	void reinitialize()
	{
		// Keeps the property data but shows no step.
		setSelectedStep(m_authPropertyData, null);
	}

	void showParametersDialog(boolean bShow)
	{
		if (m_paramDialog != null)
			m_paramDialog.setVisible(bShow);
	}

	boolean isParamDialogVisible()
	{
		return m_paramDialog != null && m_paramDialog.isVisible();
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		// Modify toggles the dialog: hidden becomes shown and shown becomes hidden.
		if (event.getID() == MODIFY)
			showParametersDialog(!isParamDialogVisible());
		else if (event.getID() == ADD && m_stepDefinition != null && m_authPropertyData.isCurrentMapEditable())
		{
			// Example: with the second combo entry selected, index 1 picks ACTION_BEGIN_TIMER.
			// Selecting the new entry scrolls it into view and loads its parameters through
			// valueChanged.
			VWInstructionDefinition instruction = m_stepDefinition.createInstruction(s_actions[m_actionCombo.getSelectedIndex()]);
			m_listModel.addElement(instruction);
			m_functionList.setSelectedValue(instruction, true);
			m_authPropertyData.setDirty();
		}
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Waits for the selection to settle, so the rows are loaded once per change rather than
		// for each intermediate event.
		if (!event.getValueIsAdjusting())
			showParameters();
	}

	/**
	 * The parameters of the selected function were edited.
	 */
	public void stateChanged(ChangeEvent event)
	{
		VWInstructionDefinition instruction = (VWInstructionDefinition) m_functionList.getSelectedValue();
		if (instruction == null)
			return;
		// Only the first column is used: rows {{"a"},{"b"}} become parameters ["a","b"], replacing
		// every earlier parameter of the instruction. With no function selected, the edit is not
		// stored.
		String[][] rows = m_paramRows.getRows();
		String[] params = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			params[i] = rows[i][0];
		instruction.setParameters(params);
		m_authPropertyData.setDirty();
	}

	private void showParameters()
	{
		// A failure while loading the rows is logged and is not passed to the caller.
		try
		{
			VWInstructionDefinition instruction = (VWInstructionDefinition) m_functionList.getSelectedValue();
			String[] params = (instruction != null) ? instruction.getParameters() : new String[0];
			Object[][] rows = new Object[params.length][];
			for (int i = 0; i < params.length; i++)
				rows[i] = new Object[] { params[i] };
			m_paramRows.setRows(rows);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	private static String getActionName(int nAction)
	{
		for (int i = 0; i < s_actions.length; i++)
			if (s_actions[i] == nAction)
				return s_actionNames[i];
		// Action codes other than the three known ones show as the functions label followed by the
		// code number.
		return VWResource.s_functions + " " + nAction;
	}
}
