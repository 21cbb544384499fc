/*
 * Hosts the workflow designer inside an applet or frame. init shares one VWAuthPropertyData among
 * a map pane, a step palette and a property pane laid out in nested split panes, builds the menu
 * bar, main toolbar and status bar, and then opens a starting collection. Menu items and toolbar
 * buttons report to actionPerformed or itemStateChanged, which find the event source among the
 * stored fields and call a perform method. The open collection lives in
 * m_workflowCollectionWindow. The local save location is kept in the two FileDialogs, and the
 * document-store link is kept in m_IDMDoc and m_bIsCheckedOut, which together decide which
 * check-in, cancel-checkout and store-save controls are enabled. Before an action replaces or
 * leaves the collection, saveExistingDefinition lets the user save, check in or back out, and a
 * false result stops that action.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWMilestoneDefinition;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWRuleSetDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.images.VWImageLoader;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMDocument;
import filenet.vw.idm.toolkit.IVWIDMFactory;
import filenet.vw.idm.toolkit.IVWIDMItem;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.design.VWDesignerPreferences;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowMapPane;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.VWDesignerPropertyPane;
import filenet.vw.toolkit.design.property.dialog.VWWorkflowPropertiesDialog;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.design.property.workflow.VWSelectBaseWorkflowDialog;
import filenet.vw.toolkit.design.visio.VWVisioImportWizardDialog;
import filenet.vw.toolkit.utils.IVWFrameInterface;
import filenet.vw.toolkit.utils.VWAboutHelper;
import filenet.vw.toolkit.utils.VWBaseAppLauncherApplet;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWSplitPane;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.VWWindowAdapter;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.event.IVWPropertyChangeListener;
import filenet.vw.toolkit.utils.event.IVWToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWPropertyChangeEvent;
import filenet.vw.toolkit.utils.event.VWToolbarActionEvent;
import filenet.vw.toolkit.utils.event.VWToolbarMouseAdapter;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;
import filenet.vw.toolkit.utils.wfdefinition.VWDefaultSessionProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Acts as the listener for its own controls and for events raised by the panes: item, action,
 * menu, property-change, toolbar-action and map-changed events all come here. The constructor sets
 * nothing up, so init must run before any handler, because the handlers dereference fields that
 * only init and the builders it calls assign.
 */
public class VWDesignerCore extends JComponent implements ItemListener, ActionListener, IVWFrameInterface, IVWPropertyChangeListener, MenuListener, IVWToolbarActionListener, IVWMapChangedListener
{

    /**
     * Positions of width and height in the two-element size arrays below.
     */
    private static final int INDEX_WIDTH = 0;
    private static final int INDEX_HEIGHT = 1;
    /**
     * Width and height in pixels given to option dialogs when the resource size string does not
     * parse, that is, when VWStringUtils.stringToDimension returns null.
     */
    private static final int DEFAULT_DIALOG_DIMENSIONS[] =
    {
        450, 150
    };
    /**
     * Fallback size used only for the multi-message import error dialog in
     * displayImportErrorMessages, applied in the same way when its resource size string does not
     * parse.
     */
    private static final int ERROR_DIALOG_DIMENSIONS[] =
    {
        525, 250
    };

    /**
     * Host container taken from the session info. Only JApplet and JFrame hosts supply the root
     * and content panes. At exit a JFrame host is sent a window-closing event and a
     * VWBaseAppLauncherApplet host is asked to closeWindow.
     */
    private Container m_mainContainer = null;
    private Container m_contentPane = null;
    /**
     * The root pane receives the menu bar, and the content pane is given a BorderLayout with the
     * toolbar at North, the split panes at Center and the status bar at South.
     */
    private JRootPane m_rootPane = null;
    /**
     * m_rootSplitPane holds m_viewSplitPane and the property pane, and m_viewSplitPane holds the
     * map pane and the step palette. isPropertyPaneShown measures the root split across its width
     * and isStepPalettePaneShown measures the view split across its height.
     */
    private VWSplitPane m_rootSplitPane = null;
    private VWSplitPane m_viewSplitPane = null;
    /**
     * Pixel positions of the dividers, saved when a pane is hidden from the View menu so that
     * showing it again puts the divider back where it was.
     */
    private int m_nRootDividerLocation = 0;
    private int m_nViewDividerLocation = 0;
    /**
     * Created by getVWPrinter on first use and reused after that; it stays null if its constructor
     * throws.
     */
    private VWPrinter m_vwPrinter = null;
    /**
     * Label last passed to updateTitleBar: a local file name, a store document label or the
     * untitled template. initEditWorkflowMenu reuses it when only the workflow name changes.
     */
    private String m_currentFileName = null;

    /**
     * Shared editing context handed to every pane and dialog. It carries the session info, the
     * current and base workflow definitions, the map cache, the cursor helpers and the event
     * notifiers.
     */
    protected VWAuthPropertyData m_authPropertyData = null;
    /**
     * Map canvas pane. Its map attributes drive the status-bar check boxes, and its selection
     * drives the edit controls.
     */
    protected VWDesignerWorkflowPane m_workflowPane = null;
    protected VWDesignerPropertyPane m_workflowPropertyPane = null;
    protected VWStepPalettePanel m_stepPalettePanel = null;
    /**
     * Holds the open workflow collection and its dirty flag, and does the reading, writing,
     * validation, transfer and printing for it; it is created in init after the panes exist.
     */
    protected VWWorkflowCollectionWindow m_workflowCollectionWindow = null;

    // toolbars
    private JToolBar m_mainToolBar = null;
    /**
     * Main toolbar buttons. Each one mirrors a menu item and reaches the same perform method
     * through actionPerformed.
     */
    private AbstractButton m_newButton = null;
    private AbstractButton m_openButton = null;
    private AbstractButton m_saveButton = null;
    /**
     * Store buttons are created only when the session allows saving to the DMS, so they stay null
     * otherwise. Check-in, cancel-checkout and store save start disabled.
     */
    private AbstractButton m_fileNETOpenButton = null;
    private AbstractButton m_fileNETAddButton = null;
    private AbstractButton m_fileNETCheckinButton = null;
    private AbstractButton m_fileNETCancelCheckoutButton = null;
    private AbstractButton m_fileNETSaveButton = null;
    /**
     * Toggle buttons whose selected state opens or closes the workflow properties window and the
     * collection window; the collection button exists only when getDisplayP8BPMFunctionality is
     * true.
     */
    private JToggleButton m_workflowPropertiesButton = null;
    private JToggleButton m_workflowCollectionButton = null;
    private AbstractButton m_cutButton = null;
    private AbstractButton m_copyButton = null;
    private AbstractButton m_pasteButton = null;
    private AbstractButton m_printButton = null;
    private AbstractButton m_validateButton = null;
    private AbstractButton m_launchButton = null;
    // menubar
    private JMenuBar m_menuBar = null;
    private JMenu m_fileMenu = null;
    private JMenuItem m_newItem = null;
    private JMenuItem m_openItem = null;
    private JMenuItem m_closeItem = null;
    private JMenuItem m_saveItem = null;
    private JMenuItem m_saveAsItem = null;
    /**
     * Store menu items, created under the same getCanSaveToDMS condition as the store buttons and
     * enabled or disabled together with them.
     */
    private JMenuItem m_fileNETOpenItem = null;
    private JMenuItem m_fileNETAddItem = null;
    private JMenuItem m_fileNETCheckinItem = null;
    private JMenuItem m_fileNETCancelCheckoutItem = null;
    private JMenuItem m_fileNETSaveItem = null;
    private JMenu m_importMenu = null;
    private JMenuItem m_importFromLocalItem = null;
    private JMenuItem m_importFromDMSItem = null;
    private JMenuItem m_importVisioFileItem = null;
    private JMenuItem m_exportToFlattenedXPDLItem = null;
    /**
     * Check box passed to the collection window through setApplyToCollectionFlag.
     * transferWorkflowCollection also reads it to decide whether the new version identifier is
     * written back to the checked-out document.
     */
    private JCheckBoxMenuItem m_applyToCollectionMenuItem = null;
    private JMenuItem m_printSetupItem = null;
    private JMenuItem m_printPreviewItem = null;
    private JMenuItem m_printItem = null;
    private JMenuItem m_validateItem = null;
    private JMenuItem m_transferItem = null;
    private JMenuItem m_launchItem = null;
    private JMenuItem m_exitItem = null;
    private JMenu m_editMenu = null;
    private JMenuItem m_cutItem = null;
    private JMenuItem m_copyItem = null;
    private JMenuItem m_pasteItem = null;
    private JMenuItem m_deleteItem = null;
    /**
     * Enabled on a map change according to whether the new current map is editable.
     */
    private JMenuItem m_deleteMapItem = null;
    private JMenuItem m_addToStepPaletteItem = null;
    private JMenuItem m_replaceInStepPaletteItem = null;
    private JMenu m_viewMenu = null;
    /**
     * View check items that must follow their windows. Closing a window by itself clears them
     * through windowClosing.
     */
    private JCheckBoxMenuItem m_workflowPropertiesItem = null;
    private JCheckBoxMenuItem m_workflowCollectionItem = null;
    private JMenu m_toolbarMenu = null;
    private JCheckBoxMenuItem m_mainToolbarItem = null;
    private JCheckBoxMenuItem m_mapToolbarItem = null;
    private JCheckBoxMenuItem m_stepPalettePaneItem = null;
    private JCheckBoxMenuItem m_propertyPaneItem = null;
    private JCheckBoxMenuItem m_statusBarItem = null;
    /**
     * Submenu holding one radio item per workflow in the collection. It exists only with P8
     * functionality shown and is filled by initEditWorkflowMenu.
     */
    private JMenu m_editWorkflowMenu = null;
    private ButtonGroup m_editWorkflowMenuGroup = null;
    /**
     * Radio items rebuilt by initEditWorkflowMenu. An empty workflow name is shown as
     * VWResource.s_blankName and mapped back to "" when chosen.
     */
    private JRadioButtonMenuItem m_editWorkflowMenuItems[] = null;
    private JMenuItem m_gotoMapItem = null;
    private JMenu m_toolsMenu = null;
    /**
     * Radio group used to convert the selected step. It exists only with full BPM functionality
     * shown; itemStateChanged recognises its items through isChangeStepTypeMenuGroup.
     */
    private JMenu m_changeStepTypeMenu = null;
    private ButtonGroup m_changeStepTypeMenuGroup = null;
    private JRadioButtonMenuItem m_changeGeneralStepTypeItem = null;
    private JRadioButtonMenuItem m_changeCallStepTypeItem = null;
    private JRadioButtonMenuItem m_changeSystemStepTypeItem = null;
    private JRadioButtonMenuItem m_changeComponentStepTypeItem = null;
    private JMenuItem m_createMapItem = null;
    /**
     * Created only with full BPM functionality shown. It and m_workflowHierarchyItem are made
     * visible only while inherited information is displayed.
     */
    private JSeparator m_workflowHierarchySeparator = null;
    private JMenuItem m_workflowHierarchyItem = null;
    private JSeparator m_examineReferencesSeparator = null;
    private JMenuItem m_examineReferencesItem = null;
    private JMenuItem m_preferencesItem = null;
    private JMenu m_helpMenu = null;
    private JMenuItem m_contentsItem = null;
    private JMenuItem m_aboutItem = null;
    /**
     * Besides prompting, these two dialogs hold the current local location. Save writes to
     * m_saveFileDialog's directory plus file, and a null file there sends Save to Save As.
     */
    private FileDialog m_saveFileDialog = null;
    private FileDialog m_openFileDialog = null;
    /**
     * Edit actions and selection updates act only when this is m_workflowPane; initApplicationPane
     * sets it to that pane.
     */
    private Component m_focusedComponent = null;
    /**
     * Status bar with the file-name field, the message field and the display-option check boxes;
     * the View menu item toggles it.
     */
    private JPanel m_statusBar = null;
    /**
     * Read-only field that updateTitleBar writes the document label and workflow name into.
     */
    private JTextField m_fileNameTextField = null;
    private JTextField m_msgTextField = null;
    /**
     * Check boxes that mirror the map attribute flags. The selected icon means shown and the plain
     * icon means hidden.
     */
    private JCheckBox m_stepNamesCheckBox = null;
    private JCheckBox m_routeNamesCheckBox = null;
    private JCheckBox m_milestoneAttrsCheckBox = null;
    private JCheckBox m_conditionAttrsCheckBox = null;
    private JCheckBox m_collectorAttrsCheckBox = null;
    private JCheckBox m_textAnnotationsCheckBox = null;

    /**
     * Set when property-change event 504 arrives. Together with the active map being editable, it
     * decides whether paste is enabled.
     */
    private boolean m_isItemsInClipboard = false;
    /**
     * Pane class names filled in by the static initializer and given to Beans.instantiate.
     */
    private static final String s_authWorkflowPaneClassName;
    private static final String s_authWorkflowPropertyPaneClassName;
    private static final String s_authStepPalettePanelClassName;
    /**
     * Starting point for the store open, add and browse dialogs; opening or saving a document to
     * the store makes it that document.
     */
    protected IVWIDMItem m_IDMContext = null;
    /**
     * Store document the current collection was opened from or added as, or null for a new or
     * local collection. Several paths keep it after a checkout ends so its label can still be
     * shown.
     */
    private IVWIDMDocument m_IDMDoc = null;
    /**
     * True while the collection is edited against a store checkout. It enables check-in,
     * cancel-checkout and store save and makes the title show the checked-out label.
     */
    private boolean m_bIsCheckedOut = false;
    /**
     * Set when a store step fails. performSaveItemAction then lets a local save go ahead even
     * though the checkout dialog returned false.
     */
    private boolean m_bIDMError = false;
    /**
     * Designer preferences bound to the map attributes. They control inherited-information
     * display, validation before transfer and saving to the store before transfer or launch.
     */
    protected VWDesignerPreferences m_designerPreferences = null;
    /**
     * Set once the exit path has asked the host to close. Later exits or a destroy call skip every
     * prompt and return true.
     */
    private boolean m_isQuitAlready = false;

    /**
     * Builds nothing; init does all setup once the host is known.
     */
    public VWDesignerCore()
    {
    }

    /**
     * Builds the designer for a session and loads its first collection. The session is probed
     * before any UI exists. The panes, menus and bars come before the collection window, and
     * loading comes after both, because updateBeans needs the panes, the edit-workflow menu and
     * the title field. Listeners are registered last.
     */
    public void init(VWSessionInfo sessionInfo)
    {
        m_mainContainer = sessionInfo.getParentContainer();
        // Only JApplet and JFrame hosts supply m_rootPane and m_contentPane; later layout calls
        // depend on them.
        if(m_mainContainer instanceof JApplet)
        {
            m_rootPane = ((JApplet)m_mainContainer).getRootPane();
            m_contentPane = ((JApplet)m_mainContainer).getContentPane();
        } else
        if(m_mainContainer instanceof JFrame)
        {
            m_rootPane = ((JFrame)m_mainContainer).getRootPane();
            m_contentPane = ((JFrame)m_mainContainer).getContentPane();
        }
        // Must exist before initApplicationPane, because every pane and dialog reads its session,
        // container and notifiers from it.
        m_authPropertyData = new VWAuthPropertyData(sessionInfo);
        // Registers the session on the static VWDefaultSessionProxy so workflow-definition helpers
        // can reach it without a reference passed in.
        VWDefaultSessionProxy.setSession(sessionInfo.getSession());
        // Double buffering is turned on if the host's repaint manager has it off, so the map
        // canvas is drawn offscreen before being shown.
        RepaintManager repaintManager = RepaintManager.currentManager(m_mainContainer);
        if(repaintManager != null && !repaintManager.isDoubleBufferingEnabled())
            repaintManager.setDoubleBufferingEnabled(true);
        try
        {
            // Fetching queue names serves as a connection check. If it fails, the error is shown
            // and the designer exits. Since nothing is built yet, saveExistingDefinition finds no
            // collection window and returns true, so the host is closed without a save prompt.
            sessionInfo.getSession().fetchQueueNames(1);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
            performExitItemAction(true);
            return;
        }
        // BorderLayout lets the toolbar, split panes and status bar be added by region name.
        m_contentPane.setLayout(new BorderLayout());
        initApplicationPane();
        try
        {
            // FileDialog mode 1 is SAVE and mode 0 is LOAD. The save dialog's file starts unset,
            // so the first Save of a new collection goes through Save As.
            m_saveFileDialog = new FileDialog(m_authPropertyData.getMainContainer());
            m_saveFileDialog.setMode(1);
            m_saveFileDialog.setTitle(VWResource.s_saveStr);
            m_openFileDialog = new FileDialog(m_authPropertyData.getMainContainer());
            m_openFileDialog.setMode(0);
            m_openFileDialog.setTitle(VWResource.s_openStr);
            // The open dialog's file field is preset to the resource filter name;
            // performOpenItemAction sets it again before each open.
            m_openFileDialog.setFile(VWResource.s_fileOpenFilterNamePepXpdl);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        // The collection window gets this core so it can call back, for example into
        // initEditWorkflowMenu.
        m_workflowCollectionWindow = new VWWorkflowCollectionWindow(this);
        m_workflowCollectionWindow.addWindowListener(new VWWindowAdapter(this));
        // Startup document properties. A non-empty library means docId and version name a store
        // document; otherwise a non-empty docId alone is opened as a local file path.
        String library = m_authPropertyData.getSessionInfo().getProperty("library");
        String docId = m_authPropertyData.getSessionInfo().getProperty("docId");
        String version = m_authPropertyData.getSessionInfo().getProperty("version");
        if(library != null && library.length() > 0)
            try
            {
                IVWIDMFactory idmFactory = VWIDMBaseFactory.instance();
                if(idmFactory != null)
                {
                    IVWIDMDocument IDMDoc = idmFactory.getIDMDocument(library, docId, version);
                    if(IDMDoc != null)
                    {
                        // Chooses whether to check the document out. It checks out when this user
                        // already holds the exclusive lock. If check-in is possible without that
                        // lock, the user is asked, and YES (0) checks out. Otherwise it checks out
                        // whenever the store allows it.
                        boolean bCheckItOut = false;
                        if(IDMDoc.isExclusiveLockOwner())
                        {
                            bCheckItOut = true;
                        } else
                        if(IDMDoc.canCheckin())
                        {
                            int confirmResult = JOptionPane.showConfirmDialog(m_authPropertyData.getMainContainer(), VWResource.s_assumeCheckOut, VWResource.s_fnOpenTitle, 0);
                            bCheckItOut = confirmResult == 0;
                        } else
                        {
                            bCheckItOut = IDMDoc.canCheckout();
                        }
                        // Failures inside openFileNetDocument are reported there. Exceptions from
                        // the factory or the lock queries are caught below under the file-open
                        // error title.
                        openFileNetDocument(IDMDoc, bCheckItOut);
                    }
                }
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileOpenError, 1);
            }
        else
        if(docId != null && docId.length() > 0)
            openLocalFile(docId);
        // If nothing loaded (no startup document, or the load failed), an empty untitled
        // collection is started so the panes always have a definition.
        if(m_workflowCollectionWindow.getWorkflowCollectionDefinition() == null)
            performNewItemAction();
        // Page boundaries need the printer's page setup, so getVWPrinter is called only to create
        // the printer and attach it to the map pane.
        VWMapAttribs mapAttribs = m_workflowPane.getMapAttributes();
        if(mapAttribs != null)
        {
            if(mapAttribs.isPageBoundaryVisible())
                getVWPrinter();
            mapAttribs.setShouldDisplayP8Options(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality());
        }
        repaintContainer();
        // Registered only after loading, so property-change and toolbar events raised during setup
        // are not handled here.
        m_authPropertyData.getPropertyChangeEventNotifier().addPropertyChangeListener(this);
        m_authPropertyData.getToolbarActionNotifier().addToolbarActionListener(this);
    }

    /**
     * Runs the exit checks without closing the host. Only when the user does not cancel are the
     * panes and the collection window told to release their references and dropped. It returns
     * whether teardown went ahead, so the host can keep the designer on false. After an Exit has
     * already closed the host it returns true with no prompts.
     */
    public boolean destroy()
    {
        boolean bOkToDestroy = performExitItemAction(false);
        if(bOkToDestroy)
        {
            if(m_workflowPane != null)
            {
                m_workflowPane.releaseReferences();
                m_workflowPane = null;
            }
            if(m_workflowPropertyPane != null)
            {
                m_workflowPropertyPane.releaseReferences();
                m_workflowPropertyPane = null;
            }
            if(m_workflowCollectionWindow != null)
            {
                m_workflowCollectionWindow.removeReferences();
                m_workflowCollectionWindow = null;
            }
        }
        return bOkToDestroy;
    }

