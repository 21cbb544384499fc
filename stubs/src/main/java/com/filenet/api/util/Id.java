// Stand-in for the content-engine client API: an object id (a GUID in braces).
package com.filenet.api.util;

import java.util.UUID;

public class Id
{
	private final String m_id;

	private Id(String id)
	{
		m_id = id;
	}

	public static Id createId()
	{
		return new Id("{" + UUID.randomUUID().toString().toUpperCase() + "}");
	}

	public String toString()
	{
		return m_id;
	}
}
