/*
 * Edits a step's parameter definitions as table rows. showStep copies each definition into a row
 * of name, type text and value text. storeRows rebuilds the whole array from the rows and writes
 * it back to the step. It derives each type from the workflow field of the same name and corrects
 * the type column to match.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;
import filenet.vw.toolkit.utils.VWFieldValues;

import java.awt.BorderLayout;

/**
 * The parameters of a step: rows of name, type and value. A parameter named after a field of the
 * workflow takes that field's type; any other is a string.
 */
class VWLaunchStepParametersTab extends VWStepTab
{
	private VWRowsPanel m_parameters = null;

	VWLaunchStepParametersTab()
	{
		super(-1);
	}

	protected void createControls()
	{
		m_parameters = new VWRowsPanel(VWResource.s_parameters, new String[] { VWResource.s_name, VWResource.s_type, VWResource.s_value },
				new boolean[] { true, false, true }, new String[] { "", "", "" }, this);
		add(m_parameters, BorderLayout.CENTER);
	}

	protected void showStep()
	{
		// A step that is not a VWStepDefinition gets an empty table.
		VWParameterDefinition[] params = (m_step instanceof VWStepDefinition) ? ((VWStepDefinition) m_step).getParameterDefinitions() : null;
		Object[][] rows = new Object[(params != null) ? params.length : 0][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] { params[i].getName(), getTypeName(params[i].getDataType(), params[i].getIsArray()), VWFieldValues.toText(params[i].getValue()) };
		m_parameters.setRows(rows);
	}

	protected void storeRows(Object rowsPanel)
	{
		if (!(m_step instanceof VWStepDefinition))
			return;
		String[][] rows = m_parameters.getRows();
		VWParameterDefinition[] params = new VWParameterDefinition[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			// Example: a row named after an integer array field takes that field's type and array
			// flag and is shown with "[]" appended; a name that matches no field becomes a single
			// string.
			VWFieldDefinition field = m_authPropertyData.getField(rows[i][0]);
			int nType = (field != null) ? field.getFieldType() : VWFieldType.FIELD_TYPE_STRING;
			boolean bIsArray = field != null && field.isArray();
			params[i] = new VWParameterDefinition(rows[i][0], nType, bIsArray);
			// The value text is parsed for the derived type, so renaming a row can change how its
			// value is read.
			params[i].setValue(VWFieldValues.fromText(rows[i][2], nType, bIsArray));
			String typeName = getTypeName(nType, bIsArray);
			// Rewrites the type cell only when its text differs.
			if (!typeName.equals(rows[i][1]))
				m_parameters.getTable().getModel().setValueAt(typeName, i, 1);
		}
		((VWStepDefinition) m_step).setParameterDefinitions(params);
	}

	private static String getTypeName(int nType, boolean bIsArray)
	{
		// Localized type name, plus "[]" for arrays. showStep and storeRows both build the text
		// here, so the comparison in storeRows matches what was shown.
		return VWFieldType.getLocalizedString(nType) + (bIsArray ? "[]" : "");
	}
}
