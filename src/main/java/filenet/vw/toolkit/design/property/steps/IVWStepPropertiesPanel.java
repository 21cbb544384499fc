package filenet.vw.toolkit.design.property.steps;

import filenet.vw.toolkit.design.property.VWAuthPropertyData;

/**
 * A panel that the step property panel can load by class name to show the properties of a step.
 */
public interface IVWStepPropertiesPanel
{
	public void init(VWAuthPropertyData authPropertyData);

	public void releaseReferences();

	public void displayHelpPage();
}
