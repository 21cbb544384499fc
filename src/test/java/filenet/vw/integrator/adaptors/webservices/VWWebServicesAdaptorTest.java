/*
 * Sets up, once for the class, a temp router path holding the broker properties and a copy of the
 * content-engine data, an engine server, and an Axis quote service behind an HTTP server and an
 * HTTPS server that hand out WSDLs by path. Each test launches a work object of a generated
 * one-step workflow onto WSRequest, starts the adaptor against an engine and polls the work
 * object's queue and fields until the step completes or records a status. QuoteService's static
 * fields hold what its last call saw, and the tests read them after their own calls.
 */
package filenet.vw.integrator.adaptors.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.idm.trident.WSSession;
import filenet.vw.integrator.base.VWAdaptor;
import filenet.ws.listener.axis.rm.WSRMMsgProvider;
import filenet.ws.listener.axis.rm.WSRMProvider;
import filenet.ws.listener.http.ListenerFixture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.components.net.SocketFactoryFactory;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.server.AxisServer;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.XMLUtils;
import org.apache.sandesha.util.PropertyLoader;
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
 * when its WSDL asks for it, or answering later through the listener web application), a reply
 * step answers a request waiting in the listener web application.
 */
public class VWWebServicesAdaptorTest
{
	/**
	 * The namespace shared by the WSDL's schema, the request elements the service reads and the
	 * response it builds.
	 */
	private static final String NS = "urn:example:quotes";

	/**
	 * The quote service: the total of a quantity of an item at 1.5 each; it keeps the spec sent along
	 * and, unless reliable, attaches its price sheet.
	 */
	public static class QuoteService
	{
		/**
		 * Set on each call. It is true when the call came through reliable messaging, that is,
		 * when there is no current Axis context but a context is found for the body.
		 */
		static volatile boolean s_bReliable = false;
		/**
		 * Text of the last attachment received; it keeps its value across calls.
		 */
		static volatile String s_spec = null;

		public Element[] process(Element[] body) throws Exception
		{
			MessageContext mc = MessageContext.getCurrentContext();
			// Under reliable messaging the current context is null, so the request context is
			// looked up from the body instead.
			s_bReliable = mc == null && WSRMMsgProvider.getMessageContext(body) != null;
			MessageContext in = s_bReliable ? WSRMMsgProvider.getMessageContext(body) : mc;
			// Only the first attachment is read, and it is decoded as UTF-8.
			if (in != null && in.getRequestMessage().countAttachments() > 0)
				s_spec = new String(((AttachmentPart)in.getRequestMessage().getAttachments().next()).getDataHandler().getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The total is quantity times 1.5, e.g. 3 gives 4.5 and 2 gives 3.0, the values the
			// tests assert.
			int quantity = Integer.parseInt(body[0].getElementsByTagNameNS(NS, "quantity").item(0).getTextContent());
			Element response = XMLUtils.newDocument().createElementNS(NS, "getQuoteResponse");
			response.setAttribute("xmlns", NS);
			response.appendChild(response.getOwnerDocument().createElementNS(NS, "total")).setTextContent(Double.toString(quantity * 1.5));
			// The price sheet is attached only when there is a current context to attach it to, so
			// reliable calls return the total alone.
			if (mc != null)
			{
				AttachmentPart sheet = new AttachmentPart();
				sheet.setContent(new ByteArrayInputStream("1.5 each".getBytes(StandardCharsets.UTF_8)), "text/plain");
				mc.getResponseMessage().addAttachmentPart(sheet);
				((Element)response.appendChild(response.getOwnerDocument().createElementNS(NS, "sheet"))).setAttribute("href", sheet.getContentIdRef());
			}
			return new Element[] { response };
		}
	}

	private static File s_dir;
	private static PEServer s_engine;
	private static AxisServer s_axis;
	private static HttpServer s_http;
	private static HttpsServer s_https;
	/**
	 * A port that was free at setup and that nothing binds. The /lost WSDL points at it, and one
	 * test uses it as an unreachable listener base.
	 */
	private static int s_closedPort;
	/**
	 * Holds back the /later response until a test counts it down; a test sets it before launching.
	 */
	private static CountDownLatch s_later;

