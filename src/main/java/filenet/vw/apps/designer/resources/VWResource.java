/*
 * Defines the Designer's user-visible text as public static final constants: action and menu
 * labels, one-letter menu mnemonics, prompts, status and error texts, toolbar tooltips, dialog
 * titles and dialog sizes. Each value comes from a VWString built from a dotted key and an English
 * default text. All but six are turned into a String by toString when the class is initialized, so
 * later reads always see that same text. The six kept as VWString hold {0} or {1} placeholders for
 * values supplied where they are used. The class extends the toolkit property-resource class, so
 * code that names this class reaches both sets of constants, and it keeps no other state.
 */
package filenet.vw.apps.designer.resources;

import filenet.vw.base.VWString;

/**
 * Because this subclasses the toolkit VWResource, a reference such as VWResource.s_x made through
 * this class finds constants declared here and the parent's public statics alike. A field declared
 * here with the same name as a parent field would hide the parent's for references made through
 * this class.
 */
public class VWResource extends filenet.vw.toolkit.design.property.resources.VWResource
{
	
	//=========================================================================
	//                           Public Class Members
	//=========================================================================
		
	// Actions
	
    public final static String s_collectionPropertiesStr = new VWString("vw.apps.designer.resources.VWResource.collectionProperties", "Collection Properties").toString();
    /**
     * Field and key differ here: the key ends in LaunchWorkflow while the field is s_launchStr, so
     * search by key when tracing where this text is defined.
     */
    public final static String s_launchStr = new VWString("vw.apps.designer.resources.VWResource.LaunchWorkflow", "Launch Workflow").toString();
    public final static String s_openStr = new VWString("vw.apps.designer.resources.VWResource.Open", "Open").toString();
    public final static String s_printStr = new VWString("vw.apps.designer.resources.VWResource.Print", "Print").toString();
    /**
     * Redo and Undo sit apart in this group because the entries are roughly alphabetical by field
     * name, with s_undoStr placed last; the order has no effect on behaviour.
     */
    public final static String s_redoStr = new VWString("vw.apps.designer.resources.VWResource.Redo", "Redo").toString();
    public final static String s_saveStr = new VWString("vw.apps.designer.resources.VWResource.Save", "Save").toString();
    public final static String s_stepPaletteStr = new VWString("vw.apps.designer.resources.VWResource.StepPalette", "Step Palette").toString();
    public final static String s_validateStr = new VWString("vw.apps.designer.resources.VWResource.ValidateWorkflow", "Validate Workflow").toString();
    /**
     * Shares its default text "Workflow Collection" with s_defaultWorkflowCollectionName and
     * s_workflowCollectionWindowTitle, but each of the three has its own key, so they can end up
     * with different text if one key is given other wording.
     */
    public final static String s_workflowCollectionStr = new VWString("vw.apps.designer.resources.VWResource.workflowCollection", "Workflow Collection").toString();
    public final static String s_workflowPropertiesStr = new VWString("vw.apps.designer.resources.VWResource.WorkflowProperties", "Workflow Properties").toString();
    /**
     * Unlike its neighbours, this field has no Str suffix even though it is built the same way, so
     * any name-based search for the action labels needs to allow for that.
     */
    public final static String s_workflows = new VWString("vw.apps.designer.resources.VWResource.Workflows", "Workflows").toString();
    public final static String s_undoStr = new VWString("vw.apps.designer.resources.VWResource.Undo", "Undo").toString();
	// Other 
	