    /**
     * State 1 is ItemEvent.SELECTED and 2 is DESELECTED. The status-bar check boxes change map
     * display flags, events from the active map pane update the edit controls, and a newly
     * selected change-step-type radio item converts the selected step.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object src = e.getSource();
        int state = e.getStateChange();
        boolean bShow = state == 1;
        if(src == m_stepNamesCheckBox)
            performShowHideStepNames(bShow);
        else
        if(src == m_routeNamesCheckBox)
            performShowHideRouteNames(bShow);
        else
        if(src == m_milestoneAttrsCheckBox)
            performShowHideMilestoneAttrs(bShow);
        else
        if(src == m_conditionAttrsCheckBox)
            performShowHideConditionAttrs(bShow);
        else
        if(src == m_collectorAttrsCheckBox)
            performShowHideCollectorAttrs(bShow);
        else
        if(src == m_textAnnotationsCheckBox)
            performShowHideTextAnnotations(bShow);
        else
        {
            // Selection events come from the active map pane itself as source. They are matched by
            // identity, so events from other map panes fall through to the step-type check.
            if(m_workflowPane != null)
            {
                VWDesignerWorkflowMapPane mapPane = m_workflowPane.getActiveMapPane();
                if(src == mapPane)
                {
                    switch(state)
                    {
                    case 1:
                        performSelectObjectAction();
                        break;

                    case 2:
                        performDeselectObjectAction();
                        break;
                    }
                    // A map pane event is handled fully here and never reaches the step-type check
                    // below.
                    return;
                }
            }
            // A radio group fires DESELECTED for the item losing selection as well, so only the
            // SELECTED event triggers a conversion.
            if(state == 1 && isChangeStepTypeMenuGroup(src))
                performChangeStepTypeAction(src);
        }
    }

    /**
     * Dispatches by comparing the event source to stored items and buttons, so a control kept in
     * no field is ignored. Paired item and button share one perform method. Toggles pass their own
     * selected state, which the perform method copies to the other control. Close reuses New: it
     * resolves unsaved work, then starts an empty collection. Sources matching nothing are looked
     * up among the edit-workflow radio items.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object object = event.getSource();
        if(object == m_newItem || object == m_newButton)
            performNewItemAction();
        else
        if(object == m_openItem || object == m_openButton)
            performOpenItemAction();
        else
        if(object == m_closeItem)
            performNewItemAction();
        else
        if(object == m_saveItem || object == m_saveButton)
            performSaveItemAction();
        else
        if(object == m_saveAsItem)
            performSaveAsItemAction();
        else
        if(object == m_fileNETOpenItem || object == m_fileNETOpenButton)
            performFileNetOpenItemAction();
        else
        if(object == m_fileNETAddItem || object == m_fileNETAddButton)
            performFileNetAddItemAction(true);
        else
        if(object == m_fileNETCheckinItem || object == m_fileNETCheckinButton)
            performFileNetCheckinItemAction(true);
        else
        if(object == m_fileNETCancelCheckoutItem || object == m_fileNETCancelCheckoutButton)
            performFileNetCancelCheckoutItemAction();
        else
        if(object == m_fileNETSaveItem || object == m_fileNETSaveButton)
            performFileNetSaveItemAction();
        else
        if(object == m_importFromLocalItem)
            performImportWorkflowAction(true);
        else
        if(object == m_importFromDMSItem)
            performImportWorkflowAction(false);
        else
        if(object == m_importVisioFileItem)
            performImportVisioFileAction();
        else
        if(object == m_exportToFlattenedXPDLItem)
            performExportToFlattenedXPDLAction();
        else
        if(object == m_printSetupItem)
            performPrintSetupItemAction();
        else
        if(object == m_printPreviewItem)
            performPrintPreviewItemAction();
        else
        if(object == m_printItem || object == m_printButton)
            performPrintItemAction(object);
        else
        if(object == m_applyToCollectionMenuItem)
            performApplyToCollectionItemAction(m_applyToCollectionMenuItem.isSelected());
        else
        if(object == m_validateItem || object == m_validateButton)
            performValidateItemAction(true);
        else
        if(object == m_transferItem)
            performTransferItemAction();
        else
        if(object == m_launchItem || object == m_launchButton)
            performLaunchItemAction();
        else
        if(object == m_exitItem)
            performExitItemAction(true);
        else
        if(object == m_cutItem || object == m_cutButton)
            performCutItemAction();
        else
        if(object == m_copyItem || object == m_copyButton)
            performCopyItemAction();
        else
        if(object == m_pasteItem || object == m_pasteButton)
            performPasteItemAction();
        else
        if(object == m_deleteItem)
            performDeleteItemAction();
        else
        if(object == m_deleteMapItem)
            performDeleteMapAction();
        else
        if(object == m_addToStepPaletteItem)
            performAddToStepPaletteItemAction();
        else
        if(object == m_replaceInStepPaletteItem)
            performReplaceInStepPaletteItemAction();
        else
        if(object == m_workflowPropertiesItem)
            performWorkflowPropertiesItemAction(m_workflowPropertiesItem.isSelected());
        else
        if(object == m_workflowPropertiesButton)
            performWorkflowPropertiesItemAction(m_workflowPropertiesButton.isSelected());
        else
        if(object == m_workflowCollectionItem)
            performWorkflowCollectionItemAction(m_workflowCollectionItem.isSelected());
        else
        if(object == m_workflowCollectionButton)
            performWorkflowCollectionItemAction(m_workflowCollectionButton.isSelected());
        else
        if(object == m_mainToolbarItem)
            performMainToolbarAction(m_mainToolbarItem.isSelected(), true);
        else
        if(object == m_mapToolbarItem)
            performMapToolbarAction(m_mapToolbarItem.isSelected(), true);
        else
        if(object == m_stepPalettePaneItem)
            performStepPalettePaneItemAction();
        else
        if(object == m_propertyPaneItem)
            performPropertyPaneItemAction();
        else
        if(object == m_statusBarItem)
            performStatusBarAction(m_statusBarItem.isSelected(), true);
        else
        if(object == m_gotoMapItem)
            performGotoMapAction();
        else
        if(object == m_createMapItem)
            performCreateMapAction();
        else
        if(object == m_workflowHierarchyItem)
            performWorkflowHierarchyAction();
        else
        if(object == m_examineReferencesItem)
            performExamineReferencesItemAction();
        else
        if(object == m_preferencesItem)
            performPreferencesAction();
        else
        if(object == m_contentsItem)
            performContentsItemAction();
        else
        if(object == m_aboutItem)
            performAboutItemAction();
        else
        if(m_editWorkflowMenuItems != null)
        {
            // The first radio item equal to the source selects its workflow in the collection
            // window; unmatched sources are ignored.
            for(int nIndex = 0; nIndex < m_editWorkflowMenuItems.length; nIndex++)
                if(object.equals(m_editWorkflowMenuItems[nIndex]))
                {
                    // The item text is the workflow name, except that the blank-name placeholder
                    // stands for the empty name the collection uses. For example, choosing the
                    // s_blankName item selects workflow "".
                    String name = m_editWorkflowMenuItems[nIndex].getText();
                    if(VWStringUtils.compare(name, VWResource.s_blankName) == 0)
                        name = "";
                    // The collection window is expected to switch the panes to the chosen
                    // workflow. updateBeans later marks the matching radio item again.
                    m_workflowCollectionWindow.setSelectedWorkflowDefinition(name);
                    break;
                }

        }
    }

    /**
     * Clears the toggle item and button for a properties dialog or collection window that is
     * closing, so the controls do not stay checked for a closed window. Other sources and a null
     * event are ignored.
     */
    public void windowClosing(WindowEvent event)
    {
        if(event == null)
            return;
        if(event.getSource() instanceof VWWorkflowPropertiesDialog)
        {
            if(m_workflowPropertiesItem != null)
                m_workflowPropertiesItem.setSelected(false);
            if(m_workflowPropertiesButton != null)
                m_workflowPropertiesButton.setSelected(false);
        } else
        if(event.getSource() instanceof VWWorkflowCollectionWindow)
        {
            if(m_workflowCollectionItem != null)
                m_workflowCollectionItem.setSelected(false);
            if(m_workflowCollectionButton != null)
                m_workflowCollectionButton.setSelected(false);
        }
    }

    /**
     * Only event ID 504 is handled. It records that the clipboard holds items and rechecks paste.
     * The flag is only ever set here, so once items are copied, paste stays available on editable
     * maps.
     */
    public void propertyChange(VWPropertyChangeEvent event)
    {
        switch(event.getID())
        {
        case 504: 
            m_isItemsInClipboard = true;
            updatePasteMenu();
            break;
        }
    }

    /**
     * Paste needs both clipboard items and an editable active map. For example, after a copy,
     * switching to a non-editable map disables paste until an editable map is active again. It
     * runs on the clipboard event and on each map change.
     */
    private void updatePasteMenu()
    {
        // Editability comes from the map cache, keyed by the active map pane's map name.
        String currentMapName = m_workflowPane.getActiveMapPane().getMapName();
        boolean isEditable = m_workflowPane.getMapCache().isEditable(currentMapName);
        m_pasteButton.setEnabled(m_isItemsInClipboard && isEditable);
        m_pasteButton.setRolloverEnabled(m_isItemsInClipboard && isEditable);
        m_pasteItem.setEnabled(m_isItemsInClipboard && isEditable);
    }

    public void menuCanceled(MenuEvent event)
    {
    }

    public void menuDeselected(MenuEvent event)
    {
    }

    /**
     * Registered on the View, Toolbars, Edit Workflow and Change Step Type menus. Each time one
     * opens, the pane check items are re-read from the divider positions, so a pane collapsed by
     * dragging its divider shows as unchecked.
     */
    public void menuSelected(MenuEvent event)
    {
        if(m_propertyPaneItem != null)
            m_propertyPaneItem.setSelected(isPropertyPaneShown());
        if(m_stepPalettePaneItem != null)
            m_stepPalettePaneItem.setSelected(isStepPalettePaneShown());
    }

    /**
     * Handles shared toolbar-action notifications. IDs 500 to 502 create, delete or switch maps;
     * 600 to 605 show or hide the main toolbar, map toolbar and status bar; 606 resyncs display
     * options; 700 and 701 validate and examine references; 800 opens the collection window; 801
     * selects a workflow. The show and hide cases pass bNotify false, so the change is not
     * broadcast again to the notifier that delivered it.
     */
    public void toolbarActionPerformed(VWToolbarActionEvent event)
    {
        switch(event.getID())
        {
        case 500: 
            performCreateMapAction();
            break;

        case 501: 
            performDeleteMapAction();
            break;

        case 502: 
            performChangeMapAction((String)event.getParam());
            break;

        case 600: 
            performMainToolbarAction(true, false);
            break;

        case 601: 
            performMainToolbarAction(false, false);
            break;

        case 602: 
            performMapToolbarAction(true, false);
            break;

        case 603: 
            performMapToolbarAction(false, false);
            break;

        case 604: 
            performStatusBarAction(true, false);
            break;

        case 605: 
            performStatusBarAction(false, false);
            break;

        case 606: 
            performDisplayOptionsChangedAction();
            break;

        case 700: 
            performValidateItemAction(true);
            break;

        case 701: 
            performExamineReferencesItemAction();
            break;

        // doClick goes through the normal button path, so actionPerformed opens the window and
        // marks the View item too; an already selected button is left alone.
        case 800: 
            if(m_workflowCollectionButton != null && !m_workflowCollectionButton.isSelected())
                m_workflowCollectionButton.doClick();
            break;

        case 801: 
            // The event parameter is the workflow name to select.
            m_workflowCollectionWindow.setSelectedWorkflowDefinition((String)event.getParam());
            break;

        default:
            break;
        }
    }

