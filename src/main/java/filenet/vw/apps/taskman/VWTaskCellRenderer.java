package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.message.VWConsoleMsg;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the Task Manager's table cells: an icon alone, a date with its time, a console message as
 * its source (icon and name), a node as its icon and name.
 */
public class VWTaskCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		Icon icon = null;
		String text = "";
		if (value instanceof Icon)
			icon = (Icon)value;
		else if (value instanceof Date)
			text = DateFormat.getDateTimeInstance().format((Date)value);
		else if (value instanceof VWConsoleMsg)
		{
			icon = ((VWConsoleMsg)value).getSourceIcon();
			text = ((VWConsoleMsg)value).getSourceName();
		}
		else if (value instanceof VWTaskBaseNode)
		{
			icon = ((VWTaskBaseNode)value).getIcon16();
			text = ((VWTaskBaseNode)value).getName();
		}
		setIcon(icon);
		setText(text);
		return this;
	}
}
