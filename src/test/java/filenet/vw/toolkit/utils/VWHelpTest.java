/*
 * Checks that asking for a help page under a base URL that does not exist shows a message box
 * naming the full page URL rather than throwing. It also checks that the calling thread finishes
 * once the box is hidden.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWHelpTest
{
	@Test
	public void aMissingPageIsReportedNotThrown() throws Exception
	{
		System.setProperty("VWHelp.baseURL", "file:/nonexistent/help");
		// The call runs on its own thread, since it does not return while the message box is
		// showing.
		Thread caller = new Thread(() -> VWHelp.displayPage("designer/designer.htm"));
		caller.start();
		JOptionPane pane = null;
		// Polls every 100 ms, at most 50 times (about five seconds), for a showing dialog whose
		// first content component is a JOptionPane.
		for (int i = 0; i < 50 && pane == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		}
		assertTrue("report shown", pane != null);
		assertTrue(String.valueOf(pane.getMessage()).contains("file:/nonexistent/help/designer/designer.htm"));
		Window box = SwingUtilities.getWindowAncestor(pane);
		SwingUtilities.invokeAndWait(() -> box.setVisible(false));
		caller.join(5000);
		assertTrue(!caller.isAlive());
		System.clearProperty("VWHelp.baseURL");
	}
}