	@BeforeClass
	public static void start() throws Exception
	{
		s_dir = Files.createTempDirectory("adaptor").toFile();
		Files.copy(new File("stubs/ce-data.xml").toPath(), new File(s_dir, "ce-data.xml").toPath());
		System.setProperty("ce.stub.data", new File(s_dir, "ce-data.xml").getPath());
		// The engine runs on an ephemeral port; the tests read it with getPort.
		s_engine = new PEServer(0);
		s_closedPort = freePort();
		// Written to the router path, where the adaptor reads its broker properties. They give a
		// 30 s synchronous timeout, a free client-listener port, a trust store that does not exist
		// yet and SSL auto-accept, so the HTTPS test can check that the trust store gets created.
		// Backslashes become slashes because a properties file treats backslash as an escape.
		Files.writeString(new File(s_dir, "P8BPMWSBroker.properties").toPath(), "synchronous.timeout=30\nrm.clientListenerPort=" + freePort()
			+ "\njavax.net.ssl.trustStore=" + new File(s_dir, "trust.jks").getPath().replace('\\', '/') + "\njavax.net.ssl.trustStorePassword=trustpw\n"
			+ "filenet.ws.request.ssl.autoaccept=true\nfilenet.ws.request.tracefile=" + new File(s_dir, "trace.log").getPath().replace('\\', '/') + "\n");
		System.setProperty("router.path", s_dir.getPath());
		// Nulled so that the adaptor loads its listener properties afresh from router.path.
		VWWebServicesAdaptor.gWSListenerProperties = null;
		// Axis caches socket factories in a static table; clearing it makes later calls create new
		// factories under the properties written above instead of reusing ones already cached in
		// this JVM.
		Field f = SocketFactoryFactory.class.getDeclaredField("factories");
		f.setAccessible(true);
		((Hashtable)f.get(null)).clear();

		SimpleProvider config = new SimpleProvider();
		// A message-style service behind WSRMProvider, so process receives the body elements and
		// reliable requests reach it too.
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
		// Generates a self-signed RSA key for CN=localhost with the JDK's keytool; its output is
		// discarded, and a non-zero exit fails the setup.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA",
			"-dname", "CN=localhost", "-validity", "2", "-storetype", "JKS", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new java.io.FileInputStream(keys), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// No trust managers are given; the server only needs to present its key.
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
		// Only the files directly inside the temp folder are deleted before the folder itself.
		for (File f : s_dir.listFiles())
			f.delete();
		s_dir.delete();
	}

