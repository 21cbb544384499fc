/*
 * Defines the Task Manager's display strings as constants, each computed once at class load by
 * calling toString on a VWString built from a resource key and a default text. Sizes and widths
 * are stored as text too, so whoever uses them must parse them. Several console strings feed
 * VWConsoleMsgTableModel's column headers and VWConsoleMsg's type labels.
 */
package filenet.vw.apps.taskman.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the Task Manager framework.
 */
public class VWResource
{
	// Main window
	public final static String TaskManager = new VWString("vw.apps.taskman.resources.VWResource.TaskManager", "Task Manager").toString();
	/**
	 * Two comma-separated numbers held as text.
	 */
	public final static String MainFrameDim = new VWString("vw.apps.taskman.resources.VWResource.MainFrameDim", "900,650").toString();
	public final static String File = new VWString("vw.apps.taskman.resources.VWResource.File", "File").toString();
	public final static String View = new VWString("vw.apps.taskman.resources.VWResource.View", "View").toString();
	public final static String Action = new VWString("vw.apps.taskman.resources.VWResource.Action", "Action").toString();
	public final static String Name = new VWString("vw.apps.taskman.resources.VWResource.Name", "Name").toString();
	public final static String Information = new VWString("vw.apps.taskman.resources.VWResource.Information", "Information").toString();
	/**
	 * The key ends in Confirmation but the default text is Confirm, so lookups must go by the key,
	 * not the text.
	 */
	public final static String Confirmation = new VWString("vw.apps.taskman.resources.VWResource.Confirmation", "Confirm").toString();
	public final static String ErrorTitle = new VWString("vw.apps.taskman.resources.VWResource.ErrorTitle", "Task Manager Error").toString();
	/**
	 * This entry and the next differ only in the first number, 200 against 220.
	 */
	public final static String ScopeViewPaneDim = new VWString("vw.apps.taskman.resources.VWResource.ScopeViewPaneDim", "200,700").toString();
	public final static String ScopeViewPanePrefDim = new VWString("vw.apps.taskman.resources.VWResource.ScopeViewPanePrefDim", "220,700").toString();

	// Property panels
	public final static String RequiredField = new VWString("vw.apps.taskman.resources.VWResource.RequiredField", "A value is required for \"{0}\".").toString();
	/**
	 * NewPassword and ConfirmPassword label the two fields of VWTaskChangePasswordDialog, which
	 * appends a colon to each.
	 */
	public final static String NewPassword = new VWString("vw.apps.taskman.resources.VWResource.NewPassword", "New password").toString();
	public final static String ConfirmPassword = new VWString("vw.apps.taskman.resources.VWResource.ConfirmPassword", "Confirm password").toString();
	public final static String ChangePassword = new VWString("vw.apps.taskman.resources.VWResource.ChangePassword", "Change Password").toString();
	/**
	 * Shown by VWTaskChangePasswordDialog when its two entries differ.
	 */
	public final static String PasswordsDiffer = new VWString("vw.apps.taskman.resources.VWResource.PasswordsDiffer", "The passwords do not match.").toString();
	public final static String CommittingChanges = new VWString("vw.apps.taskman.resources.VWResource.CommittingChanges", "Committing configuration changes...").toString();
	public final static String ChangesCommitted = new VWString("vw.apps.taskman.resources.VWResource.ChangesCommitted", "Configuration changes committed.").toString();
	/**
	 * Holds label text, not a port number.
	 */
	public final static String EventPort = new VWString("vw.apps.taskman.resources.VWResource.EventPort", "Event Port").toString();

	// Message console
	public final static String ViewMessagesNMonic = new VWString("vw.apps.taskman.resources.VWResource.ViewMessagesNMonic", "V").toString();
	public final static String OptionsNMonic = new VWString("vw.apps.taskman.resources.VWResource.OptionsNMonic", "O").toString();
	public final static String ClearNMonic = new VWString("vw.apps.taskman.resources.VWResource.ClearNMonic", "C").toString();
	public final static String ConsoleMessage = new VWString("vw.apps.taskman.resources.VWResource.ConsoleMessage", "Console Message").toString();
	/**
	 * The console dialog sizes use the same two-number text form as MainFrameDim.
	 */
	public final static String ConsoleMsgDialogDim = new VWString("vw.apps.taskman.resources.VWResource.ConsoleMsgDialogDim", "400,250").toString();
	public final static String ConsoleOptions = new VWString("vw.apps.taskman.resources.VWResource.ConsoleOptions", "Console Options").toString();
	public final static String ConsoleOptionDialogDim = new VWString("vw.apps.taskman.resources.VWResource.ConsoleOptionDialogDim", "375,180").toString();
	public final static String ConsoleMessageLevel = new VWString("vw.apps.taskman.resources.VWResource.ConsoleMessageLevel", "Message level").toString();
	public final static String MaximumMessages = new VWString("vw.apps.taskman.resources.VWResource.MaximumMessages", "Maximum messages").toString();
	/**
	 * Time, Message and Source are the headers of columns 1 to 3 in VWConsoleMsgTableModel, read
	 * once when that class loads.
	 */
	public final static String Time = new VWString("vw.apps.taskman.resources.VWResource.Time", "Time").toString();
	public final static String Source = new VWString("vw.apps.taskman.resources.VWResource.Source", "Source").toString();
	/**
	 * Type is not the header of the icon column there; that header is the empty string.
	 */
	public final static String Type = new VWString("vw.apps.taskman.resources.VWResource.Type", "Type").toString();
	public final static String Message = new VWString("vw.apps.taskman.resources.VWResource.Message", "Message").toString();
	public final static String OK = new VWString("vw.apps.taskman.resources.VWResource.OK", "OK").toString();
	/**
	 * Error, Warning and Info are what VWConsoleMsg.getType returns for levels at or above SEVERE,
	 * at or above WARNING, and below WARNING.
	 */
	public final static String Error = new VWString("vw.apps.taskman.resources.VWResource.Error", "Error").toString();
	public final static String Warning = new VWString("vw.apps.taskman.resources.VWResource.Warning", "Warning").toString();
	public final static String Info = new VWString("vw.apps.taskman.resources.VWResource.Info", "Info").toString();
	/**
	 * Width values kept as decimal text; the time column has both a minimum of 150 and a maximum
	 * of 250 by default.
	 */
	public final static String MessagePaneTypeWidth = new VWString("vw.apps.taskman.resources.VWResource.MessagePaneTypeWidth", "20").toString();
	public final static String MessagePaneTimeMaxWidth = new VWString("vw.apps.taskman.resources.VWResource.MessagePaneTimeMaxWidth", "250").toString();
	public final static String MessagePaneTimeMinWidth = new VWString("vw.apps.taskman.resources.VWResource.MessagePaneTimeMinWidth", "150").toString();
	public final static String MessagePaneSourceWidth = new VWString("vw.apps.taskman.resources.VWResource.MessagePaneSourceWidth", "175").toString();
}
