/*
 * Gives the definition classes one XML layer: DOM documents are created or parsed, elements are
 * built and read with small attribute, text, table and child helpers, and a finished document is
 * written back as indented UTF-8. Typed values go through addValue and getValue, which must stay
 * symmetric, so s_valueTypes, s_valueClasses and the cases of textToValue share one index order.
 * Parse and value errors are reported as VWException.
 */
package filenet.vw.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XML form shared by the definition classes: parsing and writing a document, attribute and
 * child helpers, and the typed values of fields, parameters and node attributes. A value is
 * written as a Value element whose type attribute names its class (String, Integer, Long,
 * Double, Boolean or Date, "[]" appended for arrays of them); any other serializable value
 * is written as its serialized form in base64 with type "serialized", and is read back only when
 * it holds classes of this API, java.lang and java.util.
 */
final class VWDefinitionXML
{
	/**
	 * Parallel to s_valueClasses and to the case numbers of textToValue: index 0 is String, 1
	 * Integer, and so on through 5 Date. Reordering one of them without the others gives values
	 * the wrong type.
	 */
	private static final String[] s_valueTypes = { "String", "Integer", "Long", "Double", "Boolean", "Date" };
	private static final Class[] s_valueClasses = { String.class, Integer.class, Long.class, Double.class, Boolean.class, Date.class };
	/** The classes a serialized value may hold. */
	private static final ObjectInputFilter VALUE_CLASSES = ObjectInputFilter.Config.createFilter("filenet.vw.**;java.lang.*;java.util.*;!*");

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private VWDefinitionXML()
	{
	}

