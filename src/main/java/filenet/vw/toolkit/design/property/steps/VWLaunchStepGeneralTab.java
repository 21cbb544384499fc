package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The general tab in step property panel for launch step. Currently this tab shows launch step
 * instructions and launch step processor.
 */
class VWLaunchStepGeneralTab extends JPanel implements IVWPropertyTab, ItemListener, DocumentListener, ActionListener
{
	// Common data.
	protected VWStepDefinition m_stepDefinition = null; // Step definition
	// object.
	protected VWAuthPropertyData m_authPropertyData = null; // Authoring
	// property
	// data.

	// Instruction panel components.
	protected JTextArea m_instructionTextArea = null; // Instruction text
	// area.

	// Launch step processor components.
	protected JComboBox m_stepProcessorComboBox = null; // Step processor
	// combo box.
	protected VWStepProcessorInfo[] m_stepProcessors = null; // Step
	// processors
	// with info in
	// array.
	protected VWStepProcessorInfo m_defaultStepProcessor = null; // Default
	// step
	// processor.

	/**
	 * Set the step processors.
	 * 
	 * @param availableStepProcessors
	 *            The available step processors.
	 * @param defaultStepProcessor
	 *            The default step processor.
	 */
	public void setStepProcessors(VWStepProcessorInfo[] availableStepProcessors,
			VWStepProcessorInfo defaultStepProcessor)
	{
		// Only stored here; the combo box is rebuilt from these values the next time a different
		// step is selected.
		m_stepProcessors = availableStepProcessors;
		m_defaultStepProcessor = defaultStepProcessor;
	}

