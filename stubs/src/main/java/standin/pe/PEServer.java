/*
 * Stand-in for the process engine host. It listens on loopback only, on one port given on the
 * command line (default 32776), and keeps its state in memory. On that port it serves HTTP:
 * the IOR service under /IOR/ and whatever handlers are added with addHandler, among them the
 * engine's (see Engine): the configuration service and the SOAP endpoint /soap/. It also runs the
 * engine's CORBA broker object, registered in the IOR service as FileNet.PE.vworbbroker. Users
 * and groups are those of the content-engine data file named by the system property ce.stub.data.
 *
 * java -Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true -Dce.stub.data=FILE standin.pe.PEServer [port [workflow.pep ...]]
 * (each workflow definition file given after the port is transferred as the engine starts)
 */
package standin.pe;

import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWWorkflowDefinition;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PEServer
{
	public static final String BROKER_NAME = "FileNet.PE.vworbbroker";

	private HttpServer m_http = null;
	private ORB m_orb = null;
	private IORService m_iorService = new IORService();
	private Engine m_engine = null;
	private CountDownLatch m_stopped = new CountDownLatch(1);

	/** Starts the HTTP server on the port (0 picks a free one) and activates the broker. */
	public PEServer(int port) throws Exception
	{
		Properties p = new Properties();
		p.put("com.sun.corba.ee.ORBServerHost", InetAddress.getLoopbackAddress().getHostAddress());
		m_orb = ORB.init(new String[0], p);
		POA poa = POAHelper.narrow(m_orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		org.omg.CORBA.Object broker = poa.servant_to_reference(new Broker(this));
		m_iorService.bind(BROKER_NAME, m_orb.object_to_string(broker));

		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		addHandler("/IOR/", m_iorService);
		m_engine = new Engine(this);
		m_http.start();
	}

	/** Serves the paths starting with prefix; the longest matching prefix wins. */
	public void addHandler(String prefix, HttpHandler handler)
	{
		m_http.createContext(prefix, handler);
	}

	public int getPort()
	{
		return m_http.getAddress().getPort();
	}

	public Engine getEngine()
	{
		return m_engine;
	}

	public IORService getIORService()
	{
		return m_iorService;
	}

	/** Blocks until stop has run. */
	public void waitForStop() throws InterruptedException
	{
		m_stopped.await();
	}

	/** Stops HTTP and the ORB; requests in progress, such as the one asking for this, finish first. */
	public void stop()
	{
		m_http.stop(0);
		m_orb.shutdown(true);
		m_orb.destroy();
		m_stopped.countDown();
	}

	public static void main(String[] args) throws Exception
	{
		PEServer server = new PEServer(args.length > 0 ? Integer.parseInt(args[0]) : 32776);
		System.out.println("Stand-in process engine on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
		for (int i = 1; i < args.length; i++)
		{
			VWTransferResult result = server.getEngine().transfer(VWWorkflowDefinition.readFromFile(args[i]));
			System.out.println("Transferred " + args[i] + ": " + (result.success() ? "version " + result.getVersion() : String.join("; ", result.getErrors())));
		}
		server.waitForStop();
		System.out.println("Stand-in process engine stopped");
		System.exit(0);
	}
}
