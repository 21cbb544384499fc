/*
 * Checks print setup and printing for a workflow collection in the running designer. The test
 * first turns the current workflow into a collection, then ticks the collection-properties page in
 * the print setup dialog and confirms the choice reaches the pane's map attributes. It counts the
 * pages that the workflow pane and the collection-properties printable produce by rendering them
 * off screen. Finally it presses the print button and expects a message from the printing system,
 * the progress dialog closed and the frame enabled again.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.answer;
import static filenet.vw.apps.designer.DesignerFixture.click;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static filenet.vw.apps.designer.DesignerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.dialog.VWPrintSetupDialog;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;

/**
 * Print setup and the print of a workflow collection, with its properties page, through the print
 * progress dialog to the printer.
 */
public class VWDesignerPrintTest
{
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();

	/**
	 * Asks the printable for page 0, 1, 2 and so on until it stops answering PAGE_EXISTS, so a
	 * printable with two pages returns 2 and one with none returns 0. Each call draws on a fresh
	 * copy of one off-screen RGB graphics sized to the default page format, so no printer is
	 * needed.
	 */
	private static int pages(Printable printable) throws Exception
	{
		PageFormat pf = new PageFormat();
		Graphics g = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		int n = 0;
		while (printable.print(g.create(), pf, n) == Printable.PAGE_EXISTS)
			n++;
		return n;
	}

	@Test(timeout = 120000)
	public void printSetupChoosesTheCollectionPageAndPrintGoesThroughTheProgressDialogToThePrinter() throws Exception
	{
		m_fixture.start();
		VWWorkflowCollectionWindow window = m_fixture.collectionWindow();
		// One event-thread task shows the collection window, adds a new workflow through its
		// toolbar button and applies the result to the collection.
		onEDT(() -> {
			m_fixture.item(VWResource.s_menuWorkflowCollection_withHK).doClick();
			((AbstractButton) find(window, AbstractButton.class, b -> "m_newWorkflowButton_VWWorkflowCollectionWindow".equals(((AbstractButton) b).getName()))).doClick();
			m_fixture.item(VWResource.s_menuApplyToCollection_withHK).doClick();
			return null;
		});

		click(m_fixture.item(VWResource.s_menuPrintSetup_withHK));
		JDialog setup = dialog(VWPrintSetupDialog.class, c -> true);
		// This option's text comes from the toolkit's resources rather than the designer's, hence
		// the fully qualified name.
		onEDT(() -> { ((AbstractButton) find(setup, AbstractButton.class, b -> filenet.vw.toolkit.utils.resources.VWResource.s_printWorkflowCollectionProperties.equals(((AbstractButton) b).getText()))).doClick(); return null; });
		DesignerFixture.press(setup, filenet.vw.toolkit.utils.resources.VWResource.s_ok);
		VWDesignerWorkflowPane pane = m_fixture.workflowPane();
		// OK copies the setup choice into the pane's map attributes.
		assertTrue(pane.getMapAttributes().isPrintWflCollectionProperties());

		// the pane prints the current map and the workflow's properties; the collection page is one page
		assertEquals(2, pages(pane));
		assertEquals(1, pages(new VWPrintableWorkflowCollectionProperty(window.getWorkflowCollectionDefinition(), null, new VWPrinter(null, null))));

		// without a printer on the machine the printer's answer is shown, and the progress dialog closes
		click((AbstractButton) find(m_fixture.m_frame, AbstractButton.class, b -> "m_printButton_VWDesignerCore".equals(((AbstractButton) b).getName())));
		JDialog progress = dialog(VWPrintProgressDialog.class, c -> true);
		// Only the word "print" is checked, since the wording of the answer comes from the
		// printing system.
		assertTrue(answer(null).toLowerCase().contains("print"));
		waitFor(() -> !progress.isShowing() && m_fixture.m_frame.isEnabled());
		// Once the dialog closes, its non-empty label other than the generic printing text holds
		// the collection properties title, the last page it reported.
		assertEquals(VWResource.s_workflowCollectionPropertiesDialogTitle, ((JLabel) find(progress, JLabel.class, l -> ((JLabel) l).getText() != null && ((JLabel) l).getText().length() > 0 && !VWResource.s_printing.equals(((JLabel) l).getText()))).getText());
	}
}
