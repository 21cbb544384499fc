package filenet.vw.router;

import filenet.pe.peorb.FileNet_PERPC.PERPC;
import filenet.pe.peorb.client.ORBServiceHelper;
import filenet.pe.peorb.registry.IPEORBInfo;
import filenet.pe.peorb.registry.ORBRouterInfo;
import filenet.pe.soap.SOAPUtility;
import filenet.vw.api.VWException;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWLogger;
import filenet.vw.base.VWTokenHelper;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.base.logging.Logger;
import filenet.vw.base.logging.VWConsoleHandler;
import filenet.vw.server.IVWCommand;
import filenet.vw.server.IVWCommandServer;
import filenet.vw.server.VWCommandRPC;
import filenet.vw.server.VWLogonCredentials;
import filenet.vw.server.VWLogonHandle;
import filenet.vw.server.VWServerCommand;
import filenet.vw.sysutils.IVWRegistryTool;
import filenet.vw.sysutils.VWRegistryTool;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * The router between the API clients and the process engine of an isolated region. It is bound
 * under its router name in the RMI registry of its host and registered with that host's registry
 * tool, with where the engine's broker is reached, so that clients naming host:port/router find
 * the engine. It logs users on, hands out their tokens and relays their commands to the engine
 * through the engine's broker.
 */
public class VWRouter extends UnicastRemoteObject implements IVWRouter
{
	private static final long serialVersionUID = 464L;

	public static final int STOPPED = 0;
	public static final int RUNNING = 1;

	private static Logger logger = Logger.getLogger("filenet.vw.router");
	private static final String m_className = "VWRouter";

	private String m_routerName = null;
	private String m_serverName = null;
	private int m_routerPort = 0;
	private int m_brokerPort = 0;
	private int m_ppmPort = 0;
	private int m_isolatedRegion = 0;
	private int m_rmiBacklog = 0;
	private long m_connectRetryTime = 0;
	private int m_debugLevel = 0;
	private int m_runState = STOPPED;
	private VWLogger m_logger = null;
	private transient ORBServiceHelper m_helper = null;
	private transient IVWCommandServer m_engine = null;
	private transient Registry m_registry = null;

	/**
	 * The settings by name: routerName (vwrouter), serverURL (the engine's host, localhost), ir (1),
	 * routerPort (32771), brokerPort (32776), ppmPort (32771), rmiBacklog (the length of the queue
	 * of incoming RMI connections, 0: the system's), debugLevel (0), connectRetry (0).
	 */
	public VWRouter(VWCommandLineArgs args) throws RemoteException
	{
		super(0, null, args.getIntParameter("rmiBacklog", 0) <= 0 ? null : port -> new ServerSocket(port, args.getIntParameter("rmiBacklog", 0)));
		m_routerName = args.getParameter("routerName", "vwrouter");
		m_serverName = args.getParameter("serverURL", "localhost");
		m_isolatedRegion = args.getIntParameter("ir", 1);
		m_routerPort = args.getIntParameter("routerPort", 32771);
		m_brokerPort = args.getIntParameter("brokerPort", 32776);
		m_ppmPort = args.getIntParameter("ppmPort", 32771);
		m_rmiBacklog = args.getIntParameter("rmiBacklog", 0);
		m_debugLevel = args.getIntParameter("debugLevel", 0);
		m_connectRetryTime = args.getIntParameter("connectRetry", 0);
		m_logger = new VWLogger();
	}

	/**
	 * Finds the engine's broker, binds the router in the registry on the router port and registers
	 * it with the registry tool there.
	 */
	public void start() throws Exception
	{
		logger.entering(m_className, "start");
		m_helper = new ORBServiceHelper(m_serverName, m_brokerPort, false);
		final PERPC broker = m_helper.getPERPC();
		// each call of the engine's command server is the RPC of its name for the session of its handle
		m_engine = (IVWCommandServer) Proxy.newProxyInstance(IVWCommandServer.class.getClassLoader(), new Class[] { IVWCommandServer.class },
			(proxy, method, args) -> SOAPUtility.BytesToObject(method.getName(), broker.orb_rpc_command(method.getName(), String.valueOf(args[0]),
				SOAPUtility.ObjectToBytes(method.getName(), Arrays.copyOfRange(args, 1, args.length)))));
		m_registry = LocateRegistry.getRegistry(m_routerPort);
		IVWRegistryTool tool = (IVWRegistryTool) m_registry.lookup(VWRegistryTool.RMI_NAME);
		m_registry.rebind(m_routerName, this);
		tool.addRef(m_routerName);
		((IPEORBInfo) tool).orb_bind(m_routerName, new ORBRouterInfo(m_routerName, m_serverName, m_brokerPort, m_isolatedRegion));
		m_runState = RUNNING;
		logger.info(m_className, "start", "Router " + getServiceURL() + " started for isolated region " + m_isolatedRegion + " of " + m_serverName + ":" + m_brokerPort);
		logger.exiting(m_className, "start");
	}

	/** Logs the user on at the engine and off again; the engine refuses a wrong password. */
	private void checkLogon(VWLogonCredentials credentials) throws VWException
	{
		m_engine.logoff(m_engine.logon(new VWLogonHandle(), credentials).getLogonHandle());
	}

	public String getToken(String user, String password) throws VWException
	{
		checkLogon(new VWLogonCredentials(user, password, null, m_isolatedRegion));
		return VWTokenHelper.GetToken(user, password, null, null);
	}

