/*
 * Keeps a step's own settings on top of the map node's common data, and writes them to or reads
 * them from the node's XML element. toXML and fromXML first let VWMapNode handle the common part,
 * then handle the requested interface as an attribute, the pre- and post-assignment tables, and
 * one Parameter child per parameter.
 */
package filenet.vw.api;

import org.w3c.dom.Element;

/**
 * A launch or general step: the step processor it requests, the field assignments made before
 * and after it (rows of field name and expression) and its parameters.
 */
public class VWStepDefinition extends VWMapNode
{
	private static final long serialVersionUID = 1L;

	private String m_requestedInterface = null;
	private String[][] m_preAssignments = null;
	private String[][] m_postAssignments = null;
	private VWParameterDefinition[] m_parameters = null;

	VWStepDefinition(VWMapDefinition mapDefinition, int nodeType, int stepId, String name)
	{
		super(mapDefinition, nodeType, stepId, name);
	}

	public String getRequestedInterface()
	{
		return m_requestedInterface;
	}

	public void setRequestedInterface(String requestedInterface)
	{
		m_requestedInterface = requestedInterface;
	}

	/**
	 * The getters return the stored arrays themselves and the setters store the given ones, so
	 * changing a returned row changes the step.
	 */
	public String[][] getPreAssignments()
	{
		return m_preAssignments;
	}

	public void setPreAssignments(String[][] assignments)
	{
		m_preAssignments = assignments;
	}

	public String[][] getPostAssignments()
	{
		return m_postAssignments;
	}

	public void setPostAssignments(String[][] assignments)
	{
		m_postAssignments = assignments;
	}

	public VWParameterDefinition[] getParameterDefinitions()
	{
		return m_parameters;
	}

	public void setParameterDefinitions(VWParameterDefinition[] parameters)
	{
		m_parameters = parameters;
	}

	Element toXML(Element parent) throws VWException
	{
		Element e = super.toXML(parent);
		VWDefinitionXML.setAttr(e, "requestedInterface", m_requestedInterface);
		VWDefinitionXML.addTable(e, "PreAssignment", m_preAssignments);
		VWDefinitionXML.addTable(e, "PostAssignment", m_postAssignments);
		// A null parameter array writes no Parameter children.
		for (int i = 0; m_parameters != null && i < m_parameters.length; i++)
			m_parameters[i].toXML(e);
		return e;
	}

	void fromXML(Element e) throws VWException
	{
		super.fromXML(e);
		m_requestedInterface = VWDefinitionXML.getAttr(e, "requestedInterface");
		m_preAssignments = VWDefinitionXML.getTable(e, "PreAssignment");
		m_postAssignments = VWDefinitionXML.getTable(e, "PostAssignment");
		Element[] params = VWDefinitionXML.children(e, "Parameter");
		// With no Parameter children the array keeps its current value, so an empty array written
		// out comes back as null on a newly constructed step.
		if (params.length > 0)
		{
			m_parameters = new VWParameterDefinition[params.length];
			for (int i = 0; i < params.length; i++)
				m_parameters[i] = VWParameterDefinition.fromXML(params[i]);
		}
	}
}