	public final static String s_addCheckInBeforeLaunchTransfer = new VWString( "vw.apps.designer.resources.VWResource.addCheckInBeforeLaunchTransfer", "Add/Check In  Workflow Before Transfer/Launch").toString();
    public final static String s_addingNew = new VWString("vw.apps.designer.resources.VWResource.addingNew", "Adding new...").toString();
	public final static String s_addLocalWorkflow = new VWString( "vw.apps.designer.resources.VWResource.addLocalWorkflow", "Add Local Workflow").toString();
	public final static String s_addWorkflowFromObjectStore = new VWString( "vw.apps.designer.resources.VWResource.addWorkflowFromObjectStore", "Add Workflow From Object Store").toString();
    /**
     * This is a complete two-sentence question. Code that shows it can use it as it stands;
     * nothing has to be added to make it read correctly.
     */
    public final static String s_assumeCheckOut = new VWString("vw.apps.designer.resources.VWResource.assumeCheckOut", "You have sufficient permissions to assume the checkout. Do you want to assume the checkout?").toString();
    public final static String s_cancel = new VWString("vw.apps.designer.resources.VWResource.cancel", "Cancel").toString();
    /**
     * This and s_cancelingCheckout form a question and a progress text for the same operation; the
     * progress form ends in an ellipsis, as s_checkingIn and s_saving do.
     */
    public final static String s_cancelCheckout = new VWString("vw.apps.designer.resources.VWResource.cancelCheckout", "Cancel the checkout?").toString();
    public final static String s_cancelingCheckout = new VWString("vw.apps.designer.resources.VWResource.cancelingCheckout", "Canceling checkout...").toString();
    public final static String s_checkingIn = new VWString("vw.apps.designer.resources.VWResource.checkingIn", "Checking in...").toString();
    public final static String s_checkinWorkflowDefinition = new VWString("vw.apps.designer.resources.VWResource.checkinWorkflowDefinition", "Checkin Workflow Definition").toString();
    public final static String s_checkItIn = new VWString("vw.apps.designer.resources.VWResource.checkItIn", "Check it in?").toString();
    /**
     * Paired with s_continueWithSave below: both ask whether to cancel a checkout first and differ
     * only in the operation that follows, here Add New, there Save.
     */
    public final static String s_continueWithAddNew = new VWString("vw.apps.designer.resources.VWResource.continueWithAddNew", "Cancel the checkout and continue with FileNet Add New?").toString();
    public final static String s_continueWithSave = new VWString("vw.apps.designer.resources.VWResource.continueWithSave", "Cancel the checkout and continue with Save?").toString();
	public final static String s_createComponentStepStr = new VWString( "vw.apps.designer.resources.VWResource.CreateComponentStep", "Create Component Step").toString();
	public final static String s_createGeneralStepStr = new VWString( "vw.apps.designer.resources.VWResource.CreateGeneralStep", "Create General Step").toString();
	public final static String s_createSubmapStepStr = new VWString( "vw.apps.designer.resources.VWResource.CreateSubmapStep", "Create Submap Step").toString();
	public final static String s_createSystemStepStr = new VWString( "vw.apps.designer.resources.VWResource.CreateSystemStep", "Create System Step").toString();
    public final static String s_currentWorkflow = new VWString("vw.apps.designer.resources.VWResource.currentWorkflow", "Current Workflow").toString();
    /**
     * Its default text matches s_workflowCollectionStr, but the key is separate, so the default
     * collection name can change without the action label changing with it.
     */
    public final static String s_defaultWorkflowCollectionName = new VWString("vw.apps.designer.resources.VWResource.defaultWorkflowCollectionName", "Workflow Collection").toString();
    /**
     * Kept as a VWString rather than a String because the text is a pattern: the {0} slot stands
     * for a value supplied where it is used. Filling {0} with 3 gives WorkflowDefinition3.
     */
    public final static VWString s_defaultWorkflowDefinitionNameTemplate = new VWString("vw.apps.designer.resources.VWResource.defaultWorkflowDefinitionNameTemplate", "WorkflowDefinition{0}");
	public final static String s_deleteSelectedWorkflow = new VWString("vw.apps.designer.resources.VWResource.deleteSelectedWorkflow", "Delete Selected Workflow").toString();
    public final static String s_displayTab = new VWString("vw.apps.designer.resources.VWResource.displayTab", "Display").toString();
    public final static String s_doYouWantTo = new VWString("vw.apps.designer.resources.VWResource.doYouWantTo", "Do you want to:").toString();
    public final static String s_editWorkflow = new VWString("vw.apps.designer.resources.VWResource.editWorkflow", "Edit Workflow").toString();
    public final static String s_enableInheritance = new VWString("vw.apps.designer.resources.VWResource.enableInheritance", "Enable Workflow Inheritance").toString();
    /**
     * The key ends in ExitMsg while the field is s_exitQuestion; the text is a yes/no question
     * about unsaved changes.
     */
    public final static String s_exitQuestion = new VWString("vw.apps.designer.resources.VWResource.ExitMsg", "Do you want to save your changes?").toString();
    public final static String s_fileNetOpen = new VWString("vw.apps.designer.resources.VWResource.fileNetOpen", "FileNet Open...").toString();
    public final static String s_fileOpenError = new VWString("vw.apps.designer.resources.VWResource.FileOpenError", "File Open Error").toString();
    /**
     * Holds a single glob pattern, so only names ending in .pep match it.
     */
    public final static String s_fileOpenFilterNamePep = new VWString("vw.apps.designer.resources.VWResource.FileOpenFilterNamePep", "*.pep").toString();
    /**
     * Lists two glob patterns separated by a semicolon and a space; read as patterns, "*.pep;
     * *.xpdl" matches names ending in either extension.
     */
    public final static String s_fileOpenFilterNamePepXpdl = new VWString("vw.apps.designer.resources.VWResource.FileOpenFilterNamePepXpdl", "*.pep; *.xpdl").toString();
    /**
     * A VWString pattern where {0} is the base name: filling {0} with Order gives Order.pep, and
     * the xpdl twin on the next line gives Order.xpdl for the same input.
     */
    public final static VWString s_fileSaveFilterNameTemplatePep = new VWString("vw.apps.designer.resources.VWResource.fileSaveFilterNameTemplatePep", "{0}.pep");
    public final static VWString s_fileSaveFilterNameTemplateXpdl = new VWString("vw.apps.designer.resources.VWResource.fileSaveFilterNameTemplateXpdl", "{0}.xpdl");
	/**
	 * The key stem FileOpenSecurity is shared by this message and by the title on the next line,
	 * which is how the pair can be found together.
	 */
	public final static String s_fileSecurityErrMsg = new VWString( "vw.apps.designer.resources.VWResource.FileOpenSecurityErrMsg", "Application does not have security rights to access file.").toString();
	public final static String s_fileSecurityErrTitle = new VWString( "vw.apps.designer.resources.VWResource.FileOpenSecurityErrTitle", "Error Accessing File").toString();
	/**
	 * The key reads FileSaveErrTitle. Like the other error titles in this block, it is a short
	 * noun phrase rather than a sentence.
	 */
	public final static String s_fileSaveErrTitle =  new VWString( "vw.apps.designer.resources.VWResource.FileSaveErrTitle", "Error Saving File").toString();
	/**
	 * The four FN titles starting here cover cancel checkout, open, save of a new definition and
	 * save of an existing one. Each has its own key, so each title can be reworded without
	 * touching the others.
	 */
	public final static String s_FNCancelCheckoutErrTitle =  new VWString( "vw.apps.designer.resources.VWResource.FNCancelCheckoutErrTitle", "Error During Cancel Checkout Operation").toString();
	public final static String s_FNOpenErrTitle =  new VWString( "vw.apps.designer.resources.VWResource.FNOpenErrTitle", "Error Opening Workflow Definition").toString();
	public final static String s_FNSaveAsErrTitle =  new VWString( "vw.apps.designer.resources.VWResource.FNSaveAsErrTitle", "Error Saving New Workflow Definition").toString();
	public final static String s_FNSaveErrTitle =  new VWString( "vw.apps.designer.resources.VWResource.FNSaveErrTitle", "Error Saving Workflow Definition").toString();
    /**
     * A long yes/no warning made of three sentences under one key. Because it is a single string,
     * a replacement text has to carry the whole warning, question included.
     */
    public final static String s_foreignWorkflowDefinition = new VWString("vw.apps.designer.resources.VWResource.foreignWorkflowDefinition", "The current workflow definition was created by a different version of Designer.  Saving this workflow definition may make it unreadable by the original application.  Do you want to continue?").toString();
    public final static String s_importConfirmMessage = new VWString("vw.apps.designer.resources.VWResource.importConfirmMessage", "Do you want to save the current workflow definition before you import?").toString();
	/**
	 * The keys for the import texts start with TheWorkflowImport and WorkflowImport rather than
	 * repeating the field names, so searching by field name will not find these keys.
	 */
	public final static String s_importErrorMessage =  new VWString( "vw.apps.designer.resources.VWResource.TheWorkflowImportContainsErrors", "The workflow import contains errors.").toString();
    public final static String s_importResults = new VWString("vw.apps.designer.resources.VWResource.WorkflowImportResults", "Workflow Import Results").toString();
	public final static String s_importSuccessfulMessage =  new VWString( "vw.apps.designer.resources.VWResource.TheWorkflowImportWasSuccessful", "The workflow import was successful").toString();
    /**
     * The key starts with vw.designer instead of the vw.apps.designer prefix used by every other
     * entry in this class, and any text defined for it has to use that exact key. The default text
     * LaunchStep has no space.
     */
    public final static String s_launchStepStr = new VWString("vw.designer.resources.VWResource.LaunchStep", "LaunchStep").toString();
    public final static String s_mainWorkflow = new VWString("vw.apps.designer.resources.VWResource.mainWorkflow", "Main Workflow").toString();
    public final static String s_no = new VWString("vw.apps.designer.resources.VWResource.no", "No").toString();
    /**
     * Same default text as s_menuNewWorkflow_withHK under a separate key, so the menu item and
     * this label can be worded differently.
     */
    public final static String s_newWorkflow = new VWString("vw.apps.designer.resources.VWResource.newWorkflow", "New Workflow").toString();
    public final static String s_overwriting = new VWString("vw.apps.designer.resources.VWResource.overwriting", "Overwriting").toString();
    /**
     * Ends with a colon, so it reads as a lead-in that other text follows, such as the name of the
     * item being printed.
     */
    public final static String s_printing = new VWString("vw.apps.designer.resources.VWResource.Printing", "Printing:").toString();
    public final static String s_saving = new VWString("vw.apps.designer.resources.VWResource.saving", "Saving...").toString();
    public final static String s_saveSelectedWorkflowToLocalFile = new VWString("vw.apps.designer.resources.VWResource.saveSelectedWorkflowToLocalFile", "Save Selected Workflow to a Local File").toString();
    public final static String s_saveSelectedWorkflowToObjectStore = new VWString("vw.apps.designer.resources.VWResource.saveSelectedWorkflowToObjectStore", "Save Selected Workflow to an Object Store").toString();
    public final static String s_saveStepPaletteLocal = new VWString("vw.apps.designer.resources.VWResource.saveStepPaletteLocal", "Save the step palette definition to a local drive").toString();
	/**
	 * The key ends in SaveDialogMsg while the field is s_saveWorkflow; the text is the yes/no
	 * question about unsaved workflow changes.
	 */
	public final static String s_saveWorkflow = new VWString( "vw.apps.designer.resources.VWResource.SaveDialogMsg", "Save changes to workflow definition?").toString();
    public final static String s_saveWorkflowLocal = new VWString("vw.apps.designer.resources.VWResource.saveWorkflowLocal", "Save the workflow definition to a local drive").toString();
    public final static String s_selectorStr = new VWString("vw.apps.designer.resources.VWResource.Selector", "Selector").toString();
    public final static String s_setMainWorkflow = new VWString("vw.apps.designer.resources.VWResource.setMainWorkflow", "Set As Main Workflow").toString();
    /**
     * The Show labels from here to s_showTextAnnotations each name one display option; their
     * wording differs from the Show/Hide toolbar tooltips, which use separate keys.
     */
    public final static String s_showCollectorStepIcons = new VWString("vw.apps.designer.resources.VWResource.showCollectorStepIcons", "Show Collector Step Icons").toString();
    public final static String s_showConditionalRouteIcons = new VWString("vw.apps.designer.resources.VWResource.showConditionalRouteIcons", "Show Conditional Route Icons").toString();
    public final static String s_showMilestoneIcons = new VWString("vw.apps.designer.resources.VWResource.showMilestoneIcons", "Show Milestone Icons").toString();
    public final static String s_showPageBoundaries = new VWString("vw.apps.designer.resources.VWResource.showPageBoundaries", "Show Page Boundaries").toString();
    public final static String s_showRouteNames = new VWString("vw.apps.designer.resources.VWResource.showRouteNames", "Show Route Names").toString();
    public final static String s_showStepNames = new VWString("vw.apps.designer.resources.VWResource.showStepNames", "Show Step Names").toString();
    public final static String s_showTextAnnotations = new VWString("vw.apps.designer.resources.VWResource.showTextAnnotations", "Show Text Annotations").toString();
	public final static String s_splitterToolTip = new VWString( "vw.apps.designer.resources.VWResource.SplitterToolTip", "Slide to adjust view").toString();
    /**
     * Ends with a colon as a field label, unlike the Show labels above it.
     */
    public final static String s_textAnnotationBgColor = new VWString("vw.apps.designer.resources.VWResource.textAnnotationBgColor", "Text Annotation Background Color:").toString();
	public final static String s_transferSuccessStr = new VWString( "vw.apps.designer.resources.VWResource.transferSuccess", "Workflow transfer was successful.").toString();
	public final static String s_transferWorkflowStr = new VWString( "vw.apps.designer.resources.VWResource.transferWorkflow", "Transfer Workflow").toString();
	public final static String s_validateBeforeLaunchTransfer = new VWString( "vw.apps.designer.resources.VWResource.validateBeforeLaunchTransfer", "Validate Workflow Before Transfer/Launch").toString();
	/**
	 * A full sentence stating a fact, not a question, so it expects no yes/no answer.
	 */
	public final static String s_workflowAlreadyTransferred = new VWString( "vw.apps.designer.resources.VWResource.workflowAlreadyTransferred", "The workflow has already been transferred.").toString();
	public final static String s_workflowHierarchy = new VWString( "vw.apps.designer.resources.VWResource.workflowHierarchy", "Workflow Hierarchy").toString();
	public final static String s_workflowTab = new VWString( "vw.apps.designer.resources.VWResource.workflowTab", "Workflow").toString();
    public final static String s_yes = new VWString("vw.apps.designer.resources.VWResource.yes", "Yes").toString();
    
		
	/**
	 * A VWString pattern with two slots. Filling {0} with Title and {1} with Name gives "Title
	 * [Checked out: Name]", so the first value must be the item and the second goes inside the
	 * brackets.
	 */
	public final static VWString s_checkedOutPrompt =  new VWString( "vw.apps.designer.resources.VWResource.CheckedOutPrompt", "{0} [Checked out: {1}]");
	/**
	 * Same shape as s_checkedOutPrompt, with Copy in place of Checked out: {0} Title and {1} Name
	 * give "Title [Copy: Name]".
	 */
	public final static VWString s_copyPrompt = new VWString( "vw.apps.designer.resources.VWResource.CopyPrompt", "{0} [Copy: {1}]");
	/**
	 * Filling {0} with Designer and {1} with Loan gives "Designer (Loan)". The order of the two
	 * arguments decides which value goes inside the parentheses.
	 */
	public final static VWString s_titleWithWorkflowPrompt = new VWString( "vw.apps.designer.resources.VWResource.titleWithWorkflowPrompt", "{0} ({1})");
	
