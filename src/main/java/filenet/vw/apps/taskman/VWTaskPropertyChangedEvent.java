package filenet.vw.apps.taskman;

import java.util.EventObject;

/**
 * Tells listeners that properties of a panel changed: CHANGED when a field was edited, APPLIED
 * after the panel applied its properties, RESET after it reset them.
 */
public class VWTaskPropertyChangedEvent extends EventObject
{
	public static final int CHANGED = 0;
	public static final int APPLIED = 1;
	public static final int RESET = 2;

	private int m_id = CHANGED;
	private String m_propertyName = null;

	public VWTaskPropertyChangedEvent(Object source, int id)
	{
		super(source);
		m_id = id;
	}

	/**
	 * A CHANGED event for the named property (null when no name applies).
	 */
	public VWTaskPropertyChangedEvent(Object source, String propertyName)
	{
		super(source);
		m_propertyName = propertyName;
	}

	public int getID()
	{
		return m_id;
	}

	public String getPropertyName()
	{
		return m_propertyName;
	}
}
