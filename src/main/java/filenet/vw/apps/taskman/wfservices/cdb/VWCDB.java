package filenet.vw.apps.taskman.wfservices.cdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The engine's configuration database file (FnswLoc/sd/conf_db), a text file of tables of data
 * sets: a line "[table key]" starts a data set, each "name=value" line below it is one of its
 * fields; empty lines and lines starting with # are skipped. Changes are kept in memory until
 * write.
 */
public class VWCDB
{
	private String m_path = null;
	private LinkedHashMap m_tables = new LinkedHashMap();
	private boolean m_bDirty = false;

	public VWCDB(String path) throws Exception
	{
		m_path = path;
		VWCDBDataSet dataSet = null;
		String[] lines = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i].trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			int space = line.indexOf(' ');
			int eq = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]") && space > 0)
				dataSet = getTable(line.substring(1, space)).addDataSet(line.substring(space + 1, line.length() - 1).trim());
			else if (dataSet != null && eq > 0)
				dataSet.addDataField(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			else
				throw new IOException(path + ", line " + (i + 1) + ": not a data set or field: " + line);
		}
	}

	public VWCDBTable getVWServiceTable()
	{
		return getTable("vw_service");
	}

	public VWCDBTable getServerTable()
	{
		return getTable("server");
	}

	public VWCDBTable getSystemTable()
	{
		return getTable("system");
	}

	public VWCDBTable getServerNetworksTable()
	{
		return getTable("server_networks");
	}

	public VWCDBTable getServerRelDBTable()
	{
		return getTable("server_reldb");
	}

	public VWCDBTable getRdbMSSQLTable()
	{
		return getTable("rdb_mssql");
	}

	public VWCDBTable getRdbOracleTable()
	{
		return getTable("rdb_oracle");
	}

	public VWCDBTable getRdbDB2Table()
	{
		return getTable("rdb_db2");
	}

	public VWCDBRdbObjectTable getRdbObjectTable()
	{
		return (VWCDBRdbObjectTable)getTable("rdb_object");
	}

	/**
	 * The type of the relational database (rdbms_type of the rdb table): 0 Oracle, 3 SQL Server,
	 * 4 DB2, 5 SQL Server through a data source name.
	 */
	public int getDatabaseType()
	{
		VWCDBDataSet[] dataSets = getTable("rdb").getDataSets();
		VWCDBDataField type = dataSets.length > 0 ? dataSets[0].getDataField("rdbms_type") : null;
		return type == null ? 5 : Integer.parseInt(type.getValue());
	}

	public boolean isDirty()
	{
		return m_bDirty;
	}

	/**
	 * Writes the database to the working file, or to its own file when there is none yet, and
	 * returns the path written.
	 */
	public String write(String workingFile) throws Exception
	{
		String path = workingFile != null ? workingFile : m_path;
		StringBuffer buffer = new StringBuffer();
		Iterator t = m_tables.values().iterator();
		while (t.hasNext())
		{
			VWCDBTable table = (VWCDBTable)t.next();
			VWCDBDataSet[] dataSets = table.getDataSets();
			for (int i = 0; i < dataSets.length; i++)
			{
				buffer.append('[').append(table.getName()).append(' ').append(dataSets[i].getKey()).append("]\n");
				dataSets[i].write(buffer);
				buffer.append('\n');
			}
		}
		try (FileOutputStream out = new FileOutputStream(path))
		{
			out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
		}
		m_bDirty = false;
		return path;
	}

	protected void setDirty()
	{
		m_bDirty = true;
	}

	/**
	 * The table of that name; an empty one is made when the file has none.
	 */
	private VWCDBTable getTable(String name)
	{
		VWCDBTable table = (VWCDBTable)m_tables.get(name);
		if (table == null)
		{
			table = name.equals("rdb_object") ? new VWCDBRdbObjectTable(this, name) : new VWCDBTable(this, name);
			m_tables.put(name, table);
		}
		return table;
	}
}
