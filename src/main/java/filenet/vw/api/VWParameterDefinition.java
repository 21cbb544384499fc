/*
 * Holds a step parameter's name, data type (a VWFieldType code), array flag and value, and moves
 * them to and from a "Parameter" XML element through the VWDefinitionXML helpers, in the same
 * layout as a field definition: name, type and array attributes plus the value content.
 */
package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A parameter of a step: name, data type (the field type codes of VWFieldType), whether it is an
 * array, and its value.
 */
public class VWParameterDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private int m_dataType = 0;
	private boolean m_bIsArray = false;
	/**
	 * Null until setValue or fromXML fills it.
	 */
	private Object m_value = null;

	public VWParameterDefinition(String name, int dataType, boolean bIsArray)
	{
		m_name = name;
		m_dataType = dataType;
		m_bIsArray = bIsArray;
	}

	public String getName()
	{
		return m_name;
	}

	public int getDataType()
	{
		return m_dataType;
	}

	public boolean getIsArray()
	{
		return m_bIsArray;
	}

	public Object getValue()
	{
		return m_value;
	}

	public void setValue(Object value)
	{
		m_value = value;
	}

	void toXML(Element parent) throws VWException
	{
		Element e = VWDefinitionXML.addChild(parent, "Parameter");
		VWDefinitionXML.setAttr(e, "name", m_name);
		e.setAttribute("type", Integer.toString(m_dataType));
		e.setAttribute("array", Boolean.toString(m_bIsArray));
		VWDefinitionXML.addValue(e, m_value);
	}

	static VWParameterDefinition fromXML(Element e) throws VWException
	{
		// A missing type attribute reads as 0, which matches no VWFieldType code, and a missing
		// array attribute reads as false.
		VWParameterDefinition param = new VWParameterDefinition(VWDefinitionXML.getAttr(e, "name"), VWDefinitionXML.getInt(e, "type", 0), VWDefinitionXML.getBoolean(e, "array", false));
		param.m_value = VWDefinitionXML.getValue(e);
		return param;
	}
}
