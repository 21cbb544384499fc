package filenet.vw.apps.taskman;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Level;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Element;

/**
 * A node of the Task Manager's tree. It has a name, icons, a content pane shown while it has the
 * focus, the properties file it was made for, and actions. Changes to its children reach the tree
 * once it is part of it.
 */
public class VWTaskBaseNode extends DefaultMutableTreeNode implements ActionListener
{
	private String m_name = null;
	private String m_propertiesPath = null;
	private String m_basePropertyKey = null;
	private int m_signature = 0;
	private Icon m_icon16 = null;
	private Icon m_icon32 = null;
	private boolean m_bExpandAtStartup = false;
	private boolean m_bRequestFocusAtStartup = false;
	private boolean m_bAutoStartEnabled = false;
	private VWTaskContentPane m_contentPane = null;

	/**
	 * @param propertiesPath the properties file the node reads its settings from
	 * @param basePropertyKey the key whose table of properties the node's product uses
	 * @param signature the kind of node, for findChildNode
	 */
	public VWTaskBaseNode(String name, String propertiesPath, String basePropertyKey, int signature)
	{
		m_name = name;
		m_propertiesPath = propertiesPath;
		m_basePropertyKey = basePropertyKey;
		m_signature = signature;
	}

	public VWTaskBaseNode(String name, String propertiesPath)
	{
		this(name, propertiesPath, null, 0);
	}

	public VWTaskBaseNode(String name, int signature)
	{
		this(name, null, null, signature);
	}

	public VWTaskBaseNode(int signature)
	{
		this("", null, null, signature);
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
		DefaultTreeModel model = getTreeModel();
		if (model != null)
			model.nodeChanged(this);
	}

	public String toString()
	{
		return m_name;
	}

	public int getSignature()
	{
		return m_signature;
	}

	public String getBasePropertyKey()
	{
		return m_basePropertyKey;
	}

	public void setExpandAtStartup(boolean expand)
	{
		m_bExpandAtStartup = expand;
	}

	public boolean getExpandAtStartup()
	{
		return m_bExpandAtStartup;
	}

	public void setRequestFocusAtStartup(boolean focus)
	{
		m_bRequestFocusAtStartup = focus;
	}

	public boolean getRequestFocusAtStartup()
	{
		return m_bRequestFocusAtStartup;
	}

	public void setIcon16(ImageIcon icon)
	{
		m_icon16 = icon;
	}

	public void setIcon32(ImageIcon icon)
	{
		m_icon32 = icon;
	}

	public Icon getIcon16()
	{
		return m_icon16;
	}

	public Icon getIcon32()
	{
		return m_icon32;
	}

	//
	//	settings
	//

	/**
	 * The properties file of this node, or of the nearest ancestor that has one.
	 */
	public String getPropertyFilePath()
	{
		if (m_propertiesPath == null && getParent() instanceof VWTaskBaseNode)
			return ((VWTaskBaseNode)getParent()).getPropertyFilePath();
		return m_propertiesPath;
	}

	public String getProperty(String key)
	{
		return getProperties().getProperty(key);
	}

	public String getProperty(String key, String defaultValue)
	{
		return getProperties().getProperty(key, defaultValue);
	}

	public boolean getBooleanProperty(String key)
	{
		return getProperties().getBoolean(key);
	}

	/**
	 * The application settings (vwtaskman.xml) belonging to this node's properties file; null
	 * while that file does not exist yet.
	 */
	public VWTaskXMLHandler getXMLHandler()
	{
		VWTaskApplicationSettings settings = VWTaskApplicationSettings.getInstance();
		String path = getPropertyFilePath();
		String xmlPath = path == null ? null : settings.getXMLPath(path);
		if (xmlPath == null || new File(xmlPath).exists() == false)
			return null;
		return settings.getXMLHandler(path);
	}

	/**
	 * Reads the AutoStart attribute of the node's element.
	 */
	public void setAutoStartEnabled(Element element)
	{
		m_bAutoStartEnabled = Boolean.valueOf(element.getAttribute("AutoStart")).booleanValue();
	}

	public boolean getAutoStartEnabled()
	{
		return m_bAutoStartEnabled;
	}

	public String getAutoStartAttributeString()
	{
		return "AutoStart=\"" + getAutoStartEnabled() + "\"";
	}

	private VWTaskProperties getProperties()
	{
		VWTaskProperties props = VWTaskApplicationSettings.getInstance().getProperties(getPropertyFilePath());
		return props != null ? props : VWTaskApplicationSettings.getInstance().getProperties();
	}

