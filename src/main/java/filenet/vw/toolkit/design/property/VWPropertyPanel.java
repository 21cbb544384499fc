package filenet.vw.toolkit.design.property;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.associations.VWAssociationPropertyPanel;
import filenet.vw.toolkit.design.property.dialog.VWWorkflowPropertiesDialog;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.routes.VWRoutePropertyPanel;
import filenet.vw.toolkit.design.property.steps.VWStepPropertyPanel;
import filenet.vw.toolkit.design.property.textannotations.VWTextAnnotationPropertyPanel;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.images.VWImageLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

/**
 * Represents the panel which contains certain toolbar buttons and a card
 * layout of property panels of various type.
 * Descendent of JPanel and implements ActionListener so the toolbar buttons
 * will work
 */
public class VWPropertyPanel extends JPanel implements ActionListener, ItemListener
{
	//	Constants
	public static final int					EMPTY_PANEL			= 0;
	public static final int					STEPS_PANEL			= 1;
	public static final int					ROUTES_PANEL		= 2;
	/**
	 * Panels 3 and 4 exist only when the session shows full BPM functionality. Without it,
	 * showPanel falls back to the empty panel for them.
	 */
	public static final int					TEXT_ANNOTATIONS_PANEL	= 3;
	public static final int					ASSOCIATIONS_PANEL		= 4;

	//	GUI controls
	private ButtonGroup						m_toggleButtonGroup			= null;
	/**
	 * This button is placed in the button group but never on the toolbar. Selecting it therefore
	 * clears the selection of every visible toggle button.
	 */
	private JToggleButton					m_emptyButton				= null;
	private JToggleButton					m_stepsButton				= null;
	private JToggleButton					m_routesButton				= null;
	private JToggleButton					m_textAnnotationsButton	= null;
	private JToggleButton					m_associationsButton		= null;
	private JButton							m_helpButton			= null;
	private JLabel							m_titleLabel			= null;
	private CardLayout						m_cardLayout			= null;
	private JPanel							m_mainPanel				= null;
	private JPanel							m_emptyPanel			= null;
	private VWStepPropertyPanel				m_stepPanel				= null;
	private VWRoutePropertyPanel			m_routePanel			= null;
	private VWTextAnnotationPropertyPanel	m_textAnnotationPanel	= null;
	private VWAssociationPropertyPanel		m_associationPanel		= null;
	private VWWorkflowPropertiesDialog		m_workflowDialog		= null;

	//	Data
	private VWAuthPropertyData				m_authPropertyData	= null;
	private EventListenerList				m_listenerList		= null;
	/**
	 * -1 means no panel has been shown through showPanel yet. performHelpAction has no case for
	 * it, so help does nothing in that state.
	 */
	private int								m_nCurrentPanelIndex	= -1;

	/**
	 * The text annotation and association panels are not created here, because init decides
	 * whether they are needed.
	 */
	public VWPropertyPanel()
	{
		try
		{
			m_emptyPanel = new JPanel();
			m_stepPanel = new VWStepPropertyPanel();
			m_routePanel = new VWRoutePropertyPanel();
		}
		catch (Exception e)
		{
			VWDebug.logException(e);
		}
	}

