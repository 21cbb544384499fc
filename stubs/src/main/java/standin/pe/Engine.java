/*
 * Stand-in for the process engine itself: one in-memory engine holding the state of its region
 * (sessions, queues, rosters, work classes, transferred workflows, work objects, step processors,
 * the regions' configurations, a region being offline until it is initialized; the host
 * configuration in ConfigService; users and groups in the content-engine stand-in's data file,
 * see Directory) and answering the client sessions' RPCs from it.
 *
 * The SOAP endpoint and the broker's orb_rpc_command hand their requests to command(), the RMI
 * router calls getCommandServer(). Either way an RPC runs the public method of this class that
 * has the RPC's name, the session's VWLogonHandle as first parameter and the RPC's arguments
 * after it (the signature IVWCommandServer gives it). An RPC without such a method is answered
 * with a VWException naming it. To serve another RPC, add such a method.
 */
package standin.pe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import filenet.pe.soap.SOAPUtility;
import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWValidationError;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWString;
import filenet.vw.base.VWTokenHelper;
import filenet.vw.server.IPECommands;
import filenet.vw.server.IVWCommandServer;
import filenet.vw.server.VWLogonCredentials;
import filenet.vw.server.VWLogonHandle;
import filenet.vw.server.VWLogonResult;
import filenet.vw.server.VWNoOnlineClassesException;
import filenet.vw.server.VWField;
import filenet.vw.server.VWQueryResults;
import filenet.vw.server.VWSecurityQueryResults;
import filenet.vw.server.VWSystemConfigInfo;
import filenet.vw.server.VWSystemWideInfo;
import filenet.vw.server.VWWorkObjectID;
import filenet.vw.server.VWWorkRecord;

public class Engine
{
	public static final int QUEUE_PROCESS = 1;
	public static final int QUEUE_USER_CENTRIC = 2;
	public static final int QUEUE_SYSTEM = 3;

	/** A logged-on user in a region. */
	public static class Session
	{
		public long handle;
		public String user;
		public int region;
	}

	/** A queue, roster or work class, and the users and groups that may use it (null: everyone). */
	public static class Entry
	{
		public String name;
		public String[] access;
		public String description;
	}

	/** A queue of one of the kinds QUEUE_*; a component queue is a process queue that a component serves. */
	public static class Queue extends Entry
	{
		public int kind;
		public boolean component;
	}

	public static class Roster extends Entry
	{
	}

	/**
	 * A work class, the roster its work objects are kept in, the queue a new one waits in (while
	 * it was never transferred) and the version of its last transfer.
	 */
	public static class WorkClass extends Entry
	{
		public String roster;
		public String queue = "Inbox";
		public String version;
	}

	private SecureRandom m_random = new SecureRandom();
	/** Sessions by their handle, and by the SOAP tokens that logged them on. */
	private Hashtable m_sessions = new Hashtable();
	private Directory m_directory = new Directory();
	private ConfigService m_config;
	protected Hashtable m_queues = new Hashtable();
	protected Hashtable m_rosters = new Hashtable();
	protected Hashtable m_workClasses = new Hashtable();

	public Engine(PEServer server)
	{
		m_config = new ConfigService(server);
		server.addHandler("/soap/", new SOAPEndpoint(this));
		addQueue("Inbox", QUEUE_USER_CENTRIC, null);
		addQueue("Tracker", QUEUE_USER_CENTRIC, null);
		addQueue("Conductor", QUEUE_SYSTEM, null);
		addQueue("Delay", QUEUE_SYSTEM, null);
		addQueue("Review", QUEUE_PROCESS, null);
		addQueue("Approval", QUEUE_PROCESS, new String[] { "Managers" });
		addRoster("DefaultRoster", null);
		addRoster("Claims", new String[] { "Managers" });
		addWorkClass("SimpleApproval", "DefaultRoster", null).queue = "Review";
		addWorkClass("ExpenseClaim", "Claims", new String[] { "Managers" }).queue = "Approval";
		m_regionStates.put(Integer.valueOf(1), newRegion(true));
		m_stepProcessors.add(new VWStepProcessorInfo(1, "Launch", 5, true, location("/bpm/launch")));
		m_stepProcessors.add(new VWStepProcessorInfo(2, "Step", 10, true, location("/bpm/step")));
	}

	private static Entry put(Hashtable table, Entry e, String name, String[] access)
	{
		e.name = name;
		e.access = access;
		table.put(name, e);
		return e;
	}

	public Queue addQueue(String name, int kind, String[] access)
	{
		Queue q = (Queue) put(m_queues, new Queue(), name, access);
		q.kind = kind;
		return q;
	}

	public Roster addRoster(String name, String[] access)
	{
		return (Roster) put(m_rosters, new Roster(), name, access);
	}

