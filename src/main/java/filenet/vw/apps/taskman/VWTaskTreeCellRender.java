package filenet.vw.apps.taskman;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows a node of the scope tree as its small icon and name. The selected node is highlighted
 * only while the application has the focus.
 */
public class VWTaskTreeCellRender implements TreeCellRenderer
{
	private VWTaskScopePane m_scopePane = null;
	private DefaultTreeCellRenderer m_renderer = new DefaultTreeCellRenderer();

	public VWTaskTreeCellRender(VWTaskScopePane scopePane)
	{
		m_scopePane = scopePane;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		VWTaskBaseNode node = (VWTaskBaseNode)value;
		boolean bHighlight = selected && m_scopePane.hasApplicationFocus();
		m_renderer.getTreeCellRendererComponent(tree, node.getName(), bHighlight, expanded, leaf, row,
				hasFocus && bHighlight);
		if (node.getIcon16() != null)
			m_renderer.setIcon(expanded && node.getIcon16() == VWTaskFolderNode.nodeIconClosed16
					? VWTaskFolderNode.nodeIconOpen16 : node.getIcon16());
		return m_renderer;
	}
}
