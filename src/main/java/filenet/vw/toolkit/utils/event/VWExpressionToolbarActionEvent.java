package filenet.vw.toolkit.utils.event;

import java.awt.AWTEvent;

/**
 * An expression toolbar action: the source is the toolbar, the id the action (1 insert the
 * condition, 3 clear, 4 insert the data) and the data the text to insert.
 */
public class VWExpressionToolbarActionEvent extends AWTEvent
{
	private Object m_data = null;

	public VWExpressionToolbarActionEvent(Object source, int id, Object data)
	{
		super(source, id);
		m_data = data;
	}

	public Object getData()
	{
		return m_data;
	}
}
