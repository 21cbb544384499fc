package filenet.vw.toolkit.utils.dialog;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;
import filenet.vw.toolkit.utils.resources.VWResource;
import filenet.vw.toolkit.utils.uicontrols.border.VWTitledBorder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The VWPrintSetupDialog class implements a common modal dialog for specifying
 * options for use when workflow maps are printed. The Dialog consists of
 * check boxes, radio buttons and pushbuttons.
 */
public class VWPrintSetupDialog extends VWModalDialog implements ActionListener, Runnable {

	/**
	 * Constructor.
	 * 
	 * @param vwPrinter
	 *            Printer supplying the parent frame, printer job and page format.
	 */
	public VWPrintSetupDialog(VWPrinter vwPrinter) {
		// The printer must be non-null; its parent frame, job and page format are all read here.
		super(vwPrinter.getParentFrame());

		m_printerJob = vwPrinter.getPrinterJob();
		m_pageFormat = vwPrinter.getPageFormat();

		// Set up the initial size.
		Dimension dim = VWStringUtils.stringToDimension(VWResource.s_printSetupDialogDim);
		// When the resource string gives no dimension, the dialog falls back to 360 by 235 pixels.
		if (dim == null) dim = new Dimension(360, 235);
		setSize(dim);
		setTitle(VWResource.s_printSetup);

		getContentPane().setLayout(new GridBagLayout());

		// Initialize layout constraints.
		GridBagConstraints gbConst = new GridBagConstraints();
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		gbConst.anchor = GridBagConstraints.NORTHWEST;
		gbConst.gridwidth = 1;
		gbConst.gridheight = 1;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.weightx = 1.0;
		gbConst.weighty = 0.0;
		gbConst.insets = new Insets(5, 5, 0, 5);

		// Create the MAPS panel.
		getContentPane().add(createMapOptionsPanel(), gbConst);

		// Create the PROPERTIES panel.
		gbConst.gridy++;
		gbConst.fill = GridBagConstraints.BOTH;
		// This is the only row with weighty 1.0, so the properties panel takes all extra height on
		// resize while the maps and button rows keep their preferred height.
		gbConst.weighty = 1.0;
		gbConst.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(createPropertyOptionsPanel(), gbConst);

		// Create the control panel.
		gbConst.gridy++;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.weighty = 0.0;
		gbConst.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(createButtonControlPanel(true), gbConst);
	}

	/**
	 * This method initializes the controls of the dialog.
	 * 
	 * @param mapAttribs
	 *            Map attribs.
	 */
	public void init(VWMapAttribs mapAttribs) {
		// Initialize the Map attributes.
		m_mapAttribs = mapAttribs;

		// Set up initial values.

		// Maps.
		m_printMapCkBox.setSelected(m_mapAttribs.isPrintMap());

		// The radio buttons mirror isPrintAll as opposites, and the ButtonGroup keeps exactly one
		// selected.
		m_currentMapRadioButton.setSelected(!m_mapAttribs.isPrintAll());
		// The radio buttons are enabled only while the print map box is checked, the same rule
		// actionPerformed applies on each toggle.
		m_currentMapRadioButton.setEnabled(m_printMapCkBox.isSelected());

		m_allMapsRadioButton.setSelected(m_mapAttribs.isPrintAll());
		m_allMapsRadioButton.setEnabled(m_printMapCkBox.isSelected());

		// Properties.
		m_printWflCollPropsCkBox.setSelected(m_mapAttribs.isPrintWflCollectionProperties());
		// The collection checkbox is hidden unless P8 options are shown, but its loaded state is
		// still saved on OK and still counts in the at-least-one check.
		m_printWflCollPropsCkBox.setVisible(m_mapAttribs.getShouldDisplayP8Options());
		m_printWflPropsCkBox.setSelected(m_mapAttribs.isPrintWflProperty());
		m_printStepRoutePropsCkBox.setSelected(m_mapAttribs.isPrintStepRouteProperty());
		m_printTextAnnotationPropsCkBox.setSelected(m_mapAttribs.isPrintTextAnnotationProperties());
	}

	/**
	 * Get the page format for printing.
	 * 
	 * @return pageFormat.
	 */
	public PageFormat getPageFormat() {
		// Holds the format last returned by the page setup dialog, or the printer's format if page
		// setup was never run.
		return m_pageFormat;
	}

	/**
	 * Get the return status after exiting dialog.
	 * 
	 * @return status.
	 */
	public int returnStatus() {
		// The status is 0 after OK and 1 after Cancel.
		return m_nExitStatus;
	}

