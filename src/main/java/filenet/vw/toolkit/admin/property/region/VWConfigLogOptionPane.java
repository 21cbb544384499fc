/*
 * Shows and edits a set of logging flags held as single bits of one int from a
 * VWSystemConfiguration, each bit tied to one check box. The constructor reads the flags once into
 * m_nLogState, builds three titled panels of check boxes, then ticks each box whose bit is set.
 * update() compares the boxes with that cached value to set m_bDirty, then writes every box back
 * to the configuration. The check box fields exist only after the create*Panel methods run, so
 * those must come before initializeControls, checkIsDirty and update. releaseResources clears
 * those fields, so update must not be called after it.
 */
package filenet.vw.toolkit.admin.property.region;

import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.uicontrols.border.VWTitledBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VWConfigLogOptionPane extends JPanel
{

	/**
	 * Insets shared by every check box; the 40-pixel right margin keeps the two columns in the
	 * work item and user panels apart.
	 */
	private static final int TOP_MARGIN = 1;
	private static final int BOTTOM_MARGIN = 1;
	private static final int LEFT_MARGIN = 4;
	private static final int RIGHT_MARGIN = 40;
	 

	// ***************************************************************************
	// * Protected Members
	// ***************************************************************************
	protected JCheckBox m_systemMessageCheckBox = null;
	protected JCheckBox m_woEmptyStepCheckBox = null;
	protected JCheckBox m_woRulesCheckBox = null;
	protected JCheckBox m_woMilestonesCheckBox = null;
	protected JCheckBox m_woTraceInstructionCheckBox = null;
	protected JCheckBox m_woCreationCheckBox = null;
	protected JCheckBox m_woTerminationCheckBox = null;
	protected JCheckBox m_woExceptionCheckBox = null;
	protected JCheckBox m_woAdminMessageCheckBox = null;
	protected JCheckBox m_woBeginOperationCheckBox = null;
	protected JCheckBox m_woEndOperationCheckBox = null;
	protected JCheckBox m_userMsg1CheckBox = null;
	protected JCheckBox m_userMsg2CheckBox = null;

	/**
	 * Set in the constructor and cleared by releaseResources; update reads and writes flags
	 * through it.
	 */
	protected VWSystemConfiguration m_sysConfig = null;
	/**
	 * Stays -1 if the configuration could not be read; with all 32 bits set, every isFlagSelected
	 * test then returns true.
	 */
	protected int m_nLogState = -1; // cached logging state read at construction

	/**
	 * Set to true by checkIsDirty when any box differs from m_nLogState; nothing in this class
	 * resets it to false.
	 */
	protected boolean m_bDirty = false;

	// ***************************************************************************
	// * Constructors...
	// ***************************************************************************

	/**
	 * Constructor
	 * 
	 * @param  sysConfig    the system configuration data bucket
	 */
	public VWConfigLogOptionPane(VWSystemConfiguration sysConfig)
	{
		// Any failure, such as a null sysConfig, is logged and leaves the pane partly built rather
		// than propagating to the caller.
		try
		{
			// save subsystem context info
			m_sysConfig = sysConfig;

			// save the current log state
			m_nLogState = m_sysConfig.getLoggingState();

			// use grid bag layout manager
			setLayout(new GridBagLayout());
			// One constraints object is reused for all rows; only gridy changes, so the three
			// panels stack in one full-width column.
			GridBagConstraints gbCons = new GridBagConstraints();
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.fill = GridBagConstraints.HORIZONTAL;
			gbCons.weightx = 1;
			gbCons.weighty = 0;
			gbCons.anchor = GridBagConstraints.NORTHWEST;
			gbCons.gridwidth = 1;
			gbCons.gridheight = 1;
			gbCons.insets = new Insets(5,5,5,5);
			
			// add system messages panel
			add(createSystemMsgPanel(), gbCons);
			
			
			// add panel with top check boxes
			gbCons.gridy++;
			// The panels are added top to bottom in the order the create methods are called here.
			add(createTopPanel(), gbCons);

			// add panel with user check boxes
			gbCons.gridy++;
			add(createUserMsgPanel(), gbCons);

			// add a panel that sucks up any free space under the options
			gbCons.gridy++;
			// The blank label is the only row with weighty 1, so it takes all spare height and
			// keeps the option panels pinned to the top.
			gbCons.fill = GridBagConstraints.BOTH;
			gbCons.weightx = 1;
			gbCons.weighty = 1;
			add(new JLabel(" "), gbCons);

			// initialize plug in control settings with current value
			initializeControls();
		}
		catch (Exception ex)
		{
			// An exception here can leave check box fields null; later calls on them throw and are
			// caught and logged inside those methods.
			VWDebug.logException(ex);
		}
	}

	// ***************************************************************************
	// * Public Methods...
	// ***************************************************************************

	/**
	 * Update the configuration value.
	 */
	public void update()
	{
		// Each box is written through setLoggingState with its own single-bit mask. For example,
		// 16 is bit 4 and 65536 is bit 16. The write happens whether or not checkIsDirty found a
		// change. checkIsDirty compares against m_nLogState, which is never refreshed after
		// construction, so a second call still compares against the original value.
		try
		{
			// check content of diaog for modifications
			checkIsDirty();
	
			// update data bucket with new values
			m_sysConfig.setLoggingState(16, m_woEmptyStepCheckBox.isSelected());
			m_sysConfig.setLoggingState(32, m_woRulesCheckBox.isSelected());
			m_sysConfig.setLoggingState(64, m_woMilestonesCheckBox.isSelected());
			m_sysConfig.setLoggingState(128, m_woTraceInstructionCheckBox.isSelected());
			m_sysConfig.setLoggingState(256, m_woCreationCheckBox.isSelected());
			m_sysConfig.setLoggingState(512, m_woTerminationCheckBox.isSelected());
			m_sysConfig.setLoggingState(1024, m_woExceptionCheckBox.isSelected());
			m_sysConfig.setLoggingState(4096, m_woAdminMessageCheckBox.isSelected());
			m_sysConfig.setLoggingState(65536, m_systemMessageCheckBox.isSelected());
			m_sysConfig.setLoggingState(1048576, m_woBeginOperationCheckBox.isSelected());
			m_sysConfig.setLoggingState(4194304, m_woEndOperationCheckBox.isSelected());
			m_sysConfig.setLoggingState(1073741824, m_userMsg1CheckBox.isSelected());
			// Integer.MIN_VALUE is the int with only bit 31 set, the top bit of the mask range;
			// 1073741824 above is bit 30.
			m_sysConfig.setLoggingState(Integer.MIN_VALUE, m_userMsg2CheckBox.isSelected());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Release resources
	 */
	public void releaseResources()
	{
		// Each box is emptied and dropped, then the configuration reference and all child panels.
		// Any later update or initializeControls hits null fields and only logs the exception.
		if(m_systemMessageCheckBox != null)
		{
			m_systemMessageCheckBox.removeAll();
			m_systemMessageCheckBox = null;
		}
		if (m_woEmptyStepCheckBox != null)
		{
			m_woEmptyStepCheckBox.removeAll();
			m_woEmptyStepCheckBox = null;
		}
		if (m_woRulesCheckBox != null)
		{
			m_woRulesCheckBox.removeAll();
			m_woRulesCheckBox = null;
		}
		if (m_woMilestonesCheckBox != null)
		{
			m_woMilestonesCheckBox.removeAll();
			m_woMilestonesCheckBox = null;
		}
		if (m_woTraceInstructionCheckBox != null)
		{
			m_woTraceInstructionCheckBox.removeAll();
			m_woTraceInstructionCheckBox = null;
		}
		if (m_woCreationCheckBox != null)
		{
			m_woCreationCheckBox.removeAll();
			m_woCreationCheckBox = null;
		}
		if (m_woTerminationCheckBox != null)
		{
			m_woTerminationCheckBox.removeAll();
			m_woTerminationCheckBox = null;
		}
		if (m_woExceptionCheckBox != null)
		{
			m_woExceptionCheckBox.removeAll();
			m_woExceptionCheckBox = null;
		}
		if (m_woAdminMessageCheckBox != null)
		{
			m_woAdminMessageCheckBox.removeAll();
			m_woAdminMessageCheckBox = null;
		}
		if (m_woBeginOperationCheckBox != null)
		{
			m_woBeginOperationCheckBox.removeAll();
			m_woBeginOperationCheckBox = null;
		}
		if (m_woEndOperationCheckBox != null)
		{
			m_woEndOperationCheckBox.removeAll();
			m_woEndOperationCheckBox = null;
		}
		if (m_userMsg1CheckBox != null)
		{
			m_userMsg1CheckBox.removeAll();
			m_userMsg1CheckBox = null;
		}
		if (m_userMsg2CheckBox != null)
		{
			m_userMsg2CheckBox.removeAll();
			m_userMsg2CheckBox = null;
		}

		// remove references to local data types
		m_sysConfig = null;
		// Removes the three titled panels and the filler label from this pane.
		removeAll();
	}

	// ***************************************************************************
	// * Protected Methods...
	// ***************************************************************************

	/**
	 * Create the panel with the system message check box.
	 */
	protected JPanel createSystemMsgPanel()
	{
		try
		{
			// create a containter panel
			JPanel childPanel = new JPanel();
			childPanel.setBorder(new VWTitledBorder(VWResource.SystemMessagesTitle));
			childPanel.setLayout(new GridBagLayout());

			// add check boxes to panel
			GridBagConstraints gbCons = new GridBagConstraints();
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.fill = GridBagConstraints.HORIZONTAL;
			gbCons.weightx = 0.5;
			gbCons.weighty = 0;
			gbCons.anchor = GridBagConstraints.NORTHWEST;
			gbCons.gridwidth = 1;
			gbCons.gridheight = 1;
			// weightx 0.5 lets the two columns, where a panel has them, share extra width equally.
			gbCons.insets = new Insets(TOP_MARGIN, LEFT_MARGIN, BOTTOM_MARGIN, RIGHT_MARGIN);

			// add check box to panel
			m_systemMessageCheckBox = new JCheckBox(VWResource.SystemMessageLabel);
			childPanel.add(m_systemMessageCheckBox, gbCons);

			// Returns null instead of a panel if construction failed; the failure has already been
			// logged.
			return childPanel;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return (null);
		}
	}
	
	/**
	 * Create the panel with the top check boxes.
	 */
	protected JPanel createTopPanel()
	{
		try
		{
			// create a containter panel
			JPanel childPanel = new JPanel();
			// The ten work item boxes sit in a grid of two columns and five rows, filled down the
			// left column first.
			childPanel.setBorder(new VWTitledBorder(VWResource.WorkItemMessagesTitle));
			childPanel.setLayout(new GridBagLayout());

			// add check boxes to panel
			GridBagConstraints gbCons = new GridBagConstraints();
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.fill = GridBagConstraints.HORIZONTAL;
			gbCons.weightx = 0.5;
			gbCons.weighty = 0;
			gbCons.anchor = GridBagConstraints.NORTHWEST;
			gbCons.gridwidth = 1;
			gbCons.gridheight = 1;
			gbCons.insets = new Insets(TOP_MARGIN, LEFT_MARGIN, BOTTOM_MARGIN, RIGHT_MARGIN);

			// add check box to panel
			m_woEmptyStepCheckBox = new JCheckBox(VWResource.EmptyStepCompletion);
			childPanel.add(m_woEmptyStepCheckBox, gbCons);

			gbCons.gridy++;
			m_woRulesCheckBox = new JCheckBox(VWResource.Rules);
			childPanel.add(m_woRulesCheckBox, gbCons);

			gbCons.gridy++;
			m_woMilestonesCheckBox = new JCheckBox(VWResource.Milestones);
			childPanel.add(m_woMilestonesCheckBox, gbCons);

			gbCons.gridy++;
			m_woTraceInstructionCheckBox = new JCheckBox(VWResource.TraceInstruction);
			childPanel.add(m_woTraceInstructionCheckBox, gbCons);

			gbCons.gridy++;
			m_woCreationCheckBox = new JCheckBox(VWResource.Creation);
			childPanel.add(m_woCreationCheckBox, gbCons);

			// The layout moves to the right column and restarts at row 0, so termination lines up
			// with empty step completion.
			gbCons.gridx = 1;
			gbCons.gridy = 0;
			// REMAINDER makes each right-column box the last cell of its row.
			gbCons.gridwidth = GridBagConstraints.REMAINDER;
			m_woTerminationCheckBox = new JCheckBox(VWResource.Termination);
			childPanel.add(m_woTerminationCheckBox, gbCons);

			gbCons.gridy++;
			m_woExceptionCheckBox = new JCheckBox(VWResource.ExceptionLabel);
			childPanel.add(m_woExceptionCheckBox, gbCons);

			gbCons.gridy++;
			m_woAdminMessageCheckBox = new JCheckBox(VWResource.AdminMessage);
			childPanel.add(m_woAdminMessageCheckBox, gbCons);

			gbCons.gridy++;
			m_woBeginOperationCheckBox = new JCheckBox(VWResource.BeginOperation);
			childPanel.add(m_woBeginOperationCheckBox, gbCons);

			gbCons.gridy++;
			m_woEndOperationCheckBox = new JCheckBox(VWResource.EndOperation);
			childPanel.add(m_woEndOperationCheckBox, gbCons);

			return childPanel;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return (null);
		}
	}
	
	/**
	 * Create the panel with the user defined message check boxes.
	 */
	protected JPanel createUserMsgPanel()
	{
		try
		{
			// create a containter panel
			JPanel childPanel = new JPanel();
			childPanel.setBorder(new VWTitledBorder(VWResource.UserDefinedMessagesTitle));
			childPanel.setLayout(new GridBagLayout());

			// add check boxes to panel
			GridBagConstraints gbCons = new GridBagConstraints();
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.fill = GridBagConstraints.HORIZONTAL;
			gbCons.weightx = 0.5;
			gbCons.weighty = 0;
			gbCons.anchor = GridBagConstraints.NORTHWEST;
			gbCons.gridwidth = 1;
			gbCons.gridheight = 1;
			gbCons.insets = new Insets(TOP_MARGIN, LEFT_MARGIN, BOTTOM_MARGIN, RIGHT_MARGIN);

			// add check box to panel
			m_userMsg1CheckBox = new JCheckBox(VWResource.UserDefinedMessages1);
			childPanel.add(m_userMsg1CheckBox, gbCons);

			// The second user box sits to the right of the first in row 0, using the same
			// two-column split as the work item panel.
			gbCons.gridx = 1;
			gbCons.gridy = 0;
			gbCons.gridwidth = GridBagConstraints.REMAINDER;
			m_userMsg2CheckBox = new JCheckBox(VWResource.UserDefinedMessages2);
			childPanel.add(m_userMsg2CheckBox, gbCons);

			return childPanel;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return (null);
		}
	}

	/**
	 * Initialize controls from the configuration data bucket.
	 */
	protected void initializeControls()
	{
		try
		{
			// Each box takes the state of its own bit in m_nLogState. If a box is still null
			// because panel creation failed, the first such call throws, and the boxes after it
			// keep their default unchecked state.
			m_systemMessageCheckBox.setSelected(isFlagSelected(65536));
			m_woEmptyStepCheckBox.setSelected(isFlagSelected(16));
			m_woRulesCheckBox.setSelected(isFlagSelected(32));
			m_woMilestonesCheckBox.setSelected(isFlagSelected(64));
			m_woTraceInstructionCheckBox.setSelected(isFlagSelected(128));
			m_woCreationCheckBox.setSelected(isFlagSelected(256));
			m_woTerminationCheckBox.setSelected(isFlagSelected(512));
			m_woExceptionCheckBox.setSelected(isFlagSelected(1024));
			m_woAdminMessageCheckBox.setSelected(isFlagSelected(4096));
			m_woBeginOperationCheckBox.setSelected(isFlagSelected(1048576));
			m_woEndOperationCheckBox.setSelected(isFlagSelected(4194304));
			m_userMsg1CheckBox.setSelected(isFlagSelected(1073741824));
			m_userMsg2CheckBox.setSelected(isFlagSelected(Integer.MIN_VALUE));
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * See if the values in the dialog box have been changed
	 */
	protected void checkIsDirty()
	{
		try
		{
			// The masks are tested in the same order as initializeControls, and the method stops
			// at the first mismatch, since one difference is enough to mark the pane dirty. If no
			// box differs, m_bDirty keeps its previous value.
			if (isFlagSelected(65536) != m_systemMessageCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(16) != m_woEmptyStepCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(32) != m_woRulesCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(64) != m_woMilestonesCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(128) != m_woTraceInstructionCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(256) != m_woCreationCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(512) != m_woTerminationCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(1024) != m_woExceptionCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(4096) != m_woAdminMessageCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(1048576) != m_woBeginOperationCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(4194304) != m_woEndOperationCheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(1073741824) != m_userMsg1CheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
			if (isFlagSelected(Integer.MIN_VALUE) != m_userMsg2CheckBox.isSelected())
			{
				m_bDirty = true;
				return;
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Utility to check of flag is enabled in the current value.
	 * 
	 * @param nFlag    flag to check
	 */
	protected boolean isFlagSelected(int nFlag)
	{
		// True only when every bit of nFlag is set in the cached state. For a state of 80 (64 +
		// 16), flag 16 gives 80 & 16 = 16, so true, and flag 32 gives 0, so false. For
		// Integer.MIN_VALUE the test is true exactly when the cached state is negative.
		return ((m_nLogState & nFlag) == nFlag);
	}

}
