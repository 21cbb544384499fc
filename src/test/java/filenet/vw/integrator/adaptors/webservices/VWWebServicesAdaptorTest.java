package filenet.vw.integrator.adaptors.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.integrator.base.VWAdaptor;
import filenet.ws.listener.axis.rm.WSRMMsgProvider;
import filenet.ws.listener.axis.rm.WSRMProvider;
import filenet.ws.listener.http.ListenerFixture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.components.net.SocketFactoryFactory;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.server.AxisServer;
import org.apache.axis.utils.XMLUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import standin.pe.Engine;
import standin.pe.PEServer;

/**
 * The web-services adaptor, started as its program starts it, on the WSRequest queue of the
 * stand-in engine: invoke steps call a quote service (an Axis service over HTTP and HTTPS, reliable
 * when its WSDL asks for it), a reply step answers a request waiting in the listener web application.
 */
public class VWWebServicesAdaptorTest
{
	private static final String NS = "urn:example:quotes";

	/** The quote service: the total of a quantity of an item at 1.5 each. */
	public static class QuoteService
	{
		static volatile boolean s_bReliable = false;

		public Element[] process(Element[] body) throws Exception
		{
			MessageContext mc = MessageContext.getCurrentContext();
			s_bReliable = mc == null && WSRMMsgProvider.getMessageContext(body) != null;
			int quantity = Integer.parseInt(body[0].getElementsByTagNameNS(NS, "quantity").item(0).getTextContent());
			Element response = XMLUtils.newDocument().createElementNS(NS, "getQuoteResponse");
			response.setAttribute("xmlns", NS);
			response.appendChild(response.getOwnerDocument().createElementNS(NS, "total")).setTextContent(Double.toString(quantity * 1.5));
			return new Element[] { response };
		}
	}

	private static File s_dir;
	private static PEServer s_engine;
	private static AxisServer s_axis;
	private static HttpServer s_http;
	private static HttpsServer s_https;
	private static int s_closedPort;

	@BeforeClass
	public static void start() throws Exception
	{
		s_dir = Files.createTempDirectory("adaptor").toFile();
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		s_engine = new PEServer(0);
		s_closedPort = freePort();
		Files.writeString(new File(s_dir, "P8BPMWSBroker.properties").toPath(), "synchronous.timeout=30\nrm.clientListenerPort=" + freePort()
			+ "\njavax.net.ssl.trustStore=" + new File(s_dir, "trust.jks").getPath().replace('\\', '/') + "\njavax.net.ssl.trustStorePassword=trustpw\n"
			+ "filenet.ws.request.ssl.autoaccept=true\nfilenet.ws.request.tracefile=" + new File(s_dir, "trace.log").getPath().replace('\\', '/') + "\n");
		System.setProperty("router.path", s_dir.getPath());
		VWWebServicesAdaptor.gWSListenerProperties = null;
		Field f = SocketFactoryFactory.class.getDeclaredField("factories");
		f.setAccessible(true);
		((Hashtable)f.get(null)).clear();

		SimpleProvider config = new SimpleProvider();
		SOAPService service = new SOAPService(new WSRMProvider());
		service.setStyle(Style.MESSAGE);
		service.setOption("className", QuoteService.class.getName());
		service.setOption("allowedMethods", "process");
		config.deployService("Quote", service);
		s_axis = new AxisServer(config);
		s_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s_http.createContext("/", front());
		s_http.start();

		File keys = new File(s_dir, "server.jks");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA",
			"-dname", "CN=localhost", "-validity", "2", "-storetype", "JKS", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new java.io.FileInputStream(keys), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		s_https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s_https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		s_https.createContext("/", front());
		s_https.start();
	}

	@AfterClass
	public static void stop()
	{
		s_http.stop(0);
		s_https.stop(0);
		s_engine.stop();
		for (File f : s_dir.listFiles())
			f.delete();
		s_dir.delete();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * GET /plain, /secure, /rm or /lost: the quote service's WSDL, bound to this HTTP port, to the
	 * HTTPS port, reliably, or to a port nothing listens on; POST: a message to the service.
	 */
	private static HttpHandler front()
	{
		return exchange -> {
			byte[] reply = new byte[0];
			int status = 200;
			try
			{
				if ("GET".equals(exchange.getRequestMethod()))
				{
					String path = exchange.getRequestURI().getPath();
					int port = path.equals("/secure") ? s_https.getAddress().getPort() : path.equals("/lost") ? s_closedPort : s_http.getAddress().getPort();
					reply = wsdl((path.equals("/secure") ? "https" : "http") + "://localhost:" + port + "/quote", path.equals("/rm")).getBytes(StandardCharsets.UTF_8);
				}
				else
				{
					MessageContext mc = new MessageContext(s_axis);
					mc.setRequestMessage(new Message(exchange.getRequestBody(), false, exchange.getRequestHeaders().getFirst("Content-Type"), null));
					mc.setTargetService("Quote");
					try
					{
						s_axis.invoke(mc);
					}
					catch (AxisFault fault)
					{
						mc.setResponseMessage(new Message(fault));
						status = 500;
					}
					if (mc.getResponseMessage() == null)
						status = 202;
					else
						reply = mc.getResponseMessage().getSOAPPartAsBytes();
				}
			}
			catch (Exception e)
			{
				status = 500;
			}
			reply(exchange, status, reply);
		};
	}

	private static void reply(HttpExchange exchange, int status, byte[] reply) throws java.io.IOException
	{
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(reply);
		}
	}

