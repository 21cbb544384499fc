/*
 * Stand-in for the process simulator, the server that runs the simulation designer's scenarios. It
 * listens on loopback only and runs nothing: a POST of a scenario (a workflow collection, XPDL or a
 * PEP) is read through the workflow model and answered, as plain text, with what was taken: the
 * scenario's name and its workflows. For a scenario that is a repository document (the query
 * parameters library and docId) it reports the document's status through the listener's
 * ?op=updateDocStatus, "Received" when it takes the scenario and "Completed" when it is done, and
 * adds the listener's answers to its own. A body that is no scenario gets 400 and the error.
 *
 * java standin.sim.Simulator port listener_url      (e.g. 41201 http://127.0.0.1:8080/P8BPMWSBroker)
 */
package standin.sim;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Simulator implements HttpHandler
{
	private HttpServer m_http = null;
	private String m_listenerURL = null;

	/** Starts on the port (0 picks a free one), reporting document status to the listener at the URL. */
	public Simulator(int port, String listenerURL) throws IOException
	{
		m_listenerURL = listenerURL;
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_http.createContext("/", this);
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
		int status = 200;
		StringBuilder answer = new StringBuilder();
		try
		{
			Hashtable query = new Hashtable();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
				if (pair.indexOf('=') > 0)
					query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			VWWorkflowCollectionDefinition scenario = VWWorkflowCollectionDefinition.read(exchange.getRequestBody());
			if (scenario == null)
				throw new IOException("The body holds no workflow definition.");
			String library = (String) query.get("library");
			String docId = (String) query.get("docId");
			String received = (library == null || docId == null) ? null : report(library, docId, "Received");
			VWWorkflowDefinition[] workflows = scenario.getWorkflows();
			answer.append("Scenario ").append(scenario.getName()).append(" taken with ").append(workflows.length).append(" workflow(s):");
			for (int i = 0; i < workflows.length; i++)
				answer.append(i == 0 ? " " : ", ").append(workflows[i].getName());
			answer.append(". Nothing was run.");
			if (received != null)
				answer.append("\nStatus of document ").append(docId).append(" in ").append(library).append(": ").append(received).append("; ")
					.append(report(library, docId, "Completed"));
		}
		catch (Exception e)
		{
			status = 400;
			answer.append(e);
		}
		System.out.println(answer);
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Sets the document's status through the listener: the status and the listener's answer. */
	private String report(String library, String docId, String status)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(m_listenerURL + "?op=updateDocStatus&library=" + URLEncoder.encode(library, "UTF-8")
				+ "&docId=" + URLEncoder.encode(docId, "UTF-8") + "&status=" + status).openConnection();
			int code = c.getResponseCode();
			try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream())
			{
				return status + " (listener: " + (code == 200 && in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8).trim() : "HTTP " + code) + ")";
			}
		}
		catch (IOException e)
		{
			return status + " (listener: " + e + ")";
		}
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: Simulator port listener_url");
			System.exit(1);
		}
		Simulator simulator = new Simulator(Integer.parseInt(args[0]), args[1]);
		System.out.println("Simulator on 127.0.0.1:" + simulator.getPort() + ", reporting to " + args[1]);
	}
}
