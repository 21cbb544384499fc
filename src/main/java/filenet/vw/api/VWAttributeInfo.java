package filenet.vw.api;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The attributes of a region object (its name-value pairs).
 */
public class VWAttributeInfo implements Serializable
{
	private static final long serialVersionUID = 464L;

	private Hashtable m_values = new Hashtable();

	public VWAttributeInfo(Hashtable values)
	{
		m_values.putAll(values);
	}

	/**
	 * The value of the attribute, or null when it has none.
	 */
	public Object getFieldValue(String name)
	{
		return m_values.get(name);
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setFieldValue(String name, Object value)
	{
		if (value == null)
			m_values.remove(name);
		else
			m_values.put(name, value);
	}

	/**
	 * A copy of all the attributes.
	 */
	public Hashtable getFieldValues()
	{
		return new Hashtable(m_values);
	}
}
