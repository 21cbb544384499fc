/*
 * Shows a combo box listing the steps of the current workflow map and, below it, a card-layout
 * area that holds one properties panel per panel class. It listens to three notifiers on the
 * shared property data: selection events pick a step, map events add or remove steps or rebuild
 * the list, and toolbar action 502 rebuilds the list for a named map. Picking a step in the combo
 * box sends deselect and select notifications, while selections coming from outside only update
 * the combo and do not re-notify. Properties panels are created by reflection on first use, cached
 * by class name and reused, and step processor lists are fetched from the session once per kind
 * and kept. init must run before the event methods, and releaseReferences detaches the selection
 * and map listeners and releases every cached panel.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWStepNameListCellRenderer;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.event.IVWToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWToolbarActionEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VWStepPropertyPanel extends JPanel implements IVWMapChangedListener, ItemListener, ActionListener,
        IVWToolbarActionListener {
    private static final String READONLY_STEP_PROPERTIES_PANEL = "filenet.vw.toolkit.design.property.steps.VWReadOnlyStepPropertiesPanel";

    /**
     * Holds the VWMapNode steps of the shown map. Its action listener is removed whenever the code
     * changes the model or selection itself, so that only user picks reach actionPerformed.
     */
    private JComboBox m_stepCombo = null;
    /**
     * The editor also listens to its own document; that listening is switched off around
     * programmatic selection changes so that setting the text does not count as an edit.
     */
    private VWStepComboBoxEditor m_stepComboBoxEditor = null;

    /**
     * Card area whose cards are named by the properties panel class name, which changeTabsPanel
     * uses to pick the card to show.
     */
    private JPanel m_tabsPanel = null;
    private CardLayout m_tabsLayout = null;

    private VWAuthPropertyData m_authPropertyData = null;

    /**
     * Step whose properties are shown; it is set only for steps present in the combo model and
     * cleared when that step is deleted from the map.
     */
    private VWMapNode m_selectedStep = null;

    /**
     * Panel for the selected step, assigned by changeTabsPanel.
     */
    private IVWStepPropertiesPanel m_currentTabs = null;
    /**
     * Maps a panel class name to its instance so each panel class is built and initialized at most
     * once while this panel lives.
     */
    private HashMap m_propertiesPanels = null;

    /**
     * Both processor arrays stay null until a step of that kind is first shown; each default is
     * the first kept processor marked as the default type, or null if none is.
     */
    private VWStepProcessorInfo[] m_regularStepProcessors = null;
    private VWStepProcessorInfo m_defaultRegularStepProcessor = null;
    private VWStepProcessorInfo[] m_launchStepProcessors = null;
    private VWStepProcessorInfo m_defaultLaunchStepProcessor = null;

    public VWStepPropertyPanel() {
        // Only the panel cache is created here; all controls are built in init.
        m_propertiesPanels = new HashMap();
    }

    /**
     * Initializes the step properties panel and its members
     */
    public void init(VWAuthPropertyData authPropertyData) {
        // Any exception is logged and leaves the panel partly built; with null property data only
        // the layout is set and no controls or listeners exist.
        try {
            // save a pointer to the java map property data
            m_authPropertyData = authPropertyData;

            setLayout(new BorderLayout());

            if (m_authPropertyData != null) {
                // create the step name controls
                add(getStepNameControls(), BorderLayout.NORTH);

                // create the tabs panel
                m_tabsLayout = new CardLayout();
                m_tabsPanel = new JPanel();
                m_tabsPanel.setLayout(m_tabsLayout);
                add(m_tabsPanel, BorderLayout.CENTER);

                // Selection events arrive in itemStateChanged, map events in mapChanged and
                // toolbar events in toolbarActionPerformed.
                m_authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
                m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);

                m_authPropertyData.getToolbarActionNotifier().addToolbarActionListener(this);
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }

    /**
     * Displays the help page for the current step properties panel.
     */
    public void displayHelpPage() {
        // Delegates to whichever properties panel changeTabsPanel last showed.
        m_currentTabs.displayHelpPage();
    }

    /**
     * Re-selects the same step in the step properties panel
     */
    public void reselectStep() {
        // Sends code 1, the same code setSelectedStep sends after a user pick, so other listeners
        // redisplay the current step.
        m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(1, m_selectedStep);
    }

    /**
     * Release object references used by this panel
     */
    public void releaseReferences() {
        if (m_authPropertyData != null) {
            m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
            m_authPropertyData.getMapChangeEventNotifier().removeMapChangedListener(this);
        }

        // Order matters little here, but the listeners are removed first so no event reaches this
        // panel while its parts are being dropped.
        m_currentTabs = null;
        m_tabsLayout = null;
        if (m_tabsPanel != null)
            m_tabsPanel.removeAll();
        m_tabsPanel = null;

        if (m_stepCombo != null) {
            m_stepCombo.removeActionListener(this);
            m_stepCombo.removeAllItems();
            m_stepCombo = null;
        }

        if (m_propertiesPanels != null) {
            int count = m_propertiesPanels.size();

            // The cached panels are copied into an array first, then each releases its own
            // references, and the cache is cleared so none of them is reused.
            IVWStepPropertiesPanel[] panels = new IVWStepPropertiesPanel[count];
            Collection propertiesPanels = m_propertiesPanels.values();
            propertiesPanels.toArray(panels);

            for (int i = 0; i < count; i++) {
                panels[i].releaseReferences();
                panels[i] = null;
            }

            propertiesPanels = null;

            m_propertiesPanels.clear();
        }
    }

    /**
     * Map changed events, need to add/remove step
     */
    public void mapChanged(VWMapChangedEvent event) {
        try {
            // The event carries only an ID; the added or deleted steps are read back from the map
            // change notifier. 101 appends steps, 102 removes them and 554 rebuilds the list from
            // the main workflow map.
            switch (event.getID()) {
            case 101: // steps added
                VWMapNode[] addedSteps = m_authPropertyData.getMapChangeEventNotifier().getChangedSteps();

                if (addedSteps != null && addedSteps.length != 0)
                    addSteps(addedSteps);
                break;
            case 102: // steps deleted
                VWMapNode[] deletedSteps = m_authPropertyData.getMapChangeEventNotifier().getChangedSteps();

                if (deletedSteps != null && deletedSteps.length != 0)
                    removeSteps(deletedSteps);
                break;
            case 554: // initialize
                reinitialize(null);
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }

    /**
     * Map selection changed events, need to select step
     */
    public void itemStateChanged(ItemEvent event) {
        Object item = null;

        // Deselection events are ignored, as are all events while the combo is empty, for example
        // before any map has been loaded.
        if (event.getStateChange() != ItemEvent.SELECTED)
            return;

        if (m_stepCombo == null || m_stepCombo.getItemCount() == 0)
            return;

        item = event.getItem();

        if (item != null && item instanceof VWMapNode) {
            VWMapNode selectedStep = (VWMapNode) item;
            // bNotify is false because the selection came from the notifier; notifying again would
            // echo the event back.
            setSelectedStep(selectedStep, false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        // Reached only for user picks, since every programmatic change detaches this listener
        // first; bNotify true makes setSelectedStep announce the change.
        if (event.getSource().equals(m_stepCombo))
            setSelectedStep((VWMapNode) m_stepCombo.getSelectedItem(), true);
    }

    public void toolbarActionPerformed(VWToolbarActionEvent event) {
        switch (event.getID()) {
        case 502: // parameter holds the name of the map to show
            // The event parameter is the map name; a null name falls back to the main workflow map
            // in reinitialize.
            reinitialize((String) event.getParam());
            break;
        default:
            break;
        }
    }

    /**
     * Creates the step name controls UI
     */
    private JPanel getStepNameControls() {
        try {
            // One row: the label in column 0 keeps its size and the combo in column 1 takes all
            // extra width through weightx 1.0.
            JPanel panel = new JPanel(new GridBagLayout());

            GridBagConstraints gbCons = new GridBagConstraints();

            // creates the 'Step Name' static text
            gbCons.anchor = GridBagConstraints.WEST;
            gbCons.gridx = 0;
            gbCons.gridy = 0;
            gbCons.gridwidth = 1;
            gbCons.gridheight = 1;
            gbCons.fill = GridBagConstraints.NONE;
            gbCons.weightx = 0.0;
            gbCons.weighty = 0.0;
            gbCons.insets = new Insets(4, 4, 0, 0);

            panel.add(new JLabel(VWResource.s_stepName), gbCons);

            // creates the 'step name' combo box
            gbCons.anchor = GridBagConstraints.WEST;
            gbCons.gridx = 1;
            gbCons.gridy = 0;
            gbCons.gridwidth = 1;
            gbCons.gridheight = 1;
            gbCons.fill = GridBagConstraints.HORIZONTAL;
            gbCons.weightx = 1.0;
            gbCons.weighty = 0.0;
            gbCons.insets = new Insets(4, 4, 4, 4);

            // creates the Step Name combo box
            m_stepCombo = new JComboBox(new DefaultComboBoxModel());
            // The component name gives the combo a fixed identifier for lookup.
            m_stepCombo.setName("m_stepCombo_VWStepPropertyPanel");

            // create a custom editor for this step combo box
            m_stepCombo.setEditable(true);
            m_stepComboBoxEditor = new VWStepComboBoxEditor(m_authPropertyData);
            m_stepCombo.setEditor(m_stepComboBoxEditor);

            // set custom render for step combo box
            m_stepCombo.setRenderer(new VWStepNameListCellRenderer());

            m_stepCombo.addActionListener(this);

            panel.add(m_stepCombo, gbCons);

            return panel;
        } catch (Exception ex) {
            VWDebug.logException(ex);
            // On failure null is returned and the exception logged.
            return null;
        }
    }

    /**
     * Reinitializes the step combo box with the steps of the given map, or of
     * the main workflow map when no map name is given.
     */
    private void reinitialize(String mapName) {
        VWMapDefinition vwMapDef = null;

        try {
            // Listeners are detached so that replacing the model fires neither actionPerformed nor
            // the editor's document handling; both are attached again after the rebuild.
            m_stepCombo.removeActionListener(this);
            m_stepComboBoxEditor.removeDocumentListener(m_stepComboBoxEditor);

            // rebuild the combo box model
            if (m_stepCombo != null)
                m_stepCombo.setModel(new DefaultComboBoxModel());

            // With no workflow definition the combo is left empty; a null map name selects the map
            // named "Workflow".
            if (m_authPropertyData.getWorkflowDefinition() != null) {
                if (mapName == null)
                    vwMapDef = m_authPropertyData.getMapDefinition("Workflow");
                else
                    vwMapDef = m_authPropertyData.getMapDefinition(mapName);
                if (vwMapDef != null)
                    addSteps(vwMapDef.getSteps());
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }

        m_stepCombo.addActionListener(this);
        m_stepComboBoxEditor.addDocumentListener(m_stepComboBoxEditor);

        // can the current map be edited
        m_stepCombo.setEditable(m_authPropertyData.isCurrentMapEditable());
    }

    /**
     * Adds the specified steps to the step combo box
     * 
     * @param newNodes
     *            the steps to add to the combo box
     */
    private void addSteps(VWMapNode[] newNodes) {
        DefaultComboBoxModel cbModel = null;

        try {
            // Steps are appended in the given order with no duplicate check, so a step already
            // listed gets a second entry.
            if (m_stepCombo != null && newNodes != null && newNodes.length > 0) {
                cbModel = (DefaultComboBoxModel) m_stepCombo.getModel();
                if (cbModel != null) {
                    for (int i = 0; i < newNodes.length; i++) {
                        cbModel.addElement(newNodes[i]);
                    }

                    m_stepCombo.setModel(cbModel);
                }
            }

            // The whole panel is enabled only while at least one step is listed; for example
            // adding three steps to an empty list enables it.
            setEnabled(m_stepCombo.getItemCount() > 0);
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }

    /**
     * Removes the specified steps from the step combo box
     * 
     * @param removedSteps
     *            the steps to remove from the combo box
     */
    private void removeSteps(VWMapNode[] removedSteps) {
        DefaultComboBoxModel cbModel = null;

        try {
            if (m_stepCombo != null) {
                if (removedSteps != null && removedSteps.length > 0) {
                    // DefaultComboBoxModel moves the selection to a neighbouring item when the
                    // selected item is removed, which would fire an action event and look like a
                    // user pick; the listener is detached to prevent that.
                    m_stepCombo.removeActionListener(this);
                    cbModel = (DefaultComboBoxModel) m_stepCombo.getModel();
                    if (cbModel != null) {
                        for (int i = 0; i < removedSteps.length; i++) {
                            // removeElement drops only the first matching entry of each step and
                            // ignores steps that are not listed.
                            cbModel.removeElement(removedSteps[i]);
                        }

                        m_stepCombo.setModel(cbModel);

                        // If the shown step is gone, the selection is cleared and the properties
                        // area hidden, so no panel keeps showing a deleted step.
                        if (m_selectedStep != null && cbModel.getIndexOf(m_selectedStep) == -1) {
                            m_selectedStep = null;
                            m_stepCombo.setSelectedItem(null);
                            m_tabsPanel.setVisible(false);
                        }
                    }
                }
            }

            setEnabled(m_stepCombo.getItemCount() > 0);
        } catch (Exception ex) {
            VWDebug.logException(ex);
        } finally {
            // Reattached in finally so that a failure while removing does not leave user picks
            // disconnected.
            if (m_stepCombo != null)
                m_stepCombo.addActionListener(this);
        }
    }

    /**
     * Sets the selected step definition
     */
    private void setSelectedStep(VWMapNode stepDef, boolean bNotify) {
        DefaultComboBoxModel cbmodel = null;

        try {
            // A null step is ignored, which covers a combo whose selected item is null.
            if (stepDef == null)
                return;

            if (m_selectedStep != null) {
                // On a user pick the previous step is announced as deselected with code 2 before
                // the new one is announced with code 1.
                if (bNotify) // If BNotify, we must have clicked in the combo
                    // box and one step has been deselected.
                    m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(2, m_selectedStep);
            }

            cbmodel = (DefaultComboBoxModel) m_stepCombo.getModel();
            // Make sure the step is in the current map
            if (cbmodel.getIndexOf(stepDef) != -1) {
                m_selectedStep = stepDef;
                // select newly selected step in combo box - only if it is
                // different
                if (m_selectedStep != m_stepCombo.getSelectedItem()) {
                    m_stepCombo.removeActionListener(this);
                    m_stepComboBoxEditor.removeDocumentListener(m_stepComboBoxEditor);

                    m_stepCombo.setSelectedItem(m_selectedStep);

                    m_stepComboBoxEditor.addDocumentListener(m_stepComboBoxEditor);
                    m_stepCombo.addActionListener(this);
                }

                if (m_selectedStep != null) {
                    // The properties area is switched before the selection notification goes out,
                    // so listeners see the new panel in place.
                    changeTabsPanel();

                    if (bNotify)
                        m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(1,
                                m_selectedStep);
                }

            }

        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }

    /**
     * Switches to the properties panel for the selected step
     */
    private void changeTabsPanel() {
        String panelClassName = null;

        try {
            if (m_selectedStep != null) {
                // A step may name its own panel class; the standard panel for its type is used
                // when it names none or when the map is read-only.
                panelClassName = VWStepUtils.getStepPropertiesPanelClassName(m_selectedStep);
                boolean isMapEditable = m_authPropertyData.isCurrentMapEditable();

                // if this step definition does not have an associated panel
                // class name or the map is not editable
                // select the appropriate properties panel based on step type
                if (!isMapEditable || (panelClassName == null || panelClassName.length() == 0))
                    panelClassName = getStandardStepPropertiesPanelClassName();

                // change to the specific panel
                m_currentTabs = loadPropertiesPanel(panelClassName);
                // The card is chosen by the loaded panel's class name, which is the name it was
                // added under even when loading fell back to a standard panel.
                m_tabsLayout.show(m_tabsPanel, m_currentTabs.getClass().getName());
                m_tabsPanel.setVisible(true);

                if (m_currentTabs instanceof IVWGeneralStepPropertyTabs) {
                    IVWGeneralStepPropertyTabs generalPropertyTabs = (IVWGeneralStepPropertyTabs) m_currentTabs;

                    // Only general-tabs panels receive processor lists. Type 0 uses flag 5, whose
                    // bit 4 is set, so the launch fields are filled; types 1 to 6 use flag 10,
                    // where 10 & 4 is 0, so the regular fields are filled. Each list is fetched
                    // only while its array is still null.
                    switch (VWStepUtils.getStepType(m_selectedStep)) {

                    case 0: // launch step
                        if (m_launchStepProcessors == null)
                            getStepProcessorNames(5);

                        generalPropertyTabs.setStepProcessors(m_launchStepProcessors, m_defaultLaunchStepProcessor);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (m_regularStepProcessors == null)
                            getStepProcessorNames(10);

                        generalPropertyTabs.setStepProcessors(m_regularStepProcessors, m_defaultRegularStepProcessor);
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }

    private String getStandardStepPropertiesPanelClassName() {
        String panelClassName = null;

        // For an editable map the step type decides the panel class, and types not listed give
        // null; for a read-only map every type gets the read-only panel.
        if (m_authPropertyData.isCurrentMapEditable())
            switch (VWStepUtils.getStepType(m_selectedStep)) {
            case 0: // launch step
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWLaunchStepPropertyTabs";
                break;
            case 1:
            case 3:
            case 5:
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWGeneralStepPropertyTabs";
                break;
            case 2:
            case 4:
            case 6:
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWGeneralStartStepPropertyTabs";
                break;
            case 9:
            case 10:
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWSubmapStepPropertyTabs";
                break;
            case 13:
            case 14:
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWComponentStepPropertyTabs";
                break;
            case 11:
            case 12:
                panelClassName = "filenet.vw.toolkit.design.property.steps.VWSystemStepPropertyTabs";
                break;
            default:
                break;
            }
        else
            panelClassName = "filenet.vw.toolkit.design.property.steps.VWReadOnlyStepPropertiesPanel";

        return panelClassName;

    }

    private IVWStepPropertiesPanel loadPropertiesPanel(String panelClassName) {
        IVWStepPropertiesPanel panel = null;

        // The wait cursor is shown while a panel may be instantiated and is restored in finally,
        // so each nested fallback call shows and restores it in turn.
        m_authPropertyData.displayWaitCursor(VWStepPropertyPanel.this);

        try {
            // A cache hit returns the existing instance without calling init again.
            Object obj = m_propertiesPanels.get(panelClassName);

            if (obj == null) {
                Object loadObj = null;

                // dynamically instantiate the step properties panel class
                ClassLoader classLoader = this.getClass().getClassLoader();
                // Beans.instantiate loads the class through this class's loader and creates it
                // with its no-argument constructor.
                loadObj = Beans.instantiate(classLoader, panelClassName);
                if (loadObj != null && loadObj instanceof IVWStepPropertiesPanel) {
                    panel = (IVWStepPropertiesPanel) loadObj;

                    panel.init(m_authPropertyData);

                    // Only the two known panel base classes can be added as cards; any other
                    // implementation is replaced by the standard panel for the step type.
                    if (panel instanceof VWStepPropertyTabs) {
                        VWStepPropertyTabs stepPropertyTabs = (VWStepPropertyTabs) panel;
                        m_tabsPanel.add(stepPropertyTabs, panelClassName);
                    } else if (panel instanceof VWBaseStepPropertiesPanel) {
                        VWBaseStepPropertiesPanel stepPropertyTabs = (VWBaseStepPropertiesPanel) panel;
                        m_tabsPanel.add(stepPropertyTabs, panelClassName);
                    } else {
                        panelClassName = getStandardStepPropertiesPanelClassName();
                        // load the standard step panel by recursive call
                        panel = loadPropertiesPanel(panelClassName);
                    }
                } else {
                    panelClassName = getStandardStepPropertiesPanelClassName();
                    // load the standard step panel by recursive call
                    panel = loadPropertiesPanel(panelClassName);
                }

                // The panel is cached under the final class name, so after a fallback it is stored
                // under the standard name and the step's own class is tried again on the next
                // selection.
                m_propertiesPanels.put(panelClassName, panel);
            } else {
                panel = (IVWStepPropertiesPanel) obj;
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
            // On an exception the standard panel is tried, but only when its name differs from the
            // one that just failed, which stops the retry from repeating the same load.
            String standardClassName = getStandardStepPropertiesPanelClassName();
            if (standardClassName != null && !standardClassName.equals(panelClassName))
                panel = loadPropertiesPanel(standardClassName);
        } finally {
            m_authPropertyData.restoreDefaultCursor(VWStepPropertyPanel.this);
        }

        return panel;
    }

    /**
     * Gets the list of available step processor names.
     * 
     * @param nFlags,
     *            the type(s) of step processors to return.
     */
    private void getStepProcessorNames(int nFlags) {
        VWSession vwSession = null;

        try {
            vwSession = m_authPropertyData.getVWSession();
            if (vwSession != null) {
                // nFlags is passed to the session unchanged; here bit 4 marks a launch request and
                // also decides which fields the result goes into.
                VWStepProcessorInfo[] stepProcessors = vwSession.fetchStepProcessors(nFlags);
                if (stepProcessors != null) {
                    Vector validStepProcessors = new Vector();
                    VWSessionInfo sessionInfo = m_authPropertyData.getSessionInfo();
                    boolean bFullP8Functionality = sessionInfo.getDisplayP8BPMFunctionality();

                    for (int i = 0; i < stepProcessors.length; i++) {
                        boolean bAdd = false;

                        // A processor without locations is never kept. One with locations is kept
                        // if any location is a non-P8 web app, or if P8 functionality display is
                        // on; for example a processor only at a P8 web app is dropped when that
                        // display is off.
                        Hashtable locationTable = stepProcessors[i].getLocations();
                        if (locationTable != null && !locationTable.isEmpty()) {
                            Enumeration keyEnum = locationTable.keys();
                            while (keyEnum.hasMoreElements()) {
                                // Location keys are read as Integer web app IDs; any other key
                                // type throws, and the outer catch then logs it and stores
                                // nothing.
                                int nWebAppId = (Integer) keyEnum.nextElement();

                                if (m_authPropertyData.getSessionInfo().isP8WebApp(nWebAppId)) {
                                    if (bFullP8Functionality)
                                        bAdd = true;
                                } else
                                    bAdd = true;
                            }

                            if (bAdd)
                                validStepProcessors.addElement(stepProcessors[i]);
                        }
                    }

                    // which step processor is the default
                    for (int i = 0; i < validStepProcessors.size(); i++) {
                        VWStepProcessorInfo stepProcessorInfo = (VWStepProcessorInfo) validStepProcessors.elementAt(i);
                        if (stepProcessorInfo != null && stepProcessorInfo.isDefaultType()) {
                            if ((nFlags & 4) == 4)
                                m_defaultLaunchStepProcessor = stepProcessorInfo;
                            else
                                m_defaultRegularStepProcessor = stepProcessorInfo;

                            break;
                        }
                    }

                    // flag 4 selects launch step processors
                    if ((nFlags & 4) == 4) {
                        m_launchStepProcessors = new VWStepProcessorInfo[validStepProcessors.size()];
                        validStepProcessors.copyInto(m_launchStepProcessors);
                    } else {
                        m_regularStepProcessors = new VWStepProcessorInfo[validStepProcessors.size()];
                        validStepProcessors.copyInto(m_regularStepProcessors);
                    }
                } else
                    System.out.println("[" + VWResource.s_stepProcessorError + "] - " + VWResource.s_noStepProcessor);
            }
        } catch (Exception ex) {
            VWDebug.logException(ex);
        }
    }
}
