/*
 * Holds each display string of the Process Engine plug-in as a public constant, built from a
 * VWString key and an English text. The plain String constants are resolved by toString once, when
 * the class loads. The VWString constants at the end stay unresolved because their texts carry {0}
 * or {1} placeholders. Each key is the class name without the filenet prefix, followed by the
 * field name.
 */
package filenet.vw.apps.taskman.wfservices.resources;

import filenet.vw.base.VWString;

/**
 * Strings of the Process Engine plug-in of the Task Manager.
 */
public class VWResource
{
	// Nodes
	public final static String ProcessEngine = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessEngine", "Process Engine").toString();
	/**
	 * A new entry keeps the same pattern: the key ends with the field's own name, and the field
	 * name and the key change together.
	 */
	public final static String Servers = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Servers", "Servers").toString();
	public final static String RDBObjects = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RDBObjects", "RDB Objects").toString();
	/**
	 * VWLanguagePackFolderNode passes this to VWTaskFolderNode as its folder's title.
	 */
	public final static String LanguagePacks = new VWString("vw.apps.taskman.wfservices.resources.VWResource.LanguagePacks", "Language Packs").toString();
	public final static String NewRDBObject = new VWString("vw.apps.taskman.wfservices.resources.VWResource.NewRDBObject", "New RDB Object").toString();
	public final static String RemoveFromFarm = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RemoveFromFarm", "Remove from Farm").toString();
	/**
	 * The question that goes with RemoveFromFarm, worded to be answered yes or no.
	 */
	public final static String RemoveFromFarmConfirmMsg = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RemoveFromFarmConfirmMsg", "Remove this server from the Process Engine farm?").toString();
	/**
	 * The progress texts come in pairs: one while the service starts or stops, and one once it
	 * has.
	 */
	public final static String StartingProcessService = new VWString("vw.apps.taskman.wfservices.resources.VWResource.StartingProcessService", "Starting the process service...").toString();
	public final static String ProcessServiceStarted = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessServiceStarted", "The process service has started.").toString();
	public final static String StoppingProcessService = new VWString("vw.apps.taskman.wfservices.resources.VWResource.StoppingProcessService", "Stopping the process service...").toString();
	public final static String ProcessServiceStopped = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessServiceStopped", "The process service has stopped.").toString();

	// Tabs and titles
	public final static String General = new VWString("vw.apps.taskman.wfservices.resources.VWResource.General", "General").toString();
	public final static String Security = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Security", "Security").toString();
	public final static String Notification = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Notification", "Notification").toString();
	public final static String ServerConnections = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ServerConnections", "Server Connections").toString();
	public final static String Advanced = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Advanced", "Advanced").toString();
	/**
	 * The field is spelled DataBase, while the text shown is Database; code that refers to it must
	 * use the field's spelling.
	 */
	public final static String DataBase = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DataBase", "Database").toString();
	public final static String Runtime = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Runtime", "Runtime").toString();
	public final static String Maintenance = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Maintenance", "Maintenance").toString();
	public final static String Reminder = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Reminder", "Reminder").toString();
	public final static String ProcessEngineGlobalProperties = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessEngineGlobalProperties", "Process Engine Farm Properties").toString();
	/**
	 * Longer titles of the settings groups, kept apart from the short tab names above such as
	 * Security and Notification.
	 */
	public final static String SecuritySettings = new VWString("vw.apps.taskman.wfservices.resources.VWResource.SecuritySettings", "Security Settings").toString();
	public final static String NotificationSettings = new VWString("vw.apps.taskman.wfservices.resources.VWResource.NotificationSettings", "Notification Settings").toString();
	public final static String DatabaseSettings = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DatabaseSettings", "Database Settings").toString();
	public final static String OperatingSystemUsers = new VWString("vw.apps.taskman.wfservices.resources.VWResource.OperatingSystemUsers", "Operating System Users").toString();
	/**
	 * The title RegionPasswordPanel gives its toolbar border.
	 */
	public final static String RegionPasswords = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RegionPasswords", "Region Passwords").toString();
	public final static String LoadBalancers = new VWString("vw.apps.taskman.wfservices.resources.VWResource.LoadBalancers", "Load Balancers").toString();
	public final static String RulesEngine = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RulesEngine", "Rules Engine").toString();
	public final static String ComponentManager = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ComponentManager", "Component Manager").toString();
	public final static String PEFarmPropertiesNotAvailableMsg = new VWString("vw.apps.taskman.wfservices.resources.VWResource.PEFarmPropertiesNotAvailableMsg", "The Process Engine farm properties are not available while the local process service is stopped.").toString();
	public final static String PEPropertiesNotAvailableMsg = new VWString("vw.apps.taskman.wfservices.resources.VWResource.PEPropertiesNotAvailableMsg", "The server properties are not available while the process service is stopped.").toString();

