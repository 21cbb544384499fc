/*
 * Localizable texts for the designer's validation and reference-examination messages, the findings
 * table and the results dialog. Each VWString pairs a resource key with a default text. Most are
 * turned into plain Strings once, when the class loads, so later changes of locale do not reach
 * them. s_summary is kept as a VWString because its placeholders are filled on each call.
 */
package filenet.vw.toolkit.design.message.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the designer's validation and reference messages. Sizes are "width,height".
 */
public class VWResource
{
	public final static String s_validMessage = new VWString("vw.toolkit.design.message.resources.VWResource.validMessage", "The workflow is valid.").toString();
	public final static String s_examinationSuccessful = new VWString("vw.toolkit.design.message.resources.VWResource.examinationSuccessful", "No incompatible references were found.").toString();
	public final static String s_incompatibleAttachment = new VWString("vw.toolkit.design.message.resources.VWResource.incompatibleAttachment", "The attachment refers to an item by a numeric ID of another document system.").toString();
	public final static String s_incompatibleStepProcessor = new VWString("vw.toolkit.design.message.resources.VWResource.incompatibleStepProcessor", "The step processor has no location in the P8 web application.").toString();
	public final static String s_stepProcessorNotFound = new VWString("vw.toolkit.design.message.resources.VWResource.stepProcessorNotFound", "The step processor is not registered.").toString();
	/**
	 * Dialog titles that setToolbarActionType chooses between: validation for any type but 701,
	 * examination for 701.
	 */
	public final static String s_validationResults = new VWString("vw.toolkit.design.message.resources.VWResource.validationResults", "Validation Results").toString();
	public final static String s_examinationResults = new VWString("vw.toolkit.design.message.resources.VWResource.examinationResults", "Examine References").toString();
	/**
	 * Parsed by VWStringUtils.stringToDimension; the default gives a 600 pixel wide, 300 pixel
	 * high dialog.
	 */
	public final static String s_validationResultsDialogDim = new VWString("vw.toolkit.design.message.resources.VWResource.validationResultsDialogDim", "600,300").toString();
	/**
	 * {0} takes the error count and {1} the warning count, both passed as strings to toString.
	 */
	public final static VWString s_summary = new VWString("vw.toolkit.design.message.resources.VWResource.summary", "{0} error(s), {1} warning(s)");
	/**
	 * Headers of the findings table's four columns, in the order the rows fill them.
	 */
	public final static String s_level = new VWString("vw.toolkit.design.message.resources.VWResource.level", "Level").toString();
	public final static String s_description = new VWString("vw.toolkit.design.message.resources.VWResource.description", "Description").toString();
	public final static String s_item = new VWString("vw.toolkit.design.message.resources.VWResource.item", "Item").toString();
	public final static String s_workflow = new VWString("vw.toolkit.design.message.resources.VWResource.workflow", "Workflow").toString();
	/**
	 * Values of the Level column: Error for level 1 and Warning for every other level.
	 */
	public final static String s_error = new VWString("vw.toolkit.design.message.resources.VWResource.error", "Error").toString();
	public final static String s_warning = new VWString("vw.toolkit.design.message.resources.VWResource.warning", "Warning").toString();
	public final static String s_goTo = new VWString("vw.toolkit.design.message.resources.VWResource.goTo", "Go To").toString();
	/**
	 * The run button's text, Validate or Examine, follows the toolbar action type.
	 */
	public final static String s_validate = new VWString("vw.toolkit.design.message.resources.VWResource.validate", "Validate").toString();
	public final static String s_examine = new VWString("vw.toolkit.design.message.resources.VWResource.examine", "Examine").toString();
	public final static String s_close = new VWString("vw.toolkit.design.message.resources.VWResource.close", "Close").toString();
}
