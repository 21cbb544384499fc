package filenet.vw.toolkit.utils;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * Base of the applets that launch applications in windows of their own. The launched windows are
 * kept by a VWChildAppManager; closing the launcher closes them first, and the launcher's own
 * window closes once none of them is left open.
 */
public class VWBaseAppLauncherApplet extends JApplet implements IVWAppLauncher
{
	private VWChildAppManager m_childAppManager = new VWChildAppManager(this);
	private boolean m_bCloseRequested = false;

	public void registerApplication(IVWLaunchableApp childApp)
	{
		m_childAppManager.registerApplication(childApp);
	}

	/**
	 * Asks every launched window to close. A window that vetoes stays open, and the launcher's
	 * window then closes when that one closes later.
	 */
	public void closeWindow()
	{
		m_bCloseRequested = true;
		m_childAppManager.closeChildApplications();
		if (!m_childAppManager.hasChildren())
			closeOwnWindow();
	}

	/**
	 * Called by the child manager when a launched window has closed.
	 */
	public void windowClosing(WindowEvent event)
	{
		if (m_bCloseRequested && !m_childAppManager.hasChildren())
			closeOwnWindow();
	}

	private void closeOwnWindow()
	{
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null)
			window.dispose();
	}
}
