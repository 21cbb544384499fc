package filenet.vw.sysutils;

import filenet.pe.peorb.registry.IPEORBInfo;
import filenet.pe.peorb.registry.ORBRouterInfo;
import filenet.vw.base.IVWMemory;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * The registry tool of a router host, bound in its RMI registry under RMI_NAME. Routers count
 * their registry names here and register where their ORB side is reached; clients ask it for a
 * router's ORBRouterInfo.
 */
public class VWRegistryTool extends UnicastRemoteObject implements IVWRegistryTool, IPEORBInfo, IVWMemory
{
	private static final long serialVersionUID = 464L;

	public static final String RMI_NAME = "VWRegistryTool";

	private Registry m_registry = null;
	private Hashtable m_refCounts = new Hashtable();
	private Hashtable m_orbRouters = new Hashtable();

	public VWRegistryTool(Registry registry) throws RemoteException
	{
		m_registry = registry;
	}

	/** Asks the registry tool in the RMI registry at host:port for the ORB information of router. */
	public static ORBRouterInfo ORB_get_router(String host, int port, String router) throws Exception
	{
		IPEORBInfo tool = (IPEORBInfo) LocateRegistry.getRegistry(host, port).lookup(RMI_NAME);
		return tool.orb_get_router(router);
	}

	public synchronized void addRef(String name)
	{
		Integer count = (Integer) m_refCounts.get(name);
		m_refCounts.put(name, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
	}

	/** Answers, so that a caller knows the tool is alive. */
	public void ping()
	{
	}

	/** Takes the tool itself out of the registry and stops serving calls. */
	public void unbind() throws RemoteException
	{
		try
		{
			m_registry.unbind(RMI_NAME);
		}
		catch (java.rmi.NotBoundException e)
		{
		}
		unexportObject(this, true);
	}

	/** Drops one reference to name; the last one unbinds name from the registry. */
	public synchronized void unbind(String name) throws Exception
	{
		Integer count = (Integer) m_refCounts.get(name);
		if (count != null && count.intValue() > 1)
		{
			m_refCounts.put(name, Integer.valueOf(count.intValue() - 1));
			return;
		}
		m_refCounts.remove(name);
		m_registry.unbind(name);
	}

	public void orb_bind(String name, ORBRouterInfo routerInfo)
	{
		m_orbRouters.put(name, routerInfo);
	}

	public ORBRouterInfo orb_get_router(String name) throws Exception
	{
		ORBRouterInfo info = (ORBRouterInfo) m_orbRouters.get(name);
		if (info == null)
			throw new java.rmi.NotBoundException(name);
		return info;
	}

	public ORBRouterInfo[] orb_list()
	{
		return (ORBRouterInfo[]) m_orbRouters.values().toArray(new ORBRouterInfo[0]);
	}

	public ORBRouterInfo orb_unbind(String name)
	{
		return (ORBRouterInfo) m_orbRouters.remove(name);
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

	/** Creates an RMI registry on /port (default 32771) and binds a registry tool in it. */
	public static void main(String[] args) throws Exception
	{
		int port = new VWCommandLineArgs(args).getIntParameter("port", 32771);
		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind(RMI_NAME, new VWRegistryTool(registry));
		System.out.println("Registry tool bound as " + RMI_NAME + " in the RMI registry on port " + port);
	}
}
