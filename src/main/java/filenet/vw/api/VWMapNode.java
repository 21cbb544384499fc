package filenet.vw.api;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * A node of a workflow map: a step with its id (unique in its map), name, description, position,
 * the routes that leave it, and the attributes the designer keeps on it (such as its step type).
 */
public class VWMapNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The node types; the XML element of each node is named after its type. */
	public static final int TYPE_LAUNCH = 0;
	public static final int TYPE_GENERAL = 1;
	public static final int TYPE_COMPOUND = 2;
	static final String[] s_elementNames = { "LaunchStep", "Step", "CompoundStep" };

	protected VWMapDefinition m_mapDefinition = null;
	protected int m_nodeType = TYPE_GENERAL;
	protected int m_stepId = 0;
	protected String m_name = null;
	protected String m_description = null;
	protected Point m_location = new Point(0, 0);
	protected ArrayList m_nextRoutes = new ArrayList();
	protected TreeMap m_attributes = new TreeMap();

	VWMapNode(VWMapDefinition mapDefinition, int nodeType, int stepId, String name)
	{
		m_mapDefinition = mapDefinition;
		m_nodeType = nodeType;
		m_stepId = stepId;
		m_name = name;
	}

	public int getMapNodeType()
	{
		return m_nodeType;
	}

	/**
	 * The map that holds this node.
	 */
	public VWMapDefinition getMapDefinition()
	{
		return m_mapDefinition;
	}

	public int getStepId()
	{
		return m_stepId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public Point getLocation()
	{
		return new Point(m_location);
	}

	public void setLocation(Point location)
	{
		m_location = new Point(location);
	}

	/**
	 * The routes leaving this node, in the order they were created.
	 */
	public VWRouteDefinition[] getNextRoutes()
	{
		return (VWRouteDefinition[]) m_nextRoutes.toArray(new VWRouteDefinition[m_nextRoutes.size()]);
	}

	public Object getAttribute(String name)
	{
		return m_attributes.get(name);
	}

	/**
	 * The names of the attributes, sorted.
	 */
	public String[] getAttributeNames()
	{
		return (String[]) m_attributes.keySet().toArray(new String[m_attributes.size()]);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String name, Object value)
	{
		if (value == null)
			m_attributes.remove(name);
		else
			m_attributes.put(name, value);
	}

	public String toString()
	{
		return m_name;
	}

	Element toXML(Element parent) throws VWException
	{
		Element e = VWDefinitionXML.addChild(parent, s_elementNames[m_nodeType]);
		e.setAttribute("id", Integer.toString(m_stepId));
		VWDefinitionXML.setAttr(e, "name", m_name);
		e.setAttribute("x", Integer.toString(m_location.x));
		e.setAttribute("y", Integer.toString(m_location.y));
		VWDefinitionXML.addText(e, "Description", m_description);
		for (Iterator it = m_attributes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Element attr = VWDefinitionXML.addChild(e, "Attribute");
			attr.setAttribute("name", (String) entry.getKey());
			VWDefinitionXML.addValue(attr, entry.getValue());
		}
		for (int i = 0; i < m_nextRoutes.size(); i++)
			((VWRouteDefinition) m_nextRoutes.get(i)).toXML(e);
		return e;
	}

	/**
	 * Reads what every node has; the subclasses read the rest.
	 */
	void fromXML(Element e) throws VWException
	{
		m_description = VWDefinitionXML.getText(e, "Description");
		m_location = new Point(VWDefinitionXML.getInt(e, "x", 0), VWDefinitionXML.getInt(e, "y", 0));
		Element[] attrs = VWDefinitionXML.children(e, "Attribute");
		for (int i = 0; i < attrs.length; i++)
			m_attributes.put(attrs[i].getAttribute("name"), VWDefinitionXML.getValue(attrs[i]));
		Element[] routes = VWDefinitionXML.children(e, "Route");
		for (int i = 0; i < routes.length; i++)
			m_nextRoutes.add(VWRouteDefinition.fromXML(this, routes[i]));
	}
}
