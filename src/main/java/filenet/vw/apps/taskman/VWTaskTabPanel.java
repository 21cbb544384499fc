package filenet.vw.apps.taskman;

import filenet.vw.api.VWException;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * A panel of property fields. Fields added as required are checked by validateTextFields. Edits
 * the user makes in the fields below this panel, and the events of the tab panels and tabbed panes
 * nested in it, reach its VWTaskPropertyChangedListeners.
 */
public class VWTaskTabPanel extends JPanel implements VWTaskPropertyChangedListener
{
	private ArrayList m_requiredFields = new ArrayList();
	private ArrayList m_nestedPanels = new ArrayList();
	private EventListenerList m_listenerList = new EventListenerList();
	private boolean m_bFiring = false;

	public VWTaskTabPanel()
	{
		super();
	}

	public VWTaskTabPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Adds the component; a required one must hold a value for validateTextFields to pass.
	 */
	public void add(Component c, Object constraints, boolean required)
	{
		add(c, constraints);
		if (required)
			m_requiredFields.add(c);
	}

	/**
	 * Throws a VWException naming the first required field, here or in a nested panel, that is
	 * empty; that field gets the focus.
	 */
	public void validateTextFields() throws Exception
	{
		for (int i = 0; i < m_requiredFields.size(); i++)
		{
			Component c = (Component)m_requiredFields.get(i);
			if (getValue(c).trim().length() == 0)
			{
				c.requestFocus();
				throw new VWException("vw.apps.taskman.VWTaskTabPanel.RequiredField",
						"A value is required for \"{0}\".", c.getName());
			}
		}
		for (int i = 0; i < m_nestedPanels.size(); i++)
		{
			Object nested = m_nestedPanels.get(i);
			if (nested instanceof VWTaskTabPanel)
				((VWTaskTabPanel)nested).validateTextFields();
			else
				((VWTaskTabbedPane)nested).validateProperties();
		}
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
	 * Passes the event on to this panel's listeners. An event that comes back to this panel while
	 * it is passing one on is dropped, so panels listening to each other do not loop.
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

	/**
	 * Tells the listeners that the named property was edited.
	 */
	public void taskPropertyChanged(String propertyName)
	{
		taskPropertyChanged(new VWTaskPropertyChangedEvent(this, propertyName));
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);
		watch(comp, this, m_nestedPanels);
	}

	/**
	 * Makes listener hear of user edits in c and below it, and of the nearest nested tab panels and
	 * tabbed panes, which are collected in nested.
	 */
	static void watch(Component c, final VWTaskPropertyChangedListener listener, ArrayList nested)
	{
		if (c instanceof VWTaskTabPanel)
		{
			((VWTaskTabPanel)c).addVWTaskPropertyChangedListener(listener);
			nested.add(c);
		}
		else if (c instanceof VWTaskTabbedPane)
		{
			((VWTaskTabbedPane)c).addVWTaskPropertyChangedListener(listener);
			nested.add(c);
		}
		else if (c instanceof JTextComponent || c instanceof JComboBox || c instanceof JToggleButton)
		{
			EditListener edits = new EditListener(c, listener);
			if (c instanceof JTextComponent)
				((JTextComponent)c).getDocument().addDocumentListener(edits);
			else if (c instanceof JComboBox)
				((JComboBox)c).addActionListener(edits);
			else
				((JToggleButton)c).addItemListener(edits);
		}
		else if (c instanceof Container)
		{
			Component[] children = ((Container)c).getComponents();
			for (int i = 0; i < children.length; i++)
				watch(children[i], listener, nested);
		}
	}

	/**
	 * The text a required field holds.
	 */
	private static String getValue(Component c)
	{
		Object value = null;
		if (c instanceof JTextComponent)
			value = ((JTextComponent)c).getText();
		else if (c instanceof VWTaskIPAddressPanel)
			value = ((VWTaskIPAddressPanel)c).getIPAddress();
		else if (c instanceof JComboBox)
			value = ((JComboBox)c).getSelectedItem();
		return value == null ? "" : value.toString();
	}

	/**
	 * Reports a change of its field while the user works in it; changes made by the program
	 * (filling the fields) are not edits.
	 */
	private static class EditListener implements DocumentListener, ActionListener, ItemListener
	{
		private Component m_field = null;
		private VWTaskPropertyChangedListener m_listener = null;

		EditListener(Component field, VWTaskPropertyChangedListener listener)
		{
			m_field = field;
			m_listener = listener;
		}

		private void edited()
		{
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (owner != null && (owner == m_field || SwingUtilities.isDescendingFrom(owner, m_field)))
				m_listener.taskPropertyChanged(new VWTaskPropertyChangedEvent(m_field, m_field.getName()));
		}

		public void insertUpdate(DocumentEvent e) { edited(); }
		public void removeUpdate(DocumentEvent e) { edited(); }
		public void changedUpdate(DocumentEvent e) { edited(); }
		public void actionPerformed(ActionEvent e) { edited(); }
		public void itemStateChanged(ItemEvent e) { edited(); }
	}
}
