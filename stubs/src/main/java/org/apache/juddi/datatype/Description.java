/*
 * Stand-in for the UDDI datatype library's Description (a UDDI v2 description value), with only the members
 * this project calls.
 */
package org.apache.juddi.datatype;

public class Description
{
	private String m_value = null;

	public Description(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}
}