	private static int freePort() throws Exception
	{
		// The socket is closed before the port is returned, so the port is free but not reserved.
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * GET /plain, /secure, /rm, /later or /lost: the quote service's WSDL, bound to this HTTP port, to
	 * the HTTPS port, reliably, answering later, or to a port nothing listens on; POST: a message to
	 * the service; to /later, its response goes to the request's ReplyTo once s_later is counted down.
	 */
	private static HttpHandler front()
	{
		return exchange -> {
			byte[] reply = new byte[0];
			String contentType = "text/xml; charset=utf-8";
			int status = 200;
			try
			{
				if ("GET".equals(exchange.getRequestMethod()))
				{
					String path = exchange.getRequestURI().getPath();
					// For example, GET /secure gives an https address on the HTTPS port, /lost
					// gives the closed port, and every other path gives the HTTP port; only /later
					// keeps /later as its address path, and the rest use /quote. /rm adds the
					// reliability policy.
					int port = path.equals("/secure") ? s_https.getAddress().getPort() : path.equals("/lost") ? s_closedPort : s_http.getAddress().getPort();
					reply = wsdl((path.equals("/secure") ? "https" : "http") + "://localhost:" + port + (path.equals("/later") ? "/later" : "/quote"), path.equals("/rm"))
						.getBytes(StandardCharsets.UTF_8);
				}
				else
				{
					// Any POST path is handed to the Quote service; the path matters only for
					// /later.
					MessageContext mc = new MessageContext(s_axis);
					// The Content-Type is passed along so that multipart messages carrying
					// attachments are parsed.
					mc.setRequestMessage(new Message(exchange.getRequestBody(), false, exchange.getRequestHeaders().getFirst("Content-Type"), null));
					mc.setTargetService("Quote");
					try
					{
						s_axis.invoke(mc);
					}
					catch (AxisFault fault)
					{
						// An Axis fault becomes the response with status 500.
						mc.setResponseMessage(new Message(fault));
						status = 500;
					}
					if (exchange.getRequestURI().getPath().equals("/later"))
					{
						// The reply address and action are taken from the first Address and
						// SOAPAction elements of the request envelope, whatever their namespace.
						Element headers = mc.getRequestMessage().getSOAPEnvelope().getAsDOM();
						Call call = (Call)new Service().createCall();
						call.setTargetEndpointAddress(headers.getElementsByTagNameNS("*", "Address").item(0).getTextContent());
						call.setSOAPActionURI(headers.getElementsByTagNameNS("*", "SOAPAction").item(0).getTextContent());
						// The response is copied as text now so that it can be sent after this
						// exchange has ended.
						Message later = new Message(mc.getResponseMessage().getSOAPPartAsString());
						new Thread(() -> {
							try
							{
								s_later.await();
								call.invoke(later);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}).start();
						// Clearing the response makes the HTTP caller get 202 with no body; the
						// real response follows from the other thread.
						mc.setResponseMessage(null);
					}
					if (mc.getResponseMessage() == null)
						status = 202;
					else
					{
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						mc.getResponseMessage().writeTo(out);
						reply = out.toByteArray();
						contentType = mc.getResponseMessage().getContentType(SOAPConstants.SOAP11_CONSTANTS);
					}
				}
			}
			catch (Exception e)
			{
				status = 500;
			}
			reply(exchange, status, contentType, reply);
		};
	}

	private static void reply(HttpExchange exchange, int status, String contentType, byte[] reply) throws java.io.IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// A length of -1 tells the server that no body follows; an empty reply gives that.
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(reply);
		}
	}

	private static String wsdl(String address, boolean bReliable)
	{
		// A document/literal WSDL for getQuote: item, quantity and an optional spec attachment go
		// in, total and an optional sheet attachment come out. bReliable adds an RM policy
		// assertion to the binding. The soapAction carries wc and pt parameters naming the service
		// and the port type.
		return "<definitions targetNamespace=\"" + NS + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\""
			+ " xmlns:wsrmp=\"http://schemas.xmlsoap.org/ws/2005/02/rm/policy\"><types><xsd:schema targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\">"
			+ "<xsd:element name=\"getQuote\"><xsd:complexType><xsd:sequence><xsd:element name=\"item\" type=\"xsd:string\"/>"
			+ "<xsd:element name=\"quantity\" type=\"xsd:int\"/>" + attachment("spec") + "</xsd:sequence></xsd:complexType></xsd:element>"
			+ "<xsd:element name=\"getQuoteResponse\"><xsd:complexType><xsd:sequence><xsd:element name=\"total\" type=\"xsd:double\"/>" + attachment("sheet")
			+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
			+ "<message name=\"getQuoteRequest\"><part name=\"parameters\" element=\"tns:getQuote\"/></message>"
			+ "<message name=\"getQuoteResponse\"><part name=\"parameters\" element=\"tns:getQuoteResponse\"/></message>"
			+ "<portType name=\"QuotePort\"><operation name=\"getQuote\"><input message=\"tns:getQuoteRequest\"/><output message=\"tns:getQuoteResponse\"/>"
			+ "</operation></portType><binding name=\"QuoteBinding\" type=\"tns:QuotePort\">" + (bReliable ? "<wsp:Policy><wsrmp:RMAssertion/></wsp:Policy>" : "")
			+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/><operation name=\"getQuote\">"
			+ "<soap:operation soapAction=\"urn:example:quotes/getQuote?wc=Quotes&amp;pt=QuotePort\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output>"
			+ "</operation></binding><service name=\"Quotes\"><port name=\"QuotePort\" binding=\"tns:QuoteBinding\"><soap:address location=\"" + address
			+ "\"/></port></service></definitions>";
	}