	// Fields
	public final static String Name = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Name", "Name").toString();
	public final static String Value = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Value", "Value").toString();
	/**
	 * Labels carry no colon; VWCEMPPropertyPanel.addField appends one when it builds the label.
	 */
	public final static String Host = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Host", "Host").toString();
	public final static String Port = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Port", "Port").toString();
	public final static String On = new VWString("vw.apps.taskman.wfservices.resources.VWResource.On", "On").toString();
	public final static String Off = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Off", "Off").toString();
	public final static String Unknown = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Unknown", "Unknown").toString();
	public final static String ProcessEngineCommunicationPort = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessEngineCommunicationPort", "Process Engine Communication Port").toString();
	public final static String ProcessEngineBrokerPort = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ProcessEngineBrokerPort", "Process Engine Broker Port").toString();
	public final static String DateTimeMask = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DateTimeMask", "Date/Time Mask").toString();
	public final static String DefaultLocale = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DefaultLocale", "Default Locale").toString();
	/**
	 * The key says FullBPMFunctionality but the text is Full Functionality; key and text need not
	 * match, so search by key when changing a text.
	 */
	public final static String FullBPMFunctionality = new VWString("vw.apps.taskman.wfservices.resources.VWResource.FullBPMFunctionality", "Full Functionality").toString();
	public final static String SMTPHost = new VWString("vw.apps.taskman.wfservices.resources.VWResource.SMTPHost", "SMTP Host").toString();
	public final static String SMTPPort = new VWString("vw.apps.taskman.wfservices.resources.VWResource.SMTPPort", "SMTP Port").toString();
	public final static String EmailLogonId = new VWString("vw.apps.taskman.wfservices.resources.VWResource.EmailLogonId", "E-mail Logon Id").toString();
	public final static String EmailLogonPassword = new VWString("vw.apps.taskman.wfservices.resources.VWResource.EmailLogonPassword", "E-mail Logon Password").toString();
	public final static String EmailFromId = new VWString("vw.apps.taskman.wfservices.resources.VWResource.EmailFromId", "E-mail From Id").toString();
	public final static String EncodeFromField = new VWString("vw.apps.taskman.wfservices.resources.VWResource.EncodeFromField", "Encode From Field").toString();
	public final static String IsolatedRegion = new VWString("vw.apps.taskman.wfservices.resources.VWResource.IsolatedRegion", "Isolated Region").toString();
	public final static String Password = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Password", "Password").toString();
	public final static String IPAddress = new VWString("vw.apps.taskman.wfservices.resources.VWResource.IPAddress", "IP Address").toString();
	public final static String NumberVWKsProcesses = new VWString("vw.apps.taskman.wfservices.resources.VWResource.NumberVWKsProcesses", "Number of VWK Processes").toString();
	public final static String DataBaseName = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DataBaseName", "Database Name").toString();
	public final static String DataSourceName = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DataSourceName", "Data Source Name").toString();
	public final static String DedicatedFileGroup = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DedicatedFileGroup", "Dedicated File Group").toString();
	public final static String FileGroup = new VWString("vw.apps.taskman.wfservices.resources.VWResource.FileGroup", "File Group").toString();
	public final static String TableSpace = new VWString("vw.apps.taskman.wfservices.resources.VWResource.TableSpace", "Table Space").toString();
	public final static String TempTableSpace = new VWString("vw.apps.taskman.wfservices.resources.VWResource.TempTableSpace", "Temporary Table Space").toString();
	public final static String IndexTableSpace = new VWString("vw.apps.taskman.wfservices.resources.VWResource.IndexTableSpace", "Index Table Space").toString();
	/**
	 * The field and the key keep this name as it stands; a rename has to change both and every
	 * user of the field.
	 */
	public final static String s_VWIMSCDBTable_mssqlcfg_case7 = new VWString("vw.apps.taskman.wfservices.resources.VWResource.s_VWIMSCDBTable_mssqlcfg_case7", "Remote Server Name").toString();
	public final static String s_VWIMSCDBTable_mssqlcfg_case8 = new VWString("vw.apps.taskman.wfservices.resources.VWResource.s_VWIMSCDBTable_mssqlcfg_case8", "Instance Name").toString();
	public final static String s_VWIMSCDBTable_rdbcfg_case1 = new VWString("vw.apps.taskman.wfservices.resources.VWResource.s_VWIMSCDBTable_rdbcfg_case1", "Object Name").toString();
	public final static String PasswordReminderDays = new VWString("vw.apps.taskman.wfservices.resources.VWResource.PasswordReminderDays", "Password Reminder (days)").toString();
	public final static String UserName = new VWString("vw.apps.taskman.wfservices.resources.VWResource.UserName", "User Name").toString();
	public final static String PrimaryPassword = new VWString("vw.apps.taskman.wfservices.resources.VWResource.PrimaryPassword", "Primary Password").toString();
	public final static String SecondaryPassword = new VWString("vw.apps.taskman.wfservices.resources.VWResource.SecondaryPassword", "Secondary Password").toString();
	public final static String ActivationDate = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ActivationDate", "Activation Date").toString();
	public final static String Change = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Change", "Change").toString();
	public final static String DB2PasswordsNotAvailable = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2PasswordsNotAvailable", "The operating system user passwords are shown once the process service has started.").toString();
	public final static String DB2SecondaryPasswordNotValid = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2SecondaryPasswordNotValid", "No valid secondary password.").toString();
	/**
	 * The singular of DB2RemindInDays, kept as a plain String because it takes no argument.
	 */
	public final static String DB2RemindInOneDay = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2RemindInOneDay", "(reminder in 1 day)").toString();
	/**
	 * Not wording but a number in text form, which whoever reads it must parse; a translation has
	 * to keep it a plain integer.
	 */
	public final static String DB2PasswordTabPanelWidth = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2PasswordTabPanelWidth", "400").toString();
	/**
	 * Two numbers separated by a comma, 300 then 150, read like a text; a translation has to keep
	 * the form n,m.
	 */
	public final static String ChangeDB2PasswordDlgDim = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ChangeDB2PasswordDlgDim", "300,150").toString();

