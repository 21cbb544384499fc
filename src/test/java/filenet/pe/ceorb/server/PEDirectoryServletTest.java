/*
 * Deploys src/main/webapp in an embedded Jetty on a free loopback port, fetches
 * PEDirectoryServlet's IOR and its version page, then narrows that IOR with a client ORB and looks
 * up a user on it. The test thus requires the reference the servlet hands out to reach a
 * configured, working directory server.
 */
package filenet.pe.ceorb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import filenet.pe.ceorb.FileNet_cemprpc.cemprpc;
import filenet.pe.ceorb.FileNet_cemprpc.cemprpcHelper;
import filenet.pe.peorb.client.ORBServiceHelper;

public class PEDirectoryServletTest
{
	@Test(timeout = 120000)
	public void servletHandsOutTheReferenceOfAWorkingDirectoryServer() throws Exception
	{
		// Shares PEDirectoryServerTest's data file.
		System.setProperty("ce.stub.data", PEDirectoryServerTest.DATA.getPath());
		Server jetty = new Server();
		ServerConnector http = new ServerConnector(jetty);
		http.setHost("127.0.0.1");
		jetty.addConnector(http);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the webapp use the classes already on the test's class
		// path.
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
		ORBServiceHelper client = null;
		try
		{
			String servlet = "http://127.0.0.1:" + http.getLocalPort() + "/PEDirectoryServlet";
			String ior = get(servlet + "?IOR");
			assertTrue(ior, ior.startsWith("IOR:"));
			String version = get(servlet + "?version");
			// The version page must report an OK init status and list the same IOR that ?IOR
			// returned.
			assertTrue(version, version.contains("<TR><TD>initStatus</TD><TD>OK</TD></TR>") && version.contains("<TD>ior</TD><TD>" + ior + "</TD>"));

			client = new ORBServiceHelper("localhost", -1, false);
			// The IOR string becomes a reference directly through the helper's ORB, with no name
			// lookup.
			cemprpc dir = cemprpcHelper.narrow(client.m_orb.string_to_object(ior));
			PEDirectoryServerTest.setConfig(dir);
			assertEquals("Alice Adams", dir.getUserInfo(PEDirectoryServerTest.HDR, "alice", "").displayName);
		}
		finally
		{
			if (client != null)
				client.destroyORB();
			jetty.stop();
		}
	}

	private static String get(String url) throws Exception
	{
		// The stream is closed after reading, and the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
