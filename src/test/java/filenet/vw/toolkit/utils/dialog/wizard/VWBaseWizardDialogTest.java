/*
 * Walks a two-panel wizard through Next, Back and Finish, and checks that a panel error blocks
 * Next. Each panel throws from checkForErrors while its field is empty and counts its initialize
 * calls. The wizard subclass supplies the panels and records both fields' text in
 * performFinishAction. The wizard is shown and its buttons clicked with invokeLater, since these
 * may not return at once. The test reads the wizard's fields directly from the same package.
 */
package filenet.vw.toolkit.utils.dialog.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWBaseWizardDialogTest
{
	/** A panel whose Next is refused while its field is empty. */
	static class NamePanel extends JPanel implements IVWWizardPanel
	{
		JTextField m_field = new JTextField(10);
		/**
		 * Counts initialize calls, so the test can see a panel being initialized again when the
		 * wizard returns to it.
		 */
		int m_initialized = 0;

		NamePanel(String id) { setName(id); add(m_field); }
		/**
		 * An empty field makes checkForErrors throw. The test then expects an error box and a
		 * refused Next.
		 */
		public void checkForErrors() throws Exception { if (m_field.getText().length() == 0) throw new Exception("A name is required."); }
		public void initialize() { m_initialized++; }
		public String getInstructions() { return "Enter a name."; }
		public String getTitle() { return getName(); }
		public String getUniqueIdentifier() { return getName(); }
		public void releaseResources() { }
		public String getHelpTopic() { return "#" + getName(); }
	}

	static class TwoPanelWizard extends VWBaseWizardDialog
	{
		NamePanel m_first = new NamePanel("first");
		NamePanel m_second = new NamePanel("second");
		String m_finished = null;

		/**
		 * initialize is called only after super returns, when the panel fields have been set, so
		 * addPanels sees both panels.
		 */
		TwoPanelWizard() { super(null); initialize(null); }
		/**
		 * The order in m_panelList sets the panel order. Each panel is added to the main panel
		 * under a name equal to its getUniqueIdentifier.
		 */
		protected void addPanels()
		{
			m_panelList = new IVWWizardPanel[] { m_first, m_second };
			m_mainPanel.add(m_first, "first");
			m_mainPanel.add(m_second, "second");
		}
		protected String getDialogDimensionString() { return "500,300"; }
		protected String getDialogTitle() { return "Test wizard"; }
		protected String getHelpPage() { return "test/wizard.htm"; }
		/**
		 * Joins the two fields with a slash (alpha and beta give alpha/beta) and returns true.
		 */
		protected boolean performFinishAction() { m_finished = m_first.m_field.getText() + "/" + m_second.m_field.getText(); return true; }
	}

	/**
	 * Clicks on the event thread without waiting, since Next may open a modal error box, then
	 * waits 300 ms.
	 */
	private static void click(javax.swing.JButton button) throws Exception
	{
		SwingUtilities.invokeLater(() -> button.doClick());
		Thread.sleep(300);
	}

	private static JDialog findMessageBox()
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JDialog) w;
		return null;
	}

	@Test
	public void walksBackNextFinishAndAnErrorStopsNext() throws Exception
	{
		TwoPanelWizard[] holder = new TwoPanelWizard[1];
		SwingUtilities.invokeAndWait(() -> holder[0] = new TwoPanelWizard());
		TwoPanelWizard wizard = holder[0];
		SwingUtilities.invokeLater(() -> wizard.setVisible(true));
		Thread.sleep(500);

		// Next with the first panel's field empty: the error box is shown and the wizard stays.
		click(wizard.m_nextButton);
		JDialog box = findMessageBox();
		assertTrue("error shown", box != null);
		SwingUtilities.invokeAndWait(() -> box.setVisible(false));
		Thread.sleep(200);
		// The refused Next leaves the wizard on panel 0, with Finish still disabled.
		assertEquals(0, wizard.m_nCurrentPanelIndex);
		assertFalse(wizard.m_finishButton.isEnabled());

		SwingUtilities.invokeAndWait(() -> wizard.m_first.m_field.setText("alpha"));
		click(wizard.m_nextButton);
		assertEquals(1, wizard.m_nCurrentPanelIndex);
		assertTrue(wizard.m_second.isShowing());
		// On the last panel Finish is enabled and Next is disabled.
		assertTrue(wizard.m_finishButton.isEnabled());
		assertFalse(wizard.m_nextButton.isEnabled());

		click(wizard.m_backButton);
		assertEquals(0, wizard.m_nCurrentPanelIndex);
		assertTrue(wizard.m_first.isShowing());
		// After Back the first panel has been initialized twice, counting the time it was first
		// shown.
		assertEquals(2, wizard.m_first.m_initialized);

		click(wizard.m_nextButton);
		// Next now passes, since the first field still holds alpha.
		SwingUtilities.invokeAndWait(() -> wizard.m_second.m_field.setText("beta"));
		click(wizard.m_finishButton);
		assertFalse(wizard.isShowing());
		assertEquals("alpha/beta", wizard.m_finished);
		// A completed Finish leaves exit status 0.
		assertEquals(0, wizard.getExitStatus());
		SwingUtilities.invokeAndWait(() -> wizard.dispose());
	}
}
