package filenet.vw.toolkit.admin;

import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the configuration console's tree. It carries the session, the service name, the
 * region and server ids, its kind (1 work queue, 2 user queue, 5 component queue, 6 roster,
 * 7 event log, 18 service, 19 region, 21-25 folders), the action command the console chooses its
 * properties by, its icons, a dirty flag and a status (2 after a commit or discard) that it
 * reports to its status listeners.
 */
public class VWConfigBaseNode extends DefaultMutableTreeNode
{
	protected VWSessionInfo m_sessionInfo = null;
	protected String m_serviceName = null;
	protected int m_regionID = 0;
	protected int m_serverID = 0;
	protected String m_description = null;
	protected int m_eventStatus = 0;
	protected String m_name = null;
	protected int m_workItemsAffected = 0;
	protected boolean m_dirty = false;

	private int m_type = 0;
	private String m_actionCommand = null;
	private ImageIcon m_icon32 = null;
	private ImageIcon m_icon16 = null;
	private ImageIcon m_selectedIcon = null;
	private ImageIcon m_partialSelectedIcon = null;
	private ImageIcon m_unselectedIcon = null;
	private Vector m_statusListeners = new Vector();

	public VWConfigBaseNode(String name, ImageIcon icon32)
	{
		super(name);
		m_name = name;
		m_icon32 = icon32;
	}

	public VWConfigBaseNode(String name, int type, String actionCommand)
	{
		this(name, null);
		m_type = type;
		m_actionCommand = actionCommand;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public int getType()
	{
		return m_type;
	}

	public void setType(int type)
	{
		m_type = type;
	}

	public String getActionCommand()
	{
		return m_actionCommand;
	}

	public void setActionCommandString(String actionCommand)
	{
		m_actionCommand = actionCommand;
	}

	public ImageIcon getIcon32()
	{
		return m_icon32;
	}

	public void setIcon32(ImageIcon icon)
	{
		m_icon32 = icon;
	}

	public ImageIcon getIcon16()
	{
		return m_icon16;
	}

	public void setIcon16(ImageIcon icon)
	{
		m_icon16 = icon;
	}

	/**
	 * The small icons that show whether the node is selected, partly selected (some of its
	 * children) or not selected.
	 */
	public void initSelectionIcons(ImageIcon selected, ImageIcon partialSelected, ImageIcon unselected)
	{
		m_selectedIcon = selected;
		m_partialSelectedIcon = partialSelected;
		m_unselectedIcon = unselected;
	}

	public VWSessionInfo getSessionInfo()
	{
		return m_sessionInfo;
	}

	public void setSessionInfo(VWSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
	}

	public String getServiceName()
	{
		return m_serviceName;
	}

	public void setServiceName(String serviceName)
	{
		m_serviceName = serviceName;
	}

	public String getRegionIDString()
	{
		return String.valueOf(m_regionID);
	}

	public void setRegionID(int regionID)
	{
		m_regionID = regionID;
	}

	public void setServerID(int serverID)
	{
		m_serverID = serverID;
	}

	/**
	 * Adds the child; with option 1 in name order (ignoring case), otherwise at the end.
	 */
	public void add(MutableTreeNode node, int option)
	{
		int index = getChildCount();
		if (option == 1)
			while (index > 0 && VWStringUtils.compareIgnoreCase(getChildAt(index - 1).toString(), node.toString()) > 0)
				index--;
		insert(node, index);
	}

	/**
	 * Whether this node or one below it has changes not yet committed.
	 */
	public boolean isDirty()
	{
		if (m_dirty)
			return true;
		for (Enumeration e = children(); e.hasMoreElements(); )
		{
			Object child = e.nextElement();
			if (child instanceof VWConfigBaseNode && ((VWConfigBaseNode) child).isDirty())
				return true;
		}
		return false;
	}

	public void setDirty(boolean bDirty)
	{
		m_dirty = bDirty;
	}

	public void clearDirty(boolean bRecursive)
	{
		m_dirty = false;
		if (bRecursive)
			for (Enumeration e = children(); e.hasMoreElements(); )
			{
				Object child = e.nextElement();
				if (child instanceof VWConfigBaseNode)
					((VWConfigBaseNode) child).clearDirty(true);
			}
	}

	public void addStatusListener(ActionListener listener)
	{
		m_statusListeners.add(listener);
	}

	/**
	 * Sets the node's status and tells the status listeners (the event's id is the status, its
	 * command the node's action command).
	 */
	public void fireStatusEvent(int status)
	{
		m_eventStatus = status;
		ActionEvent event = new ActionEvent(this, status, m_actionCommand);
		for (int i = 0; i < m_statusListeners.size(); i++)
			((ActionListener) m_statusListeners.elementAt(i)).actionPerformed(event);
	}

	/**
	 * Releases every child and removes it from this node.
	 */
	public void releaseAllChildrenResources()
	{
		for (Enumeration e = children(); e.hasMoreElements(); )
		{
			Object child = e.nextElement();
			if (child instanceof VWConfigBaseNode)
				((VWConfigBaseNode) child).releaseResources();
		}
		removeAllChildren();
	}

	public void releaseResources()
	{
		releaseAllChildrenResources();
		m_sessionInfo = null;
		m_statusListeners.clear();
	}

	public Object clone()
	{
		VWConfigBaseNode node = (VWConfigBaseNode) super.clone();
		node.m_statusListeners = new Vector();
		return node;
	}

	public String toString()
	{
		return m_name;
	}
}
