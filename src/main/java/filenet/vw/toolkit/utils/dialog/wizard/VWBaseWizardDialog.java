/*
 * Runs a modal step-by-step dialog over the panels a subclass puts into m_panelList, showing one
 * panel at a time through a CardLayout. A subclass calls initialize, which builds a description
 * banner, the card area (where addPanels is invoked) and a Back/Next/Finish/Cancel/Help button
 * row. Back and Next move the shown card and m_nCurrentPanelIndex together, refresh the banner
 * from the panel's title and instructions, and call initialize on the panel they reach. Next and
 * Finish first run checkForErrors on the current panel, and Finish then calls performFinishAction.
 * Exit status is 0 only after a successful finish and 1 otherwise; releaseResources tears
 * everything down.
 */
package filenet.vw.toolkit.utils.dialog.wizard;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.IVWFrameInterface;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class provides a base class for implementing a Wizard/Step-by-step type
 * of modal dialog. The class uses a CardLayout to allow for user control.
 */
public abstract class VWBaseWizardDialog extends VWModalDialog implements ActionListener, IVWFrameInterface {

	/**
	 * Constructor.
	 * 
	 * @param parentFrame
	 *            Parent frame.
	 */
	public VWBaseWizardDialog(Frame parentFrame) {
		super(parentFrame);
	}

	/**
	 * Release all resources.
	 */
	public void releaseResources() {
		// Each panel is asked to release its own resources before its array slot is cleared, then
		// the whole list is dropped.
		if (m_panelList != null) {
			for (int i = 0; i < m_panelList.length; i++) {
				m_panelList[i].releaseResources();
				m_panelList[i] = null;
			}
			m_panelList = null;
		}
		m_mainPanel = null;
		m_cardLayout = null;

		m_boldBlackText = null;
		m_plainBlackText = null;
		m_descriptionTextPane = null;

		// The listener is removed before the reference is dropped, so the button no longer calls
		// back into this dialog.
		if (m_backButton != null) {
			m_backButton.removeActionListener(this);
			m_backButton.removeAll();
			m_backButton = null;
		}
		if (m_nextButton != null) {
			m_nextButton.removeActionListener(this);
			m_nextButton.removeAll();
			m_nextButton = null;
		}
		if (m_finishButton != null) {
			m_finishButton.removeActionListener(this);
			m_finishButton.removeAll();
			m_finishButton = null;
		}
		if (m_cancelButton != null) {
			m_cancelButton.removeActionListener(this);
			m_cancelButton.removeAll();
			m_cancelButton = null;
		}
		if (m_helpButton != null) {
			m_helpButton.removeActionListener(this);
			m_helpButton.removeAll();
			m_helpButton = null;
		}
		this.removeAll();
	}

	/**
	 * This is an implementation of the <I>ActionListener</I> interface.
	 * 
	 * @param event
	 *            Action event.
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		// Dispatch is by the identity of the event source against the stored buttons; a source
		// matching none of them is ignored.
		if (object.equals(m_backButton))
			moveBack();
		else if (object.equals(m_nextButton))
			moveNext();
		else if (object.equals(m_finishButton)) {
			// Finish validates the current panel again; a failure shows the exception's message
			// and leaves the dialog open on that panel.
			try {
				IVWWizardPanel vwPanel = m_panelList[m_nCurrentPanelIndex];
				vwPanel.checkForErrors();
			} catch (Exception exc) {
				VWMessageDialog.showOptionDialog(this, exc.getLocalizedMessage(), VWResource.s_errorMessage, 1);
				return;
			}
			try {
				// When performFinishAction returns false, the dialog stays open and the exit
				// status is left unchanged; when it returns true, status 0 marks a completed
				// wizard.
				if (performFinishAction()) {
					m_nExitStatus = 0;
					setVisible(false);
				}
			} catch (Exception exc) {
				VWDebug.logException(exc);
				VWMessageDialog.showOptionDialog(this, exc.getLocalizedMessage(), VWResource.s_errorMessage, 1);
			}
		} else if (object.equals(m_cancelButton))
			exitDialog();
		else if (object.equals(m_helpButton)) showHelp();
	}

	/**
	 * This is the implementation of the <I>WindowListener</I> interface.
	 * 
	 * @param event
	 *            Window event.
	 */
	public void windowClosing(WindowEvent event) {
		// Closing the window goes through the same confirmation as Cancel, which works because
		// createControls sets DO_NOTHING_ON_CLOSE.
		exitDialog();
	}

