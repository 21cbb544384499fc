package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.answer;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static filenet.vw.apps.designer.DesignerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;
import filenet.vw.toolkit.design.property.VWDesignerPropertyPane;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The designer's start, its window and its exit, through its main against the stand-in engine.
 */
public class VWDesignerApplicationTest
{
	private DesignerFixture m_fixture = null;

	@Before
	public void setUp() throws Exception
	{
		m_fixture = new DesignerFixture();
	}

	@After
	public void tearDown() throws Exception
	{
		m_fixture.stop();
	}

	private static String statusText(JFrame frame) throws Exception
	{
		return (String) waitFor(() -> {
			JTextField field = (JTextField) find(frame.getContentPane(), JTextField.class, t -> ((JTextField) t).getText().endsWith(")"));
			return (field != null) ? field.getText() : null;
		});
	}

	@Test(timeout = 120000)
	public void startOpensTheWindowOnANewOrTheNamedWorkflowAndClosesOnExit() throws Exception
	{
		JFrame frame = m_fixture.start();
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		assertNotNull(find(frame, VWStepPalettePanel.class, c -> true));
		assertNotNull(find(frame, VWDesignerPropertyPane.class, c -> true));
		assertNotNull(find(frame, JToolBar.class, c -> true));
		assertEquals("Untitled.pep (WorkflowDefinition1)", statusText(frame));
		assertEquals("LaunchStep", ((filenet.vw.api.VWMapNode) m_fixture.workflowPane().getSelectedObjects()[0]).getName());

		DesignerFixture.click(m_fixture.item(VWResource.s_menuExit_withHK));
		waitFor(() -> !frame.isDisplayable());

		String pep = new File("stubs/OrderProcess.pep").getAbsolutePath();
		JFrame second = m_fixture.start("docId=" + pep);
		assertEquals(pep + " (OrderProcess)", statusText(second));
		onEDT(() -> { second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)); return null; });
		assertFalse(second.isDisplayable());
	}

	@Test(timeout = 60000)
	public void aWrongPasswordIsShownAndNothingOpens() throws Exception
	{
		int frames = Frame.getFrames().length;
		VWDesignerApplication.main(new String[] { m_fixture.m_url, "alice", "wrong" });
		assertTrue(answer(null).length() > 0);
		for (Frame f : Frame.getFrames())
			assertTrue(!(f instanceof JFrame) || ((JFrame) f).getJMenuBar() == null || !f.isShowing());
	}
}