	public WorkClass addWorkClass(String name, String roster, String[] access)
	{
		WorkClass w = (WorkClass) put(m_workClasses, new WorkClass(), name, access);
		w.roster = roster;
		return w;
	}

	public ConfigService getConfig()
	{
		return m_config;
	}

	public Directory getDirectory()
	{
		return m_directory;
	}

	/**
	 * Runs one encoded command for the session that token names (the handle an ORB logon
	 * returned, or a SOAP session's user token) and answers the encoded result or VWException.
	 */
	public byte[] command(String rpc, String token, byte[] args)
	{
		Object result;
		try
		{
			Object[] params = (Object[]) SOAPUtility.BytesToObject(rpc, args);
			result = call(rpc, rpc.equals("logon") ? null : handleOf(token), params);
		}
		catch (VWException e)
		{
			result = e;
		}
		catch (RuntimeException e)
		{
			result = new VWException("standin.pe.Engine.Failed", "{0} failed: {1}", rpc, e.toString());
		}
		try
		{
			return SOAPUtility.ObjectToBytes(rpc, result);
		}
		catch (VWException e)
		{
			return encode(rpc, e);
		}
	}

	private static byte[] encode(String rpc, VWException e)
	{
		try
		{
			return SOAPUtility.ObjectToBytes(rpc, new VWException("standin.pe.Engine.Failed", "{0} failed: {1}", rpc, e.getMessage()));
		}
		catch (VWException never)
		{
			throw new IllegalStateException(never);
		}
	}

	/** The engine as the IVWCommandServer that VWServerCommand.perform calls. */
	public IVWCommandServer getCommandServer()
	{
		return (IVWCommandServer) Proxy.newProxyInstance(IVWCommandServer.class.getClassLoader(), new Class[] { IVWCommandServer.class },
			(proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args)
				: call(method.getName(), (VWLogonHandle) args[0], Arrays.copyOfRange(args, 1, args.length)));
	}

