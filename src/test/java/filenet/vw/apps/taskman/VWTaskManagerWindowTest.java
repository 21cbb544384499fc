/*
 * Starts a Task Manager inside this JVM and checks its main window, its message console, the
 * console options dialog and the console's popup menu. Class setup writes a properties file that
 * turns the process service off and passes its path through the TaskManager.Properties system
 * property. It also creates an RMI registry with a VWLogger bound under VWLogger.RMI_NAME and
 * records that registry's port as RegistryPort in vwtaskman.xml, all before VWTaskApplication.main
 * runs. Every test shares the one VWTaskCore instance and its console, so state that one test
 * leaves, such as the WARNING level set by the options test, remains for the tests after it.
 * Helpers search component trees breadth-first, run work on the event dispatch thread and poll
 * conditions for up to 30 seconds.
 */
package filenet.vw.apps.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import filenet.vw.apps.taskman.message.VWConsoleMsg;
import filenet.vw.apps.taskman.message.VWConsoleMsgOptionsDialog;
import filenet.vw.apps.taskman.message.VWConsoleMsgPanel;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.VWLogger;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.VWConsoleHandler;
import filenet.vw.toolkit.utils.table.VWTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window of a Task Manager started in this VM through VWTaskApplication.main, and its
 * message console.
 */
public class VWTaskManagerWindowTest
{
	/**
	 * Created before startApplication and removed after closeWindow. It holds the properties file,
	 * and the tests expect vwtaskman.xml and vwtaskman.log to appear beside it.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static File s_properties = null;
	/**
	 * The application's singleton, read only after main has returned; every test and helper goes
	 * through it.
	 */
	private static VWTaskCore s_core = null;
	/**
	 * Created here rather than looked up, so closeWindow can unexport it.
	 */
	private static Registry s_registry = null;
	private static VWLogger s_serviceLogger = null;

