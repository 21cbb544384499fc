package filenet.sim.apps.designer;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.sim.toolkit.designer.properties.VWSIMPropertyData;
import filenet.sim.toolkit.utils.VWSIMHelp;
import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.VWPreferencesDialog;
import filenet.vw.apps.designer.images.VWImageLoader;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMDocument;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.design.VWDesignerPreferences;
import filenet.vw.toolkit.design.mapui.VWDesignerWorkflowPane;
import filenet.vw.toolkit.design.message.VWDesignerMessagePanel;
import filenet.vw.toolkit.utils.VWAboutHelper;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.wfdefinition.VWDefaultSessionProxy;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The simulation designer's main component. It works on a scenario, a workflow collection read
 * and written through the workflow model, locally or in the document repository as the designer
 * does; the menu bar's items (VWSIMDesignerMainMenuBar) come here. The scenario's workflows are
 * listed, the chosen one's maps shown in the designer's workflow pane (view only), the scenario's
 * name and description in its properties pane. Like the designer it is hosted: init fills a
 * JFrame's (or JApplet's) panes and destroy tells the host whether it may close.
 */
public class VWSIMDesignerCore extends JComponent implements ActionListener, ListSelectionListener
{
	protected static Logger logger = Logger.getLogger("filenet.sim.apps.designer");
	private static final String m_className = "VWSIMDesignerCore";

	/**
	 * The menu bar's repository states: no document, a checked-out document, a copy.
	 */
	private static final int STATUS_NO_DOCUMENT = 100;
	private static final int STATUS_CHECKED_OUT = 101;
	private static final int STATUS_COPY = 102;

	private Container m_mainContainer = null;
	private VWSIMPropertyData m_propertyData = null;
	private VWSIMDesignerMainMenuBar m_menuBar = null;
	private boolean m_bCanSaveToDMS = false;
	private VWDesignerWorkflowPane m_workflowPane = null;
	private VWDesignerPreferences m_preferences = null;
	private DefaultListModel m_workflowListModel = new DefaultListModel();
	private JList m_workflowList = new JList(m_workflowListModel);
	private JToolBar m_toolBar = new JToolBar();
	private AbstractButton m_newButton = null;
	private AbstractButton m_openButton = null;
	private AbstractButton m_saveButton = null;
	private AbstractButton m_validateButton = null;
	private JPanel m_scenarioPanel = new JPanel(new BorderLayout(5, 5));
	private JTextField m_scenarioNameTextField = new JTextField();
	private JTextArea m_scenarioDescriptionTextArea = new JTextArea(5, 20);
	private JTextField m_statusBar = new JTextField();
	private FileDialog m_fileDialog = null;
	/**
	 * The local file of the scenario, the target of Save; null until it is opened or saved as one.
	 */
	private String m_filePath = null;
	private boolean m_bIsDirty = false;
	private IVWIDMDocument m_IDMDoc = null;
	private boolean m_bIsCheckedOut = false;
	/**
	 * Set once a window close has been requested, so the close that follows skips the prompts.
	 */
	private boolean m_isQuitAlready = false;

	public VWSIMDesignerCore()
	{
	}

