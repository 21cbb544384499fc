package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A route of a map from its source step to a destination step, named by the destination's id
 * (-1 when the route leads nowhere yet), with an optional condition expression.
 */
public class VWRouteDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private VWMapNode m_sourceStep = null;
	private int m_routeId = 0;
	private int m_destinationStepId = -1;
	private String m_name = null;
	private String m_condition = null;

	VWRouteDefinition(VWMapNode sourceStep, int routeId, int destinationStepId)
	{
		m_sourceStep = sourceStep;
		m_routeId = routeId;
		m_destinationStepId = destinationStepId;
	}

	public int getRouteId()
	{
		return m_routeId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public VWMapNode getSourceStep()
	{
		return m_sourceStep;
	}

	/**
	 * The step of the source's map that the route leads to, or null if there is none.
	 */
	public VWMapNode getDestinationStep()
	{
		return m_sourceStep.m_mapDefinition.getStep(m_destinationStepId);
	}

	public void setDestinationStep(VWMapNode destination)
	{
		m_destinationStepId = destination == null ? -1 : destination.getStepId();
	}

	public String getCondition()
	{
		return m_condition;
	}

	/**
	 * A null or empty condition means the route is always taken.
	 */
	public void setCondition(String condition)
	{
		m_condition = condition == null || condition.length() == 0 ? null : condition;
	}

	void toXML(Element parent)
	{
		Element e = VWDefinitionXML.addChild(parent, "Route");
		e.setAttribute("id", Integer.toString(m_routeId));
		e.setAttribute("to", Integer.toString(m_destinationStepId));
		VWDefinitionXML.setAttr(e, "name", m_name);
		VWDefinitionXML.addText(e, "Condition", m_condition);
	}

	static VWRouteDefinition fromXML(VWMapNode source, Element e)
	{
		VWRouteDefinition route = new VWRouteDefinition(source, VWDefinitionXML.getInt(e, "id", 0), VWDefinitionXML.getInt(e, "to", -1));
		route.m_name = VWDefinitionXML.getAttr(e, "name");
		route.m_condition = VWDefinitionXML.getText(e, "Condition");
		return route;
	}
}
