/*
 * Exports a VWLogger through a private RMI registry and drives it through the remote stub. It
 * checks how the logging and tracing switches move the log4j root level, as getProperties reports
 * it. Turning tracing on reports root=FINEST. Turning logging off also turns tracing off and
 * reports root=OFF. Turning logging back on gives INFO, not FINEST.
 */
package filenet.vw.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.LogManager;
import org.junit.Test;

import filenet.vw.base.logging.IVWConsoleHandler;

public class VWLoggerTest
{
	@Test
	public void loggingAndTracingAreSwitchedThroughTheStub() throws Exception
	{
		int port;
		// Borrows a free port by opening and closing a server socket; the registry is then created
		// on that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		// The root level is saved because the switches change it for the whole JVM. The finally
		// block restores it and unexports both remote objects so that the port is released.
		org.apache.log4j.Level rootLevel = LogManager.getRootLogger().getLevel();
		Registry registry = LocateRegistry.createRegistry(port);
		VWLogger control = new VWLogger();
		try
		{
			registry.rebind(VWLogger.RMI_NAME, control);
			IVWConsoleHandler logger = (IVWConsoleHandler) LocateRegistry.getRegistry("localhost", port).lookup(VWLogger.RMI_NAME);
			// The lookup must yield the generated stub, so the calls below go over RMI and do not
			// reach the local object directly.
			assertTrue(logger instanceof VWLogger_Stub);

			logger.setTracingState(true);
			assertTrue(logger.getTracingState());
			assertTrue(logger.getLoggingState());
			assertTrue(logger.getProperties().toString(), logger.getProperties().contains("root=FINEST"));

			logger.setLoggingState(false);
			assertFalse(logger.getLoggingState());
			assertFalse(logger.getTracingState());
			assertTrue(logger.getProperties().contains("root=OFF"));

			logger.setLoggingState(true);
			assertTrue(logger.getLoggingState());
			assertFalse(logger.getTracingState());
			assertTrue(logger.getProperties().contains("root=INFO"));
		}
		finally
		{
			LogManager.getRootLogger().setLevel(rootLevel);
			UnicastRemoteObject.unexportObject(control, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
