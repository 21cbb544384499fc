/*
 * Drives the running designer through its file menu items and checks the outcome both in the
 * selected workflow definition and in the files written to the fixture's directory m_dir. Each
 * test starts the designer, draws steps to change the workflow, then clicks a menu item, answers
 * the prompt that follows and finally answers the file chooser, in that order, since each prompt
 * appears only after the click before it. The first test covers the unsaved-work prompt on Close
 * and New with Cancel, Yes and No, and Save As followed by Save. The second covers Open of a .pep
 * and an .xpdl file, import into the opened collection, Save back to the opened file and flattened
 * export.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.answer;
import static filenet.vw.apps.designer.DesignerFixture.chooseFile;
import static filenet.vw.apps.designer.DesignerFixture.click;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static filenet.vw.apps.designer.DesignerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;

/**
 * The designer's file jobs: new, open, save, save as, close with the unsaved-work prompt, import
 * and export.
 */
public class VWDesignerFileTest
{
	/**
	 * A fresh fixture for each test supplies the designer frame, the scratch directory m_dir and
	 * the UI helpers.
	 */
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();

	/**
	 * Reads the selection on the event dispatch thread, where the designer changes its Swing
	 * state; the cast is needed because onEDT hands back an untyped value.
	 */
	private VWWorkflowDefinition current() throws Exception
	{
		return (VWWorkflowDefinition) onEDT(() -> m_fixture.collectionWindow().getSelectedWorkflowDefinition());
	}

	/**
	 * Clicks a menu item whose action brings up a file chooser, then answers the chooser with the
	 * file; Open, Save As and Export all share this two-step pattern.
	 */
	private void open(String item, File file) throws Exception
	{
		click(m_fixture.item(item));
		chooseFile(file);
	}

	/**
	 * try-with-resources closes the stream even when parsing throws.
	 */
	private static VWWorkflowCollectionDefinition read(File file) throws Exception
	{
		try (FileInputStream in = new FileInputStream(file))
		{
			return VWWorkflowCollectionDefinition.read(in);
		}
	}

	@Test(timeout = 120000)
	public void closeAsksAboutUnsavedWorkAndSaveAsSaveNewKeepTheWork() throws Exception
	{
		m_fixture.start();
		// A new workflow has one step in its main map, so one drawn step gives the count of 2
		// checked after Cancel.
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(300, 100), null);
		click(m_fixture.item(VWResource.s_menuClose_withHK));
		JDialog prompt = dialog(VWIDMLocalSaveOptionDialog.class, c -> true);
		// Cancel must leave the workflow open and unchanged, so the drawn step is still there.
		DesignerFixture.press(prompt, VWResource.s_cancel);
		assertEquals(2, current().getMainMap().getSteps().length);

		// Yes with the local choice: Save As asks for the file, then a new workflow follows
		File saved = new File(m_fixture.m_dir, "first.pep");
		click(m_fixture.item(VWResource.s_menuClose_withHK));
		JDialog choice = dialog(VWIDMLocalSaveOptionDialog.class, c -> true);
		// The local-save option is picked before Yes so that Yes goes to Save As, which asks for a
		// file.
		onEDT(() -> { ((AbstractButton) find(choice, AbstractButton.class, b -> VWResource.s_saveWorkflowLocal.equals(((AbstractButton) b).getText()))).doClick(); return null; });
		DesignerFixture.press(choice, VWResource.s_yes);
		chooseFile(saved);
		// Only the new workflow's single step is left, which shows Close went ahead after the
		// save.
		waitFor(() -> current().getMainMap().getSteps().length == 1);
		// The file holds the two-step state from before Close.
		assertEquals(2, VWWorkflowDefinition.readFromFile(saved.getPath()).getMainMap().getSteps().length);

