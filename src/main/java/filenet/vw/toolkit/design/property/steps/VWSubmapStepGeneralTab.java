/*
 * Edits a submap step's description and hands the step's call instruction to a map selection
 * panel. init builds the layout and subscribes to the shared selection notifier. When a submap
 * step becomes selected, itemStateChanged passes it to setSelectedStep, which loads the
 * description into the text area and forwards the first ACTION_CALL instruction to the
 * VWMapSelectionPanel. Typing in the text area flows back through the document listener methods
 * into the step's description and marks the property data dirty. releaseReferences undoes the
 * subscription and drops the child components.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * Title: VWSubmapStepGeneralTab
 * 
 * This class is resposible for initializing property tab for submap step
 * type.
 * 
 */
class VWSubmapStepGeneralTab extends JPanel implements IVWPropertyTab,
        ItemListener, DocumentListener {
    /**
	 * 
	 */
    public VWSubmapStepGeneralTab() {
        super();
    }

    /**
	 * Initializes the property tab.
	 * 
	 * @param authPropertyData
	 *            - Property data hold by this tab.
	 */
    public void init(VWAuthPropertyData authPropertyData) {
        try {
            // Stored first because the map selection panel receives it and the listener
            // registration at the end of this block uses it.
            m_authPropertyData = authPropertyData;
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            setLayout(new BorderLayout());

            // add map selection panel
            m_mapSelectionPanel = new VWMapSelectionPanel(m_authPropertyData);
            add(m_mapSelectionPanel, BorderLayout.NORTH);

            // add instruction panel
            add(getInstructionPanel(), BorderLayout.CENTER);
            // Subscribing last means no selection callback can reach itemStateChanged before the
            // text area and map selection panel exist; if anything above throws, the catch logs it
            // and the tab never subscribes.
            m_authPropertyData.getSelectionChangeEventNotifier()
                    .addItemListener(this);
        } catch (Exception e) {
            VWDebug.logException(e);
        }
    }

    /**
	 * Release all references.
	 */
    public void releaseReferences() {
        // Unsubscribes first so no selection callback arrives while the fields below are cleared;
        // each release is null-checked, so this also runs after an init that stopped partway.
        if (m_authPropertyData != null) {
            m_authPropertyData.getSelectionChangeEventNotifier()
                    .removeItemListener(this);
        }

        if (m_instructionBorder != null) {
            m_instructionBorder.releaseReferences();
            m_instructionBorder = null;
        }

        if (m_instructionPane != null) {
            m_instructionPane.removeAll();
            m_instructionPane = null;
        }

        if (m_mapSelectionPanel != null) {
            m_mapSelectionPanel.releaseReferences();
            m_mapSelectionPanel = null;
        }
    }

    /**
	 * Callback from selection change event.
	 * 
	 * @param event
	 */

    public void itemStateChanged(ItemEvent event) {
        VWCompoundStepDefinition compoundStepDef = null;

        // did map selection changed?
        if (event.getStateChange() != ItemEvent.SELECTED) {
            // Deselection events are skipped, and a newly selected item that is not a submap step
            // changes nothing, so the tab keeps showing the last submap step until another one is
            // selected.
            return;
        }

        Object obj = event.getItem();

        if ((obj != null) && (obj instanceof VWCompoundStepDefinition)) {
            int nStepType = VWStepUtils
                    .getStepType((VWCompoundStepDefinition) obj);

            if (VWStepUtils.isSubmapStep(nStepType) == true) {
                compoundStepDef = (VWCompoundStepDefinition) obj;
                setSelectedStep(compoundStepDef);
            }
        }
    }

    /**
	 * Callback from DocumentListener
	 * 
	 * @param e -
	 *            DocumentEvent
	 */

    public void changedUpdate(DocumentEvent e) {
        // Before any submap step is selected, edits to the text area are not stored and do not
        // mark the data dirty.
        if (m_stepDefinition == null)
            return;

        // Each edit copies the whole current text into the description rather than applying the
        // change, which is why insertUpdate and removeUpdate simply delegate here.
        if (e.getDocument() == m_instructionTextArea.getDocument()) {
            m_stepDefinition.setDescription(m_instructionTextArea.getText());
            m_authPropertyData.setDirty();
        }
    }

    /**
	 * Callback from DocumentListener
	 * 
	 * @param e -
	 *            DocumentEvent
	 */

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
	 * Callback from DocumentListener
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
	 * Initializes and returns work instruction panel.
	 * 
	 * @return JPanel
	 */
    private JPanel getInstructionPanel() {
        try {
            // The border is the component handed back to init; the text area sits in its client
            // panel inside a scroll pane, wrapping at word boundaries with five visible rows.
            m_instructionBorder = new VWToolbarBorder(
                    VWResource.s_descriptionStr, VWToolbarBorder.NONE);
            JPanel childPanel = m_instructionBorder.getClientPanel();
            childPanel.setLayout(new BorderLayout());

            m_instructionTextArea = new JTextArea();
            m_instructionTextArea.setName("m_instructionTextArea_VWSubmapStepGeneralTab");
            m_instructionTextArea.setLineWrap(true);
            m_instructionTextArea.setWrapStyleWord(true);
            m_instructionTextArea.setRows(5);
            m_instructionPane = new JScrollPane(m_instructionTextArea);
            m_instructionPane.setName("m_instructionPane_VWSubmapStepGeneralTab");

            // Every edit reaches changedUpdate from here on, including setText calls, unless the
            // listener is detached first as setSelectedStep does.
            m_instructionTextArea.getDocument().addDocumentListener(this);

            childPanel.add(m_instructionPane, BorderLayout.CENTER);
        } catch (Exception e) {
            VWDebug.logException(e);
        }

        return m_instructionBorder;
    }

    /**
	 * Sets the global properties of this property tab.
	 * 
	 * @param stepDefinition -
	 *            Selected step definition
	 */
    private void setSelectedStep(VWCompoundStepDefinition stepDefinition) {
        VWInstructionDefinition[] instructionDefs = null;
        try {
            m_stepDefinition = stepDefinition;
            if (m_stepDefinition != null) {
                // update description
                m_instructionTextArea.getDocument().removeDocumentListener(
                        this); // disable doc listener
                m_instructionTextArea
                        .setText(m_stepDefinition.getDescription());
                m_instructionTextArea.getDocument().addDocumentListener(this); // enable
                                                                               // doc
                                                                               // listener

                // get instructions
                instructionDefs = m_stepDefinition.getInstructions();
                // The description is already loaded when this returns, so a step without
                // instructions still shows its text; only the map selection panel is left without
                // an update.
                if ((instructionDefs == null) || (m_mapSelectionPanel == null)) {
                    return;
                }

                // walk each instruction looking for the one with action 5
                // and hand it to the map selection panel
                for (int i = 0; i < instructionDefs.length; i++) {
                    // Only the first ACTION_CALL instruction is passed on; if the step has none,
                    // setInstructionDefinition is not called for it.
                    if (instructionDefs[i].getAction() == VWInstructionDefinition.ACTION_CALL) {
                        m_mapSelectionPanel
                                .setInstructionDefinition(instructionDefs[i]);
                        break;
                    }
                }
            } else {
                // The listener is still attached here, but m_stepDefinition is already null, so
                // the resulting document event returns early in changedUpdate.
                m_instructionTextArea.setText("");
            }
        } catch (Exception e) {
            VWDebug.logException(e);
        }
    }

    // private props
    private VWCompoundStepDefinition m_stepDefinition = null;
    private VWAuthPropertyData m_authPropertyData = null;
    private VWMapSelectionPanel m_mapSelectionPanel = null;
    private VWToolbarBorder m_instructionBorder = null;
    private JScrollPane m_instructionPane = null;
    private JTextArea m_instructionTextArea = null;
}
