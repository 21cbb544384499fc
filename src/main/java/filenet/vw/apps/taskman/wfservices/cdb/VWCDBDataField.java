package filenet.vw.apps.taskman.wfservices.cdb;

/**
 * One named value of a data set of the configuration database. A changed value makes the
 * database dirty until it is written.
 */
public class VWCDBDataField
{
	private VWCDB m_cdb = null;
	private String m_name = null;
	private String m_value = null;

	protected VWCDBDataField(VWCDB cdb, String name, String value)
	{
		m_cdb = cdb;
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		if (m_value == null ? value != null : !m_value.equals(value))
		{
			m_value = value;
			m_cdb.setDirty();
		}
	}
}
