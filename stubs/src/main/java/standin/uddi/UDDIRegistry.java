/*
 * Stand-in for a UDDI version 2 registry server, for the configuration console's UDDI publishing.
 * It listens on loopback only and keeps its state in memory: SOAP on /uddi/inquiry (find_business,
 * get_businessDetail) and /uddi/publish (get_authToken, discard_authToken, save_business,
 * save_service, delete_business). Publishers are the user=password pairs given at the start; a
 * business can be changed or deleted only by the publisher who saved it. Keys are new UUIDs;
 * saving a business without services keeps its services. Errors are SOAP faults carrying a dispositionReport.
 *
 * java standin.uddi.UDDIRegistry port user=password ...
 */
package standin.uddi;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Each request is parsed, and the first element of its Body is answered under the registry's lock.
 * The reply or fault is then wrapped in a SOAP envelope. Businesses are kept as elements imported
 * into one in-memory document, in the order they were saved, and their owners and the issued
 * tokens are held in separate tables.
 */
public class UDDIRegistry implements HttpHandler
{
	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String UDDI_NS = "urn:uddi-org:api_v2";

	private HttpServer m_http = null;
	private Hashtable m_passwords = new Hashtable();
	private Hashtable m_tokens = new Hashtable();
	private Document m_store = null;
	private LinkedHashMap m_businesses = new LinkedHashMap();
	private Hashtable m_owners = new Hashtable();

	/** A UDDI error: its number, code and text. */
	private static class UDDIError extends Exception
	{
		int errno;
		String code;

		UDDIError(int errno, String code, String text)
		{
			super(text);
			this.errno = errno;
			this.code = code;
		}
	}

	/** Starts on the port (0 picks a free one) with the publishers given as user=password. */
	public UDDIRegistry(int port, String[] publishers) throws Exception
	{
		for (int i = 0; i < publishers.length; i++)
			m_passwords.put(publishers[i].substring(0, publishers[i].indexOf('=')), publishers[i].substring(publishers[i].indexOf('=') + 1));
		m_store = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_http.createContext("/uddi/", this);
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
		String reply = null;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element body = (Element) f.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
			Element request = next(body.getFirstChild());
			synchronized (this)
			{
				reply = answer(request, exchange.getRequestURI().getPath().endsWith("/publish"));
			}
		}
		catch (Exception e)
		{
			UDDIError error = (e instanceof UDDIError) ? (UDDIError) e : new UDDIError(10500, "E_fatalError", String.valueOf(e));
			status = 500;
			reply = "<Fault xmlns=\"" + ENVELOPE_NS + "\"><faultcode>Client</faultcode><faultstring>Client Error</faultstring><detail>"
				+ result(error.errno, error.code, error.getMessage()) + "</detail></Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope xmlns=\"" + ENVELOPE_NS + "\"><Body>" + reply + "</Body></Envelope>")
			.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String answer(Element request, boolean bPublish) throws Exception
	{
		String op = request.getLocalName();
		// The request's generic attribute is never checked, so a version other than 2.0 is served
		// rather than refused with E_unrecognizedVersion as UDDI requires.
		if (!UDDI_NS.equals(request.getNamespaceURI()) || bPublish != (op.startsWith("save_") || op.startsWith("delete_") || op.endsWith("_authToken")))
			throw new UDDIError(10050, "E_unsupported", op + " is not served here.");
		if (op.equals("get_authToken"))
		{
			String user = request.getAttribute("userID");
			if (!request.getAttribute("cred").equals(m_passwords.get(user)))
				throw new UDDIError(10150, "E_unknownUser", "Unknown user or wrong password: " + user);
			String token = UUID.randomUUID().toString();
			m_tokens.put(token, user);
			return "<authToken generic=\"2.0\" xmlns=\"" + UDDI_NS + "\"><authInfo>" + token + "</authInfo></authToken>";
		}
		if (op.equals("find_business"))
		{
			// Only the first name element is matched, as a case-insensitive prefix. The
			// findQualifiers and other search criteria of UDDI are ignored, and an absent name
			// matches every business.
			String name = text(request, "name").toLowerCase();
			StringBuffer infos = new StringBuffer();
			for (Iterator it = m_businesses.values().iterator(); it.hasNext(); )
			{
				Element business = (Element) it.next();
				if (!text(business, "name").toLowerCase().startsWith(name))
					continue;
				infos.append("<businessInfo businessKey=\"").append(business.getAttribute("businessKey")).append("\">").append(serialize(child(business, "name")))
					.append("<serviceInfos>");
				NodeList services = business.getElementsByTagNameNS(UDDI_NS, "businessService");
				for (int i = 0; i < services.getLength(); i++)
				{
					Element service = (Element) services.item(i);
					infos.append("<serviceInfo serviceKey=\"").append(service.getAttribute("serviceKey")).append("\" businessKey=\"")
						.append(service.getAttribute("businessKey")).append("\">").append(serialize(child(service, "name"))).append("</serviceInfo>");
				}
				infos.append("</serviceInfos></businessInfo>");
			}
			return "<businessList generic=\"2.0\" xmlns=\"" + UDDI_NS + "\"><businessInfos>" + infos + "</businessInfos></businessList>";
		}
		if (op.equals("get_businessDetail"))
		{
			StringBuffer detail = new StringBuffer();
			NodeList keys = request.getElementsByTagNameNS(UDDI_NS, "businessKey");
			for (int i = 0; i < keys.getLength(); i++)
				detail.append(serialize(business(keys.item(i).getTextContent())));
			return "<businessDetail generic=\"2.0\" xmlns=\"" + UDDI_NS + "\">" + detail + "</businessDetail>";
		}

		// Tokens never expire here: one stays valid until discard_authToken removes it, whereas
		// UDDI lets a registry refuse a timed-out token with E_authTokenExpired.
		String user = (String) m_tokens.get(text(request, "authInfo"));
		if (user == null)
			throw new UDDIError(10120, "E_authTokenRequired", "The authInfo is missing or not valid.");
		StringBuffer detail = new StringBuffer();
		if (op.equals("discard_authToken"))
			m_tokens.remove(text(request, "authInfo"));
		else if (op.equals("delete_business"))
		{
			NodeList keys = request.getElementsByTagNameNS(UDDI_NS, "businessKey");
			for (int i = 0; i < keys.getLength(); i++)
				m_businesses.remove(owned(keys.item(i).getTextContent(), user).getAttribute("businessKey"));
		}
		else if (op.equals("save_business"))
		{
			for (Element e = child(request, "businessEntity"); e != null; e = next(e.getNextSibling()))
			{
				// Only the business itself is given a key. Services and binding templates nested
				// in it keep the keys they came with, even empty ones, unlike UDDI, where the
				// registry assigns keys to new nested entities.
				Element business = (Element) m_store.importNode(e, true);
				String key = business.getAttribute("businessKey");
				Element services = (key.length() == 0) ? null : child(owned(key, user), "businessServices");
				if (key.length() == 0)
					business.setAttribute("businessKey", key = UUID.randomUUID().toString());
				if (services != null && child(business, "businessServices") == null)
					business.appendChild(services);
				m_businesses.put(key, business);
				m_owners.put(key, user);
				detail.append(serialize(business));
			}
			return "<businessDetail generic=\"2.0\" xmlns=\"" + UDDI_NS + "\">" + detail + "</businessDetail>";
		}
		else if (op.equals("save_service"))
		{
			for (Element e = child(request, "businessService"); e != null; e = next(e.getNextSibling()))
			{
				Element service = (Element) m_store.importNode(e, true);
				Element business = owned(service.getAttribute("businessKey"), user);
				if (service.getAttribute("serviceKey").length() == 0)
					service.setAttribute("serviceKey", UUID.randomUUID().toString());
				NodeList bindings = service.getElementsByTagNameNS(UDDI_NS, "bindingTemplate");
				for (int i = 0; i < bindings.getLength(); i++)
				{
					((Element) bindings.item(i)).setAttribute("serviceKey", service.getAttribute("serviceKey"));
					if (((Element) bindings.item(i)).getAttribute("bindingKey").length() == 0)
						((Element) bindings.item(i)).setAttribute("bindingKey", UUID.randomUUID().toString());
				}
				Element services = child(business, "businessServices");
				if (services == null)
					services = (Element) business.appendChild(m_store.createElementNS(UDDI_NS, "businessServices"));
				for (Element old = child(services, "businessService"); old != null; old = next(old.getNextSibling()))
					if (old.getAttribute("serviceKey").equals(service.getAttribute("serviceKey")))
						services.removeChild(old);
				services.appendChild(service);
				detail.append(serialize(service));
			}
			return "<serviceDetail generic=\"2.0\" xmlns=\"" + UDDI_NS + "\">" + detail + "</serviceDetail>";
		}
		else
			throw new UDDIError(10050, "E_unsupported", op + " is not supported.");
		return "<dispositionReport generic=\"2.0\" xmlns=\"" + UDDI_NS + "\">" + result(0, "E_success", "") + "</dispositionReport>";
	}