		// Save As then Save write the same file; No on Close drops the changes
		m_fixture.draw(VWResource.s_menuSubmapStep_withHK, new Point(300, 100), null);
		File second = new File(m_fixture.m_dir, "second.pep");
		open(VWResource.s_menuSaveAs_withHK, second);
		// Save As writes the current state: the original step plus the drawn submap step.
		assertEquals(2, VWWorkflowDefinition.readFromFile(second.getPath()).getMainMap().getSteps().length);
		m_fixture.draw(VWResource.s_menuSystemStep_withHK, new Point(300, 200), null);
		// Plain Save shows no chooser and writes to the file chosen by Save As, so the count there
		// rises to 3.
		onEDT(() -> { m_fixture.item(VWResource.s_menuSave_withHK).doClick(); return null; });
		assertEquals(3, VWWorkflowDefinition.readFromFile(second.getPath()).getMainMap().getSteps().length);
		m_fixture.draw(VWResource.s_menuSystemStep_withHK, new Point(300, 300), null);
		click(m_fixture.item(VWResource.s_menuNewWorkflow_withHK));
		// No discards the fourth drawn step, so the file on disk still holds 3 steps.
		DesignerFixture.press(dialog(VWIDMLocalSaveOptionDialog.class, c -> true), VWResource.s_no);
		waitFor(() -> current().getMainMap().getSteps().length == 1);
		assertEquals(3, VWWorkflowDefinition.readFromFile(second.getPath()).getMainMap().getSteps().length);
	}

	@Test(timeout = 120000)
	public void openReadsPepAndXpdlImportMergesAndExportWritesTheFlattenedCollection() throws Exception
	{
		m_fixture.start();
		// The path is resolved against the working directory of the test run.
		open(VWResource.s_menuOpen_withHK, new File("stubs/OrderProcess.pep").getAbsoluteFile());
		assertEquals("OrderProcess", current().getName());

		// Only Base carries the field amount, and Derived names Base as its base work class; the
		// flattened export must later copy amount into Derived.
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Orders");
		VWWorkflowDefinition base = new VWWorkflowDefinition();
		base.setName("Base");
		base.insertField(new VWFieldDefinition("amount", VWFieldType.FIELD_TYPE_INT, false));
		VWWorkflowDefinition derived = new VWWorkflowDefinition();
		derived.setName("Derived");
		derived.setBaseWorkClassName("Base");
		collection.addWorkflow(base);
		collection.addWorkflow(derived);
		File xpdl = new File(m_fixture.m_dir, "orders.xpdl");
		try (FileOutputStream out = new FileOutputStream(xpdl))
		{
			collection.write(out);
		}
		// Opening the .xpdl loads both workflows and selects the first one, Base.
		open(VWResource.s_menuOpen_withHK, xpdl);
		assertEquals(2, m_fixture.collectionWindow().getWorkflowCollectionDefinition().getWorkflows().length);
		assertEquals("Base", current().getName());

		VWWorkflowDefinition part = new VWWorkflowDefinition();
		part.setName("Part");
		part.insertMap(new VWMapDefinition("Review"));
		part.insertField(new VWFieldDefinition("note", VWFieldType.FIELD_TYPE_STRING, false));
		File pep = new File(m_fixture.m_dir, "part.pep");
		part.writeToFile(pep.getPath());
		// The drawn step marks the workflow as changed, so import first asks whether to save; No
		// skips that save.
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(300, 100), null);
		click(m_fixture.item(VWResource.s_menuImportFromLocal_withHK));
		DesignerFixture.press(dialog(VWSaveBeforeImportOptionDialog.class, c -> true), VWResource.s_no);
		chooseFile(pep);
		assertEquals(VWResource.s_importSuccessfulMessage, answer(null));
		// The imported map and field are merged into the selected workflow, Base.
		assertNotNull(current().getMap("Review"));
		assertNotNull(current().getField("note"));
		// Save writes the opened file back
		click(m_fixture.item(VWResource.s_menuSave_withHK));
		// The empty event-thread task queues behind the work started by the Save click, so the
		// file is read after that work.
		onEDT(() -> null);
		// Save writes back to the .xpdl the collection was opened from, which now holds Review
		// under Base.
		assertNotNull(read(xpdl).getWorkflow("Base").getMap("Review"));

		File flat = new File(m_fixture.m_dir, "flat.xpdl");
		open(VWResource.s_menuExportToFlattenedXPDL_withHK, flat);
		VWWorkflowCollectionDefinition exported = read(flat);
		// Flattening copies amount from Base into Derived, and Base keeps the imported Review map.
		assertNotNull(exported.getWorkflow("Derived").getField("amount"));
		assertTrue(exported.getWorkflow("Base").getMap("Review") != null);
	}
}
