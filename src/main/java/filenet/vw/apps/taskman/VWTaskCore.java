package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.message.VWConsoleMsgPanel;
import filenet.vw.apps.taskman.message.VWRemoteConsole;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

/**
 * The Task Manager's core: it owns the tree of nodes and, outside the auto modes, the main window
 * with the scope tree, the focused node's content pane and the message console. It carries out the
 * menu commands and saves the application settings.
 */
public class VWTaskCore implements ActionListener, TreeSelectionListener
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	private static final String m_className = VWTaskCore.class.getName();

	private static VWTaskCore m_instance = null;

	private VWTaskRootNode m_root = null;
	private DefaultTreeModel m_treeModel = null;
	private VWTaskBaseNode m_focus = null;
	private JFrame m_mainFrame = null;
	private VWTaskScopePane m_scopePane = null;
	private JPanel m_contentArea = null;
	private VWConsoleMsgPanel m_consolePanel = null;
	private JSplitPane m_consoleSplit = null;
	private JCheckBoxMenuItem m_viewConsoleItem = null;
	private EventListenerList m_listenerList = new EventListenerList();

	public static synchronized VWTaskCore getInstance()
	{
		if (m_instance == null)
			m_instance = new VWTaskCore();
		return m_instance;
	}

	private VWTaskCore()
	{
	}

	public boolean isAutoMode()
	{
		return Boolean.getBoolean("TaskManager.AutoStart") || Boolean.getBoolean("TaskManager.AutoStop");
	}

	public static boolean isWindowsOS()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * The main window; null in the auto modes.
	 */
	public JFrame getMainFrame()
	{
		return m_mainFrame;
	}

	public DefaultTreeModel getTreeModel()
	{
		return m_treeModel;
	}

	public VWTaskRootNode getRootNode()
	{
		return m_root;
	}

	public VWConsoleMsgPanel getConsolePanel()
	{
		return m_consolePanel;
	}

	/**
	 * Builds the tree of the products. In an auto mode it then starts (autostart) or stops
	 * (autostop) the products whose AutoStart is on and returns when that is done; otherwise it
	 * opens the main window.
	 */
	protected void init() throws Exception
	{
		final String method = "init";
		// the main window exists before the nodes, whose panels take their colours from it
		if (isAutoMode() == false)
			m_mainFrame = new JFrame(VWResource.TaskManager);
		m_root = new VWTaskRootNode();
		if (isAutoMode())
		{
			logger.info(m_className, method, "Auto mode: start=" + Boolean.getBoolean("TaskManager.AutoStart")
					+ ", stop=" + Boolean.getBoolean("TaskManager.AutoStop") + ", products=" + m_root.getChildCount());
			try
			{
				if (Boolean.getBoolean("TaskManager.AutoStart"))
					m_root.start();
				if (Boolean.getBoolean("TaskManager.AutoStop"))
					m_root.stop();
			}
			catch (Exception ex)
			{
				displayError(ex);
			}
			return;
		}
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				createMainWindow();
			}
		}, true);
	}

	private void createMainWindow()
	{
		final String method = "createMainWindow";
		if (m_root.getIcon32() != null)
			m_mainFrame.setIconImage(((javax.swing.ImageIcon)m_root.getIcon32()).getImage());
		m_mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		m_mainFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});

		m_treeModel = new DefaultTreeModel(m_root);
		m_scopePane = new VWTaskScopePane();
		m_scopePane.init(m_treeModel, m_mainFrame.getContentPane(), m_mainFrame);
		m_scopePane.addActionListener(this);
		m_scopePane.getTree().addTreeSelectionListener(this);
		m_listenerList.add(VWTaskContentListener.class, m_scopePane);

		m_contentArea = new JPanel(new BorderLayout());
		m_consolePanel = new VWConsoleMsgPanel(m_mainFrame, this);
		readConsoleSettings();
		try
		{
			// the first start writes vwtaskman.xml, which the settings read the registry port from
			if (m_root.getXMLHandler() == null)
				updateApplicationFile();
			new VWRemoteConsole(m_consolePanel).connect(VWTaskApplicationSettings.getInstance().getApplicationRegistryPort());
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "The console could not be offered to the services' log handlers.");
		}

		JSplitPane treeSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_scopePane, m_contentArea);
		m_consoleSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeSplit, m_consolePanel);
		m_consoleSplit.setResizeWeight(0.75);
		m_mainFrame.getContentPane().add(m_consoleSplit, BorderLayout.CENTER);
		m_mainFrame.setJMenuBar(createMenuBar());

		// a focus moving into the content pane or the console takes the application focus from the tree
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						Component c = (Component)e.getNewValue();
						if (c != null && (SwingUtilities.isDescendingFrom(c, m_contentArea) || SwingUtilities.isDescendingFrom(c, m_consolePanel)))
							fireTaskContentChanged(new VWTaskContentEvent(VWTaskCore.this, m_focus, VWTaskContentEvent.FOCUS_LOST));
					}
				});

		m_root.refresh();
		showNode(m_root);
		VWTaskBaseNode focus = startupNodes(m_root, null);
		setFocus(focus != null ? focus : m_root);

		Dimension dim = VWStringUtils.stringToDimension(VWResource.MainFrameDim);
		m_mainFrame.setSize(dim != null ? dim : new Dimension(900, 650));
		m_mainFrame.setLocationRelativeTo(null);
		m_mainFrame.setVisible(true);
		logger.fine(m_className, method, "Main window opened with " + m_root.getChildCount() + " product(s).");
	}

	/**
	 * Expands the nodes that ask for it and returns the first that asks for the focus.
	 */
	private VWTaskBaseNode startupNodes(VWTaskBaseNode node, VWTaskBaseNode focus)
	{
		if (node.getExpandAtStartup())
			m_scopePane.expandScopeTree(node, false);
		if (focus == null && node.getRequestFocusAtStartup())
			focus = node;
		VWTaskBaseNode[] children = node.getChildNodes();
		for (int i = 0; i < children.length; i++)
			focus = startupNodes(children[i], focus);
		return focus;
	}

	private JMenuBar createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(VWResource.File);
		fileMenu.add(createMenuItem(VWTaskActionCommand.EXIT, this));
		menuBar.add(fileMenu);

		final JMenu actionMenu = new JMenu(VWResource.Action);
		actionMenu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				actionMenu.removeAll();
				Component[] items = createActionMenu(m_focus, VWTaskCore.this).getComponents();
				for (int i = 0; i < items.length; i++)
					actionMenu.add(items[i]);
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		menuBar.add(actionMenu);

		JMenu viewMenu = new JMenu(VWResource.View);
		m_viewConsoleItem = new JCheckBoxMenuItem(VWTaskActionCommand.VIEW_MSG_PANE, true);
		m_viewConsoleItem.setActionCommand(VWTaskActionCommand.VIEW_MSG_PANE);
		m_viewConsoleItem.addActionListener(this);
		viewMenu.add(m_viewConsoleItem);
		menuBar.add(viewMenu);
		return menuBar;
	}

	/**
	 * A menu of the node's actions. Their commands go to the listener, or straight to the node
	 * when it is null.
	 */
	public JPopupMenu createActionMenu(final VWTaskBaseNode node, ActionListener listener)
	{
		if (listener == null)
		{
			listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performAction(node, e);
				}
			};
		}
		JPopupMenu menu = new JPopupMenu();
		String[] actions = node == null ? new String[0] : node.getActions();
		for (int i = 0; i < actions.length; i++)
		{
			if ("Add Separator".equals(actions[i]))
				menu.addSeparator();
			else
				menu.add(createMenuItem(actions[i], listener)).setEnabled(node.isActionEnabled(actions[i]));
		}
		return menu;
	}

	private static JMenuItem createMenuItem(String command, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(command);
		item.setActionCommand(command);
		item.addActionListener(listener);
		return item;
	}

	/**
	 * The console's and the window's commands; every other command is an action of the node that
	 * has the focus.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		try
		{
			if (VWTaskActionCommand.VIEW_MSG_PANE.equals(cmd))
				setConsoleVisible(m_consolePanel.isVisible() == false);
			else if (VWTaskActionCommand.OPTIONS.equals(cmd))
				m_consolePanel.showOptionsDialog();
			else if (VWTaskActionCommand.CLEAR.equals(cmd))
				m_consolePanel.clear();
			else if (VWTaskActionCommand.EXIT.equals(cmd))
				exit();
			else
				performAction(m_focus, event);
		}
		catch (Exception ex)
		{
			displayError(ex);
		}
	}

	/**
	 * Runs a node's action in a thread of its own. Before Start or Stop, a node whose content pane
	 * asks for it applies its pending edits.
	 */
	protected void performAction(final VWTaskBaseNode node, final ActionEvent event)
	{
		if (node == null)
			return;
		Thread t = new Thread(VWTaskThreadGroup.getInstance(), new Runnable()
		{
			public void run()
			{
				String cmd = event.getActionCommand();
				try
				{
					if ((VWTaskActionCommand.START.equals(cmd) || VWTaskActionCommand.STOP.equals(cmd))
							&& node.getContentPane().isApplyOnAction() && node.isDirty())
						node.getContentPane().getPropertyPanel().applyPropertiesOnAction(cmd);
					node.actionPerformed(event);
				}
				catch (Exception ex)
				{
					displayError(ex);
				}
			}
		}, event.getActionCommand());
		t.start();
	}

	public void setConsoleVisible(boolean visible)
	{
		m_consolePanel.setVisible(visible);
		m_viewConsoleItem.setSelected(visible);
		m_consoleSplit.resetToPreferredSizes();
	}

	/**
	 * The tree's selection moved: its node's content pane is shown.
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		TreePath path = event.getNewLeadSelectionPath();
		if (path != null)
			showNode((VWTaskBaseNode)path.getLastPathComponent());
	}

	private void showNode(VWTaskBaseNode node)
	{
		m_focus = node;
		m_contentArea.removeAll();
		m_contentArea.add(node.getContentPane(), BorderLayout.CENTER);
		m_contentArea.revalidate();
		m_contentArea.repaint();
	}

	/**
	 * Gives the node the focus: the tree selects it and its content pane is shown.
	 */
	public void setFocus(final VWTaskBaseNode node)
	{
		if (m_scopePane == null)
		{
			m_focus = node;
			return;
		}
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				fireTaskContentChanged(new VWTaskContentEvent(VWTaskCore.this, node, VWTaskContentEvent.FOCUS_NODE));
			}
		}, true);
	}

	public VWTaskBaseNode getFocus()
	{
		return m_focus;
	}

	private void fireTaskContentChanged(VWTaskContentEvent event)
	{
		Object[] listeners = m_listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			((VWTaskContentListener)listeners[i + 1]).taskContentChanged(event);
	}

	//
	//	messages
	//

	/**
	 * Writes the message to the console (when there is one) and to the log.
	 */
	public void writeMessage(Level level, String message, String sourceName, Icon sourceIcon)
	{
		logger.log(level, m_className, "writeMessage", sourceName + ": " + message, null);
		if (m_consolePanel != null)
			m_consolePanel.writeMessage(level, message, sourceName, sourceIcon);
	}

	public void displayError(final Exception ex)
	{
		logger.log(Level.SEVERE, m_className, "displayError", ex.getLocalizedMessage(), ex);
		VWDebug.logException(ex);
		if (m_mainFrame == null)
			return;
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(m_mainFrame, ex.getLocalizedMessage(), VWResource.ErrorTitle,
						JOptionPane.ERROR_MESSAGE);
			}
		}, true);
	}

	public void displayInformation(final String msg, final String title)
	{
		logger.info(m_className, "displayInformation", title + ": " + msg);
		if (m_mainFrame == null)
			return;
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(m_mainFrame, msg, title, JOptionPane.INFORMATION_MESSAGE);
			}
		}, true);
	}

	/**
	 * Asks the user a yes/no question; without a window the answer is no.
	 */
	public boolean displayConfirmation(final String msg, final String title)
	{
		if (m_mainFrame == null)
			return false;
		final int[] answer = { JOptionPane.NO_OPTION };
		VWTaskUtil.performUIOperation(new Runnable()
		{
			public void run()
			{
				answer[0] = JOptionPane.showConfirmDialog(m_mainFrame, msg, title, JOptionPane.YES_NO_OPTION);
			}
		}, true);
		return answer[0] == JOptionPane.YES_OPTION;
	}

	//
	//	application settings
	//

	/**
	 * Writes vwtaskman.xml of every properties file: the console's settings (in the default
	 * file) and the settings of the product nodes made for that properties file.
	 */
	public void updateApplicationFile() throws Exception
	{
		VWTaskApplicationSettings settings = VWTaskApplicationSettings.getInstance();
		HashMap buffers = new HashMap();
		Iterator i = settings.getPropertiesMap().keySet().iterator();
		while (i.hasNext())
		{
			String propertiesPath = (String)i.next();
			String xmlPath = settings.getXMLPath(propertiesPath);
			boolean bDefault = settings.getProperties(propertiesPath) == settings.getProperties();
			StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Root");
			if (bDefault && new File(xmlPath).exists())
				buffer.append(" RegistryPort=\"" + settings.getApplicationRegistryPort() + "\"");
			buffer.append(">\n");
			if (bDefault && m_consolePanel != null)
				buffer.append("\t<Console MessageLevel=\"" + m_consolePanel.getMessageLevel() + "\" MaxMessages=\""
						+ m_consolePanel.getMaxMessages() + "\"/>\n");
			VWTaskBaseNode[] products = m_root.getChildNodes();
			for (int p = 0; p < products.length; p++)
			{
				if (propertiesPath.equals(products[p].getPropertyFilePath()))
					products[p].toXML(buffer);
			}
			buffer.append("</Root>\n");
			buffers.put(xmlPath, buffer);
		}
		settings.updateApplicationSettings(buffers);
	}

	/**
	 * Sets the console's message level and maximum from vwtaskman.xml.
	 */
	private void readConsoleSettings()
	{
		final String method = "readConsoleSettings";
		VWTaskXMLHandler xmlHandler = m_root.getXMLHandler();
		Element console = xmlHandler == null ? null : (Element)VWTaskXMLHandler.getNodeNamed(xmlHandler.getRootNode(), "Console");
		if (console == null)
			return;
		try
		{
			m_consolePanel.setMessageLevel((Level)Level.toLevel(console.getAttribute("MessageLevel"), Level.INFO));
			m_consolePanel.setMaxMessages(Integer.parseInt(console.getAttribute("MaxMessages")));
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "Console settings of the application file.");
		}
		logger.fine(m_className, method, "Console: level " + m_consolePanel.getMessageLevel() + ", at most "
				+ m_consolePanel.getMaxMessages() + " messages.");
	}

	/**
	 * Saves the settings and ends the application.
	 */
	public void exit()
	{
		try
		{
			updateApplicationFile();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "Could not save the application settings.");
		}
		m_mainFrame.dispose();
		System.exit(0);
	}
}
