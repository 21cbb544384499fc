/*
 * Collects the simulation designer's user-interface strings as constants, read once when the class
 * loads. Most menu constants are aliases that take a value the parent class defines under another
 * name, so both designers show the same text. The rest are built here as a VWString from a key
 * under PREFIX and a default text. Menu items come in pairs: a label with the suffix _withHK and a
 * one-letter mnemonic with NMonic, grouped by the menu they belong to, and the import dialog reads
 * its title, labels, button text and size from the dialog group.
 */
package filenet.sim.apps.designer.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the simulation designer. It extends the designer's resource class: the items that
 * the two designers share take the designer's strings, and callers reach its other constants
 * through this class.
 */
public class VWSIMResource extends filenet.vw.apps.designer.resources.VWResource
{
	/**
	 * Every key built in this class is this prefix followed by a name; for example the key of
	 * s_scenario ends in scenario, so changing the prefix changes all those keys at once.
	 */
	private final static String PREFIX = "vw.sim.apps.designer.resources.VWSIMResource.";

	// Menus
	public final static String s_fileMenuString_withHK = s_menuFile_withHK;
	/**
	 * The menu-bar labels and mnemonics all alias the parent's values, so only the parent's text
	 * changes them.
	 */
	public final static String s_fileMenuNMonic = s_menuFileNMonic;
	public final static String s_viewMenuString_withHK = s_menuView_withHK;
	public final static String s_viewMenuNMonic = s_menuViewNMonic;
	public final static String s_toolsMenuString_withHK = s_menuTools_withHK;
	public final static String s_toolsMenuNMonic = s_menuToolsNMonic;
	public final static String s_helpMenuString_withHK = s_menuHelp_withHK;
	public final static String s_helpMenuNMonic = s_menuHelpNMonic;

	// File menu
	public final static String s_newMenuItemString_withHK = new VWString(PREFIX + "newMenuItem_withHK", "New").toString();
	/**
	 * The label above is defined in this class, but its mnemonic is the parent's, so the two have
	 * to be kept in step by hand when either changes.
	 */
	public final static String s_newMenuItemNMonic = s_menuNewWorkflowNMonic;
	public final static String s_openMenuItemString_withHK = s_menuOpen_withHK;
	public final static String s_openMenuItemNMonic = s_menuOpenNMonic;
	public final static String s_closeMenuItem_withHK = s_menuClose_withHK;
	public final static String s_closeMenuItemNMonic = s_menuCloseNMonic;
	public final static String s_saveMenuItemString_withHK = s_menuSave_withHK;
	public final static String s_saveMenuItemNMonic = s_menuSaveNMonic;
	public final static String s_saveAsMenuItemString_withHK = s_menuSaveAs_withHK;
	public final static String s_saveAsMenuItemNMonic = s_menuSaveAsNMonic;
	public final static String s_fileNETOpenCheckOutMenuItemString_withHK = s_menuFnOpen_withHK;
	public final static String s_fileNETOpenCheckOutMenuItemNMonic = s_menuFnOpenNMonic;
	public final static String s_fileNETAddNewMenuItemString_withHK = s_menuFnAdd_withHK;
	public final static String s_fileNETAddNewMenuItemNMonic = s_menuFnAddNMonic;
	public final static String s_fileNETCheckInMenuItemString_withHK = s_menuFnCheckin_withHK;
	public final static String s_fileNETCheckInMenuItemNMonic = s_menuFnCheckinNMonic;
	public final static String s_fileNETCancelCheckOutMenuItemString_withHK = s_menuFnCancelCheckout_withHK;
	public final static String s_fileNETCancelCheckOutMenuItemNMonic = s_menuFnCancelCheckoutNMonic;
	public final static String s_fileNETSaveMenuItemString_withHK = s_menuFnSave_withHK;
	public final static String s_fileNETSaveMenuItemNMonic = s_menuFnSaveNMonic;
	public final static String s_validateMenuItemString_withHK = s_menuValidate_withHK;
	public final static String s_validateMenuItemNMonic = s_menuValidateNMonic;
	/**
	 * Label and mnemonic are both defined here; the mnemonic r is a letter of the default label
	 * Start Simulation.
	 */
	public final static String s_startSimulationMenuItemString_withHK = new VWString(PREFIX + "startSimulationMenuItem_withHK", "Start Simulation").toString();
	public final static String s_startSimulationMenuItemNMonic = new VWString(PREFIX + "startSimulationMenuItemNMonic", "r").toString();
	public final static String s_exitMenuItemString_withHK = s_menuExit_withHK;
	public final static String s_exitMenuItemNMonic = s_menuExitNMonic;

