// Stand-in for the content-engine client API: a connection is the engine's XML data file, loaded into memory; saves write it back.
package com.filenet.apiimpl.core;

import com.filenet.api.core.Connection;
import com.filenet.api.util.UserContext;
import com.sun.security.auth.UserPrincipal;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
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

public class ConnectionImpl implements Connection
{
	private static final Object s_fileLock = new Object();
	/** The properties a fetch by name compares. */
	private static final String[] KEYS = { "Id", "Name", "DistinguishedName", "Email", "ShortName" };

	private final File m_file;
	final Document m_doc;

	public ConnectionImpl(String uri)
	{
		m_file = dataFile(uri);
		m_doc = load();
	}

	private static File dataFile(String uri)
	{
		if (uri != null && uri.startsWith("file:"))
		{
			URI u = URI.create(uri);
			return new File(u.getPath() != null ? u.getPath() : u.getSchemeSpecificPart());
		}
		String name = System.getProperty("ce.stub.data");
		if (name == null)
			throw new IllegalStateException("No content engine data: " + uri + " is not a file: URI and ce.stub.data is not set");
		return new File(name);
	}

	Document load()
	{
		try
		{
			Document doc;
			synchronized (s_fileLock)
			{
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file);
			}
			stripBlanks(doc.getDocumentElement());
			return doc;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read the content engine data " + m_file + ": " + e, e);
		}
	}

	private static void stripBlanks(Node node)
	{
		for (Node n = node.getFirstChild(); n != null; )
		{
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty())
				node.removeChild(n);
			else
				stripBlanks(n);
			n = next;
		}
	}

	void write()
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			synchronized (s_fileLock)
			{
				t.transform(new DOMSource(m_doc), new StreamResult(m_file));
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot write the content engine data " + m_file + ": " + e, e);
		}
	}

	static List children(Element parent, String tag)
	{
		List res = new ArrayList();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				res.add(n);
		return res;
	}

	/** The elements of this kind whose id, name, distinguished name, e-mail address or short name is the key. */
	static List find(Document doc, String tag, String key)
	{
		List res = new ArrayList();
		NodeList all = doc.getElementsByTagName(tag);
		for (int i = 0; i < all.getLength(); i++)
		{
			Element e = (Element) all.item(i);
			for (String p : KEYS)
				if (key != null && key.equalsIgnoreCase(e.getAttribute(p)))
				{
					res.add(e);
					break;
				}
		}
		return res;
	}

	/** Fetches one object: by key, or the first of its kind when the key is null. */
	public Object fetch(String tag, String key)
	{
		checkCaller();
		Element root = m_doc.getDocumentElement();
		List found = root.getTagName().equals(tag) ? List.of(root) : key == null ? children(root, tag) : find(m_doc, tag, key);
		if (found.isEmpty())
			throw new IllegalArgumentException(tag + " " + key + " not found in " + m_file);
		return EngineObjectImpl.wrap(this, (Element) found.get(0));
	}

	/** The distinguished name of the user with this name (short name, DN, GUID or e-mail) and password, or null. */
	public String logon(String name, String password)
	{
		for (Object o : find(m_doc, "User", name))
			if (((Element) o).getAttribute("Password").equals(password))
				return ((Element) o).getAttribute("DistinguishedName");
		return null;
	}

	/** Calls run as the Subject on the thread's user context, which must be logged on as a user of this engine; returns its distinguished name. */
	String checkCaller()
	{
		Subject s = UserContext.get().getSubject();
		if (s != null)
			for (UserPrincipal p : s.getPrincipals(UserPrincipal.class))
				if (!find(m_doc, "User", p.getName()).isEmpty())
					return p.getName();
		throw new SecurityException("Not logged on as a user of the content engine " + m_file);
	}
}
