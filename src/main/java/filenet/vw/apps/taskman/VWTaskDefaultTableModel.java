/*
 * Serves a node's children as a one-column table whose cells hold the child nodes themselves,
 * values VWTaskCellRenderer can draw as icon and name; rows stay empty until refresh copies the
 * children in.
 */
package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.resources.VWResource;

import javax.swing.table.AbstractTableModel;

/**
 * The children of a node, one row each.
 */
public class VWTaskDefaultTableModel extends AbstractTableModel
{
	private VWTaskBaseNode m_node = null;
	private VWTaskBaseNode[] m_children = new VWTaskBaseNode[0];

	public VWTaskDefaultTableModel(VWTaskBaseNode node)
	{
		m_node = node;
	}

	/**
	 * Reads the node's children again.
	 */
	public void refresh()
	{
		m_children = m_node.getChildNodes();
		fireTableDataChanged();
	}

	public VWTaskBaseNode getNodeAt(int row)
	{
		// Rows index the array taken at the last refresh, so a row past it throws
		// ArrayIndexOutOfBoundsException.
		return m_children[row];
	}

	public int getRowCount()
	{
		return m_children.length;
	}

	public int getColumnCount()
	{
		return 1;
	}

	public String getColumnName(int column)
	{
		return VWResource.Name;
	}

	public Class getColumnClass(int column)
	{
		return VWTaskBaseNode.class;
	}

	public Object getValueAt(int row, int column)
	{
		return m_children[row];
	}
}