	private static String attachment(String name)
	{
		// An optional string element marked with the attachmentRef process type, which is how the
		// request's spec and the response's sheet are declared attachments.
		return "<xsd:element name=\"" + name + "\" type=\"xsd:string\" minOccurs=\"0\"><xsd:annotation><xsd:appinfo>"
			+ "<wf:processType xmlns:wf=\"urn:ws-workflow:annotations\" name=\"attachmentRef\"/></xsd:appinfo></xsd:annotation></xsd:element>";
	}

	/** The adaptor's program start on the WSRequest queue of the engine. */
	private static VWAdaptor[] startAdaptor(int enginePort) throws Exception
	{
		// The descriptor gives the pesvc credentials, the engine URL on the given port, the
		// polling values and one concurrent thread.
		return VWAdaptor.start(VWWebServicesAdaptor.class.getName(), "WSRequest", "<component_descriptor><jaas_username>pesvc</jaas_username>"
			+ "<jaas_password>pesvc-pw</jaas_password><routerurl>http://localhost:" + enginePort + "/soap/CP1</routerurl><polling_rate>100</polling_rate>"
			+ "<max_polling_rate>300</max_polling_rate><polling_increment>100</polling_increment><concurrent_threads>1</concurrent_threads></component_descriptor>");
	}

	private static void stop(VWAdaptor[] adaptors) throws Exception
	{
		// Each adaptor is shut down and given up to 30 s to finish before the next one.
		for (int i = 0; i < adaptors.length; i++)
		{
			adaptors[i].shutdown();
			adaptors[i].join(30000);
		}
	}

