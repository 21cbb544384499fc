/*
 * Tests the designer's property pane against a workflow that setUp builds: two fields, two extra
 * maps, and a main map holding a launch step, a plain step, two compound steps and a route. The
 * frame, the property data over a session and the pane are created on the event thread. Every item
 * the pane fires is recorded in m_mapSelections, and the workflow is loaded into the data last.
 * Tests simulate map selections with ItemEvents from m_map, then use showing() to find visible
 * components by type and name: they check which tab set appears, edit values, and assert that the
 * definitions and the dirty flag change. Validation and reference checks run through a message
 * panel whose results dialog is owned by the frame. All Swing work goes through run(), which
 * rethrows on the test thread.
 */
package filenet.vw.toolkit.design.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.toolkit.design.message.VWDesignerMessagePanel;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWInstruction;
import filenet.vw.toolkit.utils.VWSessionInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.pe.PEServer;

/**
 * The property pane as the designer joins it, on a workflow loaded into the property data, with
 * the stand-in engine behind the session. Selections come as the map does them: ItemEvents from
 * an ItemSelectable source.
 */
public class VWDesignerPropertyPaneTest
{
	private PEServer m_engine;
	private JFrame m_frame;
	private VWAuthPropertyData m_authData;
	private VWDesignerPropertyPane m_pane;
	private VWWorkflowDefinition m_wf;
	private VWStepDefinition m_launch;
	private VWStepDefinition m_review;
	private VWCompoundStepDefinition m_callSub;
	private VWCompoundStepDefinition m_timer;
	private VWRouteDefinition m_route;
	/**
	 * Holds every item the pane reports to its item listeners; the last entry is the latest
	 * selection the pane passed on.
	 */
	private final List<Object> m_mapSelections = new ArrayList<>();

	/** Stands for the map pane of the workflow pane: the source of the map's selections. */
	private final ItemSelectable m_map = new ItemSelectable()
	{
		// No selection is reported here and listener registration is ignored, so the pane hears
		// about map selections only through the events in selectOnMap().
		public Object[] getSelectedObjects()
		{
			return null;
		}

		public void addItemListener(ItemListener l)
		{
		}

		public void removeItemListener(ItemListener l)
		{
		}
	};

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		m_engine = new PEServer(0);
		VWSession session = new VWSession("alice", "alice-pw", "http://localhost:" + m_engine.getPort() + "/soap/CP1");

		m_wf = new VWWorkflowDefinition();
		m_wf.setName("Claim");
		// Amount is used by the condition builder test and Receipt, an attachment field, by the
		// reference check.
		m_wf.insertField(new VWFieldDefinition("Amount", VWFieldType.FIELD_TYPE_INT, false));
		m_wf.insertField(new VWFieldDefinition("Receipt", VWFieldType.FIELD_TYPE_ATTACHMENT, false));
		// These two user maps later appear in the called-map chooser after the built-in map names.
		m_wf.insertMap(new VWMapDefinition("Sub"));
		m_wf.insertMap(new VWMapDefinition("Audit"));
		VWMapDefinition main = m_wf.getMainMap();
		m_launch = (VWStepDefinition) main.getStartStep();
		m_launch.setDescription("Fill in the claim");
		m_review = main.createStep("Review");
		m_callSub = main.createCompoundStep("CallSub");
		// The call instruction is pointed at "Sub", so CallSub shows submap tabs and the chooser
		// starts on Sub.
		VWInstruction.CallInstructionSetSubmap(m_callSub.createInstruction(5), "Sub");
		m_timer = main.createCompoundStep("Timer");
		// Timer gets an instruction but no submap; the tests expect it to show the system-step
		// tabs.
		m_timer.createInstruction(1);
		m_timer.setDescription("Wait a day");
		m_route = main.createRoute(m_launch, m_review);

