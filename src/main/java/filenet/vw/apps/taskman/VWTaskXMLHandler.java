package filenet.vw.apps.taskman;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads one XML file of the Task Manager (vwtaskman.xml, taskmaninstances.xml) into a DOM.
 */
public class VWTaskXMLHandler
{
	private Document m_document = null;

	/**
	 * Parses the file; a missing or malformed file throws.
	 */
	public VWTaskXMLHandler(String xmlPath) throws Exception
	{
		m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
	}

	/**
	 * The document itself, so that the lookups below also find the document element.
	 */
	public Node getRootNode()
	{
		return m_document;
	}

	/**
	 * Every element below node with the given name, in document order; null if there is none.
	 */
	public Node[] getNodesNamed(Node node, String name)
	{
		NodeList list = elementsNamed(node, name);
		if (list == null || list.getLength() == 0)
			return null;
		ArrayList nodes = new ArrayList();
		for (int i = 0; i < list.getLength(); i++)
			nodes.add(list.item(i));
		return (Node[])nodes.toArray(new Node[0]);
	}

	/**
	 * The first element below node with the given name, or null.
	 */
	public static Node getNodeNamed(Node node, String name)
	{
		NodeList list = elementsNamed(node, name);
		return (list == null || list.getLength() == 0) ? null : list.item(0);
	}

	/**
	 * The trimmed text of the node, or null for no node.
	 */
	public static String getXMLString(Node node)
	{
		return node == null ? null : node.getTextContent().trim();
	}

	/**
	 * The text escaped for an XML attribute or element; null gives "".
	 */
	public static String toXMLString(String text)
	{
		if (text == null)
			return "";
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&apos;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	private static NodeList elementsNamed(Node node, String name)
	{
		if (node instanceof Document)
			return ((Document)node).getElementsByTagName(name);
		if (node instanceof org.w3c.dom.Element)
			return ((org.w3c.dom.Element)node).getElementsByTagName(name);
		return null;
	}
}
