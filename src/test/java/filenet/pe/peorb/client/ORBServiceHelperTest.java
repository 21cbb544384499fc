/*
 * Each test gets a fresh PEServer engine and an ORBServiceHelper connected to its port, both torn
 * down afterwards. The tests cover the command-line ping run in a separate JVM, the broker's call
 * counter, the shutdown RPC, and a bound name whose IOR the engine serves over HTTP until the
 * helper's ORB is destroyed.
 */
package filenet.pe.peorb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.CosNaming.NameComponent;

import filenet.pe.peorb.FileNet_PERPC.PERPC;
import standin.pe.PEServer;

public class ORBServiceHelperTest
{
	private PEServer m_engine;
	/**
	 * Set by shutdownStopsTheEngine, so tearDown does not stop an engine that has already stopped.
	 */
	private boolean m_engineStopped = false;
	private ORBServiceHelper m_helper;

	@Before
	public void setUp() throws Exception
	{
		m_engine = new PEServer(0);
		m_helper = new ORBServiceHelper("localhost", m_engine.getPort(), false);
	}

	@After
	public void tearDown()
	{
		m_helper.destroyORB();
		if (!m_engineStopped)
			m_engine.stop();
	}

	@Test(timeout = 60000)
	public void commandLinePingPrintsTheBrokersReply() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(java, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true", "-cp", cp,
			"filenet.pe.peorb.client.ORBServiceHelper", "/rpc=ping", "/host=localhost", "/port=" + m_engine.getPort())
			.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe while the
		// test waits for it.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("Pinged localhost:" + m_engine.getPort() + ".  Server response = From TEST Client"));
	}

	@Test
	public void callStatisticsGrowWithThePings() throws Exception
	{
		PERPC broker = m_helper.getPERPC();
		// Takes the first entry's count before pinging, because setup may already have made calls;
		// ping echoes its argument back.
		int before = broker.orb_rpc_getCallStatistics()[0].nCalls;
		assertEquals("one", broker.orb_rpc_ping("one"));
		broker.orb_rpc_ping("two");
		assertEquals(before + 2, broker.orb_rpc_getCallStatistics()[0].nCalls);
	}

	@Test(timeout = 60000)
	public void shutdownStopsTheEngine() throws Exception
	{
		m_helper.getPERPC().orb_rpc_shutdown();
		// Waits until the engine has stopped before probing its port.
		m_engine.waitForStop();
		m_engineStopped = true;
		try
		{
			// A refused connection means nothing listens any more; if the connection succeeds, the
			// AssertionError below is not a ConnectException and fails the test.
			new Socket("localhost", m_engine.getPort()).close();
			throw new AssertionError("the engine still listens");
		}
		catch (ConnectException expected)
		{
		}
	}

	@Test
	public void boundReferenceIsServedUntilDestroyORB() throws Exception
	{
		// The path FileNet/CE/PEDirectoryServer, each part of kind FNPE, is served under the
		// dotted name FileNet.CE.PEDirectoryServer.
		NameComponent[] path = { new NameComponent("FileNet", "FNPE"), new NameComponent("CE", "FNPE"),
			new NameComponent("PEDirectoryServer", "FNPE") };
		org.omg.CORBA.Object obj = m_helper.getPERPC();
		m_helper.bind(path, obj, true);
		String ior = m_helper.m_orb.object_to_string(obj);
		// The reply is the name line followed by IOR lines, so the IOR is matched as a whole line.
		assertTrue(iorService("FileNet.CE.PEDirectoryServer").contains("\n" + ior + "\n"));

		m_helper.destroyORB();
		// After destroyORB only the name line is left, and the engine no longer resolves the name.
		assertEquals("FileNet.CE.PEDirectoryServer\n", iorService("FileNet.CE.PEDirectoryServer"));
		assertNull(m_engine.getIORService().lookup("FileNet.CE.PEDirectoryServer"));
	}

	private String iorService(String name) throws Exception
	{
		try (InputStream in = new URL("http://localhost:" + m_engine.getPort() + "/IOR/" + name).openStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
