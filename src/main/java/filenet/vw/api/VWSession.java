package filenet.vw.api;

import com.filenet.api.util.UserContext;

import filenet.vw.base.logging.Logger;
import filenet.vw.server.IPECommands;
import filenet.vw.server.PECommandsFactory;
import filenet.vw.server.VWNoOnlineClassesException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.PasswordAuthentication;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.security.auth.Subject;

/**
 * The logged-on client session to the process engine. It logs on through PECommandsFactory, which
 * picks the transport (SOAP or CORBA) for the connection point, and every call goes to the engine
 * through the IPECommands it returns.
 */
public class VWSession
{
	protected static Logger logger = Logger.getLogger("filenet.vw.api");
	private static final String m_className = "VWSession";

	/** fetchQueueNames: the queue types (1 work, 2 user, 3 system) are the bits 1, 2 and 4 ... */
	private static final int QUEUE_TYPE_BITS = 7;
	/** ... and 16 asks for every queue, not only those the user may use. */
	private static final int QUEUE_IGNORE_SECURITY = 16;

	private IPECommands m_commands = null;
	private String m_routerURL = null;
	private String m_bootstrapCEURI = null;

	public VWSession()
	{
	}

	public VWSession(String userName, String password, String routerURL) throws VWException
	{
		logon(userName, password, routerURL);
	}

	/**
	 * The content engine in which a connection point given by its bare name is looked up.
	 */
	public void setBootstrapCEURI(String ceURI)
	{
		m_bootstrapCEURI = ceURI;
	}

