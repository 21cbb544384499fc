package filenet.vw.toolkit.admin;

import javax.swing.ImageIcon;

/**
 * A folder of the console's tree that groups a region's queues of one kind, its rosters or its
 * event logs.
 */
public class VWConfigFolderNode extends VWConfigBaseNode
{
	public VWConfigFolderNode(String label, ImageIcon icon32, int type, String actionCommand)
	{
		super(label, type, actionCommand);
		setIcon32(icon32);
	}
}
