package filenet.vw.apps.taskman.wfservices.cdb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The RDB object table: the table spaces and file groups of each server, with the fields
 * object_name, location and Server_ID.
 */
public class VWCDBRdbObjectTable extends VWCDBTable
{
	/** The objects the database tab shows. */
	private static final List SYSTEM_OBJECTS = Arrays.asList(new String[] { "db_name", "tmp_data", "fn_data",
			"fn_index.vw", "data_source_name" });

	protected VWCDBRdbObjectTable(VWCDB cdb, String name)
	{
		super(cdb, name);
	}

	/**
	 * The objects of the server.
	 */
	public VWCDBDataSet[] getDataSets(String serverId)
	{
		ArrayList list = new ArrayList();
		Iterator i = m_dataSets.values().iterator();
		while (i.hasNext())
		{
			VWCDBDataSet dataSet = (VWCDBDataSet)i.next();
			if (serverId.equals(value(dataSet, "Server_ID")))
				list.add(dataSet);
		}
		return (VWCDBDataSet[])list.toArray(new VWCDBDataSet[0]);
	}

	public static boolean isSystemRDBObject(VWCDBDataSet dataSet)
	{
		return SYSTEM_OBJECTS.contains(value(dataSet, "object_name"));
	}

	/**
	 * Adds an object to the server under the next free key.
	 */
	public VWCDBDataSet createDataSet(String serverId, String name, String location)
	{
		int key = 0;
		Iterator i = m_dataSets.keySet().iterator();
		while (i.hasNext())
		{
			try
			{
				key = Math.max(key, Integer.parseInt((String)i.next()));
			}
			catch (NumberFormatException e)
			{
			}
		}
		VWCDBDataSet dataSet = addDataSet(Integer.toString(key + 1));
		dataSet.addDataField("object_name", name);
		dataSet.addDataField("location", location);
		dataSet.addDataField("Server_ID", serverId);
		m_cdb.setDirty();
		return dataSet;
	}

	public void deleteDataSet(VWCDBDataSet dataSet)
	{
		if (m_dataSets.remove(dataSet.getKey()) != null)
			m_cdb.setDirty();
	}

	public boolean hasDataSet(String serverId, String name)
	{
		VWCDBDataSet[] dataSets = getDataSets(serverId);
		for (int i = 0; i < dataSets.length; i++)
		{
			if (name.equals(value(dataSets[i], "object_name")))
				return true;
		}
		return false;
	}

	private static String value(VWCDBDataSet dataSet, String name)
	{
		VWCDBDataField field = dataSet.getDataField(name);
		return field == null ? null : field.getValue();
	}
}
