/*
 * Implements the process engine command set on the client by turning each call into a named remote
 * call over SOAP. Nearly every method packs its arguments into an Object array and hands it, with
 * a command name, to command. That method creates the SOAPCommand on first use, serializes the
 * array through SOAPUtility, sends it with the session token and deserializes the reply, which the
 * calling method then casts to its return type. A few answers are kept locally: user name, server
 * name, security id and isolated region are fetched once, a single-user fetchUserInfo reply is
 * reused for five seconds, and participants are kept in a VWParticipantCache. Transient fields are
 * null after deserialization and are rebuilt the first time they are needed.
 */
package filenet.pe.soap;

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
import filenet.vw.base.VWParticipantCache;
import filenet.vw.base.VWXLIFFHandler;
import filenet.vw.base.logging.Logger;
import filenet.vw.base.logging.VWTimerLog;
import filenet.vw.server.IPECommands;
import filenet.vw.server.VWConfigInfo;
import filenet.vw.server.VWConfigResult;
import filenet.vw.server.VWEnvironmentData;
import filenet.vw.server.VWEnvironmentDataQueryResults;
import filenet.vw.server.VWField;
import filenet.vw.server.VWInjectInfo;
import filenet.vw.server.VWLogonCredentials;
import filenet.vw.server.VWLogonResult;
import filenet.vw.server.VWQueryResults;
import filenet.vw.server.VWRMIRouterURL;
import filenet.vw.server.VWSecurityQueryResults;
import filenet.vw.server.VWSystemConfigInfo;
import filenet.vw.server.VWSystemWideInfo;
import filenet.vw.server.VWWorkObjectID;
import filenet.vw.server.VWWorkRecord;
import filenet.vw.soap.VWSOAPRouterURL;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Client session that forwards commands to the server over SOAP.
 */
public class SOAPClientSession implements IPECommands, Serializable
{

    /**
     * @return String the file date
     */
    public static String _get_FILE_DATE()
    {
        return "$Date:   29 Jun 2007 01:45:56  $";
    }