	/**
	 * Builds the panes in the session's parent container, then opens the local file the "docId"
	 * property names, or a new scenario.
	 */
	public void init(VWSessionInfo sessionInfo)
	{
		logger.entering(m_className, "init");
		m_mainContainer = sessionInfo.getParentContainer();
		m_propertyData = new VWSIMPropertyData(sessionInfo);
		VWDefaultSessionProxy.setSession(sessionInfo.getSession());
		m_bCanSaveToDMS = sessionInfo.getCanSaveToDMS();
		m_menuBar = new VWSIMDesignerMainMenuBar(this, m_bCanSaveToDMS);
		((RootPaneContainer) m_mainContainer).getRootPane().setJMenuBar(m_menuBar);

		m_workflowPane = new VWDesignerWorkflowPane();
		m_workflowPane.init(m_propertyData, null);
		m_workflowPane.setViewOnly(true);
		m_propertyData.setMapCache(m_workflowPane.getMapCache());
		m_preferences = new VWDesignerPreferences(m_propertyData, m_workflowPane.getMapAttributes());
		m_preferences.initPreferenceSettings();
		m_workflowList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_workflowList.addListSelectionListener(this);

		m_newButton = addToolBarButton("new.gif", VWSIMResource.s_newMenuItemString_withHK);
		m_openButton = addToolBarButton("open.gif", VWSIMResource.s_openStr);
		m_saveButton = addToolBarButton("save.gif", VWSIMResource.s_saveStr);
		m_validateButton = addToolBarButton("validate.gif", VWSIMResource.s_validateMenuItemString_withHK);

		JPanel namePanel = new JPanel(new GridLayout(4, 1));
		namePanel.add(new JLabel(VWSIMResource.s_scenario));
		namePanel.add(new JLabel(VWSIMResource.s_name));
		namePanel.add(m_scenarioNameTextField);
		namePanel.add(new JLabel(VWSIMResource.s_description));
		m_scenarioPanel.add(namePanel, BorderLayout.NORTH);
		m_scenarioPanel.add(new JScrollPane(m_scenarioDescriptionTextArea), BorderLayout.CENTER);
		m_scenarioPanel.setVisible(m_menuBar.m_scenarioPropertiesMenuItem.isSelected());
		m_statusBar.setEditable(false);

		Container contentPane = ((RootPaneContainer) m_mainContainer).getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(m_toolBar, BorderLayout.NORTH);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_workflowList), m_workflowPane);
		splitPane.setDividerLocation(200);
		contentPane.add(splitPane, BorderLayout.CENTER);
		contentPane.add(m_scenarioPanel, BorderLayout.EAST);
		contentPane.add(m_statusBar, BorderLayout.SOUTH);
		m_fileDialog = new FileDialog(m_propertyData.getMainContainer());

		String docId = sessionInfo.getProperty("docId");
		if (docId != null && docId.length() > 0)
			openLocalFile(docId);
		if (m_propertyData.getWorkflowCollectionDefinition() == null)
			performNewItemAction();
		logger.exiting(m_className, "init");
	}

	/**
	 * Called when the host goes away: false when the user cancelled the save prompt.
	 */
	public boolean destroy()
	{
		boolean bOkToDestroy = performExitItemAction(false);
		if (bOkToDestroy && m_menuBar != null)
		{
			m_menuBar.releaseReferences();
			m_menuBar = null;
			m_workflowPane.releaseReferences();
		}
		return bOkToDestroy;
	}

	/**
	 * Dispatches by the identity of the menu item or toolbar button.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		// Close, like New, replaces the scenario with a new one.
		if (object == m_menuBar.m_newMenuItem || object == m_newButton || object == m_menuBar.m_closeMenuItem)
			performNewItemAction();
		else if (object == m_menuBar.m_openMenuItem || object == m_openButton)
			performOpenItemAction();
		else if (object == m_menuBar.m_saveMenuItem || object == m_saveButton)
			performSaveItemAction();
		else if (object == m_menuBar.m_saveAsMenuItem)
			performSaveAsItemAction();
		else if (object == m_menuBar.m_fileNETOpenMenuItem)
			performFileNetOpenItemAction();
		else if (object == m_menuBar.m_fileNETAddNewMenuItem)
			performFileNetAddItemAction();
		else if (object == m_menuBar.m_fileNETCheckInMenuItem)
			performFileNetCheckinItemAction();
		else if (object == m_menuBar.m_fileNETCancelCheckOutMenuItem)
			performFileNetCancelCheckoutItemAction();
		else if (object == m_menuBar.m_fileNETSaveMenuItem)
			performFileNetSaveItemAction();
		else if (object == m_menuBar.m_validateMenuItem || object == m_validateButton)
			performValidateItemAction(true);
		else if (object == m_menuBar.m_startSimulationMenuItem)
			performStartSimulationItemAction();
		else if (object == m_menuBar.m_exitMenuItem)
			performExitItemAction(true);
		else if (object == m_menuBar.m_scenarioPropertiesMenuItem)
			showBar(m_scenarioPanel, m_menuBar.m_scenarioPropertiesMenuItem.isSelected());
		else if (object == m_menuBar.m_toolbarMenuItem)
			showBar(m_toolBar, m_menuBar.m_toolbarMenuItem.isSelected());
		else if (object == m_menuBar.m_mapToolbarMenuItem)
			// the workflow pane owns the map toolbar and follows the notification
			m_propertyData.getToolbarActionNotifier().notifyToolbarAction(this, m_menuBar.m_mapToolbarMenuItem.isSelected() ? 602 : 603);
		else if (object == m_menuBar.m_statusBarMenuItem)
			showBar(m_statusBar, m_menuBar.m_statusBarMenuItem.isSelected());
		else if (object == m_menuBar.m_importWorkflowMenuItem)
			performImportWorkflowAction(new VWSIMImportWorkflowDialog(m_propertyData));
		else if (object == m_menuBar.m_replaceWorkflowMenuItem)
			performImportWorkflowAction(new VWSIMReplaceWorkflowDialog(m_propertyData));
		else if (object == m_menuBar.m_removeWorkflowMenuItem)
			performRemoveWorkflowAction();
		else if (object == m_menuBar.m_preferencesMenuItem)
			performPreferencesAction();
		else if (object == m_menuBar.m_contentsAndIndexMenuItem)
			VWSIMHelp.displayPage("designer/vwsimdesigner.htm");
		else if (object == m_menuBar.m_aboutMenuItem)
			new VWAboutHelper(m_propertyData.getMainContainer(), VWSIMResource.s_simulationDesigner, VWImageLoader.createImageIcon("designer.gif")).display();
	}

	/**
	 * Shows the workflow chosen in the list.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		if (event.getValueIsAdjusting())
			return;
		String name = (String) m_workflowList.getSelectedValue();
		// while the map pane was hidden the split pane gave the list all its width
		if (name != null && !m_workflowPane.isVisible())
			((JSplitPane) m_workflowPane.getParent()).setDividerLocation(200);
		m_workflowPane.setVisible(name != null);
		if (name != null)
			m_propertyData.setWorkflowDefinitions(m_propertyData.getWorkflowCollectionDefinition().getWorkflow(name), null, m_workflowPane);
	}

	private AbstractButton addToolBarButton(String fileName, String toolTip)
	{
		AbstractButton button = VWImageLoader.createToolBarButton(fileName, toolTip, false);
		button.addActionListener(this);
		m_toolBar.add(button);
		return button;
	}

	private void showBar(JComponent bar, boolean bShow)
	{
		bar.setVisible(bShow);
		revalidateContainer();
	}

	private void revalidateContainer()
	{
		((RootPaneContainer) m_mainContainer).getContentPane().validate();
		m_mainContainer.repaint();
	}

	/**
	 * Shows the scenario: its workflows in the list (the first one chosen), its name and
	 * description; nothing is unsaved yet.
	 */
	private void setScenario(VWWorkflowCollectionDefinition scenario, String label)
	{
		m_propertyData.setWorkflowCollectionDefinition(scenario);
		m_scenarioNameTextField.setText(scenario.getName());
		m_scenarioDescriptionTextArea.setText(scenario.getDescription());
		updateWorkflowList(null);
		m_bIsDirty = false;
		updateTitleBar(label);
	}

	/**
	 * Lists the scenario's workflows and chooses the one of the name, else the first.
	 */
	private void updateWorkflowList(String selectedName)
	{
		VWWorkflowDefinition[] workflows = m_propertyData.getWorkflowCollectionDefinition().getWorkflows();
		m_workflowList.clearSelection();
		m_workflowListModel.removeAllElements();
		for (int i = 0; i < workflows.length; i++)
			m_workflowListModel.addElement(workflows[i].getName());
		int nIndex = (selectedName != null) ? m_workflowListModel.indexOf(selectedName) : 0;
		if (nIndex >= 0 && nIndex < workflows.length)
			m_workflowList.setSelectedIndex(nIndex);
		else
			m_workflowPane.setVisible(false);
	}

	private void updateTitleBar(String label)
	{
		m_statusBar.setText(label);
		if (m_mainContainer instanceof Frame)
			((Frame) m_mainContainer).setTitle(VWSIMResource.s_simulationDesigner + " - " + label);
	}

	/**
	 * The scenario with the name and description of the properties pane; a change of either is
	 * unsaved work.
	 */
	private VWWorkflowCollectionDefinition getScenario()
	{
		VWWorkflowCollectionDefinition scenario = m_propertyData.getWorkflowCollectionDefinition();
		if (!m_scenarioNameTextField.getText().equals(String.valueOf(scenario.getName())) || !m_scenarioDescriptionTextArea.getText().equals(scenario.getDescription() == null ? "" : scenario.getDescription()))
		{
			scenario.setName(m_scenarioNameTextField.getText());
			scenario.setDescription(m_scenarioDescriptionTextArea.getText());
			m_bIsDirty = true;
		}
		return scenario;
	}

	/**
	 * Writes the scenario as the designer does: a single workflow read from a PEP stays a PEP,
	 * anything else is written as a collection (XPDL).
	 */
	private void writeScenario(OutputStream out) throws VWException
	{
		VWWorkflowCollectionDefinition scenario = getScenario();
		if (scenario.getSource() == 1 && scenario.getWorkflows().length == 1)
			scenario.getWorkflows()[0].write(out);
		else
			scenario.write(out);
	}

	private byte[] getScenarioContents() throws VWException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeScenario(out);
		return out.toByteArray();
	}

	private String getDefaultFileName()
	{
		VWWorkflowCollectionDefinition scenario = getScenario();
		return scenario.getName() + ((scenario.getSource() == 1 && scenario.getWorkflows().length == 1) ? ".pep" : ".xpdl");
	}

	/**
	 * Reads a scenario from a PEP or XPDL stream.
	 */
	private static VWWorkflowCollectionDefinition readScenario(InputStream in) throws VWException
	{
		VWWorkflowCollectionDefinition scenario = VWWorkflowCollectionDefinition.read(in);
		if (scenario == null)
			throw new VWException("vw.sim.apps.designer.VWSIMDesignerCore.notAWorkflowFile", "The file holds no workflow definition.");
		return scenario;
	}

	/**
	 * Asks what to do with unsaved work: Yes saves it, No drops it, Cancel or closing the prompt
	 * (false) stops the caller.
	 */
	private boolean saveExistingDefinition()
	{
		// getScenario first takes in the edits of the properties pane
		if (m_propertyData.getWorkflowCollectionDefinition() == null || getScenario() != null && !m_bIsDirty)
			return true;
		int nConfirmResult = JOptionPane.showConfirmDialog(m_propertyData.getMainContainer(), VWSIMResource.s_exitQuestion, VWSIMResource.s_simulationDesigner, JOptionPane.YES_NO_CANCEL_OPTION);
		if (nConfirmResult == JOptionPane.YES_OPTION)
			return performSaveItemAction();
		return nConfirmResult == JOptionPane.NO_OPTION;
	}

	/**
	 * Drops the repository document: the menu bar's repository items go back to their start.
	 */
	private void setIDMDocument(IVWIDMDocument IDMDoc, boolean bIsCheckedOut)
	{
		m_IDMDoc = IDMDoc;
		m_bIsCheckedOut = IDMDoc != null && bIsCheckedOut;
		m_menuBar.updateMenuStatus(IDMDoc == null ? STATUS_NO_DOCUMENT : (m_bIsCheckedOut ? STATUS_CHECKED_OUT : STATUS_COPY), m_bCanSaveToDMS);
	}

	private String getIDMDocumentLabel()
	{
		VWString checkoutMode = m_bIsCheckedOut ? VWSIMResource.s_checkedOutPrompt : VWSIMResource.s_copyPrompt;
		return checkoutMode.toString(m_IDMDoc.getLabel(), m_propertyData.getSessionInfo().isWorkPlaceWebApp() ? m_IDMDoc.getVersionNumber() : m_IDMDoc.getIdWithVer());
	}

	private void performNewItemAction()
	{
		if (!saveExistingDefinition())
			return;
		VWWorkflowCollectionDefinition scenario = new VWWorkflowCollectionDefinition();
		scenario.setName(VWSIMResource.s_untitled);
		setScenario(scenario, VWSIMResource.s_untitled);
		m_filePath = null;
		setIDMDocument(null, false);
	}

	private void performOpenItemAction()
	{
		if (!saveExistingDefinition())
			return;
		m_fileDialog.setMode(FileDialog.LOAD);
		m_fileDialog.setTitle(VWSIMResource.s_openStr);
		m_fileDialog.setFile(VWSIMResource.s_fileOpenFilterNamePepXpdl);
		m_fileDialog.setVisible(true);
		if (m_fileDialog.getFile() != null)
			openLocalFile(m_fileDialog.getDirectory() + m_fileDialog.getFile());
	}

	/**
	 * Opens the scenario of a local file, which becomes the Save target; on failure the error is
	 * shown and the current scenario stays.
	 */
	private void openLocalFile(String filePath)
	{
		try (InputStream in = new FileInputStream(filePath))
		{
			setScenario(readScenario(in), filePath);
			m_filePath = filePath;
			setIDMDocument(null, false);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_fileOpenError, 1);
		}
	}

	/**
	 * Writes the scenario to its file; without one, Save As asks for it. False when nothing was
	 * written.
	 */
	private boolean performSaveItemAction()
	{
		if (m_filePath == null)
			return performSaveAsItemAction();
		try (OutputStream out = new FileOutputStream(m_filePath))
		{
			writeScenario(out);
			m_bIsDirty = false;
			updateTitleBar(m_filePath);
			return true;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNSaveErrTitle, 1);
			return false;
		}
	}

	private boolean performSaveAsItemAction()
	{
		m_fileDialog.setMode(FileDialog.SAVE);
		m_fileDialog.setTitle(VWSIMResource.s_saveStr);
		m_fileDialog.setFile(getDefaultFileName());
		m_fileDialog.setVisible(true);
		if (m_fileDialog.getFile() == null)
			return false;
		m_filePath = m_fileDialog.getDirectory() + m_fileDialog.getFile();
		return performSaveItemAction();
	}

	/**
	 * Opens a repository document; mode 1 of the dialog checks it out.
	 */
	private void performFileNetOpenItemAction()
	{
		if (!saveExistingDefinition())
			return;
		try
		{
			IVWIDMDialog dialog = VWIDMBaseFactory.instance().getOpenDialog(m_IDMDoc, VWSIMResource.s_open_withHK, "WorkflowDefinition");
			dialog.setTitle(VWSIMResource.s_openFromDMSTitle);
			if (dialog.showDialog(m_propertyData.getMainContainer()) != 0 || dialog.getSelectedItem() == null)
				return;
			IVWIDMDocument IDMDoc = (IVWIDMDocument) dialog.getSelectedItem();
			boolean bCheckItOut = dialog.getMode() == 1;
			byte[] contents = IDMDoc.getContents(bCheckItOut);
			VWWorkflowCollectionDefinition scenario;
			try
			{
				scenario = readScenario(new ByteArrayInputStream(contents));
			}
			catch (Exception parseEx)
			{
				if (bCheckItOut)
					IDMDoc.cancelCheckoutNoUI();
				throw parseEx;
			}
			m_filePath = null;
			setIDMDocument(IDMDoc, bCheckItOut);
			setScenario(scenario, getIDMDocumentLabel());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNOpenErrTitle, 1);
		}
	}

	/**
	 * Adds the scenario as a new repository document, which becomes the current one (a copy).
	 */
	private void performFileNetAddItemAction()
	{
		try
		{
			IVWIDMDialog dialog = VWIDMBaseFactory.instance().getAddDialog(m_propertyData.getMainContainer(), m_IDMDoc, getScenarioContents(), "WorkflowDefinition");
			dialog.setTitle(VWIDMBaseFactory.instance().getVWString(21).toString());
			dialog.setFilename(getDefaultFileName());
			if (dialog.showDialog(m_propertyData.getMainContainer()) != 0)
				return;
			setIDMDocument((IVWIDMDocument) dialog.getSelectedItem(), false);
			m_bIsDirty = false;
			updateTitleBar(getIDMDocumentLabel());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNSaveAsErrTitle, 1);
		}
	}

	/**
	 * Checks the scenario in as the checked-out document's new version.
	 */
	private void performFileNetCheckinItemAction()
	{
		try
		{
			if (m_IDMDoc == null || !m_bIsCheckedOut || !m_IDMDoc.canCheckin())
				return;
			if (!m_IDMDoc.checkin(m_propertyData.getMainContainer(), getScenarioContents(), true, getDefaultFileName(), VWSIMResource.s_checkinWorkflowDefinition))
				return;
			setIDMDocument(m_IDMDoc, false);
			m_bIsDirty = false;
			updateTitleBar(getIDMDocumentLabel());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNSaveErrTitle, 1);
		}
	}

	private void performFileNetCancelCheckoutItemAction()
	{
		try
		{
			if (m_IDMDoc == null || !m_IDMDoc.canCancelCheckout())
				return;
			m_IDMDoc.cancelCheckoutNoUI();
			setIDMDocument(m_IDMDoc, false);
			updateTitleBar(getIDMDocumentLabel());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNCancelCheckoutErrTitle, 1);
		}
	}

	/**
	 * Writes the scenario to the checked-out document, which stays checked out.
	 */
	private void performFileNetSaveItemAction()
	{
		try
		{
			if (m_IDMDoc == null || !m_bIsCheckedOut || !m_IDMDoc.canCheckin())
				return;
			m_IDMDoc.saveContents(getScenarioContents(), getDefaultFileName());
			m_bIsDirty = false;
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), ex.getLocalizedMessage(), VWSIMResource.s_FNSaveErrTitle, 1);
		}
	}

	/**
	 * Validates the scenario's workflows with the designer's validation; the findings are shown
	 * in its results dialog.
	 */
	private boolean performValidateItemAction(boolean bDisplayMessage)
	{
		VWDesignerMessagePanel messagePanel = new VWDesignerMessagePanel();
		messagePanel.init(m_propertyData, VWDesignerMessagePanel.DISPLAY_TYPE_DIALOG);
		m_propertyData.displayWaitCursor(this);
		try
		{
			return messagePanel.validateWorkflowCollection(getScenario(), bDisplayMessage);
		}
		finally
		{
			m_propertyData.restoreDefaultCursor(this);
		}
	}

	/**
	 * A simulation runs a valid scenario: it is posted to the simulator that the system property
	 * VWSIM.simulatorURL names (with the library and docId of its repository document, if it is
	 * one), and the simulator's answer is shown.
	 */
	private void performStartSimulationItemAction()
	{
		if (!performValidateItemAction(true))
			return;
		String simulatorURL = System.getProperty("VWSIM.simulatorURL");
		if (simulatorURL == null)
		{
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), VWSIMResource.s_noSimulationServer, VWSIMResource.s_startSimulationMenuItemString_withHK, 2);
			return;
		}
		try
		{
			String query = "";
			if (m_IDMDoc != null)
			{
				// the canonical name is library/docId/version
				String[] name = m_IDMDoc.getCanonicalNameWithVer().split("/");
				query = "?library=" + URLEncoder.encode(name[0], "UTF-8") + "&docId=" + URLEncoder.encode(name[1], "UTF-8");
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(simulatorURL + query).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream())
			{
				writeScenario(out);
			}
			try (InputStream in = connection.getInputStream())
			{
				VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), new String(in.readAllBytes(), "UTF-8"), VWSIMResource.s_startSimulationMenuItemString_withHK, 2);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_propertyData.getMainContainer(), VWSIMResource.s_simulatorError.toString(simulatorURL, ex.getLocalizedMessage()), VWSIMResource.s_startSimulationMenuItemString_withHK, 1);
		}
	}

	/**
	 * Resolves unsaved work; with bCloseWindow the host frame is then asked to close, whose
	 * handler calls destroy.
	 */
	private boolean performExitItemAction(boolean bCloseWindow)
	{
		if (m_isQuitAlready)
			return true;
		boolean bExit = saveExistingDefinition();
		if (bExit && bCloseWindow && m_mainContainer instanceof Frame)
		{
			m_isQuitAlready = true;
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent((Frame) m_mainContainer, WindowEvent.WINDOW_CLOSING));
		}
		return bExit;
	}

	/**
	 * Shows the import or replace dialog; after OK the scenario holds the imported workflow, which
	 * is shown.
	 */
	private void performImportWorkflowAction(VWSIMImportWorkflowDialog dialog)
	{
		dialog.setVisible(true);
		if (dialog.getExitStatus() != 0)
			return;
		m_bIsDirty = true;
		VWWorkflowDefinition[] workflows = m_propertyData.getWorkflowCollectionDefinition().getWorkflows();
		updateWorkflowList(workflows[workflows.length - 1].getName());
	}

	private void performRemoveWorkflowAction()
	{
		String name = (String) m_workflowList.getSelectedValue();
		if (name == null || VWMessageDialog.showConfirmDialog(m_propertyData.getMainContainer(), VWSIMResource.s_removeWorkflowQuestion.toString(name), VWSIMResource.s_removeWorkflowMenuItemString_withHK, VWMessageDialog.YES | VWMessageDialog.NO) != VWMessageDialog.YES)
			return;
		VWWorkflowCollectionDefinition scenario = m_propertyData.getWorkflowCollectionDefinition();
		scenario.removeWorkflow(name);
		// the first workflow left takes the main workflow's role
		if (scenario.getMainWorkflow() == null && scenario.getWorkflows().length > 0)
			try
			{
				scenario.setMainWorkflowByName(scenario.getWorkflows()[0].getName());
			}
			catch (VWException ex)
			{
				VWDebug.logException(ex);
			}
		m_bIsDirty = true;
		updateWorkflowList(null);
	}

	/**
	 * The designer's preferences dialog; the map display options take effect at once.
	 */
	private void performPreferencesAction()
	{
		VWPreferencesDialog preferencesDlg = new VWPreferencesDialog(m_propertyData);
		preferencesDlg.reinitialize(m_preferences);
		preferencesDlg.setVisible(true);
		if (preferencesDlg.getDialogClosingResult() == 0)
		{
			m_preferences.savePreferencesSettings();
			m_workflowPane.repaint();
		}
	}
}
