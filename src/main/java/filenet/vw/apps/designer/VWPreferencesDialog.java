/*
 * Build the dialog once per property data, then for each use call reinitialize with the
 * preferences, show the dialog, and read getDialogClosingResult. reinitialize copies the map
 * attributes and workflow flags into the check boxes and the colour button. OK copies them back
 * into those same objects, so the preferences passed last are the ones changed. The colour
 * button's background is the only place the chosen annotation colour is kept until OK.
 */
package filenet.vw.apps.designer;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.design.VWDesignerPreferences;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Edits the designer preferences: the map display options (tab Display) and the transfer and
 * inheritance settings (tab Workflow). OK writes them into the preferences, which the caller
 * saves, and tells the panes that the display options changed (toolbar action 606).
 */
public class VWPreferencesDialog extends VWModalDialog implements ActionListener
{
	/**
	 * Gives the owner window and the session info, and supplies the notifier that OK uses to
	 * announce display changes.
	 */
	private VWAuthPropertyData m_authPropertyData = null;
	/**
	 * Stays null until reinitialize runs, and OK writes into it, so reinitialize must come before
	 * the dialog is shown.
	 */
	private VWDesignerPreferences m_preferences = null;
	private JCheckBox m_stepNames = new JCheckBox(VWResource.s_showStepNames);
	private JCheckBox m_routeNames = new JCheckBox(VWResource.s_showRouteNames);
	private JCheckBox m_milestones = new JCheckBox(VWResource.s_showMilestoneIcons);
	private JCheckBox m_conditions = new JCheckBox(VWResource.s_showConditionalRouteIcons);
	private JCheckBox m_collectors = new JCheckBox(VWResource.s_showCollectorStepIcons);
	private JCheckBox m_textAnnotations = new JCheckBox(VWResource.s_showTextAnnotations);
	private JCheckBox m_pageBoundaries = new JCheckBox(VWResource.s_showPageBoundaries);
	/**
	 * The blank label only gives the button its width; its background is the colour shown and
	 * later stored.
	 */
	private JButton m_colorButton = new JButton("    ");
	private JCheckBox m_validate = new JCheckBox(VWResource.s_validateBeforeLaunchTransfer);
	/**
	 * This box is shown only when the session can save to the repository. reinitialize and OK
	 * still read and write it, so a hidden box passes the stored value back unchanged.
	 */
	private JCheckBox m_checkIn = new JCheckBox(VWResource.s_addCheckInBeforeLaunchTransfer);
	private JCheckBox m_inheritance = new JCheckBox(VWResource.s_enableInheritance);
	private JButton m_okButton = new JButton(VWResource.s_ok);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);
	/**
	 * 1 means not confirmed; only OK sets 0.
	 */
	private int m_nClosingResult = 1;

	public VWPreferencesDialog(VWAuthPropertyData authPropertyData)
	{
		super(authPropertyData.getMainContainer());
		m_authPropertyData = authPropertyData;
		setTitle(VWResource.s_preferencesDialogTitle);
		JPanel display = new JPanel(new GridLayout(0, 1));
		// The array order is the order of the rows on the Display tab.
		JCheckBox[] displayBoxes = { m_stepNames, m_routeNames, m_milestones, m_conditions, m_collectors, m_textAnnotations, m_pageBoundaries };
		for (int i = 0; i < displayBoxes.length; i++)
			display.add(displayBoxes[i]);
		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		colorPanel.add(new JLabel(VWResource.s_textAnnotationBgColor));
		colorPanel.add(m_colorButton);
		display.add(colorPanel);
		JPanel workflow = new JPanel(new GridLayout(0, 1));
		workflow.add(m_validate);
		if (authPropertyData.getSessionInfo().getCanSaveToDMS())
			workflow.add(m_checkIn);
		workflow.add(m_inheritance);
		JPanel top = new JPanel(new BorderLayout());
		// Placing the grid at NORTH keeps its rows at their preferred height instead of stretching
		// them over the whole tab.
		top.add(workflow, BorderLayout.NORTH);
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(VWResource.s_displayTab, display);
		tabs.add(VWResource.s_workflowTab, top);
		display.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		top.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);
		m_okButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		m_colorButton.addActionListener(this);
		getRootPane().setDefaultButton(m_okButton);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		Dimension dim = VWStringUtils.stringToDimension(VWResource.s_preferencesDialogDim);
		// Falls back to 425 by 225 when the resource text does not yield a dimension.
		setSize(dim != null ? dim : new Dimension(425, 225));
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the settings of the preferences, which OK changes.
	 */
	public void reinitialize(VWDesignerPreferences preferences)
	{
		m_preferences = preferences;
		// Resets the result so an OK from an earlier showing does not count for this one.
		m_nClosingResult = 1;
		VWMapAttribs attribs = preferences.getMapAttributes();
		m_stepNames.setSelected(attribs.isStepNameVisible());
		m_routeNames.setSelected(attribs.isRouteNameVisible());
		m_milestones.setSelected(attribs.isMilestoneVisible());
		m_conditions.setSelected(attribs.isConditionAttrsVisible());
		m_collectors.setSelected(attribs.isCollectorAttrsVisible());
		m_textAnnotations.setSelected(attribs.isTextAnnotationsVisible());
		m_pageBoundaries.setSelected(attribs.isPageBoundaryVisible());
		m_colorButton.setBackground(attribs.getTextAnnotationBgColor());
		m_validate.setSelected(preferences.getShouldValidateBeforeTransfer());
		m_checkIn.setSelected(preferences.getShouldAddCheckIn());
		m_inheritance.setSelected(preferences.getShouldDisplayInheritedInformation());
	}

	/**
	 * 0 after OK, 1 otherwise.
	 */
	public int getDialogClosingResult()
	{
		return m_nClosingResult;
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_colorButton)
		{
			// The chooser opens on the current colour and returns null when it is cancelled, which
			// keeps the old colour.
			Color color = JColorChooser.showDialog(this, VWResource.s_textAnnotationBgColor, m_colorButton.getBackground());
			if (color != null)
				m_colorButton.setBackground(color);
			// Returns without hiding, so picking a colour leaves the dialog open and changes
			// nothing until OK.
			return;
		}
		if (event.getSource() == m_okButton)
		{
			VWMapAttribs attribs = m_preferences.getMapAttributes();
			attribs.setStepNameVisible(m_stepNames.isSelected());
			attribs.setRouteNameVisible(m_routeNames.isSelected());
			attribs.setMilestoneVisible(m_milestones.isSelected());
			attribs.setConditionAttrsVisible(m_conditions.isSelected());
			attribs.setCollectorAttrsVisible(m_collectors.isSelected());
			attribs.setTextAnnotationsVisible(m_textAnnotations.isSelected());
			attribs.setPageBoundaryVisible(m_pageBoundaries.isSelected());
			attribs.setTextAnnotationBgColor(m_colorButton.getBackground());
			m_preferences.setShouldValidateBeforeTransfer(m_validate.isSelected());
			m_preferences.setShouldAddCheckIn(m_checkIn.isSelected());
			m_preferences.setShouldDisplayInheritedInformation(m_inheritance.isSelected());
			m_nClosingResult = 0;
			// The notification comes after every setter so listeners read the new attributes;
			// Cancel never sends it.
			m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 606);
		}
		// OK and Cancel both hide the dialog and keep its state, ready for the next reinitialize.
		setVisible(false);
	}
}
