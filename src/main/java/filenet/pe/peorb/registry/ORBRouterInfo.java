package filenet.pe.peorb.registry;

import java.io.Serializable;

/**
 * Where the ORB side of a router is reached: the host and port of the engine's IOR or name
 * service, and the isolated region (-1 when not known).
 */
public class ORBRouterInfo implements Serializable
{
	private static final long serialVersionUID = 464L;

	public String routerName = null;
	public String serverName = null;
	public int serverPort = 0;
	public int region = -1;

	public ORBRouterInfo(String routerName, String serverName, int serverPort, int region)
	{
		this.routerName = routerName;
		this.serverName = serverName;
		this.serverPort = serverPort;
		this.region = region;
	}

	public String toString()
	{
		return routerName + "=" + serverName + ":" + serverPort + "/" + region;
	}
}
