package filenet.vw.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A map of a workflow: its steps, the routes between them and its text annotations. Its start
 * step is the first step created in it (the launch step in the main map "Workflow").
 */
public class VWMapDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private ArrayList m_steps = new ArrayList();
	private ArrayList m_textAnnotations = new ArrayList();
	private int m_startStepId = -1;
	private int m_nextStepId = 0;
	private int m_nextRouteId = 0;
	private int m_nextAnnotationId = 0;

	public VWMapDefinition(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public VWMapNode[] getSteps()
	{
		return (VWMapNode[]) m_steps.toArray(new VWMapNode[m_steps.size()]);
	}

	/**
	 * The step with the id, or null.
	 */
	public VWMapNode getStep(int stepId)
	{
		for (int i = 0; i < m_steps.size(); i++)
			if (((VWMapNode) m_steps.get(i)).getStepId() == stepId)
				return (VWMapNode) m_steps.get(i);
		return null;
	}

	public VWMapNode getStartStep()
	{
		return getStep(m_startStepId);
	}

	public Object getTextAnnotation(int id)
	{
		for (int i = 0; i < m_textAnnotations.size(); i++)
			if (((VWTextAnnotationDefinition) m_textAnnotations.get(i)).getId() == id)
				return m_textAnnotations.get(i);
		return null;
	}

	public VWStepDefinition createStep(String name)
	{
		return (VWStepDefinition) addStep(new VWStepDefinition(this, VWMapNode.TYPE_GENERAL, m_nextStepId, name));
	}

	public VWCompoundStepDefinition createCompoundStep(String name)
	{
		return (VWCompoundStepDefinition) addStep(new VWCompoundStepDefinition(this, m_nextStepId, name));
	}

	/**
	 * A route from source, a step of this map, to destination (null: a route that leads nowhere
	 * yet).
	 */
	public VWRouteDefinition createRoute(VWMapNode source, VWMapNode destination)
	{
		VWRouteDefinition route = new VWRouteDefinition(source, m_nextRouteId++, destination == null ? -1 : destination.getStepId());
		source.m_nextRoutes.add(route);
		return route;
	}

	public VWTextAnnotationDefinition createTextAnnotation(String text)
	{
		VWTextAnnotationDefinition annotation = new VWTextAnnotationDefinition(m_nextAnnotationId++, text);
		m_textAnnotations.add(annotation);
		return annotation;
	}

	public VWTextAnnotationDefinition[] getTextAnnotations()
	{
		return (VWTextAnnotationDefinition[]) m_textAnnotations.toArray(new VWTextAnnotationDefinition[m_textAnnotations.size()]);
	}

	public void deleteTextAnnotation(VWTextAnnotationDefinition annotation)
	{
		m_textAnnotations.remove(annotation);
	}

	/**
	 * Removes the step with the routes that leave it and the routes of this map that lead to it.
	 */
	public void deleteStep(VWMapNode step)
	{
		for (int i = 0; i < m_steps.size(); i++)
		{
			VWRouteDefinition[] routes = ((VWMapNode) m_steps.get(i)).getNextRoutes();
			for (int j = 0; j < routes.length; j++)
				if (routes[j].getDestinationStep() == step)
					deleteRoute(routes[j]);
		}
		m_steps.remove(step);
	}

	public void deleteRoute(VWRouteDefinition route)
	{
		route.getSourceStep().m_nextRoutes.remove(route);
	}

	/**
	 * Adds copies of the steps (of this or another map) as new steps, moved by dx and dy: their
	 * names, descriptions, attributes, step data and the routes among them. A launch step is
	 * copied as a general step. Returns the copies in the order of the steps.
	 */
	public VWMapNode[] copySteps(VWMapNode[] steps, int dx, int dy) throws VWException
	{
		VWMapNode[] copies = new VWMapNode[steps.length];
		for (int i = 0; i < steps.length; i++)
		{
			Element e = toXMLWithoutRoutes(steps[i]);
			copies[i] = steps[i] instanceof VWCompoundStepDefinition ? (VWMapNode) new VWCompoundStepDefinition(this, m_nextStepId, steps[i].getName())
				: new VWStepDefinition(this, VWMapNode.TYPE_GENERAL, m_nextStepId, steps[i].getName());
			copies[i].fromXML(e);
			copies[i].m_location.translate(dx, dy);
			addStep(copies[i]);
		}
		for (int i = 0; i < steps.length; i++)
		{
			VWRouteDefinition[] routes = steps[i].getNextRoutes();
			for (int j = 0; j < routes.length; j++)
				for (int k = 0; k < steps.length; k++)
					if (routes[j].getDestinationStep() == steps[k])
					{
						VWRouteDefinition route = createRoute(copies[i], copies[k]);
						route.setName(routes[j].getName());
						route.setCondition(routes[j].getCondition());
					}
		}
		return copies;
	}

	/**
	 * Replaces the step by a compound or a plain step with the same id, name, place, description,
	 * attributes and routes, and returns the new step.
	 */
	public VWMapNode changeStepType(VWMapNode step, boolean bCompound) throws VWException
	{
		Element e = step.toXML(VWDefinitionXML.newDocument().createElement("Map"));
		VWMapNode node = bCompound ? (VWMapNode) new VWCompoundStepDefinition(this, step.getStepId(), step.getName())
			: new VWStepDefinition(this, VWMapNode.TYPE_GENERAL, step.getStepId(), step.getName());
		node.fromXML(e);
		m_steps.set(m_steps.indexOf(step), node);
		return node;
	}

	private static Element toXMLWithoutRoutes(VWMapNode step) throws VWException
	{
		Element e = step.toXML(VWDefinitionXML.newDocument().createElement("Map"));
		Element[] routes = VWDefinitionXML.children(e, "Route");
		for (int i = 0; i < routes.length; i++)
			e.removeChild(routes[i]);
		return e;
	}

	VWStepDefinition createLaunchStep(String name)
	{
		return (VWStepDefinition) addStep(new VWStepDefinition(this, VWMapNode.TYPE_LAUNCH, m_nextStepId, name));
	}

	private VWMapNode addStep(VWMapNode node)
	{
		m_nextStepId = Math.max(m_nextStepId, node.getStepId()) + 1;
		if (m_startStepId < 0)
			m_startStepId = node.getStepId();
		m_steps.add(node);
		return node;
	}

	void toXML(Element parent) throws VWException
	{
		Element e = VWDefinitionXML.addChild(parent, "Map");
		VWDefinitionXML.setAttr(e, "name", m_name);
		e.setAttribute("startStep", Integer.toString(m_startStepId));
		for (int i = 0; i < m_steps.size(); i++)
			((VWMapNode) m_steps.get(i)).toXML(e);
		for (int i = 0; i < m_textAnnotations.size(); i++)
			((VWTextAnnotationDefinition) m_textAnnotations.get(i)).toXML(e);
	}

	static VWMapDefinition fromXML(Element e) throws VWException
	{
		VWMapDefinition map = new VWMapDefinition(VWDefinitionXML.getAttr(e, "name"));
		Element[] nodes = VWDefinitionXML.children(e, null);
		for (int i = 0; i < nodes.length; i++)
		{
			String tag = nodes[i].getTagName();
			int stepId = VWDefinitionXML.getInt(nodes[i], "id", 0);
			String name = VWDefinitionXML.getAttr(nodes[i], "name");
			VWMapNode node;
			if (tag.equals("TextAnnotation"))
			{
				VWTextAnnotationDefinition annotation = VWTextAnnotationDefinition.fromXML(nodes[i]);
				map.m_textAnnotations.add(annotation);
				map.m_nextAnnotationId = Math.max(map.m_nextAnnotationId, annotation.getId() + 1);
				continue;
			}
			else if (tag.equals(VWMapNode.s_elementNames[VWMapNode.TYPE_COMPOUND]))
				node = new VWCompoundStepDefinition(map, stepId, name);
			else if (tag.equals(VWMapNode.s_elementNames[VWMapNode.TYPE_LAUNCH]))
				node = new VWStepDefinition(map, VWMapNode.TYPE_LAUNCH, stepId, name);
			else if (tag.equals(VWMapNode.s_elementNames[VWMapNode.TYPE_GENERAL]))
				node = new VWStepDefinition(map, VWMapNode.TYPE_GENERAL, stepId, name);
			else
				throw new VWException("vw.api.VWMapDefinition.UnknownElement", "Map {0} holds the unknown element {1}.", map.m_name, tag);
			node.fromXML(nodes[i]);
			map.addStep(node);
			VWRouteDefinition[] routes = node.getNextRoutes();
			for (int j = 0; j < routes.length; j++)
				map.m_nextRouteId = Math.max(map.m_nextRouteId, routes[j].getRouteId() + 1);
		}
		map.m_startStepId = VWDefinitionXML.getInt(e, "startStep", -1);
		return map;
	}
}
