/*
 * Carries one attributes table across serialization; the constructor stores the Hashtable
 * reference it is given, and getAttributes returns that same reference.
 */
package filenet.vw.server;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The region-wide system properties: the region's administration attributes.
 */
public class VWSystemWideInfo implements Serializable
{
	private static final long serialVersionUID = 464L;

	private Hashtable m_attributes = null;

	public VWSystemWideInfo(Hashtable attributes)
	{
		m_attributes = attributes;
	}

	public Hashtable getAttributes()
	{
		return m_attributes;
	}
}