	/**
	 * Logs on to the engine that the router URL names: a SOAP endpoint, a CORBA URL or a
	 * connection point's name. A wrong user or password gives a VWException.
	 */
	public void logon(String userName, String password, String routerURL) throws VWException
	{
		String m_method = "logon:" + routerURL + "," + userName;
		logger.entering(m_className, m_method);
		try
		{
			String url = routerURL;
			if (m_bootstrapCEURI != null && routerURL != null && routerURL.indexOf(':') < 0 && routerURL.indexOf("?ceuri=") < 0)
				url = routerURL + "?ceuri=" + m_bootstrapCEURI;
			IPECommands commands = PECommandsFactory.getPECommands(null, userName, password, url);
			// A SOAP session logs on with its first call, so one call checks user and password.
			commands.getUserName();
			m_commands = commands;
			m_routerURL = routerURL;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Logs on as the JAAS Subject on this thread's content-engine context: with the user name and
	 * password its login module verified and keeps as its private credential.
	 */
	public void logon(String routerURL) throws VWException
	{
		Subject subject = UserContext.get().getSubject();
		PasswordAuthentication credential = null;
		if (subject != null)
			for (Iterator i = subject.getPrivateCredentials(PasswordAuthentication.class).iterator(); i.hasNext(); )
				credential = (PasswordAuthentication) i.next();
		if (credential == null)
			throw new VWException("vw.api.VWSession.NoSubject", "No logged-on Subject is on this thread to log on to {0} with.", routerURL);
		logon(credential.getUserName(), new String(credential.getPassword()), routerURL);
	}

	public void logoff() throws VWException
	{
		if (m_commands == null)
			return;
		try
		{
			m_commands.logoff();
		}
		finally
		{
			m_commands = null;
		}
	}

	IPECommands getCommands() throws VWException
	{
		if (m_commands == null)
			throw new VWException("vw.api.VWSession.NotLoggedOn", "The session is not logged on.");
		return m_commands;
	}

	/**
	 * The router URL (or connection point) the session logged on to, as it was given.
	 */
	public String getRouterURL()
	{
		return m_routerURL;
	}

	public String getConnectionPointName() throws VWException
	{
		return getCommands().getConnectionPointName();
	}

	public String getServerName() throws VWException
	{
		return getCommands().getServerName();
	}

	public int getIsolatedRegion() throws VWException
	{
		return getCommands().getIsolatedRegion();
	}

	/**
	 * The kind of the engine's security directory (1: LDAP).
	 */
	public int getSecurityDatabaseType() throws VWException
	{
		return getCommands().getSecurityType();
	}

	/**
	 * Whether the logged-on user belongs to the group, directly or through nested groups.
	 */
	public boolean isMemberOfGroup(String groupName) throws VWException
	{
		// The session sends user, group and flags in this order (see SOAPClientSession).
		return getCommands().isMemberOfGroup(getCommands().getUserName(), groupName, 0).booleanValue();
	}

	/**
	 * Whether the region is initialized, that is, has its classes online.
	 */
	public boolean isRegionInitialized() throws VWException
	{
		try
		{
			getCommands().getWorkClassNames(false, null);
			return true;
		}
		catch (VWNoOnlineClassesException e)
		{
			return false;
		}
	}

	public String[] fetchWorkClassNames(boolean userMustHavePermissions) throws VWException
	{
		return getCommands().getWorkClassNames(userMustHavePermissions, null);
	}

	/**
	 * The names of the queues of the types that the flags ask for (1 work, 2 user, 4 system
	 * queues); with 16, also those the user may not use.
	 */
	public String[] fetchQueueNames(int queueFlags) throws VWException
	{
		String[] names = getCommands().getQueueNames(false, (queueFlags & QUEUE_IGNORE_SECURITY) == 0);
		Vector kept = new Vector();
		for (int i = 0; i < names.length; i++)
			if ((queueFlags & QUEUE_TYPE_BITS & (1 << (getCommands().getQueueDefinition(names[i]).getQueueType() - 1))) != 0)
				kept.add(names[i]);
		return (String[]) kept.toArray(new String[kept.size()]);
	}

	/**
	 * The queue of that name; a queue the engine does not have gives a VWException.
	 */
	public VWQueue getQueue(String queueName) throws VWException
	{
		getCommands().getQueueDefinition(queueName);
		return new VWQueue(this, queueName);
	}

	public VWSystemAdministration fetchSystemAdministration() throws VWException
	{
		return new VWSystemAdministration(this, getCommands().getSystemWideConfig());
	}

	public VWSystemConfiguration fetchSystemConfiguration() throws VWException
	{
		return new VWSystemConfiguration(this, getCommands().getSystemConfigInfo(0));
	}

	/**
	 * The records of the first max users in name order; the flag is false in every caller.
	 */
	public VWUserInfo[] fetchUserRecords(int max, boolean bFlag) throws VWException
	{
		Hashtable users = getCommands().getUserNames();
		Vector records = new Vector();
		for (Iterator i = new TreeMap(users).entrySet().iterator(); i.hasNext() && records.size() < max; )
		{
			Map.Entry e = (Map.Entry) i.next();
			records.add(new VWUserInfo((String) e.getKey(), (String) e.getValue()));
		}
		return (VWUserInfo[]) records.toArray(new VWUserInfo[records.size()]);
	}

	/**
	 * The user names, fetched blockSize at a time; the flag is false in every caller.
	 */
	public VWSecurityList fetchUsers(int blockSize, boolean bFlag)
	{
		return new VWSecurityList(this, blockSize, VWSecurityList.USERS);
	}

	public VWParticipantList fetchUsersPx(int blockSize, boolean bFlag)
	{
		return new VWParticipantList(this, blockSize, VWSecurityList.USERS);
	}

	public VWSecurityList fetchUserGroups(int blockSize)
	{
		return new VWSecurityList(this, blockSize, VWSecurityList.GROUPS);
	}

	public VWParticipantList fetchUserGroupsPx(int blockSize)
	{
		return new VWParticipantList(this, blockSize, VWSecurityList.GROUPS);
	}

	/**
	 * The step processors of the kinds that the flags ask for (see VWStepProcessorInfo).
	 */
	public VWStepProcessorInfo[] fetchStepProcessors(int flags) throws VWException
	{
		return getCommands().getStepProcessorList(flags, 0);
	}

	/**
	 * The step processor with that name, or with that id when it is a number.
	 */
	public VWStepProcessorInfo fetchStepProcessorInfo(String id) throws VWException
	{
		try
		{
			return getCommands().getStepProcessorById(Integer.parseInt(id), 0);
		}
		catch (NumberFormatException e)
		{
			return getCommands().getStepProcessorByName(id, 0);
		}
	}

	/**
	 * Creates a live work object of the work class (its name, or "~1" and the version of a
	 * transferred workflow) with the field values.
	 */
	public VWCreateLiveWOResult[] createLiveWorkObject(String[] fieldNames, Object[] fieldValues, String workClassName, int flags) throws VWException
	{
		return getCommands().createLiveWorkObject(fieldNames, fieldValues, workClassName, flags);
	}

	/**
	 * Stores the workflow in the engine; the result holds its version or the errors.
	 */
	public VWTransferResult transfer(VWWorkflowDefinition workflow, String documentName, boolean bSaveProps, boolean bForceCheckin) throws VWException
	{
		return getCommands().transfer(null, workflow, documentName, bSaveProps, bForceCheckin, 0);
	}

	/**
	 * Stores every workflow of the collection, which travels as its XML; the result holds the
	 * main workflow's version or the errors.
	 */
	public VWTransferResult transferWFCollection(VWWorkflowCollectionDefinition collection, String documentName, boolean bSaveProps, boolean bForceCheckin)
		throws VWException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		collection.write(out);
		return getCommands().transferWorkflowCollection(new String(out.toByteArray(), StandardCharsets.UTF_8), documentName, bSaveProps, bForceCheckin);
	}

	/**
	 * Whether the version identifies a transferred workflow.
	 */
	public boolean checkWorkflowIdentifier(String version) throws VWException
	{
		return getCommands().checkVWVersion(version).booleanValue();
	}

	/**
	 * The signature of the work class's last transfer; null if it was never transferred.
	 */
	public VWWorkflowSignature fetchWorkflowSignature(String workClassName) throws VWException
	{
		return getCommands().getWorkflowSignature(workClassName);
	}

	/**
	 * The text of a file the engine keeps, such as a schema, by its name; null if it has none.
	 */
	public String fetchFileFromServer(String fileName) throws VWException
	{
		return getCommands().getFileFromServer(fileName, 0);
	}

	/**
	 * The definition of the work class as transferred in that workspace (0: the last one).
	 */
	public VWWorkflowDefinition fetchWorkflowDefinition(int workspaceId, String workClassName, boolean bQueueInfo) throws VWException
	{
		String xml = getCommands().getWorkClassXML(workspaceId, workClassName, bQueueInfo, false);
		return VWWorkflowDefinition.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
