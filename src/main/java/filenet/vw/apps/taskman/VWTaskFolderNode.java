/*
 * A tree node that starts with the closed-folder icons and whose content pane shows its child
 * nodes in a table built on a table model of this node.
 */
package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.images.VWImageLoader;

import javax.swing.ImageIcon;

/**
 * A node that groups other nodes; its content pane lists them.
 */
public class VWTaskFolderNode extends VWTaskBaseNode
{
	public static final ImageIcon nodeIcon32 = VWImageLoader.createImageIcon("folder32.gif");
	public static final ImageIcon nodeIconClosed16 = VWImageLoader.createImageIcon("folder_closed16.gif");
	/**
	 * The constructor never sets this icon; VWTaskTreeCellRender draws it instead of
	 * nodeIconClosed16 while such a node is expanded.
	 */
	public static final ImageIcon nodeIconOpen16 = VWImageLoader.createImageIcon("folder_open16.gif");

	public VWTaskFolderNode(String name, String propertiesPath)
	{
		super(name, propertiesPath);
		setIcon16(nodeIconClosed16);
		setIcon32(nodeIcon32);
		getContentPane().setTablePanel(new VWTaskTablePanel(new VWTaskDefaultTableModel(this)));
	}
}
