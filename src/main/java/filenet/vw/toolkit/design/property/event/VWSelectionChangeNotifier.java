package filenet.vw.toolkit.design.property.event;

import filenet.vw.toolkit.utils.event.VWEventNotifier;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Broadcasts the selection of the item being designed (a step, route or text annotation) as
 * ItemEvents whose source is this notifier: 1 (SELECTED) or 2 (DESELECTED).
 */
public class VWSelectionChangeNotifier extends VWEventNotifier implements ItemSelectable
{
	private Object m_selectedItem = null;

	public void addItemListener(ItemListener listener)
	{
		addListener(listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		removeListener(listener);
	}

	public void notifySelectionChange(int nStateChange, Object item)
	{
		if (nStateChange == ItemEvent.SELECTED)
			m_selectedItem = item;
		else if (item == m_selectedItem)
			m_selectedItem = null;
		fire(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, nStateChange));
	}

	/**
	 * The item selected last, or null.
	 */
	public Object[] getSelectedObjects()
	{
		return (m_selectedItem != null) ? new Object[] { m_selectedItem } : null;
	}

	protected void dispatch(Object listener, Object event)
	{
		((ItemListener) listener).itemStateChanged((ItemEvent) event);
	}
}
