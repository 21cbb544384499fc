/*
 * Opens the workflow collection window before each test and drives its toolbar buttons and table
 * against the collection definition the window holds. Buttons are found by field name plus the
 * "_VWWorkflowCollectionWindow" suffix. In the table, column 2 holds workflow names, column 3 the
 * validate flag and column 4 the transfer flag. One test adds, opens, sets the main workflow,
 * edits the properties, saves and deletes; the other checks how the two flags depend on each
 * other.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.chooseFile;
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

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The workflow collection window: its toolbar and its validate and transfer flags.
 */
public class VWWorkflowCollectionWindowTest
{
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();
	/**
	 * Both fields are set in setUp once the window is shown.
	 */
	private VWWorkflowCollectionWindow m_window = null;
	private JTable m_table = null;

	@Before
	public void setUp() throws Exception
	{
		m_fixture.start();
		onEDT(() -> { m_fixture.item(VWResource.s_menuWorkflowCollection_withHK).doClick(); return null; });
		m_window = m_fixture.collectionWindow();
		m_table = (JTable) find(m_window, JTable.class, c -> true);
	}

	private AbstractButton button(String name)
	{
		return (AbstractButton) find(m_window, AbstractButton.class, b -> (name + "_VWWorkflowCollectionWindow").equals(((AbstractButton) b).getName()));
	}

	/**
	 * The row is selected and the button clicked in one event-thread task, so the button acts on
	 * that row.
	 */
	private void press(String name, int row) throws Exception
	{
		onEDT(() -> {
			m_table.setRowSelectionInterval(row, row);
			button(name).doClick();
			return null;
		});
	}

	private String names() throws Exception
	{
		// Joins column 2 of every row with commas, for example
		// "WorkflowDefinition1,WorkflowDefinition2"; an empty table gives "".
		return (String) onEDT(() -> {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < m_table.getRowCount(); i++)
				buf.append(i == 0 ? "" : ",").append(m_table.getValueAt(i, 2));
			return buf.toString();
		});
	}

	@Test(timeout = 120000)
	public void addsNewAndLocalWorkflowsSetsTheMainEditsPropertiesSavesAndDeletes() throws Exception
	{
		assertTrue(m_window.isShowing());
		VWWorkflowCollectionDefinition collection = m_window.getWorkflowCollectionDefinition();
		press("m_newWorkflowButton", 0);
		assertEquals("WorkflowDefinition1,WorkflowDefinition2", names());
		// The new workflow's main map is the very object shown in the map pane, hence the identity
		// check.
		assertTrue(collection.getWorkflow("WorkflowDefinition2").getMainMap() == m_fixture.mapPane().getMapDefinition());

		click(button("m_openLocalButton"));
		chooseFile(new File("stubs/OrderProcess.pep").getAbsoluteFile());
		// The opened .pep is appended as the third row, index 2, which is then made the main
		// workflow.
		waitFor(() -> names().endsWith("OrderProcess"));
		press("m_setMainWorkflowButton", 2);
		assertEquals("OrderProcess", collection.getMainWorkflow().getName());

		click(button("m_collectionPropertiesButton"));
		JDialog properties = dialog(VWWorkflowCollectionPropertiesDialog.class, c -> true);
		onEDT(() -> {
			((JTextComponent) find(properties, JTextComponent.class, c -> "m_nameTextField_VWWorkflowCollectionPropertiesDialog".equals(((JTextComponent) c).getName()))).setText("Orders");
			((JTextComponent) find(properties, JTextComponent.class, c -> "m_descriptionTextArea_VWWorkflowCollectionPropertiesDialog".equals(((JTextComponent) c).getName()))).setText("Order handling");
			return null;
		});
		DesignerFixture.press(properties, VWResource.s_ok);
		assertEquals("Orders", collection.getName());
		assertEquals("Order handling", collection.getDescription());

		File saved = new File(m_fixture.m_dir, "saved.pep");
		// Row 1 is selected on its own task before the click, since the save button answers with a
		// file chooser.
		onEDT(() -> { m_table.setRowSelectionInterval(1, 1); return null; });
		click(button("m_saveLocalButton"));
		chooseFile(saved);
		// The file may appear after the chooser closes, so the test waits for it.
		waitFor(() -> saved.isFile());
		assertEquals("WorkflowDefinition2", VWWorkflowDefinition.readFromFile(saved.getPath()).getName());

		// Deleting row 0 removes WorkflowDefinition1 from both the table and the collection.
		press("m_deleteWorkflowButton", 0);
		assertEquals("WorkflowDefinition2,OrderProcess", names());
		assertEquals(2, collection.getWorkflows().length);
	}

	@Test(timeout = 120000)
	public void validateAndTransferFlagsFollowTheirRules() throws Exception
	{
		press("m_newWorkflowButton", 0);
		VWWorkflowDefinition second = m_window.getWorkflowCollectionDefinition().getWorkflow("WorkflowDefinition2");
		// Transfer is cleared before validate; setting transfer back to true also turns validate
		// on, so a workflow marked for transfer is validated too.
		onEDT(() -> { m_table.setValueAt(Boolean.FALSE, 1, 4); m_table.setValueAt(Boolean.FALSE, 1, 3); return null; });
		assertFalse(second.getTransferFlag());
		assertFalse(second.getValidateFlag());
		onEDT(() -> { m_table.setValueAt(Boolean.TRUE, 1, 4); return null; });
		assertTrue(second.getTransferFlag());
		assertTrue(second.getValidateFlag());
	}
}
