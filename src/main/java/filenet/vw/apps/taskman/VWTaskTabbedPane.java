package filenet.vw.apps.taskman;

import filenet.vw.api.VWException;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The tabs of a property panel. It passes the property events of its tabs on to its listeners,
 * and validateProperties checks the required fields of the tabs added for validation.
 */
public class VWTaskTabbedPane extends JTabbedPane implements VWTaskPropertyChangedListener
{
	private ArrayList m_validatedTabs = new ArrayList();
	private EventListenerList m_listenerList = new EventListenerList();
	private boolean m_bFiring = false;

	public VWTaskTabbedPane()
	{
		super();
	}

	public void addTab(String title, Component component)
	{
		addTab(title, component, true);
	}

	/**
	 * @param validate whether validateProperties checks this tab
	 */
	public void addTab(String title, Component component, boolean validate)
	{
		super.addTab(title, component);
		ArrayList nested = new ArrayList();
		VWTaskTabPanel.watch(component, this, nested);
		if (validate)
			m_validatedTabs.add(nested);
	}

	/**
	 * Selects the tab of the first empty required field and throws a VWException naming it.
	 */
	public void validateProperties() throws VWException
	{
		for (int i = 0; i < m_validatedTabs.size(); i++)
		{
			ArrayList nested = (ArrayList)m_validatedTabs.get(i);
			for (int j = 0; j < nested.size(); j++)
			{
				Component c = (Component)nested.get(j);
				try
				{
					validate(c);
				}
				catch (Exception ex)
				{
					int index = getTabIndexForComponent(c);
					if (index >= 0 && index != getSelectedIndex())
					{
						setSelectedIndex(index);
						try
						{
							validate(c);
						}
						catch (Exception ex2)
						{
							// only moves the focus to the field; the first error is thrown below
						}
					}
					throw ex instanceof VWException ? (VWException)ex : new VWException(ex);
				}
			}
		}
	}

	/**
	 * Validates a nested tab panel or tabbed pane.
	 */
	private static void validate(Component c) throws Exception
	{
		if (c instanceof VWTaskTabPanel)
			((VWTaskTabPanel)c).validateTextFields();
		else
			((VWTaskTabbedPane)c).validateProperties();
	}

	/**
	 * The index of the tab that holds the component, or -1.
	 */
	public int getTabIndexForComponent(Component component)
	{
		for (int i = 0; i < getTabCount(); i++)
		{
			Component tab = getComponentAt(i);
			if (tab == component || SwingUtilities.isDescendingFrom(component, tab))
				return i;
		}
		return -1;
	}

	public void addVWTaskPropertyChangedListener(VWTaskPropertyChangedListener listener)
	{
		m_listenerList.add(VWTaskPropertyChangedListener.class, listener);
	}

	public void removeVWTaskPropertyChangedListener(VWTaskPropertyChangedListener listener)
	{
		m_listenerList.remove(VWTaskPropertyChangedListener.class, listener);
	}

	/**
	 * Passes a tab's event on to the listeners (an event coming back while doing so is dropped).
	 */
	public void taskPropertyChanged(VWTaskPropertyChangedEvent event)
	{
		if (m_bFiring)
			return;
		m_bFiring = true;
		try
		{
			Object[] listeners = m_listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2)
				((VWTaskPropertyChangedListener)listeners[i + 1]).taskPropertyChanged(event);
		}
		finally
		{
			m_bFiring = false;
		}
	}
}
