/*
 * Drives the designer's map editing through its menus, palette and mouse events on the map canvas,
 * then checks the resulting map definitions by the names and step types of their steps. names
 * renders a map as "name:type" pairs in step order, so one string assertion covers which steps
 * exist, their order and their types. The tests draw each step kind and a route; copy, cut, paste,
 * delete and change step types; create, switch to and delete maps; and add a step to the user's
 * palette, which is kept after exit and used again at the next start.
 */
package filenet.vw.apps.designer;

import static filenet.vw.apps.designer.DesignerFixture.click;
import static filenet.vw.apps.designer.DesignerFixture.dialog;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.design.property.VWDesignerPropertyPane;
import filenet.vw.toolkit.utils.VWStepUtils;

import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * Editing a workflow's maps in the designer: steps, routes, the clipboard, step types, maps.
 */
public class VWDesignerEditTest
{
	@Rule
	public DesignerFixture m_fixture = new DesignerFixture();

	/**
	 * For a new map with one general step the result is "LaunchStep:0,GeneralStep1:1".
	 */
	private static String names(VWMapDefinition map)
	{
		StringBuffer buf = new StringBuffer();
		VWMapNode[] steps = map.getSteps();
		for (int i = 0; i < steps.length; i++)
			buf.append(i == 0 ? "" : ",").append(steps[i].getName()).append(":").append(VWStepUtils.getStepType(steps[i]));
		return buf.toString();
	}

	private void menu(String text) throws Exception
	{
		// This click runs and waits on the event thread, so it suits only items that open no modal
		// dialog, which would block here.
		onEDT(() -> { m_fixture.item(text).doClick(); return null; });
	}

	/** The step name that the property pane shows. */
	private Object propertyStep() throws Exception
	{
		// Searches inside the property pane for its showing combo box and gives the selected
		// step's name.
		return onEDT(() -> ((JComboBox) find((java.awt.Container) find(m_fixture.m_frame, VWDesignerPropertyPane.class, c -> true), JComboBox.class, c -> ((JComboBox) c).isShowing())).getSelectedItem().toString());
	}

	/** Answers the showing input box with the text or the choice, and OK. */
	private static void input(String value) throws Exception
	{
		JDialog box = dialog(JOptionPane.class, c -> true);
		onEDT(() -> {
			JTextField field = (JTextField) find(box, JTextField.class, c -> true);
			JComboBox combo = (JComboBox) find(box, JComboBox.class, c -> true);
			// An input box shows either a combo box of choices or a text field; whichever is
			// present takes the value.
			if (combo != null)
				combo.setSelectedItem(value);
			else
				field.setText(value);
			return null;
		});
		DesignerFixture.press(box, "OK");
	}

	@Test(timeout = 120000)
	public void stepsOfEachKindRoutesClipboardAndStepTypesAndThePropertyPaneFollows() throws Exception
	{
		m_fixture.start();
		VWMapDefinition map = m_fixture.mapPane().getMapDefinition();
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(300, 100), null);
		assertEquals("GeneralStep1", propertyStep());
		m_fixture.draw(VWResource.s_menuSubmapStep_withHK, new Point(300, 200), null);
		m_fixture.draw(VWResource.s_menuSystemStep_withHK, new Point(300, 300), null);
		m_fixture.draw(VWResource.s_menuComponentStep_withHK, new Point(300, 400), null);
		// Each palette tool adds one step named after its kind with the number 1, in drawing
		// order.
		assertEquals("LaunchStep:0,GeneralStep1:1,SubmapStep1:9,SystemStep1:11,ComponentStep1:13", names(map));
		assertEquals("ComponentStep1", propertyStep());

		// The press starts on the launch step and ends on GeneralStep1, so the route leaves the
		// start step.
		m_fixture.draw("Route", new Point(105, 70), new Point(300, 100));
		assertEquals("GeneralStep1", map.getStartStep().getNextRoutes()[0].getDestinationStep().getName());

		// A plain press with no tool selects the step under the point, and the property pane
		// follows the selection.
		m_fixture.press(new Point(300, 100), null, 0);
		assertEquals("GeneralStep1", propertyStep());
		menu(VWResource.s_menuCopy_withHK);
		menu(VWResource.s_menuPaste_withHK);
		// Pasting a copy appends a new general step whose name gets a second 1 instead of clashing
		// with GeneralStep1.
		assertEquals("GeneralStep11:1", names(map).substring(names(map).lastIndexOf(',') + 1));
		// Cut removes the selected step, leaving five, and the next paste brings it back as the
		// sixth.
		menu(VWResource.s_menuCut_withHK);
		assertEquals(5, map.getSteps().length);
		menu(VWResource.s_menuPaste_withHK);
		assertEquals(6, map.getSteps().length);
		// The press selects SystemStep1, so the delete removes it.
		m_fixture.press(new Point(300, 300), null, 0);
		menu(VWResource.s_menuDelete_withHK);
		assertEquals("LaunchStep:0,GeneralStep1:1,SubmapStep1:9,ComponentStep1:13,GeneralStep11:1", names(map));

