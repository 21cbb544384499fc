package filenet.vw.toolkit.utils.event;

import java.awt.AWTEvent;

/**
 * A property change: the source is the object that made it (often an IVWPropertyChangeSource,
 * which lists the items changed) and the id says what changed.
 */
public class VWPropertyChangeEvent extends AWTEvent
{
	public VWPropertyChangeEvent(Object source, int id)
	{
		super(source, id);
	}
}
