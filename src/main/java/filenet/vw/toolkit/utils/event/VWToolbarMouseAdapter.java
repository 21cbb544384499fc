package filenet.vw.toolkit.utils.event;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the designer's bars: the popup trigger on the component offers to show or
 * hide the bars named by the flags (1 main toolbar, 2 map toolbar, 4 status bar), and a choice is
 * sent through the toolbar notifier as 600/601, 602/603 or 604/605 (show/hide). The check marks
 * follow those actions, whoever sends them.
 */
public class VWToolbarMouseAdapter extends MouseAdapter implements IVWToolbarActionListener, ActionListener
{
	private static final int[] FLAGS = { 1, 2, 4 };
	private static final String[] LABELS = { VWResource.s_mainToolbar, VWResource.s_mapToolbar, VWResource.s_statusBar };

	private JComponent m_component = null;
	private int m_flags = 0;
	private VWToolbarActionNotifier m_notifier = null;
	private JCheckBoxMenuItem[] m_items = new JCheckBoxMenuItem[FLAGS.length];

	public VWToolbarMouseAdapter(JComponent component, int flags, VWToolbarActionNotifier notifier)
	{
		m_component = component;
		m_flags = flags;
		m_notifier = notifier;
		for (int i = 0; i < FLAGS.length; i++)
		{
			m_items[i] = new JCheckBoxMenuItem(LABELS[i], true);
			m_items[i].addActionListener(this);
		}
		if (m_notifier != null)
			m_notifier.addToolbarActionListener(this);
	}

	public void mousePressed(MouseEvent event)
	{
		showPopup(event);
	}

	public void mouseReleased(MouseEvent event)
	{
		showPopup(event);
	}

	public void actionPerformed(ActionEvent event)
	{
		for (int i = 0; i < m_items.length; i++)
			if (event.getSource() == m_items[i] && m_notifier != null)
				m_notifier.notifyToolbarAction(m_component, 600 + 2 * i + (m_items[i].isSelected() ? 0 : 1));
	}

	public void toolbarActionPerformed(VWToolbarActionEvent event)
	{
		int id = event.getID();
		if (id >= 600 && id <= 605)
			m_items[(id - 600) / 2].setSelected((id % 2) == 0);
	}

	private void showPopup(MouseEvent event)
	{
		if (!event.isPopupTrigger())
			return;
		JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < FLAGS.length; i++)
			if ((m_flags & FLAGS[i]) != 0)
				popup.add(m_items[i]);
		popup.show(m_component, event.getX(), event.getY());
	}
}
