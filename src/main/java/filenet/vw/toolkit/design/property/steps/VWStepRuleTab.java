/*
 * Offers a combo box of the workflow's rule set names, with a none entry first, and selects the
 * name stored in the step's RuleSet attribute. The listener is detached while the list is
 * refilled, so that loading a step does not write back. Choosing an entry stores the name, or null
 * for none, and marks the data dirty.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWRuleSetDefinition;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The rule set that runs at a step, chosen from the rule sets of the workflow and kept on the
 * step; the first entry means none.
 */
class VWStepRuleTab extends VWStepTab implements ActionListener
{
	/**
	 * This is the step attribute key under which the chosen rule set name is kept.
	 */
	static final String RULE_SET_ATTRIBUTE = "RuleSet";

	private JComboBox m_ruleSetCombo = null;

	VWStepRuleTab(int nStepType)
	{
		super(nStepType);
	}

	protected void createControls()
	{
		VWToolbarBorder border = new VWToolbarBorder(VWResource.s_ruleSet, VWToolbarBorder.NONE);
		border.getClientPanel().setLayout(new BorderLayout());
		m_ruleSetCombo = new JComboBox();
		m_ruleSetCombo.setName("m_ruleSetCombo_VWStepRuleTab");
		border.getClientPanel().add(m_ruleSetCombo, BorderLayout.CENTER);
		add(border, BorderLayout.NORTH);
	}

	protected void showStep() throws Exception
	{
		// Detaching the listener first stops the removals, additions and selection below from
		// calling actionPerformed, which would otherwise rewrite the attribute and mark the data
		// dirty.
		m_ruleSetCombo.removeActionListener(this);
		m_ruleSetCombo.removeAllItems();
		m_ruleSetCombo.addItem(VWResource.s_noneItemStr);
		VWRuleSetDefinition[] ruleSets = m_authPropertyData.getWorkflowDefinition().getRuleSets();
		for (int i = 0; i < ruleSets.length; i++)
			m_ruleSetCombo.addItem(ruleSets[i].getName());
		// The attribute holds a rule set name, which matches the combo items because the items are
		// names too.
		Object ruleSet = m_step.getAttribute(RULE_SET_ATTRIBUTE);
		if (ruleSet != null)
			m_ruleSetCombo.setSelectedItem(ruleSet);
		else
			m_ruleSetCombo.setSelectedIndex(0);
		m_ruleSetCombo.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		if (m_step == null || m_authPropertyData == null)
			return;
		int nIndex = m_ruleSetCombo.getSelectedIndex();
		// Index 0 is the none entry, so choosing it stores null. Any higher index stores the
		// selected name.
		m_step.setAttribute(RULE_SET_ATTRIBUTE, (nIndex > 0) ? m_ruleSetCombo.getSelectedItem() : null);
		m_authPropertyData.setDirty();
	}
}
