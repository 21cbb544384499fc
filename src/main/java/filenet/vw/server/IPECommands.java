/*
 * Declares the operations a client session offers to callers, named around logon, queue, roster
 * and log queries, work object locking and saving, injection, security and user lookups,
 * configuration, transfer and localization. The factory in this package returns either a
 * SOAP-based or an ORB-based session typed as this interface, so callers use these signatures
 * without knowing the transport. Integer constants at the top supply codes that some int
 * parameters take. Nearly every method declares VWException, so failures reach callers as that
 * checked type.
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
import java.util.Locale;

public interface IPECommands
{

	/**
	 * Codes for fetch's QUERYTYPE parameter, which is named after this group; values run from 1 to
	 * 3.
	 */
	public final static int QUERYTYPE_ROSTER							= 1;
	public final static int QUERYTYPE_QUEUE							= 2;
	public final static int QUERYTYPE_LOG								= 3;

	/**
	 * Codes for fetch's RESULTTYPE parameter, likewise named after the group; values run from 1 to
	 * 7 with no gaps.
	 */
	public final static int	RESULTTYPE_FULLWORKOBJECT				=  1;
	public final static int	RESULTTYPE_INSTRUCTION						=  2;
	public final static int	RESULTTYPE_QUEUEELEMENT					=  3;
	public final static int	RESULTTYPE_ROSTERELEMENT					=  4;
	public final static int	RESULTTYPE_STEPELEMENT						=  5;
	public final static int	RESULTTYPE_STEPELEMENTPLUS					=  6;
	public final static int	RESULTTYPE_LOGELEMENT						=  7;

	/**
	 * Sequential values 0 to 3 despite the hex notation, so OR-ing two of them would be ambiguous:
	 * 0x01 | 0x02 equals 0x03, which is the value of SAVETYPE_STEPELEMENT.
	 */
	public final static int	SAVETYPE_NONE							= 0x00;
	public final static int	SAVETYPE_WORKOBJECT					= 0x01;
	public final static int	SAVETYPE_INSTRUCTION					= 0x02;
	public final static int	SAVETYPE_STEPELEMENT					= 0x03;

	/**
	 * Distinct single bits 1, 2 and 4, so every combination is a unique value: DO_RETURN |
	 * DO_DELEGATE is 5.
	 */
	public final static int	DO_RETURN								= 0x01;
	public final static int	DO_REASSIGN							= 0x02;
	public final static int	DO_DELEGATE							= 0x04;

	/**
	 * Bits 8 and 9 lie above the low byte that holds every preceding hex constant, so one int can
	 * carry these flags together with a low-byte code without overlap.
	 */
	public final static int	QUERY_GET_SYSTEM_FIELDS				= 0x0100;
	public final static int	QUERY_GET_TRANSLATED_SYSTEM_FIELDS	= 0x0200;

	public VWLogonResult logon(VWLogonCredentials credentials) throws VWException;
    public void logoff() throws VWException ;
	public Hashtable getUserNames() throws VWException;
	public VWConfigResult getConfigInfo() throws VWException;
    public Boolean recoverUser(String packedOpaque, String[] userNames)  throws VWException ;
    public String[] getQueueNames(boolean getTemporary, boolean getPermanent) throws VWException;
    public String[] getRosterNames(boolean getUnassigned) throws VWException;
    public String[] getWorkClassNames(boolean getOnlyForClient, String filterModifier) throws VWException;
	public VWAttributeInfo getAttributes(int attributeClass) throws VWException;
	public VWProcess getProcess(int level, int indexVal, String processName) throws VWException ;
    public String[] getLogNames() throws VWException;
	public String[] getQueueOperations(String queueName) throws VWException;
	public String getCurrentVersion() throws VWException ;
	public VWField[] getNewWorkObjectFields(String workClassName) throws VWException;
	/**
	 * Takes fourteen positional arguments; the where clause travels as a string with a separate
	 * Object array beside it, and lockOffset is a string rather than a number.
	 */
	public VWQueryResults fetch(
				int QUERYTYPE,
				int RESULTTYPE,
				int workObjectID,
				int repositoryID,
				String whereClause,
				Object[] whereObjects,
				Object[] fields,
				int fetchCount,
				String rosterName,
				Object[] registers,
				VWWorkRecord workRecord,
				double pversion,
				boolean lockWO,
				String lockOffset) throws VWException;
    /**
     * Returns a boxed Integer rather than an int, as several methods here return Integer or
     * Boolean wrappers; since the type permits null, callers that unbox must allow for it.
     */
    public Integer fetchCount(
    	int dispatch,
    	int get_number,
		int register_number_passed,
		String wc_name,
		Object [] sys_fieldNames,
		Object [] output_fields,
		int fetchDir,
		String queueName,
		Object [] user_fieldNames,
		boolean forLaunch,
		String userName)  throws VWException ;
    public VWSecurityQueryResults fetchUserList (int dispatch,
			int get_number,
			String RC2,
			String lockTimePO_1,
			String domainName,
			int records_per_page,
			int windowSize,
			long totalRecordCount)  throws VWException ;

    /**
     * Declared without public, like logMessage and getLockStatus, but interface members are
     * implicitly public, so nothing differs in access.
     */
    Integer getQueueDepth(int nQueueOrRosterType, boolean userMustHavePermissions) throws VWException ;
    public Integer getRosterCount(int nRoster) throws VWException;
    public Boolean getLoggingState(int oper_id, int flags) throws VWException ;
    void logMessage(int log_code, int severity, String str) throws VWException;
    Object[] getLockStatus(int get_number,
    			int type_number,
    			VWWorkObjectID[] T_wobID,
    			boolean override,
    			boolean procedures )
    		throws VWException;
   	/**
   	 * Returns an untyped Object array, as do getLockStatus, terminateWorkObject, deleteWorkObject
   	 * and saveNewStepElement, so callers must cast each element to whatever the implementation
   	 * places there.
   	 */
   	public Object[] unlockSave(int dispatch,
			int doSave,
			VWWorkObjectID[] workObjectIDs,
			int repositoryID,
			VWField[][] userFields,
			boolean refresh,
			String rosterName,
			String userName,
			String filterName,
			boolean includeOpaque,
			boolean setTimeZone,
			boolean getUserFields,
			boolean english,
			boolean lockTime)
		throws VWException;
    /**
     * The session type, session name and transaction name are all plain strings, so nothing checks
     * at compile time that they are passed in the right order.
     */
    public Boolean inject(String pSessionType, VWField[][] pUserFieldValues, String[] pPayloads,
    		 String pSessionName, String pTransactionName) throws VWException ;
    public VWInjectInfo getInjectSessionInfo(String pSessionName,  String pTransactionName, boolean pDetailsRequested) throws VWException;
    public Boolean deleteInjectSession(String pSessionName, String pTransactionName) throws VWException ;
    public VWField[] getNewStepElement(String pStepProcessorName) throws VWException;
    public Object[] saveNewStepElement(VWField[] pFields, String pTransactionName, int pFlags) throws VWException;
    public VWField[] getNewStepFromVWVersion(String pSPName) throws VWException;
    public Boolean checkVWVersion(String version) throws VWException ;
    /**
     * Nine positional parameters, three of them adjacent booleans and four of them ints, so
     * swapped arguments compile without complaint; implementations and callers must agree on this
     * exact order.
     */
    public Object[] getWorkElementFields(int pQueryType, int pFullOrPartialWorkObject, VWWorkObjectID[] pWorkobjectIDs,
            int pNumberOfRegisters,
            boolean pLockWorkObject, boolean pCreateRequest,
            boolean pCreateLaunchInstruction, int pVersion, int pCompatibilityFlag) throws VWException ;
    public Hashtable getIndexFields(String className) throws VWException;
    public  String[] getExposedFields(String className) throws VWException;
    public Object[] terminateWorkObject(int get_number, int type_number,
    		VWWorkObjectID[] T_wobID, boolean override,
    		boolean force)	throws VWException;
    public Object[] deleteWorkObject(int getNumber, int typeNumber, VWWorkObjectID[] T_wobID, boolean keepLocked, boolean ignoreLocked, boolean deleteExternal, boolean force) throws VWException ;
    public void initializeAllRegions() throws VWException;
    public void initializeRegion(boolean doRegisterConfig, int persistenceLevel )
			throws VWException;
    public void removeDatabase() throws VWException;
    public void setSystemWideConfig(VWSystemWideInfo sysProps) throws VWException ;
    public VWSystemWideInfo getSystemWideConfig() throws VWException ;
    public Hashtable fetchServerConfiguration(String[] keys) throws VWException ;
    public VWSecurityDomain[] fetchSecurityDomains()  throws VWException ;
    public void saveUserInfo(VWEnvironmentData ntData) throws VWException ;
    public VWEnvironmentData[] fetchUserInfo(String[] userNames)  throws VWException ;
    public void deleteUserInfo(String userName) throws VWException ;
    public VWSystemConfigInfo getSystemConfigInfo(int system) throws VWException ;
    /**
     * Security IDs travel as boxed Long arrays in this method and its reverse below, so elements
     * may be null where a primitive long array would not allow it.
     */
    public VWParticipant[] convertSecurityIdstoNames(Long[] trans_ids) throws VWException;
    public Long[] convertSecurityNamestoIds(String[] securityNames, boolean isGroup)
    	throws VWException;
    public VWTransferResult transfer(VWSystemConfigInfo configInfo, VWWorkflowDefinition transfer_workflow,
            String target, boolean query, boolean getIDs, int max) throws VWException ;
    public VWTransferResult transferWorkflowCollection(String pTransferCollectionName, String pTransferTypeName,
            boolean pAppend, boolean pListOnly) throws VWException ;
    public VWRosterDefinition getRosterDefinition(String rosterName)
			throws VWException;
    public VWQueueDefinition getQueueDefinition(String queueName)
			throws VWException;
    public VWLogDefinition getLogDefinition( String logName)
		throws VWException;
    public void doReject(int type, int repositoryID, VWWorkObjectID workItemId, int flags) throws VWException;
    /**
     * Fifteen positional parameters, with runs of adjacent booleans and strings, so swapped
     * arguments compile silently; the due date comes as a long rather than a Date.
     */
    public void doReassign(int pQueueType, int pRepositoryId, VWWorkObjectID pWorkItemId,
            int pCancellationKey, 
            String pTargetSecurityName,
            String pTargetQueueName,
            boolean pReassignCurrentStep,
            String pComment, 
            VWField [] pAdditionalDataFields, 
            String pExceptionStepName, 
            String pReturnStepName,
            boolean pSerialProcessing,
            boolean pReplaceAttachments,
            boolean pBusinessProcessReassignment,
            long pBusinessProcessDuedate) throws VWException ;
    /**
     * The three trailing booleans are likewise positional, so their order must match exactly
     * between caller and implementation.
     */
    public void doReturn(int filter, int param, VWWorkObjectID workItemId, int key,
        VWField[] additionalDataFields, String comment, String exceptionQueueStepName, boolean ignoreError, boolean returnConcurrent, boolean releaseAllLocks)
    throws VWException ;
    /**
     * Time bounds arrive as Date objects here, unlike the long due date taken by doReassign.
     */
    public VWQueueStats getQueueStatistics(int queueType, Date rolling, Date startDate, int gatherCureentProcessingStatistics) throws VWException ;
    public VWRosterStats getRosterStatistics(int repositoryId, Date after, Date before, int gatherCurrentProcessingStatistics) throws VWException ;
    
    public Boolean isMemberOfGroup(String groupName, String userId, long validationMask) throws VWException;

    public Boolean[] fetchIsGroup(String[] names) throws VWException ;

    public Boolean[] fetchAttachmentIsReferenced(VWAttachment[] attachments) throws VWException;

    public VWQueryResults fetchAttachmentIsReferencedBy(VWAttachment attachment, int mode, int flags, String filter) throws VWException;
    
    public void removeLinkFlag(String workClassName) throws VWException;
    
    public VWStepProcessorInfo[] getStepProcessorList(int options, int rosterId) throws VWException;
    public VWStepProcessorInfo getLaunchStepProcessor(String workClassName, int rosterId) throws VWException;
    public VWStepProcessorInfo getStepProcessorByName(String targetStepName, int rosterId) throws VWException;
    public VWStepProcessorInfo getStepProcessorById(int targetStepId, int rosterId) throws VWException;
    
    public VWWorkflowSignature getWorkflowSignature(String workClassName) throws VWException;
    public VWWorkflowSignature[] getMultipleWorkflowSignatures(int options) throws VWException;
    public String getFileFromServer(String fileName, int remove) throws VWException;
    public VWCreateLiveWOResult[] createLiveWorkObject(String[] workClassNames, Object[] targets,
    		String userId, int options) throws VWException;
    public String getWorkClassXML(int obtainMode, String workClassName, boolean queueInfo, boolean mutableColumns) throws VWException;
    public VWReturnStackElement[] getReturnStackElements(int mode, int repositoryId, VWWorkObjectID workItemId, boolean terminate) throws VWException;
    
    /** Get users' environment specific data.
     * @param english Whether translation should be attempted for returned user field values
     * @return The matching environment specific data records
     * @throws VWException
     */
    public VWEnvironmentDataQueryResults fetchUserEnvironmentRecords(
    		int get_number,
    		VWEnvironmentData w_data,
    		boolean english)
    throws VWException ;
    public VWParticipant[] fetchParticipants(String groupName, String[] userIds, long validationMask) throws VWException;
    public Boolean getLimitApplicationFunctionalityFlag()  throws VWException;
    
    /**
     * Returns nothing; only a thrown VWException can report a failure to the caller.
     */
    public void ping() throws VWException;
    
    /**
     * Unlike most methods, this one and getServiceDestination, getSecurityType and
     * isSecurityCaseSensitive declare no VWException, so implementations cannot throw checked
     * exceptions from them.
     */
    public int getIsolatedRegion();
    public String getUserName() throws VWException;
    
    public String getServiceDestination();
    public int getSecurityType();
    public boolean isSecurityCaseSensitive();
    public long getSecurityId() throws VWException;
	/**
	 * Returns another instance of this same interface for the given destination string, so the
	 * result supports every operation listed here.
	 */
	public IPECommands getIPECommandsForDest(String destination) throws VWException;
	public String getServerName() throws VWException;
	public String getDefaultDomain() throws VWException;
	public String getToken() throws VWException;
	public String getConnectionPointName() throws VWException;
	public VWConfigInfo[] getWorkClassIdConfig() throws VWException;
	/**
	 * The locale setter and getter use java.util.Locale, whereas getAvailableLocales and
	 * getServerLocale return strings instead.
	 */
	public void setClientLocale(Locale locale) throws VWException;
	public Locale getClientLocale() throws VWException;
	public String translate(String text) throws VWException;
	public String translateToAuthored(String text) throws VWException;
	public String[] getAvailableLocales() throws VWException;	
	public String getServerLocale() throws VWException;
}
