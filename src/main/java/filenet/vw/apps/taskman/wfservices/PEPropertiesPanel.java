/*
 * Shows a property map as a sorted two-column table, padding in required names with empty values,
 * and tracks edits: table changes set a dirty flag and notify the parent panel, while names
 * deleted or renamed away are collected in m_deleted. getProperties lays the current rows over
 * those removed names, each given an empty value. setProperties, clearDirty and applied or reset
 * events from other sources all reset this tracking.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskPropertyChangedEvent;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderClientActionEvent;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Edits name/value properties in a table with Add and Delete buttons. The required properties are
 * always listed; their names can be neither changed nor deleted. A deleted property is handed back
 * with an empty value, which clears it.
 */
public class PEPropertiesPanel extends VWTaskTabPanel implements TableModelListener, ListSelectionListener, IVWToolbarBorderActionListener
{
	private HashMap m_requiredProps = null;
	private VWToolbarBorder m_toolBarBorder = null;
	private VWTable m_table = null;
	private DefaultTableModel m_tableModel = null;
	/**
	 * Names removed since the last clearDirty, by Delete or by renaming a row; it may hold
	 * duplicates, which getProperties collapses.
	 */
	private ArrayList m_deleted = new ArrayList();
	private boolean m_bDirty = false;
	/**
	 * Set while setProperties fills the table, so those row events do not mark the panel dirty.
	 */
	private boolean m_bLoading = false;
	private boolean m_bEnabled = true;