    /**
     * @return String the file author
     */
    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   builder  $";
    }

    /**
     * @return String the file revision
     */
    public static String _get_FILE_REVISION()
    {
        return "$" + "Revision" + ":   1.20  $";
    }

    /**
     * Fixed serialization id, so the serialized form of a session stays readable only while the
     * non-transient fields below stay compatible with it.
     */
    private static final long serialVersionUID = 464L;

    /**
     * Static, so one logger is shared by every session and is not part of the serialized state.
     */
    private static Logger logger = Logger.getLogger("filenet.pe.soap");
    /**
     * Label passed as the class name in the log calls made by command and fetchParticipants.
     */
    private String m_className = "SOAPClientSession";
    /**
     * Passed to SOAPCommand when it is built. The two-argument constructor turns a null token into
     * an empty string, so after that constructor it is never null.
     */
    private String m_token = null;
    /**
     * Computed once in the constructor from the router name and returned unchanged by
     * getConnectionPointName.
     */
    private String m_cpName = null;
    private VWSOAPRouterURL m_vwSoapRouterURL = null;
    /**
     * Transient and null until the first command, so a deserialized session gets a fresh
     * SOAPCommand from getSOAPCommand, built from the stored URL and token.
     */
    protected transient IPESOAPCommand soapCmd = null;
    /**
     * While this is null, translate and translateToAuthored return their input unchanged.
     */
    private Locale clientLocale = null;
    /**
     * Transient, so it is null after deserialization even when clientLocale was kept; the
     * translate methods rebuild it on demand.
     */
    private transient VWXLIFFHandler myXliff = null;

    /**
     * Creates a new, unconnected instance
     */
    public SOAPClientSession()
    {
        // Leaves token, router URL and connection point name null; only the two-argument
        // constructor sets them.
        return;
    }

    /**
     * Extract the real connection name
     */
    private String extractRealConnectionPointName(String vwCurifullStr)
    {
        // Parses the router name as an RMI router URL and returns its router part. Any parse
        // failure is swallowed and the string comes back unchanged, so the constructor never fails
        // at this step.
        try
        {
            VWRMIRouterURL vwc = new VWRMIRouterURL(vwCurifullStr);
            return vwc.getRouter();
        } catch (Exception e)
        {
            return vwCurifullStr;
        }
    }

    /**
     * Constructor that sets the security token for subsequent calls
     */
    public SOAPClientSession(String token, VWSOAPRouterURL vwSoapRouterURL) throws VWException
    {
        // A null token is replaced so that SOAPCommand always receives a non-null string.
        if (token == null)
        {
            token = "";
        }
        this.m_token = token;
        this.m_vwSoapRouterURL = vwSoapRouterURL;
        // The connection point name is derived only here; later calls to getConnectionPointName do
        // not parse the URL again.
        this.m_cpName = extractRealConnectionPointName(m_vwSoapRouterURL.getRouterName());
    }

    /**
     * Called only from the synchronized command method, so on that path two threads sharing a
     * session cannot each build a SOAPCommand.
     */
    private void getSOAPCommand()
    {
        if (soapCmd == null) {
            soapCmd = new SOAPCommand(m_vwSoapRouterURL, m_token);
        }
    }
    
    /**
     * Get connection to the soap server and make the call and handle the response.
     */
    protected synchronized Object command(String rpc, Object[] params) throws VWException
    {
        // The method label carries the RPC name, so finest-level parameter logs can be told apart
        // by command.
        String method = "command RPC=" + rpc;
        // The timer starts before logging and the remote call. It is stopped in the finally block,
        // so calls that throw are timed as well.
        VWTimerLog timer = new VWTimerLog(rpc);

        try
        {
            // Arguments are turned into a string only at finest level and only for a non-empty
            // array; the many no-argument commands log nothing here.
            if (logger.isFinest())
            {
                if (params != null)
                {
                    if (params.length > 0)
                    {
                        logger.finest(m_className, method, Logger.asString(params));
                    }
                }
            }

            getSOAPCommand();
            // The full round trip: the params array is serialized under the RPC name, sent, and
            // the reply bytes are deserialized under the same name. Exceptions pass to the caller
            // unchanged. The result is untyped, so a reply of an unexpected type fails with
            // ClassCastException in the calling method's cast, not here.
            Object res = SOAPUtility.BytesToObject(rpc, soapCmd.sendCommand(rpc, SOAPUtility.ObjectToBytes(rpc, params)));
            return res;
        } finally
        {
            timer.stop();
        }
    }

    /**
     * Credentials cannot be exchanged through this class; every call throws, and the session works
     * with the token given to its constructor instead.
     */
    public VWLogonResult logon(VWLogonCredentials credentialSet) throws VWException
    {
        throw new VWException("orb.session.notImplementedYet", "NOT IMPLEMENTED YET");
    }

    /**
     * Makes no server call and keeps soapCmd and all local caches as they are.
     */
    public void logoff() throws VWException
    {
        return;
    }

    public Hashtable getUserNames() throws VWException
    {
        // No-argument commands still send an empty array, which command leaves out of its
        // parameter logging.
        Hashtable results = (Hashtable) command("getUserNames", new Object[]
                {
                });
        return results;
    }

    public VWSecurityQueryResults fetchUserList(final int maxNumToReturn, final int groupToReturn, final String startingUser, final String userPattern, final String domainName, final int returnType,
            final int groupType, final long rpcArgFlag) throws VWException
    {
        // The int and long arguments are autoboxed into Integer and Long. Position in the array is
        // all that identifies each value, so the order here must not change.
        VWSecurityQueryResults results = (VWSecurityQueryResults) command("fetchUserList", new Object[]
                {
                    maxNumToReturn, groupToReturn, startingUser, userPattern, domainName, returnType, groupType, rpcArgFlag
                });
        return results;
    }

    public VWConfigResult getConfigInfo() throws VWException
    {
        VWConfigResult result = (VWConfigResult) command("getConfigInfo", new Object[]
                {
                });
        return result;
    }

    public Boolean recoverUser(final String fromUserName, final String[] toUserNameList) throws VWException
    {
        Boolean result = (Boolean) command("recoverUser", new Object[]
                {
                    fromUserName, toUserNameList
                });
        return result;
    }

    public String[] getQueueOperations(final String queueName) throws VWException
    {
        // Plain pass-through: the queue name is the single element of the array and the reply is
        // cast to a String array.
        String[] results = (String[]) command("getQueueOperations", new Object[]
                {
                    queueName
                });
        return results;
    }

    public String[] getQueueNames(final boolean workObjects, final boolean userMustHavePermissions) throws VWException
    {
        String[] results = (String[]) command("getQueueNames", new Object[]
                {
                    workObjects, userMustHavePermissions
                });
        return results;
    }

    public String[] getRosterNames(final boolean userMustHavePermissions) throws VWException
    {
        String[] results = (String[]) command("getRosterNames", new Object[]
                {
                    userMustHavePermissions
                });
        return results;
    }

    public String[] getWorkClassNames(final boolean userMustHavePermissions, final String entryPortName) throws VWException
    {
        String[] results = (String[]) command("getWorkClassNames", new Object[]
                {
                    userMustHavePermissions, entryPortName
                });
        return results;
    }

    public VWConfigInfo[] getWorkClassIdConfig() throws VWException
    {
        VWConfigInfo[] results = (VWConfigInfo[]) command("getWorkClassIdConfig", new Object[]
                {
                });
        return results;
    }

    public VWAttributeInfo getAttributes(final int nObjectType) throws VWException
    {
        VWAttributeInfo results = (VWAttributeInfo) command("getAttributes", new Object[]
                {
                    nObjectType
                });
        return results;
    }

    public VWProcess getProcess(final int processId, final int department, final String typeOfRequest) throws VWException
    {
        // The two ints are boxed to Integer and sent together with the request type string as a
        // three-element array.
        VWProcess results = (VWProcess) command("getProcess", new Object[]
                {
                    processId, department, typeOfRequest
                });
        return results;
    }

    public String[] getLogNames() throws VWException
    {
        String[] results = (String[]) command("getLogNames", new Object[]
                {
                });
        return results;
    }

    public String getCurrentVersion() throws VWException
    {
        String result = (String) command("getCurrentVersion", new Object[]
                {
                });
        return result;
    }

    public VWField[] getNewWorkObjectFields(final String rosterName) throws VWException
    {
        VWField[] results = (VWField[]) command("getNewWorkObjectFields", new Object[]
                {
                    rosterName
                });
        return results;
    }

    public VWQueryResults fetch(final int nQueryType, final int nObjectType, final int queueType, final int maxNumToReturn, final String fetchAttributes,
            final Object[] identifiers, final Object[] variables, final int queryFlags, final String securityDomain, final Object[] orderBy,
            final VWWorkRecord fileNetObject, final double revision, final boolean procedures, final String text) throws VWException
    {
        // Fourteen arguments in a fixed order; revision is boxed to Double and the boolean flag to
        // Boolean before serialization.
        VWQueryResults results = (VWQueryResults) command("fetch", new Object[]
                {
                    nQueryType, nObjectType, queueType, maxNumToReturn, fetchAttributes, identifiers, variables, queryFlags, securityDomain, orderBy, fileNetObject, revision, procedures, text
                });
        return results;
    }

    public Integer fetchCount(final int nQueryType, final int nObjectType, final int queueType, final String fetchAttributes, final Object[] identifiers, final Object[] variables, final int queryFlags,
            final String securityDomain, final Object[] orderBy, final boolean procedures, final String text) throws VWException
    {
        // Same argument order as fetch minus maxNumToReturn, fileNetObject and revision, eleven
        // elements in all.
        Integer results = (Integer) command("fetchCount", new Object[]
                {
                    nQueryType, nObjectType, queueType, fetchAttributes, identifiers, variables, queryFlags, securityDomain, orderBy, procedures, text
                });
        return results;
    }

    public Integer getQueueDepth(final int nQueueOrRosterType, final boolean userMustHavePermissions) throws VWException
    {
        Integer result = (Integer) command("getQueueDepth", new Object[]
                {
                    nQueueOrRosterType, userMustHavePermissions
                });
        return result;
    }

    public Integer getRosterCount(final int nRoster) throws VWException
    {
        Integer result = (Integer) command("getRosterCount", new Object[]
                {
                    nRoster
                });
        return result;
    }

    public Boolean getLoggingState(final int nLog, final int nApplication) throws VWException
    {
        Boolean result = (Boolean) command("getLoggingState", new Object[]
                {
                    nLog, nApplication
                });
        return result;
    }

    public void logMessage(final int nLog, final int slotNumber, final String logEntry) throws VWException
    {
        // The reply of a void command is still deserialized by command and then discarded.
        command("logMessage", new Object[]
                {
                    nLog, slotNumber, logEntry
                });
    }

    public Object[] getLockStatus(final int nQueryType, final int nObjectType, final VWWorkObjectID[] fileNetObjects, final boolean override, final boolean procedures) throws VWException
    {
        Object[] results = (Object[]) command("getLockStatus", new Object[]
                {
                    nQueryType, nObjectType, fileNetObjects, override, procedures
                });
        return results;
    }

    public Object[] unlockSave(final int nQueryType, final int nObjectType, final VWWorkObjectID[] fileNetObjects, final int queueType, final VWField[][] values, final boolean refresh,
            final String queueFlags, final String securityDomain, final String fetchAttributes, final boolean workflowRelated, final boolean backup, final boolean remove, final boolean override,
            final boolean firstTime) throws VWException
    {
        // Fourteen arguments, including the two-dimensional field array, in the fixed order that
        // identifies them.
        Object[] results = (Object[]) command("unlockSave", new Object[]
                {
                    nQueryType, nObjectType, fileNetObjects, queueType, values, refresh, queueFlags, securityDomain, fetchAttributes, workflowRelated, backup, remove, override, firstTime
                });
        return results;
    }

    public Boolean inject(final String queueName, final VWField[][] elementList, final String[] bindList, final String sessionName, final String rosterName) throws VWException
    {
        // The element and bind lists go as arrays inside the single params array; the reply is
        // cast to Boolean.
        Boolean result = (Boolean) command("inject", new Object[]
                {
                    queueName, elementList, bindList, sessionName, rosterName
                });
        return result;
    }

    public VWInjectInfo getInjectSessionInfo(final String queueOrRoster, final String sessionName, final boolean refresh) throws VWException
    {
        VWInjectInfo result = (VWInjectInfo) command("getInjectSessionInfo", new Object[]
                {
                    queueOrRoster, sessionName, refresh
                });
        return result;
    }

    public Boolean deleteInjectSession(final String queueOrRoster, final String sessionName) throws VWException
    {
        Boolean result = (Boolean) command("deleteInjectSession", new Object[]
                {
                    queueOrRoster, sessionName
                });
        return result;
    }

    public Object[] getWorkElementFields(final int nQueryType, final int nObjectType, final VWWorkObjectID[] fileNetObjects, final int etReturnType, final boolean override, final boolean text,
            final boolean chunk, final int chunkSize, final int chunkOffset) throws VWException
    {

        Object[] results = null;
        // Only query types 1 and 2 are accepted, and this is checked locally before any round
        // trip. For example nQueryType 3 throws at once with the message Bad Query Type3.
        if ((nQueryType != 2) && (nQueryType != 1))
        {
            throw new VWException("vw.server.VWCommandSessiongetWorkElementFieldsBadQType", "Bad Query Type{0}", new Integer(nQueryType).toString());
        }

        // Nine elements; chunkSize and chunkOffset are boxed to Integer.
        results = (Object[]) command("getWorkElementFields", new Object[]
                {
                    nQueryType, nObjectType, fileNetObjects, etReturnType, override, text, chunk, chunkSize, chunkOffset
                });
        return results;
    }

    public Hashtable getIndexFields(final String queueName) throws VWException
    {
        Hashtable results = (Hashtable) command("getIndexFields", new Object[]
                {
                    queueName
                });
        return results;
    }

    public String[] getExposedFields(final String elementName) throws VWException
    {
        String[] results = (String[]) command("getExposedFields", new Object[]
                {
                    elementName
                });
        return results;
    }

    public Object[] terminateWorkObject(final int nQueryType, final int nObjectType, final VWWorkObjectID[] fileNetObjects, final boolean override, final boolean procedures) throws VWException
    {
        Object[] results = (Object[]) command("terminateWorkObject", new Object[]
                {
                    nQueryType, nObjectType, fileNetObjects, override, procedures
                });
        return results;
    }

    public Object[] deleteWorkObject(final int nQueryType, final int nObjectType, final VWWorkObjectID[] fileNetObjects, final boolean incompleteStepHandling, final boolean override,
            final boolean deleteExternal, final boolean procedures) throws VWException
    {
        // Seven elements; the four boolean flags are boxed to Boolean in the order shown.
        Object[] results = (Object[]) command("deleteWorkObject", new Object[]
                {
                    nQueryType, nObjectType, fileNetObjects, incompleteStepHandling, override, deleteExternal, procedures
                });
        return results;
    }

    public void initializeAllRegions() throws VWException
    {
        // No arguments and no result; only the exception path tells the caller about a failure.
        command("initializeAllRegions", new Object[]
                {
                });
    }

    public void initializeRegion(final boolean bCleanAll, final int nRegion) throws VWException
    {
        command("initializeRegion", new Object[]
                {
                    bCleanAll, nRegion
                });
    }

    public void removeDatabase() throws VWException
    {
        command("removeDatabase", new Object[]
                {
                });

    }

    public VWSystemWideInfo getSystemWideConfig() throws VWException
    {
        VWSystemWideInfo results = (VWSystemWideInfo) command("getSystemWideConfig", new Object[]
                {
                });
        return results;
    }

    public void setSystemWideConfig(VWSystemWideInfo sysInfo) throws VWException
    {
        // The settings object is serialized as the single element; the reply is discarded.
        command("setSystemWideConfig", new Object[]
                {
                    sysInfo
                });
    }

    public Hashtable fetchServerConfiguration(String[] itemsToReturn) throws VWException
    {
        Hashtable results = (Hashtable) command("fetchServerConfiguration", new Object[]
                {
                    itemsToReturn
                });
        return results;
    }

    /**
     * Holds at most one entry, because fetchUserInfo clears the table before each store. It is not
     * transient, so it is serialized with the session.
     */
    private Hashtable userInfoCache = new Hashtable(1);
    /**
     * One timestamp for the whole table; it starts at construction time, when the table is still
     * empty.
     */
    private long storeTime = System.currentTimeMillis();

    /**
     * Only non-null, single-name lists can hit the cache; anything else returns null so the caller
     * goes to the server.
     */
    private VWEnvironmentData[] getUserInfoFromCache(String[] theUserNameList)
    {
        if (theUserNameList == null)
        {
            return null;
        }
        // only single-user lookups are cached
        if (theUserNameList.length != 1)
        {
            return null;
        }
        // storeTime is one timestamp shared by every cached name. Each store clears the table
        // first, so storeTime is always the store time of the only cached entry.
        if ((System.currentTimeMillis() - storeTime) <= (5 * 1000))
        {
            // The hit returns the same array object that was stored, not a copy. Exactly 5000 ms
            // after the store still counts as fresh because of the <= test.
            return (VWEnvironmentData[]) userInfoCache.get(theUserNameList[0]);
        }
        // Only the requested name is dropped once the window has passed. No other names are held,
        // because each store clears the table.
        userInfoCache.remove(theUserNameList[0]);
        // A null here means a miss to fetchUserInfo, which then calls the server.
        return null;
    }

    /**
     * Example: {"u1"} at 0 s misses and stores the reply with storeTime 0; {"u1"} at 3 s returns
     * it; {"u1"} at 6 s drops it and asks the server again. {"u2"} at 2 s misses and its store
     * clears "u1".
     */
    public VWEnvironmentData[] fetchUserInfo(String[] theUserNameList) throws VWException
    {
        VWEnvironmentData[] theResults = getUserInfoFromCache(theUserNameList);
        if (theResults == null)
        {
            theResults = (VWEnvironmentData[]) command("fetchUserInfo", new Object[]
                    {
                        theUserNameList
                    });
            // Only a single-name request with a non-null reply is stored; multi-name requests and
            // null replies leave the cache and storeTime untouched.
            if ((theUserNameList != null) && (theUserNameList.length == 1) && (theResults != null))
            {
                // Clearing before the put keeps one entry in the table, so the shared storeTime
                // always belongs to that entry.
                userInfoCache.clear();
                userInfoCache.put(theUserNameList[0], theResults);
                storeTime = System.currentTimeMillis();
            }
        }
        return theResults;
    }

    public void saveUserInfo(VWEnvironmentData theUserInfo) throws VWException
    {
        // Does not touch userInfoCache, so fetchUserInfo for this user can still return the older
        // cached reply within the five-second window.
        command("saveUserInfo", new Object[]
                {
                    theUserInfo
                });
    }

    public void deleteUserInfo(String theUserName) throws VWException
    {
        // Also leaves userInfoCache alone, so a recent single-user reply for this name can still
        // be served from it.
        command("deleteUserInfo", new Object[]
                {
                    theUserName
                });
    }

    public VWSystemConfigInfo getSystemConfigInfo(int theProductID) throws VWException
    {
        VWSystemConfigInfo theResults = (VWSystemConfigInfo) command("getSystemConfigInfo", new Object[]
                {
                    theProductID
                });
        return theResults;
    }

    public VWTransferResult transfer(final VWSystemConfigInfo tci, final VWWorkflowDefinition wfdi, final String attachAs, final boolean saveProps, final boolean forceCheckin, final int timeOut)
        throws VWException
    {
        // timeOut is only boxed and sent; no local timeout is applied to the call itself.
        VWTransferResult results = (VWTransferResult) command("transfer", new Object[]
                {
                    tci, wfdi, attachAs, saveProps, forceCheckin, timeOut
                });
        return results;
    }
