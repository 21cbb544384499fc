package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDB;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBDataSet;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * RDB object node.
 */
public class VWRDBObjectNode extends VWTaskBaseNode
{
    // the server node
    private VWServerNode m_serverNode = null;
    // the property panel
    private VWRDBObjectPropertyPanel m_propertyPanel = null;
    // the CDB data
    private VWCDB m_cdbData = null;
    // the dataset
    private VWCDBDataSet m_dataSet = null;
    // the object name
    private String m_name = "";
    // the location
    private String m_location = "";
    // the process service ID
    private String m_serverId = "";
    // as system object flag
    private boolean m_system = false;
    // the node icons
    protected static final ImageIcon nodeIcon32 = VWImageLoader.createImageIcon("rdbobject_32.gif");
    protected static final ImageIcon nodeIcon16 = VWImageLoader.createImageIcon("rdbobject_16.gif");
    
    /**
     * Class constructor.
     */
    public VWRDBObjectNode(VWServerNode serverNode, String serverId) throws Exception
    {
        super(17);

        setIcon32(nodeIcon32);
        setIcon16(nodeIcon16);
        m_serverNode = serverNode;
        m_serverId = serverId;
        // This constructor builds a node that is not yet saved: it has no data set, the name and
        // location start empty, and no property panel exists until setPropertyPanel is called.
        m_system = false;
        
        m_cdbData = serverNode.getCDBData();
    }

    /**
     * Class constructor.
     */
    public VWRDBObjectNode(
        VWServerNode serverNode, 
        VWCDBDataSet dataSet,
        boolean system) 
        throws Exception
    {
        super(17);

        setIcon32(nodeIcon32);
        setIcon16(nodeIcon16);
        m_serverNode = serverNode;
        m_system = system;

        m_cdbData = serverNode.getCDBData();
        // The data set must be set before the property panel is built, because the panel's
        // constructor reads the name and location from this node.
        setDataSet(dataSet);
        
        m_propertyPanel = new VWRDBObjectPropertyPanel(this);
        getContentPane().setPropertyPanel(m_propertyPanel);
    }
    
    /**
     * Sets the dataset used to retrieve the data.
     */
    public void setDataSet(VWCDBDataSet dataSet)
        throws VWException
    {
        m_dataSet = dataSet;
        if (m_dataSet != null)
        {
            // All three values come from the data set, replacing any server ID given earlier. With
            // a null data set, the previous name, location and ID are kept.
            m_name = dataSet.getDataField("object_name").getValue();
            m_location = dataSet.getDataField("location").getValue();
            m_serverId = dataSet.getDataField("Server_ID").getValue();
            super.setName(m_name);
        }
    }

    /**
     * Retrieve dataset attached to RDB object
     */
    public VWCDBDataSet getDataSet()
    {
    	return m_dataSet;
    }
    
    /**
     * Deletes the node.
     */
    public void delete()
    {
        try
        {
            // delete the dataset from the cdb.
            m_cdbData.getRdbObjectTable().deleteDataSet(m_dataSet);
            
            super.delete();
            
            // apply to CDB
            m_serverNode.applyCDBChanges();
            
            m_propertyPanel = null;
        }
        catch (Exception e)
        {
            getTaskCore().displayError(e);
        }
    }

    /**
     * Sets the property panel for the node.
     */
    public void setPropertyPanel(VWRDBObjectPropertyPanel propertyPanel)
    {
        m_propertyPanel = propertyPanel;
        getContentPane().setPropertyPanel(m_propertyPanel);
    }
    
    /**
     * Returns whether or not it is a system object.
     */
    public boolean isSystemObject()
    {
        return m_system;
    }
    
    /**
     * Returns whether or not this is a SQL server or an Oracle server
     */
    public boolean isSQLServer()
    {
        return m_serverNode.isSQLServer();
    }
    
    /**
     * Retrieves the object name.
     */
    public String getObjectName()
    {
        return m_name;
    }

    /**
     * Sets the object name.
     */
    public void setObjectName(
        String name)
        throws VWException
    {
        // An unchanged name skips the duplicate check, so re-applying the current name never
        // collides with this object's own data set.
        if (m_name == null || !m_name.equals(name))
        {
            // The check is scoped to this server ID and throws before any field changes.
            if (m_cdbData.getRdbObjectTable().hasDataSet(m_serverId, name))
            {
                throw new VWException("vw.apps.taskman.wfservices.VWRDBObjectNode.InvalidObjectName", 
                    "An RDB object with the name {0} already exists.", name);
            }
            
            super.setName(name);

            m_name = name;
            // Without a data set, only the field and the label change; the data set is later
            // created from the field values.
            if (m_dataSet != null)
                m_dataSet.getDataField("object_name").setValue(name);
        }
    }

    /**
     * Retrieves the object location.
     */
    public String getLocation()
    {
        return m_location;
    }

    /**
     * Sets the object location.
     */
    public void setLocation(
        String location)
        throws VWException
    {
        // The location gets no duplicate check or validation here.
        m_location = location;
        if (m_dataSet != null)
            m_dataSet.getDataField("location").setValue(location);
    }
    
    /**
     * Updates the CDB.
     */
    protected void applyCDBChanges()
        throws Exception
    {
        m_serverNode.applyCDBChanges();
    }
    
    /**
     * Display help on the current topic.
     */
    public void displayHelp()
    {
        VWHelp.displayPage("taskmanager" + File.separator + "server_rdb.htm");
    }
    
    /**
     * Handle all actions.
     */
    public void actionPerformed(
        ActionEvent event)
    {
        // get the action command and handle events
        String actionCMD = event.getActionCommand();
        try
        {
            if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.DELETE) == 0)
                delete();
            else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP) == 0)
                displayHelp();
        }
        catch (Exception ex)
        {
            // Errors are only logged; delete reports its own errors to the user.
            VWDebug.logException(ex);
        }
    }

    /**
     * Returns a list of actions (names) that this node supports.
     */
    public String[] getActions()
    {
        // the options are delete, separator, and help.
        String [] actions = { 
            VWTaskActionCommand.DELETE,
            "Add Separator",
            VWTaskActionCommand.HELP
        };
        
        return actions;
    }
    
    /**
     * Returns whether or not an action is enabled.
     */
    public boolean isActionEnabled(String actionCMD)
    {
        // Delete is disabled for system objects; every other action is always enabled.
        if (actionCMD.equals(VWTaskActionCommand.DELETE))
            return showDeleteIcon();
        else
            return true;
    }
    
    /**
     * Returns whether or not to show the delete icon.
     */
    public boolean showDeleteIcon()
    {
        // return false for system objects.
        return !m_system;
    }
    
    public static String _get_FILE_DATE(){ return "$Date:   17 May 2006 08:11:26  $"; }
	public static String _get_FILE_AUTHOR(){ return "$Author:   jsmith  $"; }
	public static String _get_FILE_REVISION(){ return "$Revision:   1.6  $"; }
}
