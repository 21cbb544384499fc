package filenet.vw.toolkit.utils.ws.base;

/**
 * A business as a UDDI registry keeps it: its key and name.
 */
public class VWUDDIBusinessItem
{
	private String m_businessKey = null;
	private String m_name = null;

	public VWUDDIBusinessItem(String businessKey, String name)
	{
		m_businessKey = businessKey;
		m_name = name;
	}
}
