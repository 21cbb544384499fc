/*
 * Stand-in for Sandesha 1's ClientListener: the HTTP endpoint on the client's port where services
 * send RM messages back; each is handed to RMProvider and answered.
 */
package org.apache.sandesha.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.server.AxisServer;
import org.apache.sandesha.RMMessageContext;
import org.apache.sandesha.ws.rm.providers.RMProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ClientListener
{
	private static final AxisServer s_engine = new AxisServer(new SimpleProvider());

	private int m_port;
	private HttpServer m_server = null;

	public ClientListener(int port)
	{
		m_port = port;
	}

	/**
	 * @exception java.net.BindException if the port is taken.
	 */
	public synchronized void start() throws IOException
	{
		m_server = HttpServer.create(new InetSocketAddress(m_port), 0);
		m_server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				receive(exchange);
			}
		});
		m_server.start();
	}

	public synchronized void stop()
	{
		if (m_server != null)
			m_server.stop(0);
		m_server = null;
	}

	private static void receive(HttpExchange exchange) throws IOException
	{
		Message reply = null;
		int status = 202;
		try
		{
			MessageContext msgContext = new MessageContext(s_engine);
			msgContext.setRequestMessage(new Message(exchange.getRequestBody(), false,
				exchange.getRequestHeaders().getFirst("Content-Type"), null));
			RMMessageContext message = new RMMessageContext();
			message.setMsgContext(msgContext);
			if (RMProvider.processMessage(message))
			{
				reply = msgContext.getResponseMessage();
				status = 200;
			}
		}
		catch (Exception e)
		{
			reply = new Message(AxisFault.makeFault(e));
			status = 500;
		}
		try
		{
			byte[] body = (reply == null) ? new byte[0] : reply.getSOAPPartAsBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, (body.length == 0) ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		catch (AxisFault f)
		{
			throw new IOException(f);
		}
		finally
		{
			exchange.close();
		}
	}
}