	// Security (the content engine's CEMP connection)
	public final static String ServiceUser = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ServiceUser", "Service User").toString();
	/**
	 * Labels the field that VWCEMPPropertyPanel shows as a JPasswordField.
	 */
	public final static String ServicePassword = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ServicePassword", "Service Password").toString();
	/**
	 * Like the other security labels, VWCEMPPropertyPanel.addField also uses this text as the
	 * field component's name, so a translation renames the component too.
	 */
	public final static String ContentEngineURL = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ContentEngineURL", "Content Engine URL").toString();
	public final static String AdministratorGroup = new VWString("vw.apps.taskman.wfservices.resources.VWResource.AdministratorGroup", "Administrator Group").toString();
	public final static String ConfigurationGroup = new VWString("vw.apps.taskman.wfservices.resources.VWResource.ConfigurationGroup", "Configuration Group").toString();
	/**
	 * VWCEMPPropertyPanel shows this above its fields and hides it only through refresh, which
	 * runs after a reset or an apply, so the text asks for both entering and applying.
	 */
	public final static String SecurityNotConfigured = new VWString("vw.apps.taskman.wfservices.resources.VWResource.SecurityNotConfigured", "The security settings are not configured yet: enter them and apply.").toString();

	// Restart
	public final static String RestartProcessService = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RestartProcessService", "Restart Process Service").toString();
	public final static String RestartMessage = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RestartMessage", "The changes take effect when the process service restarts. Restart the running servers now?").toString();
	/**
	 * Matches ProcessServiceRestartUtil.restartProcessService, whose delay is in seconds and is
	 * multiplied by 1000 before sleeping; for example, 30 waits 30000 ms.
	 */
	public final static String RestartDelay = new VWString("vw.apps.taskman.wfservices.resources.VWResource.RestartDelay", "Restart after (seconds)").toString();
	public final static String Restart = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Restart", "Restart").toString();
	public final static String Later = new VWString("vw.apps.taskman.wfservices.resources.VWResource.Later", "Later").toString();

	// Texts with arguments
	public final static VWString DB2ReminderExpiredDialogMessage = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2ReminderExpiredDialogMessage", "The password reminder of {0} days has passed for the {1} operating system user. Please change its password.");
	/**
	 * The plural of the message above: {0} is again the number of days, and there is no {1}
	 * because it covers several users at once.
	 */
	public final static VWString DB2RemindersExpiredDialogMessage = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2RemindersExpiredDialogMessage", "The password reminder of {0} days has passed for the operating system users. Please change their passwords.");
	/**
	 * {0} is the number of days left; for exactly one day the fixed DB2RemindInOneDay text serves
	 * instead.
	 */
	public final static VWString DB2RemindInDays = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2RemindInDays", "(reminder in {0} days)");
	public final static VWString DB2DaysSinceActivation = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2DaysSinceActivation", "({0} days since activation)");
	/**
	 * The one-day form of DB2DaysSinceActivation; it has no placeholder, so its text is fixed even
	 * though it is kept as a VWString.
	 */
	public final static VWString DB2OnceDaySinceActivation = new VWString("vw.apps.taskman.wfservices.resources.VWResource.DB2OnceDaySinceActivation", "(1 day since activation)");
}