		// a general step made a submap step keeps its name and the route to it
		m_fixture.press(new Point(300, 100), null, 0);
		// With a step selected, choosing a step kind from the menu changes the step's type instead
		// of drawing a new step.
		menu(VWResource.s_menuSubmapStep_withHK);
		VWMapNode changed = map.getStartStep().getNextRoutes()[0].getDestinationStep();
		assertEquals("GeneralStep1", changed.getName());
		assertTrue(changed instanceof VWCompoundStepDefinition);
		assertEquals(9, VWStepUtils.getStepType(changed));
		assertTrue(m_fixture.workflowPane().getIsDirty());
	}

	@Test(timeout = 120000)
	public void mapsAreCreatedShownAndDeleted() throws Exception
	{
		m_fixture.start();
		VWDesignerWorkflowPane pane = m_fixture.workflowPane();
		// The Create Map button is clicked later because it opens an input box that would
		// otherwise block.
		click((AbstractButton) find(pane, AbstractButton.class, b -> VWResource.s_menuCreateMap_withHK.equals(((AbstractButton) b).getText())));
		input("Review");
		assertEquals("Review", pane.getActiveMapPane().getMapName());
		assertTrue(m_fixture.item(VWResource.s_menuDeleteCurrentMap_withHK).isEnabled());
		m_fixture.draw(VWResource.s_menuGeneralStep_withHK, new Point(100, 100), null);
		// The same general tool gives type 2 on a submap, where the main map gives type 1.
		assertEquals("GeneralStep1:2", names(pane.getActiveMapPane().getMapDefinition()));

		click(m_fixture.item(VWResource.s_menuGotoMap_withHK));
		input("Workflow");
		assertEquals("Workflow", pane.getActiveMapPane().getMapName());
		// Choosing a map in the pane's combo box switches the active map.
		onEDT(() -> { ((JComboBox) find(pane, JComboBox.class, c -> true)).setSelectedItem("Review"); return null; });
		assertEquals("Review", pane.getActiveMapPane().getMapName());
		// the submap step's Go To button in the property pane asks for a map so
		onEDT(() -> { m_fixture.core().m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 503, "Workflow"); return null; });
		// Both the active map pane and the property data's current map name follow the request.
		assertEquals("Workflow", pane.getActiveMapPane().getMapName());
		assertEquals("Workflow", m_fixture.core().m_authPropertyData.getCurrentMapName());
		onEDT(() -> { ((JComboBox) find(pane, JComboBox.class, c -> true)).setSelectedItem("Review"); return null; });

		click(m_fixture.item(VWResource.s_menuDeleteCurrentMap_withHK));
		// Deleting the current map asks for confirmation, and Yes goes back to the main map.
		DesignerFixture.answer("Yes");
		assertEquals("Workflow", pane.getActiveMapPane().getMapName());
		assertNull(m_fixture.collectionWindow().getSelectedWorkflowDefinition().getMap("Review"));
	}

	@Test(timeout = 120000)
	public void myPaletteTakesSelectedStepsCreatesFromThemAndIsSavedOnExit() throws Exception
	{
		m_fixture.start();
		m_fixture.draw(VWResource.s_menuComponentStep_withHK, new Point(300, 100), null);
		// The selected step becomes a palette tool named after it, which draw finds by that name.
		menu(VWResource.s_menuAddToStepPalette_withHK);
		m_fixture.draw("ComponentStep1", new Point(300, 250), null);
		VWMapDefinition map = m_fixture.mapPane().getMapDefinition();
		assertEquals("LaunchStep:0,ComponentStep1:13,ComponentStep11:13", names(map));

		click(m_fixture.item(VWResource.s_menuExit_withHK));
		// Exit first offers a local save of the workflow, answered No, then asks whether to save
		// the step palette.
		DesignerFixture.press(dialog(VWIDMLocalSaveOptionDialog.class, c -> true), VWResource.s_no);
		assertEquals(VWResource.s_saveStepPaletteLocal + "?", DesignerFixture.answer("Yes"));
		// The user home stays the same temporary directory for the whole test, so the second start
		// loads the saved palette and its tool draws again.
		m_fixture.start();
		m_fixture.draw("ComponentStep1", new Point(300, 250), null);
		assertEquals("LaunchStep:0,ComponentStep1:13", names(m_fixture.mapPane().getMapDefinition()));
	}
}