    /**
     * Only map-change ID 103 is handled. It reloads the panes from the property data's current and
     * base definitions, and any error is only logged.
     */
    public void mapChanged(VWMapChangedEvent event)
    {
        try
        {
            switch(event.getID())
            {
            case 103:
                updateBeans(m_authPropertyData.getWorkflowDefinition(), m_authPropertyData.getBaseWorkflowDefinition());
                break;
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Loads a definition into the shared property data and the panes. The listeners between the
     * map pane and the property pane are taken off first and put back after, so they do not
     * exchange events while definitions change. With inherited information on and no base given,
     * the base is fetched by the definition's base work class name. It ends by clearing the dirty
     * flags, and the finally restores the cursor on every path.
     */
    protected void updateBeans(VWWorkflowDefinition workflowDef, VWWorkflowDefinition baseWorkflowDef)
    {
label0:
        {
            try
            {
                m_authPropertyData.displayWaitCursor(this);
                Thread.yield();
                // The listener between the map pane and this core is left in place; only the links
                // between the two panes are removed.
                if(m_workflowPropertyPane != null)
                {
                    m_workflowPane.removeItemListener(m_workflowPropertyPane);
                    m_workflowPane.removeIVWMapItemsListener(m_workflowPropertyPane);
                    m_workflowPropertyPane.removeItemListener(m_workflowPane);
                }
                Thread.yield();
                if(m_authPropertyData != null)
                {
                    // Callers pass null for the base; it is fetched here only when inherited
                    // information is displayed, so with the preference off the base stays null.
                    if(workflowDef != null && baseWorkflowDef == null && m_designerPreferences.getShouldDisplayInheritedInformation())
                        baseWorkflowDef = m_authPropertyData.fetchBaseWorkflowDefinition(workflowDef.getBaseWorkClassName());
                    m_authPropertyData.setWorkflowDefinitions(workflowDef, baseWorkflowDef, m_workflowPane);
                    Thread.yield();
                }
                // A collection that cannot be written back to its own file disables plain Save;
                // Save As stays available.
                setCanSaveLocally(m_workflowCollectionWindow.getCanSaveToSameFile());
                // Marks the radio item whose text equals the loaded workflow's name, stopping at
                // the first match, with this listener removed while it is marked.
                if(m_editWorkflowMenuItems != null && workflowDef != null)
                {
                    for(int nIndex = 0; nIndex < m_editWorkflowMenuItems.length; nIndex++)
                        if(VWStringUtils.compare(workflowDef.getName(), m_editWorkflowMenuItems[nIndex].getText()) == 0)
                        {
                            m_editWorkflowMenuItems[nIndex].removeActionListener(this);
                            m_editWorkflowMenuItems[nIndex].setSelected(true);
                            m_editWorkflowMenuItems[nIndex].addActionListener(this);
                            break;
                        }

                }
                // Keeps the current file label and updates the workflow-name part of the title.
                updateTitleBar(m_currentFileName, workflowDef.getName());
                // Listeners are reattached only when the property pane exists, matching the
                // removal above.
                if(m_workflowPropertyPane != null)
                {
                    m_workflowPane.addItemListener(m_workflowPropertyPane);
                    m_workflowPane.addIVWMapItemsListener(m_workflowPropertyPane);
                    m_workflowPropertyPane.addItemListener(m_workflowPane);
                    m_workflowPane.setFocusStep(0);
                }
                // A freshly loaded definition has no unsaved edits in either pane.
                setIsCurrentWorkflowDirty(false);
            }
            catch(Exception ex1)
            {
                VWDebug.logException(ex1);
                break label0;
            }
            finally
            {
                // Runs even when loading throws, so the wait cursor does not stay on.
                m_authPropertyData.restoreDefaultCursor(this);
            }
            return;
        }
    }

    /**
     * True when either pane reports unsaved edits; false when neither pane exists. The collection
     * window keeps its own dirty flag, which the save checks use.
     */
    protected boolean getIsCurrentWorkflowDirty()
    {
        if(m_workflowPane != null && m_workflowPane.getIsDirty())
            return true;
        if(m_workflowPropertyPane != null && m_workflowPropertyPane.getIsDirty())
            return true;
        else
            return false;
    }

    /**
     * Sets both panes together, so one pane cannot stay dirty after a save or load.
     */
    protected void setIsCurrentWorkflowDirty(boolean bIsDirty)
    {
        if(m_workflowPane != null)
            m_workflowPane.setIsDirty(bIsDirty);
        if(m_workflowPropertyPane != null)
            m_workflowPropertyPane.setIsDirty(bIsDirty);
    }

    /**
     * Only the plain Save controls change. Save As, the store commands and export keep their own
     * state.
     */
    protected void setCanSaveLocally(boolean bEnable)
    {
        if(m_saveItem != null)
            m_saveItem.setEnabled(bEnable);
        if(m_saveButton != null)
            m_saveButton.setEnabled(bEnable);
    }

    /**
     * Creates the three panes through Beans.instantiate, using the class names from the static
     * block, and then links them. Order matters: the palette is needed by the map pane's init, the
     * preferences need its map attributes, and the map cache and inherited flag must be in the
     * property data before the property pane's init. A class that cannot be found or loaded is
     * only logged.
     */
    private void initApplicationPane()
    {
        try
        {
            // The class loader of this class is used, so the pane classes must be visible to it.
            m_stepPalettePanel = (VWStepPalettePanel)Beans.instantiate(this.getClass().getClassLoader(), s_authStepPalettePanelClassName);
            m_stepPalettePanel.initialize(m_authPropertyData, this);
            m_workflowPane = (VWDesignerWorkflowPane)Beans.instantiate(this.getClass().getClassLoader(), s_authWorkflowPaneClassName);
            m_workflowPane.init(m_authPropertyData, m_stepPalettePanel);
            // The designer edits, so the map pane is not view-only.
            m_workflowPane.setViewOnly(false);
            // Preferences are bound to the map pane's attributes and loaded at once, so display
            // flags are in place before the status-bar check boxes are built.
            m_designerPreferences = new VWDesignerPreferences(m_authPropertyData, m_workflowPane.getMapAttributes());
            m_designerPreferences.initPreferenceSettings();
            m_focusedComponent = m_workflowPane;
            // Gives the property data the same map cache the map pane uses, so editability checks
            // agree between them.
            m_authPropertyData.setMapCache(m_workflowPane.getMapCache());
            m_authPropertyData.setShowInheritedProperties(m_designerPreferences.getShouldDisplayInheritedInformation());
            m_workflowPropertyPane = (VWDesignerPropertyPane)Beans.instantiate(this.getClass().getClassLoader(), s_authWorkflowPropertyPaneClassName);
            m_workflowPropertyPane.init(m_authPropertyData);
            // Selections flow both ways between the panes: the map pane informs the property pane
            // and this core, and the property pane informs the map pane. updateBeans removes and
            // restores the pane-to-pane links but not the link to this core.
            m_workflowPane.addItemListener(m_workflowPropertyPane);
            m_workflowPane.addItemListener(this);
            m_workflowPane.addIVWMapItemsListener(m_workflowPropertyPane);
            m_workflowPropertyPane.addItemListener(m_workflowPane);
            // The adapter lets windowClosing clear the properties toggle when that window closes
            // itself.
            m_workflowPropertyPane.addWorkflowPropertiesWindowListener(new VWWindowAdapter(this));
            // Map-changed events from the property pane reach mapChanged, which reloads the
            // definitions.
            m_workflowPropertyPane.addMapChangedListener(this);
        }
        catch(ClassNotFoundException ex)
        {
            VWDebug.logError((new StringBuffer()).append("Cannot find class ").append(ex.getLocalizedMessage()).toString());
        }
        catch(IOException ex)
        {
            VWDebug.logError((new StringBuffer()).append("Cannot load class ").append(ex.getLocalizedMessage()).toString());
        }
        // The menus and bars come after the panes and preferences, because initMenuBar reads
        // m_designerPreferences.
        initMenuBar();
        initToolBar();
        initStatusBar();
        Thread.yield();
        // The map pane comes first and the palette second. The divider starts at 75 percent, and
        // resize weight 1.0 gives all extra space to the map pane, so the palette keeps its size
        // when the window grows.
        m_viewSplitPane = new VWSplitPane(0, m_workflowPane, m_stepPalettePanel);
        m_viewSplitPane.setDividerSize(6);
        m_viewSplitPane.setOneTouchExpandable(true);
        m_viewSplitPane.setDividerLocation(0.75D);
        m_viewSplitPane.setResizeWeight(1.0D);
        // The view split is the first part and the property pane the second. The divider starts at
        // 60 percent, and resize weight 0.7 gives 70 percent of any extra space to the first part;
        // for example, 100 extra pixels give 70 to the maps and 30 to the properties.
        m_rootSplitPane = new VWSplitPane(1, m_viewSplitPane, m_workflowPropertyPane);
        m_rootSplitPane.setDividerSize(6);
        m_rootSplitPane.setOneTouchExpandable(true);
        m_rootSplitPane.setDividerLocation(0.59999999999999998D);
        m_rootSplitPane.setResizeWeight(0.69999999999999996D);
        m_contentPane.add(m_rootSplitPane, "Center");
    }

    /**
     * Builds each menu, then adds to the bar only the menus that received at least one entry, and
     * installs the bar on the root pane.
     */
    private void initMenuBar()
    {
        m_menuBar = new JMenuBar();
        initFileMenu();
        initEditMenu();
        initViewMenu();
        initToolsMenu();
        initHelpMenu();
        if(m_menuBar != null && m_menuBar.getMenuCount() > 0)
            m_menuBar.removeAll();
        // Menu order on the bar is fixed: File, Edit, View, Tools, Help.
        if(m_fileMenu != null && m_fileMenu.getMenuComponentCount() > 0)
            m_menuBar.add(m_fileMenu);
        if(m_editMenu != null && m_editMenu.getMenuComponentCount() > 0)
            m_menuBar.add(m_editMenu);
        if(m_viewMenu != null && m_viewMenu.getMenuComponentCount() > 0)
            m_menuBar.add(m_viewMenu);
        if(m_toolsMenu != null && m_toolsMenu.getMenuComponentCount() > 0)
            m_menuBar.add(m_toolsMenu);
        if(m_helpMenu != null && m_helpMenu.getMenuComponentCount() > 0)
            m_menuBar.add(m_helpMenu);
        m_rootPane.setJMenuBar(m_menuBar);
        // The hierarchy item and its separator follow the inherited-information preference.
        // performPreferencesAction updates them when that preference changes, and the separator
        // exists only with full BPM functionality shown.
        boolean bNewDisplayInheritedItemsValue = m_designerPreferences.getShouldDisplayInheritedInformation();
        if(m_workflowHierarchySeparator != null)
            m_workflowHierarchySeparator.setVisible(bNewDisplayInheritedItemsValue);
        if(m_workflowHierarchyItem != null)
            m_workflowHierarchyItem.setVisible(bNewDisplayInheritedItemsValue);
    }

    /**
     * Entries depend on session capabilities. Store commands appear only when getCanSaveToDMS is
     * true. Import and export need full BPM functionality, and m_importVisioFileItem also needs
     * getDisplayPDExFunctionality. The apply-to-collection check box needs
     * getDisplayP8BPMFunctionality.
     */
    private void initFileMenu()
    {
        m_fileMenu = new JMenu(VWResource.s_menuFile_withHK);
        if(m_fileMenu != null)
        {
            m_fileMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFileNMonic));
            // The platform menu shortcut modifier is combined with each accelerator key below.
            int nMenuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
            m_newItem = new JMenuItem(VWResource.s_menuNewWorkflow_withHK);
            if(m_newItem != null)
            {
                // Text position 4 is SwingConstants.RIGHT.
                m_newItem.setHorizontalTextPosition(4);
                // Key code 78 is KeyEvent.VK_N; the accelerators below are 79 VK_O for Open, 83
                // VK_S for Save and 80 VK_P for Print.
                m_newItem.setAccelerator(KeyStroke.getKeyStroke(78, nMenuShortcutKeyMask));
                m_newItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuNewWorkflowNMonic));
                m_newItem.addActionListener(this);
                m_fileMenu.add(m_newItem);
            }
            m_openItem = new JMenuItem(VWResource.s_menuOpen_withHK);
            if(m_openItem != null)
            {
                m_openItem.setHorizontalTextPosition(4);
                m_openItem.setAccelerator(KeyStroke.getKeyStroke(79, nMenuShortcutKeyMask));
                m_openItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuOpenNMonic));
                m_openItem.addActionListener(this);
                m_fileMenu.add(m_openItem);
            }
            m_closeItem = new JMenuItem(VWResource.s_menuClose_withHK);
            if(m_closeItem != null)
            {
                m_closeItem.setHorizontalTextPosition(4);
                m_closeItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuCloseNMonic));
                m_closeItem.addActionListener(this);
                m_fileMenu.add(m_closeItem);
            }
            m_fileMenu.add(new JSeparator());
            m_saveItem = new JMenuItem(VWResource.s_menuSave_withHK);
            if(m_saveItem != null)
            {
                m_saveItem.setHorizontalTextPosition(4);
                m_saveItem.setAccelerator(KeyStroke.getKeyStroke(83, nMenuShortcutKeyMask));
                m_saveItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuSaveNMonic));
                m_saveItem.addActionListener(this);
                m_fileMenu.add(m_saveItem);
            }
            m_saveAsItem = new JMenuItem(VWResource.s_menuSaveAs_withHK);
            if(m_saveAsItem != null)
            {
                m_saveAsItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuSaveAsNMonic));
                m_saveAsItem.addActionListener(this);
                m_fileMenu.add(m_saveAsItem);
            }
            m_fileMenu.add(new JSeparator());
            try
            {
                // Check-in, cancel-checkout and store save start disabled. They are enabled only
                // once a checked-out document is opened or saved to the store.
                if(m_authPropertyData.getSessionInfo().getCanSaveToDMS())
                {
                    m_fileNETOpenItem = new JMenuItem(VWResource.s_menuFnOpen_withHK);
                    if(m_fileNETOpenItem != null)
                    {
                        m_fileNETOpenItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFnOpenNMonic));
                        m_fileNETOpenItem.addActionListener(this);
                        m_fileMenu.add(m_fileNETOpenItem);
                    }
                    m_fileNETAddItem = new JMenuItem(VWResource.s_menuFnAdd_withHK);
                    if(m_fileNETAddItem != null)
                    {
                        m_fileNETAddItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFnAddNMonic));
                        m_fileNETAddItem.addActionListener(this);
                        m_fileMenu.add(m_fileNETAddItem);
                    }
                    m_fileNETCheckinItem = new JMenuItem(VWResource.s_menuFnCheckin_withHK);
                    if(m_fileNETCheckinItem != null)
                    {
                        m_fileNETCheckinItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFnCheckinNMonic));
                        m_fileNETCheckinItem.addActionListener(this);
                        m_fileNETCheckinItem.setEnabled(false);
                        m_fileMenu.add(m_fileNETCheckinItem);
                    }
                    m_fileNETCancelCheckoutItem = new JMenuItem(VWResource.s_menuFnCancelCheckout_withHK);
                    if(m_fileNETCancelCheckoutItem != null)
                    {
                        m_fileNETCancelCheckoutItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFnCancelCheckoutNMonic));
                        m_fileNETCancelCheckoutItem.addActionListener(this);
                        m_fileNETCancelCheckoutItem.setEnabled(false);
                        m_fileMenu.add(m_fileNETCancelCheckoutItem);
                    }
                    m_fileNETSaveItem = new JMenuItem(VWResource.s_menuFnSave_withHK);
                    if(m_fileNETSaveItem != null)
                    {
                        m_fileNETSaveItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuFnSaveNMonic));
                        m_fileNETSaveItem.addActionListener(this);
                        m_fileNETSaveItem.setEnabled(false);
                        m_fileMenu.add(m_fileNETSaveItem);
                    }
                    m_fileMenu.add(new JSeparator());
                }
            }
            catch(Exception ex) { }
            // Any exception while building the store items is ignored, so the menu goes on with
            // whatever was added so far.
            if(m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
            {
                m_importMenu = new JMenu(VWResource.s_menuImportWorkflow_withHK);
                if(m_importMenu != null)
                {
                    m_importMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuImportWorkflowNMonic));
                    m_importFromLocalItem = new JMenuItem(VWResource.s_menuImportFromLocal_withHK);
                    if(m_importFromLocalItem != null)
                    {
                        m_importFromLocalItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuImportFromLocalNMonic));
                        m_importFromLocalItem.addActionListener(this);
                        m_importMenu.add(m_importFromLocalItem);
                    }
                    m_importFromDMSItem = new JMenuItem(VWResource.s_menuImportFromDMS_withHK);
                    if(m_importFromDMSItem != null)
                    {
                        m_importFromDMSItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuImportFromDMSNMonic));
                        m_importFromDMSItem.addActionListener(this);
                        m_importMenu.add(m_importFromDMSItem);
                    }
                    m_fileMenu.add(m_importMenu);
                }
                if(m_authPropertyData.getSessionInfo().getDisplayPDExFunctionality())
                {
                    m_importVisioFileItem = new JMenuItem(VWResource.s_menuImportVisioFile_withHK);
                    if(m_importVisioFileItem != null)
                    {
                        m_importVisioFileItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuImportVisioFileNMonic));
                        m_importVisioFileItem.addActionListener(this);
                        m_fileMenu.add(m_importVisioFileItem);
                    }
                }
                m_exportToFlattenedXPDLItem = new JMenuItem(VWResource.s_menuExportToFlattenedXPDL_withHK);
                if(m_exportToFlattenedXPDLItem != null)
                {
                    m_exportToFlattenedXPDLItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuExportToFlattenedXPDLNMonic));
                    m_exportToFlattenedXPDLItem.addActionListener(this);
                    m_fileMenu.add(m_exportToFlattenedXPDLItem);
                }
                m_fileMenu.add(new JSeparator());
            }
            // The check box starts unselected, so by default the new version is written back to
            // the document only when the main workflow is selected at transfer time.
            if(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality())
            {
                m_applyToCollectionMenuItem = new JCheckBoxMenuItem(VWResource.s_menuApplyToCollection_withHK);
                if(m_applyToCollectionMenuItem != null)
                {
                    m_applyToCollectionMenuItem.setHorizontalTextPosition(4);
                    m_applyToCollectionMenuItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuApplyToCollectionNMonic));
                    m_applyToCollectionMenuItem.setSelected(false);
                    m_applyToCollectionMenuItem.addActionListener(this);
                    m_fileMenu.add(m_applyToCollectionMenuItem);
                }
                m_fileMenu.add(new JSeparator());
            }
            // m_printSetupItem and m_printItem are the only print entries added;
            // m_printPreviewItem is not created here.
            m_printSetupItem = new JMenuItem(VWResource.s_menuPrintSetup_withHK);
            if(m_printSetupItem != null)
            {
                m_printSetupItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuPrintSetupNMonic));
                m_printSetupItem.addActionListener(this);
                m_fileMenu.add(m_printSetupItem);
            }
            m_printItem = new JMenuItem(VWResource.s_menuPrint_withHK);
            if(m_printItem != null)
            {
                m_printItem.setAccelerator(KeyStroke.getKeyStroke(80, nMenuShortcutKeyMask));
                m_printItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuPrintNMonic));
                m_printItem.addActionListener(this);
                m_fileMenu.add(m_printItem);
            }
            m_fileMenu.add(new JSeparator());
            m_validateItem = new JMenuItem(VWResource.s_menuValidate_withHK);
            if(m_validateItem != null)
            {
                m_validateItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuValidateNMonic));
                m_validateItem.addActionListener(this);
                m_fileMenu.add(m_validateItem);
            }
            m_transferItem = new JMenuItem(VWResource.s_menuTransfer_withHK);
            if(m_transferItem != null)
            {
                m_transferItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuTransferNMonic));
                m_transferItem.addActionListener(this);
                m_fileMenu.add(m_transferItem);
            }
            m_launchItem = new JMenuItem(VWResource.s_menuLaunch_withHK);
            if(m_launchItem != null)
            {
                m_launchItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuLaunchNMonic));
                m_launchItem.addActionListener(this);
                m_fileMenu.add(m_launchItem);
            }
            m_fileMenu.add(new JSeparator());
            m_exitItem = new JMenuItem(VWResource.s_menuExit_withHK);
            if(m_exitItem != null)
            {
                m_exitItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuExitNMonic));
                m_exitItem.addActionListener(this);
                m_fileMenu.add(m_exitItem);
            }
        }
    }

    /**
     * Cut, copy, paste, delete, delete-map and the palette items all start disabled. The selection
     * handlers, the clipboard event and map changes enable them later.
     */
    private void initEditMenu()
    {
        m_editMenu = new JMenu(VWResource.s_menuEdit_withHK);
        if(m_editMenu != null)
        {
            m_editMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuEditNMonic));
            int nMenuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
            m_cutItem = new JMenuItem(VWResource.s_menuCut_withHK);
            if(m_cutItem != null)
            {
                m_cutItem.setHorizontalTextPosition(4);
                // Key codes 88, 67 and 86 are VK_X, VK_C and VK_V for cut, copy and paste; delete
                // uses 127, VK_DELETE, with the shortcut modifier.
                m_cutItem.setAccelerator(KeyStroke.getKeyStroke(88, nMenuShortcutKeyMask));
                m_cutItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuCutNMonic));
                m_cutItem.addActionListener(this);
                m_cutItem.setEnabled(false);
                m_editMenu.add(m_cutItem);
            }
            m_copyItem = new JMenuItem(VWResource.s_menuCopy_withHK);
            if(m_copyItem != null)
            {
                m_copyItem.setHorizontalTextPosition(4);
                m_copyItem.setAccelerator(KeyStroke.getKeyStroke(67, nMenuShortcutKeyMask));
                m_copyItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuCopyNMonic));
                m_copyItem.addActionListener(this);
                m_copyItem.setEnabled(false);
                m_editMenu.add(m_copyItem);
            }
            m_pasteItem = new JMenuItem(VWResource.s_menuPaste_withHK);
            if(m_pasteItem != null)
            {
                m_pasteItem.setHorizontalTextPosition(4);
                m_pasteItem.setAccelerator(KeyStroke.getKeyStroke(86, nMenuShortcutKeyMask));
                m_pasteItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuPasteNMonic));
                m_pasteItem.addActionListener(this);
                m_pasteItem.setEnabled(false);
                m_editMenu.add(m_pasteItem);
            }
            m_deleteItem = new JMenuItem(VWResource.s_menuDelete_withHK);
            if(m_deleteItem != null)
            {
                m_deleteItem.setHorizontalTextPosition(4);
                m_deleteItem.setAccelerator(KeyStroke.getKeyStroke(127, nMenuShortcutKeyMask));
                m_deleteItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuDeleteNMonic));
                m_deleteItem.addActionListener(this);
                m_deleteItem.setEnabled(false);
                m_editMenu.add(m_deleteItem);
            }
            m_editMenu.add(new JSeparator());
            // Enabled by performChangeMapAction when the current map is editable.
            m_deleteMapItem = new JMenuItem(VWResource.s_menuDeleteCurrentMap_withHK);
            if(m_deleteMapItem != null)
            {
                m_deleteMapItem.setHorizontalTextPosition(4);
                m_deleteMapItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuDeleteCurrentMapNMonic));
                m_deleteMapItem.addActionListener(this);
                m_deleteMapItem.setEnabled(false);
                m_editMenu.add(m_deleteMapItem);
            }
            m_editMenu.add(new JSeparator());
            m_addToStepPaletteItem = new JMenuItem(VWResource.s_menuAddToStepPalette_withHK);
            if(m_addToStepPaletteItem != null)
            {
                m_addToStepPaletteItem.setHorizontalTextPosition(4);
                m_addToStepPaletteItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuAddToStepPaletteNMonic));
                m_addToStepPaletteItem.addActionListener(this);
                m_addToStepPaletteItem.setEnabled(false);
                m_editMenu.add(m_addToStepPaletteItem);
            }
            m_replaceInStepPaletteItem = new JMenuItem(VWResource.s_menuReplaceInStepPalette_withHK);
            if(m_replaceInStepPaletteItem != null)
            {
                m_replaceInStepPaletteItem.setHorizontalTextPosition(4);
                m_replaceInStepPaletteItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuReplaceInStepPaletteNMonic));
                m_replaceInStepPaletteItem.addActionListener(this);
                m_replaceInStepPaletteItem.setEnabled(false);
                m_editMenu.add(m_replaceInStepPaletteItem);
            }
        }
    }

    /**
     * Check items start in step with the first layout: panes, toolbars and the status bar shown,
     * and the properties and collection windows closed.
     */
    private void initViewMenu()
    {
        m_viewMenu = new JMenu(VWResource.s_menuView_withHK);
        if(m_viewMenu != null)
        {
            m_viewMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuViewNMonic));
            // menuSelected refreshes the pane check items each time the View menu opens.
            m_viewMenu.addMenuListener(this);
            m_workflowPropertiesItem = new JCheckBoxMenuItem(VWResource.s_menuWorkflowProperties_withHK);
            if(m_workflowPropertiesItem != null)
            {
                m_workflowPropertiesItem.setHorizontalTextPosition(4);
                m_workflowPropertiesItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuWorkflowPropertiesNMonic));
                m_workflowPropertiesItem.setSelected(false);
                m_workflowPropertiesItem.addActionListener(this);
                m_viewMenu.add(m_workflowPropertiesItem);
            }
            if(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality())
            {
                m_workflowCollectionItem = new JCheckBoxMenuItem(VWResource.s_menuWorkflowCollection_withHK);
                if(m_workflowCollectionItem != null)
                {
                    m_workflowCollectionItem.setHorizontalTextPosition(4);
                    m_workflowCollectionItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuWorkflowCollectionNMonic));
                    m_workflowCollectionItem.setSelected(false);
                    m_workflowCollectionItem.addActionListener(this);
                    m_viewMenu.add(m_workflowCollectionItem);
                }
            }
            m_viewMenu.add(new JSeparator());
            m_toolbarMenu = new JMenu(VWResource.s_menuToolbars_withHK);
            if(m_toolbarMenu != null)
            {
                m_toolbarMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuToolbarsNMonic));
                m_toolbarMenu.addMenuListener(this);
                m_mainToolbarItem = new JCheckBoxMenuItem(VWResource.s_menuMainToolbar_withHK);
                if(m_mainToolbarItem != null)
                {
                    m_mainToolbarItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuMainToolbarNMonic));
                    // The map toolbar item only records state here; its toolbar is switched
                    // through the notifier broadcast in performMapToolbarAction.
                    m_mainToolbarItem.setSelected(true);
                    m_mainToolbarItem.addActionListener(this);
                    m_toolbarMenu.add(m_mainToolbarItem);
                }
                m_mapToolbarItem = new JCheckBoxMenuItem(VWResource.s_menuMapToolbar_withHK);
                if(m_mapToolbarItem != null)
                {
                    m_mapToolbarItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuMapToolbarNMonic));
                    m_mapToolbarItem.setSelected(true);
                    m_mapToolbarItem.addActionListener(this);
                    m_toolbarMenu.add(m_mapToolbarItem);
                }
                m_viewMenu.add(m_toolbarMenu);
            }
            m_stepPalettePaneItem = new JCheckBoxMenuItem(VWResource.s_menuStepPalette_withHK);
            if(m_stepPalettePaneItem != null)
            {
                m_stepPalettePaneItem.setHorizontalTextPosition(4);
                m_stepPalettePaneItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuStepPaletteNMonic));
                m_stepPalettePaneItem.setSelected(true);
                m_stepPalettePaneItem.addActionListener(this);
                m_viewMenu.add(m_stepPalettePaneItem);
            }
            m_propertyPaneItem = new JCheckBoxMenuItem(VWResource.s_menuPropertyPane_withHK);
            if(m_propertyPaneItem != null)
            {
                m_propertyPaneItem.setHorizontalTextPosition(4);
                m_propertyPaneItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuPropertyPaneNMonic));
                m_propertyPaneItem.setSelected(true);
                m_propertyPaneItem.addActionListener(this);
                m_viewMenu.add(m_propertyPaneItem);
            }
            m_statusBarItem = new JCheckBoxMenuItem(VWResource.s_menuStatusBar_withHK);
            if(m_statusBarItem != null)
            {
                m_statusBarItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuStatusBarNMonic));
                m_statusBarItem.setSelected(true);
                m_statusBarItem.addActionListener(this);
                m_viewMenu.add(m_statusBarItem);
            }
            m_viewMenu.add(new JSeparator());
            // The submenu starts empty; initEditWorkflowMenu fills it once a collection is loaded.
            if(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality())
            {
                m_editWorkflowMenu = new JMenu(VWResource.s_menuEditWorkflow_withHK);
                if(m_editWorkflowMenu != null)
                {
                    m_editWorkflowMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuEditWorkflowNMonic));
                    m_editWorkflowMenu.addMenuListener(this);
                    m_viewMenu.add(m_editWorkflowMenu);
                }
            }
            m_gotoMapItem = new JMenuItem(VWResource.s_menuGotoMap_withHK);
            if(m_gotoMapItem != null)
            {
                m_gotoMapItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuGotoMapNMonic));
                m_gotoMapItem.addActionListener(this);
                m_viewMenu.add(m_gotoMapItem);
            }
        }
    }

    /**
     * Rebuilds the edit-workflow submenu from the collection's workflow names and updates the
     * title. Old items lose this listener before they are dropped. For example, names {"Main", ""}
     * with selectedName "Main" give items "Main" (selected) and s_blankName. Without the submenu,
     * only the title is updated.
     */
    protected void initEditWorkflowMenu(String processNames[], String selectedName)
    {
        if(m_editWorkflowMenu != null)
        {
            // A new ButtonGroup is made each time, so old items stay out of the new group.
            m_editWorkflowMenu.removeAll();
            m_editWorkflowMenuGroup = new ButtonGroup();
            if(m_editWorkflowMenuItems != null)
            {
                for(int nIndex = 0; nIndex < m_editWorkflowMenuItems.length; nIndex++)
                {
                    m_editWorkflowMenuItems[nIndex].removeActionListener(this);
                    m_editWorkflowMenuItems[nIndex] = null;
                }

            }
            // processNames must not be null; its length sets the item count.
            m_editWorkflowMenuItems = new JRadioButtonMenuItem[processNames.length];
            for(int nIndex = 0; nIndex < processNames.length; nIndex++)
            {
                String name = processNames[nIndex];
                if(VWStringUtils.compare(name, "") == 0)
                    name = VWResource.s_blankName;
                m_editWorkflowMenuItems[nIndex] = new JRadioButtonMenuItem(name);
                if(m_editWorkflowMenuItems[nIndex] != null)
                {
                    m_editWorkflowMenuItems[nIndex].addActionListener(this);
                    // The comparison uses the displayed text, so the blank placeholder is compared
                    // rather than "".
                    if(VWStringUtils.compare(name, selectedName) == 0)
                        m_editWorkflowMenuItems[nIndex].setSelected(true);
                    m_editWorkflowMenu.add(m_editWorkflowMenuItems[nIndex]);
                    m_editWorkflowMenuGroup.add(m_editWorkflowMenuItems[nIndex]);
                }
            }

        }
        // Runs even when the submenu is absent, so the title always shows the selected workflow.
        updateTitleBar(m_currentFileName, selectedName);
    }

    /**
     * Change-step-type and create-map exist only with full BPM functionality shown. The hierarchy
     * item is always created, with visibility set by initMenuBar. Examine-references needs
     * getDisplayP8BPMFunctionality.
     */
    private void initToolsMenu()
    {
        m_toolsMenu = new JMenu(VWResource.s_menuTools_withHK);
        if(m_toolsMenu != null)
        {
            m_toolsMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuToolsNMonic));
            if(m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
            {
                m_changeStepTypeMenu = new JMenu(VWResource.s_menuChangeStepType_withHK);
                if(m_changeStepTypeMenu != null)
                {
                    m_changeStepTypeMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuChangeStepTypeNMonic));
                    m_changeStepTypeMenu.addMenuListener(this);
                    m_changeStepTypeMenuGroup = new ButtonGroup();
                    m_changeGeneralStepTypeItem = new JRadioButtonMenuItem(VWResource.s_menuGeneralStep_withHK);
                    if(m_changeGeneralStepTypeItem != null)
                    {
                        m_changeGeneralStepTypeItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuGeneralStepNMonic));
                        // These radio items use item listeners, not action listeners, so
                        // conversions go through itemStateChanged, which acts only on SELECTED
                        // events.
                        m_changeGeneralStepTypeItem.addItemListener(this);
                        // Selected before the other items join the group;
                        // performSelectObjectAction later marks the item that matches the selected
                        // step.
                        m_changeGeneralStepTypeItem.setSelected(true);
                        m_changeStepTypeMenu.add(m_changeGeneralStepTypeItem);
                        m_changeStepTypeMenuGroup.add(m_changeGeneralStepTypeItem);
                    }
                    m_changeCallStepTypeItem = new JRadioButtonMenuItem(VWResource.s_menuSubmapStep_withHK);
                    if(m_changeCallStepTypeItem != null)
                    {
                        m_changeCallStepTypeItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuSubmapStepNMonic));
                        m_changeCallStepTypeItem.addItemListener(this);
                        m_changeStepTypeMenu.add(m_changeCallStepTypeItem);
                        m_changeStepTypeMenuGroup.add(m_changeCallStepTypeItem);
                    }
                    m_changeSystemStepTypeItem = new JRadioButtonMenuItem(VWResource.s_menuSystemStep_withHK);
                    if(m_changeSystemStepTypeItem != null)
                    {
                        m_changeSystemStepTypeItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuSystemStepNMonic));
                        m_changeSystemStepTypeItem.addItemListener(this);
                        m_changeStepTypeMenu.add(m_changeSystemStepTypeItem);
                        m_changeStepTypeMenuGroup.add(m_changeSystemStepTypeItem);
                    }
                    m_changeComponentStepTypeItem = new JRadioButtonMenuItem(VWResource.s_menuComponentStep_withHK);
                    if(m_changeComponentStepTypeItem != null)
                    {
                        m_changeComponentStepTypeItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuComponentStepNMonic));
                        m_changeComponentStepTypeItem.addItemListener(this);
                        m_changeStepTypeMenu.add(m_changeComponentStepTypeItem);
                        m_changeStepTypeMenuGroup.add(m_changeComponentStepTypeItem);
                    }
                }
                m_toolsMenu.add(m_changeStepTypeMenu);
                m_toolsMenu.add(new JSeparator());
                m_createMapItem = new JMenuItem(VWResource.s_menuCreateMap_withHK);
                if(m_createMapItem != null)
                {
                    m_createMapItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuCreateMapNMonic));
                    m_createMapItem.addActionListener(this);
                    m_toolsMenu.add(m_createMapItem);
                }
                // This separator exists only on this branch, which is why its callers check it for
                // null.
                m_workflowHierarchySeparator = new JSeparator();
                m_toolsMenu.add(m_workflowHierarchySeparator);
            }
            m_workflowHierarchyItem = new JMenuItem(VWResource.s_menuWorkflowHierarchy_withHK);
            if(m_workflowHierarchyItem != null)
            {
                m_workflowHierarchyItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuWorkflowHierarchyNMonic));
                m_workflowHierarchyItem.addActionListener(this);
                m_toolsMenu.add(m_workflowHierarchyItem);
            }
            if(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality())
            {
                m_examineReferencesSeparator = new JSeparator();
                m_toolsMenu.add(m_examineReferencesSeparator);
                m_examineReferencesItem = new JMenuItem(VWResource.s_menuExamineReferences_withHK);
                if(m_examineReferencesItem != null)
                {
                    m_examineReferencesItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuExamineReferencesNMonic));
                    m_examineReferencesItem.addActionListener(this);
                    m_toolsMenu.add(m_examineReferencesItem);
                }
            }
            m_toolsMenu.add(new JSeparator());
            m_preferencesItem = new JMenuItem(VWResource.s_menuPreferences_withHK);
            if(m_preferencesItem != null)
            {
                m_preferencesItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuPreferencesNMonic));
                m_preferencesItem.addActionListener(this);
                m_toolsMenu.add(m_preferencesItem);
            }
        }
    }

    private void initHelpMenu()
    {
        m_helpMenu = new JMenu(VWResource.s_menuHelp_withHK);
        if(m_helpMenu != null)
        {
            m_helpMenu.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuHelpNMonic));
            m_contentsItem = new JMenuItem(VWResource.s_menuContents_withHK);
            if(m_contentsItem != null)
            {
                m_contentsItem.setHorizontalTextPosition(4);
                m_contentsItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuContentsNMonic));
                m_contentsItem.addActionListener(this);
                m_helpMenu.add(m_contentsItem);
            }
            m_aboutItem = new JMenuItem(VWResource.s_menuAbout_withHK);
            if(m_aboutItem != null)
            {
                m_aboutItem.setHorizontalTextPosition(4);
                m_aboutItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.s_menuAboutNMonic));
                m_aboutItem.addActionListener(this);
                m_helpMenu.add(m_aboutItem);
            }
        }
    }

    /**
     * Builds the main toolbar at North. The store buttons need getCanSaveToDMS and the collection
     * toggle needs getDisplayP8BPMFunctionality. Cut, copy, paste and the store check-in, cancel
     * and save buttons start disabled, like their menu items.
     */
    private void initToolBar()
    {
        m_mainToolBar = new JToolBar();
        // Mouse events on the toolbar go to a VWToolbarMouseAdapter tied to the shared
        // toolbar-action notifier.
        m_mainToolBar.addMouseListener(new VWToolbarMouseAdapter(m_mainToolBar, 7, m_authPropertyData.getToolbarActionNotifier()));
        // A fixed, non-floating toolbar with no margin.
        m_mainToolBar.setFloatable(false);
        m_mainToolBar.setMargin(new Insets(0, 0, 0, 0));
        m_newButton = addToolBarButton(m_mainToolBar, "new.gif", VWResource.s_newWorkflow, false, "m_newButton");
        m_openButton = addToolBarButton(m_mainToolBar, "open.gif", VWResource.s_openStr, false, "m_openButton");
        m_saveButton = addToolBarButton(m_mainToolBar, "save.gif", VWResource.s_saveStr, false, "m_saveButton");
        VWImageLoader.addToolbarSeparator(m_mainToolBar);
        try
        {
            if(m_authPropertyData.getSessionInfo().getCanSaveToDMS())
            {
                m_fileNETOpenButton = addToolBarButton(m_mainToolBar, "checkoutopen.gif", VWResource.s_menuFnOpen, false, "m_fileNETOpenButton");
                m_fileNETAddButton = addToolBarButton(m_mainToolBar, "add.gif", VWResource.s_menuFnAdd, false, "m_fileNETAddButton");
                m_fileNETCheckinButton = addToolBarButton(m_mainToolBar, "checkin.gif", VWResource.s_menuFnCheckin, false, "m_fileNETCheckinButton");
                m_fileNETCheckinButton.setEnabled(false);
                m_fileNETCancelCheckoutButton = addToolBarButton(m_mainToolBar, "cnclchkout.gif", VWResource.s_menuFnCancelCheckout, false, "m_fileNETCancelCheckoutButton");
                m_fileNETCancelCheckoutButton.setEnabled(false);
                m_fileNETSaveButton = addToolBarButton(m_mainToolBar, "idmsave.gif", VWResource.s_menuFnSave, false, "m_fileNETSaveButton");
                m_fileNETSaveButton.setEnabled(false);
                VWImageLoader.addToolbarSeparator(m_mainToolBar);
            }
        }
        catch(Exception ex) { }
        // Passing true makes addToolBarButton create a toggle button, so the cast holds as long as
        // VWImageLoader honours the flag.
        m_workflowPropertiesButton = (JToggleButton)addToolBarButton(m_mainToolBar, "wflprops.gif", VWResource.s_workflowPropertiesStr, true, "m_workflowPropertiesButton");
        if(m_authPropertyData.getSessionInfo().getDisplayP8BPMFunctionality())
            m_workflowCollectionButton = (JToggleButton)addToolBarButton(m_mainToolBar, "workflowCollection.gif", VWResource.s_workflowCollectionStr, true, "workflowCollectionButton");
        VWImageLoader.addToolbarSeparator(m_mainToolBar);
        m_cutButton = addToolBarButton(m_mainToolBar, "cut.gif", VWResource.s_cut, false, "m_cutButton");
        m_cutButton.setEnabled(false);
        m_copyButton = addToolBarButton(m_mainToolBar, "copy.gif", VWResource.s_copy, false, "m_copyButton");
        m_copyButton.setEnabled(false);
        m_pasteButton = addToolBarButton(m_mainToolBar, "paste.gif", VWResource.s_paste, false, "m_pasteButton");
        m_pasteButton.setEnabled(false);
        VWImageLoader.addToolbarSeparator(m_mainToolBar);
        m_printButton = addToolBarButton(m_mainToolBar, "print.gif", VWResource.s_printStr, false, "m_printButton");
        VWImageLoader.addToolbarSeparator(m_mainToolBar);
        m_validateButton = addToolBarButton(m_mainToolBar, "validate.gif", VWResource.s_validateStr, false, "m_validateButton");
        m_launchButton = addToolBarButton(m_mainToolBar, "launch.gif", VWResource.s_launchStr, false, "m_launchButton");
        // The JToolBar.isRollover client property gives buttons the rollover look, drawing borders
        // only under the mouse.
        m_mainToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        m_contentPane.add(m_mainToolBar, "North");
    }

    /**
     * Lays out three status-bar cells in one GridBagLayout row: file name, message and a strip of
     * display-option check boxes. Any failure is logged, and the bar may be partly built.
     */
    private void initStatusBar()
    {
        try
        {
            // The status bar uses the same mouse adapter and notifier as the toolbar.
            m_statusBar = new JPanel(new GridBagLayout());
            m_statusBar.addMouseListener(new VWToolbarMouseAdapter(m_statusBar, 7, m_authPropertyData.getToolbarActionNotifier()));
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.setBorder(BorderFactory.createLoweredBevelBorder());
            m_fileNameTextField = new JTextField();
            m_fileNameTextField.setEditable(false);
            // The read-only fields take this component's background and drop their borders, so
            // they read as labels inside the bevelled cells.
            m_fileNameTextField.setBackground(this.getBackground());
            m_fileNameTextField.setBorder(null);
            panel.add(new JLabel(" "), "West");
            panel.add(m_fileNameTextField, "Center");
            GridBagConstraints gbCons = new GridBagConstraints();
            gbCons.gridx = 0;
            gbCons.gridy = 0;
            // Weights 0.6 and 0.4 split extra width between the name and message cells; for
            // example, 100 extra pixels give 60 and 40.
            gbCons.weightx = 0.59999999999999998D;
            gbCons.weighty = 0.0D;
            gbCons.gridheight = 1;
            gbCons.gridwidth = 1;
            gbCons.insets = new Insets(0, 0, 0, 0);
            // Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH; the check-box cell later
            // uses weight 0 and fill 0 (NONE), so it keeps its preferred size.
            gbCons.anchor = 17;
            gbCons.fill = 1;
            m_statusBar.add(panel, gbCons);
            panel = new JPanel(new BorderLayout(0, 0));
            panel.setBorder(BorderFactory.createLoweredBevelBorder());
            m_msgTextField = new JTextField();
            m_msgTextField.setEditable(false);
            m_msgTextField.setBorder(null);
            m_msgTextField.setBackground(this.getBackground());
            panel.add(new JLabel(" "), "West");
            panel.add(m_msgTextField, "Center");
            gbCons.gridx++;
            gbCons.weightx = 0.40000000000000002D;
            m_statusBar.add(panel, gbCons);
            // FlowLayout alignment 1 is CENTER, with a 1-pixel horizontal gap and no vertical gap.
            panel = new JPanel(new FlowLayout(1, 1, 0));
            panel.setBorder(BorderFactory.createLoweredBevelBorder());
            panel.add(new JLabel(" "));
            m_stepNamesCheckBox = new JCheckBox(VWImageLoader.createImageIcon("step_hide.gif"));
            m_stepNamesCheckBox.setName("m_stepNamesCheckBox_VWDesignerCore");
            m_stepNamesCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("step_show.gif"));
            m_stepNamesCheckBox.setToolTipText(VWResource.s_showHideStepNamesStr);
            // Each box is selected before its listener is added, so the starting state does not
            // write to the map attributes; performDisplayOptionsChangedAction later syncs the
            // boxes with the actual flags.
            m_stepNamesCheckBox.setSelected(true);
            m_stepNamesCheckBox.addItemListener(this);
            panel.add(m_stepNamesCheckBox);
            m_routeNamesCheckBox = new JCheckBox(VWImageLoader.createImageIcon("route_hide.gif"));
            m_routeNamesCheckBox.setName("m_routeNamesCheckBox_VWDesignerCore");
            m_routeNamesCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("route_show.gif"));
            m_routeNamesCheckBox.setToolTipText(VWResource.s_showHideRouteNamesStr);
            m_routeNamesCheckBox.setSelected(true);
            m_routeNamesCheckBox.addItemListener(this);
            panel.add(m_routeNamesCheckBox);
            m_milestoneAttrsCheckBox = new JCheckBox(VWImageLoader.createImageIcon("milestone_hide.gif"));
            m_milestoneAttrsCheckBox.setName("m_milestoneAttrsCheckBox_VWDesignerCore");
            m_milestoneAttrsCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("milestone_show.gif"));
            m_milestoneAttrsCheckBox.setToolTipText(VWResource.s_showHideMilestoneAttributesStr);
            m_milestoneAttrsCheckBox.setSelected(true);
            m_milestoneAttrsCheckBox.addItemListener(this);
            panel.add(m_milestoneAttrsCheckBox);
            m_conditionAttrsCheckBox = new JCheckBox(VWImageLoader.createImageIcon("condition_hide.gif"));
            m_conditionAttrsCheckBox.setName("m_conditionAttrsCheckBox_VWDesignerCore");
            m_conditionAttrsCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("condition_show.gif"));
            m_conditionAttrsCheckBox.setToolTipText(VWResource.s_showHideConditionAttributesStr);
            m_conditionAttrsCheckBox.setSelected(true);
            m_conditionAttrsCheckBox.addItemListener(this);
            panel.add(m_conditionAttrsCheckBox);
            m_collectorAttrsCheckBox = new JCheckBox(VWImageLoader.createImageIcon("collector_hide.gif"));
            m_collectorAttrsCheckBox.setName("m_collectorAttrsCheckBox_VWDesignerCore");
            m_collectorAttrsCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("collector_show.gif"));
            m_collectorAttrsCheckBox.setToolTipText(VWResource.s_showHideCollectorAttributesStr);
            m_collectorAttrsCheckBox.setSelected(true);
            m_collectorAttrsCheckBox.addItemListener(this);
            panel.add(m_collectorAttrsCheckBox);
            m_textAnnotationsCheckBox = new JCheckBox(VWImageLoader.createImageIcon("textAnnotation_hide.gif"));
            m_textAnnotationsCheckBox.setName("m_textAnnotationsCheckBox_VWDesignerCore");
            m_textAnnotationsCheckBox.setSelectedIcon(VWImageLoader.createImageIcon("textAnnotation_show.gif"));
            m_textAnnotationsCheckBox.setToolTipText(VWResource.s_showHideTextAnnotationsStr);
            m_textAnnotationsCheckBox.setSelected(true);
            m_textAnnotationsCheckBox.addItemListener(this);
            panel.add(m_textAnnotationsCheckBox);
            gbCons.gridx++;
            gbCons.weightx = 0.0D;
            gbCons.fill = 0;
            m_statusBar.add(panel, gbCons);
            m_contentPane.add(m_statusBar, "South");
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Creates a button through VWImageLoader, adds it to the bar, turns on rollover and routes it
     * to actionPerformed. If the loader returns null, null is returned and nothing is added.
     */
    private AbstractButton addToolBarButton(JToolBar toolBar, String fileName, String toolTip, boolean bUseToggleButton, String name)
    {
        AbstractButton button = VWImageLoader.createToolBarButton(fileName, toolTip, bUseToggleButton);
        if(button != null)
        {
            toolBar.add(button);
            button.setRolloverEnabled(true);
            button.addActionListener(this);
            // The suffix gives each button a distinct component name; for example, "m_newButton"
            // becomes "m_newButton_VWDesignerCore".
            button.setName((new StringBuffer()).append(name).append("_VWDesignerCore").toString());
        }
        return button;
    }

    /**
     * Asks how to keep unsaved changes when no store checkout has settled them. It returns whether
     * the caller may go on. An exception sets m_bIDMError and still returns true, so the caller
     * proceeds.
     */
    private boolean saveNonIDMExistingDefinition()
    {
        boolean bResult = true;
        try
        {
            if(m_authPropertyData.getSessionInfo().getCanSaveToDMS())
            {
                // Title text comes from the store factory's string table.
                String title = VWIDMBaseFactory.instance().getVWString(5).toString();
                // The third argument tells the dialog whether a store document is already linked.
                VWIDMLocalSaveOptionDialog saveDlg = new VWIDMLocalSaveOptionDialog(m_authPropertyData.getMainContainer(), title, m_IDMDoc != null, false);
                if(saveDlg != null)
                {
                    Dimension dim = VWStringUtils.stringToDimension(VWResource.s_idmLocalSaveOptionDialogDim);
                    // Falls back to 450 by 150 when the resource size string does not parse.
                    if(dim == null)
                        saveDlg.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
                    else
                        saveDlg.setSize(dim);
                    saveDlg.setVisible(true);
                    int nReply = saveDlg.getStatus();
                    // Status 8 means a save choice was made. Choice 0 checks in when there is a
                    // checkout that can be checked in; otherwise choices 0 and 1 add the
                    // collection as a new store document, and any other choice saves locally.
                    if(nReply == 8)
                    {
                        int nChoice = saveDlg.getChoice();
                        if(nChoice == 0 && m_bIsCheckedOut && m_IDMDoc != null && m_IDMDoc.canCheckin())
                        {
                            m_bIDMError = false;
                            performFileNetCheckinItemAction(false);
                        } else
                        if(nChoice == 1 || nChoice == 0)
                        {
                            m_bIDMError = false;
                            performFileNetAddItemAction(false);
                        } else
                        {
                            // A local save; if no file is set yet, this goes through the Save As
                            // prompt.
                            performSaveItemAction();
                        }
                    } else
                    {
                        // Any other status lets the caller continue unless it is 4, which stops
                        // the caller. The save branches above leave bResult true whatever the save
                        // returns.
                        bResult = nReply != 4;
                    }
                }
            } else
            {
                String title = VWIDMBaseFactory.instance().getVWString(5).toString();
                // Without DMS saving this is a Yes/No/Cancel question. YES (0) saves locally and
                // NO (1) discards the changes and goes on. CANCEL (2), or closing the dialog,
                // stops the caller.
                int nConfirmResult = JOptionPane.showConfirmDialog(m_authPropertyData.getMainContainer(), VWResource.s_exitQuestion, title, 1);
                if(nConfirmResult == 0)
                    performSaveItemAction();
                else
                    bResult = nConfirmResult == 1;
            }
        }
        catch(Exception ex)
        {
            // m_bIDMError tells a later local save to go ahead despite this failure.
            VWDebug.logException(ex);
            m_bIDMError = true;
        }
        return bResult;
    }

    /**
     * Gate run before replacing or leaving the collection; true lets the caller go on. With no
     * collection window there is nothing to save. A clean collection only needs a live checkout
     * settled. A dirty one with a checkout that can be checked in gets the save-option dialog;
     * otherwise the local or store save choice is offered.
     */
    private boolean saveExistingDefinition()
    {
        try
        {
            // This is the case during a failed init, before the collection window exists.
            if(m_workflowCollectionWindow == null)
                return true;
            // Without unsaved changes, the only open question is a live checkout, which
            // checkAndClearIDMStatus settles.
            if(!m_workflowCollectionWindow.getIsCollectionDirty())
                return checkAndClearIDMStatus(true);
            // A dirty collection backed by a live checkout; m_bIDMError is cleared because this
            // path handles store errors itself.
            if(m_IDMDoc != null && m_bIsCheckedOut && m_IDMDoc.canCheckin())
            {
                m_bIDMError = false;
                // The beep draws attention to the modal dialog that follows.
                Toolkit.getDefaultToolkit().beep();
                String title = VWIDMBaseFactory.instance().getVWString(5).toString();
                VWSaveOptionDialog saveOptionDialog = new VWSaveOptionDialog(m_authPropertyData.getMainContainer(), title, VWResource.s_cancelCheckout);
                Dimension dim = VWStringUtils.stringToDimension(VWResource.s_saveOptionDialogDim);
                if(dim == null)
                    saveOptionDialog.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
                else
                    saveOptionDialog.setSize(dim);
                saveOptionDialog.setVisible(true);
                int status = saveOptionDialog.getStatus();
                int choice = saveOptionDialog.getChoice();
                // Status 1 stops the caller with the checkout left as it was.
                if(status == 1)
                    return false;
                // Status 0 settles the checkout: choice 2 checks in without starting a new
                // collection, and if the check-in fails the caller stops; any other choice drops
                // the checkout and its edits in the store.
                if(status == 0)
                {
                    if(choice == 2)
                    {
                        if(!performFileNetCheckinItemAction(false))
                            return false;
                    } else
                    {
                        m_IDMDoc.cancelCheckoutNoUI();
                        // Passing false keeps m_IDMDoc so the copy label below can still read its
                        // label and version.
                        idmReset(false);
                    }
                    // After check-in or cancel, the collection counts as an unchecked-out copy of
                    // the document.
                    m_bIsCheckedOut = false;
                    String documentLabel = VWResource.s_copyPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                    updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                    return true;
                }
                // Statuses other than 0 and 1 let the caller go on without settling anything.
                return true;
            }
            // No checkout to check in, so the local or store save choice is offered.
            return saveNonIDMExistingDefinition();
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        // Reached only after an exception. The error flag is set and the caller is still allowed
        // to go on.
        m_bIDMError = true;
        return true;
    }

    /**
     * Sends the collection to the server through the session and returns the version identifier
     * from the collection window. With no session it returns null. If the transfer throws, the
     * error is shown and whatever version was read from the document before the transfer, or null,
     * is returned.
     */
    private String transferWorkflowCollection(boolean bDisplayMessage)
    {
        String vwVersion = null;
        try
        {
            if(m_authPropertyData.getSessionInfo().getSession() == null)
                return null;
            String documentName = null;
            // For a store-backed collection, the document's canonical name and its stored version
            // go with the transfer.
            if(m_IDMDoc != null)
            {
                documentName = m_IDMDoc.getCanonicalNameWithVer();
                vwVersion = m_IDMDoc.getVWVersion();
                // A stored version the session does not accept through checkWorkflowIdentifier is
                // passed as null instead.
                if(vwVersion != null && !m_authPropertyData.getSessionInfo().getSession().checkWorkflowIdentifier(vwVersion))
                    vwVersion = null;
            }
            // Read before the transfer so the write-back check below sees the menu state the user
            // chose.
            boolean bApplyToCollection = m_applyToCollectionMenuItem != null && m_applyToCollectionMenuItem.isSelected();
            vwVersion = m_workflowCollectionWindow.transferWorkflowCollection(vwVersion, documentName, bDisplayMessage);
            // The new version is written to the document only when the transfer returned one, when
            // the apply-to-collection box is ticked or the main workflow is selected, and when the
            // document is checked out and can be checked in.
            if(vwVersion != null && (bApplyToCollection || m_workflowCollectionWindow.getIsMainWorkflowSelected()) && m_IDMDoc != null && m_bIsCheckedOut && m_IDMDoc.canCheckin())
                m_IDMDoc.setVWVersion(vwVersion);
            // Map change 556 is broadcast after the transfer, including a transfer that returned
            // null.
            m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(556);
        }
        catch(Exception ex1)
        {
            VWDebug.logException(ex1);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex1.getLocalizedMessage(), VWResource.s_transferWorkflowStr, 1);
        }
        // The transfer result, not the document's earlier version, on the success path.
        return vwVersion;
    }

    /**
     * Starts an empty untitled collection once saveExistingDefinition allows it; a false result
     * leaves everything as it was. The property pane is sent table action 100 first, as on the
     * other save, open and exit paths.
     */
    private void performNewItemAction()
    {
        // Sent before the save gate, as the other save, open and exit paths also do.
        if(m_workflowPropertyPane != null)
            m_workflowPropertyPane.fireTableActionNotification(100);
        if(saveExistingDefinition())
        {
label0:
            {
                try
                {
                    m_authPropertyData.displayWaitCursor(this);
                    // The store link is dropped before reinitializing, since the empty collection
                    // belongs to no document.
                    idmReset(true);
                    // A null stream makes the collection window start empty; updateBeans then
                    // loads its selected workflow.
                    m_workflowCollectionWindow.reinitialize(null);
                    updateBeans(m_workflowCollectionWindow.getSelectedWorkflowDefinition(), null);
                    updateTitleBar(VWResource.s_fileSaveFilterNameTemplatePep.toString(VWResource.s_untitled), m_authPropertyData.getWorkflowDefinition().getName());
                    // Store save is disabled because no document is linked; the menu item and
                    // button exist only under this capability.
                    if(m_authPropertyData.getSessionInfo().getCanSaveToDMS())
                    {
                        m_fileNETSaveItem.setEnabled(false);
                        m_fileNETSaveButton.setEnabled(false);
                    }
                    // Clearing the save file makes the next Save prompt for a name through Save
                    // As.
                    m_saveFileDialog.setFile(null);
                }
                catch(Exception ex)
                {
                    VWDebug.logException(ex);
                    break label0;
                }
                finally
                {
                    m_authPropertyData.restoreDefaultCursor(this);
                }
                return;
            }
        }
    }

    /**
     * After the save gate, shows the open dialog with the default filter name; cancelling (null
     * file) changes nothing.
     */
    private void performOpenItemAction()
    {
        if(m_workflowPropertyPane != null)
            m_workflowPropertyPane.fireTableActionNotification(100);
        if(saveExistingDefinition())
        {
            // The filter name is reset each time because a previous open or save leaves a real
            // file name in the dialog.
            m_openFileDialog.setFile(VWResource.s_fileOpenFilterNamePepXpdl);
            m_openFileDialog.setVisible(true);
            // Directory and file are joined to form the full path.
            String fileToOpen = m_openFileDialog.getFile();
            if(fileToOpen != null)
                openLocalFile((new StringBuffer()).append(m_openFileDialog.getDirectory()).append(fileToOpen).toString());
        }
    }

    /**
     * Loads a collection from a local path and points the save dialog at that file. Any failure
     * shows an error and falls back to a new empty collection; the finally restores the cursor on
     * every path.
     */
    private void openLocalFile(String filePath)
    {
label0:
        {
            try
            {
                if(filePath == null)
                    return;
                // The store link is dropped first, since the collection now comes from a local
                // file.
                idmReset(true);
                m_authPropertyData.displayWaitCursor(this);
                FileInputStream stream = new FileInputStream(filePath);
                // The stream is closed even when reinitialize throws; the exception then reaches
                // the handlers below.
                try
                {
                    m_workflowCollectionWindow.reinitialize(stream);
                }
                finally
                {
                    stream.close();
                }
                // Loads the workflow the collection window selected after reading.
                updateBeans(m_workflowCollectionWindow.getSelectedWorkflowDefinition(), null);
                // The file's directory, ending in the separator, and its name: for example,
                // /flows/a.pep gives /flows/ and a.pep, so joining directory and file on save or
                // export rebuilds the same path.
                File file = new File(filePath).getAbsoluteFile();
                m_saveFileDialog.setDirectory((new StringBuffer()).append(file.getParent()).append(File.separator).toString());
                m_saveFileDialog.setFile(file.getName());
                // The title shows the bare file name, not the full path.
                updateTitleBar(m_saveFileDialog.getFile(), m_authPropertyData.getWorkflowDefinition().getName());
            }
            catch(SecurityException ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), VWResource.s_fileSecurityErrMsg, VWResource.s_fileSecurityErrTitle, 1);
                // A security failure gets its own message and then the same fallback to an empty
                // collection.
                performNewItemAction();
                break label0;
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileOpenError, 1);
                performNewItemAction();
                break label0;
            }
            finally
            {
                m_authPropertyData.restoreDefaultCursor(this);
            }
            return;
        }
    }

    /**
     * Writes the collection to the file held in m_saveFileDialog. It goes ahead only when the tool
     * signature check passes and the checkout dialog either settled any live checkout or returned
     * false while m_bIDMError is set; for example, a store failure in that dialog sets the flag
     * and the local save still proceeds. With no file set, Save As is shown and calls back here.
     */
    private void performSaveItemAction()
    {
        try
        {
            if(m_workflowPropertyPane != null)
                m_workflowPropertyPane.fireTableActionNotification(100);
            // The signature check runs first; if it fails, the checkout dialog is not shown.
            if(m_workflowCollectionWindow.checkAuthorToolSignature() && (fileNETCheckInCancelCheckedOutAction(VWResource.s_continueWithSave) || m_bIDMError))
                if(m_saveFileDialog.getFile() == null)
                {
                    // Save As prompts for a location and then calls back into this method with the
                    // file set.
                    performSaveAsItemAction();
                } else
                {
                    try
                    {
                        // The path is the dialog directory joined with the file name, as set by
                        // openLocalFile or the Save As prompt.
                        FileOutputStream outStream = new FileOutputStream((new StringBuffer()).append(m_saveFileDialog.getDirectory()).append(m_saveFileDialog.getFile()).toString());
                        try
                        {
                            m_workflowCollectionWindow.writeToStream(outStream);
                        }
                        finally
                        {
                            outStream.close();
                        }
                        // The open dialog now points at the saved file, so a later Open starts
                        // there.
                        m_openFileDialog.setDirectory(m_saveFileDialog.getDirectory());
                        m_openFileDialog.setFile(m_saveFileDialog.getFile());
                        updateTitleBar(m_openFileDialog.getFile(), m_authPropertyData.getWorkflowDefinition().getName());
                        m_workflowCollectionWindow.clearCollectionDirtyFlag();
                        setIsCurrentWorkflowDirty(false);
                        // After a local save the collection is no longer tied to a store document.
                        m_IDMDoc = null;
                        if(m_authPropertyData.getSessionInfo().getCanSaveToDMS())
                            idmReset(false);
                        // Rechecked because some collections cannot be saved back to the same
                        // file.
                        setCanSaveLocally(m_workflowCollectionWindow.getCanSaveToSameFile());
                    }
                    catch(SecurityException ex)
                    {
                        VWDebug.logException(ex);
                        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), VWResource.s_fileSecurityErrMsg, VWResource.s_fileSecurityErrTitle, 1);
                        // Clearing the file makes the next Save ask for a new location instead of
                        // retrying the failing path.
                        m_saveFileDialog.setFile(null);
                    }
                    catch(Exception ex)
                    {
                        VWDebug.logException(ex);
                        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileSaveErrTitle, 1);
                        m_saveFileDialog.setFile(null);
                    }
                }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Prompts for a location and saves there. It remembers the current location, suggests the
     * collection's default file name and shows the save dialog. A chosen file goes through
     * performSaveItemAction, which writes to it.
     */
    private void performSaveAsItemAction()
    {
        try
        {
            if(m_workflowCollectionWindow.checkAuthorToolSignature())
            {
                // Saved so that cancelling restores the earlier location, and a later Save keeps
                // writing where it did before.
                String savedDir = m_saveFileDialog.getDirectory();
                String savedFile = m_saveFileDialog.getFile();
                // The argument true is the same flag performSaveItemAction's store variants pass;
                // performExportToFlattenedXPDLAction passes false.
                String wflName = m_workflowCollectionWindow.getDefaultFileName(true);
                if(wflName != null && wflName.length() > 0)
                    m_saveFileDialog.setFile(wflName);
                m_saveFileDialog.setVisible(true);
                // A null file means the user cancelled. The old location comes back and the store
                // controls are disabled, but m_IDMDoc is kept.
                if(m_saveFileDialog.getFile() == null)
                {
                    m_saveFileDialog.setDirectory(savedDir);
                    m_saveFileDialog.setFile(savedFile);
                    idmReset(false);
                } else
                {
                    // With the file now set, this call writes instead of prompting again.
                    performSaveItemAction();
                }
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Settles a live checkout when the collection has no unsaved changes; without a checkout that
     * can be checked in it returns true at once. Status 1 returns false. Status 0 with choice 2
     * checks in and starts a new collection; any other choice cancels the checkout and shows the
     * copy label. Other statuses and exceptions return true.
     */
    private boolean checkAndClearIDMStatus(boolean bCanCancel)
    {
        if(m_IDMDoc == null || !m_bIsCheckedOut || !m_IDMDoc.canCheckin())
            return true;
        try
        {
            Toolkit.getDefaultToolkit().beep();
            String title = VWIDMBaseFactory.instance().getVWString(5).toString();
            // bCanCancel is passed to the dialog; saveExistingDefinition passes true.
            VWSaveOptionDialog saveOptionDialog = new VWSaveOptionDialog(m_authPropertyData.getMainContainer(), title, VWResource.s_cancelCheckout, bCanCancel);
            Dimension dim = VWStringUtils.stringToDimension(VWResource.s_saveOptionDialogDim);
            if(dim == null)
                saveOptionDialog.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
            else
                saveOptionDialog.setSize(dim);
            saveOptionDialog.setVisible(true);
            int nStatus = saveOptionDialog.getStatus();
            // Status 1 is the only result that stops the caller here.
            if(nStatus != 1)
            {
                if(nStatus == 0)
                {
                    int nChoice = saveOptionDialog.getChoice();
                    // Check-in with reset clears the link and starts a new collection, and true is
                    // returned whatever the check-in result.
                    if(nChoice == 2)
                    {
                        performFileNetCheckinItemAction(true);
                        return true;
                    }
                    // Cancelling discards the checkout in the store, but the in-memory collection
                    // stays as it is.
                    m_IDMDoc.cancelCheckoutNoUI();
                    idmReset(false);
                    String documentLabel = VWResource.s_copyPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                    updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                }
                return true;
            }
            return false;
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        // Errors are logged and the caller is allowed to go on.
        return true;
    }

    /**
     * Opens a document from the store after the save gate. The open dialog lists
     * WorkflowDefinition items starting at m_IDMContext. Cancelling restores the title and resyncs
     * the store controls with m_bIsCheckedOut, which the gate may have changed. Any exception
     * shows an error and starts an empty collection.
     */
    private void performFileNetOpenItemAction()
    {
        if(m_workflowPropertyPane != null)
            m_workflowPropertyPane.fireTableActionNotification(100);
        // The wait cursor covers the save gate and building the dialog, and is restored before the
        // modal dialog waits for the user.
        m_authPropertyData.displayWaitCursor(this);
        if(saveExistingDefinition())
            try
            {
                // The open button's text, mnemonic and tooltip come from the designer's resources.
                IVWIDMDialog dialog = VWIDMBaseFactory.instance().getOpenDialog(m_IDMContext, VWResource.s_open_withHK, "WorkflowDefinition");
                dialog.setTitle(VWResource.s_openFromDMSTitle);
                dialog.setButtonMnemonic(VWResource.s_openNMonic);
                dialog.setButtonTooltip(VWResource.s_open);
                m_authPropertyData.restoreDefaultCursor(this);
                int returnVal = dialog.showDialog(m_authPropertyData.getMainContainer());
                if(0 == returnVal)
                {
                    IVWIDMDocument IDMDoc = (IVWIDMDocument)dialog.getSelectedItem();
                    // Mode 1 from the dialog means the user asked to check out.
                    boolean bCheckItOut = dialog.getMode() == 1;
                    // A plain open of a document this user could check in asks whether to treat it
                    // as checked out; YES (0) does.
                    if(!bCheckItOut && IDMDoc.canCheckin())
                    {
                        int confirmResult = JOptionPane.showConfirmDialog(m_authPropertyData.getMainContainer(), VWResource.s_assumeCheckOut, VWResource.s_menuFnOpen, 0);
                        bCheckItOut = confirmResult == 0;
                    }
                    // canCheckin is called on the selected item before this null check, so a null
                    // selection fails above and reaches the error handler.
                    if(IDMDoc != null)
                        openFileNetDocument(IDMDoc, bCheckItOut);
                } else
                {
                    // The gate may have cancelled a checkout, so the title is rebuilt from the
                    // current document state.
                    if(m_IDMDoc != null)
                    {
                        String documentLabel = VWResource.s_copyPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                        updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                    }
                    // Buttons also get rollover turned on or off, so disabled buttons show no
                    // hover border.
                    m_fileNETCheckinItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETCheckinButton.setEnabled(m_bIsCheckedOut);
                    m_fileNETCheckinButton.setRolloverEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutButton.setEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutButton.setRolloverEnabled(m_bIsCheckedOut);
                    m_fileNETSaveItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETSaveButton.setEnabled(m_bIsCheckedOut);
                    m_fileNETSaveButton.setRolloverEnabled(m_bIsCheckedOut);
                }
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNOpenErrTitle, 1);
                // Falling back to a new collection keeps the panes loaded after a failed open.
                performNewItemAction();
            }
        m_authPropertyData.restoreDefaultCursor(this);
    }

    /**
     * Makes the document current and the browse context, fetches its contents (checking out when
     * asked) and loads them. Errors are shown under the store open title, and the cursor is always
     * restored at the end.
     */
    private void openFileNetDocument(IVWIDMDocument IDMDoc, boolean bCheckItOut)
    {
        try
        {
            if(IDMDoc == null)
                return;
            // Set before loading, so the document is current even when loading fails.
            m_IDMDoc = IDMDoc;
            m_IDMContext = m_IDMDoc;
            m_authPropertyData.displayWaitCursor(this);
            // getContents is told whether to check out, so fetching and checking out happen in one
            // call.
            byte fileContents[] = m_IDMDoc.getContents(bCheckItOut);
            if(fileContents != null)
            {
                ByteArrayInputStream inStream = new ByteArrayInputStream(fileContents);
                try
                {
                    m_workflowCollectionWindow.reinitialize(inStream);
                }
                catch(VWException ex)
                {
                    // Contents that do not parse leave no checkout behind.
                    if(bCheckItOut)
                        m_IDMDoc.cancelCheckoutNoUI();
                    throw ex;
                }
                // Drops the byte array before the rest of the load; for a large collection this
                // frees memory sooner.
                fileContents = null;
                inStream.close();
            } else
            {
                // A document with no contents opens as an empty collection, and the checkout is
                // treated as not taken.
                m_workflowCollectionWindow.reinitialize(null);
                bCheckItOut = false;
            }
            updateBeans(m_workflowCollectionWindow.getSelectedWorkflowDefinition(), null);
            // Set after updateBeans, so loading does not run with the new flag.
            m_bIsCheckedOut = bCheckItOut;
            VWString checkoutMode = m_bIsCheckedOut ? VWResource.s_checkedOutPrompt : VWResource.s_copyPrompt;
            // The label uses the version number when isWorkPlaceWebApp is true and the id with
            // version otherwise.
            String documentLabel = checkoutMode.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
            updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
            m_fileNETCheckinItem.setEnabled(m_bIsCheckedOut);
            m_fileNETCheckinButton.setEnabled(m_bIsCheckedOut);
            m_fileNETCheckinButton.setRolloverEnabled(m_bIsCheckedOut);
            m_fileNETCancelCheckoutItem.setEnabled(m_bIsCheckedOut);
            m_fileNETCancelCheckoutButton.setEnabled(m_bIsCheckedOut);
            m_fileNETCancelCheckoutButton.setRolloverEnabled(m_bIsCheckedOut);
            m_fileNETSaveItem.setEnabled(m_bIsCheckedOut);
            m_fileNETSaveButton.setEnabled(m_bIsCheckedOut);
            m_fileNETSaveButton.setRolloverEnabled(m_bIsCheckedOut);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNOpenErrTitle, 1);
        }
        m_authPropertyData.restoreDefaultCursor(this);
    }

    /**
     * Runs before a save that would bypass the checked-out DMS copy, to resolve a live checkout.
     * option is the dialog text for the pending action. Returns true when there is nothing to
     * resolve, when the user resolved it (status 0), or when the user skipped it (any other status
     * except 1). Returns false for status 1, which also clears the status text, when the chosen
     * check-in is backed out or fails, and on failure, which sets m_bIDMError.
     */
    private boolean fileNETCheckInCancelCheckedOutAction(String option)
    {
        try
        {
            if(m_IDMDoc == null || !m_bIsCheckedOut || !m_IDMDoc.canCheckin())
                return true;
            // Beep and wait cursor first; the cursor goes back to normal before the modal dialog
            // is shown.
            Toolkit.getDefaultToolkit().beep();
            m_authPropertyData.displayWaitCursor(this);
            String title = VWIDMBaseFactory.instance().getVWString(5).toString();
            VWSaveOptionDialog saveOptionDialog = new VWSaveOptionDialog(m_authPropertyData.getMainContainer(), title, option);
            Dimension dim = VWStringUtils.stringToDimension(VWResource.s_saveOptionDialogDim);
            if(dim == null)
                saveOptionDialog.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
            else
                saveOptionDialog.setSize(dim);
            m_authPropertyData.restoreDefaultCursor(this);
            saveOptionDialog.setVisible(true);
            int status = saveOptionDialog.getStatus();
            int choice = saveOptionDialog.getChoice();
            if(status != 1)
            {
                if(status == 0)
                {
                    if(choice == 2)
                    {
                        // A failed or backed-out check-in returns false at once, keeping the
                        // checkout and leaving m_bIDMError as the check-in set it.
                        if(!performFileNetCheckinItemAction(false))
                            return false;
                        m_bIDMError = false;
                    } else
                    {
                        // Choices other than 2 discard the checkout in the store and keep the
                        // in-memory edits.
                        m_IDMDoc.cancelCheckoutNoUI();
                        m_bIDMError = false;
                    }
                    // After either branch the document is no longer checked out, and the title
                    // shows the copy label.
                    m_bIsCheckedOut = false;
                    String documentLabel = VWResource.s_copyPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                    updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                }
                return true;
            } else
            {
                // Status 1 also clears any progress text a caller set before calling.
                setStatusText(null);
                return false;
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveAsErrTitle, 1);
            // Failures use the store save-as error title, because this dialog runs before saves.
            m_bIDMError = true;
        }
        m_authPropertyData.restoreDefaultCursor(this);
        return false;
    }

    /**
     * Adds the collection to the store as a new document and returns true only when the add dialog
     * returns 0. Any live checkout is settled first; a false result there returns false with
     * nothing added. With bReset the link is dropped and a new collection starts; otherwise the
     * added document becomes current and checked out. Errors are shown, and cursor and status text
     * are reset.
     */
    private boolean performFileNetAddItemAction(boolean bReset)
    {
        try
        {
            // Progress text shows while serializing and while the dialog is open; every exit path
            // clears it.
            setStatusText(VWResource.s_addingNew);
            m_authPropertyData.displayWaitCursor(this);
            if(m_workflowPropertyPane != null)
                m_workflowPropertyPane.fireTableActionNotification(100);
            // The dialog wording is s_continueWithAddNew, so the user knows the add is pending.
            if(fileNETCheckInCancelCheckedOutAction(VWResource.s_continueWithAddNew))
            {
                // The collection is serialized in memory and passed to the add dialog as bytes,
                // with its doc class.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                m_workflowCollectionWindow.writeToStream(outStream);
                byte fileContents[] = outStream.toByteArray();
                String docClass = m_workflowCollectionWindow.getDocClass();
                // m_IDMContext sets the dialog's starting location.
                IVWIDMDialog dialog = VWIDMBaseFactory.instance().getAddDialog(m_authPropertyData.getMainContainer(), m_IDMContext, fileContents, docClass);
                dialog.setTitle(VWIDMBaseFactory.instance().getVWString(21).toString());
                dialog.setFilename(m_workflowCollectionWindow.getDefaultFileName(true));
                m_authPropertyData.restoreDefaultCursor(this);
                // The wait cursor is restored before the modal dialog, and the container is
                // repainted after it closes.
                int nRetVal = dialog.showDialog(m_authPropertyData.getMainContainer());
                repaintContainer();
                // 0 is the dialog's success result; anything else is treated as cancelled.
                if(nRetVal == 0)
                {
                    m_workflowCollectionWindow.clearCollectionDirtyFlag();
                    setIsCurrentWorkflowDirty(false);
                    // bReset is true from the menu and button, so the added collection is closed
                    // and an empty one started. The save gate in performNewItemAction finds
                    // nothing dirty and no document, so it does not prompt.
                    if(bReset)
                    {
                        idmReset(true);
                        performNewItemAction();
                    } else
                    {
                        // m_IDMContext is not updated here; fileNETSaveItemAction does that for
                        // its callers.
                        m_IDMDoc = (IVWIDMDocument)dialog.getSelectedItem();
                        m_bIsCheckedOut = true;
                        String documentLabel = VWResource.s_checkedOutPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                        updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                    }
                    setStatusText(null);
                    return true;
                }
                // On cancel, an existing document's title and controls are restored, since the
                // checkout dialog above may have changed its state.
                if(m_IDMDoc != null)
                {
                    VWString checkoutMode = m_bIsCheckedOut ? VWResource.s_checkedOutPrompt : VWResource.s_copyPrompt;
                    String documentLabel = checkoutMode.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                    updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
                    m_fileNETCheckinItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETCheckinButton.setEnabled(m_bIsCheckedOut);
                    m_fileNETCheckinButton.setRolloverEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutButton.setEnabled(m_bIsCheckedOut);
                    m_fileNETCancelCheckoutButton.setRolloverEnabled(m_bIsCheckedOut);
                    m_fileNETSaveItem.setEnabled(m_bIsCheckedOut);
                    m_fileNETSaveButton.setEnabled(m_bIsCheckedOut);
                }
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveAsErrTitle, 1);
        }
        m_authPropertyData.restoreDefaultCursor(this);
        setStatusText(null);
        // Reached on cancel, on a declined checkout dialog and after errors.
        return false;
    }

    /**
     * Checks the collection in as a new version of the current document. When no checked-out
     * document can be checked in, it does nothing and returns true. A false from checkin returns
     * false without the error flag; an exception sets m_bIDMError. On success the dirty flags
     * clear, and with bReset a new collection starts. m_bIsCheckedOut is left to the callers.
     */
    private boolean performFileNetCheckinItemAction(boolean bReset)
    {
        ByteArrayOutputStream outStream = null;
        byte fileContents[] = null;
        // A failed signature check skips everything and returns false.
        if(m_workflowCollectionWindow.checkAuthorToolSignature())
        {
            try
            {
                setStatusText(VWResource.s_checkingIn);
                m_authPropertyData.displayWaitCursor(this);
                if(m_workflowPropertyPane != null)
                    m_workflowPropertyPane.fireTableActionNotification(100);
                // The same three conditions guard every store check-in and save path in this
                // class.
                if(m_IDMDoc != null && m_bIsCheckedOut && m_IDMDoc.canCheckin())
                {
                    m_bIDMError = false;
                    outStream = new ByteArrayOutputStream();
                    m_workflowCollectionWindow.writeToStream(outStream);
                    fileContents = outStream.toByteArray();
                    // The MIME type and default file name from the collection window go with the
                    // check-in.
                    try
                    {
                        String fileName = m_workflowCollectionWindow.getDefaultFileName(true);
                        m_IDMDoc.setMimeType(m_workflowCollectionWindow.getMimeType());
                        // checkin gets the container for its own UI, and
                        // s_checkinWorkflowDefinition as the check-in text.
                        if(!m_IDMDoc.checkin(m_authPropertyData.getMainContainer(), fileContents, true, fileName, VWResource.s_checkinWorkflowDefinition))
                        {
                            setStatusText(null);
                            m_bIDMError = false;
                            return false;
                        }
                    }
                    catch(Exception ex)
                    {
                        VWDebug.logException(ex);
                        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveErrTitle, 1);
                        // m_bIDMError lets a local save that follows go ahead despite this
                        // failure.
                        m_bIDMError = true;
                        m_authPropertyData.restoreDefaultCursor(this);
                        setStatusText(null);
                        return false;
                    }
                    // Only a completed check-in clears the dirty flags.
                    m_workflowCollectionWindow.clearCollectionDirtyFlag();
                    setIsCurrentWorkflowDirty(false);
                    // Without reset, callers decide the state after check-in; for example,
                    // fileNETSaveItemAction marks the document checked out again.
                    if(bReset)
                    {
                        idmReset(true);
                        performNewItemAction();
                    }
                }
                // Also reached when there was nothing to check in, which counts as success.
                m_authPropertyData.restoreDefaultCursor(this);
                setStatusText(null);
                return true;
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveErrTitle, 1);
            }
            finally
            {
                // The finally closes the in-memory stream and drops the bytes on every path,
                // including the early returns.
                try
                {
                    if(outStream != null)
                        outStream.close();
                }
                catch(Exception e) { }
                fileContents = null;
            }
            setStatusText(null);
        }
        m_authPropertyData.restoreDefaultCursor(this);
        return false;
    }

    /**
     * Saves to the store for transfer, launch and import. It checks in when there is a live
     * checkout and otherwise adds a new document without reset. Either way the document is then
     * marked checked out again so editing goes on against it, and the controls, title and dirty
     * flags are updated. It returns false if the check-in or add did not complete.
     */
    private boolean fileNETSaveItemAction()
    {
        try
        {
            setStatusText(VWResource.s_saving);
            m_authPropertyData.displayWaitCursor(this);
            if(m_workflowPropertyPane != null)
                m_workflowPropertyPane.fireTableActionNotification(100);
            // Restored before the check-in or add runs, since both may show dialogs.
            m_authPropertyData.restoreDefaultCursor(this);
            // The check-in runs without reset, so the collection stays open.
            if(m_IDMDoc != null && m_bIsCheckedOut && m_IDMDoc.canCheckin())
            {
                if(!performFileNetCheckinItemAction(false))
                {
                    setStatusText(null);
                    return false;
                }
            } else
            if(!performFileNetAddItemAction(false))
            {
                m_authPropertyData.restoreDefaultCursor(this);
                setStatusText(null);
                return false;
            }
            // After an add, m_IDMDoc is the added document; after a check-in, it is the same
            // document.
            if(m_IDMDoc != null)
            {
                m_IDMContext = m_IDMDoc;
                // The document is marked checked out and the flag set, so the controls and title
                // treat it as checked out after the save.
                m_IDMDoc.markCheckout();
                m_bIsCheckedOut = true;
                m_fileNETCheckinItem.setEnabled(m_bIsCheckedOut);
                m_fileNETCheckinButton.setEnabled(m_bIsCheckedOut);
                m_fileNETCheckinButton.setRolloverEnabled(m_bIsCheckedOut);
                m_fileNETCancelCheckoutItem.setEnabled(m_bIsCheckedOut);
                m_fileNETCancelCheckoutButton.setEnabled(m_bIsCheckedOut);
                m_fileNETCancelCheckoutButton.setRolloverEnabled(m_bIsCheckedOut);
                m_fileNETSaveItem.setEnabled(m_bIsCheckedOut);
                m_fileNETSaveButton.setEnabled(m_bIsCheckedOut);
                m_fileNETSaveButton.setRolloverEnabled(m_bIsCheckedOut);
                // The title label depends on isWorkPlaceWebApp, as on the other store paths.
                String workflowName = m_authPropertyData.getWorkflowDefinition().getName();
                if(m_authPropertyData.getSessionInfo().isWorkPlaceWebApp())
                    updateTitleBar(VWResource.s_checkedOutPrompt.toString(m_IDMDoc.getLabel(), m_IDMDoc.getVersionNumber()), workflowName);
                else
                    updateTitleBar(VWResource.s_checkedOutPrompt.toString(m_IDMDoc.getLabel(), m_IDMDoc.getIdWithVer()), workflowName);
                // Cleared again here, since the add path without reset does not clear the panes'
                // flags after the dialog.
                m_workflowCollectionWindow.clearCollectionDirtyFlag();
                setIsCurrentWorkflowDirty(false);
            }
            m_authPropertyData.restoreDefaultCursor(this);
            setStatusText(null);
            return true;
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveErrTitle, 1);
        }
        m_authPropertyData.restoreDefaultCursor(this);
        setStatusText(null);
        return false;
    }

    /**
     * Writes the collection into the checked-out document without checking it in, so the checkout
     * stays and only the stored contents change. Without a live checkout it does nothing and
     * returns true. It returns false when the signature check fails or the save throws.
     */
    private boolean performFileNetSaveItemAction()
    {
        if(m_workflowCollectionWindow.checkAuthorToolSignature())
            try
            {
                setStatusText(VWResource.s_saving);
                m_authPropertyData.displayWaitCursor(this);
                if(m_workflowPropertyPane != null)
                    m_workflowPropertyPane.fireTableActionNotification(100);
                // The same three checkout conditions as the check-in path.
                if(m_IDMDoc != null && m_bIsCheckedOut && m_IDMDoc.canCheckin())
                {
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    m_workflowCollectionWindow.writeToStream(outStream);
                    byte fileContents[] = outStream.toByteArray();
                    m_IDMDoc.setMimeType(m_workflowCollectionWindow.getMimeType());
                    // saveContents receives the bytes and the default file name; the MIME type is
                    // set on the document first.
                    m_IDMDoc.saveContents(fileContents, m_workflowCollectionWindow.getDefaultFileName(true));
                    String workflowName = m_authPropertyData.getWorkflowDefinition().getName();
                    if(m_authPropertyData.getSessionInfo().isWorkPlaceWebApp())
                        updateTitleBar(VWResource.s_checkedOutPrompt.toString(m_IDMDoc.getLabel(), m_IDMDoc.getVersionNumber()), workflowName);
                    else
                        updateTitleBar(VWResource.s_checkedOutPrompt.toString(m_IDMDoc.getLabel(), m_IDMDoc.getIdWithVer()), workflowName);
                    m_workflowCollectionWindow.clearCollectionDirtyFlag();
                    setIsCurrentWorkflowDirty(false);
                }
                m_authPropertyData.restoreDefaultCursor(this);
                setStatusText(null);
                // Returns true even when there was no checkout and nothing was saved.
                return true;
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNSaveErrTitle, 1);
                m_authPropertyData.restoreDefaultCursor(this);
                setStatusText(null);
                return false;
            }
        return false;
    }

    /**
     * Drops the store checkout when the document allows it. The store controls are disabled and
     * the title shows the copy label. m_IDMDoc is kept and the in-memory collection stays as
     * edited. Errors are shown under the cancel-checkout title.
     */
    private void performFileNetCancelCheckoutItemAction()
    {
        try
        {
            // canCancelCheckout is checked rather than m_bIsCheckedOut.
            if(m_IDMDoc != null && m_IDMDoc.canCancelCheckout())
            {
                setStatusText(VWResource.s_cancelingCheckout);
                m_authPropertyData.displayWaitCursor(this);
                m_IDMDoc.cancelCheckoutNoUI();
                // false keeps the document so its label can be shown below.
                idmReset(false);
                String documentLabel = VWResource.s_copyPrompt.toString(m_IDMDoc.getLabel(), m_authPropertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
                updateTitleBar(documentLabel, m_authPropertyData.getWorkflowDefinition().getName());
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_FNCancelCheckoutErrTitle, 1);
        }
        setStatusText(null);
        m_authPropertyData.restoreDefaultCursor(this);
    }

    /**
     * Marks nothing as checked out and disables the check-in, cancel-checkout and store save
     * controls. The null checks cover sessions where those controls were never created. bCleanUp
     * also drops the document link; false keeps m_IDMDoc so its label and version can still be
     * shown.
     */
    private void idmReset(boolean bCleanUp)
    {
        try
        {
            m_bIsCheckedOut = false;
            if(m_fileNETCheckinItem != null)
                m_fileNETCheckinItem.setEnabled(false);
            if(m_fileNETCheckinButton != null)
                m_fileNETCheckinButton.setEnabled(false);
            if(m_fileNETCancelCheckoutItem != null)
                m_fileNETCancelCheckoutItem.setEnabled(false);
            if(m_fileNETCancelCheckoutButton != null)
                m_fileNETCancelCheckoutButton.setEnabled(false);
            if(m_fileNETSaveItem != null)
                m_fileNETSaveItem.setEnabled(false);
            if(m_fileNETSaveButton != null)
                m_fileNETSaveButton.setEnabled(false);
            // m_IDMContext is not touched, so the store dialogs keep starting at the last
            // document.
            if(bCleanUp)
                m_IDMDoc = null;
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Creates the printer on first use, attaches the map pane to it as the printable and reuses it
     * afterwards. If the constructor throws, null is returned and the next call tries again. If
     * setupPrintable throws, the printer is kept anyway.
     */
    private VWPrinter getVWPrinter()
    {
        try
        {
            if(m_vwPrinter == null)
            {
                m_vwPrinter = new VWPrinter(m_authPropertyData.getMainContainer(), m_authPropertyData.getSessionInfo());
                m_vwPrinter.setupPrintable(m_workflowPane);
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        return m_vwPrinter;
    }

    private void performPrintSetupItemAction()
    {
        try
        {
            VWPrinter vwPrinter = getVWPrinter();
            if(vwPrinter != null)
                vwPrinter.printSetup();
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    private void performPrintPreviewItemAction()
    {
        try
        {
            VWPrinter vwPrinter = getVWPrinter();
            if(vwPrinter != null)
                vwPrinter.printPreview();
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Prints the collection through the shared printer with the wait cursor shown.
     */
    private void performPrintItemAction(Object sourceObject)
    {
        try
        {
            m_authPropertyData.displayWaitCursor(this);
            VWPrinter vwPrinter = getVWPrinter();
            // The flag is true only for the menu item and false for the toolbar button;
            // printWorkflowCollection decides what it changes.
            if(vwPrinter != null)
                m_workflowCollectionWindow.printWorkflowCollection(vwPrinter, sourceObject == m_printItem);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        finally
        {
            m_authPropertyData.restoreDefaultCursor(this);
        }
    }

    /**
     * Passes the check-box state to the collection window; transferWorkflowCollection also reads
     * the check box directly.
     */
    private void performApplyToCollectionItemAction(boolean bApplyToCollection)
    {
        m_workflowCollectionWindow.setApplyToCollectionFlag(bApplyToCollection);
    }

    /**
     * Returns true when there is no collection window. bDisplayMessage is true from the menu and
     * toolbar and false for the pre-transfer check, which only needs the result.
     */
    private boolean performValidateItemAction(boolean bDisplayMessage)
    {
        boolean bValid = true;
        if(m_workflowCollectionWindow != null)
        {
            m_authPropertyData.displayWaitCursor(this);
            // The wait cursor surrounds validation.
            bValid = m_workflowCollectionWindow.validateWorkflowCollection(bDisplayMessage);
            m_authPropertyData.restoreDefaultCursor(this);
        }
        return bValid;
    }

    /**
     * Examines references in the collection, including inherited ones when that preference is on.
     * Returns true when there is no collection window.
     */
    private boolean performExamineReferencesItemAction()
    {
        boolean bValid = true;
        if(m_workflowCollectionWindow != null)
        {
            m_authPropertyData.displayWaitCursor(this);
            boolean bIsInheritanceEnabled = false;
            // Without preferences, inheritance counts as off.
            if(m_designerPreferences != null)
                bIsInheritanceEnabled = m_designerPreferences.getShouldDisplayInheritedInformation();
            bValid = m_workflowCollectionWindow.examineReferences(bIsInheritanceEnabled);
            m_authPropertyData.restoreDefaultCursor(this);
        }
        return bValid;
    }

    /**
     * Sends the collection to the server after checks in a fixed order; any check that fails stops
     * it quietly. The checks are: a session, acceptable workflow names, validation if the
     * preference asks, and, if save-before-transfer is on, a store save whenever the collection is
     * dirty or not yet in the store. The finally restores the cursor on every path.
     */
    private void performTransferItemAction()
    {
        try
        {
            // Shown before the session check, so the finally restores it on the early returns too.
            m_authPropertyData.displayWaitCursor(this);
            if(m_authPropertyData.getSessionInfo().getSession() == null)
                return;
            // checkWorkflowNames runs only for transfer; launch skips it.
            if(!m_workflowCollectionWindow.checkWorkflowNames())
                return;
            // Validation runs without a message, so only a failure shown by the validator reaches
            // the user.
            if(m_designerPreferences.getShouldValidateBeforeTransfer() && !performValidateItemAction(false))
                return;
            // With the check-in preference on, a transfer needs the collection saved to the store.
            // For example, a clean local collection still has m_IDMDoc null and so goes through
            // fileNETSaveItemAction.
            if(m_designerPreferences.getShouldAddCheckIn())
            {
                if((m_workflowCollectionWindow.getIsCollectionDirty() || m_IDMDoc == null) && !fileNETSaveItemAction())
                    return;
                // The save may have been cancelled without an error; with no document there is
                // nothing to transfer against.
                if(m_IDMDoc == null)
                    return;
            }
            // Shown again because the save paths restore the normal cursor.
            m_authPropertyData.displayWaitCursor(this);
            transferWorkflowCollection(true);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_transferWorkflowStr, 1);
        }
        finally
        {
            m_authPropertyData.restoreDefaultCursor(this);
        }
    }

    /**
     * Transfers the collection without messages and launches a workflow with the returned version.
     * It runs the same checks as transfer except the workflow-name check, and stops when no
     * version comes back.
     */
    private void performLaunchItemAction()
    {
        try
        {
            m_authPropertyData.displayWaitCursor(this);
            if(m_authPropertyData.getSessionInfo().getSession() == null)
                return;
            // The same validation and save-before-transfer preferences as
            // performTransferItemAction.
            if(m_designerPreferences.getShouldValidateBeforeTransfer() && !performValidateItemAction(false))
                return;
            if(m_designerPreferences.getShouldAddCheckIn())
            {
                if((m_workflowCollectionWindow.getIsCollectionDirty() || m_IDMDoc == null) && !fileNETSaveItemAction())
                    return;
                if(m_IDMDoc == null)
                    return;
            }
            // Message display is off, so launch reports only errors.
            String vwVersion = transferWorkflowCollection(false);
            // A null version means no session, or a failure with no earlier version to return.
            if(vwVersion == null)
                return;
            m_workflowCollectionWindow.launchWorkflow(vwVersion);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_launchStr, 1);
        }
        finally
        {
            m_authPropertyData.restoreDefaultCursor(this);
        }
    }

    /**
     * Exit gate used by the Exit menu, destroy and a failed init. Unsaved collection changes are
     * settled first, then step palette changes, and either can cancel. With bCloseWindow the host
     * is asked to close. It returns whether exit may go ahead; an exception is logged and the
     * value reached so far is returned.
     */
    private boolean performExitItemAction(boolean bCloseWindow)
    {
        boolean bExit = true;
        try
        {
            // Once the host has been asked to close, later calls skip every prompt and return
            // true.
            if(!m_isQuitAlready)
            {
                if(m_workflowPropertyPane != null)
                    m_workflowPropertyPane.fireTableActionNotification(100);
                bExit = saveExistingDefinition();
                if(bExit)
                {
                    // The palette's own unsaved changes are checked only after the collection gate
                    // passes.
                    if(m_workflowPane != null)
                        bExit = m_workflowPane.saveStepPaletteChanges(true);
                    if(bExit && bCloseWindow)
                    {
                        // Event ID 201 is WindowEvent.WINDOW_CLOSING. It is posted to the system
                        // event queue so the frame's own close handling runs after this handler
                        // returns.
                        if(m_mainContainer != null && (m_mainContainer instanceof JFrame))
                            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent((JFrame)m_mainContainer, 201));
                        else
                        if(m_mainContainer != null && (m_mainContainer instanceof VWBaseAppLauncherApplet))
                            ((VWBaseAppLauncherApplet)m_mainContainer).closeWindow();
                        // Set for any host once closing was requested, including a host of neither
                        // type.
                        m_isQuitAlready = true;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        // True when nothing cancelled, including when already quit.
        return bExit;
    }

    /**
     * The edit actions act on the map pane's selection only when it is the focused component. Cut
     * is the copy call with the remove flag set.
     */
    private void performCutItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.copySelectedItems(true);
    }

    private void performCopyItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.copySelectedItems(false);
    }

    /**
     * A null argument leaves the paste location to the map pane.
     */
    private void performPasteItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.pasteCopiedItems(null);
    }

    private void performDeleteItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.deleteSelectedItems();
    }

    /**
     * Adds or replaces palette entries built from the selected steps; performSelectObjectAction
     * decides when these items are enabled.
     */
    private void performAddToStepPaletteItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.addSelectedStepsToStepPalette();
    }

    private void performReplaceInStepPaletteItemAction()
    {
        if(m_focusedComponent == m_workflowPane)
            m_workflowPane.replaceSelectedStepsInStepPalette();
    }

    /**
     * Shows or hides the workflow properties window and sets both the menu item and the toggle
     * button, whichever of them started the action.
     */
    private void performWorkflowPropertiesItemAction(boolean bDisplay)
    {
        if(m_workflowPropertyPane != null)
        {
            m_workflowPropertyPane.showWorkflowProperties(bDisplay);
            if(m_workflowPropertiesItem != null)
                m_workflowPropertiesItem.setSelected(bDisplay);
            if(m_workflowPropertiesButton != null)
                m_workflowPropertiesButton.setSelected(bDisplay);
        }
    }

    /**
     * Shows or hides the collection window and keeps the View item and toggle button in agreement.
     */
    private void performWorkflowCollectionItemAction(boolean bDisplay)
    {
        if(m_workflowCollectionWindow != null)
        {
            m_workflowCollectionWindow.setVisible(bDisplay);
            if(m_workflowCollectionItem != null)
                m_workflowCollectionItem.setSelected(bDisplay);
            if(m_workflowCollectionButton != null)
                m_workflowCollectionButton.setSelected(bDisplay);
        }
    }

    /**
     * Hides the palette by moving the divider to the far end (proportion 1.0), after saving its
     * pixel position; showing it puts that position back. For example, a divider at 450 pixels is
     * saved as 450 on hide and restored to 450 on show.
     */
    private void performStepPalettePaneItemAction()
    {
        if(m_stepPalettePaneItem.isSelected())
        {
            m_viewSplitPane.setDividerLocation(m_nViewDividerLocation);
        } else
        {
            // Saved before moving, since after the move the divider reports the far-end position.
            m_nViewDividerLocation = m_viewSplitPane.getDividerLocation();
            m_viewSplitPane.setDividerLocation(1D);
        }
    }

    /**
     * The same save-and-restore scheme for the property pane on the root split.
     */
    private void performPropertyPaneItemAction()
    {
        if(m_propertyPaneItem.isSelected())
        {
            m_rootSplitPane.setDividerLocation(m_nRootDividerLocation);
        } else
        {
            m_nRootDividerLocation = m_rootSplitPane.getDividerLocation();
            m_rootSplitPane.setDividerLocation(1D);
        }
    }

    /**
     * Opens the designer help page through VWHelp.
     */
    private void performContentsItemAction()
    {
        VWHelp.displayPage("designer.htm");
    }

    /**
     * Shows the about box with the designer icon and the product name from the store factory's
     * string table; errors are only logged.
     */
    private void performAboutItemAction()
    {
        try
        {
            ImageIcon icon = VWImageLoader.createImageIcon("designer.gif");
            String productName = VWIDMBaseFactory.instance().getVWString(5).toString();
            VWAboutHelper aboutBox = new VWAboutHelper(m_authPropertyData.getMainContainer(), productName, icon);
            aboutBox.display();
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Treats the property pane as shown when more than 2 pixels lie between the divider and the
     * far edge. For example, width 1006 minus divider size 6 gives 1000: a divider at 999 leaves 1
     * and counts as hidden, while one at 600 leaves 400 and counts as shown.
     */
    private boolean isPropertyPaneShown()
    {
        if(m_rootSplitPane == null)
            return false;
        int location = m_rootSplitPane.getDividerLocation();
        // The root split is measured across its width.
        int totalSize = m_rootSplitPane.getWidth() - m_rootSplitPane.getDividerSize();
        int diff = totalSize - location;
        return diff > 2;
    }

    /**
     * The same test for the palette, measured across the view split's height.
     */
    private boolean isStepPalettePaneShown()
    {
        if(m_viewSplitPane == null)
            return false;
        int location = m_viewSplitPane.getDividerLocation();
        int totalSize = m_viewSplitPane.getHeight() - m_viewSplitPane.getDividerSize();
        int diff = totalSize - location;
        return diff > 2;
    }

    /**
     * Writes the document and workflow label into the status bar's file-name field. A null file
     * clears it; no workflow name shows the file alone; otherwise s_titleWithWorkflowPrompt
     * combines both, showing an empty workflow name as s_blankName. The file label is always kept
     * for later calls.
     */
    private void updateTitleBar(String fileName, String workflowName)
    {
        try
        {
            // Kept even when fileName is null, so initEditWorkflowMenu can repeat the current
            // label.
            m_currentFileName = fileName;
            if(fileName == null)
                m_fileNameTextField.setText("");
            else
            if(fileName != null && workflowName == null)
                m_fileNameTextField.setText(fileName);
            else
            if(fileName != null && workflowName != null)
                if(workflowName.length() == 0)
                    m_fileNameTextField.setText(VWResource.s_titleWithWorkflowPrompt.toString(fileName, VWResource.s_blankName));
                else
                    m_fileNameTextField.setText(VWResource.s_titleWithWorkflowPrompt.toString(fileName, workflowName));
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * invalidate then validate lays the host out again before the repaint, so the added toolbar,
     * panes and status bar appear.
     */
    private void repaintContainer()
    {
        if(m_mainContainer != null)
        {
            m_mainContainer.invalidate();
            m_mainContainer.validate();
            m_mainContainer.repaint();
        }
    }

    /**
     * Each display check box sets one flag on the map attributes shared with the map pane;
     * performDisplayOptionsChangedAction copies the flags back.
     */
    private void performShowHideStepNames(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setStepNameVisible(bShow);
    }

    private void performShowHideRouteNames(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setRouteNameVisible(bShow);
    }

    private void performShowHideMilestoneAttrs(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setMilestoneVisible(bShow);
    }

    private void performShowHideConditionAttrs(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setConditionAttrsVisible(bShow);
    }

    private void performShowHideCollectorAttrs(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setCollectorAttrsVisible(bShow);
    }

    private void performShowHideTextAnnotations(boolean bShow)
    {
        m_workflowPane.getMapAttributes().setTextAnnotationsVisible(bShow);
    }

    /**
     * Shows the preferences dialog over m_designerPreferences and saves when it closes with result
     * 0. Only a change to the inherited-information preference does more: it sets the hierarchy
     * items' visibility and reloads inherited data in the property pane under the wait cursor.
     */
    private void performPreferencesAction()
    {
        if(m_designerPreferences != null)
        {
            // Read before the dialog, which edits m_designerPreferences in place.
            boolean bOldDisplayInheritedItemsValue = m_designerPreferences.getShouldDisplayInheritedInformation();
            VWPreferencesDialog preferencesDlg = new VWPreferencesDialog(m_authPropertyData);
            if(preferencesDlg != null)
            {
                preferencesDlg.reinitialize(m_designerPreferences);
                preferencesDlg.setVisible(true);
                // Any other result leaves the saved preferences alone.
                if(preferencesDlg.getDialogClosingResult() == 0)
                {
                    m_designerPreferences.savePreferencesSettings();
                    boolean bNewDisplayInheritedItemsValue = m_designerPreferences.getShouldDisplayInheritedInformation();
                    // Unchanged inherited settings need no reload.
                    if(bOldDisplayInheritedItemsValue != bNewDisplayInheritedItemsValue)
                    {
                        if(m_workflowHierarchyItem != null)
                        {
                            // the separator only exists when full BPM functionality is displayed
                            if(m_workflowHierarchySeparator != null)
                                m_workflowHierarchySeparator.setVisible(bNewDisplayInheritedItemsValue);
                            m_workflowHierarchyItem.setVisible(bNewDisplayInheritedItemsValue);
                        }
label0:
                        {
                            try
                            {
                                m_authPropertyData.displayWaitCursor(this);
                                // m_authPropertyData.setShowInheritedProperties is not called
                                // here; only the property pane is told.
                                m_workflowPropertyPane.showInheritedWorkflowInformation(bNewDisplayInheritedItemsValue);
                            }
                            catch(Exception ex)
                            {
                                VWDebug.logException(ex);
                                break label0;
                            }
                            finally
                            {
                                m_authPropertyData.restoreDefaultCursor(this);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each map command goes to the map pane when it exists.
     */
    private void performGotoMapAction()
    {
        if(m_workflowPane != null)
            m_workflowPane.showGotoMapDialog();
    }

    private void performCreateMapAction()
    {
        if(m_workflowPane != null)
            m_workflowPane.newMap();
    }

    private void performDeleteMapAction()
    {
        if(m_workflowPane != null)
            m_workflowPane.deleteCurrentMap();
    }

    /**
     * Runs after the active map changes. It uses the property data's editability of the current
     * map to enable delete-map and change-step-type, then rechecks paste. The map name parameter
     * is not read.
     */
    private void performChangeMapAction(String mapName)
    {
        boolean bIsEditable = m_authPropertyData.isCurrentMapEditable();
        m_deleteMapItem.setEnabled(bIsEditable);
        if(m_changeStepTypeMenu != null)
            m_changeStepTypeMenu.setEnabled(bIsEditable);
        // Paste depends on the new map's editability, so it is rechecked on every switch.
        updatePasteMenu();
    }

    /**
     * Imports parts of another workflow into the selected one. The wait cursor stays on while
     * importWorkflow shows its dialogs.
     */
    private void performImportWorkflowAction(boolean fromLocal)
    {
        m_authPropertyData.displayWaitCursor(this);
        if(m_workflowPane != null)
            importWorkflow(fromLocal);
        m_authPropertyData.restoreDefaultCursor(this);
    }

    /**
     * Runs the m_importVisioFileItem wizard. Exit status 0 adds the workflows it built to the
     * collection, renamed if the wizard says so.
     */
    private void performImportVisioFileAction()
    {
        m_authPropertyData.displayWaitCursor(this);
        if(m_workflowCollectionWindow != null)
        {
            VWVisioImportWizardDialog dlg = new VWVisioImportWizardDialog(m_authPropertyData);
            dlg.show();
            if(dlg.getExitStatus() == 0)
            {
                boolean bRenameNewWorkflows = dlg.getShouldRenameNewWorkflows();
                VWWorkflowCollectionDefinition newWflCol = dlg.getNewWorkflows();
                m_workflowCollectionWindow.addImportedWorkflows(newWflCol, bRenameNewWorkflows);
            }
        }
        m_authPropertyData.restoreDefaultCursor(this);
    }

    /**
     * Exports the collection to a file chosen in the save dialog. The suggested name comes from
     * getDefaultFileName(false). The dialog's directory and file are put back in finally, so
     * exporting does not change where Save writes.
     */
    private void performExportToFlattenedXPDLAction()
    {
        // Saved outside the try, so the finally can always restore them.
        String savedDir = m_saveFileDialog.getDirectory();
        String savedFile = m_saveFileDialog.getFile();
        try
        {
            if(m_workflowCollectionWindow.checkAuthorToolSignature())
            {
                // Only a non-empty default name replaces the dialog's file.
                String wflName = m_workflowCollectionWindow.getDefaultFileName(false);
                if(wflName != null && wflName.length() > 0)
                    m_saveFileDialog.setFile(wflName);
                m_saveFileDialog.setVisible(true);
                if(m_saveFileDialog.getFile() != null)
                {
                    String filePath = (new StringBuffer()).append(m_saveFileDialog.getDirectory()).append(m_saveFileDialog.getFile()).toString();
                    m_workflowCollectionWindow.getWorkflowCollectionDefinition().exportToFile(filePath, m_authPropertyData.getVWSession());
                }
            }
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
        }
        finally
        {
            // Restores the location even after a cancel or a failed export.
            m_saveFileDialog.setDirectory(savedDir);
            m_saveFileDialog.setFile(savedFile);
        }
    }

    /**
     * Shows or hides the main toolbar and its check item. bNotify is true when the user toggles
     * the View item, which broadcasts 600 or 601, and false when handling such a broadcast.
     */
    private void performMainToolbarAction(boolean bShow, boolean bNotify)
    {
        if(m_mainToolbarItem != null)
        {
            m_mainToolbarItem.setSelected(bShow);
            m_mainToolBar.setVisible(bShow);
        }
        // The notifier carries this core as source and the show (600) or hide (601) code.
        if(bNotify)
            m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, bShow ? 600 : 601);
    }

    /**
     * Only the check item changes here; the broadcast of 602 or 603 is left for other listeners to
     * act on.
     */
    private void performMapToolbarAction(boolean bShow, boolean bNotify)
    {
        if(m_mapToolbarItem != null)
            m_mapToolbarItem.setSelected(bShow);
        if(bNotify)
            m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, bShow ? 602 : 603);
    }

    /**
     * Shows or hides the status bar and its check item, broadcasting 604 or 605 when the View item
     * started it.
     */
    private void performStatusBarAction(boolean bShow, boolean bNotify)
    {
        if(m_statusBarItem != null)
        {
            m_statusBarItem.setSelected(bShow);
            m_statusBar.setVisible(bShow);
        }
        if(bNotify)
            m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, bShow ? 604 : 605);
    }

    /**
     * Disables the selection-dependent edit controls when the map pane reports a deselection.
     * Paste is left alone because it depends on the clipboard.
     */
    private void performDeselectObjectAction()
    {
        if(m_focusedComponent == m_workflowPane)
        {
            m_cutItem.setEnabled(false);
            m_cutButton.setEnabled(false);
            m_copyItem.setEnabled(false);
            m_copyButton.setEnabled(false);
            m_deleteItem.setEnabled(false);
            m_addToStepPaletteItem.setEnabled(false);
            m_replaceInStepPaletteItem.setEnabled(false);
            if(m_changeStepTypeMenu != null)
                m_changeStepTypeMenu.setEnabled(false);
        }
    }

    /**
     * Recomputes the edit controls from the map pane's selection. A null array leaves every flag
     * false. Otherwise the flags start true and the rules below narrow them. Finally cut and
     * delete also need the active map to be editable. For example, one route on an editable map
     * enables delete but not cut, copy or the palette items.
     */
    private void performSelectObjectAction()
    {
        if(m_focusedComponent == m_workflowPane)
        {
            boolean bEnable = false;
            boolean bEnableBuffer = false;
            boolean bEnableStepPaletteBuffer = false;
            boolean bLaunchStep = false;
            // Returns null when nothing is selected; an empty array keeps the flags true and skips
            // the rules.
            Object objArray[] = m_workflowPane.getSelectedObjects();
            if(objArray != null)
            {
                bEnable = true;
                bEnableBuffer = true;
                bEnableStepPaletteBuffer = true;
                int len = objArray.length;
                if(len > 0)
                {
                    // The single-item rules apply only when exactly one object is selected.
                    if(len == 1)
                    {
                        // A lone route cannot be cut, copied or put in the palette, and has no
                        // step type to change.
                        if(objArray[0] instanceof VWRouteDefinition)
                        {
                            bEnableBuffer = false;
                            bEnableStepPaletteBuffer = false;
                            if(m_changeStepTypeMenu != null)
                                m_changeStepTypeMenu.setEnabled(false);
                        }
                        // Step types 0, 2, 4, 6, 10, 12 and 14 on a single node disable delete,
                        // cut and copy; the palette items stay allowed.
                        if(objArray[0] instanceof VWMapNode)
                        {
                            int stepType = VWStepUtils.getStepType((VWMapNode)objArray[0]);
                            switch(stepType)
                            {
                            case 0:
                            case 2:
                            case 4:
                            case 6:
                            case 10:
                            case 12:
                            case 14:
                                bEnable = false;
                                bEnableBuffer = false;
                                break;
                            }
                        }
                    }
                    // The step-type menu exists whenever full BPM functionality is shown, since it
                    // is created under the same check.
                    if(m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
                    {
                        for(int i = 0; i < len; i++)
                        {
                            // Non-node objects are skipped; each node sets the menu state, so with
                            // several nodes the last matching one decides the marked radio item.
                            if(objArray[i] instanceof VWMapNode)
                            {
                                int stepType = VWStepUtils.getStepType((VWMapNode)objArray[i]);
                                switch(stepType)
                                {
                                // Type 0 disables the step-type menu and marks a launch step. The
                                // scan stops there, and the palette items are disabled below.
                                case 0:
                                    m_changeStepTypeMenu.setEnabled(false);
                                    bLaunchStep = true;
                                    break;

                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    m_changeStepTypeMenu.setEnabled(true);
                                    // The item listener is detached while the radio item is
                                    // marked, because setSelected fires an ItemEvent that
                                    // itemStateChanged would treat as a request to convert the
                                    // step.
                                    m_changeGeneralStepTypeItem.removeItemListener(this);
                                    m_changeGeneralStepTypeItem.setSelected(true);
                                    m_changeGeneralStepTypeItem.addItemListener(this);
                                    break;

                                case 9:
                                case 10:
                                    m_changeStepTypeMenu.setEnabled(true);
                                    m_changeCallStepTypeItem.removeItemListener(this);
                                    m_changeCallStepTypeItem.setSelected(true);
                                    m_changeCallStepTypeItem.addItemListener(this);
                                    break;

                                case 11:
                                case 12:
                                    m_changeStepTypeMenu.setEnabled(true);
                                    m_changeSystemStepTypeItem.removeItemListener(this);
                                    m_changeSystemStepTypeItem.setSelected(true);
                                    m_changeSystemStepTypeItem.addItemListener(this);
                                    break;

                                case 13:
                                case 14:
                                    m_changeStepTypeMenu.setEnabled(true);
                                    m_changeComponentStepTypeItem.removeItemListener(this);
                                    m_changeComponentStepTypeItem.setSelected(true);
                                    m_changeComponentStepTypeItem.addItemListener(this);
                                    break;
                                }
                            }
                            // Nodes after a launch step are not examined.
                            if(bLaunchStep)
                                break;
                        }

                    }
                }
            }
            // Editability comes from the map cache for the active map, as in updatePasteMenu.
            String currentMapName = m_workflowPane.getActiveMapPane().getMapName();
            boolean isEditable = m_workflowPane.getMapCache().isEditable(currentMapName);
            // Cut needs both a cuttable selection and an editable map.
            m_cutItem.setEnabled(bEnableBuffer && isEditable);
            m_cutButton.setEnabled(bEnableBuffer && isEditable);
            if(bEnableBuffer)
                m_cutButton.setRolloverEnabled(true);
            // The copy menu item depends only on the selection, while the copy button also needs
            // the map to be editable.
            m_copyItem.setEnabled(bEnableBuffer);
            m_copyButton.setEnabled(bEnableBuffer && isEditable);
            if(bEnableBuffer)
                m_copyButton.setRolloverEnabled(true);
            // Delete needs a deletable selection and an editable map.
            m_deleteItem.setEnabled(bEnable && isEditable);
            // The palette items do not depend on editability, but a launch step in the selection
            // disables them.
            m_addToStepPaletteItem.setEnabled(!bLaunchStep && bEnableStepPaletteBuffer);
            m_replaceInStepPaletteItem.setEnabled(!bLaunchStep && bEnableStepPaletteBuffer);
        }
    }

    /**
     * Tells whether the source is one of the change-step-type radio items by walking the group and
     * comparing identity. Returns false for sources that are not menu items, or when the group was
     * never built.
     */
    private boolean isChangeStepTypeMenuGroup(Object item)
    {
        boolean bFound = false;
        if(item instanceof JMenuItem)
        {
            JMenuItem groupMenuItem = null;
            if(m_changeStepTypeMenuGroup != null)
            {
                // The loop ends on the first match or when the group has no more elements.
                for(Enumeration e = m_changeStepTypeMenuGroup.getElements(); e != null;)
                {
                    if(e.hasMoreElements())
                    {
                        groupMenuItem = (JMenuItem)e.nextElement();
                        if(groupMenuItem == item)
                        {
                            bFound = true;
                            break;
                        }
                    } else
                    {
                        break;
                    }
                }

            }
        }
        return bFound;
    }

    /**
     * Converts the selected step on the active map pane, choosing the type code by radio item: 7,
     * 9, 11 or 13.
     */
    private void performChangeStepTypeAction(Object src)
    {
        if(src == m_changeGeneralStepTypeItem)
            m_workflowPane.getActiveMapPane().changeStepType(7);
        else
        if(src == m_changeCallStepTypeItem)
            m_workflowPane.getActiveMapPane().changeStepType(9);
        else
        if(src == m_changeSystemStepTypeItem)
            m_workflowPane.getActiveMapPane().changeStepType(11);
        else
        if(src == m_changeComponentStepTypeItem)
            m_workflowPane.getActiveMapPane().changeStepType(13);
    }

    /**
     * Runs after notification 606 and copies the map attributes into the status-bar check boxes.
     * The boxes keep their listeners, so each change also writes the same value back to the map
     * attributes. If page boundaries are now visible, the printer is created for them.
     */
    private void performDisplayOptionsChangedAction()
    {
        VWMapAttribs mapAttribs = m_workflowPane.getMapAttributes();
        m_stepNamesCheckBox.setSelected(mapAttribs.isStepNameVisible());
        m_routeNamesCheckBox.setSelected(mapAttribs.isRouteNameVisible());
        m_milestoneAttrsCheckBox.setSelected(mapAttribs.isMilestoneVisible());
        m_conditionAttrsCheckBox.setSelected(mapAttribs.isConditionAttrsVisible());
        m_collectorAttrsCheckBox.setSelected(mapAttribs.isCollectorAttrsVisible());
        m_textAnnotationsCheckBox.setSelected(mapAttribs.isTextAnnotationsVisible());
        // Page boundaries need the printer's page setup, so the printer is created once they are
        // turned on.
        if(mapAttribs.isPageBoundaryVisible())
            getVWPrinter();
    }

    /**
     * A lighter save gate before importing, which changes the current workflow in place. A clean
     * collection returns true. Without a document, status 8 saves locally for choice 2 or to the
     * store for other choices. With a document, only a live checkout prompts, and status 8 saves
     * to the store. Status 4 stops; other statuses and exceptions go on.
     */
    private boolean saveExistingDefinitionForImport()
    {
        if(!m_workflowCollectionWindow.getIsCollectionDirty())
            return true;
        try
        {
            // The dialog is told whether a document is linked; on this branch that is false.
            if(m_IDMDoc == null)
            {
                VWSaveBeforeImportOptionDialog saveDlg = new VWSaveBeforeImportOptionDialog(m_authPropertyData.getMainContainer(), m_IDMDoc != null);
                if(saveDlg == null)
                    return true;
                Dimension dim = VWStringUtils.stringToDimension(VWResource.s_idmLocalSaveOptionDialogDim);
                if(dim == null)
                    saveDlg.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
                else
                    saveDlg.setSize(dim);
                saveDlg.setVisible(true);
                int nReply = saveDlg.getStatus();
                if(nReply == 8)
                {
                    int nChoice = saveDlg.getChoice();
                    // True is returned once a save has been attempted, whichever kind was chosen.
                    if(nChoice == 2)
                        performSaveItemAction();
                    else
                        fileNETSaveItemAction();
                    return true;
                }
                // 4 is the status that stops the import.
                return nReply != 4;
            }
            // A store-backed collection without a checkout that can be checked in goes on without
            // prompting.
            if(!m_bIsCheckedOut || !m_IDMDoc.canCheckin())
                return true;
            Toolkit.getDefaultToolkit().beep();
            VWSaveBeforeImportOptionDialog saveDlg = new VWSaveBeforeImportOptionDialog(m_authPropertyData.getMainContainer(), m_IDMDoc != null);
            if(saveDlg == null)
                return true;
            Dimension dim = VWStringUtils.stringToDimension(VWResource.s_idmLocalSaveOptionDialogDim);
            if(dim == null)
                saveDlg.setSize(DEFAULT_DIALOG_DIMENSIONS[0], DEFAULT_DIALOG_DIMENSIONS[1]);
            else
                saveDlg.setSize(dim);
            saveDlg.setVisible(true);
            int nReply = saveDlg.getStatus();
            // With a checkout, the only save offered is to the store.
            if(nReply == 8)
            {
                fileNETSaveItemAction();
                return true;
            }
            return nReply != 4;
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
        // Errors are logged and the import goes on.
        return true;
    }

    /**
     * After the import save gate, picks a source. Local imports use the open dialog with the
     * import filter; store imports use a browse dialog over WorkflowDefinition items starting at
     * m_IDMContext. The chosen definition is merged into the selected workflow, and cancelling
     * either dialog does nothing.
     */
    private void importWorkflow(boolean fromLocal)
    {
        if(saveExistingDefinitionForImport())
            try
            {
                if(fromLocal)
                {
                    // A different filter from Open, so only files of the importable kind are
                    // suggested.
                    m_openFileDialog.setFile(VWResource.s_fileOpenFilterNamePep);
                    m_openFileDialog.setVisible(true);
                    String fileToOpen = m_openFileDialog.getFile();
                    if(fileToOpen != null)
                        openImportedFile((new StringBuffer()).append(m_openFileDialog.getDirectory()).append(fileToOpen).toString());
                } else
                {
                    // 17 is passed to the browse dialog unexplained; the select button's text,
                    // mnemonic and tooltip come from resources.
                    IVWIDMDialog dialog = VWIDMBaseFactory.instance().getBrowseDialog(m_IDMContext, 17, VWResource.s_select_withHK, null, "WorkflowDefinition");
                    dialog.setTitle(VWResource.s_importFromDMSTitle);
                    dialog.setButtonMnemonic(VWResource.s_selectNMonic);
                    dialog.setButtonTooltip(VWResource.s_select);
                    int returnVal = dialog.showDialog(m_authPropertyData.getMainContainer());
                    if(0 == returnVal)
                    {
                        IVWIDMDocument IDMDoc = (IVWIDMDocument)dialog.getSelectedItem();
                        if(IDMDoc != null)
                            openImportedFile(IDMDoc);
                    }
                }
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
            }
    }

    /**
     * Reads one workflow definition from a local file and merges it. A file that yields no
     * definition raises a VWException; errors are shown, and the finally restores the cursor.
     */
    private void openImportedFile(String filePath)
    {
        VWWorkflowDefinition aWorkflowDefinition = null;
label0:
        {
            try
            {
                if(filePath == null)
                    return;
                m_authPropertyData.displayWaitCursor(this);
                FileInputStream stream = new FileInputStream(filePath);
                try
                {
                    // The stream is closed even when read throws.
                    aWorkflowDefinition = VWWorkflowDefinition.read(stream);
                }
                finally
                {
                    stream.close();
                }
                // Turning a null read result into an exception sends it through the same error
                // dialog as read failures.
                if(aWorkflowDefinition == null)
                    throw new VWException("vw.apps.designer.NotAPepFile", "The selected file is not a PEP file.");
                importWorkflowDefinition(aWorkflowDefinition);
            }
            catch(SecurityException ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), VWResource.s_fileSecurityErrMsg, VWResource.s_fileSecurityErrTitle, 1);
                break label0;
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileOpenError, 1);
                break label0;
            }
            finally
            {
                m_authPropertyData.restoreDefaultCursor(this);
            }
            return;
        }
    }

    /**
     * Reads a workflow definition from a store document's contents and merges it, with the same
     * error handling as the file version.
     */
    private void openImportedFile(IVWIDMDocument IDMDoc)
    {
        VWWorkflowDefinition aWorkflowDefinition = null;
        byte fileContents[] = null;
        ByteArrayInputStream inStream = null;
label0:
        {
            try
            {
                if(IDMDoc == null)
                    return;
                m_authPropertyData.displayWaitCursor(this);
                // The contents are fetched without a checkout argument.
                fileContents = IDMDoc.getContents();
                if(fileContents != null)
                    inStream = new ByteArrayInputStream(fileContents);
                aWorkflowDefinition = VWWorkflowDefinition.read(inStream);
                fileContents = null;
                if(inStream != null)
                    inStream.close();
                if(aWorkflowDefinition == null)
                    throw new VWException("vw.apps.designer.NotAPepFile", "The selected file is not a PEP file.");
                importWorkflowDefinition(aWorkflowDefinition);
            }
            catch(SecurityException ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), VWResource.s_fileSecurityErrMsg, VWResource.s_fileSecurityErrTitle, 1);
                break label0;
            }
            catch(Exception ex)
            {
                VWDebug.logException(ex);
                VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileOpenError, 1);
                break label0;
            }
            finally
            {
                m_authPropertyData.restoreDefaultCursor(this);
            }
            return;
        }
    }

    /**
     * Merges another definition's parts into the selected workflow: maps other than the one named
     * "Workflow", milestones, fields other than "F_Trackers", partner links and rule sets. A
     * failed insert is recorded and the rest go on. Returns true only when nothing failed. For
     * example, three maps including "Workflow" with one insert failing leave one inserted, one
     * error shown, and false returned.
     */
    private boolean importWorkflowDefinition(VWWorkflowDefinition aWorkflowDefinition)
    {
        try
        {
            if(aWorkflowDefinition == null)
                return false;
            boolean bUpdated = false;
            m_authPropertyData.displayWaitCursor(this);
            // Inserts go straight into the definition the collection window has selected.
            VWWorkflowDefinition currentWflDef = m_workflowCollectionWindow.getSelectedWorkflowDefinition();
            // Collects every VWException from the five parts so they can be reported together at
            // the end.
            Vector exceptions = new Vector();
            try
            {
                VWMapDefinition maps[] = aWorkflowDefinition.getMaps();
                if(maps != null)
                {
                    for(int i = 0; i < maps.length; i++)
                        try
                        {
                            // The map named "Workflow" is left out of the merge.
                            if(maps[i] != null && VWStringUtils.compare("Workflow", maps[i].getName()) != 0)
                            {
                                currentWflDef.insertMap(maps[i]);
                                bUpdated = true;
                            }
                        }
                        catch(VWException ex)
                        {
                            // The inner catch records one failed item; the outer catch records a
                            // failure to get the whole category.
                            exceptions.addElement(ex);
                        }

                }
            }
            catch(VWException ex)
            {
                exceptions.addElement(ex);
            }
            try
            {
                VWMilestoneDefinition milestones[] = aWorkflowDefinition.getMilestones();
                if(milestones != null)
                {
                    for(int i = 0; i < milestones.length; i++)
                        try
                        {
                            if(milestones[i] != null)
                            {
                                currentWflDef.insertMilestone(milestones[i]);
                                bUpdated = true;
                            }
                        }
                        catch(VWException ex)
                        {
                            exceptions.addElement(ex);
                        }

                }
            }
            catch(VWException ex)
            {
                exceptions.addElement(ex);
            }
            try
            {
                VWFieldDefinition fieldDefinitions[] = aWorkflowDefinition.getFields();
                if(fieldDefinitions != null)
                {
                    for(int i = 0; i < fieldDefinitions.length; i++)
                        try
                        {
                            // The field named "F_Trackers" is left out of the merge.
                            if(fieldDefinitions[i] != null && VWStringUtils.compare("F_Trackers", fieldDefinitions[i].getName()) != 0)
                            {
                                currentWflDef.insertField(fieldDefinitions[i]);
                                bUpdated = true;
                            }
                        }
                        catch(VWException ex)
                        {
                            exceptions.addElement(ex);
                        }

                }
            }
            catch(VWException ex)
            {
                exceptions.addElement(ex);
            }
            try
            {
                VWPartnerLinkDefinition partnerLinkDefs[] = aWorkflowDefinition.getPartnerLinks();
                if(partnerLinkDefs != null)
                {
                    for(int i = 0; i < partnerLinkDefs.length; i++)
                        try
                        {
                            if(partnerLinkDefs[i] != null)
                            {
                                currentWflDef.insertPartnerLink(partnerLinkDefs[i]);
                                bUpdated = true;
                            }
                        }
                        catch(VWException ex)
                        {
                            exceptions.addElement(ex);
                        }

                }
            }
            catch(VWException ex)
            {
                exceptions.addElement(ex);
            }
            try
            {
                VWRuleSetDefinition ruleSets[] = aWorkflowDefinition.getRuleSets();
                if(ruleSets != null)
                {
                    for(int i = 0; i < ruleSets.length; i++)
                        try
                        {
                            if(ruleSets[i] != null)
                            {
                                currentWflDef.insertRuleSet(ruleSets[i]);
                                bUpdated = true;
                            }
                        }
                        catch(VWException ex)
                        {
                            exceptions.addElement(ex);
                        }

                }
            }
            catch(VWException ex)
            {
                exceptions.addElement(ex);
            }
            // Marked dirty only when at least one insert succeeded.
            if(bUpdated)
                m_workflowCollectionWindow.setSelectedWorkflowDefinitionAsDirty();
            // Reloads the panes in either case, so a partly applied import is shown.
            updateBeans(currentWflDef, null);
            VWException exceptionsArray[] = null;
            // Stays null when nothing failed, which displayImportErrorMessages takes as success.
            if(exceptions.size() > 0)
            {
                exceptionsArray = new VWException[exceptions.size()];
                for(int i = 0; i < exceptionsArray.length; i++)
                    exceptionsArray[i] = (VWException)exceptions.elementAt(i);

            }
            // The result comes from the message helper: true only when there were no errors.
            return displayImportErrorMessages(m_authPropertyData.getSessionInfo().getSession(), true, exceptionsArray);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_fileOpenError, 1);
            return false;
        }
        finally
        {
            m_authPropertyData.restoreDefaultCursor(this);
        }
    }

    /**
     * Reports the outcome of an import. Null exceptions show the success message (when
     * bDisplayMessage) and return true. Otherwise the messages are shown and false is returned:
     * several in a list dialog sized from resources or 525 by 250, and one in a plain dialog. The
     * vwSession argument is not read.
     */
    private boolean displayImportErrorMessages(VWSession vwSession, boolean bDisplayMessage, VWException exceptions[])
    {
        boolean bValid = false;
        try
        {
            // importWorkflowDefinition passes null rather than an empty array when nothing failed.
            if(exceptions == null)
            {
                if(bDisplayMessage)
                    VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), VWResource.s_importSuccessfulMessage, VWResource.s_importResults, 2);
                bValid = true;
            } else
            {
                String messages[] = new String[exceptions.length];
                for(int i = 0; i < exceptions.length; i++)
                    messages[i] = exceptions[i].getMessage();

                // More than one message uses the list form of the dialog.
                if(messages != null && messages.length > 1)
                {
                    Dimension dim = VWStringUtils.stringToDimension(VWResource.s_genericErrorDialogDim);
                    // Falls back to ERROR_DIALOG_DIMENSIONS when the resource size string does not
                    // parse.
                    if(dim == null)
                        dim = new Dimension(ERROR_DIALOG_DIMENSIONS[0], ERROR_DIALOG_DIMENSIONS[1]);
                    VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), messages, VWResource.s_importErrorMessage, 1, 16, null, dim.width, dim.height);
                } else
                {
                    // Exactly one message uses the plain dialog.
                    VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), messages[0], VWResource.s_importErrorMessage, 1);
                }
            }
            return bValid;
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
            VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), VWResource.s_importResults, 1);
            return false;
        }
    }

    /**
     * Writes progress text into the status bar's message field; null clears it.
     */
    private void setStatusText(String message)
    {
        if(message == null)
            m_msgTextField.setText("");
        else
            m_msgTextField.setText(message);
    }

    /**
     * Shows the base-workflow dialog for the selected workflow's base work class, titled as the
     * hierarchy view. The final argument true is passed unexplained, and errors are only logged.
     */
    private void performWorkflowHierarchyAction()
    {
        try
        {
            String baseWorkflowClassName = m_workflowCollectionWindow.getSelectedWorkflowDefinition().getBaseWorkClassName();
            // The dialog gets the shared property data, so it uses the same session.
            VWSelectBaseWorkflowDialog dlg = new VWSelectBaseWorkflowDialog(m_authPropertyData, baseWorkflowClassName, true);
            dlg.setTitle(VWResource.s_workflowHierarchy);
            dlg.setVisible(true);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * The names come from class literals, so they follow the pane classes. Beans.instantiate first
     * looks for a serialized instance resource under each name before creating a new instance.
     */
    static 
    {
        s_authWorkflowPaneClassName = VWDesignerWorkflowPane.class.getName();
        s_authWorkflowPropertyPaneClassName = VWDesignerPropertyPane.class.getName();
        s_authStepPalettePanelClassName = VWStepPalettePanel.class.getName();
    }
}
