package filenet.vw.toolkit.design.property.tables;

import filenet.vw.api.VWMapNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the steps of a list or combo box by their names.
 */
public class VWStepNameListCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof VWMapNode)
			value = ((VWMapNode) value).getName();
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
