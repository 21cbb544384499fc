package filenet.vw.toolkit.utils;

import java.awt.event.MouseEvent;

/**
 * Receives the double clicks and popup requests that a VWMouseAdapter picks out of the mouse
 * events.
 */
public interface IVWMouseActionListener
{
	public void doubleClickedItem(MouseEvent event);

	public void createPopup(MouseEvent event);
}
