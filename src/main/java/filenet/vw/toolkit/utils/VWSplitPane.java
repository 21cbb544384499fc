package filenet.vw.toolkit.utils;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * The toolkit's split pane; the orientation is JSplitPane's (0 top and bottom, 1 side by side).
 */
public class VWSplitPane extends JSplitPane
{
	public VWSplitPane(int orientation, Component first, Component second)
	{
		super(orientation, first, second);
	}
}
