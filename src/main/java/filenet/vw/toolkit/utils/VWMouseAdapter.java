package filenet.vw.toolkit.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes a double click with the left button, and the platform's popup trigger (on press or on
 * release), to an IVWMouseActionListener.
 */
public class VWMouseAdapter extends MouseAdapter
{
	private IVWMouseActionListener m_listener = null;

	public VWMouseAdapter(IVWMouseActionListener listener)
	{
		m_listener = listener;
	}

	public void mouseClicked(MouseEvent event)
	{
		if (m_listener != null && event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1)
			m_listener.doubleClickedItem(event);
	}

	public void mousePressed(MouseEvent event)
	{
		if (m_listener != null && event.isPopupTrigger())
			m_listener.createPopup(event);
	}

	public void mouseReleased(MouseEvent event)
	{
		if (m_listener != null && event.isPopupTrigger())
			m_listener.createPopup(event);
	}
}
