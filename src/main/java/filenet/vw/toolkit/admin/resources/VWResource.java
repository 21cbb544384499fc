/*
 * Holds the console's user-visible texts as static constants, built once when the class is first
 * loaded. Each entry pairs a lookup key with a default text. Most fields keep only the resulting
 * String, so callers read them like literals and the text stays fixed for the rest of the run. The
 * last four keep the VWString object itself, because their texts carry numbered placeholders that
 * each use fills with its own values. Entries cover tree and tab names, region business entity
 * fields and checks, UDDI and service registry fields, file commands and queue kinds.
 */
package filenet.vw.toolkit.admin.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the configuration console's tree, property panes and UDDI tabs.
 */
public class VWResource
{
	/**
	 * Every key is vw.toolkit.admin.resources.VWResource. followed by the field's own name, so a
	 * new entry should follow that form to keep keys unique and easy to find. toString() is called
	 * at once, so only the text is kept.
	 */
	public final static String AdminMessage = new VWString("vw.toolkit.admin.resources.VWResource.AdminMessage", "Administrative messages").toString();
	public final static String BeginOperation = new VWString("vw.toolkit.admin.resources.VWResource.BeginOperation", "Begin operation").toString();
	/**
	 * Commit, Discard and Skip are the three answers that the ConfirmRefresh question offers, so a
	 * change to one wording should be matched in that question.
	 */
	public final static String Commit = new VWString("vw.toolkit.admin.resources.VWResource.Commit", "Commit").toString();
	public final static String ComponentQueues = new VWString("vw.toolkit.admin.resources.VWResource.ComponentQueues", "Component Queues").toString();
	public final static String Creation = new VWString("vw.toolkit.admin.resources.VWResource.Creation", "Creation").toString();
	public final static String Discard = new VWString("vw.toolkit.admin.resources.VWResource.Discard", "Discard").toString();
	public final static String EmptyStepCompletion = new VWString("vw.toolkit.admin.resources.VWResource.EmptyStepCompletion", "Empty step completion").toString();
	/**
	 * This is the label of the switch that the three RegionBusiness...Invalid messages refer to.
	 * Their texts demand an authorized name, a business name and an operator only when the entity
	 * is enabled.
	 */
	public final static String EnableRegionBusinessEntity = new VWString("vw.toolkit.admin.resources.VWResource.EnableRegionBusinessEntity", "Enable region business entity").toString();
	public final static String EndOperation = new VWString("vw.toolkit.admin.resources.VWResource.EndOperation", "End operation").toString();
	public final static String ErrorMessage = new VWString("vw.toolkit.admin.resources.VWResource.ErrorMessage", "Error").toString();
	public final static String EventLogs = new VWString("vw.toolkit.admin.resources.VWResource.EventLogs", "Event Logs").toString();
	public final static String ExceptionLabel = new VWString("vw.toolkit.admin.resources.VWResource.ExceptionLabel", "Exception").toString();
	public final static String InquiryURL = new VWString("vw.toolkit.admin.resources.VWResource.InquiryURL", "Inquiry URL").toString();
	public final static String Milestones = new VWString("vw.toolkit.admin.resources.VWResource.Milestones", "Milestones").toString();
	public final static String Refresh = new VWString("vw.toolkit.admin.resources.VWResource.Refresh", "Refresh").toString();
	public final static String RegionBusinessAuthorizedNameInvalid = new VWString("vw.toolkit.admin.resources.VWResource.RegionBusinessAuthorizedNameInvalid", "An enabled region business entity needs an authorized name.").toString();
	public final static String RegionBusinessEntity = new VWString("vw.toolkit.admin.resources.VWResource.RegionBusinessEntity", "Region Business Entity").toString();
	public final static String RegionBusinessNameInvalid = new VWString("vw.toolkit.admin.resources.VWResource.RegionBusinessNameInvalid", "An enabled region business entity needs a business name.").toString();
	public final static String RegionBusinessOperatorInvalid = new VWString("vw.toolkit.admin.resources.VWResource.RegionBusinessOperatorInvalid", "An enabled region business entity needs an operator.").toString();
	public final static String Rules = new VWString("vw.toolkit.admin.resources.VWResource.Rules", "Rules").toString();
	public final static String Skip = new VWString("vw.toolkit.admin.resources.VWResource.Skip", "Skip").toString();
	/**
	 * Entries ending in Label use sentence case and those ending in Title use title case, so the
	 * same words, such as system messages, exist twice under separate keys.
	 */
	public final static String SystemMessageLabel = new VWString("vw.toolkit.admin.resources.VWResource.SystemMessageLabel", "System messages").toString();
	public final static String SystemMessagesTitle = new VWString("vw.toolkit.admin.resources.VWResource.SystemMessagesTitle", "System Messages").toString();
	public final static String Termination = new VWString("vw.toolkit.admin.resources.VWResource.Termination", "Termination").toString();
	public final static String TraceInstruction = new VWString("vw.toolkit.admin.resources.VWResource.TraceInstruction", "Trace instruction").toString();
	public final static String UDDIRegistryList = new VWString("vw.toolkit.admin.resources.VWResource.UDDIRegistryList", "UDDI Registry List").toString();
	/**
	 * The two numbered user defined message entries differ only in their digit;
	 * UserDefinedMessagesTitle holds the same words in title case, with no number.
	 */
	public final static String UserDefinedMessages1 = new VWString("vw.toolkit.admin.resources.VWResource.UserDefinedMessages1", "User defined messages 1").toString();
	public final static String UserDefinedMessages2 = new VWString("vw.toolkit.admin.resources.VWResource.UserDefinedMessages2", "User defined messages 2").toString();
	public final static String UserDefinedMessagesTitle = new VWString("vw.toolkit.admin.resources.VWResource.UserDefinedMessagesTitle", "User Defined Messages").toString();
	public final static String UserQueues = new VWString("vw.toolkit.admin.resources.VWResource.UserQueues", "User Queues").toString();
	public final static String WorkItemMessagesTitle = new VWString("vw.toolkit.admin.resources.VWResource.WorkItemMessagesTitle", "Work Item Messages").toString();
	public final static String WorkQueues = new VWString("vw.toolkit.admin.resources.VWResource.WorkQueues", "Work Queues").toString();
	public final static String WorkflowRosters = new VWString("vw.toolkit.admin.resources.VWResource.WorkflowRosters", "Workflow Rosters").toString();
	/**
	 * These are the field labels of the region business entity. Unlike the other s_ labels,
	 * s_operator already ends in a colon, so it reads Operator: as it stands.
	 */
	public final static String s_authorizedName = new VWString("vw.toolkit.admin.resources.VWResource.s_authorizedName", "Authorized name").toString();
	/**
	 * s_businessDescription and s_description, like s_registryName and s_name, share a default
	 * text but have their own keys, so a translation may word each one differently.
	 */
	public final static String s_businessDescription = new VWString("vw.toolkit.admin.resources.VWResource.s_businessDescription", "Description").toString();
	public final static String s_businessKey = new VWString("vw.toolkit.admin.resources.VWResource.s_businessKey", "Business key").toString();
	public final static String s_businessName = new VWString("vw.toolkit.admin.resources.VWResource.s_businessName", "Business name").toString();
	public final static String s_operator = new VWString("vw.toolkit.admin.resources.VWResource.s_operator", "Operator:").toString();

