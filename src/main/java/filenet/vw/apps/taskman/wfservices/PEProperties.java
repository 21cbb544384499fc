package filenet.vw.apps.taskman.wfservices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One level of the Process Engine configuration (the farm's or a server's) as name/value pairs.
 * It is dirty once a value really changed.
 */
public class PEProperties implements Cloneable
{
	private HashMap m_properties = null;
	private boolean m_bDirty = false;

	public PEProperties(HashMap properties)
	{
		m_properties = properties != null ? properties : new HashMap();
	}

	public Object clone()
	{
		try
		{
			PEProperties props = (PEProperties)super.clone();
			props.m_properties = new HashMap(m_properties);
			return props;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException();
		}
	}

	public HashMap getProperties()
	{
		return m_properties;
	}

	/**
	 * The value, or "" when the name has none.
	 */
	public String getProperty(String name)
	{
		String value = (String)m_properties.get(name);
		return value != null ? value : "";
	}

	public void setProperty(String name, String value)
	{
		if (getProperty(name).equals(value == null ? "" : value) == false)
		{
			m_properties.put(name, value);
			m_bDirty = true;
		}
	}

	/**
	 * Sets each of the given values over the present ones.
	 */
	public void setProperties(HashMap properties)
	{
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			setProperty((String)entry.getKey(), (String)entry.getValue());
		}
	}

	public boolean isDirty()
	{
		return m_bDirty;
	}

	public void clearDirty()
	{
		m_bDirty = false;
	}

	/**
	 * The properties that have a value, less those named in the filter (shown elsewhere).
	 */
	public HashMap getAdvancedProperties(String[] filter)
	{
		HashMap advanced = new HashMap();
		Iterator i = m_properties.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			if (entry.getValue() != null && ((String)entry.getValue()).length() > 0)
				advanced.put(entry.getKey(), entry.getValue());
		}
		for (int f = 0; f < filter.length; f++)
			advanced.remove(filter[f]);
		return advanced;
	}
}
