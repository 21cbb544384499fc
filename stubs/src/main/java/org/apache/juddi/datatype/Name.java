/*
 * Stand-in for the UDDI datatype library's Name (a UDDI v2 name value), with only the members
 * this project calls.
 */
package org.apache.juddi.datatype;

public class Name
{
	private String m_value = null;

	public Name(String value)
	{
		m_value = value;
	}

	public String getValue()
	{
		return m_value;
	}
}
