package filenet.vw.toolkit.utils.event;

import filenet.vw.base.VWDebug;

import java.util.Vector;

/**
 * Base of the event hubs that the designer's panes share. A listener is registered once. Each
 * event goes to the listeners registered when it was sent, in the order they were added; a
 * listener added while an event is being delivered gets the next one. A failing listener is
 * logged and does not keep the event from the others.
 */
public abstract class VWEventNotifier
{
	private Vector m_listeners = new Vector();

	protected void addListener(Object listener)
	{
		if (listener != null && !m_listeners.contains(listener))
			m_listeners.addElement(listener);
	}

	protected void removeListener(Object listener)
	{
		m_listeners.removeElement(listener);
	}

	protected void fire(Object event)
	{
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
		{
			try
			{
				dispatch(listeners[i], event);
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
			}
		}
	}

	/**
	 * Hands the event to one listener.
	 */
	protected abstract void dispatch(Object listener, Object event);
}
