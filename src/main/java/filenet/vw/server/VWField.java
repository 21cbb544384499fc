package filenet.vw.server;

import java.io.Serializable;

/**
 * One field of a work object, step or queue element, as it travels between session and engine.
 */
public class VWField implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;
	private Object m_value = null;

	public VWField(String name, Object value)
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		return m_value;
	}
}
