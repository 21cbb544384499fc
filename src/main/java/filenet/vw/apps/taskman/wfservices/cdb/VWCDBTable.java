package filenet.vw.apps.taskman.wfservices.cdb;

import java.util.LinkedHashMap;

/**
 * A table of the configuration database: its data sets by key, in file order.
 */
public class VWCDBTable
{
	/** Server type codes (kind 4) as text. */
	private static final String[] SERVER_TYPES = { "Root", "Application" };

	protected VWCDB m_cdb = null;
	private String m_name = null;
	protected LinkedHashMap m_dataSets = new LinkedHashMap();

	protected VWCDBTable(VWCDB cdb, String name)
	{
		m_cdb = cdb;
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * The data set of that key, or null.
	 */
	public VWCDBDataSet getDataSet(String key)
	{
		return (VWCDBDataSet)m_dataSets.get(key);
	}

	public VWCDBDataSet[] getDataSets()
	{
		return (VWCDBDataSet[])m_dataSets.values().toArray(new VWCDBDataSet[0]);
	}

	/**
	 * The text of a code of the given kind (4: server type); an unknown code as its number.
	 */
	public static String decipherCode(int code, int kind)
	{
		if (kind == 4 && code >= 0 && code < SERVER_TYPES.length)
			return SERVER_TYPES[code];
		return Integer.toString(code);
	}

	protected VWCDBDataSet addDataSet(String key)
	{
		VWCDBDataSet dataSet = new VWCDBDataSet(m_cdb, key);
		m_dataSets.put(key, dataSet);
		return dataSet;
	}
}
