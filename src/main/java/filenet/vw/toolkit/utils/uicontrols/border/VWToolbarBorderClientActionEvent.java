package filenet.vw.toolkit.utils.uicontrols.border;

import java.awt.AWTEvent;

/**
 * A client's request to its VWToolbarBorder: the source is the border's client panel, the id
 * says what to do (1 enable, 2 disable, 4 select, 8 deselect) and the control ids are the mask
 * of button flags it applies to (VWToolbarBorder.ALL for every button).
 */
public class VWToolbarBorderClientActionEvent extends AWTEvent
{
	private int m_controlIDs = 0;

	public VWToolbarBorderClientActionEvent(Object source, int id, int controlIDs)
	{
		super(source, id);
		m_controlIDs = controlIDs;
	}

	public int getControlIDs()
	{
		return m_controlIDs;
	}
}
