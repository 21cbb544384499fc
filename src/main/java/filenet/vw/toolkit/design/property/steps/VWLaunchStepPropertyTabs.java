package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWHelp;

/**
 * The launch step property tabs.
 */
public class VWLaunchStepPropertyTabs extends VWStepPropertyTabs implements IVWGeneralStepPropertyTabs
{
	/**
	 * Construct launch step property tabs.
	 */
	public VWLaunchStepPropertyTabs()
	{
		// m_generalTab must be a VWLaunchStepGeneralTab, because setStepProcessors casts it to
		// that type.
		try
		{
			// Create tabs for step property panel.
			m_generalTab = new VWLaunchStepGeneralTab();
			m_parametersTab = new VWLaunchStepParametersTab();
			m_assignmentsTab = new VWStepAssignmentsTab(false, 0);
			m_routingTab = new VWStepRoutingTab(true, false, 0);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Initialize global tabs.
	 * 
	 * @param authPropertyData
	 *            The authoring property data.
	 */
	public void init(VWAuthPropertyData authPropertyData)
	{
		// The rules tab is created only when rules are enabled, while RULES is in the flags either
		// way.
		try
		{
			// Create tabs for step property panel.
			if (authPropertyData.getAreRulesEnabled())
				m_rulesTab = new VWStepRuleTab(0);

			// Initialize global tabs.
			super.init(authPropertyData, (GENERAL | PARAMETERS | ASSIGNMENTS | ROUTING | RULES));
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Set the step processors.
	 * 
	 * @param availableStepProcessors
	 *            The available step processors.
	 * @param defaultStepProcessor
	 *            The default step processor.
	 */
	public void setStepProcessors(VWStepProcessorInfo[] availableStepProcessors,
			VWStepProcessorInfo defaultStepProcessor)
	{
		((VWLaunchStepGeneralTab) m_generalTab).setStepProcessors(availableStepProcessors, defaultStepProcessor);
	}

	/*
	 * implementing VWStepPropertyTabs methods
	 */
	protected void displayDeadlineHelpPage()
	{
	}

	protected void displayGeneralHelpPage()
	{
		// Help pages are addressed by path, one per tab. The deadline page is empty because no
		// deadline tab is created here.
		VWHelp.displayPage("designer/stepproppanel_launchstep_general.htm");
	}

	protected void displayParameterHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_launchstep_parameter.htm");
	}

	protected void displayAssignmentHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_launchstep_assignment.htm");
	}

	protected void displayRoutingHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_launchstep_routing.htm");
	}

	protected void displayRuleHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_launchstep_rules.htm");
	}
}
