/*
 * Maps engine RPC numbers to their names through a table built once, when the class loads: RPCS
 * lists number and name pairs, the static block copies them into a Hashtable, and GetName looks a
 * number up there. The numbers have gaps (29, 42 to 59 and others are absent), so lookups go
 * through the map rather than an array index.
 */
package filenet.vw.server;

import java.util.Hashtable;

/**
 * The numbers of the engine RPCs that VWServerCommand carries, and their names, which are also
 * the names of the IVWCommandServer methods.
 */
public class VWCommandRPC
{
	/**
	 * Pairs alternate number then name, so the array must keep an even length; each number
	 * autoboxes to an Integer key. If a number were repeated, the later name would replace the
	 * earlier one in the map.
	 */
	private static final Object[] RPCS =
	{
		1, "logon", 2, "logoff", 3, "getUserNames", 4, "getConfigInfo", 5, "getCurrentVersion",
		6, "fetch", 7, "getWorkElementFields", 8, "unlockSave", 9, "getLockStatus",
		10, "terminateWorkObject", 11, "getLoggingState", 12, "getAllServers", 13, "fetchUserList",
		14, "isMemberOfGroup", 15, "getNewStepElement", 16, "saveNewStepElement",
		17, "getNewStepFromVWVersion", 18, "checkVWVersion", 19, "fetchCount", 20, "getWorkClassNames",
		21, "getProcess", 22, "createLiveWorkObject", 23, "getWorkflowSignature", 24, "getWorkClassXML",
		25, "deleteWorkObject", 26, "getAttributes", 27, "getReturnStackElements", 28, "fetchIsGroup",
		30, "recoverUser", 31, "getQueueNames", 32, "getQueueDepth", 33, "logMessage",
		34, "getExposedFields", 35, "getIndexFields", 36, "doReject", 37, "doReassign",
		38, "getQueueStatistics", 39, "getQueueDefinition", 40, "getQueueOperations", 41, "doReturn",
		60, "getRosterNames", 61, "getRosterCount", 62, "getNewWorkObjectFields", 63, "inject",
		64, "getInjectSessionInfo", 65, "deleteInjectSession", 66, "getRosterStatistics",
		67, "getRosterDefinition", 200, "initializeAllRegions", 201, "initializeRegion",
		202, "removeDatabase", 203, "getSystemWideConfig", 204, "setSystemWideConfig",
		205, "fetchUserInfo", 206, "saveUserInfo", 207, "deleteUserInfo", 208, "removeLinkFlag",
		209, "fetchUserEnvironmentRecords", 250, "getStepProcessorList", 251, "getLaunchStepProcessor",
		252, "getStepProcessorByName", 253, "getStepProcessorById", 260, "convertSecurityIdstoNames",
		261, "convertSecurityNamestoIds", 262, "fetchAttachmentIsReferenced",
		263, "fetchAttachmentIsReferencedBy", 264, "fetchServerConfiguration",
		265, "fetchSecurityDomains", 266, "fetchParticipants", 267, "getFileFromServer",
		268, "getLimitApplicationFunctionalityFlag", 300, "getSystemConfigInfo", 301, "transfer",
		350, "getLogNames", 351, "getLogDefinition"
	};

	private static final Hashtable NAMES = new Hashtable();
	static
	{
		// Steps by two, reading RPCS[i] as the number and RPCS[i + 1] as its name; an odd-length
		// array would throw ArrayIndexOutOfBoundsException here, during class initialization.
		for (int i = 0; i < RPCS.length; i += 2)
			NAMES.put(RPCS[i], RPCS[i + 1]);
	}

	/**
	 * The name of the RPC with that number, or null for a number that names none.
	 */
	public static String GetName(int rpcNumber)
	{
		// Integer.valueOf gives a key equal to the autoboxed keys of RPCS, so GetName(63) finds
		// "inject", while GetName(29) returns null because no pair holds 29.
		return (String)NAMES.get(Integer.valueOf(rpcNumber));
	}
}