	private Element business(String key) throws UDDIError
	{
		Element business = (Element) m_businesses.get(key);
		if (business == null)
			throw new UDDIError(10210, "E_invalidKeyPassed", "No business has the key " + key);
		return business;
	}

	/** The business of the key, which the user must have saved. */
	private Element owned(String key, String user) throws UDDIError
	{
		Element business = business(key);
		if (!user.equals(m_owners.get(key)))
			throw new UDDIError(10140, "E_userMismatch", "The business " + key + " belongs to another publisher.");
		return business;
	}

	private static String result(int errno, String code, String text)
	{
		return "<result errno=\"" + errno + "\" xmlns=\"" + UDDI_NS + "\"><errInfo errCode=\"" + code + "\">"
			+ text.replace("&", "&amp;").replace("<", "&lt;") + "</errInfo></result>";
	}

	private static Element child(Element parent, String name)
	{
		for (Element e = next(parent.getFirstChild()); e != null; e = next(e.getNextSibling()))
			if (name.equals(e.getLocalName()))
				return e;
		return null;
	}

	private static String text(Element parent, String name)
	{
		Element e = child(parent, name);
		return (e == null) ? "" : e.getTextContent();
	}

	private static Element next(Node n)
	{
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String serialize(Node node) throws Exception
	{
		if (node == null)
			return "";
		StringWriter text = new StringWriter();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(node), new StreamResult(text));
		return text.toString();
	}

	public static void main(String[] args) throws Exception
	{
		String[] publishers = new String[Math.max(args.length - 1, 0)];
		System.arraycopy(args, Math.min(1, args.length), publishers, 0, publishers.length);
		UDDIRegistry registry = new UDDIRegistry((args.length > 0) ? Integer.parseInt(args[0]) : 0, publishers);
		System.out.println("Stand-in UDDI registry on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + registry.getPort()
			+ " (inquiry /uddi/inquiry, publish /uddi/publish)");
	}
}
