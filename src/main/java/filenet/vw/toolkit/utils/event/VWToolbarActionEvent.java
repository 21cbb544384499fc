package filenet.vw.toolkit.utils.event;

import java.awt.AWTEvent;

/**
 * A toolbar action: the id names the action and the parameter, when the action has one, is its
 * argument (for example a map name).
 */
public class VWToolbarActionEvent extends AWTEvent
{
	private Object m_param = null;

	public VWToolbarActionEvent(Object source, int id, Object param)
	{
		super(source, id);
		m_param = param;
	}

	public Object getParam()
	{
		return m_param;
	}
}
