package filenet.vw.toolkit.utils;

import java.awt.event.WindowEvent;

/**
 * An application that launches child applications in windows of their own. It is told through
 * windowClosing when one of them has closed.
 */
public interface IVWAppLauncher
{
	public void windowClosing(WindowEvent event);
}
