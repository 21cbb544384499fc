package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskDefaultTableModel;
import filenet.vw.apps.taskman.VWTaskFolderNode;
import filenet.vw.apps.taskman.VWTaskPropertyDialog;
import filenet.vw.apps.taskman.VWTaskTablePanel;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDB;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBDataSet;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBRdbObjectTable;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * RDB object folder node.
 */
public class VWRDBObjectFolderNode extends VWTaskBaseNode
{
    // the server node
    private VWServerNode m_serverNode = null;
    // the table model
    private VWTaskDefaultTableModel m_tableModel = null;
    // the table panel
    private VWTaskTablePanel m_tablePanel = null;
    // the CDB data
    private VWCDB m_cdbData = null;
    // the RDB object table
    private VWCDBRdbObjectTable m_rdbObjTable = null;
    // the process service ID
    private String m_serverId = null;
    // the rdb objects, keyed by object name
    private HashMap m_rdbObjects = new HashMap();
    // the node icons
    protected static final ImageIcon nodeIcon32 = VWTaskFolderNode.nodeIcon32;
    protected static final ImageIcon nodeIcon16 = VWTaskFolderNode.nodeIconClosed16;
    
    /**
     * Class constructor.
     */
    public VWRDBObjectFolderNode(VWServerNode serverNode, VWCDB cdbData, String serverId) throws Exception
    {
        // The second argument's meaning is defined by the base class and is passed through
        // unchanged.
        super(VWResource.RDBObjects, 1);

        setIcon32(nodeIcon32);
        setIcon16(nodeIcon16);
        m_serverNode = serverNode;
        m_serverId = serverId;
        m_tableModel = new VWTaskDefaultTableModel(this);
        m_tablePanel = new VWTaskTablePanel(m_tableModel);
        getContentPane().setTablePanel(m_tablePanel);
        
        // Loading runs only after the table model and panel are in place; any failure here
        // propagates out of the constructor.
        init(cdbData);
    }
    
    /**
     * Initializes the node.
     */
    private void init(VWCDB cdbData) throws Exception
    {
        try
        {
            m_cdbData = cdbData;
            m_rdbObjTable = m_cdbData.getRdbObjectTable();
            
            // Only data sets belonging to this process service ID are loaded.
            VWCDBDataSet[] dataSets = m_rdbObjTable.getDataSets(m_serverId);
            if (dataSets != null)
            {
                VWRDBObjectNode rdbNode = null;
                for (int i=0; i<dataSets.length; i++)
                {
                    String objectName = dataSets[i].getDataField("object_name").getValue();
                    if (objectName.equals("usr_data"))
                        continue; // don't allow the display of the usr_data object

                    // system objects are kept in the lookup but not shown in the tree
                    rdbNode = new VWRDBObjectNode(m_serverNode, dataSets[i], VWCDBRdbObjectTable.isSystemRDBObject(dataSets[i]));
                    if (!rdbNode.isSystemObject())
                        add(rdbNode, 1);
                    // The lookup is keyed by name, so a later data set with the same name replaces
                    // the earlier entry here, although both nodes stay in the tree.
                    m_rdbObjects.put(rdbNode.getObjectName(), rdbNode);
                }
            }
        }
        catch (Exception e)
        {
            VWDebug.logError("Error while initializing rdb object folder node.");
            // Children added before the failure are removed so the folder is not left partly
            // filled; the exception is then rethrown to the constructor.
            removeAllChildren();
            throw e;
        }
    }

    /**
     * Retrieves the RDB objects based on the object name.
     */
    public VWRDBObjectNode getRDBObject(String objectName)
    {
        // Returns null for unknown names and for usr_data, which is never stored. System objects
        // are found here even though they have no tree node. Objects created through newRDBObject
        // are not added to this map.
        return (VWRDBObjectNode)m_rdbObjects.get(objectName);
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
            if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.NEW) == 0)
                newRDBObject();
            else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP) == 0)
                displayHelp();
        }
        catch (Exception ex)
        {
            // Errors are only logged here; newRDBObject reports its own errors to the user.
            VWDebug.logException(ex);
        }
    }
    
    /**
     * Returns a list of actions (names) that this object supports.
     */
    public String[] getActions()
    {
        // the options are new, separator, and help.
        String [] actions = { 
            VWTaskActionCommand.NEW,
            "Add Separator",
            VWTaskActionCommand.HELP
        };

        // The middle entry is a literal string rather than a command constant, and actionPerformed
        // does not handle it.
        return actions;
    }
    
    /**
     * Returns whether or not an action is enabled.
     */
    public boolean isActionEnabled(String actionCMD)
    {
        // always enabled
        return true;
    }
    
    /**
     * Create a new RDB object.
     */
    private void newRDBObject()
    {
        VWTaskPropertyDialog dialog = null;
        try
        {
            // create a new rdb object
            VWRDBObjectNode rdbNode = new VWRDBObjectNode(m_serverNode, m_serverId);
            VWRDBObjectPropertyPanel propertyPanel = new VWRDBObjectPropertyPanel(rdbNode);

            dialog = new VWTaskPropertyDialog(getTaskCore().getMainFrame(), propertyPanel, VWResource.NewRDBObject);
            dialog.setVisible(true);
            
            // Only a user choice of 0 creates the data set; any other choice drops the new node
            // without touching the CDB.
            if (dialog.getUserChoice() == VWTaskPropertyDialog.OK)
            {
                // create the dataset
                VWCDBDataSet dataSet = m_rdbObjTable.createDataSet(m_serverId, rdbNode.getObjectName(), rdbNode.getLocation());
                // setDataSet reads the name, location and server ID back from the new data set.
                rdbNode.setDataSet(dataSet);
                rdbNode.setPropertyPanel(propertyPanel);
                
                // The node joins the tree only after createDataSet succeeds; if that call throws,
                // nothing is added.
                add(rdbNode, 1);

                // refresh the table
                m_tableModel.refresh();
                
                // apply the changes to the cdb.
                m_serverNode.applyCDBChanges();
                
                // display restart dialog.
                m_serverNode.getServiceNode().displayRestartDialog(m_serverNode);
            }
        }
        catch (Exception ex)
        {
            displayError(ex);
        }
        finally
        {
            if (dialog != null)
                dialog.dispose();
        }
    }
    
    public static String _get_FILE_DATE(){ return "$Date:   17 May 2006 08:10:26  $"; }
	public static String _get_FILE_AUTHOR(){ return "$Author:   jsmith  $"; }
	public static String _get_FILE_REVISION(){ return "$Revision:   1.8  $"; }
}
