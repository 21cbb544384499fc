/*
 * Shows a node's child nodes in a scrolling table without grid lines, drawing node cells with
 * VWTaskCellRenderer. A double click on a row makes the core focus that child. A popup click on a
 * row shows the core's action menu for that child at the mouse position.
 */
package filenet.vw.apps.taskman;

import filenet.vw.toolkit.utils.IVWMouseActionListener;
import filenet.vw.toolkit.utils.VWMouseAdapter;
import filenet.vw.toolkit.utils.table.VWTable;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A table of a node's children. A double click moves the focus to the child; the popup menu holds
 * the child's actions.
 */
public class VWTaskTablePanel extends JPanel implements IVWMouseActionListener
{
	private VWTaskDefaultTableModel m_model = null;
	private VWTable m_table = null;

	public VWTaskTablePanel(VWTaskDefaultTableModel model)
	{
		super(new BorderLayout());
		m_model = model;
		m_table = new VWTable();
		m_table.setModel(model);
		m_table.setShowGrid(false);
		m_table.setDefaultRenderer(VWTaskBaseNode.class, new VWTaskCellRenderer());
		m_table.addMouseListener(new VWMouseAdapter(this));
		add(new JScrollPane(m_table), BorderLayout.CENTER);
		// The model is filled once on the constructing thread; later refreshes go through
		// refresh(), which runs the model refresh on the event dispatch thread and waits for it to
		// finish.
		model.refresh();
	}

	public void refresh()
	{
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				m_model.refresh();
			}
		}, true);
	}

	public void doubleClickedItem(MouseEvent event)
	{
		// rowAtPoint gives -1 for a point below the last row, so clicks on empty space are
		// ignored.
		int row = m_table.rowAtPoint(event.getPoint());
		if (row >= 0)
			VWTaskCore.getInstance().setFocus(m_model.getNodeAt(row));
	}

	public void createPopup(MouseEvent event)
	{
		int row = m_table.rowAtPoint(event.getPoint());
		if (row >= 0)
		{
			VWTaskBaseNode node = m_model.getNodeAt(row);
			VWTaskCore.getInstance().createActionMenu(node, null).show(m_table, event.getX(), event.getY());
		}
	}
}
