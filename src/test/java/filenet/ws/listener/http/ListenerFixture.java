package filenet.ws.listener.http;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.ws.listener.utils.WSDLManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.pe.PEServer;

/**
 * The listener web application as the tests run it: the stand-in engine holding the sample
 * web-service workflow stubs/OrderProcess.pep, and a copy of src/main/webapp in Jetty whose
 * settings point at that engine (through connection point CP1 of a copy of the content engine's
 * data) and write request traces to a file of their own.
 */
public class ListenerFixture
{
	public PEServer engine;
	public Server jetty;
	public String base;
	public String version;
	public int revision = 1;
	public File traceFile;
	private File m_dir;

	public static ListenerFixture start() throws Exception
	{
		ListenerFixture f = new ListenerFixture();
		f.m_dir = Files.createTempDirectory("listener").toFile();
		File ce = new File(f.m_dir, "ce-data.xml");
		String ceData = new String(Files.readAllBytes(Paths.get("stubs/ce-data.xml")), StandardCharsets.UTF_8);
		Files.write(ce.toPath(), ceData.getBytes(StandardCharsets.UTF_8));
		System.setProperty("ce.stub.data", ce.getPath());
		f.engine = new PEServer(0);
		Files.write(ce.toPath(), ceData.replace("BrokerPort=\"32776\"", "BrokerPort=\"" + f.engine.getPort() + "\"").getBytes(StandardCharsets.UTF_8));
		VWSession session = new VWSession("pesvc", "pesvc-pw", "http://localhost:" + f.engine.getPort() + "/soap/CP1");
		VWTransferResult result = session.transfer(VWWorkflowDefinition.readFromFile("stubs/OrderProcess.pep"), "OrderProcess", false, false);
		f.version = result.getVersion();
		session.logoff();

		Path webapp = f.m_dir.toPath().resolve("webapp");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/webapp")))
		{
			for (Path p : (Iterable<Path>) files::iterator)
			{
				Path to = webapp.resolve(Paths.get("src/main/webapp").relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		Path router = webapp.resolve("WEB-INF/router");
		Files.write(webapp.resolve("WEB-INF/P8BPMWSBroker.properties"), ("router.path=" + router.toString().replace("\\", "/") + "\n").getBytes(StandardCharsets.UTF_8));
		f.traceFile = new File(f.m_dir, "trace.log");
		Files.write(router.resolve("P8BPMWSBroker.properties"), ("\nfilenet.ws.listener.tracefile=" + f.traceFile.getPath().replace("\\", "/") + "\n")
			.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);

		f.jetty = new Server();
		ServerConnector http = new ServerConnector(f.jetty);
		http.setHost("127.0.0.1");
		f.jetty.addConnector(http);
		WebAppContext context = new WebAppContext(webapp.toString(), "/");
		context.setParentLoaderPriority(true);
		f.jetty.setHandler(context);
		f.jetty.start();
		f.base = "http://127.0.0.1:" + http.getLocalPort() + "/P8BPMWSBroker";
		return f;
	}

	public void stop() throws Exception
	{
		jetty.stop();
		engine.stop();
		// the WSDL cache outlives the web application in this JVM
		WSDLManager.ClearCaches();
	}

	/** The SOAPAction of an operation of the sample workflow's current transfer. */
	public String action(String operation, String extra)
	{
		return "urn:ws-workflow?wc=OrderProcess&pt=OrderPort&op=" + operation + "&ver=" + version + "&rev=" + revision + "&oid="
			+ (operation.equals("submitOrder") ? "1" : "3") + "&map=Workflow&wsdl=1" + extra;
	}

	/** A GET of the path under the listener: the HTTP status and the body. */
	public String get(String path, String user) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (user != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user + "-pw").getBytes(StandardCharsets.UTF_8)));
		return read(c);
	}

	/** A POST of the body to the path under the listener. */
	public String post(String path, String soapAction, String contentType, byte[] body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body);
		}
		return read(c);
	}

	public static String envelope(String body)
	{
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private static String read(HttpURLConnection c) throws Exception
	{
		int status = c.getResponseCode();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
		{
			if (in != null)
				in.transferTo(buf);
		}
		return status + " " + buf.toString("UTF-8");
	}
}