/** When transferring a collection of workflow definitions, a single String
 * representation of these data is used. */
    public VWTransferResult transferWorkflowCollection(final String workFlowDefs, final String attachAs, final boolean saveProps,
            final boolean forceCheckin) throws VWException
    {
        VWTransferResult results = (VWTransferResult) command("transferWorkflowCollection", new Object[]
                {
                    workFlowDefs, attachAs, saveProps, forceCheckin
                });
        return results;
    }
    public VWRosterDefinition getRosterDefinition(String configID) throws VWException
    {
        // The configuration id is sent as the only argument and the reply is cast to a roster
        // definition.
        VWRosterDefinition theResults = (VWRosterDefinition) command("getRosterDefinition", new Object[]
                {
                    configID
                });
        return theResults;
    }

    public VWQueueDefinition getQueueDefinition(String configID) throws VWException
    {
        VWQueueDefinition theResults = (VWQueueDefinition) command("getQueueDefinition", new Object[]
                {
                    configID
                });
        return theResults;
    }

    public VWLogDefinition getLogDefinition(String configID) throws VWException
    {
        VWLogDefinition theResults = (VWLogDefinition) command("getLogDefinition", new Object[]
                {
                    configID
                });
        return theResults;
    }

    public void doReject(final int nQueryType, final int nObjectType, final VWWorkObjectID fileNetObject, final int queueType) throws VWException
    {
        // Four elements; the work object id is serialized as an object and any reply is discarded.
        command("doReject", new Object[]
                {
                    nQueryType, nObjectType, fileNetObject, queueType
                });
    }

    public void doReassign(final int nQueryType, final int nObjectType, final VWWorkObjectID fileNetObject, final int nStepRoute, final String lastDestination,
            final String nextDestination, final boolean complete, final String returnStack, final VWField[] attributeValues, final String stepName, final String stepProcessorInfo,
            final boolean debug, final boolean override, final boolean procedures, final long rpcArgFlag) throws VWException
    {
        // Fifteen arguments; rpcArgFlag is boxed to Long and the return stack goes as a string.
        command("doReassign", new Object[]
                {
                    nQueryType, nObjectType, fileNetObject, nStepRoute, lastDestination, nextDestination, complete, returnStack, attributeValues, stepName, stepProcessorInfo, debug, override, procedures, rpcArgFlag
                });
    }

    public void doReturn(final int nQueryType, final int nObjectType, final VWWorkObjectID fileNetObject, final int typeOfWorkObject, final VWField[] attributeValues,
            final String stepName, final String stepProcessorInfo, final boolean debug, final boolean override, final boolean procedures) throws VWException
    {
        // Ten arguments in fixed order, the same shape as doReassign without the routing and flag
        // values.
        command("doReturn", new Object[]
                {
                    nQueryType, nObjectType, fileNetObject, typeOfWorkObject, attributeValues, stepName, stepProcessorInfo, debug, override, procedures
                });
    }


    public VWQueueStats getQueueStatistics(final int nQueueType, final Date startDate, final Date endDate, final int nUnits) throws VWException
    {
        // The Date objects are serialized as they are, with nUnits boxed to Integer.
        VWQueueStats result = (VWQueueStats) command("getQueueStatistics", new Object[]
                {
                    nQueueType, startDate, endDate, nUnits
                });
        return result;
    }

    public VWRosterStats getRosterStatistics(final int nRosterType, final Date startDate, final Date endDate, final int nUnits) throws VWException
    {
        VWRosterStats result = (VWRosterStats) command("getRosterStatistics", new Object[]
                {
                    nRosterType, startDate, endDate, nUnits
                });
        return result;
    }

    public Boolean isMemberOfGroup(final String userName, final String groupName, final long rpcArgFlag) throws VWException
    {
        // rpcArgFlag is boxed to Long; the reply is cast to Boolean, so a null reply reaches the
        // caller as null.
        Boolean result = (Boolean) command("isMemberOfGroup", new Object[]
                {
                    userName, groupName, rpcArgFlag
                });
        return result;
    }

    public Boolean[] fetchIsGroup(final String[] theNameList) throws VWException
    {
        Boolean[] results = (Boolean[]) command("fetchIsGroup", new Object[]
                {
                    theNameList
                });
        return results;
    }

    public Boolean[] fetchAttachmentIsReferenced(final VWAttachment[] theAttachmentList) throws VWException
    {
        Boolean[] results = (Boolean[]) command("fetchAttachmentIsReferenced", new Object[]
                {
                    theAttachmentList
                });
        return results;
    }

    public VWQueryResults fetchAttachmentIsReferencedBy(final VWAttachment theAttachment, final int theMax, final int theSearchType, final String theAttachmentName) throws VWException
    {
        VWQueryResults results = (VWQueryResults) command("fetchAttachmentIsReferencedBy", new Object[]
                {
                    theAttachment, theMax, theSearchType, theAttachmentName
                });
        return results;
    }

    public VWField[] getNewStepElement(final String rosterName) throws VWException
    {
        VWField[] results = (VWField[]) command("getNewStepElement", new Object[]
                {
                    rosterName
                });
        return results;
    }

    public Object[] saveNewStepElement(final VWField[] theNewStepElementFields, final String theRoster, final int beforeIdx) throws VWException
    {
        // beforeIdx is boxed to Integer and sent after the field array and roster name.
        Object[] results = (Object[]) command("saveNewStepElement", new Object[]
                {
                    theNewStepElementFields, theRoster, beforeIdx
                });
        return results;
    }

    public VWField[] getNewStepFromVWVersion(final String version) throws VWException
    {
        VWField[] results = (VWField[]) command("getNewStepFromVWVersion", new Object[]
                {
                    version
                });
        return results;
    }

    public Boolean checkVWVersion(final String version) throws VWException
    {
        Boolean results = (Boolean) command("checkVWVersion", new Object[]
                {
                    version
                });
        return results;
    }
    /**
     * Null means not fetched yet. A null reply from the server is not remembered, so the next call
     * asks again.
     */
    private String m_userName = null;

    public String getUserName() throws VWException
    {
        if (m_userName == null)
        {
            // After the first non-null reply, later calls return the stored name without a round
            // trip.
            m_userName = (String) command("getUserName", new Object[]
                    {
                    });
        }
        return m_userName;
    }

    public String getToken() throws VWException
    {
        // Asks the server on every call and does not return the m_token held by this session.
        String token = (String) command("getToken", new Object[]
                {
                });
        return token;
    }

    public void removeLinkFlag(final String documentName) throws VWException
    {
        command("removeLinkFlag", new Object[]
                {
                    documentName
                });
    }

    public VWStepProcessorInfo[] getStepProcessorList(final int appId, final int spType) throws VWException
    {
        VWStepProcessorInfo[] results = (VWStepProcessorInfo[]) command("getStepProcessorList", new Object[]
                {
                    appId, spType
                });
        return results;
    }

    public VWStepProcessorInfo getLaunchStepProcessor(final String queueName, final int workClassId) throws VWException
    {
        VWStepProcessorInfo results = (VWStepProcessorInfo) command("getLaunchStepProcessor", new Object[]
                {
                    queueName, workClassId
                });
        return results;
    }

    public VWStepProcessorInfo getStepProcessorByName(final String spName, final int appId) throws VWException
    {
        VWStepProcessorInfo results = (VWStepProcessorInfo) command("getStepProcessorByName", new Object[]
                {
                    spName, appId
                });
        return results;
    }

    public VWStepProcessorInfo getStepProcessorById(final int spId, final int appId) throws VWException
    {
        VWStepProcessorInfo results = (VWStepProcessorInfo) command("getStepProcessorById", new Object[]
                {
                    spId, appId
                });
        return results;
    }

    public VWCreateLiveWOResult[] createLiveWorkObject(final String[] theStringArgs, final Object[] theObjectArray, final String queueName, final int count) throws VWException
    {
        // The reply is cast directly to an array and returned; count is boxed to Integer.
        return (VWCreateLiveWOResult[]) command("createLiveWorkObject", new Object[]
                {
                    theStringArgs, theObjectArray, queueName, count
                });
    }

    public VWWorkflowSignature getWorkflowSignature(String workflowName) throws VWException
    {
        VWWorkflowSignature result = (VWWorkflowSignature) command("getWorkflowSignature", new Object[]
                {
                    workflowName
                });
        return result;
    }

    public VWWorkflowSignature[] getMultipleWorkflowSignatures(int aType) throws VWException
    {
        VWWorkflowSignature[] result = (VWWorkflowSignature[]) command("getMultipleWorkflowSignatures", new Object[]
                {
                    aType
                });
        return result;
    }

    public String getFileFromServer(String inputURL, int fileType) throws VWException
    {
        String result = (String) command("getFileFromServer", new Object[]
                {
                    inputURL, fileType
                });
        return result;
    }

    public Boolean getLimitApplicationFunctionalityFlag() throws VWException
    {
        Boolean result = (Boolean) command("getLimitApplicationFunctionalityFlag", new Object[]
                {
                });
        return result;
    }

    public String getWorkClassXML(final int nObjectType, final String version,
            final boolean retrieveConfig, final boolean public_only)
                    throws VWException
    {
        // The two flags are boxed to Boolean and sent after the object type and version.
        String results = (String) command("getWorkClassXML", new Object[]
        {
            nObjectType, version, retrieveConfig, public_only
        });
        return results;
    }

    /**
     * Cached like m_userName, with null as the not-fetched marker.
     */
    private String m_serverName = null;

    public String getServerName() throws VWException
    {
        if (m_serverName == null)
        {
            m_serverName = (String) command("getServerName", new Object[]
                    {
                    });
        }
        return m_serverName;
    }

    public VWParticipant[] convertSecurityIdstoNames(Long[] ids) throws VWException
    {
        // The Long ids go as one array element; the reply array is returned as received.
        VWParticipant[] results = (VWParticipant[]) command("convertSecurityIdstoNames", new Object[]
                {
                    ids
                });
        return results;
    }

    public Long[] convertSecurityNamestoIds(String[] names, boolean bInsert) throws VWException
    {
        Long[] results = (Long[]) command("convertSecurityNamestoIds", new Object[]
                {
                    names, bInsert
                });
        return results;
    }

    /**
     * Constant answer with no server call.
     */
    public int getSecurityType()
    {
        return 1;
    }

    /**
     * Constant answer with no server call.
     */
    public boolean isSecurityCaseSensitive()
    {
        return false;
    }
    /**
     * -1 marks not fetched yet; a server reply of -1 is therefore never kept, and each call asks
     * again.
     */
    private long m_securityId = -1;

    public long getSecurityId() throws VWException
    {
        if (m_securityId == -1)
        {
            // The reply is unboxed from Long; once it is stored, later calls make no round trip.
            m_securityId = ((Long) command("getSecurityId", new Object[]
                    {
                    })).longValue();
        }
        return m_securityId;
    }

    public String getDefaultDomain() throws VWException
    {
        // Constant empty string with no server call.
        return "";
    }

    public VWReturnStackElement[] getReturnStackElements(final int nQueryType, final int nObjectType, final VWWorkObjectID fileNetObject,
            final boolean override) throws VWException
    {
        // Same local check as getWorkElementFields: only query types 1 and 2 pass, and anything
        // else throws before the round trip.
        if ((nQueryType != 2) && (nQueryType != 1))
        {
            throw new VWException("vw.server.VWCommandSessiongetReturnStackElementsBadQType", "Bad Query Type{0}", new Integer(nQueryType).toString());
        }
        return (VWReturnStackElement[]) command("getReturnStackElements", new Object[]
                {
                    nQueryType, nObjectType, fileNetObject, override
                });
    }

    public VWEnvironmentDataQueryResults fetchUserEnvironmentRecords(final int bufferSize, final VWEnvironmentData initCond,
            final boolean retrieveAll) throws VWException
    {
        // bufferSize is boxed to Integer and retrieveAll to Boolean; the initial condition record
        // is serialized as given.
        VWEnvironmentDataQueryResults results = (VWEnvironmentDataQueryResults) command("fetchUserEnvironmentRecords", new Object[]
                {
                    bufferSize, initCond, retrieveAll
                });
        return results;
    }

    public VWSecurityDomain[] fetchSecurityDomains() throws VWException
    {
        VWSecurityDomain[] results = null;
        results = (VWSecurityDomain[]) command("fetchSecurityDomains", new Object[]
                {
                });
        return results;
    }

    /**
     * Transient, and field initializers do not run when a Serializable object is read back, so
     * this is null after deserialization; fetchParticipants re-creates it.
     */
    private transient VWParticipantCache TheParticipantCache = new VWParticipantCache();

    public VWParticipant[] fetchParticipants(String domain, String[] theUserNameList, long flag) throws VWException
    {
        String method = "fetchParticipants";
        int i, j;

        // first see if you have it in the cache otherwise only get what is missing

        int nItems = (theUserNameList == null) ? 0 : theUserNameList.length;
        // A null or empty name list returns null, not an empty array, and makes no server call.
        if (nItems == 0)
        {
            return null;
        }

        VWParticipant[] results = new VWParticipant[nItems];
        Vector listToFetch = new Vector(nItems);
        // Rebuilds the cache after deserialization, which also means previously cached
        // participants are gone.
        if (TheParticipantCache == null)
        {
            TheParticipantCache = new VWParticipantCache();
        }
        TheParticipantCache.checkNames(domain, theUserNameList, results, listToFetch);
        // listToFetch now is the list of users to get from the server
        String[] realList = null;
        // When every name was resolved from the cache, no round trip is made and results is
        // returned as filled in.
        if (listToFetch.size() > 0)
        {
            // The array keeps the order of listToFetch, which the merge below depends on.
            realList = (String[]) listToFetch.toArray(new String[0]);
            VWParticipant[] realListParticipant = null;
            realListParticipant = (VWParticipant[]) command("fetchParticipants", new Object[]
                    {
                        domain, realList, flag
                    });

            int nNewItems = (realListParticipant == null) ? 0 : realListParticipant.length;
            // When the reply is null or its length differs from the request, the mismatch is
            // logged, nothing is cached and results is returned with its unresolved slots still
            // null.
            if (nNewItems != realList.length)
            {
                logger.severe(m_className, method, "Mistmatched participant List");
            } else
            {
                // Walks results in order and fills each null slot with the next fetched
                // participant, caching it under the matching requested name. Example: results
                // [null, P2, null] and reply [X, Y] give [X, P2, Y], and j ends at 2.
                j = 0;
                for (i = 0; i < nItems; i++)
                {
                    if (results[i] == null)
                    {
                        VWParticipant newParticipant = realListParticipant[j];
                        results[i] = newParticipant;
                        // add to the participant cache
                        TheParticipantCache.put(domain, realList[j], newParticipant);
                        j++;
                    }
                }
            }
        }
        return results;
    }

    /**
     * -1 marks not fetched yet.
     */
    private int m_isolatedRegion = -1;

    public int getIsolatedRegion()
    {
        if (m_isolatedRegion == -1)
        {
            // Any exception, including a failed remote call, is swallowed and the fallback 1 is
            // stored, so later calls never retry.
            try
            {
                m_isolatedRegion = ((Integer) command("getIsolatedRegion", new Object[]
                        {
                        })).intValue();
            } catch (Exception e)
            {
                m_isolatedRegion = 1;
            }
        }
        return m_isolatedRegion;
    }

    /**
     * Makes no round trip, so it cannot detect an unreachable server.
     */
    public void ping()throws VWException
    {
    }

    /**
     * The destination is ignored; every destination is served by this same session.
     */
    public IPECommands getIPECommandsForDest(String dest) throws VWException
    {
        return this;
    }

    /**
     * The string form of the router URL given to the constructor.
     */
    public String getServiceDestination()
    {
        return m_vwSoapRouterURL.toString();
    }

    public String getConnectionPointName() throws VWException
    {
        return m_cpName;
    }

    /**
     * The following is for Internationalization
     */
    public String translate(String str) throws VWException
    {
        // Without a client locale the input string is returned unchanged.
        if (clientLocale != null)
        {
            // The first translation may trigger a server call through getIsolatedRegion, whose
            // region value the handler is built from.
            if (myXliff == null)
            {
                // we have a client locale set but no translator, we have to make one
                // get this servers local region
                int myReg = getIsolatedRegion();
                // build the translator and use it
                myXliff = new VWXLIFFHandler(myReg);
            }
            // A null lookup result falls back to the original string.
            String xl = myXliff.getLocalizedString(clientLocale, str);
            if (xl != null)
            {
                return xl;
            }
        }
        return str;
    }

    public String translateToAuthored(String str) throws VWException
    {
        // Same flow as translate, but maps a localized string back to its authored form.
        if (clientLocale != null)
        {
            if (myXliff == null)
            {
                // we have a client locale set but no translator, we have to make one
                // get this servers local region
                int myReg = getIsolatedRegion();
                // build the translator and use it
                myXliff = new VWXLIFFHandler(myReg);
            }
            // A null lookup result falls back to the string passed in.
            String xl = myXliff.getAuthoredString(clientLocale, str);
            if (xl != null)
            {
                return xl;
            }
        }
        return str;
    }

    public void setClientLocale(Locale loc) throws VWException
    {
        clientLocale = loc;
        // Setting a null locale turns translation off and drops the handler.
        if (clientLocale == null)
        {
            myXliff = null;
        } else
        {
            // The handler depends only on the region, not the locale, so switching between
            // non-null locales keeps the existing handler.
            if (myXliff == null)
            {
                // we have a client locale set but no translator, we have to make one
                // get this servers local region
                int myReg = getIsolatedRegion();
                // build the translator and use it
                myXliff = new VWXLIFFHandler(myReg);
            }
        }
    }

    public Locale getClientLocale() throws VWException
    {
        return clientLocale;
    }

    public String[] getAvailableLocales() throws VWException
    {
        String[] results = null;
        // Pass-through with no arguments; the reply is cast to a String array.
        results = (String[]) command("getAvailableLocales", new Object[]
                {
                });
        return results;
    }

    public String getServerLocale() throws VWException
    {
        String result = null;
        // Asks the server on every call; unlike the server name, this value is not cached.
        result = (String) command("getServerLocale", new Object[]
                {
                });
        return result;
    }
}
