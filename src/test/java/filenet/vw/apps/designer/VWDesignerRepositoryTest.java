/*
 * Exercises the repository menu items against the repository the fixture provides. The step count
 * of the selected workflow's main map tells which state is loaded: 1 for a fresh workflow, 2 after
 * one drawn step, 3 after two. The status text field reads "[Checked out:" or "[Copy:", and the
 * enabled Check In item tells whether a checkout is held. The first test runs through add,
 * checkout, save, check-in, reopening the newer version, cancelling the checkout, a start that
 * names a document and version, and adding an .xpdl collection. The second shows that cancelling
 * check-in during Close keeps both the checkout and the changes.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.click;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static filenet.vw.apps.designer.DesignerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * The designer's repository jobs through the document-repository layer: add, open with checkout,
 * save, check in and cancel the checkout.
 */
public class VWDesignerRepositoryTest
{
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();

	/**
	 * Counts the steps on the event thread and unboxes the Integer that onEDT hands back.
	 */
	private int steps() throws Exception
	{
		return ((Integer) onEDT(() -> m_fixture.collectionWindow().getSelectedWorkflowDefinition().getMainMap().getSteps().length)).intValue();
	}

	private String status() throws Exception
	{
		// Treats the first text field in the content pane that has any text as the status line.
		return (String) onEDT(() -> ((JTextField) find(m_fixture.m_frame.getContentPane(), JTextField.class, t -> ((JTextField) t).getText().length() > 0)).getText());
	}

	/** Opens the document of the label with a checkout. */
	private void openCheckedOut(String label) throws Exception
	{
		// Every list entry starting with the label gets selected in turn, so when several match,
		// the last one ends up selected.
		click(m_fixture.item(VWResource.s_menuFnOpen_withHK));
		JDialog open = dialog(JList.class, c -> true);
		onEDT(() -> {
			JList list = (JList) find(open, JList.class, c -> true);
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).toString().startsWith(label))
					list.setSelectedIndex(i);
			return null;
		});
		DesignerFixture.press(open, VWResource.s_open_withHK);
	}

	@Test(timeout = 120000)
	public void addOpenCheckedOutSaveCheckInAndCancelCheckout() throws Exception
	{
		m_fixture.start();
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(300, 100), null);
		click(m_fixture.item(VWResource.s_menuFnAdd_withHK));
		// The add dialog is recognised by its proposed document name, the workflow name plus .pep.
		DesignerFixture.press(dialog(JTextField.class, c -> "WorkflowDefinition1.pep".equals(((JTextField) c).getText())), "Add");
		// After Add a fresh one-step workflow is shown, so the drawn step now lives only in the
		// repository document.
		waitFor(() -> steps() == 1);

		openCheckedOut("WorkflowDefinition1.pep");
		// Opening with checkout brings back the two-step version.
		waitFor(() -> steps() == 2);
		assertTrue(status(), status().contains("[Checked out:"));
		assertTrue(m_fixture.item(VWResource.s_menuFnCheckin_withHK).isEnabled());

		m_fixture.draw(VWResource.s_menuSystemStep_withHK, new Point(300, 200), null);
		// A repository save keeps the checkout, so Check In stays enabled, and it clears the
		// collection's dirty flag.
		onEDT(() -> { m_fixture.item(VWResource.s_menuFnSave_withHK).doClick(); return null; });
		assertTrue(m_fixture.item(VWResource.s_menuFnCheckin_withHK).isEnabled());
		assertFalse(m_fixture.collectionWindow().getIsCollectionDirty());

		click(m_fixture.item(VWResource.s_menuFnCheckin_withHK));
		DesignerFixture.press(dialog(JTextField.class, c -> "WorkflowDefinition1.pep".equals(((JTextField) c).getText())), "Check In");
		// Check-in leaves a fresh one-step workflow again.
		waitFor(() -> steps() == 1);

		// The label prefix ending in "(2" picks the entry for the checked-in three-step document
		// rather than the first one.
		openCheckedOut("WorkflowDefinition1.pep (2");
		waitFor(() -> steps() == 3);
		// Cancelling the checkout keeps the loaded content but turns it into a copy: Check In is
		// disabled and the status shows "[Copy:".
		onEDT(() -> { m_fixture.item(VWResource.s_menuFnCancelCheckout_withHK).doClick(); return null; });
		assertFalse(m_fixture.item(VWResource.s_menuFnCheckin_withHK).isEnabled());
		assertTrue(status(), status().contains("[Copy:"));
		assertEquals(3, steps());

		// a start naming the document in its library opens it checked out
		String[] idWithVer = status().replaceAll(".*\\[Copy: ([^\\]]*)\\].*", "$1").split("/");
		m_fixture.start("library=OS1", "docId=" + idWithVer[0], "version=" + idWithVer[1]);
		// Starting with the library, document id and version opens that document checked out,
		// still with three steps.
		waitFor(() -> status().contains("[Checked out:"));
		assertEquals(3, steps());

		// a collection added from an XPDL file is listed for opening
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Orders");
		collection.addWorkflow(new VWWorkflowDefinition());
		File xpdl = new File(m_fixture.m_dir, "orders.xpdl");
		try (FileOutputStream out = new FileOutputStream(xpdl))
		{
			collection.write(out);
		}
		// Here docId is a local file path, so the designer opens the .xpdl, and Add proposes the
		// collection name plus .xpdl.
		m_fixture.start("docId=" + xpdl.getPath());
		click(m_fixture.item(VWResource.s_menuFnAdd_withHK));
		DesignerFixture.press(dialog(JTextField.class, c -> "Orders.xpdl".equals(((JTextField) c).getText())), "Add");
		openCheckedOut("Orders.xpdl");
		waitFor(() -> status().contains("Orders.xpdl [Checked out:"));
	}

	@Test(timeout = 120000)
	public void closeWithACancelledCheckInKeepsTheChangedCheckout() throws Exception
	{
		m_fixture.start();
		click(m_fixture.item(VWResource.s_menuFnAdd_withHK));
		DesignerFixture.press(dialog(JTextField.class, c -> "WorkflowDefinition1.pep".equals(((JTextField) c).getText())), "Add");
		openCheckedOut("WorkflowDefinition1.pep");
		waitFor(() -> status().contains("[Checked out:"));
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(300, 100), null);

		// Close offers to check the changes in; the check-in dialog is cancelled
		click(m_fixture.item(VWResource.s_menuClose_withHK));
		// OK on the save prompt leads on to the check-in dialog, which is then cancelled.
		DesignerFixture.press(dialog(VWSaveOptionDialog.class, c -> true), VWResource.s_ok);
		DesignerFixture.press(dialog(JTextField.class, c -> "WorkflowDefinition1.pep".equals(((JTextField) c).getText())), VWResource.s_cancel);
		// The fixed pause gives anything following the cancelled dialog time to run before the
		// state is checked.
		Thread.sleep(500);
		// The drawn step is still there, so the changes were kept.
		assertEquals(2, steps());
		assertTrue(status(), status().contains("[Checked out:"));
		assertTrue(m_fixture.item(VWResource.s_menuFnCheckin_withHK).isEnabled());
	}
}
