package filenet.vw.toolkit.utils.uicontrols.border;

import java.awt.AWTEvent;

/**
 * A toolbar button of a VWToolbarBorder was pressed: the source is the border and the id the
 * button's flag (VWToolbarBorder.ADD, DELETE, ...).
 */
public class VWToolbarBorderActionEvent extends AWTEvent
{
	public VWToolbarBorderActionEvent(Object source, int id)
	{
		super(source, id);
	}
}