	/**
	 * Initialize property tab.
	 * 
	 * @param authPropertyData
	 *            The authoring property data.
	 */
	public void init(VWAuthPropertyData authPropertyData)
	{
		try
		{
			m_authPropertyData = authPropertyData;

			// Initialize remaining UI components. Layout components in tab.
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// Both panels are built before the selection listener is added below, so a selection
			// event does not arrive before the text area and combo box are created.
			setLayout(new BorderLayout());
			add(initInstructionPanel(), BorderLayout.CENTER);
			add(initStepProcessorPanel(), BorderLayout.SOUTH);

			// Install selection change listener.
			m_authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Release the references that are held in this tab.
	 */
	public void releaseReferences()
	{
		// Instruction panel components.
		if (m_instructionTextArea != null)
		{
			m_instructionTextArea.removeAll();
			m_instructionTextArea = null;
		}

		// Launch step processor components.
		if (m_stepProcessorComboBox != null)
		{
			// The listener comes off before clearing, so removeAllItems does not reach
			// onStepProcessorComboBox.
			m_stepProcessorComboBox.removeActionListener(this);
			m_stepProcessorComboBox.removeAllItems();
			m_stepProcessorComboBox = null;
		}
		m_stepProcessors = null;
		m_defaultStepProcessor = null;

		// Common data.
		m_stepDefinition = null;
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		m_authPropertyData = null;
	}

	/**
	 * Process item selected events. Track the selected step and refresh the tab.
	 * 
	 * @param event
	 *            The item event.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				// Get step definition.
				Object item = event.getItem();
				// Deselection events and non-step items are ignored, as are calls after
				// releaseReferences, which clears m_authPropertyData.
				if (item == null || item instanceof VWStepDefinition == false || m_authPropertyData == null)
					return;
				VWStepDefinition stepDef = (VWStepDefinition) item;

				// Select start step in main map.
				VWMapDefinition mainMapDef = m_authPropertyData.getMapDefinition("Workflow");
				if (mainMapDef != null)
				{
					VWMapNode startStep = mainMapDef.getStartStep();
					// This is an identity check: only the start node of the "Workflow" map is
					// shown, and selecting any other step leaves the previous one in place.
					if (startStep == stepDef)
						setSelectedStep(stepDef);
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Process attribute changes in the document. For example when a stylistic change is made.
	 * 
	 * @param event
	 *            The document event.
	 */
	public void changedUpdate(DocumentEvent event)
	{
		// Edits made before any step is shown are not stored.
		if (m_stepDefinition == null)
			return;

		if (event.getDocument() == m_instructionTextArea.getDocument())
		{
			// The whole text is written back on every insert, remove or attribute change, and each
			// one marks the data dirty.
			m_stepDefinition.setDescription(m_instructionTextArea.getText());
			m_authPropertyData.setDirty();
		}
	}

	/**
	 * Process document inserts.
	 * 
	 * @param event
	 *            The document event.
	 */
	public void insertUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	/**
	 * Process document removes.
	 * 
	 * @param event
	 *            The document event.
	 */
	public void removeUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	/**
	 * Process action events. Track the selection of step processor.
	 * 
	 * @param event
	 *            The action event.
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Update step processor.
			if (event.getSource().equals(m_stepProcessorComboBox))
				onStepProcessorComboBox();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Create launch step instruction panel.
	 */
	protected JPanel initInstructionPanel()
	{
		try
		{
			VWToolbarBorder instructionBorder = new VWToolbarBorder(VWResource.s_instructionStr, VWToolbarBorder.NONE);
			JPanel instructionPanel = instructionBorder.getClientPanel();
			instructionPanel.setLayout(new BorderLayout());

			m_instructionTextArea = new JTextArea();
			m_instructionTextArea.setName("m_instructionTextArea_VWLaunchStepGeneralTab");
			m_instructionTextArea.setLineWrap(true);
			m_instructionTextArea.setWrapStyleWord(true);
			m_instructionTextArea.setRows(5);
			m_instructionTextArea.getDocument().addDocumentListener(this);
			instructionPanel.add(new JScrollPane(m_instructionTextArea), BorderLayout.CENTER);

			return instructionBorder;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return null;
		}
	}

	/**
	 * Create launch step processor panel.
	 */
	protected JPanel initStepProcessorPanel()
	{
		try
		{
			VWToolbarBorder stepProcessorBorder = new VWToolbarBorder(VWResource.s_stepProcessor, VWToolbarBorder.NONE);
			JPanel stepProcessorPanel = stepProcessorBorder.getClientPanel();
			if (stepProcessorPanel != null)
			{
				stepProcessorPanel.setLayout(new BorderLayout());

				m_stepProcessorComboBox = new JComboBox();
				m_stepProcessorComboBox.setName("m_stepProcessorComboBox_VWLaunchStepGeneralTab");
				m_stepProcessorComboBox.addActionListener(this);
				stepProcessorPanel.add(m_stepProcessorComboBox, BorderLayout.CENTER);
			}

			return stepProcessorBorder;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return null;
		}
	}

	/**
	 * Set the selected step.
	 * 
	 * @param stepDefinition
	 *            The selected step.
	 */
	protected void setSelectedStep(VWStepDefinition stepDefinition)
	{
		// Reselecting the step already shown does nothing, so the combo box is not rebuilt and no
		// requested interface is rewritten.
		if (m_stepDefinition != null && m_stepDefinition == stepDefinition)
			return;
		m_stepDefinition = stepDefinition;

		// If step is selected.
		if (m_stepDefinition != null)
		{

			// Update instruction text area.
			m_instructionTextArea.getDocument().removeDocumentListener(this);
			// The document listener is off while loading, so showing a step neither writes its
			// description back nor marks the data dirty.
			m_instructionTextArea.setText(m_stepDefinition.getDescription());
			m_instructionTextArea.getDocument().addDocumentListener(this);

			// Update step processor combo box.
			updateStepProcessorComboBox(m_defaultStepProcessor, m_stepProcessors);
		}
		// Nothing is selected.
		else
			m_instructionTextArea.setText("");
	}

	/**
	 * Update the step processor combo box during refresh.
	 * 
	 * @param defaultStepProcessor
	 *            The default step processor.
	 * @param stepProcessors
	 *            The step processors.
	 */
	protected void updateStepProcessorComboBox(VWStepProcessorInfo defaultStepProcessor,
			VWStepProcessorInfo[] stepProcessors)
	{
		try
		{
			// Remove listener during update.
			m_stepProcessorComboBox.removeActionListener(this);
			// Clearing and refilling fire action events; with the listener off they do not
			// overwrite the requested interface or mark the data dirty.
			m_stepProcessorComboBox.removeAllItems();

			// If current step processor value exists in step definition.
			String currentId = m_stepDefinition.getRequestedInterface();
			if (currentId != null)
			{
				// See if the ID matches any of the entries in the list of available step processors.
				try
				{
					// A numeric value is replaced by the matching processor's name. For example,
					// "3" with a processor whose id is 3 becomes that processor's name and is
					// stored in the step definition without marking the data dirty. With no match,
					// the number is kept.
					int nCurrentId = Integer.parseInt(currentId);

					// Find the name for this processor id and save it in the step definition.
					if (stepProcessors != null)
					{
						for (int i = 0; i < stepProcessors.length; i++)
						{
							if (stepProcessors[i].getId() == nCurrentId)
							{
								currentId = stepProcessors[i].getName();
								m_stepDefinition.setRequestedInterface(currentId);
								break;
							}
						}
					}
				}
				catch (NumberFormatException ex)
				{
					// Not a numeric id; keep the value as it is.
				}
			}

			// Else if default step processor exists.
			else if (currentId == null && defaultStepProcessor != null)
			{
				// Only a step with no requested interface takes the default's name, and this too
				// is stored without marking the data dirty.
				currentId = defaultStepProcessor.getName();
				m_stepDefinition.setRequestedInterface(currentId);
			}

			// Add all combo box items.
			if (stepProcessors != null)
			{
				boolean bFound = false;
				for (int i = 0; i < stepProcessors.length; i++)
				{
					String stepProcessorName = stepProcessors[i].getName();
					m_stepProcessorComboBox.addItem(stepProcessorName);

					// Update selection.
					if (VWStringUtils.compare(stepProcessorName, currentId) == 0)
					{
						m_stepProcessorComboBox.setSelectedItem(stepProcessorName);
						bFound = true;
					}
				}
				// Show the id when the name is not found - otherwise the list may show that
				// nothing is selected.
				if (!bFound)
				{
					// A value not among the available names is appended as the last entry and
					// selected, so the step's current value stays visible.
					m_stepProcessorComboBox.addItem(currentId);
					m_stepProcessorComboBox.setSelectedItem(currentId);
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}

		// Restore listener.
		m_stepProcessorComboBox.addActionListener(this);
	}

	/**
	 * Process step processor combo box selection.
	 */
	protected void onStepProcessorComboBox()
	{
		try
		{
			// Only a name from m_stepProcessors is stored; choosing the appended unmatched entry
			// changes nothing.
			String name = (String) m_stepProcessorComboBox.getSelectedItem();
			if (m_stepProcessors != null)
			{
				for (int i = 0; i < m_stepProcessors.length; i++)
				{
					if (VWStringUtils.compare(name, m_stepProcessors[i].getName()) == 0)
					{
						m_stepDefinition.setRequestedInterface(m_stepProcessors[i].getName());
						m_authPropertyData.setDirty();
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
}
