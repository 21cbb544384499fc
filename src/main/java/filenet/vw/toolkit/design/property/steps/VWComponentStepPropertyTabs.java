package filenet.vw.toolkit.design.property.steps;

import filenet.vw.toolkit.utils.VWHelp;

/**
 * The property tabs of component steps (types 13 and 14), which call a component instead of
 * opening a step processor: the general tabs without the step processor.
 */
public class VWComponentStepPropertyTabs extends VWGeneralStepPropertyTabs
{
	public VWComponentStepPropertyTabs()
	{
		super(13, false);
	}

	protected void displayGeneralHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_componentstep_general.htm");
	}
}
