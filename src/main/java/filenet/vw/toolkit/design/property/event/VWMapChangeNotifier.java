package filenet.vw.toolkit.design.property.event;

import filenet.vw.api.VWMapNode;
import filenet.vw.toolkit.utils.event.VWEventNotifier;

import java.util.Vector;

/**
 * Broadcasts VWMapChangedEvents. The steps of the last "steps added" (101) or "steps deleted"
 * (102) event are kept for the listeners to read.
 */
public class VWMapChangeNotifier extends VWEventNotifier
{
	private VWMapNode[] m_changedSteps = null;

	public void addMapChangedListener(IVWMapChangedListener listener)
	{
		addListener(listener);
	}

	public void removeMapChangedListener(IVWMapChangedListener listener)
	{
		removeListener(listener);
	}

	public void notifyMapChange(int id)
	{
		notifyMapChange(id, null);
	}

	public void notifyMapChange(int id, Vector params)
	{
		fire(new VWMapChangedEvent(this, id, params));
	}

	/**
	 * Sends 101 or 102 for the steps.
	 */
	public void notifyStepsChanged(int id, VWMapNode[] steps)
	{
		m_changedSteps = steps;
		notifyMapChange(id, null);
	}

	public VWMapNode[] getChangedSteps()
	{
		return m_changedSteps;
	}

	protected void dispatch(Object listener, Object event)
	{
		((IVWMapChangedListener) listener).mapChanged((VWMapChangedEvent) event);
	}
}
