/*
 * Holds one map's text annotation (id, text and position) and converts it to and from a
 * TextAnnotation XML element through VWDefinitionXML. getLocation and setLocation copy the Point,
 * so a caller's Point never aliases the stored one.
 */
package filenet.vw.api;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A text annotation of a map: its id (unique in its map), text and position.
 */
public class VWTextAnnotationDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_id = 0;
	private String m_text = null;
	/**
	 * Starts at the origin; fromXML replaces it with the stored x and y.
	 */
	private Point m_location = new Point(0, 0);

	VWTextAnnotationDefinition(int id, String text)
	{
		m_id = id;
		m_text = text;
	}

	public int getId()
	{
		return m_id;
	}

	public String getText()
	{
		return m_text;
	}

	public void setText(String text)
	{
		m_text = text;
	}

	public Point getLocation()
	{
		return new Point(m_location);
	}

	public void setLocation(Point location)
	{
		m_location = new Point(location);
	}

	void toXML(Element parent)
	{
		Element e = VWDefinitionXML.addChild(parent, "TextAnnotation");
		e.setAttribute("id", Integer.toString(m_id));
		e.setAttribute("x", Integer.toString(m_location.x));
		e.setAttribute("y", Integer.toString(m_location.y));
		VWDefinitionXML.addText(e, "Text", m_text);
	}

	static VWTextAnnotationDefinition fromXML(Element e)
	{
		VWTextAnnotationDefinition annotation = new VWTextAnnotationDefinition(VWDefinitionXML.getInt(e, "id", 0), VWDefinitionXML.getText(e, "Text"));
		// A missing x or y attribute reads as 0, so an annotation saved without a position comes
		// back at the origin.
		annotation.m_location = new Point(VWDefinitionXML.getInt(e, "x", 0), VWDefinitionXML.getInt(e, "y", 0));
		return annotation;
	}
}