	/**
	 * Must be called once, before showPanel or showWorkflowProperties. Until then m_cardLayout is
	 * null and showPanel does nothing for the first three panels.
	 */
	public void init(VWAuthPropertyData authPropertyData)
	{
		try
		{
			m_authPropertyData = authPropertyData;
			// This panel listens for selection changes so the title can show whether the current
			// map is read only.
			m_authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
			setLayout(new BorderLayout());
			// The toolbar is built after m_authPropertyData is set, because getToolBar reads its
			// session info.
			add(getToolBar(), BorderLayout.NORTH);
			m_stepPanel.init(m_authPropertyData);
			m_routePanel.init(m_authPropertyData);
			// The same flag is checked in getToolBar, so the extra buttons and cards are present
			// or absent together.
			if (m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
			{
				m_textAnnotationPanel = new VWTextAnnotationPropertyPanel();
				m_textAnnotationPanel.init(authPropertyData);
				
				m_associationPanel = new VWAssociationPropertyPanel();
				m_associationPanel.init(authPropertyData);
			}
			m_cardLayout = new CardLayout(6,6);
			m_mainPanel = new JPanel(m_cardLayout);
			// Card names must match those used in showPanel. CardLayout shows the first card
			// added, the empty panel, until showPanel is called, even though the steps button
			// starts selected.
			m_mainPanel.add(m_emptyPanel,VWResource.s_emptyStr);
			m_mainPanel.add(m_stepPanel,VWResource.s_stepsStr);
			m_mainPanel.add(m_routePanel,VWResource.s_routesStr);
			if (m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
			{
				m_mainPanel.add(m_textAnnotationPanel,VWResource.s_textAnnotationsStr);
				m_mainPanel.add(m_associationPanel,VWResource.s_associationsStr);
			}
			add(m_mainPanel, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			VWDebug.logException(e);
		}
	}

	public void showPanel(int nPanelIndex)
	{
		switch (nPanelIndex)
		{
			case EMPTY_PANEL:
				if (m_cardLayout != null)
				{
					//	Show the empty panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_emptyStr);
					m_nCurrentPanelIndex = nPanelIndex;

					//	Set the corresponding toolbar button.
					m_emptyButton.setSelected(true);
				}
				break;

			case STEPS_PANEL:
				if (m_cardLayout != null)
				{
					//	Show the steps panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_stepsStr);
					m_nCurrentPanelIndex = nPanelIndex;

					//	Set the corresponding toolbar button.
					m_stepsButton.setSelected(true);

					//	Reselect the select step object (if any) and inform the step panel
					//	of it, to set up accordingly.
					m_stepPanel.reselectStep();
				}
				break;

			case ROUTES_PANEL:
				if (m_cardLayout != null)
				{
					//	Show the routes panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_routesStr);
					m_nCurrentPanelIndex = nPanelIndex;

					//	Set the corresponding toolbar button.
					m_routesButton.setSelected(true);

					//	Reselect the select route object (if any) and inform the route panel
					//	of it, to set up accordingly.
					m_routePanel.reselectRoute();
				}
				break;

			case TEXT_ANNOTATIONS_PANEL:
				// When the optional panel was never created, the empty card is shown and recorded
				// instead. This keeps the help page consistent with what is visible.
				if (m_cardLayout != null && m_textAnnotationPanel != null)
				{
					//	Show the text annotations panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_textAnnotationsStr);
					m_nCurrentPanelIndex = nPanelIndex;

					//	Set the corresponding toolbar button.
					m_textAnnotationsButton.setSelected(true);

					//	Reselect the select text annotation object (if any) and inform the text annotation 
					//	panel of it, to set up accordingly.
					m_textAnnotationPanel.reselectTextAnnotation();
				}
				else
				{
					//	Show the empty panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_emptyStr);
					m_nCurrentPanelIndex = EMPTY_PANEL;

					//	Set the corresponding toolbar button.
					m_emptyButton.setSelected(true);
				}
				
				break;

			case ASSOCIATIONS_PANEL:
				if (m_cardLayout != null && m_associationPanel != null)
				{
					//	Show the associations panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_associationsStr);
					m_nCurrentPanelIndex = nPanelIndex;

					//	Set the corresponding toolbar button.
					m_associationsButton.setSelected(true);

					//	Reselect the select association object (if any) and inform the association 
					//	panel of it, to set up accordingly.
					m_associationPanel.reselectAssociation();
				}
				else
				{
					//	Show the empty panel.
					m_cardLayout.show(m_mainPanel, VWResource.s_emptyStr);
					m_nCurrentPanelIndex = EMPTY_PANEL;

					//	Set the corresponding toolbar button.
					m_emptyButton.setSelected(true);
				}
				
				break;
		}
	}

	public void addWorkflowPropertiesWindowListener(WindowListener li)
	{
		// Once the dialog exists, listeners go to it directly and are no longer queued in
		// m_listenerList.
		if (m_workflowDialog != null)
		{
			m_workflowDialog.addWindowListener(li);
		}
		else
		{
			//	Add the window listener to the listener list. It will get added later to
			//	the workflow properties dialog.
			if (m_listenerList == null)
				m_listenerList = new EventListenerList();
			
			// EventListenerList keeps duplicates, so any earlier registration of the same listener
			// is removed before adding it again.
			removeWorkflowPropertiesWindowListener(li);
			m_listenerList.add(WindowListener.class, li);
		}
	}
	
	public void removeWorkflowPropertiesWindowListener(WindowListener li)
	{
		if (m_listenerList != null)
			m_listenerList.remove(WindowListener.class, li);
	}
	
	public void showWorkflowProperties(boolean bShow)
	{
		showWorkflowProperties(bShow, -1, null);
	}

	/**
	 * The dialog is created on first use. Any window listeners queued before then are attached at
	 * that point.
	 */
	public void showWorkflowProperties(boolean bShow, int tabType, String itemName)
	{
		int fieldType;

		//	Create the dialog if it is not created already.
		if (m_workflowDialog == null)
		{
			try
			{
				//	Create the properties dialog.
				m_authPropertyData.displayWaitCursor(this);
				m_workflowDialog = new VWWorkflowPropertiesDialog(m_authPropertyData);

				//	Add the listeners that were added to the listener list.
				if (m_listenerList != null)
				{
					Object[] li = m_listenerList.getListenerList();
					// The array holds pairs of (listener class, listener), so the walk steps by
					// two from the last pair.
					for (int i = li.length - 2; i >= 0; i -= 2)
					{
						if (li[i]==WindowListener.class) 
							m_workflowDialog.addWindowListener((WindowListener)li[i+1]);
					}					
				}
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
			}
			finally
			{
				// Runs even when creating the dialog throws, so the wait cursor is never left on.
				m_authPropertyData.restoreDefaultCursor(this);
			}
		}

		//	Show the appropriate tab for the tab type.
		switch (tabType)
		{
			// The tab for this type depends on the field type of itemName. Each branch shows the
			// dialog itself and returns, which skips the setVisible call at the end.
			case 4:
			{
				//	Get the field type and show the corresponding tab.
				fieldType = findFieldType(itemName);
				switch (fieldType)
				{
					case VWFieldType.FIELD_TYPE_ATTACHMENT:
						m_workflowDialog.showTab(3, itemName);
						m_workflowDialog.setVisible(bShow);
						return;
					case VWFieldType.FIELD_TYPE_PARTICIPANT:
						m_workflowDialog.showTab(4, itemName);
						m_workflowDialog.setVisible(bShow);
						return;
					case VWFieldType.FIELD_TYPE_XML:
						m_workflowDialog.showTab(24, itemName);
						m_workflowDialog.setVisible(bShow);
						return;
					// Also covers names that cannot be found. findFieldType returns 1 for them, so
					// they land on tab 2.
					default:
						m_workflowDialog.showTab(2, itemName);
						m_workflowDialog.setVisible(bShow);
						return;
				}
			}
			case 8:
				m_workflowDialog.showTab(6, itemName);
				break;
			case 9:
				m_workflowDialog.showTab(1, itemName);
				break;
			case 10:
				m_workflowDialog.showTab(22, itemName);
				break;
			case 11:
				m_workflowDialog.showTab(23, itemName);
				break;
			default:
				m_workflowDialog.showTab(0, itemName);
				
				break;
		}

		// Reached for every tab type except 4.
		m_workflowDialog.setVisible(bShow);
	}
	
	public void showInheritedWorkflowInformation(boolean bShow)
	{
		// The flag is stored even when no dialog exists yet. Only a dialog that already exists is
		// reinitialized here.
		m_authPropertyData.setShowInheritedProperties(bShow);
		if (m_workflowDialog != null)
			m_workflowDialog.reinitialize();
	}
	
	//	Called from the parent class to clean up objects referenced.
	public void releaseReferences()
	{
		//	Clean up objects referenced by this class.
		if (m_authPropertyData != null && m_authPropertyData.getSelectionChangeEventNotifier() != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		if (m_toggleButtonGroup != null)
		{
			// Buttons are removed from the group before their fields are cleared below. The two
			// optional buttons may never have been created.
			m_toggleButtonGroup.remove(m_emptyButton);
			m_toggleButtonGroup.remove(m_stepsButton);
			m_toggleButtonGroup.remove(m_routesButton);
			if (m_textAnnotationsButton != null)
				m_toggleButtonGroup.remove(m_textAnnotationsButton);
			if (m_associationsButton != null)
				m_toggleButtonGroup.remove(m_associationsButton);
			m_toggleButtonGroup = null;
		}
		if (m_emptyButton != null)
		{
			m_emptyButton.removeActionListener(this);
			m_emptyButton = null;
		}
		if (m_stepsButton != null)
		{
			m_stepsButton.removeActionListener(this);
			m_stepsButton = null;
		}
		if (m_routesButton != null)
		{
			m_routesButton.removeActionListener(this);
			m_routesButton = null;
		}
		if (m_textAnnotationsButton != null)
		{
			m_textAnnotationsButton.removeActionListener(this);
			m_textAnnotationsButton = null;
		}
		if (m_associationsButton != null)
		{
			m_associationsButton.removeActionListener(this);
			m_associationsButton = null;
		}
		m_emptyPanel = null;
		if (m_stepPanel != null)
		{
			m_stepPanel.releaseReferences();
			m_stepPanel = null;
		}
		if (m_routePanel != null)
		{
			m_routePanel.releaseReferences();
			m_routePanel = null;
		}
		if (m_textAnnotationPanel != null)
		{
			m_textAnnotationPanel.releaseReferences();
			m_textAnnotationPanel = null;
		}
		if (m_associationPanel != null)
		{
			m_associationPanel.releaseReferences();
			m_associationPanel = null;
		}
		if (m_workflowDialog != null)
		{
			m_workflowDialog.releaseReferences();
			m_workflowDialog = null;
		}
		if (m_listenerList != null)
		{
			Object[] li = m_listenerList.getListenerList();
			// The loop walks the array read before any removal, so removing entries while looping
			// does not skip any.
			for (int i = li.length - 2; i >= 0; i -= 2)
			{
				if (li[i]==WindowListener.class) 
					removeWorkflowPropertiesWindowListener((WindowListener)li[i+1]);
			}					
			m_listenerList = null;
		}
		m_cardLayout = null;
	}

	/**
	 * ActionListener interface overridden by this class
	 * 
	 * @param e
	 *            ActionEvent object
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Buttons that were never created are null. equals(null) is false, so they never match.
		if (e.getSource().equals(m_emptyButton))
			showPanel(EMPTY_PANEL);
		else if (e.getSource().equals(m_stepsButton))
			showPanel(STEPS_PANEL);
		else if (e.getSource().equals(m_routesButton))
			showPanel(ROUTES_PANEL);
		else if (e.getSource().equals(m_textAnnotationsButton))
			showPanel(TEXT_ANNOTATIONS_PANEL);
		else if (e.getSource().equals(m_associationsButton))
			showPanel(ASSOCIATIONS_PANEL);
		else if (e.getSource().equals(m_helpButton))
			performHelpAction();
	}

	/**
	 * ItemListener interface overridden by this class
	 * 
	 * @param e
	 *            ItemEvent object
	 */
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			//	Process the item selected event. An item might get deselected, too		
			//	which we will ignore.
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;	//	ignore deselected events.
				
			//	Get the selected item.
			Object item = e.getItem();
			// A null item leaves the title unchanged.
			if (item != null)
			{
				//	Set the header to show whether
				//	we are dealing with a read only object 
				//	or one that can be edited. 
				if (m_authPropertyData.isCurrentMapEditable())
					m_titleLabel.setText(VWResource.s_properties);
				else
					m_titleLabel.setText(VWResource.s_readOnlyLabel.toString(VWResource.s_properties));
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}		
	}

	/**
	 * Creates a toolbar panel with appropriate toolbar buttons.
	 * 
	 * @return Created toolbar panel.
	 */
	private JPanel getToolBar()
	{
		try
		{
			JPanel toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.setBackground(new Color(153, 153, 153));
			GridBagConstraints gbCons = new GridBagConstraints();
			// Column 0 holds the title. Each control added afterwards increments gridx, so
			// controls sit in one row in the order they are added.
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.fill = GridBagConstraints.HORIZONTAL;
			// Only the title takes extra width, which pushes the buttons to the right edge.
			gbCons.weightx = 1.0f;
			gbCons.weighty = 0.0f;
			gbCons.anchor = GridBagConstraints.WEST;
			gbCons.gridheight = 1;
			gbCons.gridwidth = 1;
			gbCons.insets = new Insets(2, 2, 2, 2);
			
			//	Add title label to the the panel.			
			m_titleLabel = new JLabel();
			// setBigHeader below reads this label's font, so the label must exist before it is
			// called.
			m_titleLabel.setForeground(Color.WHITE);
			//	Set the border and header. We will change the setting when an object 
			//	gets selected to determine if we are dealing with an object that
			//	can be edited.
			setBigHeader(true);
			toolbarPanel.add(m_titleLabel, gbCons);

			//	Add the toolbar buttons.
			gbCons.fill = GridBagConstraints.NONE;
			gbCons.weightx = 0.0f;
			gbCons.insets = new Insets(0, 0, 0, 0);
			m_toggleButtonGroup = new ButtonGroup();

			//	Steps.
			m_stepsButton = (JToggleButton) VWImageLoader.createToolBarButton("step.gif", VWResource.s_steps, true);
			// The casts assume that true yields a toggle button and false a plain button. A null
			// result leaves that button off the toolbar.
			if (m_stepsButton != null)
			{
				// The steps button starts selected, although the card shown stays the empty panel
				// until showPanel is called.
				m_stepsButton.setSelected(true);
				m_stepsButton.addActionListener(this);
				m_stepsButton.setName("m_stepsButton_VWPropertyPanel");
				m_toggleButtonGroup.add(m_stepsButton);
				gbCons.gridx++;
				toolbarPanel.add(m_stepsButton, gbCons);
			}

			//	Empty
			m_emptyButton = new JToggleButton();
			// This button gets no action listener; it is selected only from showPanel.
			m_emptyButton.setName("m_emptyButton_VWPropertyPanel");
			m_toggleButtonGroup.add(m_emptyButton);

			//	Routes
			m_routesButton = (JToggleButton) VWImageLoader
					.createToolBarButton("route.gif", VWResource.s_routes, true);
			if (m_routesButton != null)
			{
				m_routesButton.addActionListener(this);
				m_routesButton.setName("m_routesButton_VWPropertyPanel");
				m_toggleButtonGroup.add(m_routesButton);
				gbCons.gridx++;
				toolbarPanel.add(m_routesButton, gbCons);
			}

			// This must match the check in init, or a button could lead to a card that was never
			// added.
			if (m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
			{
				//	Text Annotations
				m_textAnnotationsButton = (JToggleButton) VWImageLoader.createToolBarButton("text_annotation.gif",
						VWResource.s_textAnnotations, true);
				if (m_textAnnotationsButton != null)
				{
					m_textAnnotationsButton.addActionListener(this);
					m_textAnnotationsButton.setName("m_textAnnotationsButton_VWPropertyPanel");
					m_toggleButtonGroup.add(m_textAnnotationsButton);
					gbCons.gridx++;
					toolbarPanel.add(m_textAnnotationsButton, gbCons);
				}

				//	Associations
				m_associationsButton = (JToggleButton) VWImageLoader.createToolBarButton("association.gif",
						VWResource.s_associations, true);
				if (m_associationsButton != null)
				{
					m_associationsButton.addActionListener(this);
					m_associationsButton.setName("m_associationsButton_VWPropertyPanel");
					m_toggleButtonGroup.add(m_associationsButton);
					gbCons.gridx++;
					toolbarPanel.add(m_associationsButton, gbCons);
				}
			}
			
			//	Separator
			ImageIcon image = VWImageLoader.createImageIcon("dkseparator.gif");
			if (toolbarPanel != null && image != null)
			{				
				gbCons.gridx++;				
				toolbarPanel.add(new JLabel(image), gbCons);
			}
			
			//	Help
			m_helpButton = (JButton) VWImageLoader.createToolBarButton("help.gif", VWResource.s_help, false);
			if (m_helpButton != null)
			{
				m_helpButton.addActionListener(this);
				m_helpButton.setName("m_helpButton_VWPropertyPanel");
				gbCons.gridx++;
				toolbarPanel.add(m_helpButton, gbCons);
			}
			
			return toolbarPanel;
		}
		catch (Exception e)
		{
			//	Log exception and continue.
			VWDebug.logException(e);
			return null;
		}
	}

	/**
	 * true sets bold at the large resource size. false sets plain at the label's current size.
	 */
	public void setBigHeader(boolean bBigHeaderMode)
	{
		try
		{
			Font font = m_titleLabel.getFont();
			if (font != null)
			{
				int nStyle = (bBigHeaderMode) ? Font.BOLD : Font.PLAIN;
				// A non-numeric resource value throws here. It is logged and the font is left
				// unchanged.
				int nLargeFontSize = Integer.valueOf(VWResource.s_toolbarBorderLargeFontSize).intValue();
				int nSize = (bBigHeaderMode) ? nLargeFontSize : font.getSize();
				font = new Font(font.getName(), nStyle, nSize);				
				if (font != null)
					m_titleLabel.setFont(font);
			}
		}
		catch (Exception e)
		{
			//	Log exception and continue.
			VWDebug.logException(e);
		}
	}
	
	/**
	 * Function processes toolbar help button event by doing a context sensitive
	 * help.
	 */
	private void performHelpAction()
	{
		//	Display the help page of the current panel.
		switch (m_nCurrentPanelIndex)
		{
			// Help follows m_nCurrentPanelIndex rather than the pressed button. For example, after
			// a fallback from panel 3, the empty page is shown.
			case EMPTY_PANEL:
				VWHelp.displayPage("designer/emptypanel.htm");
				break;
			case STEPS_PANEL:
				m_stepPanel.displayHelpPage();
				break;
			case ROUTES_PANEL:
				m_routePanel.displayHelpPage();
				break;
			case TEXT_ANNOTATIONS_PANEL:
				if (m_textAnnotationPanel != null)
					m_textAnnotationPanel.displayHelpPage();
				else
					VWHelp.displayPage("designer/emptypanel.htm");
				break;
			case ASSOCIATIONS_PANEL:
				if (m_associationPanel != null)
					m_associationPanel.displayHelpPage();
				else
					VWHelp.displayPage("designer/emptypanel.htm");
				break;
		}
	}

	/**
	 * Returns 1 when there is no property data, the field is not found, or the lookup throws.
	 */
	private int findFieldType(String name)
	{
		//	Field type returned when the field cannot be found.
		int fieldType = 1;
		VWFieldDefinition fieldDef;
			
		if(m_authPropertyData != null)
		{
			try
			{
				fieldDef = m_authPropertyData.getField(name);
				if (fieldDef != null)
					fieldType = fieldDef.getFieldType();
			}
			catch (Exception e)
			{
				//	Log exception and continue.
				VWDebug.logException(e);
			}
		}
		return fieldType;
	}
}
