package filenet.vw.apps.taskman.wfservices.cdb;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A data set (row) of a configuration database table: its key and its named fields, in file order.
 */
public class VWCDBDataSet
{
	private VWCDB m_cdb = null;
	private String m_key = null;
	private LinkedHashMap m_fields = new LinkedHashMap();

	protected VWCDBDataSet(VWCDB cdb, String key)
	{
		m_cdb = cdb;
		m_key = key;
	}

	public String getKey()
	{
		return m_key;
	}

	/**
	 * The field of that name, or null when the data set has none.
	 */
	public VWCDBDataField getDataField(String name)
	{
		return (VWCDBDataField)m_fields.get(name);
	}

	protected void addDataField(String name, String value)
	{
		m_fields.put(name, new VWCDBDataField(m_cdb, name, value));
	}

	protected void write(StringBuffer buffer)
	{
		Iterator i = m_fields.values().iterator();
		while (i.hasNext())
		{
			VWCDBDataField field = (VWCDBDataField)i.next();
			buffer.append(field.getName()).append('=').append(field.getValue() == null ? "" : field.getValue()).append('\n');
		}
	}
}
