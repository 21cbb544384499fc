/*
 * Holds the shared texts of the toolkit's dialogs, toolbars and monitors as static constants. Each
 * is made from a VWString with a key of the form vw.toolkit.utils.resources.VWResource. plus a
 * name, and a default text. Most constants are Strings taken by toString once, when the class is
 * first initialized, so later uses read that fixed text. The VWString constants with {n}
 * placeholders are kept as objects for the caller to fill.
 */
package filenet.vw.toolkit.utils.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the toolkit's shared dialogs, toolbars and monitors. Sizes are "width,height".
 */
public class VWResource
{
	/**
	 * The key says thirdPartyCopyrightFontSize while the field says 3rdParty, so search for the
	 * key when changing the text. Both font sizes are kept as text, here 10 and 14, and a caller
	 * must turn them into numbers.
	 */
	public final static String s_3rdPartyCopyrightFontSize = new VWString("vw.toolkit.utils.resources.VWResource.thirdPartyCopyrightFontSize", "10").toString();
	public final static String s_toolbarBorderLargeFontSize = new VWString("vw.toolkit.utils.resources.VWResource.toolbarBorderLargeFontSize", "14").toString();
	public final static String s_aboutBoxDialogDim = new VWString("vw.toolkit.utils.resources.VWResource.aboutBoxDialogDim", "475,350").toString();
	public final static String s_aboutBoxWithout3rdPartyCopyrightDialogDim = new VWString("vw.toolkit.utils.resources.VWResource.aboutBoxWithout3rdPartyCopyrightDialogDim", "475,230").toString();
	/**
	 * Splitting 500,300 at the comma gives a width of 500 and a height of 300.
	 */
	public final static String s_driverFrameDim = new VWString("vw.toolkit.utils.resources.VWResource.driverFrameDim", "500,300").toString();
	public final static String s_printSetupDialogDim = new VWString("vw.toolkit.utils.resources.VWResource.printSetupDialogDim", "420,270").toString();
	/**
	 * The publish monitor has two sizes of the same width 450: 155 high under this key and 350
	 * high, 195 more, under the detail key.
	 */
	public final static String s_publishMonitorDialogDim = new VWString("vw.toolkit.utils.resources.VWResource.publishMonitorDialogDim", "450,155").toString();
	public final static String s_publishMonitorDialogDetailDim = new VWString("vw.toolkit.utils.resources.VWResource.publishMonitorDialogDetailDim", "450,350").toString();
	/**
	 * A font family name kept among the texts; callers get the string, not a Font, and must build
	 * the font themselves.
	 */
	public final static String s_timesNewRomanFont = new VWString("vw.toolkit.utils.resources.VWResource.timesNewRomanFont", "Times New Roman").toString();
	/**
	 * Button labels shared by the dialogs, each fixed once at class initialization and then read
	 * by every dialog that uses it.
	 */
	public final static String s_ok = new VWString("vw.toolkit.utils.resources.VWResource.ok", "OK").toString();
	public final static String s_cancel = new VWString("vw.toolkit.utils.resources.VWResource.cancel", "Cancel").toString();
	public final static String s_help = new VWString("vw.toolkit.utils.resources.VWResource.help", "Help").toString();
	public final static String s_close = new VWString("vw.toolkit.utils.resources.VWResource.close", "Close").toString();
	public final static String s_stop = new VWString("vw.toolkit.utils.resources.VWResource.stop", "Stop").toString();
	public final static String s_interrupt = new VWString("vw.toolkit.utils.resources.VWResource.interrupt", "Interrupt").toString();
	/**
	 * A pair of labels whose arrows point in opposite directions, for showing and hiding details;
	 * they have separate keys, so each can be changed alone.
	 */
	public final static String s_details = new VWString("vw.toolkit.utils.resources.VWResource.details", "Details >>").toString();
	public final static String s_hideDetails = new VWString("vw.toolkit.utils.resources.VWResource.hideDetails", "<< Hide Details").toString();
	public final static String s_finish = new VWString("vw.toolkit.utils.resources.VWResource.finish", "Finish").toString();
	/**
	 * Wizard navigation labels; the arrows are part of the default text, not added by code.
	 */
	public final static String s_backArrow = new VWString("vw.toolkit.utils.resources.VWResource.backArrow", "< Back").toString();
	public final static String s_nextArrow = new VWString("vw.toolkit.utils.resources.VWResource.nextArrow", "Next >").toString();
	public final static String s_pageSetup = new VWString("vw.toolkit.utils.resources.VWResource.pageSetup", "Page Setup...").toString();
	public final static String s_select = new VWString("vw.toolkit.utils.resources.VWResource.select", "Select").toString();
	/**
	 * s_select, s_selectNMonic and s_select_withHK have separate keys: the first and last share
	 * the default text Select, and s_selectNMonic defaults to the single character S. Changing one
	 * key leaves the other two as they are.
	 */
	public final static String s_selectNMonic = new VWString("vw.toolkit.utils.resources.VWResource.selectNMonic", "S").toString();
	public final static String s_select_withHK = new VWString("vw.toolkit.utils.resources.VWResource.select_withHK", "Select").toString();
	public final static String s_add = new VWString("vw.toolkit.utils.resources.VWResource.add", "Add").toString();
	public final static String s_advanced = new VWString("vw.toolkit.utils.resources.VWResource.advanced", "Advanced").toString();
	public final static String s_checkWorkflowName = new VWString("vw.toolkit.utils.resources.VWResource.checkWorkflowName", "Check Workflow Name").toString();
	public final static String s_copy = new VWString("vw.toolkit.utils.resources.VWResource.copy", "Copy").toString();
	public final static String s_delete = new VWString("vw.toolkit.utils.resources.VWResource.delete", "Delete").toString();
	/**
	 * The field names s_down and s_up are shorter than their default texts Move Down and Move Up;
	 * the keys follow the field names.
	 */
	public final static String s_down = new VWString("vw.toolkit.utils.resources.VWResource.down", "Move Down").toString();
	public final static String s_exposedDataFields = new VWString("vw.toolkit.utils.resources.VWResource.exposedDataFields", "Exposed Data Fields").toString();
	public final static String s_fieldUsage = new VWString("vw.toolkit.utils.resources.VWResource.fieldUsage", "Field Usage").toString();
	/**
	 * The field s_gotoSubmapStr ends in Str but its key ends in gotoSubmap, so search for the key,
	 * not the field, when editing the text.
	 */
	public final static String s_gotoSubmapStr = new VWString("vw.toolkit.utils.resources.VWResource.gotoSubmap", "Go to Submap").toString();
	public final static String s_import = new VWString("vw.toolkit.utils.resources.VWResource.import", "Import").toString();
	public final static String s_initAttachment = new VWString("vw.toolkit.utils.resources.VWResource.initAttachment", "Initiating Attachment").toString();
	public final static String s_milestoneUsage = new VWString("vw.toolkit.utils.resources.VWResource.milestoneUsage", "Milestone Usage").toString();
	public final static String s_modify = new VWString("vw.toolkit.utils.resources.VWResource.modify", "Modify").toString();
	public final static String s_publish = new VWString("vw.toolkit.utils.resources.VWResource.publish", "Publish").toString();
	public final static String s_refresh = new VWString("vw.toolkit.utils.resources.VWResource.refresh", "Refresh").toString();
	public final static String s_ruleUsage = new VWString("vw.toolkit.utils.resources.VWResource.ruleUsage", "Rule Usage").toString();
	public final static String s_submapUsage = new VWString("vw.toolkit.utils.resources.VWResource.submapUsage", "Submap Usage").toString();
	public final static String s_up = new VWString("vw.toolkit.utils.resources.VWResource.up", "Move Up").toString();
	public final static String s_validate = new VWString("vw.toolkit.utils.resources.VWResource.validate", "Validate").toString();
	/**
	 * All maps and Current map are separate keys for the two choices of which maps to act on.
	 */
	public final static String s_allMaps = new VWString("vw.toolkit.utils.resources.VWResource.allMaps", "All maps").toString();
	public final static String s_currentMap = new VWString("vw.toolkit.utils.resources.VWResource.currentMap", "Current map").toString();
	public final static String s_maps = new VWString("vw.toolkit.utils.resources.VWResource.maps", "Maps").toString();
	public final static String s_printSetup = new VWString("vw.toolkit.utils.resources.VWResource.printSetup", "Print Setup").toString();
	public final static String s_printSetupError = new VWString("vw.toolkit.utils.resources.VWResource.printSetupError", "Select at least one item to print.").toString();
	/**
	 * These five labels match by name the print flags of VWMapAttribs: map, workflow properties,
	 * workflow collection properties, step and route properties, and text annotation properties.
	 * VWMapAttribs has a sixth print flag, printAll, with no label here.
	 */
	public final static String s_printStepRouteProperties = new VWString("vw.toolkit.utils.resources.VWResource.printStepRouteProperties", "Print step and route properties").toString();
	public final static String s_printTextAnnotationProperties = new VWString("vw.toolkit.utils.resources.VWResource.printTextAnnotationProperties", "Print text annotation properties").toString();
	public final static String s_printWorkflowCollectionProperties = new VWString("vw.toolkit.utils.resources.VWResource.printWorkflowCollectionProperties", "Print workflow collection properties").toString();
	public final static String s_printWorkflowMap = new VWString("vw.toolkit.utils.resources.VWResource.printWorkflowMap", "Print workflow map").toString();
	public final static String s_printWorkflowProperties = new VWString("vw.toolkit.utils.resources.VWResource.printWorkflowProperties", "Print workflow properties").toString();
	public final static String s_properties = new VWString("vw.toolkit.utils.resources.VWResource.properties", "Properties").toString();
	public final static String s_errorMessage = new VWString("vw.toolkit.utils.resources.VWResource.errorMessage", "Error").toString();
	public final static String s_okToExitWizard = new VWString("vw.toolkit.utils.resources.VWResource.okToExitWizard", "Do you want to exit the wizard?").toString();
	/**
	 * Status words of a process; the Arg variants further down add a placeholder after the word.
	 */
	public final static String s_processCompleted = new VWString("vw.toolkit.utils.resources.VWResource.processCompleted", "Completed").toString();
	public final static String s_processFailed = new VWString("vw.toolkit.utils.resources.VWResource.processFailed", "Failed").toString();
	public final static String s_processInProgress = new VWString("vw.toolkit.utils.resources.VWResource.processInProgress", "In progress...").toString();
	public final static String s_processInterrupted = new VWString("vw.toolkit.utils.resources.VWResource.processInterrupted", "Interrupted").toString();
	public final static String s_publishCanceled = new VWString("vw.toolkit.utils.resources.VWResource.publishCanceled", "Publishing was canceled.").toString();
	public final static String s_totalProcessed = new VWString("vw.toolkit.utils.resources.VWResource.totalProcessed", "Total processed:").toString();
	public final static String s_browse = new VWString("vw.toolkit.utils.resources.VWResource.browse", "Browse...").toString();
	public final static String s_fileURLTitle = new VWString("vw.toolkit.utils.resources.VWResource.fileURLTitle", "File or URL").toString();
	public final static String s_fileURLLabel = new VWString("vw.toolkit.utils.resources.VWResource.fileURLLabel", "Enter a file path or URL:").toString();
	public final static String s_printPreview = new VWString("vw.toolkit.utils.resources.VWResource.printPreview", "Print Preview").toString();
	/**
	 * VWToolbarMouseAdapter copies these three into its static label array in this order, matching
	 * its bar flags 1, 2 and 4. That copy is taken once, so the popup shows whatever text these
	 * constants held when that class was initialized.
	 */
	public final static String s_mainToolbar = new VWString("vw.toolkit.utils.resources.VWResource.mainToolbar", "Main Toolbar").toString();
	public final static String s_mapToolbar = new VWString("vw.toolkit.utils.resources.VWResource.mapToolbar", "Map Toolbar").toString();
	public final static String s_statusBar = new VWString("vw.toolkit.utils.resources.VWResource.statusBar", "Status Bar").toString();