	static Document newDocument() throws VWException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
	}

	/**
	 * The root element of the stream, or VWException if the stream is not XML.
	 */
	static Element parse(InputStream in) throws VWException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are not expanded, and a document with a DOCTYPE declaration is
			// refused. If the parser does not know that feature, setFeature throws and the stream
			// is reported as not parsed.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A SAX DefaultHandler ignores warnings and recoverable errors and throws on fatal
			// ones, so only fatal errors reach the catch below.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(in).getDocumentElement();
		}
		catch (Exception ex)
		{
			throw new VWException("vw.api.VWDefinitionXML.NotParsed", "The file could not be read: {0}", ex.getLocalizedMessage());
		}
	}

	static void write(Element root, OutputStream out) throws VWException
	{
		try
		{
			// root must belong to a document; it is made that document's child before the whole
			// document is transformed.
			root.getOwnerDocument().appendChild(root);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
			out.flush();
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
	}

	static void setAttr(Element e, String name, Object value)
	{
		if (value != null)
			e.setAttribute(name, value.toString());
	}

	static String getAttr(Element e, String name)
	{
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	static int getInt(Element e, String name, int defaultValue)
	{
		String value = getAttr(e, name);
		// An attribute that is present but not numeric throws NumberFormatException here instead
		// of giving the default.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	static boolean getBoolean(Element e, String name, boolean defaultValue)
	{
		String value = getAttr(e, name);
		return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
	}

	static Element addChild(Element parent, String tag)
	{
		Element child = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(child);
		return child;
	}

	static void addText(Element parent, String tag, String text)
	{
		if (text != null)
			addChild(parent, tag).setTextContent(text);
	}

	/**
	 * The element children of parent with the tag, or all of them when tag is null.
	 */
	static Element[] children(Element parent, String tag)
	{
		ArrayList list = new ArrayList();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
				list.add(n);
		return (Element[]) list.toArray(new Element[list.size()]);
	}

	static String getText(Element parent, String tag)
	{
		Element[] found = children(parent, tag);
		return found.length == 0 ? null : found[0].getTextContent();
	}

	static String[][] getTable(Element parent, String tag)
	{
		Element[] rows = children(parent, tag);
		// No rows gives null, not an empty table, and addTable writes nothing for a null or empty
		// table, so both read back as null.
		if (rows.length == 0)
			return null;
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
		{
			Element[] cells = children(rows[i], "Cell");
			table[i] = new String[cells.length];
			for (int j = 0; j < cells.length; j++)
				table[i][j] = cells[j].getTextContent();
		}
		return table;
	}

	static void addTable(Element parent, String tag, String[][] table)
	{
		for (int i = 0; table != null && i < table.length; i++)
		{
			Element row = addChild(parent, tag);
			for (int j = 0; table[i] != null && j < table[i].length; j++)
				addText(row, "Cell", table[i][j] == null ? "" : table[i][j]);
		}
	}

	static void addValue(Element parent, Object value) throws VWException
	{
		if (value == null)
			return;
		Element e = addChild(parent, "Value");
		// For arrays the lookup uses the element class. An int[] has component int, not Integer,
		// so it matches no entry and is serialized instead.
		Class c = value.getClass().isArray() ? value.getClass().getComponentType() : value.getClass();
		for (int t = 0; t < s_valueClasses.length; t++)
		{
			if (s_valueClasses[t] != c)
				continue;
			if (!value.getClass().isArray())
			{
				e.setAttribute("type", s_valueTypes[t]);
				e.setTextContent(valueToText(value));
				return;
			}
			e.setAttribute("type", s_valueTypes[t] + "[]");
			for (int i = 0; i < Array.getLength(value); i++)
			{
				Element item = addChild(e, "Item");
				// A null item gets null="true" and no text, and getValue leaves that slot null in
				// the rebuilt array.
				if (Array.get(value, i) == null)
					item.setAttribute("null", "true");
				else
					item.setTextContent(valueToText(Array.get(value, i)));
			}
			return;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			e.setAttribute("type", "serialized");
			e.setTextContent(Base64.getEncoder().encodeToString(bytes.toByteArray()));
		}
		catch (Exception ex)
		{
			// A value that cannot be serialized, for example one whose class is not Serializable,
			// ends here.
			throw new VWException("vw.api.VWDefinitionXML.ValueNotWritten", "The value {0} cannot be written.", value);
		}
	}

	static Object getValue(Element parent) throws VWException
	{
		Element[] found = children(parent, "Value");
		if (found.length == 0)
			return null;
		Element e = found[0];
		// getAttribute gives an empty string when the attribute is missing; that matches no type
		// and ends in UnknownValueType.
		String type = e.getAttribute("type");
		try
		{
			if ("serialized".equals(type))
			{
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(e.getTextContent().trim())));
				// The filter limits which classes the stream may create. Any class outside it
				// makes readObject throw, and the catch turns that into a VWException.
				in.setObjectInputFilter(VALUE_CLASSES);
				return in.readObject();
			}
			for (int t = 0; t < s_valueTypes.length; t++)
			{
				if (type.equals(s_valueTypes[t]))
					return textToValue(t, e.getTextContent());
				// For example, type Long[] with two Items, the second marked null, fails the Long
				// test above, passes this one and returns a Long[2] whose second element is null.
				if (!type.equals(s_valueTypes[t] + "[]"))
					continue;
				Element[] items = children(e, "Item");
				Object array = Array.newInstance(s_valueClasses[t], items.length);
				for (int i = 0; i < items.length; i++)
					if (!items[i].hasAttribute("null"))
						Array.set(array, i, textToValue(t, items[i].getTextContent()));
				return array;
			}
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
		throw new VWException("vw.api.VWDefinitionXML.UnknownValueType", "Unknown value type {0}.", type);
	}

	private static String valueToText(Object value)
	{
		// Dates are written as their milliseconds since the epoch: a Date whose getTime() is 1500
		// becomes the text 1500, and textToValue rebuilds it with new Date(1500).
		return value instanceof Date ? Long.toString(((Date) value).getTime()) : value.toString();
	}

	private static Object textToValue(int type, String text)
	{
		switch (type)
		{
			case 1:
				return Integer.valueOf(text);
			case 2:
				return Long.valueOf(text);
			case 3:
				return Double.valueOf(text);
			case 4:
				return Boolean.valueOf(text);
			case 5:
				return new Date(Long.parseLong(text));
			// Case 0, String, falls through to default and returns the text unchanged.
			default:
				return text;
		}
	}
}
