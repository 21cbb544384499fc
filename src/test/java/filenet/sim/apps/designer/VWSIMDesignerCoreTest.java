/*
 * Drives the simulation designer's Swing UI from the test thread. Each test launches
 * VWSIMDesignerApplication.main against a PEServer, finds its frame by the menu bar type, clicks
 * menu items and answers the dialogs they open. Every read or change of Swing state goes through
 * onEDT. Every wait for a window or state goes through until, which polls on the event thread.
 * Clicks that may open modal dialogs are posted with invokeLater so the test thread stays free to
 * answer them. Each test gets its own temp directory, used as user.home and holding a copy of the
 * stub data; stop disposes every window, stops the server and clears the simulator URL property.
 */
package filenet.sim.apps.designer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.ws.listener.http.ListenerFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.pe.PEServer;
import standin.sim.Simulator;

/**
 * The simulation designer started through its main against the stand-in engine: the menu bar's
 * items reach the core's file, import, replace and repository actions.
 */
public class VWSIMDesignerCoreTest
{
	/**
	 * Fresh per test on a free port, and every URL the tests build uses its port.
	 */
	private PEServer m_engine = null;
	private File m_dir = null;
	/**
	 * Set by start; bar(), workflows() and the status-bar lookups all read through it, so start
	 * must run first.
	 */
	private JFrame m_frame = null;

	@Before
	public void startEngine() throws Exception
	{
		// Holds the workflow files, scenarios and copied stub data of one test.
		m_dir = Files.createTempDirectory("simdesigner").toFile();
		File data = new File(m_dir, "ce-data.xml");
		// A copy rather than the shared stubs file, because the repository test reads this file
		// back after the designer's actions have changed it.
		Files.copy(new File("stubs/ce-data.xml").toPath(), data.toPath());
		System.setProperty("ce.stub.data", data.getPath());
		System.setProperty("user.home", m_dir.getPath());
		m_engine = new PEServer(0);
	}

