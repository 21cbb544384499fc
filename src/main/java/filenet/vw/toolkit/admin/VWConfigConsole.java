package filenet.vw.toolkit.admin;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWXMLConfiguration;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.IVWFrameInterface;
import filenet.vw.toolkit.utils.VWCommandLineArgs;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWWindowAdapter;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The configuration console: a frame with the tree of a process engine service and the region a
 * session is logged on to (its queues, rosters and event logs in folders), and the properties of
 * the node selected in it. Its File menu exports the selected region's configuration,
 * administration attributes and users to an XML file and imports such a file into the region.
 * <p>
 * Start: VWConfigConsole routerURL user password [baseURL], where baseURL is the web
 * application's address that the region's web services are reached at.
 */
public class VWConfigConsole extends JFrame implements TreeSelectionListener, ActionListener, IVWFrameInterface
{
	private VWConfigVWServiceNode m_serviceNode = null;
	private DefaultTreeModel m_treeModel = null;
	private JTree m_tree = null;
	private JPanel m_propertyPanel = new JPanel(new BorderLayout());
	private JMenuItem m_exportItem = new JMenuItem(VWResource.ExportConfiguration);
	private JMenuItem m_importItem = new JMenuItem(VWResource.ImportConfiguration);

	public VWConfigConsole()
	{
		super(VWResource.ConsoleTitle);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new VWWindowAdapter(this));
		JMenu fileMenu = new JMenu(VWResource.File);
		fileMenu.add(m_exportItem).addActionListener(this);
		fileMenu.add(m_importItem).addActionListener(this);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
	}

	/**
	 * Builds the tree for the session: the service node and under it the region node, which the
	 * session logs on.
	 */
	public void logon(VWSession session, String routerURL, String baseURL) throws Exception
	{
		Properties properties = new Properties();
		if (baseURL != null)
			properties.setProperty("baseURL", baseURL);
		URI uri = new URI(routerURL);
		String serviceName = session.getServerName();
		int region = session.getIsolatedRegion();
		m_serviceNode = new VWConfigVWServiceNode(serviceName);
		VWConfigRegionNode regionNode = new VWConfigRegionNode(String.valueOf(region), routerURL, region, uri.getHost(), serviceName, uri.getPort(), baseURL);
		m_serviceNode.add(regionNode);
		regionNode.logon(new VWSessionInfo(this, session, properties, 0));
		regionNode.addStatusListener(this);

		m_treeModel = new DefaultTreeModel(m_serviceNode);
		m_tree = new JTree(m_treeModel);
		m_tree.addTreeSelectionListener(this);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), m_propertyPanel);
		splitPane.setDividerLocation(240);
		getContentPane().add(splitPane);
		setSize(820, 560);
		TreePath regionPath = new TreePath(regionNode.getPath());
		m_tree.expandPath(regionPath);
		m_tree.setSelectionPath(regionPath);
	}

	/**
	 * Shows the properties of the selected node.
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		Component old = m_propertyPanel.getComponentCount() > 0 ? m_propertyPanel.getComponent(0) : null;
		if (old instanceof VWConfigRegionPropertyPanel)
			((VWConfigRegionPropertyPanel) old).releaseResources();
		m_propertyPanel.removeAll();
		VWConfigBaseNode node = (VWConfigBaseNode) m_tree.getLastSelectedPathComponent();
		TreeNode region = node;
		while (region != null && !(region instanceof VWConfigRegionNode))
			region = region.getParent();
		if (node instanceof VWConfigRegionNode)
			m_propertyPanel.add(new VWConfigRegionPropertyPanel(this, (VWConfigRegionNode) node));
		else if (node instanceof VWConfigQueueNode)
			m_propertyPanel.add(new VWConfigQueuePropertyPanel(this, (VWConfigQueueNode) node, (VWConfigRegionNode) region));
		else if (node != null)
			m_propertyPanel.add(new JLabel(node.getDescription() == null ? node.toString() : node.toString() + ": " + node.getDescription()),
				BorderLayout.NORTH);
		m_propertyPanel.revalidate();
		m_propertyPanel.repaint();
	}

	/**
	 * Export or import through the File menu; or a region's status changed (it committed, or was
	 * initialized): its tree and the properties shown are read again.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_exportItem || event.getSource() == m_importItem)
		{
			TreeNode region = (TreeNode) m_tree.getLastSelectedPathComponent();
			while (region != null && !(region instanceof VWConfigRegionNode))
				region = region.getParent();
			if (region == null)
				region = m_serviceNode.getChildAt(0);
			transferConfiguration((VWConfigRegionNode) region, event.getSource() == m_exportItem);
			return;
		}
		TreePath selection = m_tree.getSelectionPath();
		// a node the region dropped when it read its configuration again gives way to the region
		if (selection == null || ((VWConfigBaseNode) selection.getLastPathComponent()).getRoot() != m_serviceNode)
			selection = new TreePath(((VWConfigBaseNode) event.getSource()).getPath());
		m_treeModel.nodeStructureChanged((TreeNode) event.getSource());
		m_tree.expandPath(new TreePath(((VWConfigBaseNode) event.getSource()).getPath()));
		m_tree.clearSelection();
		m_tree.setSelectionPath(selection);
	}

	/**
	 * Writes the region's configuration, administration attributes and users to the XML file the
	 * user chooses, or imports that file into the region and reads the region again.
	 */
	private void transferConfiguration(VWConfigRegionNode region, boolean bExport)
	{
		JFileChooser chooser = new JFileChooser();
		if ((bExport ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) != JFileChooser.APPROVE_OPTION)
			return;
		try
		{
			String file = chooser.getSelectedFile().getPath();
			if (bExport)
				VWXMLConfiguration.exportConfigurationToFile(region.getIVWtoXMLItems(true, true), file);
			else
			{
				String log = region.fromXML(file, 0);
				region.refresh(true);
				region.fireStatusEvent(2);
				VWMessageDialog.showOptionDialog(this, log, VWResource.ImportConfiguration, 2);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), VWResource.ErrorMessage, 1);
		}
	}

	/**
	 * Logs the regions off and closes the console.
	 */
	public void windowClosing(WindowEvent event)
	{
		for (Enumeration e = m_serviceNode.children(); e.hasMoreElements(); )
			((VWConfigRegionNode) e.nextElement()).logoff();
		dispose();
	}

	public static void main(String[] args)
	{
		VWCommandLineArgs cmdArgs = new VWCommandLineArgs(args, new String[] { "routerURL", "user", "password", "baseURL" }, false);
		final String routerURL = cmdArgs.getParameter("routerURL");
		final String user = cmdArgs.getParameter("user");
		final String password = cmdArgs.getParameter("password");
		final String baseURL = cmdArgs.getParameter("baseURL");
		if (password == null)
		{
			System.err.println(VWResource.Usage);
			System.exit(1);
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					VWConfigConsole console = new VWConfigConsole();
					console.logon(new VWSession(user, password, routerURL), routerURL, baseURL);
					console.setVisible(true);
				}
				catch (Exception ex)
				{
					VWDebug.logException(ex);
					System.err.println(ex.getLocalizedMessage());
					System.exit(1);
				}
			}
		});
	}
}
