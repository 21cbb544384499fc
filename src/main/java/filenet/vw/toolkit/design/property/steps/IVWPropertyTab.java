package filenet.vw.toolkit.design.property.steps;

import filenet.vw.toolkit.design.property.VWAuthPropertyData;

/**
 * One tab of a step properties panel.
 */
public interface IVWPropertyTab
{
	public void init(VWAuthPropertyData authPropertyData);

	public void releaseReferences();
}
