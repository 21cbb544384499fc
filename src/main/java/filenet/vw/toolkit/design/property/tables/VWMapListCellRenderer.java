package filenet.vw.toolkit.design.property.tables;

import filenet.vw.toolkit.design.property.VWAuthPropertyData;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows map names; a name of a map that the workflow does not define (only inherited, or not
 * there at all) is shown in italics.
 */
public class VWMapListCellRenderer extends DefaultListCellRenderer
{
	private VWAuthPropertyData m_authPropertyData = null;

	public VWMapListCellRenderer(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (index > 0 && value instanceof String && m_authPropertyData != null && !m_authPropertyData.getMapCache().isMapExist((String) value, false))
			c.setFont(c.getFont().deriveFont(Font.ITALIC));
		return c;
	}
}
