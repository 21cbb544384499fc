/*
 * Stand-in for the process engine itself: one in-memory engine holding the state of its region
 * (sessions, queues, rosters, work classes; the configuration in ConfigService; users and groups
 * in the content-engine stand-in's data file, see Directory) and answering the client sessions'
 * RPCs from it.
 *
 * The SOAP endpoint and the broker's orb_rpc_command hand their requests to command(), the RMI
 * router calls getCommandServer(). Either way an RPC runs the public method of this class that
 * has the RPC's name, the session's VWLogonHandle as first parameter and the RPC's arguments
 * after it (the signature IVWCommandServer gives it). An RPC without such a method is answered
 * with a VWException naming it. To serve another RPC, add such a method.
 */
package standin.pe;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import filenet.pe.soap.SOAPUtility;
import filenet.vw.api.VWException;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWTokenHelper;
import filenet.vw.server.IVWCommandServer;
import filenet.vw.server.VWLogonCredentials;
import filenet.vw.server.VWLogonHandle;
import filenet.vw.server.VWLogonResult;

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
	}

	/** A queue of one of the kinds QUEUE_*. */
	public static class Queue extends Entry
	{
		public int kind;
	}

	public static class Roster extends Entry
	{
	}

	/** A work class and the roster its work objects are kept in. */
	public static class WorkClass extends Entry
	{
		public String roster;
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
		addWorkClass("SimpleApproval", "DefaultRoster", null);
		addWorkClass("ExpenseClaim", "Claims", new String[] { "Managers" });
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
}
