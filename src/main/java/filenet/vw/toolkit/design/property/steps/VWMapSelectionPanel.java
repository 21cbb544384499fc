package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWMapListCellRenderer;
import filenet.vw.toolkit.utils.VWInstruction;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.table.VWQubbleSort;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderClientActionEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Component that is located in user and system instruction property panels. Currently this class
 * contains combo box that holds workflow maps.
 */
public class VWMapSelectionPanel extends JPanel implements ActionListener, IVWToolbarBorderActionListener,
		IVWMapChangedListener
{
	// Map panel components.
	protected VWToolbarBorder m_mapBorder = null; // Map tool bar border.
	/**
	 * Items are ordered with index 0 as the None entry, indexes 1 to 3 as the fixed "Workflow",
	 * "Malfunction" and "Terminate" names, and the other map names after them in sorted order.
	 */
	protected JComboBox m_mapComboBox = null; // Map combo box.

	// Common data.
	private VWAuthPropertyData m_authPropertyData = null; // Property data
	// object.
	private VWInstructionDefinition m_instructionDef = null; // Instruction
	// definition.

	/**
	 * Construct the map combo box panel for user and system instructions.
	 * 
	 * @param authPropertyData
	 *            The property data object.
	 */
	public VWMapSelectionPanel(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;

		// Initialize and add children panels.
		setLayout(new BorderLayout());
		JPanel childPanel = getSubmapPanel();
		add(childPanel, BorderLayout.NORTH);

		// authPropertyData must not be null, since it is used here without a check.
		m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
	}

	/**
	 * Release references held in this component.
	 */
	public void releaseReferences()
	{
		// Unregister map changed listener.
		m_authPropertyData.getMapChangeEventNotifier().removeMapChangedListener(this);

		// Unregister toolbar action listener.
		if (m_mapBorder != null)
		{
			m_mapBorder.removeToolbarBorderActionNotifier(this);
			m_mapBorder.removeAll();
			m_mapBorder = null;
		}

		// Unregister map combo box listener.
		if (m_mapComboBox != null)
		{
			m_mapComboBox.removeActionListener(this);
			m_mapComboBox.removeAllItems();
			m_mapComboBox = null;
		}
	}

	/**
	 * Set the instruction definition to null or something when reusing this panel.
	 * 
	 * @param instructionDef
	 *            The instruction definition object.
	 */
	public void setInstructionDefinition(VWInstructionDefinition instructionDef)
	{
		m_instructionDef = instructionDef;

		// The list is rebuilt first, so a name inserted by an earlier call is dropped before this
		// one is considered.
		initMapComboBox();
		// With the listener off, the selection below does not reach onMapComboBox, which would
		// write the submap back and mark the data dirty.
		m_mapComboBox.removeActionListener(this);

		boolean bSelected = false;
		if (m_instructionDef != null)
		{
			// Get map name from instruction object.
			String mapName = VWInstruction.CallInstructionGetSubmap(m_instructionDef);
			// An empty submap name is cleared to null; a null name is left as it is and None is
			// shown.
			if (mapName != null)
			{
				if (mapName.length() > 0)
				{
					// If map is not in map combo box model, insert it.
					DefaultComboBoxModel cbModel = (DefaultComboBoxModel) m_mapComboBox.getModel();
					// A submap name missing from the list is inserted at index 4, right after the
					// None entry and the three fixed names, so it can still be shown as selected.
					if (cbModel != null && cbModel.getIndexOf(mapName) == -1)
						m_mapComboBox.insertItemAt(mapName, 4);

					// Select map from combo box.
					m_mapComboBox.setSelectedItem(mapName);
					bSelected = true;
				}
				else
					// Remove empty map name from instruction.
					VWInstruction.CallInstructionSetSubmap(m_instructionDef, null);
			}
		}

		// Select "None" from map combo box.
		if (bSelected == false)
			m_mapComboBox.setSelectedIndex(0);

		m_mapComboBox.addActionListener(this);
	}

	/**
	 * Map changed notification - initialize or update/adjust map combo box.
	 * 
	 * @param event
	 *            The map changed event.
	 */
	public void mapChanged(VWMapChangedEvent event)
	{
		switch (event.getID())
		{
			// These IDs rebuild the list and then reselect the instruction's submap, since refilling
			// the emptied combo box selects its first entry, None.
			case 516:
			case 554:
				// Reinit combo box.
				initMapComboBox();
				setInstructionDefinition(m_instructionDef);
				break;

			// The instruction is updated first so that setInstructionDefinition reselects from the
			// changed submap; the rename case below follows the same order.
			case 517:
				// Clear invalid map from instruction properties and reinit combo
				// box.
				onRemovedMap(event.getEventParams());
				initMapComboBox();
				setInstructionDefinition(m_instructionDef);
				break;

			case 519:
				// Change invalid map in instruction properties and reinit combo
				// box.
				onRenamedMap(event.getEventParams());
				initMapComboBox();
				setInstructionDefinition(m_instructionDef);
				break;
		}
	}

	/*
	 * Implement "IVWToolbarBorderActionListener" interface methods.
	 */

	/**
	 * Button view route event notification. Goto map.
	 * 
	 * @param event
	 *            The toolbar border action event.
	 */
	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		try
		{
			if (event.getSource() == m_mapBorder)
			{
				switch (event.getID())
				{
					// This is the same value as the flag given to the border in getSubmapPanel.
					case VWToolbarBorder.GOTO:
					{
						performGotoAction();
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

	/**
	 * Process action events. Track selection from map combo boxes.
	 * 
	 * @param event
	 *            The action event.
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Update map combo box.
			Object src = event.getSource();
			if (src == m_mapComboBox)
				onMapComboBox();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Return the sub map panel. Layout the components in the panel.
	 * 
	 * @return The sub map panel previously created.
	 */
	private JPanel getSubmapPanel()
	{
		// Create map sub panel.
		m_mapBorder = new VWToolbarBorder(VWResource.s_mapStr, VWToolbarBorder.GOTO);
		m_mapBorder.addToolbarBorderActionNotifier(this);
		JPanel clientPanel = m_mapBorder.getClientPanel();
		clientPanel.setLayout(new BorderLayout(5, 5));

		// Create map combo box.
		m_mapComboBox = new JComboBox();
		m_mapComboBox.setName("m_mapComboBox_VWMapSelectionPanel");
		m_mapComboBox.setRenderer(new VWMapListCellRenderer(m_authPropertyData));
		m_mapComboBox.addActionListener(this);
		clientPanel.add(m_mapComboBox, BorderLayout.CENTER);

		// Init GoTo button in the map toolbar border via client action event.
		m_mapBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_mapBorder.getClientPanel(),
				2, VWToolbarBorder.GOTO));

		return m_mapBorder;
	}

	/**
	 * Initialize map combo box.
	 */
	private void initMapComboBox()
	{
		try
		{
			// Ignore events during init.
			m_mapComboBox.removeActionListener(this);

			if (m_authPropertyData != null)
			{
				// Without property data the old entries are kept.
				m_mapComboBox.removeAllItems();

				m_mapComboBox.addItem(VWResource.s_noneItemStr);
				m_mapComboBox.addItem("Workflow");
				m_mapComboBox.addItem("Malfunction");
				m_mapComboBox.addItem("Terminate");

				// Collect the names of the other maps.
				String[] mapNames = null;
				Vector mapNamesVec = new Vector();
				VWMapDefinition[] mapDefs = m_authPropertyData.getMapCache().getMapDefinitions();
				if (mapDefs != null)
				{
					for (int i = 0; i < mapDefs.length; i++)
					{
						String mapName = mapDefs[i].getName();
						// The fixed names were already added above, so skipping them here avoids
						// duplicates.
						if (VWStringUtils.compare(mapName, "Workflow") != 0
								&& VWStringUtils.compare(mapName, "Malfunction") != 0
								&& VWStringUtils.compare(mapName, "Terminate") != 0)
							mapNamesVec.addElement(mapName);
					}

					mapNames = new String[mapNamesVec.size()];
					mapNamesVec.copyInto(mapNames);
				}

				// Sort the map names.
				if (mapNames != null && mapNames.length > 0)
				{
					new VWQubbleSort();
					VWQubbleSort.sort(mapNames);

					// Add sorted map names.
					for (int i = 0; i < mapNames.length; i++)
					{
						// If map name is not empty.
						String mapName = mapNames[i];
						// Empty map names are not listed.
						if (VWStringUtils.compareIgnoreCase(mapName, "") != 0)
							m_mapComboBox.addItem(mapName);
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		finally
		{
			// Restored in finally so the combo box keeps reporting selections even when the
			// rebuild fails.
			m_mapComboBox.addActionListener(this);
		}
	}

	/**
	 * Process map combo box selection events.
	 */
	private void onMapComboBox()
	{
		try
		{
			// The 268435456 action goes out with 2 on every selection and again with 1 only for a
			// map found in the cache. None and unknown names get only the first.
			m_mapBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_mapBorder.getClientPanel(),
					2, 268435456));
			String mapName = m_mapComboBox.getSelectedItem().toString();
			// The None entry maps to a null submap.
			if (VWStringUtils.compare(mapName, VWResource.s_noneItemStr) != 0)
			{
				boolean bFound = false;
				if (m_authPropertyData.getMapCache().isMapExist(mapName, true))
					bFound = true;

				if (bFound == true)
					m_mapBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_mapBorder
							.getClientPanel(), 1, 268435456));
			}
			else
				mapName = null;

			// Set map name to the instruction.
			VWInstruction.CallInstructionSetSubmap(m_instructionDef, mapName);
			m_authPropertyData.setDirty();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Map removed notification. Remove that map from instructions, if those instructions reference
	 * the map.
	 * 
	 * @param changedItems
	 *            The Vector of changed items.
	 */
	private void onRemovedMap(Vector changedItems)
	{
		try
		{
			if (m_authPropertyData != null && changedItems != null && changedItems.size() > 0)
			{
				// Every map of the workflow is scanned, so all Call instructions naming a removed
				// map are cleared, not only the instruction shown here.
				VWWorkflowDefinition wfDef = m_authPropertyData.getWorkflowDefinition();
				if (wfDef != null)
				{
					VWMapDefinition[] mapDefs = wfDef.getMaps();
					if (mapDefs != null)
					{

						// Remove maps from instructions.
						String[] removedMapNames = new String[changedItems.size()];
						// changedItems must hold only Strings. Anything else makes copyInto throw
						// ArrayStoreException, which is logged and leaves every instruction
						// unchanged.
						changedItems.copyInto(removedMapNames);

						for (int i = 0; i < mapDefs.length; i++)
						{
							// Get step nodes for each map.
							VWMapNode[] mapNodes = mapDefs[i].getSteps();
							if (mapNodes != null)
							{
								for (int j = 0; j < mapNodes.length; j++)
								{
									// Check compound steps.
									switch (VWStepUtils.getStepType(mapNodes[j]))
									{
										// Step types 9 to 12 are cast to VWCompoundStepDefinition
										// below; any other type is skipped.
										case 9:
										case 10:
										case 11:
										case 12:

											// Iterate removed maps and remove each map
											// from
											// instructions with that map.
											for (int k = 0; k < changedItems.size(); k++)
											{
												String deletedMapName = removedMapNames[k];

												// Leave instructions unchanged while a base
												// map of that name still exists.
												if (m_authPropertyData.getMapCache()
														.isBaseMapExist(deletedMapName))
													continue;

												VWCompoundStepDefinition stepDef = (VWCompoundStepDefinition) mapNodes[j];
												if (stepDef != null)
												{
													VWInstructionDefinition[] instructionDefs = stepDef.getInstructions();
													if (instructionDefs != null)
													{
														for (int l = 0; l < instructionDefs.length; l++)
														{
															// Call instruction.
															if (instructionDefs[l].getAction() == VWInstructionDefinition.ACTION_CALL)
															{
																String mapName = VWInstruction
																		.CallInstructionGetSubmap(instructionDefs[l]);
																// If instruction's map name
																// is
																// the same as the deleted
																// map
																// name.
																if (VWStringUtils.compare(mapName, deletedMapName) == 0)
																	VWInstruction.CallInstructionSetSubmap(
																			instructionDefs[l], null);
															}
														}
													}
												}
											}
											break;
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Map renamed notification. Rename map in compound step instructions.
	 * 
	 * @param maps
	 *            The Vector with old map name and new map name.
	 */
	private void onRenamedMap(Vector maps)
	{
		try
		{
			if (m_authPropertyData != null && maps != null && maps.size() > 0)
			{
				// The first element is the old name and the last is the new one, so a one-element
				// vector gives the same name for both.
				Object obj1 = maps.firstElement();
				Object obj2 = maps.lastElement();
				if (obj1 != null && obj2 != null && obj1 instanceof String && obj2 instanceof String)
				{
					String oldName = (String) obj1;
					String newName = (String) obj2;

					VWWorkflowDefinition wfDef = m_authPropertyData.getWorkflowDefinition();
					if (wfDef != null)
					{
						VWMapDefinition[] mapDefs = wfDef.getMaps();
						if (mapDefs != null)
						{
							// Rename map in instructions.
							for (int i = 0; i < mapDefs.length; i++)
							{
								// Get step nodes in each map.
								VWMapNode[] mapNodes = mapDefs[i].getSteps();
								if (mapNodes != null)
								{
									for (int j = 0; j < mapNodes.length; j++)
									{
										// Check compound steps.
										switch (VWStepUtils.getStepType(mapNodes[j]))
										{
											case 9:
											case 10:
											case 11:
											case 12:
												VWCompoundStepDefinition stepDef = (VWCompoundStepDefinition) mapNodes[j];
												if (stepDef != null)
												{
													VWInstructionDefinition[] instructionDefs = stepDef.getInstructions();
													if (instructionDefs != null)
													{
														for (int l = 0; l < instructionDefs.length; l++)
														{
															// Call instruction.
															if (instructionDefs[l].getAction() == VWInstructionDefinition.ACTION_CALL)
															{
																String mapName = VWInstruction
																		.CallInstructionGetSubmap(instructionDefs[l]);
																// If instruction's map name
																// references
																// old map name, rename it,
																// unless a base map with the
																// old name still exists.
																if (!m_authPropertyData.getMapCache().isBaseMapExist(
																		oldName)
																		&& VWStringUtils.compare(mapName, oldName) == 0)
																	VWInstruction.CallInstructionSetSubmap(
																			instructionDefs[l], newName);
															}
														}
													}
												}
												break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Go to selected map on GoTo button clicking.
	 */
	private void performGotoAction()
	{
		try
		{
			// Get the map name and pass it along in the notification.
			String mapName = (String) m_mapComboBox.getSelectedItem();
			// The selected item is passed as it is, which may be the None entry.
			m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 503, mapName);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
}
