/*
 * Shows the rows of a RegionPasswordTableModel in a table inside a toolbar border that has only
 * Add and Delete buttons. Every model change is reported as a task property change. Every settled
 * selection change or toolbar action works out again which buttons are enabled. Editing is stopped
 * before sorting, adding, deleting, reading or replacing rows, so a value still being typed
 * reaches the model first. Password text is never drawn; that column shows a fixed mask or
 * nothing.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderClientActionEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The isolated regions and their passwords. Add appends a new region, whose number is typed in;
 * a password is entered in the change-password dialog of the cell editor. Delete removes new
 * regions that are not applied yet. A click on the header reverses the sort.
 */
public class RegionPasswordPanel extends VWTaskTabPanel implements TableModelListener, ListSelectionListener, IVWToolbarBorderActionListener
{
	/**
	 * Shown for any non-empty password, so the cell does not depend on the password's length.
	 */
	private static final String PASSWORD_MASK = "********";

	private VWToolbarBorder m_toolBarBorder = null;
	private VWTable m_table = null;
	private RegionPasswordTableModel m_tableModel = new RegionPasswordTableModel();
	/**
	 * Set by setEnabled and read by refreshControlState, which turns both buttons off while the
	 * panel is disabled.
	 */
	private boolean m_bEnabled = true;

	public RegionPasswordPanel()
	{
		super(new BorderLayout());
		// Every model event, including those caused by setRegions, reaches tableChanged.
		m_tableModel.addTableModelListener(this);
		m_table = new VWTable(m_tableModel);
		m_table.getSelectionModel().addListSelectionListener(this);
		// the model parses the region number from the text the editor hands back
		m_table.getColumnModel().getColumn(RegionPasswordTableModel.COLUMN_REGION).setCellEditor(new DefaultCellEditor(new JTextField()));
		// The password column edits through RegionPasswordCellEditor, which is given this panel.
		m_table.getColumnModel().getColumn(RegionPasswordTableModel.COLUMN_PASSWORD).setCellEditor(new RegionPasswordCellEditor(this));
		m_table.getColumnModel().getColumn(RegionPasswordTableModel.COLUMN_PASSWORD).setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// The cell value is ignored and getPasswordMask(row) is drawn instead, so the
				// password itself never reaches the renderer.
				return super.getTableCellRendererComponent(table, getPasswordMask(row), isSelected, hasFocus, row, column);
			}
		});
		m_table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Editing stops first so the edited value is stored in its row before the rows are
				// reordered.
				stopTableEditing();
				m_tableModel.toggleSort();
			}
		});
		m_toolBarBorder = new VWToolbarBorder(VWResource.RegionPasswords, VWToolbarBorder.ADD | VWToolbarBorder.DELETE);
		m_toolBarBorder.addToolbarBorderActionNotifier(this);
		m_toolBarBorder.getClientPanel().setLayout(new BorderLayout());
		m_toolBarBorder.getClientPanel().add(new JScrollPane(m_table), BorderLayout.CENTER);
		add(m_toolBarBorder, BorderLayout.CENTER);
		// Sets the starting button state: Add follows m_bEnabled, and Delete is off because
		// nothing is selected yet.
		refreshControlState();
	}

	/**
	 * The regions shown, once they passed the model's checks: each has a number, used once, and a
	 * new region has a password.
	 */
	public List getRegions() throws VWException
	{
		// Stopping the edit first puts the value still being typed into the model before validate
		// checks it.
		stopTableEditing();
		m_tableModel.validate();
		return m_tableModel.getRegions();
	}

	public void setRegions(ArrayList regions)
	{
		stopTableEditing();
		m_tableModel.setRegions(regions);
	}

	public void clearDirty()
	{
		m_tableModel.clearDirty();
		m_table.repaint();
	}

	public void stopTableEditing()
	{
		m_table.stopEditing();
	}

	public void clearSelection()
	{
		m_table.clearSelection();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_table.setEnabled(enabled);
		// Stored before refreshControlState, which reads it.
		m_bEnabled = enabled;
		refreshControlState();
	}

	/**
	 * The mask of a row whose password was entered, otherwise "".
	 */
	public String getPasswordMask(int row)
	{
		String password = m_tableModel.getRegion(row).getPassword();
		// A null or empty password gives "", for example a new row with no password typed yet; any
		// other password gives the eight-star mask.
		return password != null && password.length() > 0 ? PASSWORD_MASK : "";
	}

	public void tableChanged(TableModelEvent event)
	{
		// Any table change counts as a property change of the task, with no property name given.
		taskPropertyChanged((String)null);
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Interim events during a drag are skipped, so the buttons are worked out once per settled
		// selection.
		if (event.getValueIsAdjusting() == false)
			refreshControlState();
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		stopTableEditing();
		if (event.getID() == VWToolbarBorder.ADD)
		{
			// The new row is the last one; it is selected and scrolled into view so its region can
			// be typed.
			m_tableModel.addRow();
			int row = m_tableModel.getRowCount() - 1;
			m_table.setRowSelectionInterval(row, row);
			m_table.ensureRowIsVisible(row);
		}
		else if (event.getID() == VWToolbarBorder.DELETE)
		{
			int[] rows = m_table.getSelectedRows();
			// JTable returns the selected rows in ascending order, and they are walked from the
			// last one down so a removal does not shift the indexes still to come. For example,
			// with {1,3}, row 3 goes first and row 1 is still row 1.
			for (int i = rows.length - 1; i >= 0; i--)
			{
				// Rows that are already applied stay in the table; only new rows are removed.
				if (m_tableModel.getRegion(rows[i]).isNewRegion())
					m_tableModel.removeRow(rows[i]);
			}
		}
		refreshControlState();
	}

	private void refreshControlState()
	{
		// Delete is on only when the panel is enabled, at least one row is selected and every
		// selected row is new. A single applied row in the selection turns it off.
		boolean bDelete = m_bEnabled && m_table.getSelectedRowCount() > 0;
		int[] rows = m_table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			bDelete = bDelete && m_tableModel.getRegion(rows[i]).isNewRegion();
		// State 1 when the condition holds and 2 otherwise, for Add here and for Delete on the
		// next line.
		m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), m_bEnabled ? 1 : 2, VWToolbarBorder.ADD));
		m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), bDelete ? 1 : 2, VWToolbarBorder.DELETE));
	}
}