	//	Menu Names 
	public final static String s_menuFile_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFile_withHK", "File").toString();
	public final static String s_menuFileNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFileNMonic", "F").toString();
	public final static String s_menuNewWorkflow_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuNewWorkflow_withHK", "New Workflow").toString();
	public final static String s_menuNewWorkflowNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuNewWorkflowNMonic", "N").toString();
	public final static String s_menuOpen_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuOpen_withHK", "Open...").toString();
	public final static String s_menuOpenNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuOpenNMonic", "O").toString();
	public final static String s_menuClose_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuClose_withHK", "Close").toString();
	public final static String s_menuCloseNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuCloseNMonic", "C").toString();
	public final static String s_menuSave_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuSave_withHK", "Save").toString();
	public final static String s_menuSaveNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuSaveNMonic", "S").toString();
	public final static String s_menuSaveAs_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuSaveAs_withHK", "Save As...").toString();
	public final static String s_menuSaveAsNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuSaveAsNMonic", "A").toString();
	/**
	 * The FileNet entries come in threes: a plain label, a _withHK label with the same default
	 * text under a separate key, and the NMonic letter. The two labels can therefore differ in
	 * wording even though their defaults match.
	 */
	public final static String s_menuFnOpen = new VWString( "vw.apps.designer.resources.VWResource.menuFnOpen", "FileNet Open/Checkout...").toString();
	public final static String s_menuFnOpen_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFnOpen_withHK", "FileNet Open/Checkout...").toString();
	/**
	 * A lowercase e, which occurs in the label's "Open/Checkout". A letter's case matters when it
	 * is compared with the text.
	 */
	public final static String s_menuFnOpenNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFnOpenNMonic", "e").toString();
	public final static String s_menuFnAdd = new VWString( "vw.apps.designer.resources.VWResource.menuFnAdd", "FileNet Add New...").toString();
	public final static String s_menuFnAdd_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFnAdd_withHK", "FileNet Add New...").toString();
	public final static String s_menuFnAddNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFnAddNMonic", "d").toString();
	public final static String s_menuFnCheckin = new VWString( "vw.apps.designer.resources.VWResource.menuFnCheckin", "FileNet Checkin...").toString();
	public final static String s_menuFnCheckin_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFnCheckin_withHK", "FileNet Checkin...").toString();
	public final static String s_menuFnCheckinNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFnCheckinNMonic", "k").toString();
	public final static String s_menuFnCancelCheckout = new VWString( "vw.apps.designer.resources.VWResource.menuFnCancelCheckout", "FileNet Cancel Checkout").toString();
	public final static String s_menuFnCancelCheckout_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFnCancelCheckout_withHK", "FileNet Cancel Checkout").toString();
	/**
	 * The letter h is taken from "Checkout", because C is already used by s_menuCloseNMonic
	 * earlier in this block.
	 */
	public final static String s_menuFnCancelCheckoutNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFnCancelCheckoutNMonic", "h").toString();
	public final static String s_menuFnSave = new VWString( "vw.apps.designer.resources.VWResource.menuFnSave", "FileNet Save...").toString();
	public final static String s_menuFnSave_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuFnSave_withHK", "FileNet Save...").toString();
	public final static String s_menuFnSaveNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuFnSaveNMonic", "v").toString();
	public final static String s_menuImportWorkflow_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuImportWorkflow_withHK", "Import Workflow").toString();
	public final static String s_menuImportWorkflowNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuImportWorkflowNMonic", "I").toString();
	public final static String s_menuImportFromLocal_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuImportFromLocal_withHK", "From Local...").toString();
	public final static String s_menuImportFromLocalNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuImportFromLocalNMonic", "L").toString();
	/**
	 * The key and field name use DMS while the label reads "From Content Repository...", so the
	 * label text cannot be found by searching for the name.
	 */
	public final static String s_menuImportFromDMS_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuImportFromDMS_withHK", "From Content Repository...").toString();
	public final static String s_menuImportFromDMSNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuImportFromDMSNMonic", "C").toString();				
	public final static String s_menuImportVisioFile_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuImportVisioFile_withHK", "Import Visio File...").toString();
	public final static String s_menuImportVisioFileNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuImportVisioFileNMonic", "V").toString();	
	/**
	 * The key and field say FlattenedXPDL while the label says Self-Contained XPDL; the mnemonic f
	 * comes from "Self".
	 */
	public final static String s_menuExportToFlattenedXPDL_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuExportToFlattenedXPDL_withHK", "Export to Self-Contained XPDL...").toString();
	public final static String s_menuExportToFlattenedXPDLNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuExportToFlattenedXPDLNMonic", "f").toString();
	public final static String s_menuPrintSetup_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuPrintSetup_withHK", "Print Setup...").toString();
	/**
	 * A lowercase u, taken from "Setup", because P is already used by s_menuPrintNMonic.
	 */
	public final static String s_menuPrintSetupNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuPrintSetupNMonic", "u").toString();			
	public final static String s_menuPrint_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuPrint_withHK", "Print").toString();
	public final static String s_menuPrintNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuPrintNMonic", "P").toString();	
	public final static String s_menuApplyToCollection_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuApplyToCollection_withHK", "Apply To Collection").toString();
	/**
	 * The letter y comes from "Apply"; the initial A is already taken by s_menuSaveAsNMonic and
	 * s_menuAboutNMonic.
	 */
	public final static String s_menuApplyToCollectionNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuApplyToCollectionNMonic", "y").toString();	
	public final static String s_menuValidate_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuValidate_withHK", "Validate").toString();
 	public final static String s_menuValidateNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuValidateNMonic", "t").toString();	
	public final static String s_menuTransfer_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuTransfer_withHK", "Transfer").toString();
	public final static String s_menuTransferNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuTransferNMonic", "r").toString();	
	public final static String s_menuLaunch_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuLaunch_withHK", "Launch").toString();
	/**
	 * L is also the letter of s_menuImportFromLocalNMonic. The two remain distinct only if they
	 * are shown in different menus.
	 */
	public final static String s_menuLaunchNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuLaunchNMonic", "L").toString();	
	public final static String s_menuExit_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuExit_withHK", "Exit").toString();
	public final static String s_menuExitNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuExitNMonic", "x").toString();	
	public final static String s_menuEdit_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuEdit_withHK", "Edit").toString();
	public final static String s_menuEditNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuEditNMonic", "E").toString();	
	public final static String s_menuCut_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuCut_withHK", "Cut").toString();
	/**
	 * A lowercase t, taken from "Cut", while Copy and Paste use their initials C and P.
	 */
	public final static String s_menuCutNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuCutNMonic", "t").toString();	
	public final static String s_menuCopy_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuCopy_withHK", "Copy").toString();
	public final static String s_menuCopyNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuCopyNMonic", "C").toString();	
	public final static String s_menuPaste_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuPaste_withHK", "Paste").toString();
	public final static String s_menuPasteNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuPasteNMonic", "P").toString();	
	public final static String s_menuDelete_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuDelete_withHK", "Delete").toString();
	public final static String s_menuDeleteNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuDeleteNMonic", "D").toString();	
	public final static String s_menuDeleteCurrentMap_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuDeleteCurrentMap_withHK", "Delete Current Map").toString();
	public final static String s_menuDeleteCurrentMapNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuDeleteCurrentMapNMonic", "M").toString();	
	/**
	 * The key ends in menuAddToStepPalette with no _withHK suffix, unlike the field name, and the
	 * label says My Palette rather than Step Palette.
	 */
	public final static String s_menuAddToStepPalette_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuAddToStepPalette", "Add To My Palette").toString();
	public final static String s_menuAddToStepPaletteNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuAddToStepPaletteNMonic", "A").toString();	
	public final static String s_menuReplaceInStepPalette_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuReplaceInStepPalette_withHK", "Replace In My Palette").toString();
	public final static String s_menuReplaceInStepPaletteNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuReplaceInStepPaletteNMonic", "R").toString();	
	public final static String s_menuView_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuView_withHK", "View").toString();
	public final static String s_menuViewNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuViewNMonic", "V").toString();	
	/**
	 * The key carries an Ellipsis marker that the field name does not, and its default text ends
	 * in "...". The key must be used exactly as written for this text to be found.
	 */
	public final static String s_menuWorkflowProperties_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuWorkflowPropertiesEllipsis_withHK", "Workflow Properties...").toString();
	public final static String s_menuWorkflowPropertiesNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuWorkflowPropertiesNMonic", "W").toString();	
	/**
	 * The key spells workflowCollection with a lowercase w, unlike the field name. The lookup goes
	 * by the key as written, not by the field.
	 */
	public final static String s_menuWorkflowCollection_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuworkflowCollectionEllipsis_withHK", "Workflow Collection...").toString();
	public final static String s_menuWorkflowCollectionNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuworkflowCollectionNMonic", "C").toString();	
	public final static String s_menuToolbars_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuToolbars_withHK", "Toolbars").toString();
	public final static String s_menuToolbarsNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuToolbarsNMonic", "T").toString();	
	public final static String s_menuMainToolbar_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuMainToolbar_withHK", "Main").toString();
	public final static String s_menuMainToolbarNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuMainToolbarNMonic", "a").toString();	
	public final static String s_menuMapToolbar_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuMapToolbar_withHK", "Map").toString();
	public final static String s_menuMapToolbarNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuMapToolbarNMonic", "M").toString();	
	/**
	 * The key includes Ellipsis, but the default text "Step Palette" has no trailing dots. The
	 * lowercase e is taken from "Step".
	 */
	public final static String s_menuStepPalette_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuStepPaletteEllipsis_withHK", "Step Palette").toString();
	public final static String s_menuStepPaletteNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuStepPaletteNMonic", "e").toString();	
	public final static String s_menuPropertyPane_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuPropertyPane_withHK", "Property Pane").toString();
	public final static String s_menuPropertyPaneNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuPropertyPaneNMonic", "P").toString();	
	public final static String s_menuStatusBar_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuStatusBar_withHK", "Status Bar").toString();
	public final static String s_menuStatusBarNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuStatusBarNMonic", "S").toString();
	public final static String s_menuEditWorkflow_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuEditWorkflow_withHK", "Edit Workflow").toString();
 	/**
 	 * The letter f is taken from "Workflow", because E is already used by s_menuEditNMonic.
 	 */
 	public final static String s_menuEditWorkflowNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuEditWorkflowNMonic", "f").toString();	
	public final static String s_menuGotoMap_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuGotoMap_withHK", "Go to Map...").toString();
	public final static String s_menuGotoMapNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuGotoMapNMonic", "G").toString();	
	public final static String s_menuTools_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuTools_withHK", "Tools").toString();
	public final static String s_menuToolsNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuToolsNMonic", "T").toString();	
	public final static String s_menuChangeStepType_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuChangeStepType_withHK", "Change Step Type").toString();
	/**
	 * T is shared with s_menuToolsNMonic and s_menuToolbarsNMonic; the letter comes from "Type".
	 */
	public final static String s_menuChangeStepTypeNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuChangeStepTypeNMonic", "T").toString();	
	public final static String s_menuGeneralStep_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuGeneralStep_withHK", "General Step").toString();
	public final static String s_menuGeneralStepNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuGeneralStepNMonic", "G").toString();	
	public final static String s_menuSubmapStep_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuSubmapStep_withHK", "Submap Step").toString();
	/**
	 * The letter b is taken from "Submap", because S goes to s_menuSystemStepNMonic.
	 */
	public final static String s_menuSubmapStepNMonic = new VWString( "vw.apps.designer.resourcs.VWResource.menuSubmapStepNMonic", "b").toString();	
	public final static String s_menuSystemStep_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuSystemStep_withHK", "System Step").toString();
	public final static String s_menuSystemStepNMonic =  new VWString( "vw.apps.designer.resources.VWResource.menuSystemStepNMonic", "S").toString();	
	public final static String s_menuComponentStep_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuComponentStep_withHK", "Component Step").toString();
	/**
	 * A lowercase o, taken from "Component", because C is already used by s_menuCreateMapNMonic.
	 */
	public final static String s_menuComponentStepNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuComponentStepNMonic", "o").toString();	
	public final static String s_menuCreateMap_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuCreateMap_withHK", "Create Map...").toString();
	public final static String s_menuCreateMapNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuCreateMapNMonic", "C").toString();	
	public final static String s_menuWorkflowHierarchy_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuWorkflowHierarchy_withHK", "Workflow Hierarchy...").toString();
	public final static String s_menuWorkflowHierarchyNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuWorkflowHierarchyNMonic", "H").toString();	
	public final static String s_menuExamineReferences_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuExamineReferences_withHK", "Examine References").toString();
	public final static String s_menuExamineReferencesNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuExamineReferencesNMonic", "R").toString();	
	public final static String s_menuPreferences_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuPreferences_withHK", "Preferences...").toString();
	public final static String s_menuPreferencesNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuPreferencesNMonic", "P").toString();	
	public final static String s_menuHelp_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuHelp_withHK", "Help").toString();
	public final static String s_menuHelpNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuHelpNMonic", "H").toString();	
	/**
	 * The label reads "Contents and Index..." under a key named only menuContents, so the full
	 * label cannot be found through the key.
	 */
	public final static String s_menuContents_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuContents_withHK", "Contents and Index...").toString();
	public final static String s_menuContentsNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuContentsNMonic", "C").toString();	
	public final static String s_menuAbout_withHK = new VWString( "vw.apps.designer.resources.VWResource.menuAbout_withHK", "About...").toString();
	public final static String s_menuAboutNMonic = new VWString( "vw.apps.designer.resources.VWResource.menuAboutNMonic", "A").toString();	

