/*
 * Stand-in for the process engine's HTTP IOR service: a name table of stringified object
 * references. GET /IOR/<name> answers the name and, when bound, the reference on a line of its
 * own; /IOR/<name>?<name>=<IOR> binds and /IOR/<name>?<name>=REMOVE unbinds.
 */
package standin.pe;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class IORService implements HttpHandler
{
	private Hashtable m_refs = new Hashtable();

	public void bind(String name, String ior)
	{
		m_refs.put(name, ior);
	}

	public String lookup(String name)
	{
		return (String) m_refs.get(name);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring("/IOR/".length());
		String query = exchange.getRequestURI().getRawQuery();
		int eq = (query == null) ? -1 : query.indexOf('=');
		if (eq >= 0)
		{
			String value = query.substring(eq + 1);
			if (value.equals("REMOVE"))
				m_refs.remove(name);
			else
				bind(name, value);
		}

		String ior = lookup(name);
		reply(exchange, 200, name + "\n" + (ior == null ? "" : ior + "\n"));
	}

	/** Sends a UTF-8 text reply with the given status. */
	public static void reply(HttpExchange exchange, int status, String text) throws IOException
	{
		reply(exchange, status, text, "text/plain");
	}

	/** Sends a UTF-8 reply of the content type with the given status. */
	public static void reply(HttpExchange exchange, int status, String text, String contentType) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
