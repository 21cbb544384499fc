/*
 * Checks that closing the launcher closes each registered child window, that a child can refuse by
 * vetoing, and that the launcher stays open until that child later closes. Windows are built and
 * events sent on the Swing event thread with invokeAndWait. The array o carries the created
 * objects out of that lambda to the test thread.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWChildAppManagerTest
{
	/** A child window that closes when asked, unless it holds unsaved work. */
	static class ChildApp extends JFrame implements IVWLaunchableApp, IVWFrameInterface
	{
		boolean m_bVeto;

		ChildApp(String title, boolean bVeto)
		{
			super(title);
			m_bVeto = bVeto;
			// DO_NOTHING_ON_CLOSE leaves closing to windowClosing, so a veto keeps the window
			// showing.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			// The adapter is given this frame, which implements IVWFrameInterface and defines
			// windowClosing.
			addWindowListener(new VWWindowAdapter(this));
			setSize(200, 100);
			setVisible(true);
		}

		public void windowClosing(WindowEvent event)
		{
			if (!m_bVeto)
				dispose();
		}
	}

	@Test
	public void launcherClosesChildrenAndClosesWhenTheLastOneHasGone() throws Exception
	{
		Object[] o = new Object[4];
		SwingUtilities.invokeAndWait(() -> {
			VWBaseAppLauncherApplet launcher = new VWBaseAppLauncherApplet();
			JFrame host = new JFrame("launcher");
			host.getContentPane().add(launcher);
			host.setSize(200, 100);
			host.setVisible(true);
			ChildApp plain = new ChildApp("plain", false);
			ChildApp busy = new ChildApp("busy", true);
			launcher.registerApplication(plain);
			launcher.registerApplication(busy);
			o[0] = launcher; o[1] = host; o[2] = plain; o[3] = busy;
		});
		VWBaseAppLauncherApplet launcher = (VWBaseAppLauncherApplet) o[0];
		JFrame host = (JFrame) o[1];
		ChildApp plain = (ChildApp) o[2], busy = (ChildApp) o[3];

		SwingUtilities.invokeAndWait(() -> launcher.closeWindow());
		assertFalse(plain.isShowing());
		assertTrue("a vetoing child stays open", busy.isShowing());
		assertTrue("the launcher waits for it", host.isShowing());

		// The busy child is closed by its user later: the launcher is told and closes too.
		SwingUtilities.invokeAndWait(() -> {
			// The veto is cleared before the closing event, so this time windowClosing disposes
			// the child.
			busy.m_bVeto = false;
			// dispatchEvent delivers WINDOW_CLOSING as a user close would. The asserts below check
			// that the child and then the launcher host are gone.
			busy.dispatchEvent(new WindowEvent(busy, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(busy.isShowing());
		assertFalse(host.isShowing());
	}
}