	@After
	public void stop() throws Exception
	{
		// Windows are disposed on the event thread. A disposed frame is no longer showing, so
		// start's lookup cannot pick up a frame left by an earlier test.
		onEDT(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		m_engine.stop();
		// The simulation tests set this property per test, so it is cleared here.
		System.clearProperty("VWSIM.simulatorURL");
	}

	private void start(String... extra) throws Exception
	{
		// The fourth argument is empty unless a "docId=" value is passed, and only the first extra
		// value is used.
		String[] args = { "http://localhost:" + m_engine.getPort() + "/soap/CP1", "alice", "alice-pw", extra.length > 0 ? extra[0] : "" };
		VWSIMDesignerApplication.main(args);
		// Polls for the first showing JFrame whose menu bar is the designer's, rather than taking
		// a frame right after main returns.
		m_frame = (JFrame) until(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getJMenuBar() instanceof VWSIMDesignerMainMenuBar)
					return f;
			return null;
		});
	}

	private VWSIMDesignerMainMenuBar bar()
	{
		return (VWSIMDesignerMainMenuBar) m_frame.getJMenuBar();
	}

	/** The scenario's workflows as the list shows them. */
	private Object[] workflows() throws Exception
	{
		// Reads the list model on the event thread and takes the first JList found as the
		// scenario's workflow list.
		return (Object[]) onEDT(() -> {
			JList list = (JList) find(m_frame, JList.class, c -> true);
			Object[] names = new Object[list.getModel().getSize()];
			for (int i = 0; i < names.length; i++)
				names[i] = list.getModel().getElementAt(i);
			return names;
		});
	}

	private static String[] names(VWWorkflowDefinition[] workflows)
	{
		String[] names = new String[workflows.length];
		for (int i = 0; i < names.length; i++)
			names[i] = workflows[i].getName();
		return names;
	}

	/**
	 * Writes an otherwise empty workflow with that name to <name>.pep in the temp directory.
	 */
	private File writeWorkflow(String name) throws Exception
	{
		VWWorkflowDefinition workflow = new VWWorkflowDefinition();
		workflow.setName(name);
		File file = new File(m_dir, name + ".pep");
		workflow.writeToFile(file.getPath());
		return file;
	}

	/** A scenario file of the workflows A and B. */
	private File writeScenario() throws Exception
	{
		// A and B are read back from their .pep files before being added, so the scenario holds
		// what writeToFile produced.
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Scenario");
		collection.addWorkflow(VWWorkflowDefinition.readFromFile(writeWorkflow("A").getPath()));
		collection.addWorkflow(VWWorkflowDefinition.readFromFile(writeWorkflow("B").getPath()));
		File scenario = new File(m_dir, "two.xpdl");
		try (OutputStream out = new FileOutputStream(scenario))
		{
			collection.write(out);
		}
		return scenario;
	}

	/** Start Simulation on the scenario shown, which is valid: the text of the box that follows the validation's. */
	private String simulate() throws Exception
	{
		// The validation box with the valid message must come first; pressing its OK lets the
		// designer go on to the simulator.
		click(bar().m_startSimulationMenuItem);
		press((Window) until(() -> showing(w -> filenet.vw.toolkit.design.message.resources.VWResource.s_validMessage.equals(message(w)))), "OK");
		// Any showing option pane whose message differs from the valid one is taken as the
		// simulator's answer.
		Window answer = (Window) until(() -> showing(w -> message(w) != null && !filenet.vw.toolkit.design.message.resources.VWResource.s_validMessage.equals(message(w))));
		String text = message(answer);
		press(answer, "OK");
		return text;
	}

	private static String message(Window w)
	{
		JOptionPane pane = (JOptionPane) find(w, JOptionPane.class, c -> true);
		// Returns null for windows without an option pane, which lets showing() skip them.
		// String.valueOf turns a non-string message into text.
		return pane == null ? null : String.valueOf(pane.getMessage());
	}

	private static VWWorkflowCollectionDefinition read(File file) throws Exception
	{
		try (InputStream in = new FileInputStream(file))
		{
			return VWWorkflowCollectionDefinition.read(in);
		}
	}

	/** Clicks the item later, as a user would, so that a modal dialog it opens does not block. */
	private static void click(JMenuItem item)
	{
		SwingUtilities.invokeLater(() -> item.doClick());
	}

	/** Fills the import or replace dialog's source, chooses the workflow to replace and presses the button. */
	private void answerImport(File source, String replaced, String button) throws Exception
	{
		// Import and replace both open a VWSIMImportWorkflowDialog. The first text field takes the
		// path, and for replace the combo box takes the workflow to swap out.
		JDialog dialog = (JDialog) until(() -> showing(w -> w instanceof VWSIMImportWorkflowDialog));
		onEDT(() -> {
			((JTextField) find(dialog, JTextField.class, c -> true)).setText(source.getPath());
			if (replaced != null)
				((JComboBox) find(dialog, JComboBox.class, c -> true)).setSelectedItem(replaced);
			return null;
		});
		press(dialog, button);
	}

	private static void chooseFile(File file) throws Exception
	{
		// Answers the AWT file dialog by setting its directory, with a trailing separator, and its
		// file name, then hiding it, which ends its modal show.
		FileDialog dialog = (FileDialog) until(() -> showing(w -> w instanceof FileDialog));
		dialog.setDirectory(file.getParent() + File.separator);
		dialog.setFile(file.getName());
		dialog.setVisible(false);
	}

	@Test(timeout = 120000)
	public void fileItemsReachTheirActions() throws Exception
	{
		start();
		// A start without docId shows an empty scenario.
		assertEquals(0, workflows().length);
		// the empty scenario is painted and laid out again before a workflow comes in
		onEDT(() -> { JSplitPane split = (JSplitPane) find(m_frame, JSplitPane.class, c -> true); split.paintImmediately(split.getVisibleRect()); split.doLayout(); return null; });
		click(bar().m_importWorkflowMenuItem);
		// A null replaced name makes this a plain import.
		answerImport(new File("stubs/OrderProcess.pep"), null, "OK");
		// Polled, because the click was posted with invokeLater and the import completes later.
		until(() -> workflows().length == 1);
		assertEquals("OrderProcess", workflows()[0]);
		// the map pane, hidden while the scenario was empty, takes its room again
		assertTrue(0 < (Integer) onEDT(() -> { m_frame.validate(); return find(m_frame, VWDesignerWorkflowPane.class, c -> true).getWidth(); }));

		// Saving a scenario that has never been saved asks for a file, and the file is parsed only
		// after it is non-empty.
		File scenario = new File(m_dir, "scenario.xpdl");
		click(bar().m_saveMenuItem);
		chooseFile(scenario);
		until(() -> scenario.length() > 0);
		assertArrayEquals(new String[] { "OrderProcess" }, names(read(scenario).getWorkflows()));

		// Close needs no answer here because the scenario was just saved; compare the next test,
		// where an unsaved scenario prompts. Open then loads the saved file back.
		click(bar().m_closeMenuItem);
		until(() -> workflows().length == 0);
		click(bar().m_openMenuItem);
		chooseFile(scenario);
		until(() -> workflows().length == 1);

		click(bar().m_newMenuItem);
		until(() -> workflows().length == 0);

		// Clicked directly on the event thread, since it opens no dialog, so the effect can be
		// checked at once.
		onEDT(() -> { bar().m_statusBarMenuItem.doClick(); return null; });
		// The status bar is taken to be the text field sitting directly in the content pane.
		assertFalse(find(m_frame, JTextField.class, c -> c.getParent() == m_frame.getContentPane()).isVisible());

		// Exit disposes the frame, which turns isDisplayable false.
		click(bar().m_exitMenuItem);
		until(() -> !m_frame.isDisplayable());
	}

	@Test(timeout = 120000)
	public void closingTheSavePromptKeepsTheUnsavedScenario() throws Exception
	{
		start();
		click(bar().m_importWorkflowMenuItem);
		answerImport(new File("stubs/OrderProcess.pep"), null, "OK");
		until(() -> workflows().length == 1);

		click(bar().m_closeMenuItem);
		// The save prompt is recognized by its exit-question text from VWSIMResource.
		Window prompt = (Window) until(() -> showing(w -> VWSIMResource.s_exitQuestion.equals(message(w))));
		// Hiding the prompt instead of pressing a button is the case under test, and the scenario
		// must stay.
		onEDT(() -> { prompt.setVisible(false); return null; });
		// A fixed pause gives any close that would follow time to happen before the list is read.
		Thread.sleep(500);
		assertArrayEquals(new Object[] { "OrderProcess" }, workflows());
	}

	@Test(timeout = 120000)
	public void replaceReplacesTheChosenWorkflowAndCancelLeavesIt() throws Exception
	{
		File scenario = writeScenario();
		// Through "docId=", main opens the scenario file at start.
		start("docId=" + scenario.getPath());
		assertArrayEquals(new Object[] { "A", "B" }, workflows());

		// Replacing A with C drops A and appends C at the end, so [A, B] becomes [B, C].
		click(bar().m_replaceWorkflowMenuItem);
		answerImport(writeWorkflow("C"), "A", "OK");
		until(() -> workflows().length == 2 && "C".equals(workflows()[1]));
		assertArrayEquals(new Object[] { "B", "C" }, workflows());

		click(bar().m_replaceWorkflowMenuItem);
		// After Cancel the list must read the same at once, so no poll is used.
		answerImport(writeWorkflow("D"), "B", "Cancel");
		assertArrayEquals(new Object[] { "B", "C" }, workflows());

		// the replaced main workflow's role went to C, as the saved scenario tells
		onEDT(() -> { bar().m_saveMenuItem.doClick(); return null; });
		// No file dialog is answered, so the save writes back to the docId file the scenario was
		// opened from.
		assertEquals("C", read(scenario).getMainWorkflow().getName());
	}

	@Test(timeout = 120000)
	public void repositoryItemsFollowTheDocumentState() throws Exception
	{
		start();
		// Nothing is checked out after a fresh start, so Check In is disabled.
		assertFalse(bar().m_fileNETCheckInMenuItem.isEnabled());
		click(bar().m_fileNETAddNewMenuItem);
		// The add dialog is recognized by a text field prefilled with Untitled.xpdl, the name the
		// unsaved scenario carries.
		press((Window) until(() -> showing(w -> w instanceof JDialog && find((Container) w, JTextField.class, c -> "Untitled.xpdl".equals(((JTextField) c).getText())) != null)), "Add");
		// The status bar text gains "[Copy:" once the add has finished.
		until(() -> ((JTextField) find(m_frame, JTextField.class, c -> c.getParent() == m_frame.getContentPane())).getText().contains("[Copy:"));
		assertFalse(bar().m_fileNETCheckInMenuItem.isEnabled());

		click(bar().m_fileNETOpenMenuItem);
		// The open dialog is taken only once its list is non-empty, meaning the repository listing
		// has loaded.
		Window open = (Window) until(() -> showing(w -> w instanceof JDialog && find((Container) w, JList.class, c -> ((JList) c).getModel().getSize() > 0) != null));
		onEDT(() -> {
			JList list = (JList) find(open, JList.class, c -> true);
			// Selects each entry starting with Untitled.xpdl in turn, so if several match, the
			// last one stays selected.
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).toString().startsWith("Untitled.xpdl"))
					list.setSelectedIndex(i);
			return null;
		});
		press(open, VWSIMResource.s_open_withHK);
		// After the open, Check In becomes enabled, and Cancel Check Out and Save must be enabled
		// too.
		until(() -> bar().m_fileNETCheckInMenuItem.isEnabled());
		assertTrue(bar().m_fileNETCancelCheckOutMenuItem.isEnabled() && bar().m_fileNETSaveMenuItem.isEnabled());

		// Cancel check-out runs synchronously on the event thread, after which Check In and Save
		// are both disabled.
		onEDT(() -> { bar().m_fileNETCancelCheckOutMenuItem.doClick(); return null; });
		assertFalse(bar().m_fileNETCheckInMenuItem.isEnabled() || bar().m_fileNETSaveMenuItem.isEnabled());
	}

	@Test(timeout = 120000)
	public void startSimulationShowsWhatTheSimulatorTook() throws Exception
	{
		// Loopback port 1 is passed as the second URL, where the listener test passes the
		// listener's base.
		Simulator simulator = new Simulator(0, "http://127.0.0.1:1/");
		// The designer is given the simulator's address through this property, set before start.
		System.setProperty("VWSIM.simulatorURL", "http://127.0.0.1:" + simulator.getPort() + "/");
		start("docId=" + writeScenario().getPath());
		String answer = simulate();
		simulator.stop();
		// The answer names the scenario and lists both workflows, A and B.
		assertTrue(answer, answer.startsWith("Scenario Scenario taken with 2 workflow(s): A, B."));
	}

	@Test(timeout = 120000)
	public void startSimulationOfARepositoryDocumentSetsItsStatusThroughTheListener() throws Exception
	{
		// Here the simulator gets a running listener's base URL, so the status it sends has
		// somewhere to go.
		ListenerFixture listener = ListenerFixture.start();
		Simulator simulator = new Simulator(0, listener.base);
		System.setProperty("VWSIM.simulatorURL", "http://127.0.0.1:" + simulator.getPort() + "/");
		try
		{
			start("docId=" + writeScenario().getPath());
			// The scenario is added to the repository first, so the simulated scenario is a
			// repository document.
			click(bar().m_fileNETAddNewMenuItem);
			press((Window) until(() -> showing(w -> w instanceof JDialog && find((Container) w, JTextField.class, c -> "Scenario.xpdl".equals(((JTextField) c).getText())) != null)), "Add");
			until(() -> ((JTextField) find(m_frame, JTextField.class, c -> c.getParent() == m_frame.getContentPane())).getText().contains("[Copy:"));
			String answer = simulate();
			assertTrue(answer, answer.endsWith("Received (listener: OK); Completed (listener: OK)"));
			// Reads the copied stub data. The regex runs in dotall mode and requires
			// DocumentStatus to come before Name within the same Document element.
			String data = new String(Files.readAllBytes(new File(System.getProperty("ce.stub.data")).toPath()), "UTF-8");
			assertTrue(data, data.matches("(?s).*<Document [^>]*DocumentStatus=\"Completed\"[^>]*Name=\"Scenario.xpdl\".*"));
		}
		finally
		{
			simulator.stop();
			listener.stop();
		}
	}

	@Test(timeout = 120000)
	public void startSimulationWithTheSimulatorStoppedShowsItsError() throws Exception
	{
		// The simulator is started only to learn a free port and stopped at once, so the
		// designer's send meets a closed port.
		Simulator simulator = new Simulator(0, "http://127.0.0.1:1/");
		String url = "http://127.0.0.1:" + simulator.getPort() + "/";
		simulator.stop();
		System.setProperty("VWSIM.simulatorURL", url);
		start("docId=" + writeScenario().getPath());
		String answer = simulate();
		assertTrue(answer, answer.startsWith("The simulator at " + url + " did not take the scenario: Connection refused"));
	}

	/**
	 * Returns the first showing window that passes, in Window.getWindows order. Null lets until
	 * keep polling.
	 */
	private static Window showing(Predicate<Window> test)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && test.test(w))
				return w;
		return null;
	}

	private static void press(Window window, String text) throws Exception
	{
		// Clicks the first button whose text equals text exactly. If none matches, the
		// NullPointerException comes out of onEDT's get wrapped in an ExecutionException.
		onEDT(() -> {
			((AbstractButton) find(window, AbstractButton.class, b -> text.equals(((AbstractButton) b).getText()))).doClick();
			return null;
		});
	}

	/** The first component of the type, below the container, that passes the test. */
	private static Component find(Container container, Class type, Predicate<Component> test)
	{
		// The search is breadth-first, so a shallower match wins over a deeper one.
		Deque<Component> queue = new ArrayDeque<>();
		queue.add(container);
		while (!queue.isEmpty())
		{
			Component c = queue.poll();
			// The container itself is skipped even when it matches, so find(w, JDialog.class, ...)
			// on a dialog looks only at its children.
			if (c != container && type.isInstance(c) && test.test(c))
				return c;
			if (c instanceof Container)
				for (Component child : ((Container) c).getComponents())
					queue.add(child);
		}
		return null;
	}

	private static Object onEDT(Callable task) throws Exception
	{
		// Runs inline when already on the event thread, since invokeAndWait throws there. Either
		// way, get rethrows a task failure as ExecutionException.
		FutureTask future = new FutureTask(task);
		if (SwingUtilities.isEventDispatchThread())
			future.run();
		else
			SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	/** Polls on the event thread until the probe gives something other than null or false. */
	private static Object until(Callable probe) throws Exception
	{
		// 300 tries 50 ms apart give at least 15 seconds. The sleep sits in the update clause, so
		// the first try is immediate.
		for (int i = 0; i < 300; i++, Thread.sleep(50))
		{
			Object result = onEDT(probe);
			// Any non-null result other than FALSE ends the wait, so a window, a component or TRUE
			// is returned as it is.
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
		}
		throw new AssertionError("timed out");
	}
}