	/**
	 * These fields describe a UDDI registry entry, together with InquiryURL above. RegistryInvalid
	 * names only the registry name and the inquiry URL as needed, so its text says nothing about
	 * the publish URL or the user.
	 */
	public final static String s_registryName = new VWString("vw.toolkit.admin.resources.VWResource.s_registryName", "Name").toString();
	public final static String s_publishURL = new VWString("vw.toolkit.admin.resources.VWResource.s_publishURL", "Publish URL").toString();
	public final static String s_userName = new VWString("vw.toolkit.admin.resources.VWResource.s_userName", "User").toString();
	public final static String RegistryInvalid = new VWString("vw.toolkit.admin.resources.VWResource.RegistryInvalid", "Each UDDI registry needs a name and an inquiry URL.").toString();
	public final static String ConsoleTitle = new VWString("vw.toolkit.admin.resources.VWResource.ConsoleTitle", "Configuration Console").toString();
	public final static String Apply = new VWString("vw.toolkit.admin.resources.VWResource.Apply", "Apply").toString();
	public final static String s_name = new VWString("vw.toolkit.admin.resources.VWResource.s_name", "Name").toString();
	public final static String s_type = new VWString("vw.toolkit.admin.resources.VWResource.s_type", "Type").toString();
	public final static String s_description = new VWString("vw.toolkit.admin.resources.VWResource.s_description", "Description").toString();
	public final static String s_workItems = new VWString("vw.toolkit.admin.resources.VWResource.s_workItems", "Work items").toString();
	/**
	 * These are the singular queue kinds. WorkQueues, UserQueues and ComponentQueues above are
	 * their plural forms, and SystemQueue has no plural entry here.
	 */
	public final static String WorkQueue = new VWString("vw.toolkit.admin.resources.VWResource.WorkQueue", "Work queue").toString();
	public final static String UserQueue = new VWString("vw.toolkit.admin.resources.VWResource.UserQueue", "User queue").toString();
	public final static String ComponentQueue = new VWString("vw.toolkit.admin.resources.VWResource.ComponentQueue", "Component queue").toString();
	public final static String SystemQueue = new VWString("vw.toolkit.admin.resources.VWResource.SystemQueue", "System queue").toString();
	public final static String EventLoggingOptions = new VWString("vw.toolkit.admin.resources.VWResource.EventLoggingOptions", "Event Logging").toString();
	public final static String WebServices = new VWString("vw.toolkit.admin.resources.VWResource.WebServices", "Web Services").toString();
	public final static String InitializeRegion = new VWString("vw.toolkit.admin.resources.VWResource.InitializeRegion", "Initialize Region").toString();
	public final static String File = new VWString("vw.toolkit.admin.resources.VWResource.File", "File").toString();
	public final static String ExportConfiguration = new VWString("vw.toolkit.admin.resources.VWResource.ExportConfiguration", "Export Configuration...").toString();
	public final static String ImportConfiguration = new VWString("vw.toolkit.admin.resources.VWResource.ImportConfiguration", "Import Configuration...").toString();
	/**
	 * The command-line arguments appear in their order: router URL, user and password come first,
	 * and the bracketed base URL is optional.
	 */
	public final static String Usage = new VWString("vw.toolkit.admin.resources.VWResource.Usage", "Usage: routerURL user password [baseURL]").toString();
	public final static String s_password = new VWString("vw.toolkit.admin.resources.VWResource.s_password", "Password").toString();
	/**
	 * ServiceRegistryInvalid asks for exactly three values: a name, a host and a port number,
	 * matching a name label, s_host and s_port. Its wording has to change along with any new
	 * required field.
	 */
	public final static String ServiceRegistryList = new VWString("vw.toolkit.admin.resources.VWResource.ServiceRegistryList", "Service Registry List").toString();
	public final static String s_host = new VWString("vw.toolkit.admin.resources.VWResource.s_host", "Host").toString();
	public final static String s_port = new VWString("vw.toolkit.admin.resources.VWResource.s_port", "Port").toString();
	public final static String ServiceRegistryInvalid = new VWString("vw.toolkit.admin.resources.VWResource.ServiceRegistryInvalid", "Each service registry needs a name, a host and a port number.").toString();
	/**
	 * These are commands acting on a UDDI registry: a business entity is published or deleted,
	 * workflows are published and WSDL documents are deleted.
	 */
	public final static String PublishBusiness = new VWString("vw.toolkit.admin.resources.VWResource.PublishBusiness", "Publish Business Entity").toString();
	public final static String PublishWorkflows = new VWString("vw.toolkit.admin.resources.VWResource.PublishWorkflows", "Publish Workflows").toString();
	public final static String DeleteBusiness = new VWString("vw.toolkit.admin.resources.VWResource.DeleteBusiness", "Delete Business Entity").toString();
	public final static String DeleteWSDL = new VWString("vw.toolkit.admin.resources.VWResource.DeleteWSDL", "Delete WSDL Document").toString();
	public final static String NoWSDLDocument = new VWString("vw.toolkit.admin.resources.VWResource.NoWSDLDocument", "The registry holds no WSDL document of the chosen workflows.").toString();

	/**
	 * From here on the VWString objects are kept rather than their text, since each text holds {0}
	 * or {1} placeholders whose values differ per use. Callers must supply one value for each
	 * number in the text.
	 */
	public final static VWString RegionNotInitialized = new VWString("vw.toolkit.admin.resources.VWResource.RegionNotInitialized", "The isolated region {0} is not initialized.");
	/**
	 * The text reads region {1} on {0}, so the region is the second value and what it sits on is
	 * the first, the reverse of RegionOnSystem below. With values S and R1, it asks about region
	 * R1 on S.
	 */
	public final static VWString ConfirmRefresh = new VWString("vw.toolkit.admin.resources.VWResource.ConfirmRefresh", "The configuration of region {1} on {0} has changes. Commit them, discard them or skip the refresh?");
	public final static VWString RegionOnSystem = new VWString("vw.toolkit.admin.resources.VWResource.RegionOnSystem", "Isolated Region {0} on {1}");
	/**
	 * This is a bare label pattern: the value followed by a colon, so with Host as {0} it reads
	 * Host:.
	 */
	public final static VWString s_label = new VWString("vw.toolkit.admin.resources.VWResource.s_label", "{0}:");
}
