package filenet.vw.toolkit.design.property.event;

import java.awt.AWTEvent;
import java.util.Vector;

/**
 * A change to the maps: 101 steps added, 102 steps deleted, 103 reload the panes, 516 maps
 * changed, 517 maps removed (the parameters are the removed names), 519 map renamed (the
 * parameters are the old and the new name), 554 a workflow was loaded, 555 the workflow was
 * renamed, 556 the workflow was transferred.
 */
public class VWMapChangedEvent extends AWTEvent
{
	private Vector m_params = null;

	public VWMapChangedEvent(Object source, int id, Vector params)
	{
		super(source, id);
		m_params = params;
	}

	public Vector getEventParams()
	{
		return m_params;
	}
}
