package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskFolderNode;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.server.ConfigUtils;

import java.net.InetAddress;

/**
 * The server folder node holds the local server node and any number of other server nodes.
 */
public class VWServerFolderNode extends VWTaskFolderNode
{
    // the workflow services node
    private VWWorkflowServicesNode m_serviceNode = null;
    // the property panel
    private VWServerFolderPropertyPanel m_propertyPanel = null;
	// the local server
	private VWServerNode m_localServer = null;

    /**
     * Class constructor.
     */
    public VWServerFolderNode(
        VWWorkflowServicesNode serviceNode, 
        String propsPath)
        throws Exception
    {
        // call the super class
        super(VWResource.Servers, propsPath);
        
        setExpandAtStartup(true);
        
        // initialize variables
        m_serviceNode = serviceNode;

        // create the local server node
		String localHost = "LocalHost";
		try
		{
			localHost = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			VWDebug.logException(e, "Exception while trying to get host name of local server.");
		}
		
		m_localServer = new VWServerNode(localHost, m_serviceNode, true, getPropertyFilePath());
		// The local server node is always added, whatever the configuration lists.
		add(m_localServer, 1);

        // create the property panel
        if (!VWTaskCore.getInstance().isAutoMode())
        {
	        // In auto mode no property panel is created and m_propertyPanel stays null; refresh
	        // returns before using it in that mode.
	        m_propertyPanel = new VWServerFolderPropertyPanel(this);
	        getContentPane().setPropertyPanel(m_propertyPanel, true, false);
        }
    }
    
    /**
     * Refreshes the node.
     */
    public void refresh()
    {
        // if we are in auto mode, then just return
        if (VWTaskCore.getInstance().isAutoMode())
            return;
            
        try
        {
            // retrieve the servers
            ConfigUtils.ServerInfo[] serverInfo = m_serviceNode.getPEConfigUtil().getServers();
            if (serverInfo != null && serverInfo.length > 0)
            {
                VWTaskBaseNode[] nodes = getChildNodes();
                if (nodes != null)
                {
                    // delete nodes that no longer exist.
                    for (int i=0; i<nodes.length; i++)
                    {
                        // The cast assumes every child of this folder is a VWServerNode.
                        VWServerNode node = (VWServerNode)nodes[i];
                        // The local server is never removed by this pass, even when it is absent
                        // from the configured list.
                        if (!node.isLocalServer())
                        {
                            boolean found = false;
                            for (int j=0; j<serverInfo.length; j++)
                            {
                                // Matching here uses exact, case-sensitive name equality only.
                                if (serverInfo[j].getName().equals(node.getName()))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                node.delete();
                        }
                    }
                }
                
                // Second pass: refresh or remove known servers and add new ones.
                for(int i = 0; i < serverInfo.length; i++)
                {
                    // find the server node in the tree
                    ConfigUtils.ServerInfo server = serverInfo[i];
                    VWServerNode node = findServerNode(server);
                    if (node != null)
                    {
                        // if the node exists but is no longer active (type 2), remove the node.
                        if (serverInfo[i].getType() == ConfigUtils.ServerInfo.DELETED)
                            node.delete();
                        else
                            node.refresh(serverInfo[i]);
                    }
                    else 
                    {
                        // ignore inactive servers and process services in a cluster
                        if (server.getType() == ConfigUtils.ServerInfo.DELETED ||
                            getBooleanProperty("TaskManager.ProcessService.Cluster"))
                        {
                            continue;
                        }
                        
                        node = new VWServerNode(
                            server.getName(), 
                            m_serviceNode, 
                            false,
                            getPropertyFilePath());
                            
                        // refresh the server
                        node.refresh(server);

                        add(node, 1);
                    }
                }
            }
            else
            {
                // no servers configured: delete all non-local nodes and refresh the local one.
                VWTaskBaseNode[] nodes = getChildNodes();
                if (nodes != null)
                {
                    VWServerNode node = null;
                    for (int i=0; i<nodes.length; i++)
                    {
                        node = (VWServerNode)nodes[i];
                        // The local node is refreshed with null server info.
                        if (!node.isLocalServer())
                            node.delete();
                        else
                            node.refresh(null);
                    }
                }
            }
            
            // refresh
            getContentPane().getTablePanel().refresh();
            // This line is reached only outside auto mode, where the constructor created the
            // panel.
            m_propertyPanel.refresh();
        }
        catch (Exception e)
        {
            displayError(e);
        }
    }
    
    /**
     * Returns whether or not the local server is started.
     */
    public boolean isLocalServerStarted()
    {
    	// m_localServer is always set by the constructor.
    	return m_localServer.isStarted();
    }

	public VWServerNode getLocalServer()
	{
	    return m_localServer;
	}
    
    /**
     * Returns a reference to the workflow service node.
     */
    public VWWorkflowServicesNode getServiceNode()
    {
        return m_serviceNode;
    }
    
    /**
     * Finds a server node in the tree by the given server name.
     */
    private VWServerNode findServerNode(ConfigUtils.ServerInfo server)
    {
        // The name is tried first; resolving the name for an address match may involve a DNS
        // lookup.
        VWServerNode node = (VWServerNode)findChildNode(server.getName());
        if (node == null)
        {
            try
            { 
                // not found by name; try to find by host address
                InetAddress address = InetAddress.getByName(server.getName());
                VWTaskBaseNode[] children = getChildNodes();
                if (children != null)
                {
                    VWServerNode child;
                    for (int i=0; i<children.length; i++)
                    {
                        child = (VWServerNode)children[i];
                        // InetAddress.equals compares IP addresses, so a node registered under a
                        // different host name for the same address matches.
                        if (child.getInetAddress().equals(address))
                        {
                            node = child;
                            break;
                        }
                    }
                }
            }
            catch (Exception e){}
        }
        
        return node;
    }

    public static String _get_FILE_DATE(){ return "$Date:   09 Oct 2006 12:05:28  $"; }
	public static String _get_FILE_AUTHOR(){ return "$Author:   jsmith  $"; }
	public static String _get_FILE_REVISION(){ return "$Revision:   1.11  $"; }
}