	/** Runs the RPC's method with the handle and the arguments; every RPC but logon needs a logged-on handle. */
	public Object call(String rpc, VWLogonHandle handle, Object[] args) throws VWException
	{
		Object[] all = new Object[args == null ? 1 : args.length + 1];
		all[0] = handle;
		if (args != null)
			System.arraycopy(args, 0, all, 1, args.length);
		Method[] methods = getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Class[] types = MethodType.methodType(void.class, methods[i].getParameterTypes()).wrap().parameterArray();
			if (!methods[i].getName().equals(rpc) || types.length != all.length || types[0] != VWLogonHandle.class)
				continue;
			boolean fits = true;
			for (int j = 1; j < all.length; j++)
				fits &= all[j] == null ? !methods[i].getParameterTypes()[j].isPrimitive() : types[j].isInstance(all[j]);
			if (!fits)
				continue;
			if (!rpc.equals("logon"))
				session(handle);
			try
			{
				return methods[i].invoke(this, all);
			}
			catch (InvocationTargetException e)
			{
				if (e.getCause() instanceof VWException)
					throw (VWException) e.getCause();
				throw new VWException("standin.pe.Engine.Failed", "{0} failed: {1}", rpc, String.valueOf(e.getCause()));
			}
			catch (IllegalAccessException e)
			{
				throw new VWException(e);
			}
		}
		throw new VWException("standin.pe.Engine.UnknownRPC", "The engine does not serve the RPC {0} with these arguments.", rpc);
	}

	/** The handle of the session the token names; an unknown token must be a valid user token, which logs on. */
	private synchronized VWLogonHandle handleOf(String token) throws VWException
	{
		Session s = (Session) m_sessions.get(token);
		if (s == null)
		{
			VWAuthItem item = VWTokenHelper.ParseToken(token);
			s = session(logon(null, new VWLogonCredentials(item.getName(), item.getPassword(), null, 1)).getLogonHandle());
			m_sessions.put(token, s);
		}
		return new VWLogonHandle(s.handle);
	}

	public synchronized Session session(VWLogonHandle handle) throws VWException
	{
		Session s = handle == null ? null : (Session) m_sessions.get(handle.toString());
		if (s == null)
			throw new VWException("standin.pe.Engine.NotLoggedOn", "The session {0} is not logged on.", String.valueOf(handle));
		return s;
	}

	private boolean mayUse(Session s, String[] access) throws VWException
	{
		for (int i = 0; access != null && i < access.length; i++)
			if (m_directory.isMember(s.user, access[i]))
				return true;
		return access == null;
	}

	/////////////////////////////////////////////////////////////
	// The RPCs
	/////////////////////////////////////////////////////////////

	/** Checks the user's password in the directory and opens a session in the region (1 when none is given). */
	public synchronized VWLogonResult logon(VWLogonHandle handle, VWLogonCredentials credentials) throws VWException
	{
		String user = credentials == null ? null : m_directory.logon(credentials.getUserName(), credentials.getPassword());
		if (user == null)
			throw new VWException("standin.pe.Engine.LogonFailed", "Logon of {0} failed: unknown user or wrong password.",
				credentials == null ? null : credentials.getUserName());
		int region = credentials.getIsolatedRegion() > 0 ? credentials.getIsolatedRegion() : 1;
		if (!m_config.hasRegion(region))
			throw new VWException("standin.pe.Engine.NoRegion", "The isolated region {0} is not configured.", String.valueOf(region));
		Session s = new Session();
		do
			s.handle = m_random.nextLong() & Long.MAX_VALUE;
		while (s.handle == 0 || m_sessions.containsKey(Long.toString(s.handle)));
		s.user = user;
		s.region = region;
		m_sessions.put(Long.toString(s.handle), s);
		return new VWLogonResult(new VWLogonHandle(s.handle), user);
	}

	public synchronized void logoff(VWLogonHandle handle) throws VWException
	{
		Session s = session(handle);
		m_sessions.values().removeIf(v -> v == s);
		for (Iterator i = m_workObjects.iterator(); i.hasNext(); )
		{
			WorkObject wo = (WorkObject) i.next();
			if (wo.lockedBy == s.handle)
				wo.lockedBy = 0;
		}
	}

	/** The short names of the directory's users with their display names. */
	public Hashtable getUserNames(VWLogonHandle handle) throws VWException
	{
		return m_directory.getUserNames();
	}

	/** The sorted names of the entries, only those the user may use if asked, without the queues of the kind left out. */
	private synchronized String[] names(VWLogonHandle handle, Hashtable entries, boolean userMustHavePermissions, int kindLeftOut) throws VWException
	{
		Session s = session(handle);
		region(s.region, true);
		TreeSet names = new TreeSet();
		for (Iterator i = entries.values().iterator(); i.hasNext(); )
		{
			Entry e = (Entry) i.next();
			if (!(e instanceof Queue && ((Queue) e).kind == kindLeftOut) && (!userMustHavePermissions || mayUse(s, e.access)))
				names.add(e.name);
		}
		return (String[]) names.toArray(new String[0]);
	}

	/** The queue names; without the system queues if workObjects. */
	public String[] getQueueNames(VWLogonHandle handle, boolean workObjects, boolean userMustHavePermissions) throws VWException
	{
		return names(handle, m_queues, userMustHavePermissions, workObjects ? QUEUE_SYSTEM : 0);
	}

	public String[] getRosterNames(VWLogonHandle handle, boolean userMustHavePermissions) throws VWException
	{
		return names(handle, m_rosters, userMustHavePermissions, 0);
	}

	/** The work class names; the entry port name selects nothing here. */
	public String[] getWorkClassNames(VWLogonHandle handle, boolean userMustHavePermissions, String entryPortName) throws VWException
	{
		return names(handle, m_workClasses, userMustHavePermissions, 0);
	}

	/////////////////////////////////////////////////////////////
	// Regions, workflows, work objects, step processors
	/////////////////////////////////////////////////////////////

	/**
	 * The engine's side of an isolated region: its classes are online once it is initialized,
	 * which gives it its logging state and event log; its configuration attributes (F_WebApp, the
	 * id of its web application) and administration attributes.
	 */
	public static class Region
	{
		public boolean initialized;
		public int loggingState;
		public Hashtable configAttributes = new Hashtable();
		public Hashtable adminAttributes = new Hashtable();
		public TreeSet logs = new TreeSet();
	}

	/** A transferred workflow: its version, definition, signature and the queue its new work objects wait in. */
	public static class Workflow
	{
		public String version;
		public VWWorkflowDefinition definition;
		public VWWorkflowSignature signature;
		public String queue;
	}

	/**
	 * A work object: its number, work class, version (null for a class never transferred), field
	 * values, the queue it waits in (null when done), the map and step it waits at (see
	 * StepElements) and the session that locked it (0: none).
	 */
	public static class WorkObject
	{
		public String number;
		public String workClass;
		public String version;
		public Hashtable fields = new Hashtable();
		public String queue;
		public String map;
		public int step = -1;
		public long lockedBy;
	}

	/** The step attribute that names the queue of a step (the user-centric Inbox when it has none). */
	public static final String STEP_QUEUE = "queue";
	private static final Integer WEB_APP = Integer.valueOf(1);
	private static final int DEFAULT_LOGGING_STATE = 256 | 512 | 1024;

	private Hashtable m_regionStates = new Hashtable();
	/** Transferred workflows by version. */
	protected Hashtable m_workflows = new Hashtable();
	protected Vector m_workObjects = new Vector();
	protected Vector m_stepProcessors = new Vector();
	private int m_lastWorkspaceId = 0;

	private static Hashtable location(String path)
	{
		Hashtable locations = new Hashtable();
		locations.put(WEB_APP, path);
		return locations;
	}

	private static Region newRegion(boolean initialized)
	{
		Region r = new Region();
		r.configAttributes.put("F_WebApp", WEB_APP);
		if (initialized)
			initialize(r);
		return r;
	}

	private static void initialize(Region r)
	{
		r.initialized = true;
		r.loggingState = DEFAULT_LOGGING_STATE;
		r.logs.clear();
		r.logs.add("DefaultEventLog");
	}

	/**
	 * The region; one that the host configuration has and the engine has not seen yet starts
	 * uninitialized. If online, a region not initialized gives VWNoOnlineClassesException.
	 */
	protected synchronized Region region(int number, boolean online) throws VWException
	{
		Region r = (Region) m_regionStates.get(Integer.valueOf(number));
		if (r == null)
		{
			if (!m_config.hasRegion(number))
				throw new VWException("standin.pe.Engine.NoRegion", "The isolated region {0} is not configured.", String.valueOf(number));
			r = newRegion(false);
			m_regionStates.put(Integer.valueOf(number), r);
		}
		if (online && !r.initialized)
			throw new VWNoOnlineClassesException("standin.pe.Engine.NoOnlineClasses", "The isolated region {0} has no classes online: it is not initialized.",
				String.valueOf(number));
		return r;
	}

	private Queue queue(String name) throws VWException
	{
		Queue q = name == null ? null : (Queue) m_queues.get(name);
		if (q == null)
			throw new VWException("standin.pe.Engine.UnknownQueue", "The engine has no queue {0}.", name);
		return q;
	}

	private static String[] strings(Vector v)
	{
		return (String[]) v.toArray(new String[v.size()]);
	}

	public String getUserName(VWLogonHandle handle) throws VWException
	{
		return session(handle).user;
	}

	public String getServerName(VWLogonHandle handle)
	{
		return InetAddress.getLoopbackAddress().getHostName();
	}

	public Integer getIsolatedRegion(VWLogonHandle handle) throws VWException
	{
		return Integer.valueOf(session(handle).region);
	}

	public Boolean isMemberOfGroup(VWLogonHandle handle, String userName, String groupName, long flags) throws VWException
	{
		return Boolean.valueOf(m_directory.isMember(userName, groupName));
	}

	/** Up to max (all if 0 or less) users (returnType 1) or groups (2) whose names follow startingName, in name order. */
	public VWSecurityQueryResults fetchUserList(VWLogonHandle handle, int max, int groupToReturn, String startingName, String pattern, String domain,
		int returnType, int groupType, long flags) throws VWException
	{
		TreeMap names = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		names.putAll(returnType == 2 ? m_directory.getGroupNames() : m_directory.getUserNames());
		Vector block = new Vector();
		for (Iterator i = (startingName == null ? names : names.tailMap(startingName, false)).entrySet().iterator(); i.hasNext() && (max <= 0 || block.size() < max); )
		{
			Map.Entry e = (Map.Entry) i.next();
			block.add(new VWParticipant((String) e.getKey(), (String) e.getValue()));
		}
		return new VWSecurityQueryResults((VWParticipant[]) block.toArray(new VWParticipant[block.size()]));
	}

	private static VWQueueDefinition definition(Queue q)
	{
		return new VWQueueDefinition(q.name, q.description, q.kind, q.component, q.kind == QUEUE_USER_CENTRIC ? -1 : 0);
	}

	public synchronized VWQueueDefinition getQueueDefinition(VWLogonHandle handle, String queueName) throws VWException
	{
		region(session(handle).region, true);
		return definition(queue(queueName));
	}

	/** The number of work objects waiting in the queue (dispatch: IPECommands.QUERYTYPE_QUEUE). */
	public synchronized Integer fetchCount(VWLogonHandle handle, int dispatch, int getNumber, int registers, String workClassName, Object[] systemFields,
		Object[] outputFields, int fetchDirection, String queueName, Object[] userFields, boolean forLaunch, String userName) throws VWException
	{
		region(session(handle).region, true);
		if (dispatch != IPECommands.QUERYTYPE_QUEUE)
			throw new VWException("standin.pe.Engine.UnsupportedCount", "The engine counts the work objects of queues only.");
		queue(queueName);
		int n = 0;
		for (Iterator i = m_workObjects.iterator(); i.hasNext(); )
			if (queueName.equals(((WorkObject) i.next()).queue))
				n++;
		return Integer.valueOf(n);
	}

	/** The region's configuration; an uninitialized region has no queues, rosters or logs. */
	public synchronized VWSystemConfigInfo getSystemConfigInfo(VWLogonHandle handle, int system) throws VWException
	{
		Region r = region(session(handle).region, false);
		Vector queues = new Vector();
		Vector rosters = new Vector();
		Vector logs = new Vector();
		if (r.initialized)
		{
			for (Iterator i = new TreeMap(m_queues).values().iterator(); i.hasNext(); )
				queues.add(definition((Queue) i.next()));
			for (Iterator i = new TreeMap(m_rosters).values().iterator(); i.hasNext(); )
			{
				Roster roster = (Roster) i.next();
				rosters.add(new VWRosterDefinition(roster.name, roster.description, 0));
			}
			for (Iterator i = r.logs.iterator(); i.hasNext(); )
				logs.add(new VWLogDefinition((String) i.next()));
		}
		return new VWSystemConfigInfo(r.loggingState, new Hashtable(r.configAttributes), (VWQueueDefinition[]) queues.toArray(new VWQueueDefinition[0]),
			(VWRosterDefinition[]) rosters.toArray(new VWRosterDefinition[0]), (VWLogDefinition[]) logs.toArray(new VWLogDefinition[0]));
	}

	/**
	 * Stores the workflow as a new version of its work class; without a workflow, commits the
	 * region configuration: all of it, or nothing when it names a queue or roster the engine does
	 * not have.
	 */
	public synchronized VWTransferResult transfer(VWLogonHandle handle, VWSystemConfigInfo config, VWWorkflowDefinition workflow, String documentName,
		boolean saveProps, boolean forceCheckin, int timeOut) throws VWException
	{
		Region r = region(session(handle).region, true);
		if (workflow != null)
			return transfer(new VWWorkflowDefinition[] { workflow }, workflow.getName());
		VWQueueDefinition[] queues = config.getQueueDefinitions();
		VWRosterDefinition[] rosters = config.getRosterDefinitions();
		Vector errors = new Vector();
		for (int i = 0; i < queues.length; i++)
			if (!m_queues.containsKey(queues[i].getName()))
				errors.add(new VWString("standin.pe.Engine.UnknownQueue", "The engine has no queue {0}.", queues[i].getName()).toString());
		for (int i = 0; i < rosters.length; i++)
			if (!m_rosters.containsKey(rosters[i].getName()))
				errors.add(new VWString("standin.pe.Engine.UnknownRoster", "The engine has no roster {0}.", rosters[i].getName()).toString());
		if (!errors.isEmpty())
			return new VWTransferResult(null, strings(errors));
		for (int i = 0; i < queues.length; i++)
			((Queue) m_queues.get(queues[i].getName())).description = queues[i].getDescription();
		for (int i = 0; i < rosters.length; i++)
			((Roster) m_rosters.get(rosters[i].getName())).description = rosters[i].getDescription();
		r.loggingState = config.getLoggingState();
		r.configAttributes = new Hashtable(config.getAttributes());
		r.logs.clear();
		for (int i = 0; i < config.getLogDefinitions().length; i++)
			r.logs.add(config.getLogDefinitions()[i].getName());
		return new VWTransferResult(null, null);
	}

	/** Stores a workflow as the engine starts (see PEServer); answers its version or the errors. */
	public synchronized VWTransferResult transfer(VWWorkflowDefinition workflow) throws VWException
	{
		return transfer(new VWWorkflowDefinition[] { workflow }, workflow.getName());
	}

	/** Stores every workflow of the collection (its XML) as a new version; answers the main workflow's version. */
	public synchronized VWTransferResult transferWorkflowCollection(VWLogonHandle handle, String collectionXML, String documentName, boolean saveProps,
		boolean forceCheckin) throws VWException
	{
		region(session(handle).region, true);
		VWWorkflowCollectionDefinition collection = VWWorkflowCollectionDefinition.read(new ByteArrayInputStream(collectionXML.getBytes(StandardCharsets.UTF_8)));
		if (collection == null)
			throw new VWException("standin.pe.Engine.NoCollection", "The transferred document holds no workflow collection.");
		return transfer(collection.getWorkflows(), collection.getMainWorkflow() == null ? null : collection.getMainWorkflow().getName());
	}

	/**
	 * Stores the workflows, or none if one has validation errors or a launch queue the engine does
	 * not have, and answers the version of the workflow named main.
	 */
	private VWTransferResult transfer(VWWorkflowDefinition[] workflows, String mainName) throws VWException
	{
		Vector errors = new Vector();
		String[] queues = new String[workflows.length];
		for (int i = 0; i < workflows.length; i++)
		{
			VWValidationError[] found = workflows[i].validate(null, true);
			for (int j = 0; j < found.length; j++)
				if (found[j].getLevel() == 1)
					errors.add(found[j].getDescription());
			StepElements.addQueue(this, workflows[i]);
			queues[i] = launchQueue(workflows[i]);
			if (queues[i] != null && !m_queues.containsKey(queues[i]))
				errors.add(new VWString("standin.pe.Engine.UnknownLaunchQueue", "The workflow {0} launches into the queue {1}, which the engine does not have.",
					workflows[i].getName(), queues[i]).toString());
		}
		if (!errors.isEmpty())
			return new VWTransferResult(null, strings(errors));
		String mainVersion = null;
		for (int i = 0; i < workflows.length; i++)
		{
			Workflow wf = new Workflow();
			wf.version = String.format("%016X", m_random.nextLong());
			wf.definition = workflows[i];
			wf.queue = queues[i];
			VWPartnerLinkDefinition[] links = workflows[i].getPartnerLinks();
			String[] linkNames = new String[links.length];
			boolean bHasMyPortType = false;
			for (int j = 0; j < links.length; j++)
			{
				linkNames[j] = links[j].getName();
				bHasMyPortType |= links[j].getIsInbound();
			}
			wf.signature = new VWWorkflowSignature(workflows[i].getName(), new Date(), ++m_lastWorkspaceId, linkNames, bHasMyPortType, false, wf.version);
			m_workflows.put(wf.version, wf);
			WorkClass w = (WorkClass) m_workClasses.get(workflows[i].getName());
			if (w == null)
				w = addWorkClass(workflows[i].getName(), "DefaultRoster", null);
			w.version = wf.version;
			if (workflows[i].getName().equals(mainName))
				mainVersion = wf.version;
		}
		return new VWTransferResult(mainVersion, null);
	}

	/** The queue of the step the launch step routes to first; null if it routes nowhere. */
	private static String launchQueue(VWWorkflowDefinition workflow) throws VWException
	{
		VWMapDefinition main = workflow.getMainMap();
		VWRouteDefinition[] routes = main == null || main.getStartStep() == null ? new VWRouteDefinition[0] : main.getStartStep().getNextRoutes();
		if (routes.length == 0 || routes[0].getDestinationStep() == null)
			return null;
		return StepElements.queueOf(routes[0].getDestinationStep());
	}

	public synchronized Boolean checkVWVersion(VWLogonHandle handle, String version) throws VWException
	{
		return Boolean.valueOf(version != null && m_workflows.containsKey(version));
	}

	/** The signature of the work class's last transfer; null if it was never transferred. */
	public synchronized VWWorkflowSignature getWorkflowSignature(VWLogonHandle handle, String workClassName) throws VWException
	{
		region(session(handle).region, true);
		WorkClass w = workClassName == null ? null : (WorkClass) m_workClasses.get(workClassName);
		if (w == null)
			throw new VWException("standin.pe.Engine.UnknownWorkClass", "The engine has no work class {0}.", workClassName);
		return w.version == null ? null : ((Workflow) m_workflows.get(w.version)).signature;
	}

	/** The XML of the work class's definition as transferred in the workspace (0 or less: the last transfer). */
	public synchronized String getWorkClassXML(VWLogonHandle handle, int workspaceId, String workClassName, boolean queueInfo, boolean mutableColumns)
		throws VWException
	{
		region(session(handle).region, true);
		for (Iterator i = m_workflows.values().iterator(); i.hasNext(); )
		{
			Workflow wf = (Workflow) i.next();
			WorkClass w = (WorkClass) m_workClasses.get(wf.signature.getName());
			if (wf.signature.getName().equals(workClassName) && (workspaceId > 0 ? wf.signature.getWorkspaceId() == workspaceId : wf.version.equals(w.version)))
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				wf.definition.write(out);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		}
		throw new VWException("standin.pe.Engine.NoDefinition", "The work class {0} has no definition transferred in workspace {1}.", workClassName,
			String.valueOf(workspaceId));
	}

	/**
	 * The text of a file the engine keeps, such as a schema: the file of that name in the folder
	 * the system property standin.pe.files names (default stubs/pe-files); null if there is none.
	 */
	public String getFileFromServer(VWLogonHandle handle, String fileName, int fileType) throws VWException
	{
		if (fileName == null || fileName.contains("/") || fileName.contains("\\") || fileName.startsWith("."))
			return null;
		java.io.File f = new java.io.File(System.getProperty("standin.pe.files", "stubs/pe-files"), fileName);
		try
		{
			return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		}
		catch (java.io.IOException e)
		{
			throw new VWException(e);
		}
	}

	/**
	 * Creates a work object of the work class (its name, or "~1" and the version of a transferred
	 * workflow) with the field values; it waits in the queue its workflow launches into.
	 */
	public synchronized VWCreateLiveWOResult[] createLiveWorkObject(VWLogonHandle handle, String[] fieldNames, Object[] fieldValues, String workClassName,
		int flags) throws VWException
	{
		Session s = session(handle);
		region(s.region, true);
		Workflow wf = workClassName != null && workClassName.startsWith("~1") ? (Workflow) m_workflows.get(workClassName.substring(2)) : null;
		WorkClass w = (WorkClass) m_workClasses.get(wf != null ? wf.signature.getName() : String.valueOf(workClassName));
		if (w == null || !mayUse(s, w.access))
			throw new VWException("standin.pe.Engine.CannotLaunch", "{0} cannot launch {1}: the engine has no such work class, or it is not his to use.", s.user,
				workClassName);
		if (wf == null && w.version != null)
			wf = (Workflow) m_workflows.get(w.version);
		String[] names = fieldNames;
		if (wf != null && WSMessages.isMessage(fieldNames))
		{
			// a web-service message the listener hands on: its values go to the fields of its step's parameters
			Hashtable fields = WSMessages.fieldsOf(wf.definition, fieldNames, fieldValues);
			if (WSMessages.isInvokeReply(fieldNames))
				for (Iterator i = m_workObjects.iterator(); i.hasNext(); )
				{
					WorkObject waiting = (WorkObject) i.next();
					if (waiting.number.equals(fieldNames[5]))
					{
						// while a session holds it, the listener is told to try again
						if (waiting.lockedBy != 0)
							return new VWCreateLiveWOResult[] { new VWCreateLiveWOResult(waiting.number, 0xd56d0027L, "locked") };
						waiting.fields.putAll(fields);
						// a fault fails the invoke step the reply answers; any other reply completes it
						if (String.valueOf(fieldValues[4]).length() > 0)
							waiting.fields.put("F_WsStatus", Integer.valueOf(2));
						else if (fieldNames[7].equals(waiting.map) && fieldNames[6].equals(String.valueOf(waiting.step)))
							StepElements.moveOn(waiting, wf.definition.getMap(waiting.map).getStep(waiting.step));
						return new VWCreateLiveWOResult[] { new VWCreateLiveWOResult(waiting.number, 0, "replied to") };
					}
				}
			fieldNames = (String[]) fields.keySet().toArray(new String[0]);
			fieldValues = new Object[fieldNames.length];
			for (int i = 0; i < fieldNames.length; i++)
				fieldValues[i] = fields.get(fieldNames[i]);
		}
		WorkObject wo = new WorkObject();
		wo.number = String.format("%016X%016X", m_random.nextLong(), m_random.nextLong());
		wo.workClass = w.name;
		wo.version = wf == null ? null : wf.version;
		wo.queue = wf == null ? w.queue : wf.queue;
		for (int i = 0; fieldNames != null && fieldValues != null && i < fieldNames.length && i < fieldValues.length; i++)
			if (fieldValues[i] != null)
				wo.fields.put(fieldNames[i], fieldValues[i]);
		if (wf != null)
			StepElements.start(wo, wf.definition, names);
		m_workObjects.add(wo);
		return new VWCreateLiveWOResult[] { new VWCreateLiveWOResult(wo.number, 0, wo.queue == null ? "completed" : "waiting in " + wo.queue) };
	}

	/** The work objects, in the order they were created. */
	public synchronized WorkObject[] getWorkObjects()
	{
		return (WorkObject[]) m_workObjects.toArray(new WorkObject[0]);
	}

	/**
	 * The step elements of the queue (result type IPECommands.RESULTTYPE_STEPELEMENT) that the
	 * filter lets through, after the position of the batch before, at most fetchCount of them; not
	 * those another session locked. With the query flag StepElements.QUERY_LOCK_OBJECTS (or lockWO)
	 * they are locked for this session.
	 */
	public synchronized VWQueryResults fetch(VWLogonHandle handle, int queryType, int resultType, int queryFlags, int repositoryID, String filter,
		Object[] substitutionVars, Object[] index, int fetchCount, String queueName, Object[] registers, VWWorkRecord record, double pversion,
		boolean lockWO, String lockOffset) throws VWException
	{
		Session s = session(handle);
		region(s.region, true);
		if (queryType != IPECommands.QUERYTYPE_QUEUE || resultType != IPECommands.RESULTTYPE_STEPELEMENT)
			throw new VWException("standin.pe.Engine.UnsupportedFetch", "The engine fetches the step elements of queues only.");
		queue(queueName);
		Vector found = new Vector();
		WorkObject last = null;
		boolean bMore = false;
		boolean bAfter = record == null;
		for (Iterator i = m_workObjects.iterator(); i.hasNext() && !bMore; )
		{
			WorkObject wo = (WorkObject) i.next();
			if (!bAfter)
			{
				bAfter = wo.number.equals(record.getPosition());
				continue;
			}
			Workflow wf = wo.version == null ? null : (Workflow) m_workflows.get(wo.version);
			VWMapNode step = StepElements.stepOf(wo, wf == null ? null : wf.definition);
			if (step == null || !queueName.equals(wo.queue) || (wo.lockedBy != 0 && wo.lockedBy != s.handle)
				|| (filter != null && filter.trim().length() > 0 && !StepElements.matches(filter, StepElements.systemFields(wo, step))))
				continue;
			if (fetchCount > 0 && found.size() == fetchCount)
			{
				bMore = true;
				continue;
			}
			if ((queryFlags & StepElements.QUERY_LOCK_OBJECTS) != 0 || lockWO)
				wo.lockedBy = s.handle;
			found.add(StepElements.element(wo, wf.definition, step));
			last = wo;
		}
		return new VWQueryResults(found.toArray(), bMore ? new VWWorkRecord(last.number) : null);
	}

	/**
	 * Writes the step elements back: with a save type other than IPECommands.SAVETYPE_NONE each work
	 * object takes its fields' values (a null value removes the field); with dispatch 1 its step is
	 * completed; either way its lock is released. Answers the queue each one waits in then.
	 */
	public synchronized Object[] unlockSave(VWLogonHandle handle, int dispatch, int doSave, VWWorkObjectID[] ids, int repositoryID, VWField[][] userFields,
		boolean refresh, String rosterName, String userName, String filterName, boolean includeOpaque, boolean setTimeZone, boolean getUserFields,
		boolean english, boolean lockTime) throws VWException
	{
		Session s = session(handle);
		Object[] queues = new Object[ids.length];
		for (int n = 0; n < ids.length; n++)
		{
			WorkObject wo = null;
			for (Iterator i = m_workObjects.iterator(); wo == null && i.hasNext(); )
			{
				WorkObject w = (WorkObject) i.next();
				if (w.number.equals(ids[n].getWorkObjectNumber()))
					wo = w;
			}
			if (wo == null || (wo.lockedBy != 0 && wo.lockedBy != s.handle))
				throw new VWException("standin.pe.Engine.CannotSave", "The work object {0} does not exist or another session locked it.",
					ids[n].getWorkObjectNumber());
			if (doSave != IPECommands.SAVETYPE_NONE)
				for (int i = 0; userFields != null && userFields[n] != null && i < userFields[n].length; i++)
					if (userFields[n][i].getValue() == null)
						wo.fields.remove(userFields[n][i].getName());
					else
						wo.fields.put(userFields[n][i].getName(), userFields[n][i].getValue());
			Workflow wf = wo.version == null ? null : (Workflow) m_workflows.get(wo.version);
			VWMapNode step = StepElements.stepOf(wo, wf == null ? null : wf.definition);
			if (dispatch == 1 && step != null)
				StepElements.moveOn(wo, step);
			wo.lockedBy = 0;
			queues[n] = wo.queue;
		}
		return queues;
	}

	public synchronized VWSystemWideInfo getSystemWideConfig(VWLogonHandle handle) throws VWException
	{
		return new VWSystemWideInfo(new Hashtable(region(session(handle).region, false).adminAttributes));
	}

	public synchronized void setSystemWideConfig(VWLogonHandle handle, VWSystemWideInfo info) throws VWException
	{
		region(session(handle).region, false).adminAttributes = new Hashtable(info.getAttributes());
	}

	/** Initializes the region (the session's if 0), once, or again if cleanAll. */
	public synchronized void initializeRegion(VWLogonHandle handle, boolean cleanAll, int number) throws VWException
	{
		Region r = region(number > 0 ? number : session(handle).region, false);
		if (!r.initialized || cleanAll)
			initialize(r);
	}

	/** The step processors of the kinds the flags ask for. */
	public synchronized VWStepProcessorInfo[] getStepProcessorList(VWLogonHandle handle, int flags, int rosterId)
	{
		Vector found = new Vector();
		for (Iterator i = m_stepProcessors.iterator(); i.hasNext(); )
		{
			VWStepProcessorInfo p = (VWStepProcessorInfo) i.next();
			if ((p.getProcessorFlags() & flags) != 0)
				found.add(p);
		}
		return (VWStepProcessorInfo[]) found.toArray(new VWStepProcessorInfo[found.size()]);
	}

	public synchronized VWStepProcessorInfo getStepProcessorByName(VWLogonHandle handle, String name, int rosterId) throws VWException
	{
		for (Iterator i = m_stepProcessors.iterator(); i.hasNext(); )
		{
			VWStepProcessorInfo p = (VWStepProcessorInfo) i.next();
			if (p.getName().equals(name))
				return p;
		}
		throw new VWException("standin.pe.Engine.UnknownStepProcessor", "The engine has no step processor {0}.", name);
	}

	public VWStepProcessorInfo getStepProcessorById(VWLogonHandle handle, int id, int rosterId) throws VWException
	{
		VWStepProcessorInfo[] all = getStepProcessorList(handle, -1, rosterId);
		for (int i = 0; i < all.length; i++)
			if (all[i].getId() == id)
				return all[i];
		throw new VWException("standin.pe.Engine.UnknownStepProcessor", "The engine has no step processor {0}.", String.valueOf(id));
	}
}
