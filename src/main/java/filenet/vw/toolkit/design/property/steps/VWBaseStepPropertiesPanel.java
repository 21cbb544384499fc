package filenet.vw.toolkit.design.property.steps;

import javax.swing.JPanel;

/**
 * Base of the step properties panels that are not tab sets, such as custom panels attached to
 * steps.
 */
public abstract class VWBaseStepPropertiesPanel extends JPanel implements IVWStepPropertiesPanel
{
}
