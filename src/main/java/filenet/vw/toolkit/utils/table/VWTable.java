package filenet.vw.toolkit.utils.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The toolkit's table: a JTable that can commit its editor and scroll to a row.
 */
public class VWTable extends JTable
{
	public VWTable()
	{
		super();
	}

	public VWTable(TableModel model)
	{
		super(model);
	}

	/**
	 * Commits the value in the cell being edited, if any.
	 */
	public void stopEditing()
	{
		if (isEditing() && getCellEditor() != null)
			getCellEditor().stopCellEditing();
	}

	/**
	 * Scrolls the enclosing viewport so that the row is shown.
	 */
	public void ensureRowIsVisible(int nRow)
	{
		if (nRow >= 0 && nRow < getRowCount())
			scrollRectToVisible(getCellRect(nRow, 0, true));
	}
}
