/*
 * Builds a Swing panel with a top strip that shows a white title on a gray bar, followed by a row
 * of icon buttons, and a client panel that fills the rest of the area. A bitmask of the public
 * constants, given at construction, decides which buttons are created. init runs createToolbar,
 * which places the title and then the buttons in a fixed order across one GridBagLayout row. A
 * button click is turned into the matching constant and sent as a VWToolbarBorderActionEvent to
 * every registered IVWToolbarBorderActionListener. In the other direction, the client panel can
 * enable, disable, select or deselect buttons by sending a VWToolbarBorderClientActionEvent to
 * clientActionPerformed, and removeReferences tears down the panels, listeners and button wiring.
 */
package filenet.vw.toolkit.utils.uicontrols.border;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.images.VWImageLoader;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Custom border with toolbar.
 */
@SuppressWarnings("serial")
public class VWToolbarBorder extends JPanel implements ActionListener, IVWToolbarBorderClientActionListener {
	/**
	 * Specifies no toolbar buttons.
	 */
	public static final int NONE = 0x0000000;
	/**
	 * Specifies the copy button.
	 */
	public static final int COPY = 0x0000001;
	/**
	 * Specifies the intiating attachment button.
	 */
	public static final int INITATT = 0x0000002;
	/**
	 * Specifies the up button.
	 */
	public static final int UP = 0x0000004;
	/**
	 * Specifies the down button.
	 */
	public static final int DOWN = 0x0000008;
	/**
	 * Specifies the delete button.
	 */
	public static final int DELETE = 0x0000010;
	/**
	 * Specifies the step usage button.
	 */
	public static final int STEPUSAGE = 0x0000020;
	/**
	 * Specifies the modify button.
	 */
	public static final int MODIFY = 0x0000400;
	/**
	 * Specifies the add button.
	 */
	public static final int ADD = 0x0000800;
	/**
	 * Specifies the map usage button.
	 */
	public static final int MAPUSAGE = 0x0001000;
	/**
	 * Specifies the empty button.
	 */
	public static final int EMPTY = 0x0002000;
	/**
	 * Specifies the goto submap button.
	 */
	public static final int GOTO = 0x0004000;
	/**
	 * Spcifies the exposed fields button.
	 */
	public static final int EXPOSED_FIELDS = 0x0010000;
	/**
	 * Specifies the check workflow name button.
	 */
	public static final int CHECK_WFNAME = 0x0020000;
	/**
	 * Specifies the milestone usage button.
	 */
	public static final int MILESTONEUSAGE = 0x0040000;
	/**
	 * Specifies the import button.
	 */
	public static final int IMPORT = 0x0080000;
	/**
	 * Specifies the advanced button.
	 */
	public static final int ADVANCED = 0x0100000;
	/**
	 * Specifies the rule usage button.
	 */
	public static final int RULEUSAGE = 0x0400000;
	/**
	 * Specifies the validate button.
	 */
	public static final int VALIDATE = 0x0800000;
	/**
	 * Specifies the refresh button.
	 */
	public static final int REFRESH = 0x1000000;
	/**
	 * Specifies the publish button.
	 */
	public static final int PUBLISH = 0x2000000;
	/**
	 * Specifies the select button.
	 */
	public static final int SELECT = 0x4000000;
	/**
	 * Specifies all toolbar buttons.
	 */
	public static final int ALL = 0x10000000;

	/**
	 * Title label created by createBorderTitle; it is null before that and after removeReferences,
	 * and while it is null setTitle does nothing.
	 */
	private JLabel m_title = null;
	/**
	 * Bitmask passed to init and read only by createToolbarControls, which tests each button's bit
	 * on its own, so the ALL bit here creates no buttons.
	 */
	private int m_flags = 0;

	/**
	 * Top strip holding the title in grid column 0 and the buttons in columns 1 and up; it is
	 * added at BorderLayout.NORTH.
	 */
	private JPanel m_toolbarPanel = null;
	/**
	 * Content area at BorderLayout.CENTER, either the caller's panel or a new empty one;
	 * clientActionPerformed accepts events only when their source is this exact object.
	 */
	private JPanel m_clientPanel = null;
	/**
	 * Text the title label starts with; setTitle keeps it in step with the label only while the
	 * label exists.
	 */
	private String m_titleString = null;
	/**
	 * One constraints object reused for every component added to the toolbar; GridBagLayout stores
	 * a copy on each add, so later changes to gridx and the other fields do not move components
	 * already placed.
	 */
	private GridBagConstraints m_toolbarGridCons = null;
	/**
	 * Registered IVWToolbarBorderActionListener objects, notified in registration order; the list
	 * is created at the end of init and set to null by removeReferences.
	 */
	private Vector m_listeners = null;

	// toolbar buttons
	private JButton m_copyButton = null;
	/**
	 * The only toggle button of the set; its selected state is set by onToolbarButtonSelect and is
	 * also read in getControlStatus.
	 */
	private JToggleButton m_initAttButton = null;
	private JButton m_upButton = null;
	private JButton m_downButton = null;
	private JButton m_deleteButton = null;
	private JButton m_stepUsageButton = null;
	private JButton m_modifyButton = null;
	private JButton m_addButton = null;
	private JButton m_submapUsageButton = null;
	private JButton m_gotoButton = null;
	private JButton m_listMapsButton = null;
	private JButton m_exposedFieldsButton = null;
	private JButton m_checkWorkflowNameButton = null;
	private JButton m_milestoneUsageButton = null;
	private JButton m_importButton = null;
	private JButton m_advancedButton = null;
	private JButton m_relationshipButton = null;
	private JButton m_ruleUsageButton = null;
	private JButton m_validateButton = null;
	private JButton m_refreshButton = null;
	private JButton m_publishButton = null;
	private JButton m_selectButton = null;

