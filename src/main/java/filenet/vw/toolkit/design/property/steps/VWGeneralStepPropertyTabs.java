/*
 * Assembles the property tabs for general steps by creating the tab objects and handing them to
 * VWStepPropertyTabs with the set of tabs to show. Subclasses reuse it with another step type,
 * with or without the step processor. The rules tab is created only at init, and only when the
 * property data has rules enabled. The remaining methods open the help page of each tab.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWHelp;

/**
 * The property tabs of general steps (types 1, 3 and 5): instructions and step processor,
 * parameters, assignments before and after the step, routing and, when enabled, rules.
 */
public class VWGeneralStepPropertyTabs extends VWStepPropertyTabs implements IVWGeneralStepPropertyTabs
{
	/**
	 * Kept for init, which builds the rules tab for this step type.
	 */
	private int m_nStepType = 1;

	public VWGeneralStepPropertyTabs()
	{
		this(1, true);
	}

	VWGeneralStepPropertyTabs(int nStepType, boolean bShowStepProcessor)
	{
		m_nStepType = nStepType;
		// A failure here is logged, and any tab field not yet set stays null.
		try
		{
			m_generalTab = new VWGeneralStepGeneralTab(nStepType, bShowStepProcessor);
			m_parametersTab = new VWLaunchStepParametersTab();
			m_assignmentsTab = new VWStepAssignmentsTab(true, nStepType);
			m_routingTab = new VWStepRoutingTab(true, true, nStepType);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	public void init(VWAuthPropertyData authPropertyData)
	{
		try
		{
			// The rules tab exists only when rules are enabled; the full flag set, RULES included,
			// is passed either way.
			if (authPropertyData.getAreRulesEnabled())
				m_rulesTab = new VWStepRuleTab(m_nStepType);
			super.init(authPropertyData, (GENERAL | PARAMETERS | ASSIGNMENTS | ROUTING | RULES));
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * The general tab is a VWGeneralStepGeneralTab, a subclass of VWLaunchStepGeneralTab, so the
	 * cast holds whenever the constructor built it.
	 */
	public void setStepProcessors(VWStepProcessorInfo[] availableStepProcessors, VWStepProcessorInfo defaultStepProcessor)
	{
		((VWLaunchStepGeneralTab) m_generalTab).setStepProcessors(availableStepProcessors, defaultStepProcessor);
	}

	protected void displayGeneralHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_generalstep_general.htm");
	}

	protected void displayParameterHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_generalstep_parameter.htm");
	}

	protected void displayAssignmentHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_generalstep_assignment.htm");
	}

	protected void displayRoutingHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_generalstep_routing.htm");
	}

	protected void displayRuleHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_generalstep_rules.htm");
	}

	/**
	 * No deadline help page is shown for these steps.
	 */
	protected void displayDeadlineHelpPage()
	{
	}
}
