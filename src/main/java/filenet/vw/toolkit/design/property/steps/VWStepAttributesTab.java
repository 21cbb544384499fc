/*
 * Shows a step's attributes as name and value rows and writes edits back. The step type,
 * properties panel and rule set attributes are left out in both directions. m_names remembers
 * which attributes the table last held, so storeRows can clear those first and then set what the
 * rows now contain.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;
import filenet.vw.toolkit.utils.VWStepUtils;

import java.awt.BorderLayout;
import java.util.Vector;

/**
 * The attributes that the designer keeps on a step, as rows of name and text value. The step type
 * and the properties panel of the step are not listed here.
 */
class VWStepAttributesTab extends VWStepTab
{
	private VWRowsPanel m_attributes = null;
	/**
	 * Names of the attributes the table currently holds; filled by showStep and refilled by
	 * storeRows.
	 */
	private Vector m_names = new Vector();

	VWStepAttributesTab()
	{
		super(-1);
	}

	protected void createControls()
	{
		m_attributes = new VWRowsPanel(VWResource.s_attributes, new String[] { VWResource.s_name, VWResource.s_value },
				new boolean[] { true, true }, new String[] { "", "" }, this);
		add(m_attributes, BorderLayout.CENTER);
	}

	protected void showStep()
	{
		m_names.removeAllElements();
		Vector rows = new Vector();
		String[] names = getAttributeNames();
		for (int i = 0; i < names.length; i++)
		{
			m_names.addElement(names[i]);
			// Values are shown as text; an attribute whose value is null shows as the text null.
			rows.addElement(new Object[] { names[i], String.valueOf(m_step.getAttribute(names[i])) });
		}
		Object[][] table = new Object[rows.size()][];
		rows.copyInto(table);
		m_attributes.setRows(table);
	}

	protected void storeRows(Object rowsPanel)
	{
		// Clearing every previously held name first makes a deleted row remove its attribute: with
		// A and B shown and B's row deleted, both are set to null and only A is set again.
		for (int i = 0; i < m_names.size(); i++)
			m_step.setAttribute((String) m_names.elementAt(i), null);
		m_names.removeAllElements();
		String[][] rows = m_attributes.getRows();
		for (int i = 0; i < rows.length; i++)
		{
			// Rows with a blank name, or with the name of an excluded attribute, are skipped, so
			// such a row cannot overwrite the step type, properties panel or rule set. When two
			// rows share a name, the later value wins.
			if (rows[i][0].length() == 0 || isDesignerAttribute(rows[i][0]))
				continue;
			m_step.setAttribute(rows[i][0], rows[i][1]);
			m_names.addElement(rows[i][0]);
		}
	}

	private String[] getAttributeNames()
	{
		Vector names = new Vector();
		String[] all = m_step.getAttributeNames();
		for (int i = 0; i < all.length; i++)
			if (!isDesignerAttribute(all[i]))
				names.addElement(all[i]);
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	private static boolean isDesignerAttribute(String name)
	{
		return name.equals(VWStepUtils.STEP_TYPE_ATTRIBUTE) || name.equals(VWStepUtils.PROPERTIES_PANEL_ATTRIBUTE)
				|| name.equals(VWStepRuleTab.RULE_SET_ATTRIBUTE);
	}
}