	// View menu
	public final static String s_scenarioPropertiesMenuItemString_withHK = new VWString(PREFIX + "scenarioPropertiesMenuItem_withHK", "Scenario Properties").toString();
	public final static String s_scenarioPropertiesMenuItemNMonic = new VWString(PREFIX + "scenarioPropertiesMenuItemNMonic", "P").toString();
	public final static String s_toolbarMenuItemString_withHK = new VWString(PREFIX + "toolbarMenuItem_withHK", "Toolbar").toString();
	public final static String s_toolbarMenuItemNMonic = new VWString(PREFIX + "toolbarMenuItemNMonic", "T").toString();
	public final static String s_mapToolbarMenuItemString_withHK = new VWString(PREFIX + "mapToolbarMenuItem_withHK", "Map Toolbar").toString();
	/**
	 * Here the label is new while the mnemonic is the parent's, the reverse of the New item.
	 */
	public final static String s_mapToolbarMenuItemNMonic = s_menuMapToolbarNMonic;
	public final static String s_statusBarMenuItemString_withHK = s_menuStatusBar_withHK;
	public final static String s_statusBarMenuItemNMonic = s_menuStatusBarNMonic;

	// Tools menu
	public final static String s_importWorkflowMenuItemString_withHK = new VWString(PREFIX + "importWorkflowMenuItem_withHK", "Import Workflow...").toString();
	public final static String s_importWorkflowMenuItemNMonic = s_menuImportWorkflowNMonic;
	public final static String s_replaceWorkflowMenuItemString_withHK = new VWString(PREFIX + "replaceWorkflowMenuItem_withHK", "Replace Workflow...").toString();
	public final static String s_replaceWorkflowMenuItemNMonic = new VWString(PREFIX + "replaceWorkflowMenuItemNMonic", "R").toString();
	public final static String s_removeWorkflowMenuItemString_withHK = new VWString(PREFIX + "removeWorkflowMenuItem_withHK", "Remove Workflow").toString();
	public final static String s_removeWorkflowMenuItemNMonic = new VWString(PREFIX + "removeWorkflowMenuItemNMonic", "m").toString();
	public final static String s_preferencesMenuItemString_withHK = s_menuPreferences_withHK;
	public final static String s_preferencesMenuItemNMonic = s_menuPreferencesNMonic;

	// Help menu
	public final static String s_contentsAndIndexMenuItemString_withHK = s_menuContents_withHK;
	public final static String s_contentsAndIndexMenuItemNMonic = s_menuContentsNMonic;
	public final static String s_aboutMenuItemString_withHK = s_menuAbout_withHK;
	public final static String s_aboutMenuItemNMonic = s_menuAboutNMonic;

	// Import and replace dialogs
	public final static String s_importWorkflow = new VWString(PREFIX + "importWorkflow", "Import Workflow").toString();
	public final static String s_importWorkflowFrom = new VWString(PREFIX + "importWorkflowFrom", "Import workflow from:").toString();
	public final static String s_replaceWorkflow = new VWString(PREFIX + "replaceWorkflow", "Replace Workflow").toString();
	public final static String s_replaceWorkflowFrom = new VWString(PREFIX + "replaceWorkflowFrom", "Replace it with the workflow from:").toString();
	/**
	 * Labels the row with the list of the scenario's workflows, which the dialog builds only when
	 * getMainPanel is given bReplace.
	 */
	public final static String s_workflowToReplace = new VWString(PREFIX + "workflowToReplace", "Workflow to replace:").toString();
	/**
	 * Text of the button that the dialog adds only when the IDM factory reports getCanSaveToDMS.
	 */
	public final static String s_contentRepository = new VWString(PREFIX + "contentRepository", "Repository...").toString();
	/**
	 * The import dialog turns this text into its size with VWStringUtils.stringToDimension and
	 * setSize. The replace size differs only in its second number, 180 against 150, and
	 * getMainPanel with bReplace adds one row above the source row.
	 */
	public final static String s_importWorkflowDialogDim = new VWString(PREFIX + "importWorkflowDialogDim", "500,150").toString();
	public final static String s_replaceWorkflowDialogDim = new VWString(PREFIX + "replaceWorkflowDialogDim", "500,180").toString();

	// Other
	public final static String s_simulationDesigner = new VWString(PREFIX + "simulationDesigner", "Simulation Designer").toString();
	public final static String s_scenario = new VWString(PREFIX + "scenario", "Scenario").toString();
	/**
	 * Kept as a VWString, not turned into a String like the others, because its text holds a {0}
	 * placeholder to fill where it is used.
	 */
	public final static VWString s_removeWorkflowQuestion = new VWString(PREFIX + "removeWorkflowQuestion", "Remove the workflow {0} from the scenario?");
	public final static String s_noSimulationServer = new VWString(PREFIX + "noSimulationServer", "The scenario is valid, but no simulation server is configured to run it.").toString();
	/**
	 * Left a VWString too; its text has two places to fill, {0} and {1}.
	 */
	public final static VWString s_simulatorError = new VWString(PREFIX + "simulatorError", "The simulator at {0} did not take the scenario: {1}");
}
