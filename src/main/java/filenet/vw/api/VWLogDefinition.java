/*
 * Holds the name of an event log, set once by the constructor, since no setter exists.
 */
package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of an event log.
 */
public class VWLogDefinition implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;

	public VWLogDefinition(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}
}