	//	Toolbar Tooltips 
	public final static String s_showHideStepNamesStr = new VWString( "vw.apps.designer.resources.VWResource.showHideStepNames", "Show/Hide Step Names").toString();
	public final static String s_showHideRouteNamesStr = new VWString( "vw.apps.designer.resources.VWResource.showHideRouteNames", "Show/Hide Route Names").toString();
	/**
	 * The wording says Milestone Attributes, while the matching label in the Other group says
	 * Milestone Icons. The two texts are independent.
	 */
	public final static String s_showHideMilestoneAttributesStr = new VWString( "vw.apps.designer.resources.VWResource.showHideMilestoneAttributes", "Show/Hide Milestone Attributes").toString();
	public final static String s_showHideConditionAttributesStr = new VWString( "vw.apps.designer.resources.VWResource.showHideConditionAttributes", "Show/Hide Condition Attributes").toString();
	public final static String s_showHideCollectorAttributesStr = new VWString( "vw.apps.designer.resources.VWResource.showHideCollectorAttributes", "Show/Hide Collector Attributes").toString();
	public final static String s_showHideTextAnnotationsStr = new VWString( "vw.apps.designer.resources.VWResource.showHideTextAnnotations", "Show/Hide Text Annotations").toString();

	//	Dialog Titles
	public final static String s_fnOpenTitle =  new VWString( "vw.apps.designer.resources.VWResource.fnOpenTitle", "FileNet Open/Checkout").toString();
	public final static String s_importDialogTitle =  new VWString( "vw.apps.designer.resources.VWResource.importDialogTitle", "Workflow Import").toString();
	/**
	 * Shares the phrase "a Workflow Definition" with s_openFromDMSTitle below; the two differ only
	 * in the leading verb.
	 */
	public final static String s_importFromDMSTitle =  new VWString( "vw.apps.designer.resources.VWResource.importFromDMSTitle", "Import a Workflow Definition").toString();
	public final static String s_openFromDMSTitle =  new VWString( "vw.apps.designer.resources.VWResource.openFromDMSTitle", "Open a Workflow Definition").toString();
	public final static String s_preferencesDialogTitle =  new VWString( "vw.apps.designer.resources.VWResource.preferencesDialogTitle", "Preferences").toString();
	public final static String s_printProgressDialogTitle =  new VWString( "vw.apps.designer.resources.VWResource.printProgressDialogTitle", "Printing Progress").toString();
	public final static String s_workflowCollectionPropertiesDialogTitle =  new VWString( "vw.apps.designer.resources.VWResource.workflowCollectionPropertiesDialogTitle", "Workflow Collection Properties").toString();
	/**
	 * Has the same default text as s_workflowCollectionStr but its own key, so the window title
	 * can change on its own.
	 */
	public final static String s_workflowCollectionWindowTitle =  new VWString( "vw.apps.designer.resources.VWResource.workflowCollectionWindowTitle", "Workflow Collection").toString();
	