	//
	//	user interface
	//

	public VWTaskContentPane getContentPane()
	{
		if (m_contentPane == null)
			m_contentPane = new VWTaskContentPane(this);
		return m_contentPane;
	}

	public VWTaskCore getTaskCore()
	{
		return VWTaskCore.getInstance();
	}

	/**
	 * Whether the node's property panel holds edits not yet applied.
	 */
	public boolean isDirty()
	{
		return m_contentPane != null && m_contentPane.isDirty();
	}

	public void displayError(Exception ex)
	{
		displayError(ex, true);
	}

	/**
	 * Shows the error; with bWriteMessage it also goes to the message console.
	 */
	public void displayError(Exception ex, boolean bWriteMessage)
	{
		if (bWriteMessage)
			writeMessage(Level.SEVERE, ex.getLocalizedMessage());
		getTaskCore().displayError(ex);
	}

	public void displayInformation(String msg)
	{
		getTaskCore().displayInformation(msg, getName());
	}

	public boolean displayConfirmation(String msg)
	{
		return getTaskCore().displayConfirmation(msg, getName());
	}

	/**
	 * Writes to the message console, with this node as the source.
	 */
	public void writeMessage(Level level, String msg)
	{
		getTaskCore().writeMessage(level, msg, getName(), getIcon16());
	}

	//
	//	tree
	//

	public VWTaskBaseNode findChildNode(String name)
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getName() != null && children[i].getName().equals(name))
				return children[i];
		}
		return null;
	}

	/**
	 * The first child (or descendant, when recursive) of the signature, with the name unless it
	 * is null.
	 */
	public VWTaskBaseNode findChildNode(int signature, String name, boolean recursive)
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getSignature() == signature && (name == null || name.equals(children[i].getName())))
				return children[i];
			VWTaskBaseNode found = recursive ? children[i].findChildNode(signature, name, true) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public VWTaskBaseNode[] getChildNodes()
	{
		ArrayList list = new ArrayList();
		Enumeration e = children();
		while (e.hasMoreElements())
			list.add(e.nextElement());
		return (VWTaskBaseNode[])list.toArray(new VWTaskBaseNode[0]);
	}

	/**
	 * Inserts the child at the index, or last when there are fewer children.
	 */
	public void add(VWTaskBaseNode node, int index)
	{
		insert(node, Math.min(index, getChildCount()));
	}

	public void insert(final MutableTreeNode child, final int index)
	{
		super.insert(child, index);
		final DefaultTreeModel model = getTreeModel();
		if (model != null)
		{
			VWTaskUtil.performUIOperation(new Runnable()
			{
				public void run()
				{
					model.nodesWereInserted(VWTaskBaseNode.this, new int[] { index });
				}
			}, true);
		}
	}

	/**
	 * Removes the node from its parent and from the tree.
	 */
	public void delete()
	{
		final DefaultTreeModel model = getTreeModel();
		if (model == null)
		{
			removeFromParent();
			return;
		}
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				model.removeNodeFromParent(VWTaskBaseNode.this);
			}
		}, true);
	}

	public void refreshChildren()
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
			children[i].refresh();
	}

	/**
	 * The tree model, while this node is part of the application's tree.
	 */
	private DefaultTreeModel getTreeModel()
	{
		DefaultTreeModel model = VWTaskCore.getInstance().getTreeModel();
		return (model != null && getRoot() == model.getRoot()) ? model : null;
	}

	//
	//	overridable behaviour
	//

	public void refresh()
	{
	}

	public void start() throws Exception
	{
	}

	public void stop() throws Exception
	{
	}

	/**
	 * Writes the node's settings for vwtaskman.xml; by default those of its children.
	 */
	public void toXML(StringBuffer buffer) throws VWException
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
			children[i].toXML(buffer);
	}

	public void displayHelp()
	{
	}

	public void actionPerformed(ActionEvent event)
	{
		if (VWTaskActionCommand.REFRESH.equals(event.getActionCommand()))
			refresh();
	}

	/**
	 * The action commands of the node's menu; "Add Separator" stands for a separator.
	 */
	public String[] getActions()
	{
		return new String[] { VWTaskActionCommand.REFRESH };
	}

	public boolean isActionEnabled(String actionCMD)
	{
		return true;
	}

	public boolean showStartIcon()
	{
		return false;
	}

	public boolean showStopIcon()
	{
		return false;
	}

	public boolean showDeleteIcon()
	{
		return false;
	}
}