		run(() -> {
			m_frame = new JFrame("designer");
			// Both display flags are combined into one bit mask.
			m_authData = new VWAuthPropertyData(new VWSessionInfo(m_frame, session, null, VWSessionInfo.DISPLAY_FULL_BPM | VWSessionInfo.DISPLAY_P8_BPM));
			m_pane = new VWDesignerPropertyPane();
			m_pane.init(m_authData);
			m_pane.addItemListener(e -> m_mapSelections.add(e.getItem()));
			m_frame.getContentPane().add(m_pane);
			m_frame.setSize(420, 560);
			m_frame.setVisible(true);
			// The workflow is loaded only after the pane has been initialised on this data and the
			// frame is showing.
			m_authData.setWorkflowDefinitions(m_wf, null, null);
			return null;
		});
	}

	@After
	public void tearDown() throws Exception
	{
		run(() -> {
			// Disposes every window, including validation and message dialogs, so no window from
			// one test is found by the next.
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		m_engine.stop();
	}

	private static <T> T run(Callable<T> task) throws Exception
	{
		// One-element arrays carry the result and the exception out of the lambda, which can only
		// capture effectively final locals. Exceptions are rethrown as they are. Errors such as
		// failed assertions are not caught here and surface through invokeAndWait as an
		// InvocationTargetException.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.call();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private void selectOnMap(Object item) throws Exception
	{
		run(() -> {
			// A SELECTED ItemEvent with m_map as its source, as the map itself would send.
			m_pane.itemStateChanged(new ItemEvent(m_map, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
			return null;
		});
	}

	/** The showing component of the type (and name, if given) under the container. */
	private static <T extends Component> T showing(Container c, Class<T> type, String name)
	{
		// Depth-first in component order, skipping hidden components and their subtrees; a null
		// name matches any name.
		for (Component child : c.getComponents())
		{
			if (!child.isShowing())
				continue;
			if (type.isInstance(child) && (name == null || name.equals(child.getName())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = showing((Container) child, type, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private Component showingTabSet() throws Exception
	{
		return run(() -> {
			// The tab-set classes are loaded by name and tried in this order; the first one
			// showing is returned, or null if none is.
			for (String name : new String[] { "VWLaunchStepPropertyTabs", "VWGeneralStepPropertyTabs", "VWSubmapStepPropertyTabs", "VWSystemStepPropertyTabs" })
			{
				Component c = showing(m_pane, (Class<Component>) Class.forName("filenet.vw.toolkit.design.property.steps." + name).asSubclass(Component.class), null);
				if (c != null)
					return c;
			}
			return null;
		});
	}

	private void type(JTextArea area, String text) throws Exception
	{
		run(() -> {
			area.setText(text);
			return null;
		});
	}

	@Test(timeout = 60000)
	public void eachStepTypeShowsItsOwnTabsAndValuesAndWritesChanges() throws Exception
	{
		selectOnMap(m_launch);
		assertEquals("VWLaunchStepPropertyTabs", showingTabSet().getClass().getSimpleName());
		JTextArea instructions = run(() -> showing(m_pane, JTextArea.class, "m_instructionTextArea_VWLaunchStepGeneralTab"));
		assertEquals("Fill in the claim", instructions.getText());
		JComboBox processor = run(() -> showing(m_pane, JComboBox.class, "m_stepProcessorComboBox_VWLaunchStepGeneralTab"));
		// The processor combo starts on the step's requested interface, and both read "Launch".
		assertEquals("Launch", processor.getSelectedItem());
		assertEquals("Launch", m_launch.getRequestedInterface());
		assertFalse(m_pane.getIsDirty());
		// setText alone updates the definition, with no focus change or Enter needed.
		type(instructions, "Fill in the claim and attach the receipt");
		assertEquals("Fill in the claim and attach the receipt", m_launch.getDescription());
		assertTrue(m_pane.getIsDirty());

		// Clearing the flag makes the next assertTrue depend only on the edit to this step.
		m_pane.setIsDirty(false);
		selectOnMap(m_review);
		assertEquals("VWGeneralStepPropertyTabs", showingTabSet().getClass().getSimpleName());
		JComboBox stepCombo = run(() -> showing(m_pane, JComboBox.class, "m_stepCombo_VWStepPropertyPanel"));
		// The step combo holds the step definition object itself, not its name.
		assertEquals(m_review, stepCombo.getSelectedItem());
		// A general step reuses the component names of the launch step's general tab; here the
		// processor reads "Step".
		assertEquals("Step", run(() -> showing(m_pane, JComboBox.class, "m_stepProcessorComboBox_VWLaunchStepGeneralTab").getSelectedItem()));
		type(run(() -> showing(m_pane, JTextArea.class, "m_instructionTextArea_VWLaunchStepGeneralTab")), "Check the amount");
		assertEquals("Check the amount", m_review.getDescription());
		assertTrue(m_pane.getIsDirty());

		selectOnMap(m_callSub);
		assertEquals("VWSubmapStepPropertyTabs", showingTabSet().getClass().getSimpleName());
		type(run(() -> showing(m_pane, JTextArea.class, "m_instructionTextArea_VWSubmapStepGeneralTab")), "Runs the sub map");
		assertEquals("Runs the sub map", m_callSub.getDescription());

		m_pane.setIsDirty(false);
		selectOnMap(m_timer);
		assertEquals("VWSystemStepPropertyTabs", showingTabSet().getClass().getSimpleName());
		// The system tab set has no named description field, so the first showing text area inside
		// it is used.
		Container systemTabs = (Container) showingTabSet();
		JTextArea description = run(() -> showing(systemTabs, JTextArea.class, null));
		assertEquals("Wait a day", description.getText());
		type(description, "Wait two days");
		assertEquals("Wait two days", m_timer.getDescription());
		assertTrue(m_pane.getIsDirty());
	}

	@Test(timeout = 60000)
	public void calledMapChooserListsTheMapsAndSetsTheChosenOne() throws Exception
	{
		selectOnMap(m_callSub);
		JComboBox maps = run(() -> showing(m_pane, JComboBox.class, "m_mapComboBox_VWMapSelectionPanel"));
		List<Object> items = run(() -> {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < maps.getItemCount(); i++)
				list.add(maps.getItemAt(i));
			return list;
		});
		// "(None)" comes first, then the built-in maps, then the user maps in the order shown.
		assertEquals(List.of("(None)", "Workflow", "Malfunction", "Terminate", "Audit", "Sub"), items);
		assertEquals("Sub", maps.getSelectedItem());
		run(() -> {
			maps.setSelectedItem("Audit");
			return null;
		});
		// Choosing a map rewrites the submap of the step's first instruction straight away.
		assertEquals("Audit", VWInstruction.CallInstructionGetSubmap(m_callSub.getInstructions()[0]));
		assertTrue(m_pane.getIsDirty());
	}

	@Test(timeout = 60000)
	public void conditionBuiltFromAFieldIsWrittenAndAnUnknownFieldIsReported() throws Exception
	{
		selectOnMap(m_route);
		run(() -> {
			// The first showing tabbed pane holds the condition builders; tab 1 is the one with
			// field and operator combos.
			JTabbedPane builders = showing(m_pane, JTabbedPane.class, null);
			builders.setSelectedIndex(1);
			// Takes the first two combo boxes among the tab's direct children: the field, then the
			// operator.
			JComboBox[] combos = { null, null };
			int n = 0;
			for (Component c : ((Container) builders.getSelectedComponent()).getComponents())
				if (c instanceof JComboBox)
					combos[n++] = (JComboBox) c;
			// The field entry carries its type in parentheses. Operator index 2 and the value 100
			// must give "Amount > 100".
			combos[0].setSelectedItem("Amount (Integer)");
			combos[1].setSelectedIndex(2);
			showing((Container) builders.getSelectedComponent(), JTextField.class, null).setText("100");
			showing(m_pane, AbstractButton.class, "m_button_Insert").doClick();
			return null;
		});
		assertEquals("Amount > 100", m_route.getCondition());
		assertTrue(m_pane.getIsDirty());

		// The first showing text area is the condition editor, and text inserted into it is
		// written to the route.
		JTextArea condition = run(() -> showing(m_pane, JTextArea.class, null));
		run(() -> {
			condition.setCaretPosition(condition.getText().length());
			// Approved is not a field of this workflow, so validation reports exactly one finding
			// that names it.
			condition.insert(" and Approved = true", condition.getCaretPosition());
			return null;
		});
		assertEquals("Amount > 100 and Approved = true", m_route.getCondition());
		JTable findings = validate();
		assertEquals(1, findings.getRowCount());
		assertTrue(findings.getValueAt(0, 1).toString().contains("Approved"));
	}

	/**
	 * Kept in a field so the message panel outlives the lambda that creates it.
	 */
	private VWDesignerMessagePanel m_messagePanel;

	/** Validates as the collection window does, and returns the list of the results dialog. */
	private JTable validate() throws Exception
	{
		// The pane is added as the panel's item listener, so Go To in the results dialog selects
		// items in the pane. The dialog is searched for after validation returns.
		return run(() -> {
			m_messagePanel = new VWDesignerMessagePanel();
			m_messagePanel.init(m_authData, 1);
			m_messagePanel.addItemListener(m_pane);
			m_messagePanel.validateWorkflow(false);
			return resultsList();
		});
	}

	private JTable resultsList()
	{
		// Checks only windows owned by the frame given to the session info; returns null if no
		// showing dialog holds the results table.
		for (Window w : m_frame.getOwnedWindows())
			if (w instanceof JDialog && w.isShowing() && showing((Container) w, JTable.class, "m_table_VWValidationPanel") != null)
				return showing((Container) w, JTable.class, "m_table_VWValidationPanel");
		return null;
	}

	private void goTo(JTable findings, int nRow) throws Exception
	{
		run(() -> {
			findings.setRowSelectionInterval(nRow, nRow);
			// The Go To button sits in the same dialog as the table.
			showing(findings.getTopLevelAncestor(), AbstractButton.class, "m_goToButton_VWValidationResultsDialog").doClick();
			return null;
		});
	}

	@Test(timeout = 60000)
	public void validationListsBothMistakesAndPickingOneSelectsIt() throws Exception
	{
		// The second step reuses the name "Review"; that duplicate is one of the two expected
		// findings, and mapItemsAdded tells the pane it exists.
		VWStepDefinition second = m_wf.getMainMap().createStep("Review");
		run(() -> {
			m_pane.mapItemsAdded(new VWMapNode[] { second });
			return null;
		});
		// A route with a null destination is the other finding, reported as leading to no step.
		VWRouteDefinition dangling = m_wf.getMainMap().createRoute(m_review, null);
		JTable findings = validate();
		assertNotNull(findings);
		assertEquals(2, findings.getRowCount());

		// The row order of the findings is not fixed, so the route row is found by its message and
		// the step row is the other one.
		int routeRow = findings.getValueAt(0, 1).toString().contains("leads to no step") ? 0 : 1;
		goTo(findings, routeRow);
		assertEquals(dangling, m_mapSelections.get(m_mapSelections.size() - 1));
		// The destination is null, so the label ends after "to ".
		assertEquals("From Review to ", run(() -> showing(m_pane, JLabel.class, "m_routeLabel_VWRoutePropertyPanel").getText()));

		goTo(findings, 1 - routeRow);
		JComboBox stepCombo = run(() -> showing(m_pane, JComboBox.class, "m_stepCombo_VWStepPropertyPanel"));
		assertEquals(second, stepCombo.getSelectedItem());
		assertEquals(second, m_mapSelections.get(m_mapSelections.size() - 1));
	}

	@Test(timeout = 60000)
	public void examineReferencesListsAnAttachmentAssignedAForeignId() throws Exception
	{
		m_review.setRequestedInterface("Step");
		// Receipt, an attachment, is assigned a string literal and Amount an integer; only the
		// attachment row is expected, with column 2 naming the field.
		m_review.setPostAssignments(new String[][] { { "Receipt", "\"4711\"" }, { "Amount", "4711" } });
		JTable findings = run(() -> {
			m_messagePanel = new VWDesignerMessagePanel();
			m_messagePanel.init(m_authData, 1);
			m_messagePanel.addItemListener(m_pane);
			// The assertion runs on the event thread; a failure escapes run() wrapped by
			// invokeAndWait.
			assertTrue(m_messagePanel.examineReferences(new VWWorkflowDefinition[] { m_wf }, false));
			return resultsList();
		});
		assertEquals(1, findings.getRowCount());
		assertEquals("Receipt", findings.getValueAt(0, 2));
	}

	@Test(timeout = 60000)
	public void aDataFieldRenamedToANameInUseIsRefusedAndTheTabKeepsItsFields() throws Exception
	{
		// A third field, so the data-fields table holds two rows besides Receipt's name being
		// taken.
		m_wf.insertField(new VWFieldDefinition("Total", VWFieldType.FIELD_TYPE_FLOAT, false));
		JTable dataFields = run(() -> {
			// Opens the workflow properties on the data-fields tab, focused on Amount; the table
			// is found through the frame's owned windows.
			m_pane.showWorkflowProperties(true, 4, "Amount");
			for (Window w : m_frame.getOwnedWindows())
				if (w.isShowing() && showing((Container) w, JTable.class, "m_table_" + VWResource.s_dataFields) != null)
					return showing((Container) w, JTable.class, "m_table_" + VWResource.s_dataFields);
			return null;
		});
		assertEquals("Amount", dataFields.getValueAt(0, 0));
		// invokeLater, because the rename opens a message box that can hold the event thread until
		// it is closed.
		SwingUtilities.invokeLater(() -> dataFields.setValueAt("Receipt", 0, 0));
		JDialog message = null;
		// This loop has no count limit; the 60-second test timeout bounds it.
		while (message == null)
		{
			Thread.sleep(50);
			message = run(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && showing((Container) w, JOptionPane.class, null) != null)
						return (JDialog) w;
				return null;
			});
		}
		JDialog box = message;
		run(() -> {
			// Hiding the box lets the pending setValueAt finish.
			box.setVisible(false);
			return null;
		});
		// Both fields still exist and Receipt keeps its attachment type, so the rename was refused
		// without side effects.
		assertNotNull(run(() -> m_wf.getField("Amount")));
		assertNotNull(run(() -> m_wf.getField("Total")));
		assertEquals(VWFieldType.FIELD_TYPE_ATTACHMENT, m_wf.getField("Receipt").getFieldType());
		assertEquals(2, run(() -> dataFields.getRowCount()).intValue());
	}
}