	/**
	 * Initialize the dialog.
	 * 
	 * @param image
	 *            To display on upper right hand corner of dialog.
	 */
	protected void initialize(Icon image) {
		// The exit status is preset to 1, so any way of leaving the dialog other than a successful
		// Finish reports 1.
		createControls(image);
		setLocationRelativeTo(getParent());
		m_nExitStatus = 1;
	}

	/**
	 * Add new panels.
	 */
	protected abstract void addPanels();

	/**
	 * Get the dimension string.
	 * 
	 * @return Dimension.
	 */
	protected abstract String getDialogDimensionString();

	/**
	 * Get the dialog title.
	 * 
	 * @return Title.
	 */
	protected abstract String getDialogTitle();

	/**
	 * Get the help page.
	 * 
	 * @return Help page.
	 */
	protected abstract String getHelpPage();

	/**
	 * Perform the finish action.
	 * 
	 * @return true/false.
	 */
	protected abstract boolean performFinishAction();

	/**
	 * Create dialog controls.
	 * 
	 * @param image
	 *            Image.
	 */
	private void createControls(Icon image) {
		try {
			setTitle(getDialogTitle());

			Dimension dim = VWStringUtils.stringToDimension(getDialogDimensionString());
			// stringToDimension gives null when the subclass string cannot be used, and 650 by 400
			// is used instead.
			if (dim == null) dim = new Dimension(650, 400);
			this.setSize(dim.width, dim.height);

			this.setVisible(false);
			// Without this, the window's close button would hide the dialog directly and skip the
			// exit confirmation in windowClosing.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// Add the description panel to the top.
			panel.add(getDescriptionPanel(image), BorderLayout.NORTH);

			// Add the main panel.
			panel.add(getMainPanel(), BorderLayout.CENTER);

			// Add the buttons panel.
			panel.add(getButtonPanel(), BorderLayout.SOUTH);

			getContentPane().add(panel);
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
	}

	/**
	 * Create the description panel.
	 * 
	 * @param image
	 *            The icon which is displayed in the upper right part of the
	 *            description panel.
	 * @return JPanel.
	 */
	private JPanel getDescriptionPanel(Icon image) {
		try {
			// left and right are the widths of the rigid spacers beside the text and icon, and
			// bottom is their height, so the banner is at least 60 pixels tall.
			final int left = 15, bottom = 60, right = 15;

			JPanel topPanel = new JPanel();
			topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
			topPanel.setBackground(Color.white);
			topPanel.setBorder(BorderFactory.createLineBorder(Color.black));

			m_descriptionTextPane = new JTextPane();
			m_descriptionTextPane.setBackground(Color.white);
			m_descriptionTextPane.setEditable(false);

			// Bold.
			m_boldBlackText = new SimpleAttributeSet();
			StyleConstants.setForeground(m_boldBlackText, Color.black);
			StyleConstants.setBold(m_boldBlackText, true);

			// Plain.
			m_plainBlackText = new SimpleAttributeSet();
			StyleConstants.setForeground(m_plainBlackText, Color.black);
			StyleConstants.setBold(m_plainBlackText, false);

			// Add the left indent.
			topPanel.add(Box.createRigidArea(new Dimension(left, bottom)));
			topPanel.add(m_descriptionTextPane);

			// With no icon, the text pane reaches the right border and no trailing spacer is
			// added; with an icon the row is 15px spacer, text, icon, 15px spacer.
			if (image != null) {
				topPanel.add(new JLabel(image));
				topPanel.add(Box.createRigidArea(new Dimension(right, bottom)));
			}
			return topPanel;
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return null;
	}

	/**
	 * Create the main panel.
	 */
	private JPanel getMainPanel() {
		try {
			m_cardLayout = new CardLayout();
			m_mainPanel = new JPanel(m_cardLayout);

			m_mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

			// addPanels runs after m_mainPanel and m_cardLayout exist, so a subclass can add its
			// cards here. The card order has to match the m_panelList order, because navigation
			// steps the card and the index together.
			addPanels();

			// Only the first panel is initialized and described here, since later ones are
			// initialized as they are reached. A null or empty list leaves the index at -1.
			if (m_panelList != null && m_panelList.length > 0) {
				m_nCurrentPanelIndex = 0;

				IVWWizardPanel vwPanel = m_panelList[m_nCurrentPanelIndex];
				updateDescription(vwPanel.getTitle(), vwPanel.getInstructions());
				vwPanel.initialize();
			}
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return m_mainPanel;
	}

	/**
	 * Create the button panel.
	 * 
	 * @return JPanel.
	 */
	private JPanel getButtonPanel() {
		try {
			JPanel panel = new JPanel(new FlowLayout());

			m_backButton = new JButton(VWResource.s_backArrow);
			m_backButton.setName("m_backButton_VWBaseWizardDialog");
			// Back starts disabled because the first panel is shown, and Finish starts disabled
			// until Next reaches the last panel.
			m_backButton.setEnabled(false);
			m_backButton.addActionListener(this);
			panel.add(m_backButton);

			m_nextButton = new JButton(VWResource.s_nextArrow);
			m_nextButton.setName("m_nextButton_VWBaseWizardDialog");
			m_nextButton.addActionListener(this);
			panel.add(m_nextButton);

			m_finishButton = new JButton(VWResource.s_finish);
			m_finishButton.setName("m_finishButton_VWBaseWizardDialog");
			m_finishButton.setEnabled(false);
			m_finishButton.addActionListener(this);
			panel.add(m_finishButton);

			m_cancelButton = new JButton(VWResource.s_cancel);
			m_cancelButton.setName("m_cancelButton_VWBaseWizardDialog");
			m_cancelButton.addActionListener(this);
			panel.add(m_cancelButton);

			m_helpButton = new JButton(VWResource.s_ellipse.toString(VWResource.s_help));
			m_helpButton.setName("m_helpButton_VWBaseWizardDialog");
			m_helpButton.addActionListener(this);
			panel.add(m_helpButton);
			return panel;
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
		return null;
	}

	/**
	 * Update the description.
	 * 
	 * @param title
	 *            The Title of the Panel.
	 * @param description
	 *            The Description of the Panel.
	 */
	private void updateDescription(String title, String description) {
		try {
			if (m_descriptionTextPane != null) {
				// The pane is cleared and then rebuilt as the bold title plus a newline, followed
				// by the plain instructions, so a title "Step 2" always sits on its own line above
				// the text.
				m_descriptionTextPane.setText(null);

				Document document = m_descriptionTextPane.getDocument();
				document.insertString(document.getLength(), new StringBuffer().append(title).append("\n").toString(),
					m_boldBlackText);
				document.insertString(document.getLength(), description, m_plainBlackText);
			}
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
	}

	/**
	 * Move to previous.
	 */
	private void moveBack() {
		try {
			// On the first panel (index 0) Back does nothing. Moving back does not validate the
			// panel being left.
			if (m_panelList != null && m_nCurrentPanelIndex > 0) {
				m_cardLayout.previous(m_mainPanel);
				m_nCurrentPanelIndex--;

				IVWWizardPanel vwPanel = m_panelList[m_nCurrentPanelIndex];
				updateDescription(vwPanel.getTitle(), vwPanel.getInstructions());

				if (m_nCurrentPanelIndex == 0)
					m_backButton.setEnabled(false);
				else
					m_backButton.setEnabled(true);

				// Going back can never land on the last panel, so Next is always re-enabled and
				// Finish disabled.
				m_nextButton.setEnabled(true);
				m_finishButton.setEnabled(false);

				// initialize runs on every arrival at a panel, including revisits, so panel setup
				// must tolerate repeated calls.
				vwPanel.initialize();
			}
		} catch (Exception exc) {
			VWMessageDialog.showOptionDialog(this, exc.getLocalizedMessage(), VWResource.s_errorMessage, 1);
		}
	}

	/**
	 * Move to next.
	 */
	private void moveNext() {
		try {
			// On the last panel Next does nothing. For example, with three panels, going from
			// index 0 to 1 keeps Next enabled, and going from 1 to 2 disables Next and enables
			// Finish.
			if (m_panelList != null && m_nCurrentPanelIndex < (m_panelList.length - 1)) {
				IVWWizardPanel vwPanel = m_panelList[m_nCurrentPanelIndex];
				try {
					// A wait cursor is shown during validation, and the finally block restores it
					// whether the check passes, fails or returns early.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					vwPanel.checkForErrors();
				} catch (Exception exc) {
					VWMessageDialog.showOptionDialog(this, exc.getLocalizedMessage(), VWResource.s_errorMessage, 1);
					return;
				} finally {
					setCursor(Cursor.getDefaultCursor());
				}

				// The card only advances after validation passes, so an invalid panel keeps both
				// the display and the index where they were.
				m_cardLayout.next(m_mainPanel);
				m_nCurrentPanelIndex++;

				vwPanel = m_panelList[m_nCurrentPanelIndex];
				updateDescription(vwPanel.getTitle(), vwPanel.getInstructions());

				if (m_nCurrentPanelIndex == (m_panelList.length - 1)) {
					m_nextButton.setEnabled(false);
					m_finishButton.setEnabled(true);
				} else {
					m_nextButton.setEnabled(true);
					m_finishButton.setEnabled(false);
				}
				m_backButton.setEnabled(true);

				// The panel is initialized after the buttons and banner are updated, so an
				// exception here shows its message with the new panel already displayed.
				vwPanel.initialize();
			}
		} catch (Exception exc) {
			VWMessageDialog.showOptionDialog(this, exc.getLocalizedMessage(), VWResource.s_errorMessage, 1);
		}
	}

	/**
	 * Display Help.
	 */
	private void showHelp() {
		// The help address is the subclass help page followed directly by the current panel's
		// topic, so it needs a current panel at index 0 or above.
		String helpPage = getHelpPage();
		String helpTopic = m_panelList[m_nCurrentPanelIndex].getHelpTopic();

		VWHelp.displayPage(new StringBuffer().append(helpPage).append(helpTopic).toString());
	}

	/**
	 * Exit dialog.
	 */
	private void exitDialog() {
		try {
			// Only an explicit NO reply keeps the dialog open. Any other reply hides it and leaves
			// the exit status as it was, which is 1 unless Finish already succeeded.
			Toolkit.getDefaultToolkit().beep();
			int nReply = VWMessageDialog.showConfirmDialog(this, VWResource.s_okToExitWizard, getDialogTitle(), 3);
			if (nReply == VWMessageDialog.NO)
				return;
			else {
				this.setVisible(false);
			}
		} catch (Exception exc) {
			VWDebug.logException(exc);
		}
	}

	// Main controls.
	protected IVWWizardPanel[] m_panelList = null;
	/**
	 * -1 means no panel is current yet. getMainPanel sets it to 0 when the list is non-empty, and
	 * afterwards it stays between 0 and the list length minus one.
	 */
	protected int m_nCurrentPanelIndex = -1;
	/**
	 * These bold and plain black attribute sets are created in getDescriptionPanel and used by
	 * updateDescription for the title and the instructions.
	 */
	private SimpleAttributeSet m_boldBlackText = null;
	private SimpleAttributeSet m_plainBlackText = null;
	private JTextPane m_descriptionTextPane = null;
	/**
	 * m_mainPanel holds one card per wizard panel, and m_cardLayout is its layout; both are needed
	 * to move between cards.
	 */
	protected JPanel m_mainPanel = null;
	protected CardLayout m_cardLayout = null;
	protected JButton m_backButton = null;
	protected JButton m_nextButton = null;
	protected JButton m_finishButton = null;
	protected JButton m_cancelButton = null;
	protected JButton m_helpButton = null;
}
