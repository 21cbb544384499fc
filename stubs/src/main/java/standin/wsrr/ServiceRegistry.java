/*
 * Stand-in for the service registry server that web-services workflows' WSDL is published to. It
 * listens on loopback only and keeps its WSDL documents in memory. Its core SOAP port,
 * /WSRRCoreSDO/services/WSRRCoreSDOPort, is an rpc/encoded service run by an Axis server engine
 * with the operations of WSRRCoreSDOPortType: create (a new bsrURI for the document), query (by
 * name and, if given, namespace), retrieve and delete. Every call needs HTTP basic
 * authentication as one of the user=password pairs given at the start.
 *
 * java standin.wsrr.ServiceRegistry port user=password ...
 */
package standin.wsrr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServiceRegistry implements HttpHandler
{
	public static final String PATH = "/WSRRCoreSDO/services/WSRRCoreSDOPort";
	private static final String SERVICE = "WSRRCoreSDOPort";

	private HttpServer m_http = null;
	private AxisServer m_engine = null;
	private Hashtable m_passwords = new Hashtable();
	private LinkedHashMap m_documents = new LinkedHashMap();

	/** Starts on the port (0 picks a free one) with the users given as user=password. */
	public ServiceRegistry(int port, String[] users) throws Exception
	{
		for (int i = 0; i < users.length; i++)
			m_passwords.put(users[i].substring(0, users[i].indexOf('=')), users[i].substring(users[i].indexOf('=') + 1));
		SimpleProvider provider = new SimpleProvider();
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", Port.class.getName());
		service.setOption("allowedMethods", "*");
		provider.deployService(SERVICE, service);
		m_engine = new AxisServer(provider);
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_http.createContext(PATH, this);
		m_http.start();
	}

	public int getPort()
	{
		return m_http.getAddress().getPort();
	}

	public void stop()
	{
		m_http.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String[] user = (auth == null || !auth.startsWith("Basic ")) ? new String[0]
			: new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		if (user.length < 2 || !user[1].equals(m_passwords.get(user[0])))
		{
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"registry\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		MessageContext context = new MessageContext(m_engine);
		context.setRequestMessage(new Message(exchange.getRequestBody(), false, exchange.getRequestHeaders().getFirst("Content-Type"), null));
		context.setTargetService(SERVICE);
		context.setProperty(ServiceRegistry.class.getName(), this);
		Message reply = null;
		int status = 200;
		try
		{
			m_engine.invoke(context);
			reply = context.getResponseMessage();
		}
		catch (AxisFault fault)
		{
			reply = new Message(fault);
			status = 500;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			reply.writeTo(out);
		}
		catch (Exception ex)
		{
			throw new IOException(ex);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}

	/**
	 * The port's operations, which Axis calls; they act on the registry serving the call. Axis
	 * reads their parameter names from this class file and fails on invokedynamic constants, so
	 * this class concatenates no strings with +.
	 */
	public static class Port
	{
		private static Map documents()
		{
			return ((ServiceRegistry) MessageContext.getCurrentContext().getProperty(ServiceRegistry.class.getName())).m_documents;
		}

		public String create(String[] values)
		{
			String bsrURI = UUID.randomUUID().toString();
			synchronized (documents())
			{
				documents().put(bsrURI, values);
			}
			return bsrURI;
		}

		public String[] query(String name, String namespace)
		{
			Vector found = new Vector();
			synchronized (documents())
			{
				for (Iterator it = documents().entrySet().iterator(); it.hasNext(); )
				{
					Map.Entry entry = (Map.Entry) it.next();
					String[] values = (String[]) entry.getValue();
					if (values[0].equals(name) && (namespace == null || namespace.equals(values[1])))
						found.add(entry.getKey());
				}
			}
			return (String[]) found.toArray(new String[found.size()]);
		}

		public String[] retrieve(String bsrURI)
		{
			synchronized (documents())
			{
				String[] values = (String[]) documents().get(bsrURI);
				if (values == null)
					throw new IllegalArgumentException("No document has the bsrURI ".concat(bsrURI));
				return values;
			}
		}

		public void delete(String bsrURI)
		{
			synchronized (documents())
			{
				if (documents().remove(bsrURI) == null)
					throw new IllegalArgumentException("No document has the bsrURI ".concat(bsrURI));
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		String[] users = new String[Math.max(args.length - 1, 0)];
		System.arraycopy(args, Math.min(1, args.length), users, 0, users.length);
		ServiceRegistry registry = new ServiceRegistry((args.length > 0) ? Integer.parseInt(args[0]) : 0, users);
		System.out.println("Stand-in service registry on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + registry.getPort() + PATH);
	}
}