	private static String wsdl(String address, boolean bReliable)
	{
		return "<definitions targetNamespace=\"" + NS + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\""
			+ " xmlns:wsrmp=\"http://schemas.xmlsoap.org/ws/2005/02/rm/policy\"><types><xsd:schema targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\">"
			+ "<xsd:element name=\"getQuote\"><xsd:complexType><xsd:sequence><xsd:element name=\"item\" type=\"xsd:string\"/>"
			+ "<xsd:element name=\"quantity\" type=\"xsd:int\"/></xsd:sequence></xsd:complexType></xsd:element>"
			+ "<xsd:element name=\"getQuoteResponse\"><xsd:complexType><xsd:sequence><xsd:element name=\"total\" type=\"xsd:double\"/></xsd:sequence>"
			+ "</xsd:complexType></xsd:element></xsd:schema></types>"
			+ "<message name=\"getQuoteRequest\"><part name=\"parameters\" element=\"tns:getQuote\"/></message>"
			+ "<message name=\"getQuoteResponse\"><part name=\"parameters\" element=\"tns:getQuoteResponse\"/></message>"
			+ "<portType name=\"QuotePort\"><operation name=\"getQuote\"><input message=\"tns:getQuoteRequest\"/><output message=\"tns:getQuoteResponse\"/>"
			+ "</operation></portType><binding name=\"QuoteBinding\" type=\"tns:QuotePort\">" + (bReliable ? "<wsp:Policy><wsrmp:RMAssertion/></wsp:Policy>" : "")
			+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/><operation name=\"getQuote\">"
			+ "<soap:operation soapAction=\"urn:example:quotes/getQuote?wc=Quotes&amp;pt=QuotePort\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output>"
			+ "</operation></binding><service name=\"Quotes\"><port name=\"QuotePort\" binding=\"tns:QuoteBinding\"><soap:address location=\"" + address
			+ "\"/></port></service></definitions>";
	}

	/** The adaptor's program start on the WSRequest queue of the engine. */
	private static VWAdaptor[] startAdaptor(int enginePort) throws Exception
	{
		return VWAdaptor.start(VWWebServicesAdaptor.class.getName(), "WSRequest", "<component_descriptor><jaas_username>pesvc</jaas_username>"
			+ "<jaas_password>pesvc-pw</jaas_password><routerurl>http://localhost:" + enginePort + "/soap/CP1</routerurl><polling_rate>100</polling_rate>"
			+ "<max_polling_rate>300</max_polling_rate><polling_increment>100</polling_increment><concurrent_threads>1</concurrent_threads></component_descriptor>");
	}

	private static void stop(VWAdaptor[] adaptors) throws Exception
	{
		for (int i = 0; i < adaptors.length; i++)
		{
			adaptors[i].shutdown();
			adaptors[i].join(30000);
		}
	}

	/** A work object of a workflow whose first step invokes getQuote of the WSDL at the path, with the item and quantity. */
	private static Engine.WorkObject launch(String wsdlPath, String item, int quantity) throws Exception
	{
		String name = "Quote" + wsdlPath.substring(1) + System.nanoTime();
		VWWorkflowDefinition wf = VWWorkflowDefinition.read(new ByteArrayInputStream(("<WorkflowDefinition name=\"" + name + "\">"
			+ "<Field array=\"false\" name=\"item\" type=\"2\"/><Field array=\"false\" name=\"quantity\" type=\"1\"/><Field array=\"false\" name=\"total\" type=\"8\"/>"
			+ "<Map name=\"Workflow\" startStep=\"0\"><LaunchStep id=\"0\" name=\"LaunchStep\" x=\"0\" y=\"0\"><Route id=\"0\" to=\"1\"/></LaunchStep>"
			+ "<Step id=\"1\" name=\"Get quote\" x=\"0\" y=\"0\"><Attribute name=\"operation\"><Value type=\"String\">getQuote</Value></Attribute>"
			+ "<Attribute name=\"partnerLink\"><Value type=\"String\">QuoteLink</Value></Attribute><Attribute name=\"wsAction\"><Value type=\"String\">invoke</Value>"
			+ "</Attribute><Parameter array=\"false\" name=\"item\" type=\"2\"/><Parameter array=\"false\" name=\"quantity\" type=\"1\"/>"
			+ "<Parameter array=\"false\" name=\"total\" type=\"8\"/></Step></Map><PartnerLink inbound=\"false\" name=\"QuoteLink\" portTypeName=\"QuotePort\""
			+ " portTypeNamespace=\"" + NS + "\" wsdl=\"http://localhost:" + s_http.getAddress().getPort() + wsdlPath + "\"/></WorkflowDefinition>")
			.getBytes(StandardCharsets.UTF_8)));
		VWSession session = new VWSession("pesvc", "pesvc-pw", "http://localhost:" + s_engine.getPort() + "/soap/CP1");
		try
		{
			assertTrue(session.transfer(wf, name, false, false).success());
			VWCreateLiveWOResult[] r = session.createLiveWorkObject(new String[] { "item", "quantity" }, new Object[] { item, Integer.valueOf(quantity) }, name, 0);
			Engine.WorkObject[] wos = s_engine.getEngine().getWorkObjects();
			return wos[wos.length - 1];
		}
		finally
		{
			session.logoff();
		}
	}

