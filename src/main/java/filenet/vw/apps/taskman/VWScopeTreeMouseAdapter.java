package filenet.vw.apps.taskman;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Opens the menu of a node's actions on the scope tree. The node is selected first, so it has the
 * focus; the menu's commands go to the tree, which passes them on to the scope pane's listeners.
 */
class VWScopeTreeMouseAdapter extends MouseAdapter
{
	private VWTaskScopeTree m_tree = null;

	public VWScopeTreeMouseAdapter(VWTaskScopeTree tree)
	{
		m_tree = tree;
	}

	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() == false)
			return;
		TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		m_tree.setSelectionPath(path);
		VWTaskBaseNode node = (VWTaskBaseNode)path.getLastPathComponent();
		VWTaskCore.getInstance().createActionMenu(node, m_tree).show(m_tree, e.getX(), e.getY());
	}
}