	/**
	 * A work object of a workflow of the engine whose first step invokes getQuote of the WSDL at the
	 * path, with the item, quantity and spec (null for none); attachments are stored in OS1.
	 */
	private static Engine.WorkObject launch(PEServer engine, String wsdlPath, String item, int quantity, String spec) throws Exception
	{
		// A unique name for each launch keeps transfers from replacing one another, e.g. /plain
		// gives Quoteplain followed by nanoTime.
		String name = "Quote" + wsdlPath.substring(1) + System.nanoTime();
		// The fields and step parameters carry the names of the WSDL's elements, so values map by
		// name; the partner link points at the WSDL for the given path on the HTTP server.
		VWWorkflowDefinition wf = VWWorkflowDefinition.read(new ByteArrayInputStream(("<WorkflowDefinition name=\"" + name + "\">"
			+ "<Field array=\"false\" name=\"item\" type=\"2\"/><Field array=\"false\" name=\"quantity\" type=\"1\"/><Field array=\"false\" name=\"total\" type=\"8\"/>"
			+ "<Field array=\"false\" name=\"spec\" type=\"32\"/><Field array=\"false\" name=\"sheet\" type=\"32\"/>"
			+ "<Map name=\"Workflow\" startStep=\"0\"><LaunchStep id=\"0\" name=\"LaunchStep\" x=\"0\" y=\"0\"><Route id=\"0\" to=\"1\"/></LaunchStep>"
			+ "<Step id=\"1\" name=\"Get quote\" x=\"0\" y=\"0\"><Attribute name=\"operation\"><Value type=\"String\">getQuote</Value></Attribute>"
			+ "<Attribute name=\"partnerLink\"><Value type=\"String\">QuoteLink</Value></Attribute><Attribute name=\"wsAction\"><Value type=\"String\">invoke</Value>"
			+ "</Attribute><Attribute name=\"wsLibrary\"><Value type=\"String\">OS1</Value></Attribute><Parameter array=\"false\" name=\"item\" type=\"2\"/>"
			+ "<Parameter array=\"false\" name=\"quantity\" type=\"1\"/><Parameter array=\"false\" name=\"total\" type=\"8\"/>"
			+ "<Parameter array=\"false\" name=\"spec\" type=\"32\"/><Parameter array=\"false\" name=\"sheet\" type=\"32\"/></Step></Map><PartnerLink inbound=\"false\" name=\"QuoteLink\" portTypeName=\"QuotePort\""
			+ " portTypeNamespace=\"" + NS + "\" wsdl=\"http://localhost:" + s_http.getAddress().getPort() + wsdlPath + "\"/></WorkflowDefinition>")
			.getBytes(StandardCharsets.UTF_8)));
		VWSession session = new VWSession("pesvc", "pesvc-pw", "http://localhost:" + engine.getPort() + "/soap/CP1");
		try
		{
			assertTrue(session.transfer(wf, name, false, false).success());
			VWCreateLiveWOResult[] r = session.createLiveWorkObject(new String[] { "item", "quantity", "spec" }, new Object[] { item, Integer.valueOf(quantity), spec },
				name, 0);
			// The new work object is taken as the last one the engine holds, so launches must not
			// run at the same time.
			Engine.WorkObject[] wos = engine.getEngine().getWorkObjects();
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
		// Polls every 50 ms for up to 600 rounds (30 s) and stops when the queue becomes null or
		// F_WsStatus is set. On timeout it returns without a failure, leaving the checks to the
		// caller.
		for (int i = 0; i < 600 && wo.queue != null && wo.fields.get("F_WsStatus") == null; i++)
			Thread.sleep(50);
	}

	private Engine.WorkObject invokeCompletesTheStepWithTheResponse(String wsdlPath) throws Exception
	{
		Engine.WorkObject wo = launch(s_engine, wsdlPath, "pen", 3, null);
		// Before the adaptor runs, the work object waits on WSRequest.
		assertEquals("WSRequest", wo.queue);
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			waitForStep(wo);
			// A null queue means the step completed; on failure the message shows the fields.
			assertNull(String.valueOf(wo.fields), wo.queue);
			// 3 pens at 1.5 each give 4.5.
			assertEquals(Double.valueOf(4.5), wo.fields.get("total"));
			return wo;
		}
		finally
		{
			stop(adaptors);
		}
	}

	@Test(timeout = 120000)
	public void invokeOverHttpWritesTheResponseAndCompletesTheStep() throws Exception
	{
		Engine.WorkObject wo = invokeCompletesTheStepWithTheResponse("/plain");
		assertTrue(!QuoteService.s_bReliable);
		// the response's attachment is stored, its reference in the step's field
		String[] ref = String.valueOf(wo.fields.get("sheet")).split("/");
		assertEquals("OS1", ref[0]);
		assertEquals("1.5 each", new String(repository().getIDMDocument(ref[0], ref[1], ref[2]).getContents(), StandardCharsets.UTF_8));
	}

	private static VWIDMBaseFactory repository()
	{
		// A fresh factory logged on as pesvc, the user the adaptor runs as.
		VWIDMBaseFactory factory = new VWIDMBaseFactory();
		factory.setProperty("user", "pesvc");
		factory.setProperty("password", "pesvc-pw");
		return factory;
	}

	@Test(timeout = 120000)
	public void invokeWithoutTheListenerPropertiesFileCompletesTheStep() throws Exception
	{
		// An empty folder as the router path means there is no properties file, so the
		// client-listener port is set through PropertyLoader to a free port instead.
		File empty = new File(s_dir, "empty");
		empty.mkdir();
		System.setProperty("router.path", empty.getPath());
		VWWebServicesAdaptor.gWSListenerProperties = null;
		PropertyLoader.setProperty("clientListenerPort", String.valueOf(freePort()));
		try
		{
			invokeCompletesTheStepWithTheResponse("/plain");
		}
		finally
		{
			// Restores the router path and clears the cached properties so that later tests read
			// the real file again.
			System.setProperty("router.path", s_dir.getPath());
			VWWebServicesAdaptor.gWSListenerProperties = null;
			empty.delete();
		}
	}

