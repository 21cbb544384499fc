/*
 * Edits one RDB object node through a Swing panel with a single General tab. The tab shows the
 * node's 32-pixel icon, a name field and a location field whose label depends on whether the node
 * reports a SQL Server. The constructor builds the tab, then fills the fields from the node. On
 * Apply or OK, the tab pane validates first; then the trimmed text is written to the node, name
 * before location, and the node applies the CDB changes. Reset or Cancel reloads the fields from
 * the node, and errors are shown through the node's displayError.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskPropertyChangedEvent;
import filenet.vw.apps.taskman.VWTaskPropertyPanel;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.VWTaskTabbedPane;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * RDB object property panel.
 */
public class VWRDBObjectPropertyPanel extends VWTaskPropertyPanel 
{
    // the RDB node
    private VWRDBObjectNode m_node = null;
    // the tabbed pane
    private VWTaskTabbedPane m_tabbedPane = null;
    // the object name
    private JTextField m_objectName = null;
    // the location
    private JTextField m_location = null;
    
    // required / not required
    private static final boolean REQUIRED = true;
    private static final boolean NOT_REQUIRED = false;
    
    /**
     * Class constructor.
     */
    public VWRDBObjectPropertyPanel(VWRDBObjectNode node) 
    {
        // enable double buffering for better performance
        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        m_node = node;
        
        // This must run before resetProperties, because getGeneralPanel creates the two text
        // fields that resetProperties fills.
        addTabbedPane();     
        
        try
        {
            resetProperties();
        }
        catch (Exception e)
        {
            // A failure while loading values is shown to the user rather than thrown, so
            // construction still completes.
            m_node.displayError(e);
        }
    }
    
    /**
     * Adds a tabbed pane to the panel.
     */
    private void addTabbedPane()
    {
        // create the tabbed pane
        m_tabbedPane = new VWTaskTabbedPane();
        m_tabbedPane.addVWTaskPropertyChangedListener(this);
        m_tabbedPane.addTab(VWResource.General, getGeneralPanel());

        // add the tabbed pane to the panel
        add(m_tabbedPane, BorderLayout.CENTER);
    }
    
    /**
     * Create the General tab.
     */
    private VWTaskTabPanel getGeneralPanel()
    {
        // create the main panel
        VWTaskTabPanel mainPanel = new VWTaskTabPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints gbConst = new GridBagConstraints();
        gbConst.fill = GridBagConstraints.HORIZONTAL;
        gbConst.anchor = GridBagConstraints.NORTHWEST;
        gbConst.gridwidth = 1;
        gbConst.gridheight = 1;
        gbConst.weightx = 0;
        gbConst.weighty = 0;
        // The insets give 4 pixels above and 10 to the left of each cell, and none below or to the
        // right.
        gbConst.insets = new Insets(4, 10, 0, 0);
        
        // add the node icon
        gbConst.gridx = 0;
        gbConst.gridy = 0;
        JLabel iconLabel = new JLabel(m_node.getIcon32(), JLabel.LEFT);
        mainPanel.add(iconLabel, gbConst);

        // add the properties
        VWTaskTabPanel panel = new VWTaskTabPanel();
        panel.setLayout(new GridBagLayout());
        
        // add Object Name field
        m_objectName = new JTextField("");
        // The name is read-only for system objects, while the location stays editable for every
        // node.
        m_objectName.setEditable(!m_node.isSystemObject());
        
        // set the name so we can use when displaying errors.
        m_objectName.setName(VWResource.s_VWIMSCDBTable_rdbcfg_case1);
        // The label text is the field's name followed by a colon.
        panel.add(new JLabel(m_objectName.getName() + ":"), LABEL_CONSTRAINTS);
        panel.add(m_objectName, FIELD_CONSTRAINTS, REQUIRED);

        // add Table Space/File Group field
        m_location = new JTextField("");
        // The location field's name, and so its label, is FileGroup when the node reports a SQL
        // Server and TableSpace otherwise.
        if (m_node.isSQLServer())
            m_location.setName(VWResource.FileGroup);
        else
            m_location.setName(VWResource.TableSpace);
        panel.add(new JLabel(m_location.getName() + ":"), LABEL_CONSTRAINTS);
        panel.add(m_location, FIELD_CONSTRAINTS, REQUIRED);
        
        // the gridbag constraints for the properties panel
        gbConst.gridy = 1;
        gbConst.fill = GridBagConstraints.BOTH;
        gbConst.gridwidth = GridBagConstraints.REMAINDER;
        gbConst.weightx = 1.0;
        gbConst.weighty = 1.0;

        mainPanel.add(panel, gbConst);
        
        return mainPanel;
    }
    
    /**
     * Handle all actions.
     */
    public void actionPerformed(
        ActionEvent event)
    {
        // get the action command and handle events
        String actionCMD = event.getActionCommand();
        Object source = event.getSource();

        try
        {
            if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.APPLY) == 0 ||
                VWStringUtils.compare(actionCMD, VWTaskActionCommand.OK) == 0)
            {
                // Properties are applied only when validation passes, because validateProperties
                // shows its own error and returns false.
                if (validateProperties())
                    applyProperties();
            }
            else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.RESET) == 0 ||
                     VWStringUtils.compare(actionCMD, VWTaskActionCommand.CANCEL) == 0)
            {
                // Cancel also reloads the fields, so unapplied edits are dropped and the node's
                // stored name and location reappear.
                resetProperties();
            }
            else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP) == 0)
                m_node.displayHelp();
        }
        catch (Exception ex)
        {
            m_node.displayError(ex);
        }
    }

    /**
     * Applies the properties to the backend objects.
     */
    public void applyProperties()
        throws Exception
    {
        // setObjectName throws when another RDB object on the same server already has the new
        // name, and this happens before the location is set or the CDB is updated. Input is
        // trimmed first, so "  obj1 " is stored as "obj1".
        m_node.setObjectName(m_objectName.getText().trim());
        m_node.setLocation(m_location.getText().trim());
        m_node.applyCDBChanges();
        // The APPLIED event is fired only if the name, the location and the CDB update all
        // succeed.
        taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.APPLIED));
    }

    /**
     * Resets the properties to the backend objects values.
     */
    public void resetProperties()
        throws Exception
    {
        m_objectName.setText(m_node.getObjectName());
        m_location.setText(m_node.getLocation());
        // The RESET event follows the reload, so listeners see the fields already holding the
        // node's values.
        taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.RESET));
    }
    
    /**
     * Validates the properties
     */
    private boolean validateProperties()
    {
        try
        {
            // Invalid input shows up as a VWException from the tab pane; any unchecked exception
            // is not caught here and reaches the catch in actionPerformed.
            m_tabbedPane.validateProperties();
            return true;
        }
        catch (VWException e)
        {
            m_node.displayError(e);
        }
        
        return false;
    }
    
    public static String _get_FILE_DATE(){ return "$Date:   17 May 2006 08:11:18  $"; }
	public static String _get_FILE_AUTHOR(){ return "$Author:   jsmith  $"; }
	public static String _get_FILE_REVISION(){ return "$Revision:   1.5  $"; }
}
