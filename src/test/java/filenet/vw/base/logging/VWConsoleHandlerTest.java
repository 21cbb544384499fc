/*
 * Registers in-process consoles with the global VWConsoleHandler over RMI and checks which log
 * records reach them. A console gets the records at or above the level it was added with. Its
 * level can be changed afterwards, and once it is removed it gets nothing. A console whose remote
 * object has gone must not stop delivery to a console registered after it.
 */
package filenet.vw.base.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.NoSuchObjectException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import filenet.vw.base.IVWConsole;

public class VWConsoleHandlerTest
{
	/** A console reached by the handler over RMI; it keeps what it is sent. */
	static class Console implements IVWConsole
	{
		/**
		 * Synchronized because the handler's calls arrive on RMI threads, not on the test thread.
		 */
		List m_messages = Collections.synchronizedList(new ArrayList());

		public void writeMessage(Level level, String message)
		{
			// Joins level and message with a space. The handler sends class, method and message
			// separated by tabs, so the expected strings read like "WARNING Svc\trun\tdisk almost
			// full".
			m_messages.add(level + " " + message);
		}

		public String getConsoleName()
		{
			return "test console";
		}
	}

	@Test
	public void remoteConsoleGetsTheRecordsFromItsLevelUntilRemoved() throws Exception
	{
		VWConsoleHandler.installGlobalHandler();
		// Going through the stub sends add, get and set over RMI, as a remote client would.
		IVWConsoleHandler handler = (IVWConsoleHandler) RemoteObject.toStub(VWConsoleHandler.getGlobalHandler());
		assertTrue(handler instanceof VWConsoleHandler_Stub);
		Console console = new Console();
		// Exported on an anonymous port so that the handler can call back into it.
		IVWConsole remoteConsole = (IVWConsole) UnicastRemoteObject.exportObject(console, 0);
		Logger logger = Logger.getLogger("filenet.vw.base.logging.VWConsoleHandlerTest");
		try
		{
			handler.addConsole(remoteConsole, Level.WARNING);
			assertEquals(Level.WARNING, handler.getConsoleLevel(remoteConsole));
			// Below WARNING, so it must not appear in the console's list.
			logger.info("Svc", "run", "below the console's level");
			logger.warning("Svc", "run", "disk almost full");
			handler.setConsoleLevel(remoteConsole, Level.INFO);
			assertEquals(Level.INFO, handler.getConsoleLevel(remoteConsole));
			logger.info("Svc", "run", "region 1 initialized");
			handler.removeConsole(remoteConsole);
			logger.severe("Svc", "run", "after removal");
			// Only the WARNING record and the INFO record logged after the level was lowered
			// arrive. The INFO record before the change and the SEVERE record after removal are
			// both absent.
			assertEquals(Arrays.asList("WARNING Svc\trun\tdisk almost full", "INFO Svc\trun\tregion 1 initialized"), console.m_messages);

			// Uninstalling unexports the handler, so the call through the stub below must fail
			// with NoSuchObjectException.
			VWConsoleHandler.deInstallGlobalHandler();
			try
			{
				handler.getConsoleLevel(remoteConsole);
				fail("an uninstalled handler is no longer exported");
			}
			catch (NoSuchObjectException expected)
			{
			}
		}
		finally
		{
			UnicastRemoteObject.unexportObject(console, true);
		}
	}

	@Test
	public void aConsoleThatIsGoneCostsTheNextConsoleNoRecord() throws Exception
	{
		VWConsoleHandler.installGlobalHandler();
		VWConsoleHandler handler = VWConsoleHandler.getGlobalHandler();
		Console closed = new Console();
		Console open = new Console();
		IVWConsole remoteClosed = (IVWConsole) UnicastRemoteObject.exportObject(closed, 0);
		IVWConsole remoteOpen = (IVWConsole) UnicastRemoteObject.exportObject(open, 0);
		Logger logger = Logger.getLogger("filenet.vw.base.logging.VWConsoleHandlerTest");
		try
		{
			handler.addConsole(remoteClosed, Level.INFO);
			handler.addConsole(remoteOpen, Level.INFO);
			// the first console's application ended without removing it
			UnicastRemoteObject.unexportObject(closed, true);
			// Both records must reach the open console; if the failed call to the closed console
			// lost the first record, the assertion below would fail.
			logger.warning("Svc", "run", "disk almost full");
			logger.warning("Svc", "run", "disk full");
			assertEquals(Arrays.asList("WARNING Svc\trun\tdisk almost full", "WARNING Svc\trun\tdisk full"), open.m_messages);
		}
		finally
		{
			handler.removeConsole(remoteOpen);
			UnicastRemoteObject.unexportObject(open, true);
		}
	}
}
