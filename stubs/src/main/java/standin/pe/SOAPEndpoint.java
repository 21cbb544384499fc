/*
 * Stand-in for the process engine's SOAP endpoint, http://host:port/soap/<connection point>: it
 * reads the rpc name, the token and the encoded arguments of a SOAPCommand request (an rpc-style
 * sendCommand call), runs the command in the engine and answers its encoded result.
 */
package standin.pe;

import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import filenet.pe.soap.SOAPCommand;

/**
 * Reads only the first element of the SOAP Body and never looks at the request path, so the
 * connection point it names selects nothing here. Unknown children of the call are skipped, a
 * missing token passes on as null, and any unreadable request gets a soapenv:Client fault with
 * status 500.
 */
public class SOAPEndpoint implements HttpHandler
{
	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private Engine m_engine;

	public SOAPEndpoint(Engine engine)
	{
		m_engine = engine;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String rpc = null;
		String token = null;
		byte[] payload = null;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element body = (Element) f.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
			Element call = next(body.getFirstChild());
			if (!SOAPCommand.OPERATION.equals(call.getLocalName()))
				throw new IllegalArgumentException("unknown operation " + call.getLocalName());
			for (Element e = next(call.getFirstChild()); e != null; e = next(e.getNextSibling()))
			{
				if (e.getLocalName().equals("rpc"))
					rpc = e.getTextContent();
				else if (e.getLocalName().equals("token"))
					token = e.getTextContent();
				else if (e.getLocalName().equals("payload"))
					payload = Base64.getMimeDecoder().decode(e.getTextContent());
			}
			if (rpc == null || payload == null)
				throw new IllegalArgumentException("rpc or payload missing");
		}
		catch (Exception e)
		{
			reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
				+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soapenv:Fault>"));
			return;
		}
		String reply = Base64.getEncoder().encodeToString(m_engine.command(rpc, token, payload));
		reply(exchange, 200, envelope("<ns1:" + SOAPCommand.OPERATION + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\""
			+ SOAPCommand.NAMESPACE + "\"><" + SOAPCommand.OPERATION + "Return xsi:type=\"xsd:base64Binary\">" + reply + "</"
			+ SOAPCommand.OPERATION + "Return></ns1:" + SOAPCommand.OPERATION + "Response>"));
	}

	private static void reply(HttpExchange exchange, int status, String xml) throws IOException
	{
		IORService.reply(exchange, status, xml, "text/xml");
	}

	private static Element next(Node n)
	{
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE_NS
			+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
			+ body + "</soapenv:Body></soapenv:Envelope>";
	}
}
