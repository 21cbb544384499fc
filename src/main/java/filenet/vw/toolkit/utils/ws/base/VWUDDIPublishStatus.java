package filenet.vw.toolkit.utils.ws.base;

/**
 * A row of a publish monitor's detail list: the item, its status and a message.
 */
public class VWUDDIPublishStatus
{
	private String m_id = null;
	private int m_status;
	private String m_message = null;

	public VWUDDIPublishStatus(String id, int status, String message)
	{
		m_id = id;
		m_status = status;
		m_message = message;
	}

	public String getId()
	{
		return m_id;
	}

	public int getStatus()
	{
		return m_status;
	}

	public String getMessage()
	{
		return m_message;
	}
}