	@BeforeClass
	public static void startApplication() throws Exception
	{
		s_properties = new File(s_folder.getRoot(), "taskman.properties");
		Files.write(s_properties.toPath(), "TaskManager.ProcessService=false\n".getBytes("UTF-8"));

		// a service's log handler in the RMI registry on the application's registry port
		int port = 41200;
		// Tries ports upward from 41200, because createRegistry throws when a port is taken. The
		// assertion stops the loop once the port would reach 41250, so only ports 41200 to 41249
		// are tried.
		while (s_registry == null)
		{
			try
			{
				s_registry = LocateRegistry.createRegistry(port);
			}
			catch (Exception ex)
			{
				assertTrue("no free port", ++port < 41250);
			}
		}
		// Exported as a remote object by the VWLogger constructor or by the rebind, and unexported
		// in closeWindow.
		s_serviceLogger = new VWLogger();
		s_registry.rebind(VWLogger.RMI_NAME, s_serviceLogger);
		// Written before main starts, so the RegistryPort it records is the port the loop above
		// actually got.
		Files.write(new File(s_folder.getRoot(), "vwtaskman.xml").toPath(),
				("<Root RegistryPort=\"" + port + "\"/>").getBytes("UTF-8"));
		System.setProperty("TaskManager.Properties", s_properties.getPath());
		VWTaskApplication.main(new String[0]);
		s_core = VWTaskCore.getInstance();
		// main returns before the frame is necessarily up, so the tests wait until it exists and
		// is showing.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return s_core.getMainFrame() != null && s_core.getMainFrame().isShowing();
			}
		});
	}

	@AfterClass
	public static void closeWindow() throws Exception
	{
		// The frame is disposed on the event dispatch thread, and invokeAndWait lets that finish
		// before the handler and remote objects are removed.
		onEDT(new Runnable()
		{
			public void run()
			{
				s_core.getMainFrame().dispose();
			}
		});
		VWConsoleHandler.deInstallGlobalHandler();
		UnicastRemoteObject.unexportObject(s_serviceLogger, true);
		UnicastRemoteObject.unexportObject(s_registry, true);
	}

	@Test
	public void mainWindowShowsTreePropertyPaneAndConsole() throws Exception
	{
		// find returns the first JTree in breadth-first order under the frame.
		JTree tree = find(JTree.class, s_core.getMainFrame());
		assertTrue(tree.getModel().getRoot() instanceof VWTaskRootNode);
		VWTaskRootNode root = s_core.getRootNode();
		assertSame(root, tree.getSelectionPath().getLastPathComponent());
		assertTrue("the focused node's content pane is shown", root.getContentPane().isShowing());
		assertTrue(s_core.getConsolePanel().isShowing());
		// The log is expected beside the properties file named by TaskManager.Properties.
		assertTrue(new File(s_folder.getRoot(), "vwtaskman.log").exists());
	}

	@Test
	public void messagesShowTypeTimeAndSource() throws Exception
	{
		// Taken before the write, so the time column of the new row can be no earlier than this.
		Date before = new Date();
		s_core.writeMessage(Level.SEVERE, "disk full", "Server A", null);
		final VWConsoleMsgPanel console = s_core.getConsolePanel();
		final VWTable table = find(VWTable.class, console);
		// Earlier tests may have left rows, so the wait looks only at the last row. Column 2 holds
		// the text, column 1 the Date and column 3 the VWConsoleMsg itself.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return table.getRowCount() > 0 && "disk full".equals(table.getValueAt(table.getRowCount() - 1, 2));
			}
		});
		int row = table.getRowCount() - 1;
		VWConsoleMsg msg = (VWConsoleMsg)table.getValueAt(row, 3);
		assertEquals(VWResource.Error, msg.getType());
		assertEquals("Server A", msg.getSourceName());
		assertFalse(((Date)table.getValueAt(row, 1)).before(before));
	}

	@Test
	public void optionsFilterByLevelAndAreSavedAndReadAtTheNextStart() throws Exception
	{
		final VWConsoleMsgPanel console = s_core.getConsolePanel();
		// invokeLater rather than invokeAndWait, so this thread can go on to find the dialog even
		// if opening it blocks the action.
		onEDTLater(VWTaskActionCommand.OPTIONS);
		final VWConsoleMsgOptionsDialog dialog = waitForWindow(VWConsoleMsgOptionsDialog.class);
		onEDT(new Runnable()
		{
			public void run()
			{
				// An empty maximum is entered first, to check that OK refuses it and leaves the
				// dialog open.
				find(JComboBox.class, dialog).setSelectedItem(VWResource.Warning);
				find(VWTaskNumericProperty.class, dialog).setText("");
				button(dialog, VWTaskActionCommand.OK).doClick();
			}
		});
		assertTrue("an empty maximum keeps the dialog open", dialog.isShowing());
		onEDT(new Runnable()
		{
			public void run()
			{
				find(VWTaskNumericProperty.class, dialog).setText("7");
				button(dialog, VWTaskActionCommand.OK).doClick();
			}
		});
		final File xml = new File(s_folder.getRoot(), "vwtaskman.xml");
		// The saved file is polled because it may be written after OK returns.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return xml.exists() && new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("MaxMessages=\"7\"");
			}
		});
		assertEquals(Level.WARNING, console.getMessageLevel());
		assertEquals(7, console.getMaxMessages());
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("MessageLevel=\"WARNING\""));

		final VWTable table = find(VWTable.class, console);
		// With the level at WARNING, the INFO message must not appear. The WARNING message is
		// written after it, so once the WARNING message is the last row the INFO one has had its
		// chance to show.
		s_core.writeMessage(Level.INFO, "filtered out", "Server A", null);
		s_core.writeMessage(Level.WARNING, "kept", "Server A", null);
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return table.getRowCount() > 0 && "kept".equals(table.getValueAt(table.getRowCount() - 1, 2));
			}
		});
		for (int i = 0; i < table.getRowCount(); i++)
			assertFalse("filtered out".equals(table.getValueAt(i, 2)));

		// the next start reads the saved settings back
		File next = s_folder.newFolder("next");
		Files.copy(s_properties.toPath(), new File(next, "taskman.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(xml.toPath(), new File(next, "vwtaskman.xml").toPath());
		final File log = new File(next, "vwtaskman.log");
		// Output is discarded; the only thing checked is the child's log file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-DTaskManager.Properties=" + new File(next, "taskman.properties"), "-cp",
				System.getProperty("java.class.path"), VWTaskApplication.class.getName(), "-debug")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try
		{
			waitFor(new Callable<Boolean>()
			{
				public Boolean call() throws Exception
				{
					return log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8")
							.contains("Console: level WARNING, at most 7 messages.");
				}
			});
		}
		finally
		{
			// Runs even when the wait times out, so the child JVM never outlives the test.
			p.destroy();
		}
	}

	@Test
	public void serviceLogRecordsReachTheConsole() throws Exception
	{
		final VWTable table = find(VWTable.class, s_core.getConsolePanel());
		// Logged through log4j, not through s_core. The test passes only if the record reaches a
		// console row.
		org.apache.log4j.Logger.getLogger("filenet.test.service").error("service failed");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (int i = 0; i < table.getRowCount(); i++)
				{
					if (String.valueOf(table.getValueAt(i, 2)).contains("service failed"))
						return true;
				}
				return false;
			}
		});
	}

	@Test
	public void popupClearsAndTogglesThePane() throws Exception
	{
		final VWConsoleMsgPanel console = s_core.getConsolePanel();
		final VWTable table = find(VWTable.class, console);
		s_core.writeMessage(Level.SEVERE, "to be cleared", "Server A", null);
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return table.getRowCount() > 0;
			}
		});
		// clickPopupItem runs on the event dispatch thread through invokeAndWait, so the row count
		// checked next already reflects the click.
		clickPopupItem(console, table, VWTaskActionCommand.CLEAR);
		assertEquals(0, table.getRowCount());

		clickPopupItem(console, table, VWTaskActionCommand.VIEW_MSG_PANE);
		assertFalse(console.isVisible());
		// The same command, sent directly to the core, shows the pane again: it toggles the pane.
		onEDT(new Runnable()
		{
			public void run()
			{
				s_core.actionPerformed(new java.awt.event.ActionEvent(this, 0, VWTaskActionCommand.VIEW_MSG_PANE));
			}
		});
		assertTrue(console.isVisible());
	}

	/**
	 * Opens the console's popup with a synthetic popup-trigger release at (5, 5) on the table. It
	 * then searches every window for a showing JPopupMenu, taking the last one found, because the
	 * menu is not a child of the console. The item is clicked by its text and the menu is hidden
	 * afterwards.
	 */
	private static void clickPopupItem(final VWConsoleMsgPanel console, final VWTable table, final String item) throws Exception
	{
		onEDT(new Runnable()
		{
			public void run()
			{
				console.createPopup(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true));
				JPopupMenu menu = null;
				for (Window w : Window.getWindows())
				{
					JPopupMenu m = find(JPopupMenu.class, w);
					if (m != null && m.isShowing())
						menu = m;
				}
				button(menu, item).doClick();
				menu.setVisible(false);
			}
		});
	}

	/**
	 * Matches on the exact button text and returns null when none matches.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component child : all(c))
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
				return (AbstractButton)child;
		}
		return null;
	}

	/**
	 * The container itself is not tested. The first descendant of the type in breadth-first order
	 * wins, and null means none.
	 */
	private static <T> T find(Class<T> type, Container c)
	{
		for (Component child : all(c))
		{
			if (type.isInstance(child))
				return type.cast(child);
		}
		return null;
	}

	/**
	 * Breadth-first listing of every descendant, not including c. The list grows while it is
	 * walked, which is why the loop rereads its size each pass; for example, a frame holding panel
	 * P with children a and b gives [P, a, b].
	 */
	private static List<Component> all(Container c)
	{
		List<Component> list = new ArrayList<Component>(Arrays.asList(c.getComponents()));
		for (int i = 0; i < list.size(); i++)
		{
			Component child = list.get(i);
			if (child instanceof Container)
				list.addAll(Arrays.asList(((Container)child).getComponents()));
		}
		return list;
	}

	/**
	 * The one-element array lets the anonymous Callable hand the match back. If several windows of
	 * the type are showing, the last one in Window.getWindows wins.
	 */
	private static <T extends Window> T waitForWindow(final Class<T> type) throws Exception
	{
		final Object[] found = new Object[1];
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window w : Window.getWindows())
				{
					if (type.isInstance(w) && w.isShowing())
						found[0] = w;
				}
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	/**
	 * invokeAndWait throws an Error when called from the event dispatch thread, so only test
	 * threads may use this.
	 */
	private static void onEDT(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static void onEDTLater(final String command)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				s_core.actionPerformed(new java.awt.event.ActionEvent(this, 0, command));
			}
		});
	}

	/**
	 * Polls every 100 ms and fails once 30 seconds have passed. After the condition holds, an
	 * empty invokeAndWait lets events already queued, such as table updates, finish before the
	 * caller asserts.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (condition.call() == false)
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}
}
