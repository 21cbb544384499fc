/*
 * Checks the designer's tool menu items against the process engine the fixture runs. Before each
 * test, a collection with Base and Derived, where Derived names Base as its base work class, is
 * written to family.xpdl. Most tests start the designer with that file as docId. One test
 * validates, transfers and launches; one selects Derived, shows its hierarchy and examines
 * references; one changes preferences, closes the frame and starts again to see them read back.
 * That last test restores the user's preference node afterwards.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.answer;
import static filenet.vw.apps.designer.DesignerFixture.click;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.VWDesignerPreferences;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import standin.pe.Engine;

/**
 * The designer's tools: validate, transfer, launch, the workflow hierarchy, examine references and
 * the preferences.
 */
public class VWDesignerToolsTest
{
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();
	/**
	 * Set by setUp for each test to the collection file it writes.
	 */
	private File m_xpdl = null;

	@Before
	public void setUp() throws Exception
	{
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		VWWorkflowDefinition base = new VWWorkflowDefinition();
		base.setName("Base");
		VWWorkflowDefinition derived = new VWWorkflowDefinition();
		derived.setName("Derived");
		derived.setBaseWorkClassName("Base");
		collection.addWorkflow(base);
		collection.addWorkflow(derived);
		m_xpdl = new File(m_fixture.m_dir, "family.xpdl");
		try (FileOutputStream out = new FileOutputStream(m_xpdl))
		{
			collection.write(out);
		}
	}

	/**
	 * Clicks a menu item directly on the event thread; the tests use it for items whose action
	 * brings up no dialog they must answer, and use click for those that do.
	 */
	private void menu(String text) throws Exception
	{
		onEDT(() -> { m_fixture.item(text).doClick(); return null; });
	}

	@Test(timeout = 120000)
	public void validateListsAMistakeTransferStoresAndLaunchCreatesAWorkObject() throws Exception
	{
		m_fixture.start("docId=" + m_xpdl.getPath());
		// The submap step is drawn without a map to call, which yields exactly one validation row
		// whose column 1 reads "calls no map".
		m_fixture.draw(VWResource.s_menuSubmapStep_withHK, new Point(300, 200), null);
		click(m_fixture.item(VWResource.s_menuValidate_withHK));
		JDialog results = dialog(JTable.class, c -> true);
		JTable table = (JTable) find(results, JTable.class, c -> true);
		assertEquals(1, table.getRowCount());
		assertTrue(String.valueOf(table.getValueAt(0, 1)).contains("calls no map"));
		onEDT(() -> { results.setVisible(false); return null; });

		// Delete runs before Transfer, after the validation dialog is hidden.
		menu(VWResource.s_menuDelete_withHK);
		click(m_fixture.item(VWResource.s_menuTransfer_withHK));
		assertEquals(VWResource.s_transferSuccessStr, answer(null));
		// A separate session to the fixture's engine URL confirms that the Base signature was
		// stored by the transfer.
		VWSession session = new VWSession("bob", "bob-pw", m_fixture.m_url);
		assertNotNull(session.fetchWorkflowSignature("Base"));

		click(m_fixture.item(VWResource.s_menuLaunch_withHK));
		String launched = answer(null);
		// Launch must create exactly one work object, of class Base; the launch message has to
		// contain both its number and the word Launch.
		Engine.WorkObject[] workObjects = m_fixture.m_engine.getEngine().getWorkObjects();
		assertEquals(1, workObjects.length);
		assertEquals("Base", workObjects[0].workClass);
		assertTrue(launched, launched.contains(workObjects[0].number) && launched.contains("Launch"));
	}

	@Test(timeout = 120000)
	public void hierarchyShowsTheBaseAndExamineReferencesReports() throws Exception
	{
		m_fixture.start("docId=" + m_xpdl.getPath());
		// The menu item titled Derived selects that workflow.
		menu("Derived");
		assertEquals("Derived", m_fixture.collectionWindow().getSelectedWorkflowDefinition().getName());
		click(m_fixture.item(VWResource.s_menuWorkflowHierarchy_withHK));
		JDialog hierarchy = dialog(JList.class, c -> true);
		assertEquals(VWResource.s_workflowHierarchy, hierarchy.getTitle());
		JList list = (JList) find(hierarchy, JList.class, c -> true);
		// Base is listed first in the hierarchy of Derived.
		assertTrue(String.valueOf(list.getModel().getElementAt(0)).contains("Base"));
		onEDT(() -> { hierarchy.setVisible(false); return null; });

		click(m_fixture.item(VWResource.s_menuExamineReferences_withHK));
		assertTrue(answer(null).length() > 0);
	}

	@Test(timeout = 120000)
	public void preferencesAreSavedAndReadAtTheNextStart() throws Exception
	{
		// Every key and value of the preference node is saved before the test; the finally block
		// clears the node and puts them back, so the stored preferences end as they began.
		Preferences prefs = Preferences.userNodeForPackage(VWDesignerPreferences.class);
		String[] keys = prefs.keys();
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = prefs.get(keys[i], null);
		try
		{
			m_fixture.start();
			// The hierarchy item must start hidden, which requires that inheritance is not enabled
			// in the stored preferences.
			assertFalse(m_fixture.item(VWResource.s_menuWorkflowHierarchy_withHK).isVisible());
			click(m_fixture.item(VWResource.s_menuPreferences_withHK));
			JDialog dialog = dialog(VWPreferencesDialog.class, c -> true);
			// Enabling inheritance should show the hierarchy item, and toggling step names should
			// hide the names.
			onEDT(() -> {
				((AbstractButton) find(dialog, JCheckBox.class, b -> VWResource.s_enableInheritance.equals(((AbstractButton) b).getText()))).doClick();
				((AbstractButton) find(dialog, JCheckBox.class, b -> VWResource.s_showStepNames.equals(((AbstractButton) b).getText()))).doClick();
				return null;
			});
			DesignerFixture.press(dialog, VWResource.s_ok);
			assertTrue(m_fixture.item(VWResource.s_menuWorkflowHierarchy_withHK).isVisible());
			assertFalse(m_fixture.workflowPane().getMapAttributes().isStepNameVisible());
			// The window-closing event goes through the frame's own close handling, after which
			// the second start must see both settings.
			onEDT(() -> { m_fixture.m_frame.dispatchEvent(new WindowEvent(m_fixture.m_frame, WindowEvent.WINDOW_CLOSING)); return null; });

			m_fixture.start();
			assertTrue(m_fixture.item(VWResource.s_menuWorkflowHierarchy_withHK).isVisible());
			assertFalse(m_fixture.workflowPane().getMapAttributes().isStepNameVisible());
			// The step-names check box on the main frame also starts unticked after the restart.
			assertFalse(((JCheckBox) find(m_fixture.m_frame, JCheckBox.class, c -> "m_stepNamesCheckBox_VWDesignerCore".equals(((JCheckBox) c).getName()))).isSelected());
		}
		finally
		{
			prefs.clear();
			for (int i = 0; i < keys.length; i++)
				prefs.put(keys[i], values[i]);
			prefs.flush();
		}
	}
}