	@Test(timeout = 60000)
	public void attachmentSessionsOfTwoUsersStoreEachAsItsOwnUser() throws Exception
	{
		// Two sessions with different credentials; closing bob's session between alice's saves
		// must not change the user that alice's second save runs as.
		WSSession alice = new WSSession();
		alice.setCredentials("alice", "alice-pw");
		WSSession bob = new WSSession();
		bob.setCredentials("bob", "bob-pw");
		String first = alice.getSaver("OS1", null).saveAttachment("Alice's sheet", "text/plain", "1.5 each".getBytes(StandardCharsets.UTF_8));
		bob.close();
		String second = alice.getSaver("OS1", null).saveAttachment("Alice's second sheet", "text/plain", "2.5 each".getBytes(StandardCharsets.UTF_8));
		alice.close();
		String data = Files.readString(new File(s_dir, "ce-data.xml").toPath());
		// Both documents must record alice's distinguished name as creator; the id is the second
		// part of the returned reference.
		assertTrue(data, data.contains("Creator=\"cn=alice,ou=users,dc=example,dc=com\" Id=\"" + first.split("/")[1] + "\""));
		assertTrue(data, data.contains("Creator=\"cn=alice,ou=users,dc=example,dc=com\" Id=\"" + second.split("/")[1] + "\""));
	}

	@Test(timeout = 120000)
	public void invokeSendsTheReferencedDocumentAsAMimePart() throws Exception
	{
		// The versioned canonical name of a new document is passed as the spec field. The adaptor
		// must send that document's content as a MIME part, which QuoteService records.
		String spec = repository().addDocument("OS1", "Document", "Spec", "text/plain", "blue ink".getBytes(StandardCharsets.UTF_8)).getCanonicalNameWithVer();
		Engine.WorkObject wo = launch(s_engine, "/plain", "pen", 2, spec);
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			waitForStep(wo);
			assertNull(String.valueOf(wo.fields), wo.queue);
			assertEquals("blue ink", QuoteService.s_spec);
		}
		finally
		{
			stop(adaptors);
		}
	}

	@Test(timeout = 180000)
	public void invokeAnsweredLaterThroughTheListenerWaitsThenCompletesTheStep() throws Exception
	{
		// Runs its own engine together with the listener web application.
		ListenerFixture f = ListenerFixture.start();
		VWAdaptor[] adaptors = startAdaptor(f.engine.getPort());
		try
		{
			// Setting listener.base.url makes the request name the listener as ReplyTo, so the
			// front handler posts the /later response there.
			VWWebServicesAdaptor.gWSListenerProperties.setProperty("listener.base.url", f.base);
			// Created before the launch so that the front handler's thread finds it when it waits.
			s_later = new CountDownLatch(1);
			Engine.WorkObject wo = launch(f.engine, "/later", "pen", 3, null);
			waitForStep(wo);
			// With status 1, the work object stays on WSRequest until the response arrives.
			assertEquals(String.valueOf(wo.fields), Integer.valueOf(1), wo.fields.get("F_WsStatus"));
			assertEquals("WSRequest", wo.queue);
			// Releases the response, then polls up to 30 s for the step to complete.
			s_later.countDown();
			for (int i = 0; i < 600 && wo.queue != null; i++)
				Thread.sleep(50);
			assertNull(String.valueOf(wo.fields), wo.queue);
			assertEquals(Double.valueOf(4.5), wo.fields.get("total"));
		}
		finally
		{
			VWWebServicesAdaptor.gWSListenerProperties.remove("listener.base.url");
			stop(adaptors);
			f.stop();
		}
	}

	@Test(timeout = 120000)
	public void invokeOverHttpsTrustsTheServerThroughTheJSSEFactory() throws Exception
	{
		invokeCompletesTheStepWithTheResponse("/secure");
		// The trust store named in the properties did not exist at setup; accepting the server's
		// certificate must have created it.
		assertTrue(new File(s_dir, "trust.jks").exists());
	}

