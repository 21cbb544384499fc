package filenet.vw.toolkit.utils;

import java.awt.event.WindowEvent;

/**
 * A child application window that its launcher can ask to close. The window stays showing when
 * the application vetoes the close.
 */
public interface IVWLaunchableApp
{
	public void windowClosing(WindowEvent event);
}
