/*
 * Logs on through PECommandsFactory over SOAP (an http URL ending in a connection point) and over
 * ORB (a corba URL ending in a region), against a PEServer engine started for each test. Each
 * transport must give its own session class. The shared checkLists then asserts that both
 * transports show the same names for a manager and a non-manager user. The ORB test also checks
 * that a region the engine lacks is refused.
 */
package filenet.vw.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import filenet.pe.peorb.client.ORBSession;
import filenet.pe.soap.SOAPClientSession;
import filenet.vw.api.VWException;
import standin.pe.PEServer;

public class PECommandsFactoryTest
{
	private PEServer m_engine;

	@Before
	public void setUp() throws Exception
	{
		// Set before the engine is created in each setUp.
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		m_engine = new PEServer(0);
	}

	@After
	public void tearDown()
	{
		m_engine.stop();
	}

	/** Lists as alice (a manager) and carol (no manager), who may not see the queue, roster and work class of the managers. */
	private void checkLists(String url, IPECommands alice, IPECommands carol) throws Exception
	{
		// With both flags false all six queues are listed; with both true, Conductor and Delay
		// drop out.
		assertArrayEquals(new String[] { "Approval", "Conductor", "Delay", "Inbox", "Review", "Tracker" }, alice.getQueueNames(false, false));
		assertArrayEquals(new String[] { "Approval", "Inbox", "Review", "Tracker" }, alice.getQueueNames(true, true));
		assertArrayEquals(new String[] { "Inbox", "Review", "Tracker" }, carol.getQueueNames(true, true));
		assertArrayEquals(new String[] { "Claims", "DefaultRoster" }, alice.getRosterNames(true));
		assertArrayEquals(new String[] { "DefaultRoster" }, carol.getRosterNames(true));
		assertArrayEquals(new String[] { "ExpenseClaim", "SimpleApproval" }, alice.getWorkClassNames(true, null));
		assertArrayEquals(new String[] { "SimpleApproval" }, carol.getWorkClassNames(true, null));
		Hashtable users = alice.getUserNames();
		// Four users are known, mapped to their display names.
		assertEquals(4, users.size());
		assertEquals("Bob Brown", users.get("bob"));
		try
		{
			// The try covers both creating the session and its first call, so the failure may come
			// from either step.
			PECommandsFactory.getPECommands(null, "alice", "wrong", url).getQueueNames(false, false);
			fail("a wrong password logs on");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Logon of alice failed"));
		}
	}

	@Test
	public void soapSessionLogsOnAndListsNames() throws Exception
	{
		String url = "http://localhost:" + m_engine.getPort() + "/soap/CP1";
		IPECommands alice = PECommandsFactory.getPECommands(null, "alice", "alice-pw", url);
		assertTrue(alice instanceof SOAPClientSession);
		assertEquals("CP1", alice.getConnectionPointName());
		checkLists(url, alice, PECommandsFactory.getPECommands(null, "carol", "carol-pw", url));
	}

	@Test
	public void orbSessionLogsOnAndListsNames() throws Exception
	{
		// The path of a corba URL is the isolated region number, here 1.
		String url = "corba://localhost:" + m_engine.getPort() + "/1";
		IPECommands alice = PECommandsFactory.getPECommands(null, "alice", "alice-pw", url);
		IPECommands carol = PECommandsFactory.getPECommands(null, "carol", "carol-pw", url);
		try
		{
			assertTrue(alice instanceof ORBSession);
			checkLists(url, alice, carol);
		}
		finally
		{
			// The ORB sessions are logged off in finally, so they are released even when an
			// assertion fails.
			alice.logoff();
			carol.logoff();
		}
		try
		{
			// Region 7 is not configured, so the factory must refuse it with a message naming that
			// region.
			PECommandsFactory.getPECommands(null, "alice", "alice-pw", "corba://localhost:" + m_engine.getPort() + "/7");
			fail("logon to a region that is not configured");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("isolated region 7 is not configured"));
		}
	}
}
