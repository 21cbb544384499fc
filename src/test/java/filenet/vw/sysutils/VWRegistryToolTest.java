/*
 * Binds a VWRegistryTool in a new registry on a free port and looks it up from the client side.
 * Router info bound through orb_bind must then be read back by the static ORB_get_router. An
 * unknown name must raise NotBoundException.
 */
package filenet.vw.sysutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

import filenet.pe.peorb.registry.IPEORBInfo;
import filenet.pe.peorb.registry.ORBRouterInfo;

public class VWRegistryToolTest
{
	@Test
	public void orbGetRouterAnswersThroughTheStub() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		VWRegistryTool tool = new VWRegistryTool(registry);
		try
		{
			registry.rebind(VWRegistryTool.RMI_NAME, tool);
			IPEORBInfo remote = (IPEORBInfo) LocateRegistry.getRegistry("localhost", port).lookup(VWRegistryTool.RMI_NAME);
			// The lookup must yield the RMI stub class rather than the tool object, so every call
			// below goes through RMI.
			assertTrue(remote instanceof VWRegistryTool_Stub);
			// The info is bound under the same key that ORB_get_router queries below.
			remote.orb_bind("vwrouter.ORB", new ORBRouterInfo("vwrouter.ORB", "pehost", 32776, 2));

			ORBRouterInfo info = VWRegistryTool.ORB_get_router("localhost", port, "vwrouter.ORB");
			assertEquals("pehost", info.serverName);
			assertEquals(32776, info.serverPort);
			assertEquals(2, info.region);
			try
			{
				VWRegistryTool.ORB_get_router("localhost", port, "other.ORB");
				fail("an unknown router has no ORB information");
			}
			catch (NotBoundException expected)
			{
			}
		}
		finally
		{
			// Forced unexport ends the RMI listeners even if a call is still in progress.
			UnicastRemoteObject.unexportObject(tool, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
