/*
 * Edits a generic system step's description and its function selection, keeping both in line with
 * selection and map changes. init lays out the description pane above a VWFunctionsSelectionPanel,
 * clears both, then subscribes to the selection and map-change notifiers. Selecting a system step
 * loads its description and passes the step to the functions panel, while selecting anything else
 * hides that panel's parameters dialog and remembers whether it was showing. Map-change events
 * re-apply the current step or reset the tab, and one event first rewrites submap names held in
 * begin-timer instructions across every map of the workflow. Text edits flow back into the step
 * description and mark the property data dirty.
 */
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
import filenet.vw.toolkit.utils.VWInstruction;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * Title: VWSystemStepGeneralTab
 * 
 * This class is resposible for initializing property tab for generic system step
 * type.
 * 
 */
class VWSystemStepGeneralTab extends JPanel implements IVWPropertyTab,
		IVWMapChangedListener, ItemListener, DocumentListener {
	/**
	 * 
	 */
	public VWSystemStepGeneralTab() {
		super();
	}

	/**
	 * Initializes the property tab.
	 * 
	 * @param authPropertyData -
	 *            Property data hold by this tab.
     */
    public void init(VWAuthPropertyData authPropertyData) {
        try {
            GridBagConstraints gbCons = null;

            // Stored first because initFunctionsControls passes it to the functions panel and the
            // listener registrations below use it.
            m_authPropertyData = authPropertyData;
            setBorder(new EmptyBorder(5,5,5,5));
            setLayout(new GridBagLayout());

            gbCons = new GridBagConstraints();
            gbCons.anchor = GridBagConstraints.WEST;
            gbCons.fill = GridBagConstraints.NONE;
            gbCons.gridheight = 1;
            gbCons.gridwidth = 2;
            gbCons.gridx = 0;
            // gridy starts at 0 and each init method increments it before adding, so the
            // description pane lands in row 1 and the functions panel in row 2; the other values
            // set here are overwritten by those methods.
            gbCons.gridy = 0;
            gbCons.insets = new Insets(2, 2, 2, 2);
            gbCons.weightx = 0.0;
            gbCons.weighty = 0.0;

            // initialize instruction panel
            initInstructionPane(gbCons);

            // initialize functions panel
            initFunctionsControls(gbCons);

            // initialize
            reinitialize();

            // reinitialize, called just above, needs m_functionsPanel, so the functions panel must
            // be built before it; the listeners are added last so no callback runs before the
            // components exist.
            m_authPropertyData.getSelectionChangeEventNotifier()
                    .addItemListener(this);
            m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
        } catch (Exception e) {
            VWDebug.logException(e);
        }
    }

    /**
	 * Release all references.
	 */
    public void releaseReferences() {
        // Unsubscribes from both notifiers before dropping the description components, so no
        // callback can reach the fields being cleared.
        m_authPropertyData.getSelectionChangeEventNotifier()
                .removeItemListener(this);
        m_authPropertyData.getMapChangeEventNotifier().removeMapChangedListener(this);

        m_instructionBorder.releaseReferences();
        m_instructionBorder = null;

        m_instructionPane.removeAll();
        m_instructionPane = null;
    }

    /**
     * Callback from map change event.
     * 
     * @param event
     */
    public void mapChanged(VWMapChangedEvent event) {
        // IDs 516 and 517 re-read the current step into the tab, 519 first renames submap
        // references and then re-reads it, and 554 clears the tab; other IDs are ignored.
        // Re-reading with a null m_stepDefinition clears the text and resets the functions panel.
        switch (event.getID()) {
        case 516:
            setSelectedStep(m_stepDefinition);
            break;
        case 517:
            setSelectedStep(m_stepDefinition);
            break;
        case 519:
            // The names arrive in the event parameters, old name first and new name last.
            onRenamedMap(event.getEventParams());
            setSelectedStep(m_stepDefinition);
            break;
        case 554:
            reinitialize();
            break;
        default:
            break;
        }
    }

    /**
	 * Callback from selection change event.
	 * 
	 * @param event
	 */

    public void itemStateChanged(ItemEvent event) {
        Object obj = null;
        int nStepType = -1;

        // did map selection changed?
        if (event.getStateChange() != ItemEvent.SELECTED) {
            // Deselection events are skipped; the item that becomes selected decides what the tab
            // does.
            return;
        }

        obj = event.getItem();
        if ((obj != null) && (obj instanceof VWCompoundStepDefinition)) {
            nStepType = VWStepUtils.getStepType((VWMapNode) obj);
            // Example: with the parameters dialog open on a system step, selecting a non-system
            // step stores true in m_bShowParamDialog and hides the dialog; selecting another
            // system step then shows it again before loading that step.
            if (VWStepUtils.isSystemStep(nStepType) == true) {
                m_functionsPanel.showParametersDialog(m_bShowParamDialog);
                setSelectedStep((VWCompoundStepDefinition) obj);
            } else {
                // last selected step was a system step save the dialog state.
                // and remove from view.
                m_bShowParamDialog = m_functionsPanel.isParamDialogVisible();
                m_functionsPanel.showParametersDialog(false);
            }
        } else {
            // last selected step was a system step save the dialog state. and
            // remove from view.
            m_bShowParamDialog = m_functionsPanel.isParamDialogVisible();
            m_functionsPanel.showParametersDialog(false);
        }
    }

    /**
	 * Callback from DocumentEvent
	 * 
	 * @param e -
	 *            DocumentEvent
	 */
    public void changedUpdate(DocumentEvent e) {
        // Edits made before any system step is selected are not stored and do not mark the data
        // dirty.
        if (m_stepDefinition == null)
            return;

        // The whole text replaces the description on every edit, which is why insertUpdate and
        // removeUpdate can simply delegate here.
        if (e.getDocument() == m_instructionTextArea.getDocument()) {
            m_stepDefinition.setDescription(m_instructionTextArea.getText());
            m_authPropertyData.setDirty();
        }
    }

    /**
	 * Callback from DocumentEvent
	 * 
	 * @param e -
	 *            DocumentEvent
	 */

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
	 * Callback from DocumentEvent
	 * 
	 * @param e -
	 *            DocumentEvent
	 */

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    // ************************** private methods and props
    // *****************************

    /**
	 * Initializes instruction panel.
	 * 
	 * @param gbCons -
	 *            GridBagLayout constraints.
	 */
    private void initInstructionPane(GridBagConstraints gbCons) {
        JPanel instructionPanel = null;

        try {
            // The border is the component placed in the grid; the text area wraps at word
            // boundaries and shows five rows inside a scroll pane.
            m_instructionBorder = new VWToolbarBorder(
                    VWResource.s_descriptionStr, VWToolbarBorder.NONE);
            instructionPanel = m_instructionBorder.getClientPanel();
            instructionPanel.setLayout(new BorderLayout());

            m_instructionTextArea = new JTextArea();
            m_instructionTextArea.setLineWrap(true);
            m_instructionTextArea.setWrapStyleWord(true);
            m_instructionTextArea.setRows(5);
            m_instructionPane = new JScrollPane(m_instructionTextArea);

            // This listener stays attached; setSelectedStep and reinitialize detach it only around
            // their own setText calls.
            m_instructionTextArea.getDocument().addDocumentListener(this);

            instructionPanel.add(m_instructionPane, BorderLayout.CENTER);

            // add instruction panel
            gbCons.gridx = 0;
            gbCons.gridy++;
            gbCons.weightx = 1.0;
            // The description row takes one tenth of the extra vertical space, and the functions
            // row, added next with weighty 0.9, takes the other nine tenths.
            gbCons.weighty = 0.1;
            gbCons.gridheight = 1;
            gbCons.gridwidth = 1;
            gbCons.insets = new Insets(0, 0, 0, 0);
            gbCons.anchor = GridBagConstraints.NORTHWEST;
            gbCons.fill = GridBagConstraints.BOTH;
            add(m_instructionBorder, gbCons);
        } catch (Exception e) {
            VWDebug.logException(e);
        }
    }

    /**
     * Initializes the functions selection panel.
     * 
     * @param gbCons
     */
    private void initFunctionsControls(GridBagConstraints gbCons) {
        JPanel clientPanel = null;

        try {
            // initialize functions panel
            m_functionsPanel = new VWFunctionsSelectionPanel();
            // m_stepDefinition is still null here because no step has been selected yet; the panel
            // receives steps later through setSelectedStep.
            m_functionsPanel.init(m_authPropertyData, m_stepDefinition);

            // add functions panel
            gbCons.gridx = 0;
            gbCons.gridy++;
            gbCons.weightx = 1.0;
            gbCons.weighty = 0.9;
            gbCons.gridheight = 1;
            gbCons.gridwidth = 1;
            gbCons.insets = new Insets(0, 0, 0, 0);
            gbCons.anchor = GridBagConstraints.NORTHWEST;
            gbCons.fill = GridBagConstraints.BOTH;
            add(m_functionsPanel, gbCons);

        } catch (Exception e) {
            VWDebug.logException(e);
        }

        return;
    }

    /**
	 * Sets the global properties of this property tab.
	 * 
	 * @param stepDef -
	 *            Selected step definition.
     */
    private void setSelectedStep(VWCompoundStepDefinition stepDef) {
        m_stepDefinition = stepDef;
        // The listener is detached while the description is loaded so that selecting a step
        // neither writes the text back nor marks the data dirty.
        if (m_stepDefinition != null) {
            // update description
            m_instructionTextArea.getDocument().removeDocumentListener(this); // disable
                                                                              // doc
                                                                              // listener
            m_instructionTextArea.setText(m_stepDefinition.getDescription());
            m_instructionTextArea.getDocument().addDocumentListener(this); // enable
                                                                           // doc
                                                                           // listener

            // set step definitions to functions selection panel
            m_functionsPanel.setSelectedStep(m_authPropertyData,
                    m_stepDefinition);
        } else {
            // The listener is attached here, but m_stepDefinition is already null, so
            // changedUpdate ignores the resulting event.
            m_instructionTextArea.setText("");
            m_functionsPanel.reinitialize();
        }

        return;
    }

    /**
	 * This method intializes the component.
	 * 
     */
    private void reinitialize() {
        // Clears the description without touching m_stepDefinition; with the listener detached
        // nothing is written to that step, and the functions panel is reset as well.
        try {
            // disable doc listener
            m_instructionTextArea.getDocument().removeDocumentListener(this);

            // clear instruction text
            m_instructionTextArea.setText("");

            // enable doc listener
            m_instructionTextArea.getDocument().addDocumentListener(this);

            // reinitialize functions panel
            m_functionsPanel.reinitialize();
        } catch (Exception e) {
            VWDebug.logException(e);
        }

        return;
    }

    /**
     * This method handles rename of an existing map.
     * 
     * @param maps
     *            - first element is the old map name, last element the new map name
     */
    private void onRenamedMap(Vector maps) {
        try
        {
            // An empty vector ends the rename; with a single element, first and last are the same
            // string, so the name is set to itself.
            int mapSize = maps.size();
            if (mapSize <= 0)
            {
                return;
            }
	        
	        Object firstValue = maps.firstElement();
	        Object lastValue = maps.lastElement();
	        if (firstValue == null || lastValue == null)
	        {
	            return;
	        }
	        // Both ends must be strings; anything else ends the rename without changes.
	        if (!(firstValue instanceof String) || !(lastValue instanceof String))
	        {
	            return;
	        }
	        
	        String oldName = (String)firstValue;
	        String newName = (String)lastValue;

	        // get work flow definition.
	        if (m_authPropertyData == null)
	        {
	            return;
	        }
	        
	        VWWorkflowDefinition wfDef = m_authPropertyData.getWorkflowDefinition();
	        if (wfDef == null) {
	            return;
	        }
	        
	        VWMapDefinition[] mapDefs = wfDef.getMaps();
	        if (mapDefs == null) {
	            return;
	        }
	        
	        int mapDefSize = mapDefs.length;
	        if (mapDefSize <= 0)
	        {
	            return;
	        }
	        
	        VWMapNode[] mapNodes;
	        int mapNodeSize;
	        VWCompoundStepDefinition stepDef;
	        int stepType;
	        VWInstructionDefinition[] instructionDefs;
	        int instructionSize;
	        // Every map of the workflow is searched, so begin-timer instructions in any map that
	        // name the renamed map are updated.
	        for (int i=0; i<mapDefSize; i++)
	        {
	            mapNodes = mapDefs[i].getSteps();
	            if (mapNodes == null) {
	                continue;
	            }
	            
	            mapNodeSize = mapNodes.length;
	            if (mapNodeSize <= 0)
	            {
	                continue;
	            }
	            
	            for (int j=0; j<mapNodeSize; j++)
	            {
	                // only step types 11 and 12 are of interest
	                stepType = VWStepUtils.getStepType(mapNodes[j]);
	                if (stepType == 11 || stepType == 12) {
	                    stepDef = (VWCompoundStepDefinition)mapNodes[j];
	                }
	                else {
	                    continue;
	                }
	                
	                if (stepDef == null) {
	                    continue;
	                }
	                
	                instructionDefs = stepDef.getInstructions();
	                if (instructionDefs == null) {
	                    continue;
	                }
	                
	                instructionSize = instructionDefs.length;
	                for (int k=0; k<instructionSize; k++)
	                {
	                    // We only care about begin timer action
	                    if (instructionDefs[k].getAction() == VWInstructionDefinition.ACTION_BEGIN_TIMER){
	                        // Example: renaming Sub1 to Sub2 updates an instruction whose submap
	                        // name compares equal to Sub1 by VWStringUtils.compare, but only while
	                        // the map cache reports no base map named Sub1; otherwise the
	                        // instruction is left as it is.
	                        String mapName = VWInstruction.BeginTimerInstructionGetSubmapName(instructionDefs[k]);
	                        
	                        // If there have other map with same name but different case, we cannot update the submap name.
	                        // It will corrupt the map file.
	                        if (!m_authPropertyData.getMapCache().isBaseMapExist(oldName) && VWStringUtils.compare(mapName, oldName) == 0)
	                        {
	                            // Change the submap name.
	                            VWInstruction.BeginTimerInstructionSetSubmapName(instructionDefs[k], newName);	
	                        }	                        
	                    }
	                }
	            }
	        }
        } catch (Exception e) {
            // An exception is logged and ends the walk, so instructions updated before it keep
            // their new name.
            VWDebug.logException(e);
        }
    }
    
    // private props
    private VWCompoundStepDefinition m_stepDefinition = null;
    private VWAuthPropertyData m_authPropertyData = null;
    /**
     * Remembered visibility of the parameters dialog across non-system selections; it starts
     * false, so the dialog is hidden on the first system-step selection.
     */
    private boolean m_bShowParamDialog = false;
    private VWToolbarBorder m_instructionBorder = null;
    private JScrollPane m_instructionPane = null;
    private JTextArea m_instructionTextArea = null;
    /**
     * Created in initFunctionsControls; reinitialize, setSelectedStep and itemStateChanged all
     * call it, so it must exist before any of them runs.
     */
    private VWFunctionsSelectionPanel m_functionsPanel = null;
}
