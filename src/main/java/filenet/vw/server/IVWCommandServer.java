/*
 * Engine-side operations that a session's RPCs become. In VWRouter, a dynamic proxy of this
 * interface turns each call into one broker RPC. The method name becomes the RPC name, and the
 * first argument, the logon handle, becomes the session string. The remaining arguments are
 * encoded together as one array, and the reply is decoded back, both by SOAPUtility under that
 * same name. Because only the name travels, each method name appears once here, and the order of
 * the parameters after the handle is what the engine reads.
 */
package filenet.vw.server;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWProcess;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWQueueStats;
import filenet.vw.api.VWReturnStackElement;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWRosterStats;
import filenet.vw.api.VWSecurityDomain;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;

import java.util.Date;
import java.util.Hashtable;

/**
 * The engine side of the RPCs: VWServerCommand.perform calls the method named by the RPC number
 * (see VWCommandRPC) with the session's handle first. The other arguments are those a session
 * sends for the RPC of the same name, except createLiveWorkObject and transfer.
 */
public interface IVWCommandServer
{
	/**
	 * Besides transfer, this is the only call that also takes credentials. VWRouter passes a fresh
	 * handle and then logs off with the handle in the result, which checks a password without
	 * keeping a session.
	 */
	public VWLogonResult logon(VWLogonHandle handle, VWLogonCredentials credentials) throws VWException;
	/**
	 * Nothing comes back; whatever the proxy decodes for a void method is dropped.
	 */
	public void logoff(VWLogonHandle handle) throws VWException;
	/**
	 * Hashtable replies, here and in getIndexFields and fetchServerConfiguration, come back
	 * untyped, so callers cast keys and values.
	 */
	public Hashtable getUserNames(VWLogonHandle handle) throws VWException;
	public VWConfigResult getConfigInfo(VWLogonHandle handle) throws VWException;
	public String getCurrentVersion(VWLogonHandle handle) throws VWException;
	/**
	 * All values after the handle travel in this order, so inserting or reordering parameters
	 * changes what the engine receives even though callers still compile.
	 */
	public VWQueryResults fetch(VWLogonHandle handle, int queryType, int resultType, int workObjectID, int repositoryID,
		String whereClause, Object[] whereObjects, Object[] fields, int fetchCount, String rosterName, Object[] registers,
		VWWorkRecord workRecord, double pversion, boolean lockWO, String lockOffset) throws VWException;
	/**
	 * The booleans lock, createRequest and createLaunchInstruction sit next to each other, so
	 * their order must match what the engine reads.
	 */
	public Object[] getWorkElementFields(VWLogonHandle handle, int queryType, int fullOrPartial, VWWorkObjectID[] ids,
		int numberOfRegisters, boolean lock, boolean createRequest, boolean createLaunchInstruction, int version,
		int compatibilityFlag) throws VWException;
	/**
	 * The reply is typed only as Object[], as for getLockStatus, terminateWorkObject and
	 * deleteWorkObject, which also take an array of work object ids, so callers cast each element.
	 */
	public Object[] unlockSave(VWLogonHandle handle, int dispatch, int doSave, VWWorkObjectID[] ids, int repositoryID,
		VWField[][] userFields, boolean refresh, String rosterName, String userName, String filterName,
		boolean includeOpaque, boolean setTimeZone, boolean getUserFields, boolean english, boolean lockTime)
		throws VWException;
	public Object[] getLockStatus(VWLogonHandle handle, int getNumber, int typeNumber, VWWorkObjectID[] ids, boolean override,
		boolean procedures) throws VWException;
	public Object[] terminateWorkObject(VWLogonHandle handle, int getNumber, int typeNumber, VWWorkObjectID[] ids,
		boolean override, boolean force) throws VWException;
	/**
	 * Distinct from VWRemote.getLoggingState, which has no arguments; here the answer is boxed as
	 * Boolean.
	 */
	public Boolean getLoggingState(VWLogonHandle handle, int operId, int flags) throws VWException;
	/**
	 * Answers names as strings, while IVWRouter.getAllServers answers remote command servers.
	 */
	public String[] getAllServers(VWLogonHandle handle) throws VWException;
	public VWSecurityQueryResults fetchUserList(VWLogonHandle handle, int dispatch, int getNumber, String rc2,
		String lockTime, String domainName, int recordsPerPage, int windowSize, long totalRecordCount) throws VWException;
	/**
	 * flags is a long here, unlike the int flags of most calls, and the proxy receives it boxed as
	 * Long.
	 */
	public Boolean isMemberOfGroup(VWLogonHandle handle, String userName, String groupName, long flags) throws VWException;
	public VWField[] getNewStepElement(VWLogonHandle handle, String stepProcessorName) throws VWException;
	public Object[] saveNewStepElement(VWLogonHandle handle, VWField[] fields, String transactionName, int flags)
		throws VWException;
	public VWField[] getNewStepFromVWVersion(VWLogonHandle handle, String version) throws VWException;
	public Boolean checkVWVersion(VWLogonHandle handle, String version) throws VWException;
	/**
	 * Returns Integer rather than int. Every return type here is an object or void, so a null
	 * decoded reply passes through the proxy, where a primitive return would throw
	 * NullPointerException.
	 */
	public Integer fetchCount(VWLogonHandle handle, int dispatch, int getNumber, int registerNumber, String wcName,
		Object[] sysFieldNames, Object[] outputFields, int fetchDir, String queueName, Object[] userFieldNames,
		boolean forLaunch, String userName) throws VWException;
	/**
	 * userMustHavePermissions also appears in getQueueNames and getRosterNames; like every other
	 * primitive argument, it reaches the proxy boxed.
	 */
	public String[] getWorkClassNames(VWLogonHandle handle, boolean userMustHavePermissions, String entryPortName)
		throws VWException;
	public VWProcess getProcess(VWLogonHandle handle, int level, int indexVal, String processName) throws VWException;
	public VWCreateLiveWOResult[] createLiveWorkObject(VWLogonHandle handle, VWField[] fields, String workClassName,
		int count) throws VWException;
	public VWWorkflowSignature getWorkflowSignature(VWLogonHandle handle, String workClassName) throws VWException;
	public String getWorkClassXML(VWLogonHandle handle, int obtainMode, String workClassName, boolean queueInfo,
		boolean mutableColumns) throws VWException;
	public Object[] deleteWorkObject(VWLogonHandle handle, int getNumber, int typeNumber, VWWorkObjectID[] ids,
		boolean keepLocked, boolean ignoreLocked, boolean deleteExternal, boolean force) throws VWException;
	public VWAttributeInfo getAttributes(VWLogonHandle handle, int attributeClass) throws VWException;
	public VWReturnStackElement[] getReturnStackElements(VWLogonHandle handle, int mode, int repositoryId,
		VWWorkObjectID workItemId, boolean terminate) throws VWException;
	/**
	 * Takes and returns arrays; the reply elements are Boolean objects, not primitives.
	 */
	public Boolean[] fetchIsGroup(VWLogonHandle handle, String[] names) throws VWException;
	public Boolean recoverUser(VWLogonHandle handle, String fromUserName, String[] toUserNames) throws VWException;
	public String[] getQueueNames(VWLogonHandle handle, boolean workObjects, boolean userMustHavePermissions)
		throws VWException;
	public Integer getQueueDepth(VWLogonHandle handle, int queueType, boolean userMustHavePermissions) throws VWException;
	public void logMessage(VWLogonHandle handle, int logCode, int severity, String message) throws VWException;
	public String[] getExposedFields(VWLogonHandle handle, String className) throws VWException;
	public Hashtable getIndexFields(VWLogonHandle handle, String className) throws VWException;
	public void doReject(VWLogonHandle handle, int type, int repositoryID, VWWorkObjectID workItemId, int flags)
		throws VWException;
	/**
	 * This call has the longest list after the handle; its strings and booleans sit in runs of the
	 * same type, so an accidental swap still compiles.
	 */
	public void doReassign(VWLogonHandle handle, int queueType, int repositoryId, VWWorkObjectID workItemId,
		int cancellationKey, String targetSecurityName, String targetQueueName, boolean reassignCurrentStep,
		String comment, VWField[] additionalDataFields, String exceptionStepName, String returnStepName,
		boolean serialProcessing, boolean replaceAttachments, boolean businessProcessReassignment,
		long businessProcessDuedate) throws VWException;
	/**
	 * Dates travel inside the encoded argument array like any other object.
	 */
	public VWQueueStats getQueueStatistics(VWLogonHandle handle, int queueType, Date startDate, Date endDate, int units)
		throws VWException;
	public VWQueueDefinition getQueueDefinition(VWLogonHandle handle, String queueName) throws VWException;
	public String[] getQueueOperations(VWLogonHandle handle, String queueName) throws VWException;
	/**
	 * As in doReassign, several flags of the same type sit side by side, so a swap still compiles
	 * yet changes the request.
	 */
	public void doReturn(VWLogonHandle handle, int filter, int param, VWWorkObjectID workItemId, int key,
		VWField[] additionalDataFields, String comment, String exceptionQueueStepName, boolean ignoreError,
		boolean returnConcurrent, boolean releaseAllLocks) throws VWException;
	public String[] getRosterNames(VWLogonHandle handle, boolean userMustHavePermissions) throws VWException;
	public Integer getRosterCount(VWLogonHandle handle, int rosterId) throws VWException;
	public VWField[] getNewWorkObjectFields(VWLogonHandle handle, String workClassName) throws VWException;
	public Boolean inject(VWLogonHandle handle, String sessionType, VWField[][] userFieldValues, String[] payloads,
		String sessionName, String transactionName) throws VWException;
	public VWInjectInfo getInjectSessionInfo(VWLogonHandle handle, String queueOrRoster, String sessionName,
		boolean detailsRequested) throws VWException;
	public Boolean deleteInjectSession(VWLogonHandle handle, String queueOrRoster, String sessionName) throws VWException;
	/**
	 * Same shape as getQueueStatistics apart from the id argument, with Date bounds and a units
	 * value.
	 */
	public VWRosterStats getRosterStatistics(VWLogonHandle handle, int repositoryId, Date after, Date before, int units)
		throws VWException;
	public VWRosterDefinition getRosterDefinition(VWLogonHandle handle, String rosterName) throws VWException;
	public void initializeAllRegions(VWLogonHandle handle) throws VWException;
	public void initializeRegion(VWLogonHandle handle, boolean cleanAll, int region) throws VWException;
	public void removeDatabase(VWLogonHandle handle) throws VWException;
	public VWSystemWideInfo getSystemWideConfig(VWLogonHandle handle) throws VWException;
	public void setSystemWideConfig(VWLogonHandle handle, VWSystemWideInfo info) throws VWException;
	public VWEnvironmentData[] fetchUserInfo(VWLogonHandle handle, String[] userNames) throws VWException;
	public void saveUserInfo(VWLogonHandle handle, VWEnvironmentData data) throws VWException;
	public void deleteUserInfo(VWLogonHandle handle, String userName) throws VWException;
	public void removeLinkFlag(VWLogonHandle handle, String workClassName) throws VWException;
	/**
	 * initCond is a VWEnvironmentData, the same type that saveUserInfo sends and that
	 * fetchUserInfo answers in an array.
	 */
	public VWEnvironmentDataQueryResults fetchUserEnvironmentRecords(VWLogonHandle handle, int bufferSize,
		VWEnvironmentData initCond, boolean retrieveAll) throws VWException;
	public VWStepProcessorInfo[] getStepProcessorList(VWLogonHandle handle, int options, int rosterId)
		throws VWException;
	public VWStepProcessorInfo getLaunchStepProcessor(VWLogonHandle handle, String workClassName, int rosterId)
		throws VWException;
	public VWStepProcessorInfo getStepProcessorByName(VWLogonHandle handle, String name, int rosterId)
		throws VWException;
	public VWStepProcessorInfo getStepProcessorById(VWLogonHandle handle, int id, int rosterId) throws VWException;
	public VWParticipant[] convertSecurityIdstoNames(VWLogonHandle handle, Long[] ids) throws VWException;
	/**
	 * The reverse of convertSecurityIdstoNames: it takes names and answers Long ids, and insert is
	 * sent with them.
	 */
	public Long[] convertSecurityNamestoIds(VWLogonHandle handle, String[] names, boolean insert) throws VWException;
	public Boolean[] fetchAttachmentIsReferenced(VWLogonHandle handle, VWAttachment[] attachments) throws VWException;
	public VWQueryResults fetchAttachmentIsReferencedBy(VWLogonHandle handle, VWAttachment attachment, int mode,
		int flags, String filter) throws VWException;
	public Hashtable fetchServerConfiguration(VWLogonHandle handle, String[] keys) throws VWException;
	public VWSecurityDomain[] fetchSecurityDomains(VWLogonHandle handle) throws VWException;
	public VWParticipant[] fetchParticipants(VWLogonHandle handle, String domain, String[] names, long flags)
		throws VWException;
	public String getFileFromServer(VWLogonHandle handle, String fileName, int fileType) throws VWException;
	public Boolean getLimitApplicationFunctionalityFlag(VWLogonHandle handle) throws VWException;
	/**
	 * Its result type is the one that transfer takes as configInfo.
	 */
	public VWSystemConfigInfo getSystemConfigInfo(VWLogonHandle handle, int productID) throws VWException;
	/**
	 * Carries both a handle and credentials, along with the system configuration and the workflow
	 * definition, all encoded in one argument array.
	 */
	public VWTransferResult transfer(VWLogonHandle handle, VWLogonCredentials credentials, VWSystemConfigInfo configInfo,
		VWWorkflowDefinition definition, String attachAs, boolean saveProps, boolean forceCheckin, int timeOut)
		throws VWException;
	public String[] getLogNames(VWLogonHandle handle) throws VWException;
	/**
	 * Returns the definition for the log name given; getLogNames lists the names.
	 */
	public VWLogDefinition getLogDefinition(VWLogonHandle handle, String logName) throws VWException;
}
