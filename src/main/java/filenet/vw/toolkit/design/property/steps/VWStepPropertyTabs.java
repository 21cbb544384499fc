/*
 * Groups the property tabs of one kind of step in a tabbed pane. A subclass assigns the tab fields
 * and then calls init with a bit mask of the tabs to show. Each tab that is flagged and was
 * created is initialized and added under its title. Later, the selected tab decides which abstract
 * help page to show, and releaseReferences releases every created tab.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A set of property tabs for a kind of step. The subclass creates its tabs and passes the flags
 * of those to show; a flagged tab that was not created is left out.
 */
public abstract class VWStepPropertyTabs extends JPanel implements IVWStepPropertiesPanel
{
	/**
	 * These are bit flags, powers of two, that are combined with OR. For example, GENERAL |
	 * ROUTING is 9, which shows only the general and routing tabs.
	 */
	public static final int GENERAL = 1;
	public static final int PARAMETERS = 2;
	public static final int ASSIGNMENTS = 4;
	public static final int ROUTING = 8;
	public static final int RULES = 16;
	public static final int ATTRIBUTES = 32;

	/**
	 * Subclasses set these fields before calling init. A field left null means that tab is not
	 * created and is skipped even if it is flagged.
	 */
	protected IVWPropertyTab m_generalTab = null;
	protected IVWPropertyTab m_parametersTab = null;
	protected IVWPropertyTab m_assignmentsTab = null;
	protected IVWPropertyTab m_routingTab = null;
	protected IVWPropertyTab m_rulesTab = null;
	protected IVWPropertyTab m_attributesTab = null;

	private JTabbedPane m_tabbedPane = null;

	/**
	 * Builds the tabs in a fixed order: general, parameters, assignments, attributes, routing,
	 * rules.
	 */
	protected void init(VWAuthPropertyData authPropertyData, int nFlags)
	{
		setLayout(new BorderLayout());
		m_tabbedPane = new JTabbedPane();
		add(m_tabbedPane, BorderLayout.CENTER);
		IVWPropertyTab[] tabs = getTabs();
		// The flags and titles arrays run parallel to getTabs, so index i of all three must refer
		// to the same tab. Reordering one array without the others pairs a tab with the wrong flag
		// or title.
		int[] flags = { GENERAL, PARAMETERS, ASSIGNMENTS, ATTRIBUTES, ROUTING, RULES };
		String[] titles = { VWResource.s_general, VWResource.s_parameters, VWResource.s_assignments, VWResource.s_attributes,
				VWResource.s_routing, VWResource.s_rules };
		for (int i = 0; i < tabs.length; i++)
		{
			if ((nFlags & flags[i]) == 0 || tabs[i] == null)
				continue;
			// A tab whose init throws is logged and left out, and the remaining tabs are still
			// added.
			try
			{
				tabs[i].init(authPropertyData);
				m_tabbedPane.addTab(titles[i], (Component) tabs[i]);
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
			}
		}
	}

	/**
	 * Shows the help page of the selected tab.
	 */
	public void displayHelpPage()
	{
		// Before init there is no pane, so the general help page is shown.
		Component tab = (m_tabbedPane != null) ? m_tabbedPane.getSelectedComponent() : null;
		// The attributes tab, like any tab not matched below, falls back to the general help page.
		if (tab == null || tab == m_generalTab)
			displayGeneralHelpPage();
		else if (tab == m_parametersTab)
			displayParameterHelpPage();
		else if (tab == m_assignmentsTab)
			displayAssignmentHelpPage();
		else if (tab == m_routingTab)
			displayRoutingHelpPage();
		else if (tab == m_rulesTab)
			displayRuleHelpPage();
		else
			displayGeneralHelpPage();
	}

	/**
	 * Each created tab releases its own references first, and then the pane drops its components.
	 */
	public void releaseReferences()
	{
		IVWPropertyTab[] tabs = getTabs();
		for (int i = 0; i < tabs.length; i++)
			if (tabs[i] != null)
				tabs[i].releaseReferences();
		if (m_tabbedPane != null)
			m_tabbedPane.removeAll();
	}

	/**
	 * Builds a new array on each call, in the same order as the flags and titles in init.
	 */
	private IVWPropertyTab[] getTabs()
	{
		return new IVWPropertyTab[] { m_generalTab, m_parametersTab, m_assignmentsTab, m_attributesTab, m_routingTab, m_rulesTab };
	}

	protected abstract void displayGeneralHelpPage();

	protected abstract void displayParameterHelpPage();

	protected abstract void displayAssignmentHelpPage();

	protected abstract void displayRoutingHelpPage();

	protected abstract void displayRuleHelpPage();

	protected abstract void displayDeadlineHelpPage();
}
