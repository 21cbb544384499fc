/*
 * Holds a workflow data field's name, type code, array flag and initial value, and moves them to
 * and from a "Field" XML element through the VWDefinitionXML helpers; toXML and fromXML use the
 * same attribute names (name, type, array), with the value as content that the helpers add and
 * read.
 */
package filenet.vw.api;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A data field of a workflow: name, field type (VWFieldType), whether it is an array, and its
 * initial value.
 */
public class VWFieldDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name = null;
	private int m_fieldType = 0;
	private boolean m_bIsArray = false;
	/**
	 * Stays null until setValue or fromXML gives it a value.
	 */
	private Object m_value = null;

	public VWFieldDefinition(String name, int fieldType, boolean bIsArray)
	{
		m_name = name;
		m_fieldType = fieldType;
		m_bIsArray = bIsArray;
	}

	public String getName()
	{
		return m_name;
	}

	public int getFieldType()
	{
		return m_fieldType;
	}

	public boolean isArray()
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
		Element e = VWDefinitionXML.addChild(parent, "Field");
		VWDefinitionXML.setAttr(e, "name", m_name);
		e.setAttribute("type", Integer.toString(m_fieldType));
		e.setAttribute("array", Boolean.toString(m_bIsArray));
		VWDefinitionXML.addValue(e, m_value);
	}

	static VWFieldDefinition fromXML(Element e) throws VWException
	{
		// A missing type attribute reads as 0 and a missing array attribute as false, the defaults
		// passed here.
		VWFieldDefinition field = new VWFieldDefinition(VWDefinitionXML.getAttr(e, "name"), VWDefinitionXML.getInt(e, "type", 0), VWDefinitionXML.getBoolean(e, "array", false));
		field.m_value = VWDefinitionXML.getValue(e);
		return field;
	}
}