	/**
	 * This is an implementation of the <I>ActionListener</I> interface.
	 * 
	 * @param event
	 *            Action event.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		// Toggling the checkbox only enables or disables the radio buttons, so their selection is
		// kept and returns when the box is checked again.
		if (source.equals(m_printMapCkBox)) {
			m_currentMapRadioButton.setEnabled(m_printMapCkBox.isSelected());
			m_allMapsRadioButton.setEnabled(m_printMapCkBox.isSelected());
		} else if (source.equals(m_okButton)) onOKButton(event);
		else if (source.equals(m_cancelButton)) onCancelButton(event);
		else if (source.equals(m_pageSetupButton)) onPageSetupButton(event);
		else if (source.equals(m_helpButton)) {
			// Pulls the specific help page for this dialog.
			VWHelp.displayPage("general/vwprintsetupdialog.htm");
		} else {
			// Process and default buttons accordingly.
			JButton defaultButton = getRootPane().getDefaultButton();
			// Any other action source falls through to the root pane's default button, which
			// createButtonControlPanel sets to OK.
			defaultButton.doClick();
		}
	}

	/**
	 * Implementation of the run method in the Runnable interface. This runs the
	 * page setup in a thread, so that the dialog can still be accessed when the
	 * page setup is running.
	 */
	public void run() {
		try {
			// This runs on the thread started by onPageSetupButton and blocks until the user
			// closes the page dialog; a cancelled dialog returns the format it was given.
			m_pageFormat = m_printerJob.pageDialog(m_pageFormat);
			if (m_printerJob != null && m_pageFormat != null)
				m_printerJob.validatePage(m_pageFormat);
		} catch (Exception exc) {
			VWDebug.logException(exc);
		} finally {
			// The finally block always undoes the setEnabled(false) from onPageSetupButton,
			// whether page setup succeeded, was cancelled or threw.
			this.setEnabled(true);
			this.toFront();
		}
	}