	/**
	 * Constructs a VWToolbarBorder with the specified title, flags, and client
	 * panel.
	 * 
	 * @param title
	 *            a String specifying the title
	 * @param flags
	 *            an int specifying the status flags
	 * @param panel
	 *            a JPanel which is the client panel
	 */
	public VWToolbarBorder(String title, int flags, JPanel panel) {
		super();
		try {
			// Each constructor funnels into init, which catches and logs its own exceptions, so a
			// failure leaves a partly built panel rather than a thrown error.
			init(title, flags, panel, false);
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Constructs a VWToolbarBorder with the specified title and flags.
	 * 
	 * @param title
	 *            a String specifying the title
	 * @param flags
	 *            an int specifying the status flags
	 */
	public VWToolbarBorder(String title, int flags) {
		super();
		try {
			// Same as the three-argument form with a null panel: init builds an empty client
			// panel, which getClientPanel returns for the caller to fill.
			init(title, flags, null, false);
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Constructs a VWToolbarBorder with the specified title, flags and add
	 * space option.
	 * 
	 * @param title
	 *            a String specifying the title
	 * @param flags
	 *            an int specifying the status flags
	 * @param bAddSpace
	 *            a boolean (whether space should be added)
	 */
	public VWToolbarBorder(String title, int flags, boolean bAddSpace) {
		super();
		try {
			// bAddSpace is passed through to init, which uses it only to choose the BorderLayout
			// gaps.
			init(title, flags, null, bAddSpace);
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Constructs a VWToolbarBorder with the specified title.
	 * 
	 * @param title
	 *            a String specifying the title
	 */
	public VWToolbarBorder(String title) {
		super();
		try {
			// Flags of 0 match no button bit, so the bar shows only the title.
			init(title, 0, null, false);
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Initializes the toolbar.
	 */
	private void init(String title, int flags, JPanel panel, boolean bAddSpace) {
		try {
			// m_flags and m_titleString must be set before createToolbar, because
			// createBorderTitle reads the title and createToolbarControls reads the flags.
			m_flags = flags;
			m_titleString = title;

			if (panel != null) {
				m_clientPanel = panel;
			} else {
				// An empty panel keeps the CENTER slot filled and getClientPanel non-null when no
				// client panel is given.
				m_clientPanel = new JPanel();
			}

			// With bAddSpace, the BorderLayout leaves 4 pixels between the north toolbar and the
			// center client panel; without it, the two touch.
			if (bAddSpace) {
				setLayout(new BorderLayout(4, 4));
			} else {
				setLayout(new BorderLayout());
			}

			createToolbar();

			add(m_clientPanel, BorderLayout.CENTER);
			// Created last, so an exception earlier in init leaves it null, and
			// addToolbarBorderActionNotifier would then throw NullPointerException.
			m_listeners = new Vector();
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            a String specifying the title
	 */
	public void setTitle(String title) {
		try {
			// The label is null only after removeReferences or a failed createBorderTitle; in that
			// case the call changes nothing, not even m_titleString.
			if (m_title != null) {
				m_titleString = title;
				m_title.setText(title);
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Sets the large header.
	 * 
	 * @param bBigHeaderMode
	 *            a boolean (whether it's being used in big header mode)
	 */
	public void setBigHeader(boolean bBigHeaderMode) {
		Font font = null;

		try {
			// If the label is gone after removeReferences, this throws NullPointerException, which
			// is caught and logged below.
			font = m_title.getFont();
			if (font != null) {
				int nStyle = bBigHeaderMode ? Font.BOLD : Font.PLAIN;
				// The resource string must parse as a decimal int; otherwise NumberFormatException
				// is caught and logged and the font is left unchanged. For example, a resource of
				// "16" with bBigHeaderMode true gives a bold 16-point font in the label's current
				// family.
				int nLargeFontSize = java.lang.Integer.valueOf(VWResource.s_toolbarBorderLargeFontSize);
				// Leaving big mode drops the bold style and restores the normal size of 12 set in
				// createBorderTitle.
				int nSize = bBigHeaderMode ? nLargeFontSize : 12;

				// A new Font is built rather than derived, so only the family name carries over
				// from the current font.
				font = new Font(font.getName(), nStyle, nSize);
				if (font != null) {
					m_title.setFont(font);
				}
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Returns the client panel.
	 * 
	 * @return the client panel
	 */
	public JPanel getClientPanel() {
		// Returns null after removeReferences.
		return m_clientPanel;
	}

	/**
	 * Gets the specified control's status.
	 * <p>
	 * Status values are 1 (enabled), 2 (disabled), 4 (selected) and 8
	 * (deselected); NONE if the control does not exist.
	 * 
	 * @param nControlID
	 *            an int specifying the control id
	 * 
	 * @return status flags an int representing the status flags
	 */
	public int getControlStatus(int nControlID) {
		// Stays NONE (0) for a button the flags did not create, and for an id that matches no
		// single case, such as a combined mask like UP | DOWN or the ALL bit.
		int nStatus = NONE;

		try {
			// handle the specific control based on id
			switch (nControlID) {
			// Enabled maps to 1 and disabled to 2, the same codes clientActionPerformed uses for
			// enable and disable requests.
			case COPY:
				if (m_copyButton != null) {
					nStatus = m_copyButton.isEnabled() ? 1 : 2;
				}
				break;

			case INITATT:
				if (m_initAttButton != null) {
					nStatus = m_initAttButton.isEnabled() ? 1 : 2;
					nStatus = m_initAttButton.isSelected() ? 4 : 8;
				}
				break;

			case UP:
				if (m_upButton != null) {
					nStatus = m_upButton.isEnabled() ? 1 : 2;
				}
				break;

			case DOWN:
				if (m_downButton != null) {
					nStatus = m_downButton.isEnabled() ? 1 : 2;
				}
				break;

			case DELETE:
				if (m_deleteButton != null) {
					nStatus = m_deleteButton.isEnabled() ? 1 : 2;
				}
				break;

			case STEPUSAGE:
				if (m_stepUsageButton != null) {
					nStatus = m_stepUsageButton.isEnabled() ? 1 : 2;
				}
				break;

			case MODIFY:
				if (m_modifyButton != null) {
					nStatus = m_modifyButton.isEnabled() ? 1 : 2;
				}
				break;

			case ADD:
				if (m_addButton != null) {
					nStatus = m_addButton.isEnabled() ? 1 : 2;
				}
				break;

			case MAPUSAGE:
				if (m_submapUsageButton != null) {
					nStatus = m_submapUsageButton.isEnabled() ? 1 : 2;
				}
				break;

			case GOTO:
				if (m_gotoButton != null) {
					nStatus = m_gotoButton.isEnabled() ? 1 : 2;
				}
				break;

			case EXPOSED_FIELDS:
				if (m_exposedFieldsButton != null) {
					nStatus = m_exposedFieldsButton.isEnabled() ? 1 : 2;
				}
				break;

			case CHECK_WFNAME:
				if (m_checkWorkflowNameButton != null) {
					nStatus = m_checkWorkflowNameButton.isEnabled() ? 1 : 2;
				}
				break;

			case MILESTONEUSAGE:
				if (m_milestoneUsageButton != null) {
					nStatus = m_milestoneUsageButton.isEnabled() ? 1 : 2;
				}
				break;

			case IMPORT:
				if (m_importButton != null) {
					nStatus = m_importButton.isEnabled() ? 1 : 2;
				}
				break;

			case ADVANCED:
				if (m_advancedButton != null) {
					nStatus = m_advancedButton.isEnabled() ? 1 : 2;
				}
				break;

			case RULEUSAGE:
				if (m_ruleUsageButton != null) {
					nStatus = m_ruleUsageButton.isEnabled() ? 1 : 2;
				}
				break;

			case VALIDATE:
				if (m_validateButton != null) {
					nStatus = m_validateButton.isEnabled() ? 1 : 2;
				}
				break;

			case REFRESH:
				if (m_refreshButton != null) {
					nStatus = m_refreshButton.isEnabled() ? 1 : 2;
				}
				break;

			case PUBLISH:
				if (m_publishButton != null) {
					nStatus = m_publishButton.isEnabled() ? 1 : 2;
				}
				break;

			case SELECT:
				if (m_selectButton != null) {
					nStatus = m_selectButton.isEnabled() ? 1 : 2;
				}
				break;
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}

		return (nStatus);
	}

	/**
	 * Sets the tooltip for the specified control.
	 * 
	 * @param buttonFlag
	 *            the button flag
	 * @param tooltip
	 *            the tooltip to use
	 */
	public void setTooltip(int buttonFlag, String tooltip) {
		JButton button = null;

		// Only six controls accept a tooltip here; any other id, or a combined mask, leaves button
		// null and the call does nothing.
		switch (buttonFlag) {
		case UP:
			button = m_upButton;
			break;
		case DOWN:
			button = m_downButton;
			break;
		case DELETE:
			button = m_deleteButton;
			break;
		case EXPOSED_FIELDS:
			button = m_exposedFieldsButton;
			break;
		case PUBLISH:
			button = m_publishButton;
			break;
		case SELECT:
			button = m_selectButton;
			break;
		}

		// This check also skips buttons that the flags did not create.
		if (button != null) {
			button.setToolTipText(tooltip);
		}
	}

	/**
	 * Delegates to removeReferences, so it has exactly the same teardown effect.
	 */
	public void releaseReferences() {
		removeReferences();
	}

	/**
	 * A second name for the same teardown; it behaves identically to releaseReferences.
	 */
	public void releaseResources() {
		removeReferences();
	}

	/**
	 * Breaks the links between this border, its panels, its buttons and its listeners; the two
	 * panels are emptied but stay added to this component.
	 */
	public void removeReferences() {
		m_title = null;

		if (m_toolbarPanel != null) {
			m_toolbarPanel.removeAll();
			m_toolbarPanel.setLayout(null);
			m_toolbarPanel = null;
		}

		// The client panel may be the one passed to the constructor, so the caller's own panel
		// loses all its children and its layout manager here.
		if (m_clientPanel != null) {
			m_clientPanel.removeAll();
			m_clientPanel.setLayout(null);
			m_clientPanel = null;
		}

		m_titleString = null;
		m_toolbarGridCons = null;

		// After this, notifyToolbarBorderActionPerformed sends nothing, while
		// addToolbarBorderActionNotifier and removeToolbarBorderActionNotifier would throw
		// NullPointerException.
		if (m_listeners != null) {
			m_listeners.removeAllElements();
			m_listeners = null;
		}

		// remove action listeners bound to toolbar buttons
		if (m_copyButton != null) {
			m_copyButton.removeActionListener(this);
			m_copyButton = null;
		}

		if (m_initAttButton != null) {
			m_initAttButton.removeActionListener(this);
			m_initAttButton = null;
		}

		if (m_upButton != null) {
			m_upButton.removeActionListener(this);
			m_upButton = null;
		}

		if (m_downButton != null) {
			m_downButton.removeActionListener(this);
			m_downButton = null;
		}

		if (m_deleteButton != null) {
			m_deleteButton.removeActionListener(this);
			m_deleteButton = null;
		}

		if (m_stepUsageButton != null) {
			m_stepUsageButton.removeActionListener(this);
			m_stepUsageButton = null;
		}

		if (m_modifyButton != null) {
			m_modifyButton.removeActionListener(this);
			m_modifyButton = null;
		}

		if (m_addButton != null) {
			m_addButton.removeActionListener(this);
			m_addButton = null;
		}

		if (m_submapUsageButton != null) {
			m_submapUsageButton.removeActionListener(this);
			m_submapUsageButton = null;
		}

		if (m_gotoButton != null) {
			m_gotoButton.removeActionListener(this);
			m_gotoButton = null;
		}

		if (m_listMapsButton != null) {
			m_listMapsButton.removeActionListener(this);
			m_listMapsButton = null;
		}

		if (m_exposedFieldsButton != null) {
			m_exposedFieldsButton.removeActionListener(this);
			m_exposedFieldsButton = null;
		}

		if (m_checkWorkflowNameButton != null) {
			m_checkWorkflowNameButton.removeActionListener(this);
			m_checkWorkflowNameButton = null;
		}

		if (m_milestoneUsageButton != null) {
			m_milestoneUsageButton.removeActionListener(this);
			m_milestoneUsageButton = null;
		}

		if (m_importButton != null) {
			m_importButton.removeActionListener(this);
			m_importButton = null;
		}

		if (m_advancedButton != null) {
			m_advancedButton.removeActionListener(this);
			m_advancedButton = null;
		}

		if (m_relationshipButton != null) {
			m_relationshipButton.removeActionListener(this);
			m_relationshipButton = null;
		}

		if (m_ruleUsageButton != null) {
			m_ruleUsageButton.removeActionListener(this);
			m_ruleUsageButton = null;
		}

		if (m_validateButton != null) {
			m_validateButton.removeActionListener(this);
			m_validateButton = null;
		}

		if (m_refreshButton != null) {
			m_refreshButton.removeActionListener(this);
			m_refreshButton = null;
		}

		if (m_publishButton != null) {
			m_publishButton.removeActionListener(this);
			m_publishButton = null;
		}

		if (m_selectButton != null) {
			m_selectButton.removeActionListener(this);
			m_selectButton = null;
		}
	}

	/**
	 * Adds a toolbar border action listener.
	 * 
	 * @param l
	 *            an action listener - the listener to add
	 */
	public void addToolbarBorderActionNotifier(IVWToolbarBorderActionListener l) {
		// Duplicates are not checked, so adding the same listener twice makes it receive each
		// event twice.
		m_listeners.addElement(l);
	}

	/**
	 * Removes a toolbar border action listener.
	 * 
	 * @param l
	 *            an action listener - the listener to remove
	 */
	public void removeToolbarBorderActionNotifier(IVWToolbarBorderActionListener l) {
		// Vector.removeElement removes only the first equal entry, so a listener added twice must
		// be removed twice; removing an absent listener does nothing.
		m_listeners.removeElement(l);
	}

	/**
	 * Notifies the cotroller when a button is pressed.
	 * <p>
	 * Valid ids are: <code>COPY, INTIATT, UP, DOWN,</code>
	 * <code>DELETE.</code>
	 * 
	 * @param id
	 *            an int specifying the control id
	 */
	public void notifyToolbarBorderActionPerformed(Object source, int id) {
		VWToolbarBorderActionEvent event = null;

		try {
			// The list is null only after removeReferences or a failed init, and then no event is
			// sent.
			if (m_listeners != null) {
				// One event object is shared by all listeners in this dispatch.
				event = new VWToolbarBorderActionEvent(source, id);

				// The try surrounds the whole loop, so if one listener throws, the listeners after
				// it do not receive this event.
				for (int i = 0; i < m_listeners.size(); i++) {
					((IVWToolbarBorderActionListener) m_listeners.elementAt(i)).toolbarBorderActionPerformed(event);
				}
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Handle client event.
	 * 
	 * @param event
	 *            a client action event
	 */
	public void clientActionPerformed(VWToolbarBorderClientActionEvent event) {
		try {
			// Events from any other source are ignored, so a client panel must build its event
			// with itself as the source.
			if (event.getSource() == m_clientPanel) {
				// IDs other than 1, 2, 4 and 8 fall through every branch and are ignored. For
				// example, id 2 with control IDs UP | DOWN (0x4 | 0x8 = 0xC) disables both arrow
				// buttons.
				int id = event.getID();

				// 1 = enable, 2 = disable, 4 = select, 8 = deselect
				if (id == 1) {
					onToolbarButtonEnable(event.getControlIDs(), true);
				} else if (id == 2) {
					onToolbarButtonEnable(event.getControlIDs(), false);
				} else if (id == 4) {
					onToolbarButtonSelect(event.getControlIDs(), true);
				} else if (id == 8) {
					onToolbarButtonSelect(event.getControlIDs(), false);
				}
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Handler for various toolbar button click events.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			// Identity checks against each button field map the clicked button to its flag
			// constant; the event sent to listeners carries this border as its source, not the
			// button.
			Object source = event.getSource();

			// Fields of buttons that were not created are null, never equal a real event source,
			// and so their branches are skipped.
			if (source == m_copyButton) {
				notifyToolbarBorderActionPerformed(this, COPY);
			} else if (source == m_initAttButton) {
				notifyToolbarBorderActionPerformed(this, INITATT);
			} else if (source == m_upButton) {
				notifyToolbarBorderActionPerformed(this, UP);
			} else if (source == m_downButton) {
				notifyToolbarBorderActionPerformed(this, DOWN);
			} else if (source == m_deleteButton) {
				notifyToolbarBorderActionPerformed(this, DELETE);
			} else if (source == m_stepUsageButton) {
				notifyToolbarBorderActionPerformed(this, STEPUSAGE);
			} else if (source == m_modifyButton) {
				notifyToolbarBorderActionPerformed(this, MODIFY);
			} else if (source == m_addButton) {
				notifyToolbarBorderActionPerformed(this, ADD);
			} else if (source == m_submapUsageButton) {
				notifyToolbarBorderActionPerformed(this, MAPUSAGE);
			} else if (source == m_gotoButton) {
				notifyToolbarBorderActionPerformed(this, GOTO);
			} else if (source == m_exposedFieldsButton) {
				notifyToolbarBorderActionPerformed(this, EXPOSED_FIELDS);
			} else if (source == m_checkWorkflowNameButton) {
				notifyToolbarBorderActionPerformed(this, CHECK_WFNAME);
			} else if (source == m_milestoneUsageButton) {
				notifyToolbarBorderActionPerformed(this, MILESTONEUSAGE);
			} else if (source == m_importButton) {
				notifyToolbarBorderActionPerformed(this, IMPORT);
			} else if (source == m_advancedButton) {
				notifyToolbarBorderActionPerformed(this, ADVANCED);
			} else if (source == m_ruleUsageButton) {
				notifyToolbarBorderActionPerformed(this, RULEUSAGE);
			} else if (source == m_validateButton) {
				notifyToolbarBorderActionPerformed(this, VALIDATE);
			} else if (source == m_refreshButton) {
				notifyToolbarBorderActionPerformed(this, REFRESH);
			} else if (source == m_publishButton) {
				notifyToolbarBorderActionPerformed(this, PUBLISH);
			} else if (source == m_selectButton) {
				notifyToolbarBorderActionPerformed(this, SELECT);
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Create the toolbar panel.
	 */
	private void createToolbar() {
		try {
			m_toolbarPanel = new JPanel();
			// A single GridBagLayout row lets the title take the spare width while the buttons
			// keep their preferred size.
			m_toolbarPanel.setLayout(new GridBagLayout());
			// Mid-gray background behind the white title text set in createBorderTitle.
			m_toolbarPanel.setBackground(new Color(153, 153, 153));

			// Must exist before the two calls below, because both write into it.
			m_toolbarGridCons = new GridBagConstraints();

			// Order matters: createBorderTitle sets gridx to 0, and createToolbarControls
			// increments gridx from there for each button it adds.
			createBorderTitle();
			createToolbarControls();

			add(m_toolbarPanel, BorderLayout.NORTH);
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Create the toolbar controls based on whichever flags were set.
	 */
	private void createToolbarControls() {
		// Each icon file name is a base name plus this suffix; for example, "copy" becomes
		// copy.gif.
		final String ICON_SUFFIX = ".gif";

		try {
			// set toolbar bar gridbagconstraints values
			m_toolbarGridCons.gridy = 0;
			// Buttons get no extra width and stay at preferred size in the top right of their
			// cells, unlike the title, which was given weightx 1 and fill BOTH. gridx is left as
			// createBorderTitle set it.
			m_toolbarGridCons.weightx = 0;
			m_toolbarGridCons.weighty = 0;
			m_toolbarGridCons.gridheight = 1;
			m_toolbarGridCons.gridwidth = 1;
			m_toolbarGridCons.insets = new Insets(0, 0, 0, 0);
			m_toolbarGridCons.anchor = GridBagConstraints.NORTHEAST;
			m_toolbarGridCons.fill = GridBagConstraints.NONE;

			// check workflow button
			if ((m_flags & CHECK_WFNAME) != 0) {
				// Every call except the initiating attachment one passes false and casts to
				// JButton. If the returned type did not match, the ClassCastException would be
				// caught at the end of this method and none of the later blocks would run.
				m_checkWorkflowNameButton = (JButton) VWImageLoader.createToolBarButton("checkname" + ICON_SUFFIX,
						VWResource.s_checkWorkflowName, false);

				if (m_checkWorkflowNameButton != null) {
					m_checkWorkflowNameButton.addActionListener(this);
					m_checkWorkflowNameButton.setName("m_checkWorkflowNameButton_VWToolbarBorder");
					// gridx advances only when a button was actually created, so no empty columns
					// are left between buttons.
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_checkWorkflowNameButton != null)) {
						m_toolbarPanel.add(m_checkWorkflowNameButton, m_toolbarGridCons);
					}
				}
			}

			// exposed fields button
			if ((m_flags & EXPOSED_FIELDS) != 0) {
				m_exposedFieldsButton = (JButton) VWImageLoader.createToolBarButton("exposedfields" + ICON_SUFFIX,
						VWResource.s_exposedDataFields, false);

				if (m_exposedFieldsButton != null) {
					m_exposedFieldsButton.addActionListener(this);
					m_exposedFieldsButton.setName("m_exposedFieldsButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_exposedFieldsButton != null)) {
						m_toolbarPanel.add(m_exposedFieldsButton, m_toolbarGridCons);
					}
				}
			}

			// add button
			if ((m_flags & ADD) != 0) {
				m_addButton = (JButton) VWImageLoader.createToolBarButton("new" + ICON_SUFFIX, VWResource.s_add, false);

				if (m_addButton != null) {
					m_addButton.addActionListener(this);
					m_addButton.setName("m_addButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_addButton != null)) {
						m_toolbarPanel.add(m_addButton, m_toolbarGridCons);
					}
				}
			}

			// modify button
			if ((m_flags & MODIFY) != 0) {
				m_modifyButton = (JButton) VWImageLoader.createToolBarButton("update" + ICON_SUFFIX, VWResource.s_modify, false);

				if (m_modifyButton != null) {
					m_modifyButton.addActionListener(this);
					m_modifyButton.setName("m_modifyButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_modifyButton != null)) {
						m_toolbarPanel.add(m_modifyButton, m_toolbarGridCons);
					}
				}
			}

			// copy button
			if ((m_flags & COPY) != 0) {
				m_copyButton = (JButton) VWImageLoader.createToolBarButton("copy" + ICON_SUFFIX, VWResource.s_copy, false);

				if (m_copyButton != null) {
					m_copyButton.addActionListener(this);
					m_copyButton.setName("m_copyButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_copyButton != null)) {
						m_toolbarPanel.add(m_copyButton, m_toolbarGridCons);
					}
				}
			}

			// init attachment button
			if ((m_flags & INITATT) != 0) {
				// The only call that passes true, and its result is cast to JToggleButton instead
				// of JButton.
				m_initAttButton = (JToggleButton) VWImageLoader.createToolBarButton("initiatingatt" + ICON_SUFFIX, VWResource.s_initAttachment, true);

				if (m_initAttButton != null) {
					// Starts deselected; later changes come from user clicks or from select and
					// deselect events handled in onToolbarButtonSelect.
					m_initAttButton.setSelected(false);
					m_initAttButton.addActionListener(this);
					m_initAttButton.setName("m_initAttButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_initAttButton != null)) {
						m_toolbarPanel.add(m_initAttButton, m_toolbarGridCons);
					}
				}
			}

			// up button
			if ((m_flags & UP) != 0) {
				m_upButton = (JButton) VWImageLoader.createToolBarButton("up" + ICON_SUFFIX, VWResource.s_up, false);

				if (m_upButton != null) {
					m_upButton.addActionListener(this);
					m_upButton.setName("m_upButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_upButton != null)) {
						m_toolbarPanel.add(m_upButton, m_toolbarGridCons);
					}
				}
			}

			// down button
			if ((m_flags & DOWN) != 0) {
				m_downButton = (JButton) VWImageLoader.createToolBarButton("down" + ICON_SUFFIX, VWResource.s_down, false);

				if (m_downButton != null) {
					m_downButton.addActionListener(this);
					m_downButton.setName("m_downButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_downButton != null)) {
						m_toolbarPanel.add(m_downButton, m_toolbarGridCons);
					}
				}
			}

			// view step usage button
			if ((m_flags & STEPUSAGE) != 0) {
				m_stepUsageButton = (JButton) VWImageLoader.createToolBarButton("stepusage" + ICON_SUFFIX, VWResource.s_fieldUsage, false);

				if (m_stepUsageButton != null) {
					m_stepUsageButton.addActionListener(this);
					m_stepUsageButton.setName("m_stepUsageButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_stepUsageButton != null)) {
						m_toolbarPanel.add(m_stepUsageButton, m_toolbarGridCons);
					}
				}
			}

			// view rule usage button
			if ((m_flags & RULEUSAGE) != 0) {
				// Loads the same icon file as the step usage button; only the resource text
				// differs.
				m_ruleUsageButton = (JButton) VWImageLoader.createToolBarButton("stepusage" + ICON_SUFFIX, VWResource.s_ruleUsage, false);

				if (m_ruleUsageButton != null) {
					m_ruleUsageButton.addActionListener(this);
					m_ruleUsageButton.setName("m_ruleUsageButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_ruleUsageButton != null)) {
						m_toolbarPanel.add(m_ruleUsageButton, m_toolbarGridCons);
					}
				}
			}

			// submap usage button
			if ((m_flags & MAPUSAGE) != 0) {
				m_submapUsageButton = (JButton) VWImageLoader.createToolBarButton("mapusage" + ICON_SUFFIX, VWResource.s_submapUsage, false);

				if (m_submapUsageButton != null) {
					m_submapUsageButton.addActionListener(this);
					m_submapUsageButton.setName("m_submapUsageButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_submapUsageButton, m_toolbarGridCons);
					}
				}
			}

			// view milestone usage button
			if ((m_flags & MILESTONEUSAGE) != 0) {
				m_milestoneUsageButton = (JButton) VWImageLoader.createToolBarButton("milestoneusage" + ICON_SUFFIX, VWResource.s_milestoneUsage, false);

				if (m_milestoneUsageButton != null) {
					m_milestoneUsageButton.addActionListener(this);
					m_milestoneUsageButton.setName("m_milestoneUsageButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_milestoneUsageButton != null)) {
						m_toolbarPanel.add(m_milestoneUsageButton, m_toolbarGridCons);
					}
				}
			}

			// import button
			if ((m_flags & IMPORT) != 0) {
				m_importButton = (JButton) VWImageLoader.createToolBarButton("import" + ICON_SUFFIX, VWResource.s_import, false);

				if (m_importButton != null) {
					m_importButton.addActionListener(this);
					m_importButton.setName("m_importButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_importButton, m_toolbarGridCons);
					}
				}
			}

			// refresh button
			if ((m_flags & REFRESH) != 0) {
				m_refreshButton = (JButton) VWImageLoader.createToolBarButton("refresh" + ICON_SUFFIX, VWResource.s_refresh, false);

				if (m_refreshButton != null) {
					m_refreshButton.addActionListener(this);
					m_refreshButton.setName("m_refreshButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_refreshButton, m_toolbarGridCons);
					}
				}
			}

			// publish button
			if ((m_flags & PUBLISH) != 0) {
				m_publishButton = (JButton) VWImageLoader.createToolBarButton("publish" + ICON_SUFFIX, VWResource.s_publish, false);

				if (m_publishButton != null) {
					m_publishButton.addActionListener(this);
					m_publishButton.setName("m_publishButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_publishButton, m_toolbarGridCons);
					}
				}
			}

			// select button
			if ((m_flags & SELECT) != 0) {
				m_selectButton = (JButton) VWImageLoader.createToolBarButton("select" + ICON_SUFFIX, VWResource.s_select, false);

				if (m_selectButton != null) {
					m_selectButton.addActionListener(this);
					m_selectButton.setName("m_selectButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_selectButton, m_toolbarGridCons);
					}
				}
			}

			// delete button
			if ((m_flags & DELETE) != 0) {
				// Delete sits after select in the row, even though its flag value is lower than
				// most of the flags placed before it.
				m_deleteButton = (JButton) VWImageLoader.createToolBarButton("delete" + ICON_SUFFIX, VWResource.s_delete, false);

				if (m_deleteButton != null) {
					m_deleteButton.addActionListener(this);
					m_deleteButton.setName("m_deleteButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_deleteButton != null)) {
						m_toolbarPanel.add(m_deleteButton, m_toolbarGridCons);
					}
				}
			}

			// goto button
			if ((m_flags & GOTO) != 0) {
				m_gotoButton = (JButton) VWImageLoader.createToolBarButton("goto" + ICON_SUFFIX, VWResource.s_gotoSubmapStr, false);

				if (m_gotoButton != null) {
					m_gotoButton.addActionListener(this);
					m_gotoButton.setName("m_gotoButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_gotoButton, m_toolbarGridCons);
					}
				}
			}

			// validate button
			if ((m_flags & VALIDATE) != 0) {
				m_validateButton = (JButton) VWImageLoader.createToolBarButton("validate" + ICON_SUFFIX, VWResource.s_validate, false);

				if (m_validateButton != null) {
					m_validateButton.addActionListener(this);
					m_validateButton.setName("m_validateButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if ((m_toolbarPanel != null) && (m_validateButton != null)) {
						m_toolbarPanel.add(m_validateButton, m_toolbarGridCons);
					}
				}
			}

			// advanced button
			if ((m_flags & ADVANCED) != 0) {
				// This is the last block, so when present, advanced is the rightmost button.
				m_advancedButton = (JButton) VWImageLoader.createToolBarButton("advanced" + ICON_SUFFIX, VWResource.s_advanced, false);

				if (m_advancedButton != null) {
					m_advancedButton.addActionListener(this);
					m_advancedButton.setName("m_advancedButton_VWToolbarBorder");
					m_toolbarGridCons.gridx += 1;
					if (m_toolbarPanel != null) {
						m_toolbarPanel.add(m_advancedButton, m_toolbarGridCons);
					}
				}
			}
		} catch (Exception e) {
			// An exception from any block ends the method, so buttons from later blocks are never
			// created and their fields stay null.
			VWDebug.logException(e);
		}
	}

	/**
	 * Create the border title label.
	 */
	private void createBorderTitle() {
		try {
			// The label starts with the text given to the constructor, and its font is replaced
			// immediately after.
			m_title = new JLabel(m_titleString);
			m_title.setForeground(Color.white);
			Font font = m_title.getFont();
			// Fixes the normal title size at 12 points, the size setBigHeader restores when
			// leaving big header mode.
			m_title.setFont(new Font(font.getName(), Font.PLAIN, 12));

			// Column 0 with weightx 1 and fill BOTH makes the title absorb all spare width, which
			// pushes the buttons in later columns to the right edge.
			m_toolbarGridCons.gridx = 0;
			m_toolbarGridCons.gridy = 0;
			m_toolbarGridCons.weightx = 1;
			m_toolbarGridCons.weighty = 0;
			m_toolbarGridCons.gridheight = 1;
			m_toolbarGridCons.gridwidth = 1;
			// The title gets 2 pixels of padding on each side; the buttons later get none.
			m_toolbarGridCons.insets = new Insets(2, 2, 2, 2);
			m_toolbarGridCons.anchor = GridBagConstraints.NORTHWEST;
			m_toolbarGridCons.fill = GridBagConstraints.BOTH;

			if ((m_toolbarPanel != null) && (m_title != null)) {
				m_toolbarPanel.add(m_title, m_toolbarGridCons);
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Handle onToolbarButtonEnable when the client changes the enabled status
	 * of a button.
	 * 
	 * @param controlIDs
	 *            an int specifying the control ids
	 * @param bEnable
	 *            a boolean (whether the buttons should be enabled)
	 */
	private void onToolbarButtonEnable(int controlIDs, boolean bEnable) {
		boolean bAll = false;

		try {
			// The ALL bit acts as a wildcard over every button that exists; otherwise only buttons
			// whose bit is set change. For example, controlIDs COPY | DELETE (0x1 | 0x10 = 0x11)
			// touch only those two buttons, while ALL with bEnable false disables every created
			// button.
			bAll = (controlIDs & ALL) != 0;

			// The null check skips buttons the flags did not create, so naming one in controlIDs
			// has no effect.
			if (m_copyButton != null && (((controlIDs & COPY) != 0) || bAll)) {
				m_copyButton.setEnabled(bEnable);
			}
			if (m_initAttButton != null && (((controlIDs & INITATT) != 0) || bAll)) {
				m_initAttButton.setEnabled(bEnable);
			}
			if (m_upButton != null && (((controlIDs & UP) != 0) || bAll)) {
				m_upButton.setEnabled(bEnable);
			}
			if (m_downButton != null && (((controlIDs & DOWN) != 0) || bAll)) {
				m_downButton.setEnabled(bEnable);
			}
			if (m_deleteButton != null && (((controlIDs & DELETE) != 0) || bAll)) {
				m_deleteButton.setEnabled(bEnable);
			}
			if (m_stepUsageButton != null && (((controlIDs & STEPUSAGE) != 0) || bAll)) {
				m_stepUsageButton.setEnabled(bEnable);
			}
			if (m_modifyButton != null && (((controlIDs & MODIFY) != 0) || bAll)) {
				m_modifyButton.setEnabled(bEnable);
			}
			if (m_addButton != null && (((controlIDs & ADD) != 0) || bAll)) {
				m_addButton.setEnabled(bEnable);
			}
			if (m_submapUsageButton != null && (((controlIDs & MAPUSAGE) != 0) || bAll)) {
				m_submapUsageButton.setEnabled(bEnable);
			}
			if (m_gotoButton != null && (((controlIDs & GOTO) != 0) || bAll)) {
				m_gotoButton.setEnabled(bEnable);
			}
			if (m_exposedFieldsButton != null && (((controlIDs & EXPOSED_FIELDS) != 0) || bAll)) {
				m_exposedFieldsButton.setEnabled(bEnable);
			}
			if (m_checkWorkflowNameButton != null && (((controlIDs & CHECK_WFNAME) != 0) || bAll)) {
				m_checkWorkflowNameButton.setEnabled(bEnable);
			}
			if (m_milestoneUsageButton != null && (((controlIDs & MILESTONEUSAGE) != 0) || bAll)) {
				m_milestoneUsageButton.setEnabled(bEnable);
			}
			if (m_importButton != null && (((controlIDs & IMPORT) != 0) || bAll)) {
				m_importButton.setEnabled(bEnable);
			}
			if (m_advancedButton != null && (((controlIDs & ADVANCED) != 0) || bAll)) {
				m_advancedButton.setEnabled(bEnable);
			}
			if (m_ruleUsageButton != null && (((controlIDs & RULEUSAGE) != 0) || bAll)) {
				m_ruleUsageButton.setEnabled(bEnable);
			}
			if (m_validateButton != null && (((controlIDs & VALIDATE) != 0) || bAll)) {
				m_validateButton.setEnabled(bEnable);
			}
			if (m_refreshButton != null && (((controlIDs & REFRESH) != 0) || bAll)) {
				m_refreshButton.setEnabled(bEnable);
			}
			if (m_publishButton != null && (((controlIDs & PUBLISH) != 0) || bAll)) {
				m_publishButton.setEnabled(bEnable);
			}
			if (m_selectButton != null && (((controlIDs & SELECT) != 0) || bAll)) {
				m_selectButton.setEnabled(bEnable);
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}

	/**
	 * Handle onToolbarButtonSelect when client changes the selected status of a
	 * button.
	 * 
	 * @param controlIDs
	 *            an int specifying the control ids
	 * @param bSelect
	 *            a boolean (whether the buttons should be selected)
	 */
	private void onToolbarButtonSelect(int controlIDs, boolean bSelect) {
		try {
			// Only the initiating attachment toggle can be selected here; other bits, including
			// ALL, are ignored.
			if (m_initAttButton != null && ((controlIDs & INITATT) != 0)) {
				m_initAttButton.setSelected(bSelect);
			}
		} catch (Exception e) {
			VWDebug.logException(e);
		}
	}
}
