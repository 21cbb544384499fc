package filenet.vw.toolkit.utils.ws.base;

/**
 * One step of a publish or delete run. Types: 1 an item starts, 2 progress, 3 an item is done
 * (status 1 succeeded, 2 failed), 4 the run ended (status 3 interrupted, 4 completed, 5 failed).
 * The source is the item's name, or null. The reference count is the number of steps done so far.
 */
public class VWUDDIEvent
{
	public static final int ITEM_STARTED = 1;
	public static final int PROGRESS = 2;
	public static final int ITEM_DONE = 3;
	public static final int END = 4;

	private Object m_source = null;
	private int m_eventType;
	private int m_status;
	private String m_message = null;
	private int m_referenceCount;

	public VWUDDIEvent(Object source, int eventType, int status, String message, int referenceCount)
	{
		m_source = source;
		m_eventType = eventType;
		m_status = status;
		m_message = message;
		m_referenceCount = referenceCount;
	}

	public Object getSource()
	{
		return m_source;
	}

	public int getEventType()
	{
		return m_eventType;
	}

	public int getStatus()
	{
		return m_status;
	}

	public String getMessage()
	{
		return m_message;
	}

	public int getReferenceCount()
	{
		return m_referenceCount;
	}
}
