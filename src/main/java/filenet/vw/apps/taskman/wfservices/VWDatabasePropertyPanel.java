/*
 * Shows and edits the database settings of a workflow server node as a tab panel, with one field
 * layout for each value of the node's database type. The constructor reads the type once, and
 * initLayout builds only the fields that type uses. resetProperties copies node values into those
 * fields, and applyCDBProperties writes changed text back. For type 4 only, a nested edit panel
 * adds two tabs of password controls, one per internal user. Those tabs read and write through the
 * vwdb2util command rather than the node. The nested panels reach this panel's fields through
 * their owner reference.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskNumericProperty;
import filenet.vw.apps.taskman.VWTaskProcessLauncher;
import filenet.vw.apps.taskman.VWTaskProcessResult;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.VWTaskTabbedPane;
import filenet.vw.apps.taskman.toolkit.VWTaskCalendar;
import filenet.vw.apps.taskman.toolkit.dialog.VWTaskChangePasswordDialog;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class VWDatabasePropertyPanel extends VWTaskTabPanel
{
    /**
     * Node that supplies the error display and the context handed to every vwdb2util launch and to
     * the PSO helper.
     */
    VWWorkflowServicesNode m_serviceNode = null;  
    /**
     * Source and target of every value in the database settings fields; its dirty flag decides
     * whether a refresh may overwrite the fields.
     */
    VWServerNode m_serverNode = null;
    /**
     * Set once from the server node before the layout is built. It decides which fields exist:
     * fields not built for the current type stay null, so each read or write below branches on the
     * same type values.
     */
    int m_databaseType;

    JTextField m_dbNameField = null;
    JTextField m_tmpDbNameField = null;
    JTextField m_fileGroupField = null;
    JTextField m_sqlRemoteServer = null;
    JTextField m_sqlInstanceName = null;
    JTextField m_dataSourceField = null;
    JTextField m_indexFileGroupField = null;

    /**
     * Built only for type 4. Its text is written to the node's DB2NotifyAdmin value, and
     * getPasswordReminderDays reads it as the reminder period.
     */
    VWTaskNumericProperty m_db2PasswordReminderField = null;
    VWTaskNumericProperty m_db2PasswordNotificationField = null;

    /**
     * Built only for type 4, by getDB2DatabasePanel; null for every other type, hence the null
     * checks where it is used.
     */
    DB2PasswordEditPanel m_db2PasswordEditPanel = null;

    public static final int MODE_PRIMARY_PE_PANEL = 0;
    public static final int MODE_ADDITIONAL_PE_PANEL = 1;
    public static final int MODE_NEW_SERVER_DIALOG = 2;
    /**
     * Flags passed as the third argument of VWTaskTabPanel's add overload for each value field.
     */
    private static final boolean REQUIRED = true;
    private static final boolean NOT_REQUIRED = false;

    /**
     * Command name that starts both command lines built by DB2PasswordPanel, the set-password one
     * and the connection-query one.
     */
    private final static String VWDB2UTIL = "vwdb2util";


    /**
     * The type must be read before initLayout, because the layout builds different fields per
     * type. The fields stay empty until refresh or resetProperties fills them.
     */
    public VWDatabasePropertyPanel(VWServerNode serverNode, VWWorkflowServicesNode serviceNode)
    {
        m_serverNode = serverNode;  
        m_serviceNode = serviceNode;
        m_databaseType = serverNode.getDatabaseType();

        initLayout();
    }

    /**
     * Reloads the fields from the server node only when the node is not dirty, so unsaved edits
     * survive a refresh. For type 4 it then refreshes the password tabs, which re-read their own
     * state. Any exception goes to the node's error display instead of propagating.
     */
    public void refresh()
    {
        try {
            
            // Passing true keeps resetProperties from resetting the password tabs here, since
            // m_db2PasswordEditPanel.refresh below re-reads each tab itself.
            if (!m_serverNode.isDirty())
                resetProperties(true);    
            
            if (m_databaseType == 4 && m_db2PasswordEditPanel != null)
                m_db2PasswordEditPanel.refresh();
        }
        catch(Exception e) 
        {
            m_serverNode.displayError(e);
        }
    }

    /**
     * Applies only the password tabs, which write through vwdb2util instead of through the server
     * node's RDB objects. For any type other than 4 it does nothing.
     */
    protected void applyNonCDBProperties() throws Exception
    {
        if(m_databaseType == 4 && m_db2PasswordEditPanel != null)
            m_db2PasswordEditPanel.applyproperties(); 
    }

    /**
     * Compares each existing field's trimmed text with the node's current value, writes it back
     * only when they differ, and reports whether anything was written. A field left null for this
     * type, or an RDB object the node lacks, is skipped. For example, if the database name field
     * reads " ABC " and the object holds "ABC", nothing changes and the result stays false.
     */
    protected boolean applyCDBProperties() throws Exception
    {
        boolean propsChanged = false;
        VWRDBObjectNode rdb = null;
        
        if (m_dbNameField != null)
        {
            rdb = m_serverNode.getRDBObject("db_name");
            if (rdb != null)
                if (!rdb.getLocation().equals(m_dbNameField.getText().trim()))
                {
                    rdb.setLocation(m_dbNameField.getText().trim());
                    propsChanged = true;
                }
        }

        if (m_tmpDbNameField != null)
        {
            rdb = m_serverNode.getRDBObject("tmp_data");
            if (rdb != null)
                if (!rdb.getLocation().equals(m_tmpDbNameField.getText().trim()))
                {
                    rdb.setLocation(m_tmpDbNameField.getText().trim());
                    propsChanged = true;
                }
        }

        if (m_fileGroupField != null)
        {
            rdb = m_serverNode.getRDBObject("fn_data");
            if (rdb != null)
                if (!rdb.getLocation().equals(m_fileGroupField.getText().trim()))
                {
                    rdb.setLocation(m_fileGroupField.getText().trim());
                    propsChanged = true;
                }
        }

        // Types 3, 0 and 4 each write one extra group of values. Type 5 has no branch here, so
        // only its name and file-group values can change.
        if (m_databaseType == 3)
        {
            // No null check is needed: initLayout always builds both SQL server fields when the
            // type is 3.
            if (!m_serverNode.getSqlRemoteServerName().equals(m_sqlRemoteServer.getText().trim()))
            {
                m_serverNode.setSqlRemoteServerName(m_sqlRemoteServer.getText().trim());
                propsChanged = true;
            }
            if (!m_serverNode.getSqlInstanceName().equals(m_sqlInstanceName.getText().trim()))
            {
                m_serverNode.setSqlInstanceName(m_sqlInstanceName.getText().trim());
                propsChanged = true;
            }
        }

        else
        if (m_databaseType == 0)
        {
            // The index field is built only for type 0, which is exactly when this branch runs.
            rdb = m_serverNode.getRDBObject("fn_index.vw");
            if (rdb != null)
                if (!rdb.getLocation().equals(m_indexFileGroupField.getText().trim()))
                {
                    rdb.setLocation(m_indexFileGroupField.getText().trim());
                    propsChanged = true;
                }
        }

        else
        if (m_databaseType == 4)
        {
            if (m_db2PasswordReminderField != null)
            {
                // The reminder-days text is stored as a string on the node, not as a number.
                if (!m_serverNode.getDB2NotifyAdmin().equals(m_db2PasswordReminderField.getText().trim()))
                {
                    m_serverNode.setDB2NotifyAdmin(m_db2PasswordReminderField.getText().trim());
                    propsChanged = true;
                }
            }
        }

        return propsChanged;
    }

    /**
     * The no-argument form also resets the password tabs, unlike the refresh path.
     */
    protected void resetProperties() throws Exception
    {
        resetProperties(false);
    }

    /**
     * Fills each field built for the current type from the server node. Type 3 and type 5 share
     * the name and file-group fields and each add their own extras. Type 4 also fills the reminder
     * days. When onRefresh is false, the password tabs are reset as well.
     */
    protected void resetProperties(boolean onRefresh) throws Exception
    {
        
        if (m_databaseType == 3
            || m_databaseType == 5)
        {
            m_fileGroupField.setText((m_serverNode.getRDBObjectLocation("fn_data")));
            m_dbNameField.setText((m_serverNode.getRDBObjectLocation("db_name")));

            if (m_databaseType == 3)
            {
                m_sqlRemoteServer.setText((m_serverNode.getSqlRemoteServerName()));
                m_sqlInstanceName.setText((m_serverNode.getSqlInstanceName()));
            }

            if (m_databaseType == 5)
            {
               // The data source field exists only for type 5, matching this guard.
               m_dataSourceField.setText((m_serverNode.getRDBObjectLocation("data_source_name")));
            }
        }

        else
        if (m_databaseType == 4)
        {
            m_dbNameField.setText((m_serverNode.getRDBObjectLocation("db_name")));
            m_fileGroupField.setText((m_serverNode.getRDBObjectLocation("fn_data")));

            m_db2PasswordReminderField.setText((m_serverNode.getDB2NotifyAdmin()));
        }
        
        else
        if (m_databaseType == 0)
        {
            m_fileGroupField.setText((m_serverNode.getRDBObjectLocation("fn_data")));
            m_tmpDbNameField.setText((m_serverNode.getRDBObjectLocation("tmp_data")));
            m_indexFileGroupField.setText((m_serverNode.getRDBObjectLocation("fn_index.vw")));
        }

        // Skipped when onRefresh is true, because refresh resets the tabs through
        // m_db2PasswordEditPanel.refresh right after this call.
        if (m_databaseType == 4 && m_db2PasswordEditPanel != null && !onRefresh)
            m_db2PasswordEditPanel.resetProperties();
    }
    
    /**
     * Stacks the settings section above a second row. For type 4 that row is the password section;
     * otherwise it is an empty strut with weighty 1. In both cases the second row takes the spare
     * height, so the settings stay at the top.
     */
    private void initLayout()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.insets =  new Insets(0, 0, 0, 0);
        c.weighty = 0.0;
        c.weightx = 1.0;

        
        c.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so adding 1 puts the first row
        // at 0 and the next one at 1.
        c.gridy += 1;
        add(getDatabaseSettingsPanel(), c);

        c.insets =  new Insets(10, 0, 0, 0);

        if (m_databaseType == 4)
        {
            c.weighty = 1.0;
            c.weightx = 1.0;
            c.gridx = 0;
            c.gridy += 1;
            add(getDB2DatabasePanel(), c);
        }

        else
        {
            c.weighty = 1.0;
            c.weightx = 1.0;
            c.gridx = 0;
            c.gridy += 1;
            add(Box.createHorizontalStrut(0), c);
        }
    }
    
    /**
     * Builds a two-column label and field grid inside a titled toolbar border and returns the
     * border, which wraps the inner panel. Every field built here is read-only. Each row advances
     * gridy by one from -1, so the first row lands at row 0.
     */
    private VWToolbarBorder getDatabaseSettingsPanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());

        VWToolbarBorder borderPanel = new VWToolbarBorder(VWResource.DatabaseSettings, VWToolbarBorder.NONE, panel);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.insets =  new Insets(10, 10, 0, 5);
        

        // Types 3 and 5 get the same name and file-group rows, placed after the rows that belong
        // to only one of them.
        if (m_databaseType == 3
            || m_databaseType == 5)
        {
            if (m_databaseType == 5)
            {
                c.weighty = 0.0;
                c.weightx = 0.0;
                c.gridx = 0;
                c.gridy += 1;
                m_dataSourceField = new JTextField("");
                m_dataSourceField.setName(VWResource.DataSourceName);
                // The label text comes from the field's own name, so renaming the field also
                // changes its label.
                panel.add(new JLabel(m_dataSourceField.getName() + ":"), c);
                c.weighty = 0.0;
                c.weightx = 1.0;
                c.gridx = 1;
                panel.add(m_dataSourceField, c, REQUIRED);
                m_dataSourceField.setEditable(false);
            }

            if (m_databaseType == 3)
            {
                c.weighty = 0.0;
                c.weightx = 0.0;
                c.gridx = 0;
                c.gridy += 1;
                m_sqlRemoteServer = new JTextField("");
                m_sqlRemoteServer.setName(VWResource.s_VWIMSCDBTable_mssqlcfg_case7);
                panel.add(new JLabel(m_sqlRemoteServer.getName() + ":"), c);
                c.weighty = 0.0;
                c.weightx = 1.0;
                c.gridx = 1;
                panel.add(m_sqlRemoteServer, c, NOT_REQUIRED);
                m_sqlRemoteServer.setEditable(false);

                c.weighty = 0.0;
                c.weightx = 0.0;
                c.gridx = 0;
                c.gridy += 1;
                m_sqlInstanceName = new JTextField("");
                m_sqlInstanceName.setName(VWResource.s_VWIMSCDBTable_mssqlcfg_case8);
                panel.add(new JLabel(m_sqlInstanceName.getName() + ":"), c);
                c.weighty = 0.0;
                c.weightx = 1.0;
                c.gridx = 1;
                panel.add(m_sqlInstanceName, c, NOT_REQUIRED);
                m_sqlInstanceName.setEditable(false);
            }

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_dbNameField = new JTextField("");
            m_dbNameField.setName(VWResource.DataBaseName);
            m_dbNameField.setEditable(false);
            panel.add(new JLabel(m_dbNameField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_dbNameField, c, REQUIRED);

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_fileGroupField = new JTextField("");
            m_fileGroupField.setName(VWResource.DedicatedFileGroup);
            m_fileGroupField.setEditable(false);
            panel.add(new JLabel(m_fileGroupField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_fileGroupField, c, REQUIRED);
        }

        else
        if (m_databaseType == 0)
        {
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_fileGroupField = new JTextField("");
            m_fileGroupField.setName(VWResource.TableSpace);
            m_fileGroupField.setEditable(false);
            panel.add(new JLabel(m_fileGroupField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_fileGroupField, c, REQUIRED);

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_tmpDbNameField = new JTextField("");
            m_tmpDbNameField.setName(VWResource.TempTableSpace);
            m_tmpDbNameField.setEditable(false);
            panel.add(new JLabel(m_tmpDbNameField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_tmpDbNameField, c, REQUIRED);

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_indexFileGroupField = new JTextField("");
            m_indexFileGroupField.setName(VWResource.IndexTableSpace);
            m_indexFileGroupField.setEditable(false);
            panel.add(new JLabel(m_indexFileGroupField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_indexFileGroupField, c, REQUIRED);
        }

        else
        if (m_databaseType == 4)
        {
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_dbNameField = new JTextField("");
            m_dbNameField.setName(VWResource.DataBaseName);
            m_dbNameField.setEditable(false);
            panel.add(new JLabel(m_dbNameField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_dbNameField, c, REQUIRED);

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            m_fileGroupField = new JTextField("");
            m_fileGroupField.setName(VWResource.TableSpace);
            m_fileGroupField.setEditable(false);
            panel.add(new JLabel(m_fileGroupField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_fileGroupField, c, REQUIRED);
        }

        // A full-width strut with weighty 1 fills the remaining height, so the rows above stay
        // packed at the top of the border.
        c.insets =  new Insets(0, 0, 0, 0);
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridwidth = 2;
        c.gridy += 1;
        panel.add(Box.createHorizontalStrut(0), c);

        return borderPanel;
    }

    /**
     * Builds the type-4 password section: the reminder-days field on the first row and the
     * password edit panel spanning all four columns below. Creating the edit panel here is the
     * only place m_db2PasswordEditPanel is set.
     */
    private VWToolbarBorder getDB2DatabasePanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());

        VWToolbarBorder borderPanel = new VWToolbarBorder(VWResource.OperatingSystemUsers, VWToolbarBorder.NONE, panel);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.insets =  new Insets(10, 10, 0, 5);
        c.weighty = 0.0;
        c.weightx = 0.0;

        c.gridx = 0;
        c.gridy += 1;
        m_db2PasswordReminderField = new VWTaskNumericProperty("");
        m_db2PasswordReminderField.setName(VWResource.PasswordReminderDays);
        panel.add(new JLabel(m_db2PasswordReminderField.getName() + ":"), c);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = 1;
        // Fixes the field's width at 50 pixels but keeps its preferred height, so it lines up with
        // the label.
        m_db2PasswordReminderField.setPreferredSize(
            new Dimension(50, (int)m_db2PasswordReminderField.getPreferredSize().getHeight()));
        panel.add(m_db2PasswordReminderField, c, REQUIRED);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = 2;
        // Column 2 holds a 1-pixel spacer, and column 3 takes all the extra width, so the narrow
        // field does not stretch.
        panel.add(Box.createHorizontalStrut(1),c);
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.gridx = 3;
        panel.add(Box.createHorizontalStrut(0),c);

        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy += 1;
        c.gridwidth = 4;
        c.insets =  new Insets(5, 10, 5, 5);
        m_db2PasswordEditPanel = new DB2PasswordEditPanel(this);
        panel.add(m_db2PasswordEditPanel, c);

        return borderPanel;
    }
    
    /**
     * Starts out showing only a "passwords not available" message. The first refresh replaces that
     * with a tabbed pane holding one DB2PasswordPanel per internal user. Until then tabbedPane is
     * null, and propsDisplayed keeps apply and reset from touching it.
     */
    private static class DB2PasswordEditPanel extends VWTaskTabPanel
    {
        private final VWDatabasePropertyPanel owner;
        private VWTaskTabbedPane tabbedPane;
        /**
         * False until displayProperties has built the tabs; guards every loop over tabbedPane.
         */
        private boolean propsDisplayed;
        /**
         * One helper shared by both tabs, so refreshing it here updates the PSO name map they both
         * read.
         */
        private VWFNPSOHelper m_psoHelper;

        public DB2PasswordEditPanel(VWDatabasePropertyPanel owner)
        {
            this.owner = owner;

            tabbedPane = null;  
            propsDisplayed = false;
            m_psoHelper = null;

            setLayout(new GridBagLayout());

            m_psoHelper = new VWFNPSOHelper(owner.m_serviceNode);

            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets =  new Insets(30, 10, 30, 30);

            c.gridx = 0;
            c.gridy += 1;
            c.weighty = 0.0;
            c.weightx = 1.0;
            add(getMessagePanel(), c);
            
            c.gridx = 0;
            c.gridy += 1;
            c.weighty = 1.0;
            c.weightx = 1.0;
            add(Box.createHorizontalStrut(0), c);
        }

        /**
         * Does nothing before the first refresh. After that it asks each tab to push its pending
         * password changes; an exception from one tab stops the tabs after it.
         */
        public void applyproperties() throws Exception
        {
            if (propsDisplayed)
                for (int i = 0; i < tabbedPane.getTabCount(); i++)
                    ((DB2PasswordPanel)tabbedPane.getComponentAt(i)).applyproperties();
        }
    
        public void resetProperties() throws Exception
        {
            if (propsDisplayed)
                for (int i = 0; i < tabbedPane.getTabCount(); i++)
                    ((DB2PasswordPanel)tabbedPane.getComponentAt(i)).resetProperties();
        }

        /**
         * Builds the tabs on first use, refreshes the shared PSO helper, then refreshes each tab
         * and collects the titles of tabs whose reminder has expired. A helper failure is shown
         * but does not stop the tab refresh. One expired tab gives a message naming it; several
         * give a message without names.
         */
        public void refresh()
        {
            displayProperties();

            try{ m_psoHelper.refresh();}
            catch (Exception e) {owner.m_serviceNode.displayError(e);}

            ArrayList expiredReminders = new ArrayList(2);
            int reminderDays = -1;
            if (propsDisplayed)
                for (int i = 0; i < tabbedPane.getTabCount(); i++)
                {
                    DB2PasswordPanel panel = ((DB2PasswordPanel)tabbedPane.getComponentAt(i));
                    panel.refresh();

                    if (panel.passwordReminderExpired())
                    {
                        expiredReminders.add(tabbedPane.getTitleAt(i));
                        // The days come from the last expired tab. Each tab reads the owner's
                        // reminder field first, so the tabs normally agree.
                        reminderDays = panel.getPasswordReminderDays();
                    }
                }

            String reminderMessage = null;
            if (expiredReminders.size() == 1)
                reminderMessage = VWResource.DB2ReminderExpiredDialogMessage.toString(new Integer(reminderDays), expiredReminders.get(0));
            else
            if (expiredReminders.size() > 1)
                reminderMessage = VWResource.DB2RemindersExpiredDialogMessage.toString(new Integer(reminderDays));

            if (reminderMessage != null)
                VWTaskCore.getInstance().displayInformation(reminderMessage, VWResource.Reminder);
        }

        /**
         * Runs its body once. It clears the message panel, adds the two user tabs with the tab
         * width taken from resources, and revalidates so the new layout is shown.
         */
        private void displayProperties()
        {
            if (propsDisplayed)
                return;

            removeAll();

            int width = 400;
            // A width resource that is not a plain integer leaves the default of 400 pixels.
            try{ width = Integer.parseInt(VWResource.DB2PasswordTabPanelWidth);}
            catch(NumberFormatException e){}

            tabbedPane = new VWTaskTabbedPane();
            // The two internal user names select which account each tab resolves through the PSO
            // map and queries with vwdb2util.
            tabbedPane.addTab(VWResource.Runtime, new DB2PasswordPanel(owner, "f_sw", m_psoHelper), false);
            tabbedPane.addTab(VWResource.Maintenance, new DB2PasswordPanel(owner, "f_maint", m_psoHelper), false);
            tabbedPane.setPreferredSize(new Dimension(width, (int)tabbedPane.getPreferredSize().getHeight()));

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.BOTH;
            c.gridwidth = 1;
            c.insets =  new Insets(0, 0, 0, 0);

            c.gridx = 0;
            c.gridy += 1;
            c.weightx = 0.0;
            c.weighty = 0.0;
            add(tabbedPane, c);
            c.gridx = 1;
            c.weightx = 1.0;
            c.weighty = 0.0;
            add(Box.createHorizontalStrut(0), c);

            c.gridx = 0;
            c.gridy += 1;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.gridwidth = 2;
            add(Box.createHorizontalStrut(0), c);

            propsDisplayed = true;

            invalidate();
            validate();
            repaint();
        }

        /**
         * A read-only text area with word wrap, the panel's background and a label's font, so the
         * notice looks like a wrapping label.
         */
        private JPanel getMessagePanel()
        {
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(new TitledBorder(""));

            JTextArea messageArea = new JTextArea();
            messageArea.setEditable(false);
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setBackground(getBackground());
            messageArea.setFont((new JLabel()).getFont());
            messageArea.setText(VWResource.DB2PasswordsNotAvailable);

            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.insets =  new Insets(10, 10, 10, 10); 
            panel.add(messageArea, c);

            return panel;
        }
    }

    /**
     * Shows one account's user name, masked primary and secondary passwords and activation status.
     * New passwords chosen in the change dialog are held in m_primaryPassword and
     * m_secondaryPassword until applyproperties sends them with vwdb2util. resetProperties
     * re-reads the user mapping and connection data, and updateUIControls recomputes the
     * activation text and the reminder-expired flag.
     */
    private static class DB2PasswordPanel extends VWTaskTabPanel implements ActionListener
    {
        private final VWDatabasePropertyPanel owner;
        private JPasswordField m_primaryPasswordField;
        private JPasswordField m_secondaryPasswordField;
        /**
         * Occupies the same grid cell as the secondary password field; only one of the two is
         * visible at a time.
         */
        private JTextField m_secondaryNotDefinedField;
        private JTextField m_activationDateField;
        private JTextField m_userField;
        private JButton m_changePrimaryButton;
        private JButton m_changeSecondaryButton;
        /**
         * Pending new primary password; null means there is no change to apply.
         */
        private String m_primaryPassword;
        private String m_secondaryPassword;
        /**
         * Internal account name given at construction; the PSO map translates it into m_psoUser.
         */
        private String m_internalUser;
        /**
         * Resolved account name. It is passed to vwdb2util when reading connection data and to the
         * encoder when setting a password.
         */
        private String m_psoUser;
        private VWFNPSOHelper m_psoHelper;
        private Date m_activationDate;
        /**
         * Reminder period read from the AdminNotify value; used only when the owner's reminder
         * field cannot be parsed.
         */
        private int m_passwordReminder;
        /**
         * Recomputed by each updateUIControls call; read by the edit panel's refresh to decide
         * whether to show a reminder.
         */
        private boolean m_bPasswordReminderExpired;
        /**
         * The same pattern both parses the ActivationDate value and formats the date shown.
         */
        private final SimpleDateFormat m_dateFormat;
        private static final String PASSWORD_TYPE_PRIMARY = "0";
        private static final String PASSWORD_TYPE_SECONDARY = "1";
        /**
         * Fixed mask text shown in both password fields, whatever the real password is.
         */
        private static final String PASSWORD_VALUE = "********";

        /**
         * Only stores the user and helper and builds the controls. No data is loaded until
         * resetProperties runs, so the user field first shows the internal name.
         */
        public DB2PasswordPanel(VWDatabasePropertyPanel owner, String internalUser, VWFNPSOHelper psoHelper)
        {
            this.owner = owner;

            m_primaryPasswordField = null;
            m_secondaryPasswordField = null;
            m_secondaryNotDefinedField = null;
            m_activationDateField = null;
            m_userField = null;
            m_changePrimaryButton = null;
            m_changeSecondaryButton = null;
            m_primaryPassword = null;
            m_secondaryPassword = null;
            m_internalUser = null;
            m_psoUser = null;
            m_psoHelper = null;
            m_activationDate = null;
            m_passwordReminder = 0;
            m_bPasswordReminderExpired = false;
            m_dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            m_internalUser = internalUser;
            m_psoHelper = psoHelper;

            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;

            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            c.insets = new Insets(5, 5, 0, 5);
            add(getPrimaryPasswordPanel(), c);

            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            c.insets = new Insets(5, 5, 5, 5);
            add(getSecondaryPasswordPanel(), c);

            c.weightx = 1.0;
            c.weighty = 1.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            c.insets =  new Insets(0, 0, 0, 0);
            add(Box.createHorizontalStrut(0), c);
        }

        /**
         * Re-reads the account's state only when the server node is not dirty. Errors are logged,
         * not shown.
         */
        public void refresh()
        {
            if (!owner.m_serverNode.isDirty())
                try { resetProperties(); }
                catch (Exception ex) { VWDebug.logException(ex, "Exception while refreshing DB2PasswordPanel."); }
        }
      
        /**
         * Sends each pending password and clears it only after its send succeeds. If setPassword
         * throws, the value stays pending and the activation date stays as it was. A new primary
         * password also sets the activation date to now, so the reminder count restarts.
         */
        public void applyproperties() throws Exception
        {
            if (m_primaryPassword != null)
            {
                setPassword(m_psoUser, m_primaryPassword, PASSWORD_TYPE_PRIMARY);
                m_activationDate = new Date();
                m_primaryPassword = null;
            }

            if (m_secondaryPassword != null)
            {
                setPassword(m_psoUser, m_secondaryPassword, PASSWORD_TYPE_SECONDARY);
                m_secondaryPassword = null;
            }

            updateUIControls();
        }
    
        /**
         * Resolves the account name, falling back to the internal name when the PSO map has no
         * entry. It then reads AdminNotify, ActivationDate and IsSecondPwdValid from vwdb2util and
         * refreshes the display. An AdminNotify value that cannot be parsed leaves the previous
         * period. A date that cannot be parsed leaves null, which shows as unknown.
         */
        public void resetProperties() throws Exception
        {
            HashMap psoNames = m_psoHelper.getPSONames();
            if (psoNames.containsKey(m_internalUser) == true) 
            {
                m_psoUser = (String)psoNames.get(m_internalUser);
                m_userField.setText(m_psoUser);
            }
            else 
            {
                VWDebug.logInfo("Unable to fetch PSO mapping for "+m_internalUser + ", defaulting to internal name.");
                m_psoUser = m_internalUser;
                m_userField.setText(m_internalUser);                
            }    

            // Needs m_psoUser, so it must come after the mapping above.
            HashMap map = getConnectionInformation();

            try { m_passwordReminder = Integer.parseInt((String)map.get("AdminNotify")); }
            catch (Exception ex) { VWDebug.logInfo("Exception while parsing DB2 AdminNotify: " + ex.getMessage()); }

            m_activationDate = null;
            try { m_activationDate = m_dateFormat.parse((String)map.get("ActivationDate")); }
            catch (Exception ex) { VWDebug.logInfo("Exception while parsing DB2 ActivationDate: " + ex.getMessage()); }

            String strValid = (String)map.get("IsSecondPwdValid");
            // Only a value equal to "Yes", in any letter case, counts as a valid secondary
            // password; a missing value counts as not valid.
            boolean secondaryValid = (strValid != null) ? strValid.equalsIgnoreCase("Yes") : false;
            m_secondaryPasswordField.setVisible(secondaryValid);
            m_secondaryNotDefinedField.setVisible(secondaryValid == false);

            updateUIControls();
        }
        
        /**
         * Handles both change buttons. It opens the change-password dialog with a size from
         * resources, or 300 by 150 when the resource gives no size. After show returns and OK was
         * chosen, it stores the entered password as pending for the button's account and reports
         * the change by the field name.
         */
        public void actionPerformed(ActionEvent e)
        {
            Dimension size = VWStringUtils.stringToDimension(VWResource.ChangeDB2PasswordDlgDim);
            if (size == null)
                size = new Dimension(300, 150);  
            
            VWTaskChangePasswordDialog dlg = VWTaskChangePasswordDialog.getInstance(size);

            dlg.show();

            if (dlg.buttonSelected() == VWTaskChangePasswordDialog.OK)
            {
                if (e.getSource().equals(m_changePrimaryButton))
                {
                    m_primaryPassword = dlg.getPassword();

                    taskPropertyChanged(m_primaryPasswordField.getName());
                }
                else
                if (e.getSource().equals(m_changeSecondaryButton))
                {
                    m_secondaryPassword = dlg.getPassword();

                    // A pending secondary password counts as defined, so the masked field replaces
                    // the not-defined notice straight away.
                    m_secondaryPasswordField.setVisible(true);
                    m_secondaryNotDefinedField.setVisible(false);

                    taskPropertyChanged(m_secondaryPasswordField.getName());
                }
            }
        }

        public boolean passwordReminderExpired(){return m_bPasswordReminderExpired;}
        /**
         * Prefers the owner's reminder field, including unsaved edits, over the stored AdminNotify
         * value. Text that does not parse, such as an empty field, falls back to
         * m_passwordReminder.
         */
        public int getPasswordReminderDays() 
        {
            int passwordReminder = m_passwordReminder;
            if (owner.m_db2PasswordReminderField != null)
                try { passwordReminder = Integer.parseInt(owner.m_db2PasswordReminderField.getText());}
                catch (NumberFormatException e){}
                
            return passwordReminder;
        }

        /**
         * Writes the activation date and a status suffix, or the unknown text when there is no
         * date. A reminder of 0 disables the reminder text and the expiry check. For example, if
         * dateDiffDays yields 10 and the reminder is 30, 20 days remain and the remind-in-days
         * text is used. If it yields 30, none remain: the flag is set and the since-activation
         * text is used.
         */
        private void updateUIControls()
        {
            m_bPasswordReminderExpired = false;

            StringBuffer activationText = new StringBuffer();
            if (m_activationDate != null)
            {
                activationText.append(m_dateFormat.format(m_activationDate));

                activationText.append("  ");
                int passwordReminder = getPasswordReminderDays();

                int daysSinceActivation = (int)VWTaskCalendar.dateDiffDays(new Date(), m_activationDate);

                // Zero or a negative number of days left means the reminder is due.
                int daysUntilReminder = passwordReminder - daysSinceActivation;

                if (passwordReminder != 0 && daysUntilReminder <= 0)
                    m_bPasswordReminderExpired = true;

                if (passwordReminder != 0 && daysUntilReminder == 1)
                    activationText.append(VWResource.DB2RemindInOneDay);
                else
                if (passwordReminder != 0 && daysUntilReminder > 1)
                    activationText.append(VWResource.DB2RemindInDays.toString(new Integer(daysUntilReminder)));
                else
                if (daysSinceActivation == 1)
                    activationText.append(VWResource.DB2OnceDaySinceActivation.toString());
                else
                if (daysSinceActivation > 1)
                    activationText.append(VWResource.DB2DaysSinceActivation.toString(new Integer(daysSinceActivation)));
            }
            else activationText.append(VWResource.Unknown);
  
            m_activationDateField.setText(activationText.toString());
        }

        /**
         * The account and password go into vwdb2util only as a token made by the owner's encoder,
         * with "-u -1" in place of a user name. The type is "0" for primary or "1" for secondary.
         * Any text on the error stream is raised as a VWException.
         */
        private void setPassword(String user, String password, String passwordType) throws Exception
        {
            
            // Util is an inner, non-static class, so this static nested class creates it through
            // the owner instance.
            String token = owner.new Util().getEString(user, password);

            StringBuffer cmd = new StringBuffer(VWDB2UTIL);
            cmd.append(" -sp");          
            cmd.append(" -u -1");
            cmd.append(" -n "); cmd.append(passwordType);          
            cmd.append(" -p "); cmd.append(token);  

            VWTaskProcessResult result = VWTaskProcessLauncher.exec(cmd.toString(), null, true, true, owner.m_serviceNode);

            if (result.getError().length() > 0)
                throw new VWException("filenet.vw.apps.taskman.wfservices.VWDatabasePropertyPanel.ErrorSettingDB2Password", "Error while setting DB2 password: " + result.getError());
        }

        /**
         * Runs vwdb2util with -gUD for the resolved user and turns its output into a map. The
         * output is split at every comma, then each piece at its first "=", with names and values
         * trimmed. For "AdminNotify=30,IsSecondPwdValid=Yes" the map gets two entries. A piece
         * with no "=" or with nothing after it is dropped, and a repeated name keeps its last
         * value.
         */
        private HashMap getConnectionInformation() throws Exception
        {
            StringBuffer cmd = new StringBuffer(VWDB2UTIL);
            cmd.append(" -gUD");          
            cmd.append(" -u "); cmd.append(m_psoUser);          

            VWTaskProcessResult result = VWTaskProcessLauncher.exec(cmd.toString(), null, true, true, owner.m_serviceNode);

            if (result.getError().length() > 0)
                throw new VWException("filenet.vw.apps.taskman.wfservices.VWDatabasePropertyPanel.ErrorRetrievingDB2ConnectionInfo", "Error while retrieving DB2 connection information: {0}", result.getError());

            HashMap map = new HashMap();
            StringTokenizer tokens = new StringTokenizer(result.getOutput(), ",", false);
            while(tokens.hasMoreTokens())
            {
                String token = tokens.nextToken().trim();
                int index = token.indexOf("=");
                if (index != -1 && index+1 < token.length())
                {
                    String propName = token.substring(0, index).trim();
                    String propValue = token.substring(index+1, token.length()).trim();
                    map.put(propName, propValue);
                }
            } 
            
            return map;
        }

        private VWTaskTabPanel getPrimaryPasswordPanel()
        {
            VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEtchedBorder());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = 1;
            c.gridheight = 1;

            c.weightx = 0.0;
            c.weighty = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            c.insets =  new Insets(10, 10, 0, 10);
            panel.add(new JLabel(VWResource.UserName + ":"), c);

            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridx = 1;
            m_userField = new JTextField(m_internalUser);
            m_userField.setEditable(false);
            m_userField.setBorder(null);
            panel.add(m_userField, c);

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.insets =  new Insets(10, 10, 0, 10);
            m_primaryPasswordField = new JPasswordField(PASSWORD_VALUE);
            m_primaryPasswordField.setName(VWResource.PrimaryPassword);
            m_primaryPasswordField.setEditable(false);
            m_primaryPasswordField.setBorder(null);
            panel.add(new JLabel(m_primaryPasswordField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            panel.add(m_primaryPasswordField, c, NOT_REQUIRED);

            m_changePrimaryButton = new JButton(VWResource.Change + "...");
            m_changePrimaryButton.setPreferredSize(new Dimension((int)m_changePrimaryButton.getPreferredSize().getWidth(), (int)(new JTextField()).getPreferredSize().getHeight()));
            m_changePrimaryButton.addActionListener(this);
            c.gridx = 2; 
            c.gridwidth = 1;
            c.weightx = 0.0;
            c.weighty = 0.0;
            panel.add(m_changePrimaryButton, c);

            c.insets =  new Insets(5, 10, 10, 5);
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            m_activationDateField = new JTextField("");
            m_activationDateField.setName(VWResource.ActivationDate);
            m_activationDateField.setEditable(false);
            m_activationDateField.setBorder(null);
            panel.add(new JLabel(m_activationDateField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            c.gridwidth = 2;
            panel.add(m_activationDateField, c, NOT_REQUIRED);

            return panel;
        }

        private VWTaskTabPanel getSecondaryPasswordPanel()
        {
            VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEtchedBorder());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;

            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridx = 0;
            c.gridy += 1;
            c.gridwidth = 1;
            c.insets =  new Insets(10, 10, 10, 10);
            m_secondaryPasswordField = new JPasswordField(PASSWORD_VALUE);
            m_secondaryPasswordField.setName(VWResource.SecondaryPassword);
            m_secondaryPasswordField.setEditable(false);
            m_secondaryPasswordField.setBorder(null);
            panel.add(new JLabel(m_secondaryPasswordField.getName() + ":"), c);
            c.weighty = 0.0;
            c.weightx = 1.0;
            c.gridx = 1;
            c.gridwidth = 1;
            panel.add(m_secondaryPasswordField, c, NOT_REQUIRED);

            m_secondaryNotDefinedField = new JTextField(VWResource.DB2SecondaryPasswordNotValid);
            m_secondaryNotDefinedField.setVisible(false);  
            m_secondaryNotDefinedField.setBorder(null);
            m_secondaryNotDefinedField.setEditable(false);
            panel.add(m_secondaryNotDefinedField, c);

            m_changeSecondaryButton = new JButton(VWResource.Change + "...");
            m_changeSecondaryButton.setPreferredSize(new Dimension((int)m_changeSecondaryButton.getPreferredSize().getWidth(), (int)(new JTextField()).getPreferredSize().getHeight()));
            m_changeSecondaryButton.addActionListener(this);
            c.gridx = 2; 
            c.gridwidth = 1;
            c.gridwidth = 1;
            c.weightx = 0.0;
            c.weighty = 0.0;
            panel.add(m_changeSecondaryButton, c);

            return panel;
        }
    }

    // Supplies the key used to encode DB2 passwords before they are passed to vwdb2util.
    private class Util extends VWConvertTwo
    {
        /**
         * Returns the same fixed string whatever id is passed.
         */
        protected String getKey(int id)
        {
            return "MIIBCTCBtAIBADBPMQswCQYDeQQGEwJV6s4fUzEQMA4GA1UECBMHRmxvcmlkYTEYMBYGA1UEChMPRXllcyBvbiBUaGUgV2ViMRQwEgYDVQQDFAt3d3cuZXR3Lm5ldDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCeojtjnHqg0GTxp+XZ56RaSe1iZWpumXjU6Sx7v1FdXzsY1oLOQa090Jtnu1WsQRHh0yDS+45oncjKm1zCIZAgMBAAGgADANBgkqhkiG9w0BAQQFAANBAFBj9g+NiUh8YWPrFGntgf4miUdwqUshptjJy4PjdsD*3ugy5avvuh3GPpGh2aYXIjHpJXTUBQyzxSEIINYtc";
        }

        /**
         * Only delegates to VWConvertTwo; setPassword calls it through an instance created with
         * owner.new Util().
         */
        protected String getEString(String name, String password) throws Exception
        {
            return super.getEString(name, password);
        }
    }


    /**
     * These three methods return fixed strings; nothing in this class calls them.
     */
    public static String _get_FILE_DATE() { 
    	return "$Date:   07 Feb 2007 11:04:24  $"; 
    }
 
    public static String _get_FILE_AUTHOR() { 
    	return "$Author:   devuser  $"; 
    }
        
    public static String _get_FILE_REVISION() { 
    	return "$Revision:   1.16  $"; 
    }    
}
