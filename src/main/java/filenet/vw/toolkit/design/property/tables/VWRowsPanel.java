package filenet.vw.toolkit.design.property.tables;

import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * A titled table of rows that the property panels edit (assignments, parameters, attributes,
 * fields, routes). With a template row, the border's Add button appends a copy of it and its
 * Delete button removes the selected rows. Every change made by the user, not those of setRows,
 * is reported to the change listener, which writes the rows back to the model.
 */
public class VWRowsPanel extends VWToolbarBorder implements IVWToolbarBorderActionListener, TableModelListener
{
	private DefaultTableModel m_model = null;
	private VWTable m_table = null;
	private Object[] m_templateRow = null;
	private ChangeListener m_listener = null;
	private boolean m_bLoading = false;

	public VWRowsPanel(String title, String[] columns, final boolean[] editable, Object[] templateRow, ChangeListener listener)
	{
		super(title, (templateRow != null) ? (ADD | DELETE) : NONE);
		m_templateRow = templateRow;
		m_listener = listener;
		m_model = new DefaultTableModel(columns, 0)
		{
			public boolean isCellEditable(int nRow, int nColumn)
			{
				return VWRowsPanel.this.isEnabled() && editable[nColumn];
			}
		};
		m_table = new VWTable(m_model);
		m_table.setName("m_table_" + title);
		m_table.setPreferredScrollableViewportSize(new Dimension(200, 80));
		m_model.addTableModelListener(this);
		getClientPanel().setLayout(new BorderLayout());
		getClientPanel().add(new JScrollPane(m_table), BorderLayout.CENTER);
		addToolbarBorderActionNotifier(this);
	}

	public VWTable getTable()
	{
		return m_table;
	}

	public void setRows(Object[][] rows)
	{
		m_bLoading = true;
		try
		{
			m_table.stopEditing();
			m_model.setRowCount(0);
			for (int i = 0; rows != null && i < rows.length; i++)
				m_model.addRow(rows[i]);
		}
		finally
		{
			m_bLoading = false;
		}
	}

	/**
	 * The rows as shown, each cell as its text ("" for none).
	 */
	public String[][] getRows()
	{
		String[][] rows = new String[m_model.getRowCount()][m_model.getColumnCount()];
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length; j++)
				rows[i][j] = (m_model.getValueAt(i, j) != null) ? m_model.getValueAt(i, j).toString() : "";
		return rows;
	}

	/**
	 * Commits the cells being edited in the tables under the container.
	 */
	public static void stopEditing(Container container)
	{
		Component[] children = (container != null) ? container.getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof VWTable)
				((VWTable) children[i]).stopEditing();
			else if (children[i] instanceof Container)
				stopEditing((Container) children[i]);
		}
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		if (!isEnabled())
			return;
		m_table.stopEditing();
		if (event.getID() == ADD && m_templateRow != null)
			m_model.addRow(m_templateRow.clone());
		else if (event.getID() == DELETE)
		{
			int[] selected = m_table.getSelectedRows();
			for (int i = selected.length - 1; i >= 0; i--)
				m_model.removeRow(selected[i]);
		}
	}

	public void tableChanged(TableModelEvent event)
	{
		if (!m_bLoading && m_listener != null)
			m_listener.stateChanged(new ChangeEvent(this));
	}
}
