// Stand-in for the content-engine client API: the principal property a search compares.
package com.filenet.api.constants;

public final class PrincipalSearchAttribute
{
	public static final PrincipalSearchAttribute SHORT_NAME = new PrincipalSearchAttribute("ShortName");

	private final String m_property;

	private PrincipalSearchAttribute(String property)
	{
		m_property = property;
	}

	public String getPropertyName()
	{
		return m_property;
	}
}