	public PEPropertiesPanel(HashMap requiredProps)
	{
		super(new BorderLayout());
		m_requiredProps = requiredProps;
		m_tableModel = new DefaultTableModel(new Object[] { VWResource.Name, VWResource.Value }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				// The value column is editable in any row, the name column only in rows that are
				// not required; nothing is editable while disabled.
				return m_bEnabled && (column == 1 || m_requiredProps.containsKey(getValueAt(row, 0)) == false);
			}

			public void setValueAt(Object value, int row, int column)
			{
				Object old = column == 0 ? getValueAt(row, 0) : null;
				String oldName = old == null ? "" : old.toString().trim();
				String newName = value == null ? "" : value.toString().trim();
				// Renaming "a" to "b" records "a", so getProperties returns a="" beside b;
				// blanking a name records it too, but renaming an empty name records nothing.
				if (oldName.length() > 0 && oldName.equals(newName) == false)
					m_deleted.add(oldName);
				super.setValueAt(value, row, column);
			}
		};
		m_tableModel.addTableModelListener(this);
		m_table = new VWTable(m_tableModel);
		m_table.getSelectionModel().addListSelectionListener(this);
		m_toolBarBorder = new VWToolbarBorder(VWResource.Advanced, VWToolbarBorder.ADD | VWToolbarBorder.DELETE);
		m_toolBarBorder.addToolbarBorderActionNotifier(this);
		m_toolBarBorder.getClientPanel().setLayout(new BorderLayout());
		m_toolBarBorder.getClientPanel().add(new JScrollPane(m_table), BorderLayout.CENTER);
		add(m_toolBarBorder, BorderLayout.CENTER);
		// Fills the table with just the required names at empty values.
		setProperties(new HashMap());
	}

	/**
	 * Shows the properties, sorted by name, and the required ones they lack.
	 */
	public void setProperties(HashMap properties)
	{
		// TreeMap sorts the rows by name.
		TreeMap rows = new TreeMap(properties);
		Iterator i = m_requiredProps.keySet().iterator();
		while (i.hasNext())
		{
			Object name = i.next();
			if (rows.containsKey(name) == false)
				rows.put(name, "");
		}
		// Ends any open cell edit before the rows are replaced.
		stopTableEditing();
		m_bLoading = true;
		m_tableModel.setRowCount(0);
		i = rows.entrySet().iterator();
		while (i.hasNext())
		{
			java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
			m_tableModel.addRow(new Object[] { entry.getKey(), entry.getValue() });
		}
		m_bLoading = false;
		// A fresh load counts as unchanged, and earlier deletions are forgotten.
		clearDirty();
	}

	/**
	 * The edited properties: every named row, and each deleted name with an empty value.
	 */
	public HashMap getProperties()
	{
		stopTableEditing();
		HashMap properties = new HashMap();
		// Deleted names go in first so that a row now carrying the same name overrides the empty
		// value; renaming "a" to "b" and back leaves a with its value and b empty.
		for (int i = 0; i < m_deleted.size(); i++)
			properties.put(m_deleted.get(i), "");
		Vector rows = m_tableModel.getDataVector();
		for (int i = 0; i < rows.size(); i++)
		{
			Vector row = (Vector)rows.get(i);
			String name = row.get(0) == null ? "" : row.get(0).toString().trim();
			// Rows with blank names are left out; names and values are trimmed.
			if (name.length() > 0)
				properties.put(name, row.get(1) == null ? "" : row.get(1).toString().trim());
		}
		return properties;
	}

	public boolean isDirty()
	{
		// Commits an open edit first so that it counts toward the flag.
		stopTableEditing();
		return m_bDirty;
	}

	public void clearDirty()
	{
		m_deleted.clear();
		m_bDirty = false;
	}

	public void stopTableEditing()
	{
		m_table.stopEditing();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_table.setEnabled(enabled);
		m_bEnabled = enabled;
		refreshControlState();
	}

	/**
	 * After the owner panel applied (1) or reset (2) its properties, the rows count as unchanged.
	 */
	public void taskPropertyChanged(VWTaskPropertyChangedEvent event)
	{
		// Skips events this panel raised itself.
		if (event.getSource() != this && (event.getID() == VWTaskPropertyChangedEvent.APPLIED || event.getID() == VWTaskPropertyChangedEvent.RESET))
			clearDirty();
		super.taskPropertyChanged(event);
	}

	public void tableChanged(TableModelEvent event)
	{
		if (m_bLoading)
			return;
		m_bDirty = true;
		// Any row change, including a row added or removed, marks the panel dirty and is passed on
		// through the inherited taskPropertyChanged.
		taskPropertyChanged((String)null);
	}

	public void valueChanged(ListSelectionEvent event)
	{
		if (event.getValueIsAdjusting() == false)
			refreshControlState();
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		stopTableEditing();
		if (event.getID() == VWToolbarBorder.ADD)
		{
			m_tableModel.addRow(new Object[] { "", "" });
			int row = m_tableModel.getRowCount() - 1;
			m_table.setRowSelectionInterval(row, row);
			m_table.ensureRowIsVisible(row);
		}
		else if (event.getID() == VWToolbarBorder.DELETE)
		{
			int[] rows = m_table.getSelectedRows();
			// Removes from the highest selected index down, so earlier removals do not shift rows
			// still to be removed; with rows 1 and 3 selected, 3 goes first. Required rows are
			// skipped.
			for (int i = rows.length - 1; i >= 0; i--)
			{
				Object name = m_tableModel.getValueAt(rows[i], 0);
				if (m_requiredProps.containsKey(name))
					continue;
				if (name != null && name.toString().trim().length() > 0)
					m_deleted.add(name.toString().trim());
				m_tableModel.removeRow(rows[i]);
			}
		}
	}

	private void refreshControlState()
	{
		int row = m_table.getSelectedRow();
		// Only the first selected row is checked, so Delete may be enabled while other selected
		// rows are required; those are skipped on delete.
		boolean bDelete = m_bEnabled && row >= 0 && m_requiredProps.containsKey(m_tableModel.getValueAt(row, 0)) == false;
		m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), m_bEnabled ? 1 : 2, VWToolbarBorder.ADD));
		m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), bDelete ? 1 : 2, VWToolbarBorder.DELETE));
	}
}
