/*
 * Drives the configuration console GUI through its main against a PEServer engine, reached by a
 * SOAP URL for connection point CP1. Helpers run Swing work on the event thread through onEDT,
 * poll with waitFor until a frame or dialog shows, and find components by class and text. Each
 * console a test opens is recorded so tearDown can close it on the event thread before the engine
 * stops. The tests check the tree, queue details, logging options, business entity checks and file
 * export and import. They read results back through a separate VWSession to confirm the engine
 * stored each change.
 */
package filenet.vw.toolkit.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;

import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.server.ConfigUtils;
import filenet.vw.toolkit.admin.property.region.VWConfigLogOptionPane;
import filenet.vw.toolkit.admin.property.uddi.VWConfigRegionBusinessEntityPanel;
import filenet.vw.toolkit.admin.resources.VWResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.pe.Engine;
import standin.pe.PEServer;

/**
 * The configuration console started through its main against the stand-in engine.
 */
public class VWConfigConsoleTest
{
	private PEServer m_engine;
	private String m_url;
	/**
	 * Consoles opened so far. start skips these frames, so a second console in the same test is
	 * found as the new frame.
	 */
	private List m_consoles = new ArrayList();

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		m_engine = new PEServer(0);
		m_url = "http://localhost:" + m_engine.getPort() + "/soap/CP1";
	}

	@After
	public void tearDown() throws Exception
	{
		for (int i = 0; i < m_consoles.size(); i++)
		{
			VWConfigConsole console = (VWConfigConsole) m_consoles.get(i);
			// windowClosing is called directly with a null event rather than through a real window
			// event.
			onEDT(() -> { console.windowClosing(null); return null; });
		}
		m_engine.stop();
	}

	private VWConfigConsole start(String url) throws Exception
	{
		// Arguments are the URL, user, password and a content engine URL. main may return before
		// the frame shows, so the frame is polled for.
		VWConfigConsole.main(new String[] { url, "alice", "alice-pw", "http://localhost:9080/" });
		VWConfigConsole console = (VWConfigConsole) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof VWConfigConsole && f.isShowing() && !m_consoles.contains(f))
					return f;
			return null;
		});
		m_consoles.add(console);
		return console;
	}

	/**
	 * Evaluates the condition on the event thread up to 200 times, 50 ms apart, about 10 seconds
	 * in all. A null or Boolean.FALSE result means not yet; any other value is returned.
	 */
	private static Object waitFor(Callable condition) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Object result = onEDT(condition);
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static AbstractButton button(Container container, String text)
	{
		return (AbstractButton) find(container, AbstractButton.class, b -> text.equals(((AbstractButton) b).getText()));
	}

	private static String names(TreeNode node)
	{
		// Gives the node, a colon, then its children joined by commas, e.g. "Event
		// Logs:DefaultEventLog".
		StringBuffer buf = new StringBuffer(node.toString()).append(":");
		for (int i = 0; i < node.getChildCount(); i++)
			buf.append(i == 0 ? "" : ",").append(node.getChildAt(i));
		return buf.toString();
	}

	/** Waits for a dialog showing a component of the class and gives that component. */
	private static Component dialog(Class type) throws Exception
	{
		// Scans all showing JDialogs and returns the first component of the given type inside one.
		return (Component) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, c -> true) != null)
					return find((JDialog) w, type, c -> true);
			return null;
		});
	}

	/** Clicks the button later, waits for the message box it opens, closes it and gives its message. */
	private static String clickForMessage(AbstractButton button) throws Exception
	{
		// A click that opens a modal dialog does not return until the dialog closes. It is
		// therefore posted with invokeLater, and this thread polls for the dialog.
		SwingUtilities.invokeLater(() -> button.doClick());
		return message();
	}

	private static String message() throws Exception
	{
		JOptionPane pane = (JOptionPane) dialog(JOptionPane.class);
		return (String) onEDT(() -> {
			// Hiding the window ends the modal wait inside the pending click.
			SwingUtilities.getWindowAncestor(pane).setVisible(false);
			return pane.getMessage();
		});
	}

	/** Clicks the menu item later and chooses the file in the file dialog it opens. */
	private static void clickForFile(AbstractButton item, File file) throws Exception
	{
		SwingUtilities.invokeLater(() -> item.doClick());
		JFileChooser chooser = (JFileChooser) dialog(JFileChooser.class);
		onEDT(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if its approve button were pressed.
			chooser.approveSelection();
			return null;
		});
	}

	private static void type(JTextComponent field, String text)
	{
		field.setText(text);
		// setText fires no key events, so a synthetic KEY_RELEASED lets key listeners see the new
		// text.
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
	}

	@Test(timeout = 60000)
	public void consoleListsTheRegionsQueuesRostersAndLogsAndSaysWhenARegionIsNotInitialized() throws Exception
	{
		// Marking the new queue as a component puts it under Component Queues.
		m_engine.getEngine().addQueue("Notify", Engine.QUEUE_PROCESS, null).component = true;
		VWConfigConsole console = start(m_url);
		JTree tree = (JTree) find(console, JTree.class, c -> true);
		TreeNode region = (TreeNode) onEDT(() -> ((TreeNode) tree.getModel().getRoot()).getChildAt(0));
		// The region node must have these five categories in this order.
		assertEquals("Isolated Region 1 on localhost:Work Queues,Component Queues,User Queues,Workflow Rosters,Event Logs", names(region));
		assertEquals("Work Queues:Approval,Conductor,Delay,Review", names(region.getChildAt(0)));
		assertEquals("Component Queues:Notify", names(region.getChildAt(1)));
		assertEquals("User Queues:Inbox,Tracker", names(region.getChildAt(2)));
		assertEquals("Workflow Rosters:Claims,DefaultRoster", names(region.getChildAt(3)));
		assertEquals("Event Logs:DefaultEventLog", names(region.getChildAt(4)));

		// Region 2 is created through ConfigUtils but not initialized. The second console
		// therefore shows it with no children and a not-initialized label.
		ConfigUtils.main(new String[] { "/host", "localhost", "/port", Integer.toString(m_engine.getPort()), "/region", "2", "/password", "region2-pw" });
		VWConfigConsole second = start("corba://localhost:" + m_engine.getPort() + "/2");
		TreeNode region2 = (TreeNode) onEDT(() -> ((TreeNode) ((JTree) find(second, JTree.class, c -> true)).getModel().getRoot()).getChildAt(0));
		assertEquals(0, region2.getChildCount());
		assertTrue(find(second, JLabel.class, l -> "The isolated region 2 is not initialized.".equals(((JLabel) l).getText())) != null);
		// Clicking Initialize on the event thread fills in the five category nodes.
		onEDT(() -> { button(second, VWResource.InitializeRegion).doClick(); return null; });
		assertEquals(5, region2.getChildCount());
	}

	@Test(timeout = 60000)
	public void queueShowsTypeDefinitionAndCountAndCommitsAChangedDefinition() throws Exception
	{
		VWSession session = new VWSession("bob", "bob-pw", m_url);
		// One work object is created; the test then expects a count of 1 in Review.
		session.createLiveWorkObject(new String[0], new Object[0], "SimpleApproval", 0);
		VWConfigConsole console = start(m_url);
		JTree tree = (JTree) find(console, JTree.class, c -> true);
		VWConfigQueueNode review = (VWConfigQueueNode) onEDT(() -> {
			// Path: root, region, Work Queues, index 3. In the sorted list Approval, Conductor,
			// Delay, Review, that index is Review. Selecting it shows its detail pane.
			TreeNode node = ((TreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0).getChildAt(3);
			tree.setSelectionPath(new TreePath(((VWConfigBaseNode) node).getPath()));
			return node;
		});
		assertEquals(1, review.countWorkItemsAffected());
		assertEquals(session.getQueue("Review").fetchCount(), review.countWorkItemsAffected());
		assertTrue(find(console, JLabel.class, l -> VWResource.WorkQueue.equals(((JLabel) l).getText())) != null);
		assertTrue(find(console, JLabel.class, l -> "1".equals(((JLabel) l).getText())) != null);
		onEDT(() -> {
			((JTextComponent) find(console, JTextComponent.class, c -> true)).setText("Orders to review");
			button(console, VWResource.Apply).doClick();
			return null;
		});
		VWQueueDefinition[] queues = session.fetchSystemConfiguration().getQueueDefinitions();
		assertEquals("Orders to review", Arrays.stream(queues).filter(q -> q.getName().equals("Review")).findFirst().get().getDescription());
		session.logoff();
	}

	@Test(timeout = 60000)
	public void loggingOptionsShowTheStateAndApplySetsExactlyTheTickedBits() throws Exception
	{
		VWSession session = new VWSession("bob", "bob-pw", m_url);
		// The state is read before the console opens, so the expected value rests on it.
		int before = session.fetchSystemConfiguration().getLoggingState();
		VWConfigConsole console = start(m_url);
		onEDT(() -> {
			VWConfigLogOptionPane pane = (VWConfigLogOptionPane) find(console, VWConfigLogOptionPane.class, c -> true);
			assertEquals((before & 256) != 0, button(pane, VWResource.Creation).isSelected());
			assertEquals((before & 32) != 0, button(pane, VWResource.Rules).isSelected());
			button(pane, VWResource.Rules).doClick();
			button(pane, VWResource.Milestones).doClick();
			button(console, VWResource.Apply).doClick();
			return null;
		});
		// Clicks toggle, so both bits end up set only if both boxes started unticked.
		assertEquals(before | 32 | 64, session.fetchSystemConfiguration().getLoggingState());
		session.logoff();
	}

	@Test(timeout = 60000)
	public void businessEntityNeedsNameAuthorizedNameAndOperatorAndIsShownAgainOnReopening() throws Exception
	{
		VWConfigConsole console = start(m_url);
		VWConfigRegionBusinessEntityPanel panel = (VWConfigRegionBusinessEntityPanel) find(console, VWConfigRegionBusinessEntityPanel.class, c -> true);
		List fields = new ArrayList();
		onEDT(() -> {
			button(panel, VWResource.EnableRegionBusinessEntity).doClick();
			// The predicate always returns false, so find visits every text component and collects
			// them in order. Indices 1, 3 and 4 are used below.
			find(panel, JTextComponent.class, f -> { fields.add(f); return false; });
			type((JTextComponent) fields.get(1), "Claims Department");
			return null;
		});
		// Only the name field is filled, so Apply shows the authorized-name error. The null
		// attribute read next shows nothing was saved.
		assertEquals(VWResource.RegionBusinessAuthorizedNameInvalid, clickForMessage(button(console, VWResource.Apply)));
		VWSession session = new VWSession("bob", "bob-pw", m_url);
		VWSystemConfiguration config = session.fetchSystemConfiguration();
		assertNull(config.getAttributeInfo().getFieldValue(VWUDDIRegistryList.ATTRIBUTE_NAME));

		onEDT(() -> {
			// The remaining two required fields are filled, so this Apply saves.
			type((JTextComponent) fields.get(3), "claims-admin");
			type((JTextComponent) fields.get(4), "registry.example");
			button(console, VWResource.Apply).doClick();
			return null;
		});
		// A fresh console must load the saved entity from the engine.
		VWConfigConsole reopened = start(m_url);
		VWConfigRegionBusinessEntityPanel again = (VWConfigRegionBusinessEntityPanel) find(reopened, VWConfigRegionBusinessEntityPanel.class, c -> true);
		List shown = new ArrayList();
		onEDT(() -> {
			assertTrue(button(again, VWResource.EnableRegionBusinessEntity).isSelected());
			find(again, JTextComponent.class, f -> { shown.add(((JTextComponent) f).getText()); return false; });
			return null;
		});
		// The same field indices must show the saved values.
		assertEquals(Arrays.asList("Claims Department", "claims-admin", "registry.example"), Arrays.asList(shown.get(1), shown.get(3), shown.get(4)));
		session.logoff();
	}

	@Test(timeout = 60000)
	public void fileMenuExportsTheRegionAndImportsItBack() throws Exception
	{
		VWSession session = new VWSession("bob", "bob-pw", m_url);
		VWSystemConfiguration config = session.fetchSystemConfiguration();
		int before = config.getLoggingState();
		VWConfigConsole console = start(m_url);
		File file = File.createTempFile("region", ".xml");
		file.deleteOnExit();
		// The first File menu item exports. The file may be written after the click returns, so
		// the test waits until it has content.
		clickForFile(console.getJMenuBar().getMenu(0).getItem(0), file);
		waitFor(() -> file.length() > 0);

		config.setLoggingState(before, false);
		// The test expects commit to return null after writing the state back.
		assertNull(config.commit());
		// The second File menu item imports the exported file. message waits for the result box
		// and closes it before the state is checked.
		clickForFile(console.getJMenuBar().getMenu(0).getItem(1), file);
		message();
		assertEquals(before, session.fetchSystemConfiguration().getLoggingState());
		session.logoff();
	}
}