	/**
	 * Create the Map options panel.
	 * 
	 * @return JPanel.
	 */
	private JPanel createMapOptionsPanel() {
		try {
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(new VWTitledBorder(VWResource.s_maps));

			GridBagConstraints gbConst = new GridBagConstraints();
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;
			gbConst.weighty = 0.0;
			gbConst.anchor = GridBagConstraints.NORTHWEST;
			gbConst.gridwidth = GridBagConstraints.REMAINDER;
			gbConst.gridheight = 1;
			gbConst.insets = new Insets(0, 15, 0, 5);

			m_printMapCkBox = new JCheckBox(VWResource.s_printWorkflowMap);
			m_printMapCkBox.addActionListener(this);
			panel.add(m_printMapCkBox, gbConst);

			gbConst.gridy++;
			// The larger left inset nests the radio buttons under the print map checkbox.
			gbConst.insets = new Insets(0, 35, 0, 5);

			m_mapButtonGroup = new ButtonGroup();

			m_currentMapRadioButton = new JRadioButton(VWResource.s_currentMap);
			m_mapButtonGroup.add(m_currentMapRadioButton);
			panel.add(m_currentMapRadioButton, gbConst);

			gbConst.gridy++;
			m_allMapsRadioButton = new JRadioButton(VWResource.s_allMaps);
			m_mapButtonGroup.add(m_allMapsRadioButton);
			panel.add(m_allMapsRadioButton, gbConst);

			return panel;
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return null;
	}

	/**
	 * Create the Property options panel.
	 * 
	 * @return JPanel.
	 */
	private JPanel createPropertyOptionsPanel() {
		try {
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(new VWTitledBorder(VWResource.s_properties));

			GridBagConstraints gbConst = new GridBagConstraints();
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;
			gbConst.weighty = 0.0;
			gbConst.anchor = GridBagConstraints.NORTHWEST;
			gbConst.gridwidth = GridBagConstraints.REMAINDER;
			gbConst.gridheight = 1;
			gbConst.insets = new Insets(0, 15, 0, 5);

			m_printWflCollPropsCkBox = new JCheckBox(VWResource.s_printWorkflowCollectionProperties);
			panel.add(m_printWflCollPropsCkBox, gbConst);

			gbConst.gridy++;
			m_printWflPropsCkBox = new JCheckBox(VWResource.s_printWorkflowProperties);
			panel.add(m_printWflPropsCkBox, gbConst);

			gbConst.gridy++;
			m_printStepRoutePropsCkBox = new JCheckBox(VWResource.s_printStepRouteProperties);
			panel.add(m_printStepRoutePropsCkBox, gbConst);

			gbConst.gridy++;
			m_printTextAnnotationPropsCkBox = new JCheckBox(VWResource.s_printTextAnnotationProperties);
			panel.add(m_printTextAnnotationPropsCkBox, gbConst);

			gbConst.gridy++;
			gbConst.fill = GridBagConstraints.BOTH;
			gbConst.weighty = 1.0;

			// This blank label takes the leftover height so the checkboxes stay packed at the top.
			panel.add(new JLabel(" "), gbConst);
			return panel;
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return null;
	}

	/**
	 * Create the Control Panel.
	 * 
	 * @param bShowAdvanced
	 *            Not used.
	 * @return JPanel.
	 */
	private JPanel createButtonControlPanel(boolean bShowAdvanced) {
		try {
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout());

			// Ok.
			m_okButton = new JButton(VWResource.s_ok);
			m_okButton.setSelected(true);
			m_okButton.addActionListener(this);
			panel.add(m_okButton);

			// Cancel.
			m_cancelButton = new JButton(VWResource.s_cancel);
			m_cancelButton.addActionListener(this);
			panel.add(m_cancelButton);

			// Page setup.
			m_pageSetupButton = new JButton(VWResource.s_pageSetup);
			m_pageSetupButton.addActionListener(this);
			panel.add(m_pageSetupButton);

			// Help.
			m_helpButton = new JButton(VWResource.s_help);
			m_helpButton.addActionListener(this);
			panel.add(m_helpButton);

			// Set the default pushbutton to "OK".
			getRootPane().setDefaultButton(m_okButton);

			return panel;
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return null;
	}

	/**
	 * This method is called when the user clicks the OK button.
	 * 
	 * @param event
	 *            Action event.
	 */
	private void onOKButton(ActionEvent event) {
		// init must have been called first, because the map attributes are written here.
		try {
			// Check for errors.
			if ((! m_printMapCkBox.isSelected()) &&
				(! m_printWflCollPropsCkBox.isSelected()) &&
				(! m_printWflPropsCkBox.isSelected()) &&
				(! m_printStepRoutePropsCkBox.isSelected()) &&
				(! m_printTextAnnotationPropsCkBox.isSelected())) {
				// At least one of the five boxes must be checked; otherwise the error is shown,
				// the dialog stays open and the map attributes are left untouched.
				JOptionPane.showMessageDialog(m_parent, VWResource.s_printSetupError, VWResource.s_printSetup,
					JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Update the map attributes.

			// Maps.
			m_mapAttribs.setPrintMap(m_printMapCkBox.isSelected());
			// The all-maps choice is saved even when the map itself is not printed, so the choice
			// survives the next init.
			m_mapAttribs.setPrintAll(m_allMapsRadioButton.isSelected());

			// Properties.
			m_mapAttribs.setPrintWflCollectionProperties(m_printWflCollPropsCkBox.isSelected());
			m_mapAttribs.setPrintWflProperty(m_printWflPropsCkBox.isSelected());
			m_mapAttribs.setPrintStepRouteProperty(m_printStepRoutePropsCkBox.isSelected());
			m_mapAttribs.setPrintTextAnnotationProperties(m_printTextAnnotationPropsCkBox.isSelected());

			// Set the exit status (OK).
			m_nExitStatus = 0;

			// Close the dialog.
			this.setVisible(false);
		} catch (Exception exc) {
			VWDebug.logException(exc);
			JOptionPane.showMessageDialog(m_parent, exc.getLocalizedMessage());
		}
	}

	/**
	 * This method is called when the user clicks the CANCEL button.
	 * 
	 * @param event
	 *            Action event.
	 */
	private void onCancelButton(ActionEvent event) {
		try {
			// Close the panel, do not update the attributes.
			m_nExitStatus = 1;
			this.setVisible(false);
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
	}

	/**
	 * This method is called when the Page setup button is pressed. Start up a
	 * thread to allow the dialog to still be accessed.
	 * 
	 * @param event
	 *            Action event.
	 */
	private void onPageSetupButton(ActionEvent event) {
		try {
			// The thread is started before this dialog is disabled, and run re-enables it when
			// page setup ends.
			Thread pThread = new Thread(this, "Wfl print setup thread");

			// Start the thread.
			pThread.start();

			// Disable the dialog, so the page setup dialog has
			// focus.
			this.setEnabled(false);
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
	}

	// Map panel.
	private JCheckBox m_printMapCkBox = null;
	private ButtonGroup m_mapButtonGroup = null;
	private JRadioButton m_currentMapRadioButton = null;

	private JRadioButton m_allMapsRadioButton = null;

	// Properties panel.
	private JCheckBox m_printWflCollPropsCkBox = null;
	private JCheckBox m_printWflPropsCkBox = null;
	private JCheckBox m_printStepRoutePropsCkBox = null;
	private JCheckBox m_printTextAnnotationPropsCkBox = null;
	// Control Panel.
	private JButton m_okButton = null;
	private JButton m_cancelButton = null;
	private JButton m_pageSetupButton = null;
	private JButton m_helpButton = null;
	// Save.
	protected PrinterJob m_printerJob = null;
	protected PageFormat m_pageFormat = null;

	protected VWMapAttribs m_mapAttribs = null;
}
