/*
 * Only the closing request is forwarded; WindowAdapter's other handlers stay empty, and with a
 * null target the request is dropped.
 */
package filenet.vw.toolkit.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards a window's closing request to an IVWFrameInterface.
 */
public class VWWindowAdapter extends WindowAdapter
{
	private IVWFrameInterface m_target = null;

	public VWWindowAdapter(IVWFrameInterface target)
	{
		m_target = target;
	}

	public void windowClosing(WindowEvent event)
	{
		if (m_target != null)
			m_target.windowClosing(event);
	}
}
