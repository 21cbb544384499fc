package filenet.vw.toolkit.utils;

import java.awt.event.WindowEvent;

/**
 * A window owner that handles its window's closing request itself (through a VWWindowAdapter).
 */
public interface IVWFrameInterface
{
	public void windowClosing(WindowEvent event);
}
