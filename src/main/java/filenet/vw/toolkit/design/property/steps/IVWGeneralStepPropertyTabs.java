package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWStepProcessorInfo;

/**
 * A step properties panel that offers the step processors of its steps.
 */
public interface IVWGeneralStepPropertyTabs
{
	public void setStepProcessors(VWStepProcessorInfo[] availableStepProcessors, VWStepProcessorInfo defaultStepProcessor);
}
