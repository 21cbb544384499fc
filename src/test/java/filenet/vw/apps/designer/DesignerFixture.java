package filenet.vw.apps.designer;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowMapPane;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import standin.pe.PEServer;

/**
 * The designer started through its main against the stand-in engine, with the means to drive it:
 * menu items by text, dialogs, the map canvas and the file dialogs. As a rule it starts the
 * stand-in engine before each test and stops it, with every window, after it.
 */
public class DesignerFixture extends ExternalResource
{
	PEServer m_engine = null;
	String m_url = null;
	File m_dir = null;
	JFrame m_frame = null;
	private String m_userHome = null;

	protected void before() throws Exception
	{
		m_dir = Files.createTempDirectory("designer").toFile();
		File data = new File(m_dir, "ce-data.xml");
		Files.copy(new File("stubs/ce-data.xml").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ce.stub.data", data.getPath());
		m_userHome = System.getProperty("user.home");
		System.setProperty("user.home", m_dir.getPath());
		m_engine = new PEServer(0);
		m_url = "http://localhost:" + m_engine.getPort() + "/soap/CP1";
	}

	/**
	 * Starts the designer as alice with the extra arguments and waits for its (new) window.
	 */
	JFrame start(String... extra) throws Exception
	{
		String[] args = new String[3 + extra.length];
		args[0] = m_url;
		args[1] = "alice";
		args[2] = "alice-pw";
		System.arraycopy(extra, 0, args, 3, extra.length);
		List<Frame> previous = Arrays.asList(Frame.getFrames());
		VWDesignerApplication.main(args);
		m_frame = (JFrame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrame && !previous.contains(f) && f.isShowing() && ((JFrame) f).getJMenuBar() != null && find(f, VWDesignerWorkflowPane.class, c -> true) != null)
					return f;
			return null;
		});
		return m_frame;
	}

	protected void after()
	{
		try
		{
			stop();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private void stop() throws Exception
	{
		onEDT(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		m_engine.stop();
		System.setProperty("user.home", m_userHome);
	}

	VWDesignerCore core()
	{
		return (VWDesignerCore) item(VWResource.s_menuExit_withHK).getActionListeners()[0];
	}

	VWDesignerWorkflowPane workflowPane()
	{
		return (VWDesignerWorkflowPane) find(m_frame, VWDesignerWorkflowPane.class, c -> true);
	}

	VWDesignerWorkflowMapPane mapPane()
	{
		return workflowPane().getActiveMapPane();
	}

	VWWorkflowCollectionWindow collectionWindow()
	{
		for (Window w : Window.getWindows())
			if (w instanceof VWWorkflowCollectionWindow && w.getOwner() == m_frame)
				return (VWWorkflowCollectionWindow) w;
		return null;
	}

	/**
	 * The menu item of the menu bar with the text, in any menu or submenu.
	 */
	JMenuItem item(String text)
	{
		for (int i = 0; i < m_frame.getJMenuBar().getMenuCount(); i++)
		{
			JMenuItem item = item(m_frame.getJMenuBar().getMenu(i), text);
			if (item != null)
				return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JMenuItem item(JMenu menu, String text)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item != null && text.equals(item.getText()))
				return item;
			JMenuItem found = (item instanceof JMenu) ? item((JMenu) item, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Clicks later, so that a modal dialog the click opens does not block the test.
	 */
	static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/**
	 * Clicks the palette tool, then presses (and releases at the second point, if given) on the map.
	 */
	void draw(String tool, Point from, Point to) throws Exception
	{
		onEDT(() -> {
			((AbstractButton) find(m_frame, AbstractButton.class, b -> tool.equals(((AbstractButton) b).getText()) && SwingUtilities.getAncestorOfClass(VWStepPalettePanel.class, (Component) b) != null)).doClick();
			return null;
		});
		press(from, to, 0);
	}

	/**
	 * Presses on the map at one point and releases it at the other (or the same), with modifiers.
	 */
	void press(Point from, Point to, int modifiers) throws Exception
	{
		VWDesignerWorkflowMapPane map = mapPane();
		Point end = (to != null) ? to : from;
		onEDT(() -> {
			long now = System.currentTimeMillis();
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, now, modifiers | InputEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
			if (to != null)
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, now, modifiers | InputEvent.BUTTON1_DOWN_MASK, end.x, end.y, 1, false, MouseEvent.BUTTON1));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, now, modifiers, end.x, end.y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/**
	 * Waits for the file dialog, chooses the file in it and closes it.
	 */
	static void chooseFile(File file) throws Exception
	{
		FileDialog dialog = (FileDialog) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing())
					return w;
			return null;
		});
		dialog.setDirectory(file.getParentFile().getPath() + File.separator);
		dialog.setFile(file.getName());
		dialog.setVisible(false);
		Thread.sleep(300);
	}

	/**
	 * Waits for a showing dialog that holds a component of the type passing the test, and gives it.
	 */
	static JDialog dialog(Class type, Predicate<Object> test) throws Exception
	{
		return (JDialog) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((type.isInstance(w) && test.test(w)) || find(w, type, test) != null))
					return w;
			return null;
		});
	}

	/**
	 * Waits for a message box, presses its button with the text (or closes it when null) and gives
	 * its message.
	 */
	static String answer(String button) throws Exception
	{
		JDialog dialog = dialog(JOptionPane.class, c -> true);
		JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, c -> true);
		Object message = pane.getMessage();
		onEDT(() -> {
			if (button != null)
				((AbstractButton) find(dialog, AbstractButton.class, b -> button.equals(((AbstractButton) b).getText()))).doClick();
			else
				dialog.setVisible(false);
			return null;
		});
		Thread.sleep(200);
		return String.valueOf(message instanceof Object[] ? java.util.Arrays.asList((Object[]) message) : message);
	}

	/**
	 * Presses the button with the text in the showing dialog.
	 */
	static void press(JDialog dialog, String button) throws Exception
	{
		onEDT(() -> {
			((AbstractButton) find(dialog, AbstractButton.class, b -> button.equals(((AbstractButton) b).getText()))).doClick();
			return null;
		});
		Thread.sleep(200);
	}

	static Object waitFor(Callable condition) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			Object result = onEDT(condition);
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static Object onEDT(Callable task) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.call();
			}
			catch (Exception ex)
			{
				failure[0] = ex;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return result[0];
	}

	public static Component find(Container container, Class type, Predicate<Object> test)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c) && test.test(c))
				return c;
			Component found = (c instanceof Container) ? find((Container) c, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
