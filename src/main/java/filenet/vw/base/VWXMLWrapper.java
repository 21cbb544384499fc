package filenet.vw.base;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document read from its text, such as a component descriptor, and the values of its
 * elements.
 */
public class VWXMLWrapper
{
	private Document m_document = null;

	public VWXMLWrapper(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		m_document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public Element getRootNode()
	{
		return m_document.getDocumentElement();
	}

	/**
	 * The text of the first child element of the node with that name, or null if it has none.
	 */
	public static String getNodeValue(Node node, String childName)
	{
		for (Node child = (node == null) ? null : node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE && childName.equals(child.getNodeName()))
				return child.getTextContent().trim();
		return null;
	}
}
