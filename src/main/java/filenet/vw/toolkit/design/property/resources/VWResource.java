/*
 * Holds the text of the designer's property panels as static constants, each built from a dotted
 * resource key and an English default text. Most are turned into a String once, during class
 * initialization, so each field keeps the text it got then. The last few keep {0} or {1}
 * placeholders and stay VWString objects, so each caller formats them with its own arguments, as
 * the workflow name dialog does with s_workflowNameExists. The properties dialog takes its title,
 * tab titles, column headers, row labels and size from these fields.
 */
package filenet.vw.toolkit.design.property.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the designer's property panels, also shared by the designer application through its
 * resource class. The card names of the property pane must differ from each other.
 */
public class VWResource
{
	/**
	 * These card names share their default text with s_steps, s_routes, s_textAnnotations and
	 * s_associations below but use keys of their own, so a card name and the matching heading can
	 * differ. s_emptyStr has no such twin.
	 */
	public final static String s_emptyStr = new VWString("vw.toolkit.design.property.resources.VWResource.emptyCard", "Empty").toString();
	public final static String s_stepsStr = new VWString("vw.toolkit.design.property.resources.VWResource.stepsCard", "Steps").toString();
	public final static String s_routesStr = new VWString("vw.toolkit.design.property.resources.VWResource.routesCard", "Routes").toString();
	public final static String s_textAnnotationsStr = new VWString("vw.toolkit.design.property.resources.VWResource.textAnnotationsCard", "Text Annotations").toString();
	public final static String s_associationsStr = new VWString("vw.toolkit.design.property.resources.VWResource.associationsCard", "Associations").toString();
	public final static String s_properties = new VWString("vw.toolkit.design.property.resources.VWResource.properties", "Properties").toString();
	public final static String s_steps = new VWString("vw.toolkit.design.property.resources.VWResource.steps", "Steps").toString();
	public final static String s_routes = new VWString("vw.toolkit.design.property.resources.VWResource.routes", "Routes").toString();
	public final static String s_textAnnotations = new VWString("vw.toolkit.design.property.resources.VWResource.textAnnotations", "Text Annotations").toString();
	/**
	 * s_associations is the association card's heading. It is also the prefix of that card's label
	 * for a selected item, followed by a colon, a space and the item's text.
	 */
	public final static String s_associations = new VWString("vw.toolkit.design.property.resources.VWResource.associations", "Associations").toString();
	public final static String s_help = new VWString("vw.toolkit.design.property.resources.VWResource.help", "Help").toString();
	/**
	 * s_stepName carries its own trailing colon, while most labels here have none; s_colon exists
	 * to add one.
	 */
	public final static String s_stepName = new VWString("vw.toolkit.design.property.resources.VWResource.stepName", "Step Name:").toString();
	public final static String s_instructionStr = new VWString("vw.toolkit.design.property.resources.VWResource.instruction", "Instructions").toString();
	public final static String s_stepProcessor = new VWString("vw.toolkit.design.property.resources.VWResource.stepProcessor", "Step Processor").toString();
	public final static String s_descriptionStr = new VWString("vw.toolkit.design.property.resources.VWResource.descriptionStr", "Description").toString();
	public final static String s_mapStr = new VWString("vw.toolkit.design.property.resources.VWResource.map", "Map").toString();
	/**
	 * s_noneItemStr and s_none are separate keys with different default text, one in parentheses
	 * and one plain.
	 */
	public final static String s_noneItemStr = new VWString("vw.toolkit.design.property.resources.VWResource.noneItem", "(None)").toString();
	public final static String s_responsesStr = new VWString("vw.toolkit.design.property.resources.VWResource.responsesTab", "Responses").toString();
	public final static String s_fieldsStr = new VWString("vw.toolkit.design.property.resources.VWResource.fieldsTab", "Fields").toString();
	public final static String s_field = new VWString("vw.toolkit.design.property.resources.VWResource.field", "Field").toString();
	public final static String s_operator = new VWString("vw.toolkit.design.property.resources.VWResource.operator", "Operator").toString();
	public final static String s_value = new VWString("vw.toolkit.design.property.resources.VWResource.value", "Value").toString();
	public final static String s_response = new VWString("vw.toolkit.design.property.resources.VWResource.response", "Response").toString();
	public final static String s_expression = new VWString("vw.toolkit.design.property.resources.VWResource.expression", "Expression").toString();
	public final static String s_textStr = new VWString("vw.toolkit.design.property.resources.VWResource.text", "Text").toString();
	/**
	 * Six comparison labels, in the order equal, not equal, greater, greater or equal, less, less
	 * or equal. Each is written in words with no symbol.
	 */
	public final static String s_isEqualOp = new VWString("vw.toolkit.design.property.resources.VWResource.isEqual", "is equal to").toString();
	public final static String s_notEqualOp = new VWString("vw.toolkit.design.property.resources.VWResource.notEqual", "is not equal to").toString();
	public final static String s_isGreaterThanOp = new VWString("vw.toolkit.design.property.resources.VWResource.greaterThan", "is greater than").toString();
	public final static String s_isGreaterThanOrEqualOp = new VWString("vw.toolkit.design.property.resources.VWResource.greaterThanOrEqual", "is greater than or equal to").toString();
	public final static String s_isLessThanOp = new VWString("vw.toolkit.design.property.resources.VWResource.lessThan", "is less than").toString();
	public final static String s_isLessThanOrEqualOp = new VWString("vw.toolkit.design.property.resources.VWResource.lessThanOrEqual", "is less than or equal to").toString();
	public final static String s_stepProcessorError = new VWString("vw.toolkit.design.property.resources.VWResource.stepProcessorError", "Step processor error").toString();
	public final static String s_noStepProcessor = new VWString("vw.toolkit.design.property.resources.VWResource.noStepProcessor", "No step processor was returned.").toString();
	/**
	 * A number kept as text, like every other string here. Any reader has to parse it into a
	 * number itself.
	 */
	public final static String s_toolbarBorderLargeFontSize = new VWString("vw.toolkit.design.property.resources.VWResource.toolbarBorderLargeFontSize", "14").toString();
	/**
	 * s_general titles the first tab of the Workflow Properties dialog. That dialog lists its nine
	 * titles, s_general and then s_dataFields through s_ruleSets, in the order of its tab ids.
	 */
	public final static String s_general = new VWString("vw.toolkit.design.property.resources.VWResource.general", "General").toString();
	public final static String s_parameters = new VWString("vw.toolkit.design.property.resources.VWResource.parameters", "Parameters").toString();
	public final static String s_assignments = new VWString("vw.toolkit.design.property.resources.VWResource.assignments", "Assignments").toString();
	public final static String s_attributes = new VWString("vw.toolkit.design.property.resources.VWResource.attributes", "Attributes").toString();
	public final static String s_routing = new VWString("vw.toolkit.design.property.resources.VWResource.routing", "Routing").toString();
	public final static String s_rules = new VWString("vw.toolkit.design.property.resources.VWResource.rules", "Rules").toString();
	/**
	 * The keys say pre and post assignments, while the default texts speak of before and after the
	 * step.
	 */
	public final static String s_preAssignments = new VWString("vw.toolkit.design.property.resources.VWResource.preAssignments", "Before the Step").toString();
	public final static String s_postAssignments = new VWString("vw.toolkit.design.property.resources.VWResource.postAssignments", "After the Step").toString();
	public final static String s_outgoingRoutes = new VWString("vw.toolkit.design.property.resources.VWResource.outgoingRoutes", "Outgoing Routes").toString();
	public final static String s_incomingRoutes = new VWString("vw.toolkit.design.property.resources.VWResource.incomingRoutes", "Incoming Routes").toString();
	public final static String s_toStep = new VWString("vw.toolkit.design.property.resources.VWResource.toStep", "To Step").toString();
	public final static String s_fromStep = new VWString("vw.toolkit.design.property.resources.VWResource.fromStep", "From Step").toString();
	public final static String s_condition = new VWString("vw.toolkit.design.property.resources.VWResource.condition", "Condition").toString();
	public final static String s_ruleSet = new VWString("vw.toolkit.design.property.resources.VWResource.ruleSet", "Rule Set").toString();
	public final static String s_functions = new VWString("vw.toolkit.design.property.resources.VWResource.functions", "Functions").toString();
	public final static String s_assignFunction = new VWString("vw.toolkit.design.property.resources.VWResource.assignFunction", "Assign").toString();
	public final static String s_beginTimerFunction = new VWString("vw.toolkit.design.property.resources.VWResource.beginTimerFunction", "Begin Timer").toString();
	public final static String s_callFunction = new VWString("vw.toolkit.design.property.resources.VWResource.callFunction", "Call").toString();
	/**
	 * s_name heads the first column of every table in the Workflow Properties dialog and also
	 * labels the name row of its General tab. s_type heads the Type column of the data fields tab
	 * only.
	 */
	public final static String s_name = new VWString("vw.toolkit.design.property.resources.VWResource.name", "Name").toString();
	public final static String s_type = new VWString("vw.toolkit.design.property.resources.VWResource.type", "Type").toString();
	public final static String s_workflowProperties = new VWString("vw.toolkit.design.property.resources.VWResource.workflowProperties", "Workflow Properties").toString();
	/**
	 * Width and height, separated by a comma, and parsed with VWStringUtils.stringToDimension by
	 * the properties dialog. If that parse yields null, the dialog falls back to 500 by 350, the
	 * same as this default.
	 */
	public final static String s_workflowPropertiesDialogDim = new VWString("vw.toolkit.design.property.resources.VWResource.workflowPropertiesDialogDim", "500,350").toString();
	public final static String s_dataFields = new VWString("vw.toolkit.design.property.resources.VWResource.dataFields", "Data Fields").toString();
	public final static String s_attachments = new VWString("vw.toolkit.design.property.resources.VWResource.attachments", "Attachments").toString();
	public final static String s_workflowGroups = new VWString("vw.toolkit.design.property.resources.VWResource.workflowGroups", "Workflow Groups").toString();
	public final static String s_xmlFields = new VWString("vw.toolkit.design.property.resources.VWResource.xmlFields", "XML Fields").toString();
	/**
	 * s_maps titles the sixth tab: the read-only list whose id is 1, although it is not the second
	 * tab.
	 */
	public final static String s_maps = new VWString("vw.toolkit.design.property.resources.VWResource.maps", "Maps").toString();
	public final static String s_milestones = new VWString("vw.toolkit.design.property.resources.VWResource.milestones", "Milestones").toString();
	public final static String s_partnerLinks = new VWString("vw.toolkit.design.property.resources.VWResource.partnerLinks", "Partner Links").toString();
	public final static String s_ruleSets = new VWString("vw.toolkit.design.property.resources.VWResource.ruleSets", "Rule Sets").toString();
	/**
	 * s_baseWorkflow labels the second row of the General tab. The dialog reads that row by
	 * position, so this text can change without affecting the code.
	 */
	public final static String s_baseWorkflow = new VWString("vw.toolkit.design.property.resources.VWResource.baseWorkflow", "Base Workflow").toString();
	public final static String s_blankName = new VWString("vw.toolkit.design.property.resources.VWResource.blankName", "(no name)").toString();
	public final static String s_close = new VWString("vw.toolkit.design.property.resources.VWResource.close", "Close").toString();
	public final static String s_copy = new VWString("vw.toolkit.design.property.resources.VWResource.copy", "Copy").toString();
	public final static String s_cut = new VWString("vw.toolkit.design.property.resources.VWResource.cut", "Cut").toString();
	public final static String s_description = new VWString("vw.toolkit.design.property.resources.VWResource.description", "Description").toString();
	/**
	 * s_nameStr and s_description repeat the default text of s_name and s_descriptionStr under
	 * other keys.
	 */
	public final static String s_nameStr = new VWString("vw.toolkit.design.property.resources.VWResource.nameStr", "Name").toString();
	public final static String s_none = new VWString("vw.toolkit.design.property.resources.VWResource.none", "None").toString();
	public final static String s_ok = new VWString("vw.toolkit.design.property.resources.VWResource.ok", "OK").toString();
	public final static String s_open = new VWString("vw.toolkit.design.property.resources.VWResource.open", "Open").toString();
	/**
	 * The one-letter mnemonics sit beside s_open and s_select and their _withHK forms, which share
	 * the same default text but each have a key of their own.
	 */
	public final static String s_openNMonic = new VWString("vw.toolkit.design.property.resources.VWResource.openNMonic", "O").toString();
	public final static String s_open_withHK = new VWString("vw.toolkit.design.property.resources.VWResource.open_withHK", "Open").toString();
	public final static String s_paste = new VWString("vw.toolkit.design.property.resources.VWResource.paste", "Paste").toString();
	public final static String s_select = new VWString("vw.toolkit.design.property.resources.VWResource.select", "Select").toString();
	public final static String s_selectNMonic = new VWString("vw.toolkit.design.property.resources.VWResource.selectNMonic", "S").toString();
	public final static String s_select_withHK = new VWString("vw.toolkit.design.property.resources.VWResource.select_withHK", "Select").toString();
	public final static String s_untitled = new VWString("vw.toolkit.design.property.resources.VWResource.untitled", "Untitled").toString();
	/**
	 * Same width,height format as s_workflowPropertiesDialogDim, here 400 by 400.
	 */
	public final static String s_workflowHierarchyDialogDim = new VWString("vw.toolkit.design.property.resources.VWResource.workflowHierarchyDialogDim", "400,400").toString();
	/**
	 * Formatted with toString(name). The workflow name dialog fills {0} with the name it was
	 * given, so a workflow named Claims gives a message that begins by naming Claims.
	 */
	public final static VWString s_workflowNameExists = new VWString("vw.toolkit.design.property.resources.VWResource.workflowNameExists", "The server already has a workflow named {0}. Keep the name to replace it, or enter another name:");
	/**
	 * {0} is the label to mark. s_routeFromTo takes two arguments in order: {0} follows From and
	 * {1} follows to.
	 */
	public final static VWString s_readOnlyLabel = new VWString("vw.toolkit.design.property.resources.VWResource.readOnlyLabel", "{0} (Read Only)");
	public final static VWString s_routeFromTo = new VWString("vw.toolkit.design.property.resources.VWResource.routeFromTo", "From {0} to {1}");
	/**
	 * s_colon appends a colon and a space to whatever is passed as {0}, and s_ellipse appends
	 * three dots. For example, Name becomes Name: with a trailing space.
	 */
	public final static VWString s_colon = new VWString("vw.toolkit.design.property.resources.VWResource.colon", "{0}: ");
	public final static VWString s_ellipse = new VWString("vw.toolkit.design.property.resources.VWResource.ellipse", "{0}...");
}