	public VWLogonCredentials getAuthorization(String token) throws VWException
	{
		VWAuthItem item = VWTokenHelper.ParseToken(token);
		return new VWLogonCredentials(item.getName(), item.getPassword(), null, m_isolatedRegion);
	}

	/** The server that the commands of the token's session go to: this router. */
	public IVWCommand getSession(String token) throws VWException
	{
		checkLogon(getAuthorization(token));
		return this;
	}

	/** The servers bound in this router's registry that take commands. */
	public IVWCommand[] getAllServers(String token) throws VWException, RemoteException
	{
		checkLogon(getAuthorization(token));
		ArrayList servers = new ArrayList();
		String[] names = m_registry.list();
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				Remote bound = m_registry.lookup(names[i]);
				if (bound instanceof IVWCommand)
					servers.add(bound);
			}
			catch (java.rmi.NotBoundException e)
			{
			}
		}
		return (IVWCommand[]) servers.toArray(new IVWCommand[0]);
	}

	/**
	 * Performs the VWServerCommand in command (its toBytes for rpcNumber) on the engine and answers
	 * its VWCommandResult encoded by SOAPUtility; count, args and lengths are not used by it.
	 */
	public byte[] sendCommand(int rpcNumber, byte[] command, int count, byte[][] args, int[] lengths) throws VWException
	{
		VWServerCommand serverCommand;
		try
		{
			serverCommand = VWServerCommand.fromBytes(command, rpcNumber);
		}
		catch (VWException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new VWException(e);
		}
		if (logger.isFinest())
			logger.finest(m_className, "sendCommand", VWCommandRPC.GetName(rpcNumber));
		return SOAPUtility.ObjectToBytes(VWCommandRPC.GetName(rpcNumber), serverCommand.perform(rpcNumber, m_engine));
	}

	/** Takes the router out of the registry and the registry tool, and stops serving. */
	public void stop() throws VWException
	{
		logger.entering(m_className, "stop");
		m_runState = STOPPED;
		try
		{
			IVWRegistryTool tool = (IVWRegistryTool) m_registry.lookup(VWRegistryTool.RMI_NAME);
			((IPEORBInfo) tool).orb_unbind(m_routerName);
			tool.unbind(m_routerName);
			unexportObject(m_logger, true);
			VWConsoleHandler.deInstallGlobalHandler();
		}
		catch (Exception e)
		{
			throw new VWException(e);
		}
		finally
		{
			m_helper.destroyORB();
		}
		// the router stops serving once this call has been answered
		new Thread(() ->
		{
			try
			{
				while (!unexportObject(this, false))
					Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}).start();
		logger.info(m_className, "stop", "Router " + getServiceURL() + " stopped");
		logger.exiting(m_className, "stop");
	}

	public IVWConsoleHandler getConsoleHandler()
	{
		return VWConsoleHandler.getGlobalHandler();
	}

	public String getRouterName()
	{
		return m_routerName;
	}

	public int getRouterPort()
	{
		return m_routerPort;
	}

	public int getBrokerPort()
	{
		return m_brokerPort;
	}

	public int getPPMPort()
	{
		return m_ppmPort;
	}

	public int getIsolatedRegion()
	{
		return m_isolatedRegion;
	}

	public int getRMIBacklog()
	{
		return m_rmiBacklog;
	}

	/** The router as clients name it, host:port/router. */
	public String getServiceURL()
	{
		String host = m_serverName;
		try
		{
			// the registry that holds the router is on this host; an engine on this host keeps its name
			if (!InetAddress.getByName(host).isLoopbackAddress())
				host = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			host = "localhost";
		}
		return host + ":" + m_routerPort + "/" + m_routerName;
	}

	public long getConnectRetryTime()
	{
		return m_connectRetryTime;
	}

	public void setConnectRetryTime(long time)
	{
		m_connectRetryTime = time;
	}

	public int getDebugLevel()
	{
		return m_debugLevel;
	}

	public void setDebugLevel(int level)
	{
		m_debugLevel = level;
	}

	public int getRunState()
	{
		return m_runState;
	}

	public boolean getLoggingState()
	{
		return m_logger.getLoggingState();
	}

	public void setLoggingState(boolean state)
	{
		m_logger.setLoggingState(state);
	}

	public boolean getTracingState()
	{
		return m_logger.getTracingState();
	}

	public void setTracingState(boolean state)
	{
		m_logger.setTracingState(state);
	}

	public Vector getProperties()
	{
		return m_logger.getProperties();
	}

	public long getRuntimeFreeMemory()
	{
		return Runtime.getRuntime().freeMemory();
	}

	public long getRuntimeTotalMemory()
	{
		return Runtime.getRuntime().totalMemory();
	}

	/** The revision tag of the named class, read from its _get_FILE_REVISION. */
	public String getVersion(String name) throws Exception
	{
		return (String) Class.forName(name).getMethod("_get_FILE_REVISION").invoke(null);
	}

	/**
	 * Starts a router with the settings given by name (see the constructor), against the engine
	 * whose broker is found at serverURL:brokerPort; the registry tool must be running on the
	 * router port of this host.
	 */
	public static void main(String[] args) throws Exception
	{
		VWRouter router = new VWRouter(new VWCommandLineArgs(args));
		try
		{
			router.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("Router " + router.getServiceURL() + " bound in the RMI registry on port " + router.getRouterPort());
	}
}
