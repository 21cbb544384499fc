package filenet.vw.toolkit.design.property.steps;

/**
 * The property tabs of the general step that starts a map (types 2, 4 and 6): the same tabs as
 * the other general steps.
 */
public class VWGeneralStartStepPropertyTabs extends VWGeneralStepPropertyTabs
{
	public VWGeneralStartStepPropertyTabs()
	{
		super(2, true);
	}
}
