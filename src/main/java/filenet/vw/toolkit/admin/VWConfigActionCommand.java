/*
 * Holds one string constant per node kind; each node stores one as its action command and passes
 * it as the command of every status event it fires.
 */
package filenet.vw.toolkit.admin;

/**
 * The action commands of the configuration console's nodes; each node kind has its own.
 */
public class VWConfigActionCommand
{
	public static final String ACMD_REGION = "Region";
	public static final String ACMD_WORK_QUEUE = "WorkQueue";
	public static final String ACMD_USER_QUEUE = "UserQueue";
	public static final String ACMD_COMP_QUEUE = "ComponentQueue";
	public static final String ACMD_ROSTER = "Roster";
	public static final String ACMD_EVENTLOG = "EventLog";
	/**
	 * The folder constants mirror the item kinds above, one for each kind that is grouped in a
	 * folder.
	 */
	public static final String ACMD_WORK_QUEUE_FOLDER = "WorkQueueFolder";
	public static final String ACMD_USER_QUEUE_FOLDER = "UserQueueFolder";
	public static final String ACMD_COMP_QUEUE_FOLDER = "ComponentQueueFolder";
	public static final String ACMD_ROSTER_FOLDER = "RosterFolder";
	public static final String ACMD_EVENTLOG_FOLDER = "EventLogFolder";
	public static final String ACMD_SERVICE = "Service";
}
