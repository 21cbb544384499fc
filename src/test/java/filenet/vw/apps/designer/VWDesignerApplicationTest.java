/*
 * Starts the designer through its main with the fixture's engine address and credentials, then
 * inspects and drives the frame it opens. The tests cover its menus, palette, property pane and
 * toolbar, the status text naming the open file and workflow, the help and about boxes, display
 * toggles, import of a drawing file, and a failed login. DesignerFixture prepares the engine and a
 * temporary user home before each test and disposes every window afterwards, so each test starts
 * from a fresh window.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.answer;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static filenet.vw.apps.designer.DesignerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.design.property.dialog.VWWorkflowPropertiesDialog;
import filenet.vw.toolkit.design.visio.VWVisioImportWizardDialog;
import filenet.vw.toolkit.utils.VWAboutHelper;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;
import filenet.vw.toolkit.design.property.VWDesignerPropertyPane;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;

/**
 * The designer's start, its window and its exit, through its main against the stand-in engine.
 */
public class VWDesignerApplicationTest
{
	/**
	 * The rule wraps every test in DesignerFixture's before and after.
	 */
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();

	private static String statusText(JFrame frame) throws Exception
	{
		// Polls until a content-pane text field ends in ")", the "file (workflow)" form; waitFor
		// gives up with an AssertionError after 300 tries 50 ms apart.
		return (String) waitFor(() -> {
			JTextField field = (JTextField) find(frame.getContentPane(), JTextField.class, t -> ((JTextField) t).getText().endsWith(")"));
			return (field != null) ? field.getText() : null;
		});
	}

