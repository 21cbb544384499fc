package filenet.vw.api;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A registered step processor (the application that opens a step): its id, name, the kinds
 * of steps it opens as flags (4 launch steps, 8 other steps; 1 and 2 go with them), whether it
 * is the default of its kind, and its locations by web application id.
 */
public class VWStepProcessorInfo implements Serializable
{
	private static final long serialVersionUID = 464L;

	private int m_id = 0;
	private String m_name = null;
	private int m_flags = 0;
	private boolean m_bDefault = false;
	private Hashtable m_locations = null;

	public VWStepProcessorInfo(int id, String name, int flags, boolean bDefault, Hashtable locations)
	{
		m_id = id;
		m_name = name;
		m_flags = flags;
		m_bDefault = bDefault;
		m_locations = locations;
	}

	public int getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	public int getProcessorFlags()
	{
		return m_flags;
	}

	public boolean isDefaultType()
	{
		return m_bDefault;
	}

	/**
	 * The location (path) of the processor in each web application, keyed by the application's
	 * Integer id.
	 */
	public Hashtable getLocations()
	{
		return m_locations == null ? null : new Hashtable(m_locations);
	}
}
