package filenet.vw.toolkit.utils.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A column header that shows an icon, with the column's meaning as its tooltip.
 */
public class VWTableHeaderRenderer extends JLabel implements TableCellRenderer
{
	public VWTableHeaderRenderer(Icon icon, String tooltip)
	{
		super(icon, JLabel.CENTER);
		setToolTipText(tooltip);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		return this;
	}
}
