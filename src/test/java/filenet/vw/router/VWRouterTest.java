/*
 * Starts a router in a child JVM against an RMI registry that lives in the test JVM, then drives
 * the router through its remote interface. A free port is found, the registry is created on it
 * with a VWRegistryTool bound, and the child gets that port and the engine's broker port. Its
 * first output line signals that the router is bound, and only after that line is it looked up.
 * The test checks the router's settings, token issue, one command sent as bytes, and that stop
 * unbinds the router and lets the child exit with status 0.
 */
package filenet.vw.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import org.junit.Test;

import filenet.pe.soap.SOAPUtility;
import filenet.vw.api.VWException;
import filenet.vw.server.VWCommandResult;
import filenet.vw.server.VWLogonHandle;
import filenet.vw.server.VWServerCommand;
import filenet.vw.sysutils.VWRegistryTool;
import standin.pe.PEServer;

public class VWRouterTest
{
	@Test(timeout = 60000)
	public void tokenSettingsAndOneCommandThroughTheStubUntilStopped() throws Exception
	{
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		// Binding a socket to port 0 lets the system pick a free port; the socket is closed at
		// once so the registry can bind that port.
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		PEServer engine = new PEServer(0);
		Registry registry = LocateRegistry.createRegistry(port);
		VWRegistryTool tool = new VWRegistryTool(registry);
		Process process = null;
		try
		{
			registry.rebind(VWRegistryTool.RMI_NAME, tool);
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			// The surefire class path is preferred, and java.class.path is the fallback when that
			// property is not set.
			String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
			process = new ProcessBuilder(java, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true", "-cp", cp, "filenet.vw.router.VWRouter",
				"/routerName=vwrouter", "/routerPort=" + port, "/brokerPort=" + engine.getPort(), "/ir=1").redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// readLine blocks until the child prints. Stderr is merged into this stream, so an
			// early error line would arrive here and fail the exact match.
			assertEquals("Router localhost:" + port + "/vwrouter bound in the RMI registry on port " + port, out.readLine());
			IVWRouter router = (IVWRouter) LocateRegistry.getRegistry("localhost", port).lookup("vwrouter");
			assertTrue(router instanceof VWRouter_Stub);
			assertEquals("vwrouter", router.getRouterName());
			assertEquals(engine.getPort(), router.getBrokerPort());
			assertEquals(1, router.getIsolatedRegion());
			assertEquals(VWRouter.RUNNING, router.getRunState());
			assertEquals(engine.getPort(), VWRegistryTool.ORB_get_router("localhost", port, "vwrouter").serverPort);

			try
			{
				// A wrong password must throw VWException; reaching fail means a token was issued.
				router.getToken("bob", "wrong");
				fail("a wrong password gets no token");
			}
			catch (VWException expected)
			{
			}
			VWServerCommand command = new VWServerCommand(31, new Object[] { new VWLogonHandle(), Boolean.TRUE, Boolean.FALSE });
			// The token is exchanged for an authorization, and that authorization becomes the
			// command's credentials.
			command.setCredentials(router.getAuthorization(router.getToken("bob", "bob-pw")));
			// The reply bytes are decoded back into a VWCommandResult under the operation name
			// getQueueNames.
			VWCommandResult result = (VWCommandResult) SOAPUtility.BytesToObject("getQueueNames", router.sendCommand(31, command.toBytes(31), 0, null, null));
			assertEquals("bob", result.logonResult.getUserName());
			String[] queues = (String[]) result.commandResult;
			// Sorted so the assertion does not depend on the order the engine returns.
			Arrays.sort(queues);
			assertArrayEquals(new String[] { "Approval", "Inbox", "Review", "Tracker" }, queues);

			router.stop();
			// Only the tool's name is left, so stop removed the router's own binding from the
			// shared registry.
			assertArrayEquals(new String[] { VWRegistryTool.RMI_NAME }, registry.list());
			assertEquals(0, process.waitFor());
		}
		finally
		{
			// The child is destroyed only if an assertion failed before it exited. Both exported
			// objects are forcibly unexported so their RMI listeners end and the port is freed.
			if (process != null)
				process.destroy();
			engine.stop();
			UnicastRemoteObject.unexportObject(tool, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