	//	Dialog Dimensions
	public final static String s_genericErrorDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.genericErrorDialogDim", "525,250").toString();
	public final static String s_idmLocalSaveOptionDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.idmLocalSaveOptionDialogDim", "450,150").toString();
	public final static String s_idmSaveOptionDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.idmSaveOptionDialogDim", "450,120").toString();
	/**
	 * "1024,768" splits into 1024 and 768, the largest pair in this block.
	 */
	public final static String s_mainWindowDim =  new VWString( "vw.apps.designer.resources.VWResource.mainWindowDim", "1024,768").toString();
	public final static String s_preferencesDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.preferencesDialogDim", "425,225").toString();
	public final static String s_printProgressDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.printProgressDialogDim", "400,150").toString();
	public final static String s_saveOptionDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.saveOptionDialogDim", "450,150").toString();
	/**
	 * "400,400" is the only pair here with two equal numbers.
	 */
	public final static String s_workflowHierarchyDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.workflowHierarchyDialogDim", "400,400").toString();
	public final static String s_workflowCollectionPropertiesDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.workflowCollectionPropertiesDialogDim", "350,250").toString();
	public final static String s_workflowCollectionWindowDim =  new VWString( "vw.apps.designer.resources.VWResource.workflowCollectionWindowDim", "375,250").toString();
	/**
	 * "600,100" splits into 600 and 100; the first number is six times the second, the widest
	 * ratio in this block.
	 */
	public final static String s_workflowCollectionWindowOptionDialogDim =  new VWString( "vw.apps.designer.resources.VWResource.workflowCollectionWindowOptionDialogDim", "600,100").toString();

}
