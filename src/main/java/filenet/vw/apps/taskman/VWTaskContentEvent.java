package filenet.vw.apps.taskman;

import java.util.EventObject;

/**
 * Tells VWTaskContentListeners what became of the application's focus: FOCUS_NODE moves it to
 * the node, FOCUS_LOST tells that the application lost it.
 */
public class VWTaskContentEvent extends EventObject
{
	public static final int FOCUS_NODE = 1;
	public static final int FOCUS_LOST = 2;

	private VWTaskBaseNode m_node = null;
	private int m_action = FOCUS_NODE;

	public VWTaskContentEvent(Object source, VWTaskBaseNode node, int action)
	{
		super(source);
		m_node = node;
		m_action = action;
	}

	public VWTaskBaseNode getBaseNode()
	{
		return m_node;
	}

	public int getAction()
	{
		return m_action;
	}
}