	// Texts with placeholders, filled at the point of use.
	public final static VWString s_ellipse = new VWString("vw.toolkit.utils.resources.VWResource.ellipse", "{0}...");
	/**
	 * Two placeholders, filled in order: with 3 for {0} and 10 for {1} the default reads
	 * Processing 3 of 10. These stay VWString objects because the text is only complete once the
	 * values are known.
	 */
	public final static VWString s_processMofN = new VWString("vw.toolkit.utils.resources.VWResource.processMofN", "Processing {0} of {1}");
	public final static VWString s_deletingCurrentItem = new VWString("vw.toolkit.utils.resources.VWResource.deletingCurrentItem", "Deleting {0}");
	public final static VWString s_publishingCurrentItem = new VWString("vw.toolkit.utils.resources.VWResource.publishingCurrentItem", "Publishing {0}");
	public final static VWString s_numOfErrors = new VWString("vw.toolkit.utils.resources.VWResource.numOfErrors", "Errors: {0}");
	/**
	 * Three placeholders in the order processed, succeeded, errors; with 5, 4 and 1 the default
	 * reads Processed: 5, succeeded: 4, errors: 1.
	 */
	public final static VWString s_publishSummary = new VWString("vw.toolkit.utils.resources.VWResource.publishSummary", "Processed: {0}, succeeded: {1}, errors: {2}");
	public final static VWString s_processInterruptedArg = new VWString("vw.toolkit.utils.resources.VWResource.processInterruptedArg", "Interrupted: {0}");
	public final static VWString s_processCompletedArg = new VWString("vw.toolkit.utils.resources.VWResource.processCompletedArg", "Completed: {0}");
	public final static VWString s_publishFailedArg = new VWString("vw.toolkit.utils.resources.VWResource.publishFailedArg", "Publishing failed: {0}");
	public final static VWString s_businessArgDeleted = new VWString("vw.toolkit.utils.resources.VWResource.businessArgDeleted", "Business {0} deleted.");
	public final static VWString s_publishSucceeded = new VWString("vw.toolkit.utils.resources.VWResource.publishSucceeded", "{0} published.");
	/**
	 * Two forms of one failure message, numbered by how many placeholders they take: the 2 form
	 * names the workflow in {0} and puts the text after the colon in {1}, while the 1 form takes
	 * only that text.
	 */
	public final static VWString s_failedToPublishWorkflow2 = new VWString("vw.toolkit.utils.resources.VWResource.failedToPublishWorkflow2", "Failed to publish workflow {0}: {1}");
	public final static VWString s_failedToPublishWorkflow1 = new VWString("vw.toolkit.utils.resources.VWResource.failedToPublishWorkflow1", "Failed to publish workflow: {0}");
	/**
	 * {0} is the help page that could not be opened.
	 */
	public final static VWString s_helpNotAvailable = new VWString("vw.toolkit.utils.resources.VWResource.helpNotAvailable", "The help page {0} could not be opened.");
	/**
	 * Plain Strings follow the placeholder texts again and are fixed at class initialization like
	 * those at the top; their place in the file does not change how they are built.
	 */
	public final static String s_contacts = new VWString("vw.toolkit.utils.resources.VWResource.contacts", "Contacts").toString();
	public final static String s_personName = new VWString("vw.toolkit.utils.resources.VWResource.personName", "Person Name").toString();
	public final static String s_phone = new VWString("vw.toolkit.utils.resources.VWResource.phone", "Phone").toString();
	public final static String s_email = new VWString("vw.toolkit.utils.resources.VWResource.email", "E-mail").toString();
	/**
	 * Its default text asks for a person name, the label two lines above, for each contact.
	 */
	public final static String s_contactNameInvalid = new VWString("vw.toolkit.utils.resources.VWResource.contactNameInvalid", "Each contact needs a person name.").toString();
	/**
	 * Insert and Clear share their names with the insert and clear actions of
	 * VWExpressionToolbarActionEvent (ids 1 or 4, and 3), but nothing in this class ties them
	 * together.
	 */
	public final static String s_insert = new VWString("vw.toolkit.utils.resources.VWResource.insert", "Insert").toString();
	public final static String s_clear = new VWString("vw.toolkit.utils.resources.VWResource.clear", "Clear").toString();
	public final static String s_expressionBuilder = new VWString("vw.toolkit.utils.resources.VWResource.expressionBuilder", "Expression Builder").toString();
}
