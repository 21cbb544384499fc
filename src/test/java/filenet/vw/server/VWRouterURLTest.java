/*
 * Parses router names and endpoint URLs with the URL classes. VWSOAPRouterURL accepts only http
 * endpoints and yields the connection point. VWRMIRouterURL splits //host:port/name.ORB, and
 * VWCORBANameURL reads host, port and region from corba URLs. VWBootstrapURL splits off a ceuri
 * query.
 */
package filenet.vw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.MalformedURLException;

import org.junit.Test;

import filenet.vw.soap.VWSOAPRouterURL;

public class VWRouterURLTest
{
	@Test
	public void onlyHttpEndpointsAreSOAPRouterURLs() throws Exception
	{
		VWSOAPRouterURL soap = new VWSOAPRouterURL("http://pehost:32776/soap/CP1/");
		assertEquals("CP1", soap.getRouterName());
		// A bare name passes through VWRMIRouterURL unchanged.
		assertEquals("CP1", new VWRMIRouterURL(soap.getRouterName()).getRouter());
		// A bare name, a corba URL, a host:port form and a file URL must each throw
		// MalformedURLException.
		for (String other : new String[] { "hqruby_100", "corba://pehost:32776/1", "localhost:32771/vwrouter.ORB", "file:/tmp/x" })
		{
			try
			{
				new VWSOAPRouterURL(other);
				fail(other + " is not a SOAP endpoint");
			}
			catch (MalformedURLException expected)
			{
			}
		}
	}

	@Test
	public void routerAndCORBAURLsGiveHostPortAndName() throws Exception
	{
		VWRMIRouterURL rmi = new VWRMIRouterURL("//pehost:40001/vwrouter.ORB");
		assertEquals("pehost", rmi.getHost());
		assertEquals(40001, rmi.getPort());
		assertEquals("vwrouter.ORB", rmi.getFullRouter());
		// getRouter drops the ".ORB" suffix that getFullRouter keeps.
		assertEquals("vwrouter", rmi.getRouter());
		// A name with no //host part gets localhost as its host.
		assertEquals("localhost", new VWRMIRouterURL("hqruby_100").getHost());

		// A trailing "#" is accepted, and the region 3 is read from the path.
		VWCORBANameURL corba = new VWCORBANameURL("corba://pehost:32777/3#");
		assertEquals("pehost", corba.getHost());
		assertEquals(32777, corba.getPort());
		assertEquals(3, corba.getRegion());
		// The corbaname scheme is not taken as an IOR form.
		assertFalse(new VWCORBANameURL("corbaname://nshost:2809/1").isIOR());
		try
		{
			new VWCORBANameURL("hqruby_100");
			fail("a connection point name is not a CORBA URL");
		}
		catch (MalformedURLException expected)
		{
		}

		VWBootstrapURL boot = new VWBootstrapURL("corba://pehost:32776/1?ceuri=http://cehost:9080/wsi/");
		// The ceuri query is cut from the connection point URI and returned on its own.
		assertEquals("corba://pehost:32776/1", boot.getCPURI().toString());
		assertEquals("http://cehost:9080/wsi/", boot.getCEURI().toString());
	}
}