	/** Waits until the work object leaves its step (done) or its step fails. */
	private static void waitForStep(Engine.WorkObject wo) throws Exception
	{
		for (int i = 0; i < 600 && wo.queue != null && wo.fields.get("F_WsStatus") == null; i++)
			Thread.sleep(50);
	}

	private void invokeCompletesTheStepWithTheResponse(String wsdlPath) throws Exception
	{
		Engine.WorkObject wo = launch(wsdlPath, "pen", 3);
		assertEquals("WSRequest", wo.queue);
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			waitForStep(wo);
			assertNull(String.valueOf(wo.fields), wo.queue);
			assertEquals(Double.valueOf(4.5), wo.fields.get("total"));
		}
		finally
		{
			stop(adaptors);
		}
	}

	@Test(timeout = 120000)
	public void invokeOverHttpWritesTheResponseAndCompletesTheStep() throws Exception
	{
		invokeCompletesTheStepWithTheResponse("/plain");
		assertTrue(!QuoteService.s_bReliable);
	}

	@Test(timeout = 120000)
	public void invokeOverHttpsTrustsTheServerThroughTheJSSEFactory() throws Exception
	{
		invokeCompletesTheStepWithTheResponse("/secure");
		assertTrue(new File(s_dir, "trust.jks").exists());
	}

	@Test(timeout = 120000)
	public void invokeOverReliableMessagingGetsTheResponseThroughTheClientListener() throws Exception
	{
		invokeCompletesTheStepWithTheResponse("/rm");
		assertTrue(QuoteService.s_bReliable);
	}

	@Test(timeout = 120000)
	public void unreachableEndpointFailsTheStepAndTheAdaptorGoesOn() throws Exception
	{
		Engine.WorkObject lost = launch("/lost", "pen", 1);
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			waitForStep(lost);
			assertEquals(Integer.valueOf(2), lost.fields.get("F_WsStatus"));
			assertEquals("WSRequest", lost.queue);
			Engine.WorkObject next = launch("/plain", "ink", 2);
			waitForStep(next);
			assertEquals(Double.valueOf(3.0), next.fields.get("total"));
			assertNull(next.queue);
		}
		finally
		{
			stop(adaptors);
		}
	}

	@Test(timeout = 180000)
	public void replyStepAnswersTheRequestWaitingInTheListener() throws Exception
	{
		ListenerFixture f = ListenerFixture.start();
		ExecutorService pool = Executors.newSingleThreadExecutor();
		VWAdaptor[] adaptors = null;
		try
		{
			Future<String> response = pool.submit(() -> f.post("/wc/OrderProcess/1", f.action("submitOrder", "&sync=1"), "text/xml; charset=utf-8",
				ListenerFixture.envelope("<submitOrder xmlns=\"urn:example:orders\"><customer>Bea</customer><amount>3</amount></submitOrder>")
					.getBytes(StandardCharsets.UTF_8)));
			Engine.WorkObject wo = null;
			for (int i = 0; i < 600 && wo == null; i++, Thread.sleep(50))
				for (Engine.WorkObject w : f.engine.getEngine().getWorkObjects())
					if ("Bea".equals(w.fields.get("customer")))
						wo = w;
			assertEquals("WSRequest", wo.queue);
			wo.fields.put("confirmation", "OK-Bea");
			adaptors = startAdaptor(f.engine.getPort());
			String r = response.get(60, TimeUnit.SECONDS);
			assertTrue(r, r.startsWith("200 ") && r.contains("OK-Bea</confirmation>"));
			waitForStep(wo);
			assertNull(wo.queue);
		}
		finally
		{
			if (adaptors != null)
				stop(adaptors);
			pool.shutdownNow();
			f.stop();
		}
	}
}