	/**
	 * With the listener configured, the request (its spec attached) names the listener as ReplyTo, so
	 * the step waits for the response there.
	 */
	@Test(timeout = 120000)
	public void invokeOverReliableMessagingGetsTheResponseThroughTheClientListenerUnlessTheListenerIsConfigured() throws Exception
	{
		// Without listener.base.url, the reliable response comes back through the client listener
		// and completes the step.
		invokeCompletesTheStepWithTheResponse("/rm");
		assertTrue(QuoteService.s_bReliable);
		String spec = repository().addDocument("OS1", "Document", "Spec", "text/plain", "red ink".getBytes(StandardCharsets.UTF_8)).getCanonicalNameWithVer();
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			// The listener base points at the closed port, so no response can reach the step; the
			// test therefore waits for the spec to reach the service, not for a completed step.
			VWWebServicesAdaptor.gWSListenerProperties.setProperty("listener.base.url", "http://localhost:" + s_closedPort);
			Engine.WorkObject wo = launch(s_engine, "/rm", "pen", 3, spec);
			waitForStep(wo);
			assertEquals(String.valueOf(wo.fields), Integer.valueOf(1), wo.fields.get("F_WsStatus"));
			// Polls up to 10 s for the reliable request to arrive.
			for (int i = 0; i < 200 && !"red ink".equals(QuoteService.s_spec); i++)
				Thread.sleep(50);
			assertEquals("red ink", QuoteService.s_spec);
		}
		finally
		{
			VWWebServicesAdaptor.gWSListenerProperties.remove("listener.base.url");
			stop(adaptors);
		}
	}

	@Test(timeout = 120000)
	public void unreachableEndpointFailsTheStepAndTheAdaptorGoesOn() throws Exception
	{
		// The /lost WSDL points at the closed port.
		Engine.WorkObject lost = launch(s_engine, "/lost", "pen", 1, null);
		VWAdaptor[] adaptors = startAdaptor(s_engine.getPort());
		try
		{
			waitForStep(lost);
			// An unreachable endpoint gives status 2 and leaves the work object on WSRequest; the
			// same adaptors must then complete the next request, where 2 at 1.5 gives 3.0.
			assertEquals(Integer.valueOf(2), lost.fields.get("F_WsStatus"));
			assertEquals("WSRequest", lost.queue);
			Engine.WorkObject next = launch(s_engine, "/plain", "ink", 2, null);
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
			// Posted on another thread because with sync=1 the listener holds the request open
			// until a reply step answers it.
			Future<String> response = pool.submit(() -> f.post("/wc/OrderProcess/1", f.action("submitOrder", "&sync=1"), "text/xml; charset=utf-8",
				ListenerFixture.envelope("<submitOrder xmlns=\"urn:example:orders\"><customer>Bea</customer><amount>3</amount></submitOrder>")
					.getBytes(StandardCharsets.UTF_8)));
			Engine.WorkObject wo = null;
			// Waits up to 30 s for the work object that the request created, found by its customer
			// field.
			for (int i = 0; i < 600 && wo == null; i++, Thread.sleep(50))
				for (Engine.WorkObject w : f.engine.getEngine().getWorkObjects())
					if ("Bea".equals(w.fields.get("customer")))
						wo = w;
			assertEquals("WSRequest", wo.queue);
			// The confirmation is put on the work object before the adaptor starts, so the reply
			// step sends it back.
			wo.fields.put("confirmation", "OK-Bea");
			adaptors = startAdaptor(f.engine.getPort());
			String r = response.get(60, TimeUnit.SECONDS);
			// The posted result starts with the HTTP status and must contain the confirmation
			// element.
			assertTrue(r, r.startsWith("200 ") && r.contains("OK-Bea</confirmation>"));
			waitForStep(wo);
			assertNull(wo.queue);
		}
		finally
		{
			// adaptors stays null if the test failed before starting them.
			if (adaptors != null)
				stop(adaptors);
			pool.shutdownNow();
			f.stop();
		}
	}
}