	@Test(timeout = 120000)
	public void startOpensTheWindowOnANewOrTheNamedWorkflowAndClosesOnExit() throws Exception
	{
		JFrame frame = m_fixture.start();
		// A fresh designer window has five menus on its bar.
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		assertNotNull(find(frame, VWStepPalettePanel.class, c -> true));
		assertNotNull(find(frame, VWDesignerPropertyPane.class, c -> true));
		assertNotNull(find(frame, JToolBar.class, c -> true));
		// With no document argument the designer opens a new, unsaved workflow.
		assertEquals("Untitled.pep (WorkflowDefinition1)", statusText(frame));
		// The launch step is selected first, so the property pane starts on it.
		assertEquals("LaunchStep", ((filenet.vw.api.VWMapNode) m_fixture.workflowPane().getSelectedObjects()[0]).getName());

		// click uses invokeLater so the test thread can go on to wait for the frame to stop being
		// displayable.
		DesignerFixture.click(m_fixture.item(VWResource.s_menuExit_withHK));
		waitFor(() -> !frame.isDisplayable());

		String pep = new File("stubs/OrderProcess.pep").getAbsolutePath();
		// The docId argument opens the named .pep file; start waits for a new frame that was not
		// showing before.
		JFrame second = m_fixture.start("docId=" + pep);
		assertEquals("OrderProcess.pep (OrderProcess)", statusText(second));
		// The close event is dispatched on the event thread and onEDT waits for it, so the frame
		// is already disposed at the next line.
		onEDT(() -> { second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)); return null; });
		assertFalse(second.isDisplayable());
	}

	@Test(timeout = 120000)
	public void helpAboutAndTheToolbarPaneAndDisplayToggles() throws Exception
	{
		JFrame frame = m_fixture.start();
		DesignerFixture.click(m_fixture.item(VWResource.s_menuContents_withHK));
		// Help contents shows a message box mentioning designer.htm; answer(null) hides it without
		// pressing a button.
		assertTrue(answer(null).contains("designer.htm"));
		DesignerFixture.click(m_fixture.item(VWResource.s_menuAbout_withHK));
		JDialog about = dialog(VWAboutHelper.class, c -> true);
		assertTrue(about.getTitle().contains(VWIDMBaseFactory.instance().getVWString(5).toString()));
		onEDT(() -> { about.setVisible(false); return null; });

		VWDesignerWorkflowPane pane = m_fixture.workflowPane();
		// The main toolbar sits directly in the content pane, while the map toolbar sits inside
		// the workflow pane.
		JToolBar mainToolBar = (JToolBar) find(frame.getContentPane(), JToolBar.class, c -> ((JToolBar) c).getParent() == frame.getContentPane());
		JToolBar mapToolBar = (JToolBar) find(pane, JToolBar.class, c -> true);
		// All toggles run in one event-thread task, so every change is done before the assertions.
		onEDT(() -> {
			m_fixture.item(VWResource.s_menuMainToolbar_withHK).doClick();
			m_fixture.item(VWResource.s_menuMapToolbar_withHK).doClick();
			m_fixture.item(VWResource.s_menuStatusBar_withHK).doClick();
			m_fixture.item(VWResource.s_menuWorkflowProperties_withHK).doClick();
			((JCheckBox) find(frame, JCheckBox.class, c -> "m_routeNamesCheckBox_VWDesignerCore".equals(((JCheckBox) c).getName()))).doClick();
			return null;
		});
		assertFalse(mainToolBar.isVisible());
		assertFalse(mapToolBar.isVisible());
		assertFalse(((JCheckBox) find(frame, JCheckBox.class, c -> "m_routeNamesCheckBox_VWDesignerCore".equals(((JCheckBox) c).getName()))).isShowing());
		assertFalse(pane.getMapAttributes().isRouteNameVisible());
		assertTrue(dialog(VWWorkflowPropertiesDialog.class, c -> true).isShowing());

		// The property pane is found as the right side of a split pane, whose divider it moves.
		JSplitPane split = (JSplitPane) find(frame, JSplitPane.class, c -> ((JSplitPane) c).getRightComponent() instanceof VWDesignerPropertyPane);
		int location = split.getDividerLocation();
		// Hiding the property pane moves the divider right, and showing it again restores the
		// exact earlier location.
		onEDT(() -> { m_fixture.item(VWResource.s_menuPropertyPane_withHK).doClick(); return null; });
		assertTrue(split.getDividerLocation() > location);
		onEDT(() -> { m_fixture.item(VWResource.s_menuPropertyPane_withHK).doClick(); return null; });
		assertEquals(location, split.getDividerLocation());
	}

	@Test(timeout = 120000)
	public void aVisioDrawingBecomesWorkflowsWithStepsAndRoutes() throws Exception
	{
		File vdx = new File(m_fixture.m_dir, "orders.vdx");
		// One page with two process shapes, the first pinned higher (PinY 9) than the second (PinY
		// 7), joined by a connector labelled ok from shape 1 to shape 2.
		Files.write(vdx.toPath(), ("<VisioDocument xmlns='http://schemas.microsoft.com/visio/2003/core'><Pages><Page ID='0' NameU='Order Flow'>"
			+ "<PageSheet><PageProps><PageHeight>11</PageHeight></PageProps></PageSheet><Shapes>"
			+ "<Shape ID='1' NameU='Process'><XForm><PinX>2</PinX><PinY>9</PinY></XForm><Text>Check order</Text></Shape>"
			+ "<Shape ID='2' NameU='Process.2'><XForm><PinX>2</PinX><PinY>7</PinY></XForm><Text>Ship</Text></Shape>"
			+ "<Shape ID='3' NameU='Dynamic connector'><Text>ok</Text></Shape></Shapes>"
			+ "<Connects><Connect FromSheet='3' FromCell='BeginX' ToSheet='1'/><Connect FromSheet='3' FromCell='EndX' ToSheet='2'/></Connects>"
			+ "</Page></Pages></VisioDocument>").getBytes("UTF-8"));
		m_fixture.start();
		DesignerFixture.click(m_fixture.item(VWResource.s_menuImportVisioFile_withHK));
		JDialog wizard = dialog(VWVisioImportWizardDialog.class, c -> true);
		onEDT(() -> { ((JTextField) find(wizard, JTextField.class, c -> true)).setText(vdx.getPath()); return null; });
		// The wizard is driven by its own Next and Finish button texts, from the toolkit resources
		// rather than the designer's.
		DesignerFixture.press(wizard, filenet.vw.toolkit.utils.resources.VWResource.s_nextArrow);
		DesignerFixture.press(wizard, filenet.vw.toolkit.utils.resources.VWResource.s_finish);

		VWWorkflowCollectionDefinition collection = m_fixture.collectionWindow().getWorkflowCollectionDefinition();
		assertEquals(1, collection.getWorkflows().length);
		// The collection takes its name from the file, and the workflow takes its name from the
		// page, with the space becoming an underscore.
		assertEquals("orders", collection.getName());
		VWMapDefinition map = collection.getWorkflow("Order_Flow").getMainMap();
		VWMapNode check = map.getStartStep().getNextRoutes()[0].getDestinationStep();
		assertEquals("Check order", check.getName());
		assertEquals("Ship", check.getNextRoutes()[0].getDestinationStep().getName());
		assertEquals("ok", check.getNextRoutes()[0].getName());
		// The higher shape on the page ends up with the smaller y on the map.
		assertTrue(check.getLocation().y < check.getNextRoutes()[0].getDestinationStep().getLocation().y);
	}

	@Test(timeout = 60000)
	public void aWrongPasswordIsShownAndNothingOpens() throws Exception
	{
		int frames = Frame.getFrames().length;
		// main is called directly, not through start, because start would wait for a window that
		// never opens.
		VWDesignerApplication.main(new String[] { m_fixture.m_url, "alice", "wrong" });
		// The login failure is shown as a message box with a non-empty message.
		assertTrue(answer(null).length() > 0);
		for (Frame f : Frame.getFrames())
			assertTrue(!(f instanceof JFrame) || ((JFrame) f).getJMenuBar() == null || !f.isShowing());
	}
}
