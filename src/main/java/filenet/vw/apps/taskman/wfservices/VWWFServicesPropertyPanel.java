/*
 * Shows and edits server-wide settings for the node it is given, in a tabbed Swing panel. Until
 * the node's local server is started, the panel shows only a message tab; refresh then swaps in
 * five setting tabs, reloads the farm properties from the node's config utility, and makes fields
 * editable only when those properties loaded. resetProperties copies stored values into the fields
 * and snapshots the e-mail password. actionPerformed routes OK and Apply through
 * validateProperties and then applyProperties, which writes values back, saves dirty regions and
 * the CEMP settings, and then reports an upgrade or offers a restart. Both end by firing a
 * property-changed event.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskNumericProperty;
import filenet.vw.apps.taskman.VWTaskPropertyChangedEvent;
import filenet.vw.apps.taskman.VWTaskPropertyPanel;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.VWTaskTabbedPane;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.VWLocale;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.language.VWLanguageList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class VWWFServicesPropertyPanel extends VWTaskPropertyPanel
{
    /**
     * Source of every server call: config helpers, farm properties, regions, icons, and the error,
     * help and restart dialogs.
     */
    VWWorkflowServicesNode m_node = null;
    VWLanguageList m_languageList = null;

// General    
    JLabel m_iconLabel = null;
    /**
     * Built by addTabbedPane; tab order fixes the indices, so index 1 is the Security tab that
     * refresh selects when CEMP is not configured.
     */
    VWTaskTabbedPane  m_tabbedPane = null;
    /**
     * Stays null until refresh loads it while the local server runs; null keeps the farm-backed
     * fields read-only and makes apply and reset skip them.
     */
    PEProperties m_farmProperties = null;
    /**
     * True only while the setting tabs are on screen; refresh flips it whenever it swaps between
     * the message tab and the tabs.
     */
    boolean m_bPropsDisplayed = false;

    VWTaskNumericProperty m_IORPort = null; 
    VWTaskNumericProperty m_brokerPort = null; 
    JComboBox m_fullBPMFunctionality = null;
    JComboBox m_defaultLocale = null;
    JTextField m_dateTimeMask = null;

// Security
    VWCEMPPropertyPanel m_cempPanel = null;
    RegionPasswordPanel m_regionPanel = null;    

// Notification
	JTextField m_smtpHost = null;
    VWTaskNumericProperty m_smtpPort = null;
	JTextField m_emailLogonId = null;
	JPasswordField m_emailPassword = null;
	/**
	 * Text of the password field right after the last reset, so applyProperties re-encodes the
	 * password only when the user typed a different one.
	 */
	String m_previousEmailPassword = null;
	JTextField m_emailFromId = null;
	JComboBox m_encodeFromField = null;   
	
// Connections
    JTextField m_rulesHost = null;
    VWTaskNumericProperty m_rulesPort = null;
    JTextField m_cmHost = null;
    VWTaskNumericProperty m_cmPort = null;

// Advanced
    PEPropertiesPanel m_advancedPropsPanel = null;

    private static final boolean REQUIRED = true;
    private static final boolean NOT_REQUIRED = false;
    /**
     * Passed to getAdvancedProperties when filling the Advanced tab; it holds every key that
     * applyProperties writes from the other tabs, plus charset and SecMode.
     */
    private static final String[] ADVANCED_PROPERTY_FILTER = new String[] {
        "DefaultLocale",
        "DateTimeMask",
        "LimitApplets",
        "RuleHost",
        "RulePort",
        "VWCIHost",
        "VWCIPort",
        "SMTPHost",
        "SMTPPort",
        "charset",
        "EMailLogonId",
        "EMailFromId",
        "encodeFromField",
        "EMailLogonPassword",
        "SecMode"
    };
    
/*==============================================================================
                                   METHODS
==============================================================================*/
    public VWWFServicesPropertyPanel(VWWorkflowServicesNode node) throws Exception
    {
        // BorderLayout is needed because both the message tab and the setting tabs are placed in
        // its center.
        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        m_node = node;
        // add the Message Panel
        addMessagePanel(VWResource.PEFarmPropertiesNotAvailableMsg);
    }

/**
    Refreshes the panel for the selected tree node type.
*/
    public void refresh()
    {
        // The three branches are exclusive; if the server is stopped and the message is already
        // shown, none runs and the panel stays as it is.
        try {
            // A read error outranks the server state: the tabs are dropped for a message carrying
            // the helper's error text.
            if (m_node.getCEMPConfigHelper().hasReadError())
            {
                removeAll();
                addMessagePanel(m_node.getCEMPConfigHelper().getReadErrorMessage());
                m_bPropsDisplayed = false;
            }
            else if (!m_node.isLocalServerStarted() && m_bPropsDisplayed)
            {
                removeAll();
                addMessagePanel(VWResource.PEFarmPropertiesNotAvailableMsg);
                m_bPropsDisplayed = false;
            }
            else if (m_node.isLocalServerStarted() && m_bPropsDisplayed == false)
            {
                // The tabs are rebuilt from scratch, so every field, sub-panel and listener is
                // new; resetProperties then fills them from whatever m_farmProperties holds, which
                // may still be null on first build.
                removeAll();
                addTabbedPane();
                m_bPropsDisplayed = true;
                resetProperties();
            }

            // getIconPanel sets this label in both the message and the tab layout, so the icon
            // follows the node state in either mode.
            if (m_iconLabel != null)
                m_iconLabel.setIcon(m_node.getIcon32());

// Update Sub Panels
            if (m_bPropsDisplayed)
            {
                // The CEMP panel is refreshed on every call, before the fields are enabled or
                // disabled below.
                m_cempPanel.refresh();
                if (m_cempPanel.isConfigured() == false)
                    m_tabbedPane.setSelectedIndex(1);

                // Farm properties are reloaded and pushed into the fields only when the node has
                // no pending changes, so unsaved edits are not overwritten by a refresh.
                if (m_node.isLocalServerStarted() && !m_node.isDirty())
                {
                    m_farmProperties = m_node.getPEConfigUtil().getFarmProperties();
                    resetProperties();
                }

                // Set the enable/disable state of the fields
                m_IORPort.setEditable(m_node.getCEMPConfigHelper() != null);
                m_brokerPort.setEditable(m_node.getCEMPConfigHelper() != null);

                m_fullBPMFunctionality.setEnabled(m_farmProperties != null);
                m_defaultLocale.setEnabled(m_farmProperties != null);

                m_smtpHost.setEditable(m_farmProperties != null);
                m_smtpPort.setEditable(m_farmProperties != null);
                m_emailLogonId.setEditable(m_farmProperties != null);
                m_emailPassword.setEditable(m_farmProperties != null);
                m_emailFromId.setEditable(m_farmProperties != null);
                m_encodeFromField.setEnabled(m_farmProperties != null);

                m_rulesHost.setEditable(m_farmProperties != null);
                m_rulesPort.setEditable(m_farmProperties != null);
                m_cmHost.setEditable(m_farmProperties != null);
                m_cmPort.setEditable(m_farmProperties != null);
                m_dateTimeMask.setEditable(m_farmProperties != null);
                m_advancedPropsPanel.setEnabled(m_farmProperties != null);
                m_regionPanel.setEnabled(m_farmProperties != null); 
            }
        }
        catch(Exception e) { m_node.displayError(e); }
    }

    /**
     * Returns the typed port, or DEFAULT_IOR_PORT when the trimmed text does not parse; for
     * example " 9000 " gives 9000, while "" or "abc" gives the default.
     */
    protected int getIORPort()
    {
        int port = VWCEMPConfigHelper.DEFAULT_IOR_PORT;
        try
        {
            port = Integer.parseInt((m_IORPort.getText().trim()));
        }
        catch (NumberFormatException e) {}
        return port;
    }

    protected void setIORPort(String port)
    {
        m_IORPort.setText(port);
    }

    /**
     * Same parse-or-default rule as getIORPort, falling back to DEFAULT_BROKER_PORT.
     */
    protected int getBrokerPort()
    {
        int port = VWCEMPConfigHelper.DEFAULT_BROKER_PORT;
        try
        {
            port = Integer.parseInt((m_brokerPort.getText().trim()));
        }
        catch (NumberFormatException e) {}
        return port;
    }

    protected void setBrokerPort(String port)
    {
        m_brokerPort.setText(port);
    }

    protected String getSMTPHost()
    {
        return m_smtpHost.getText().trim();
    }

//******************************************************************************
// Private Methods
//******************************************************************************
/**
    Adds a message panel in place of the property tabs.
    @param message the message displayed on the panel.
*/
    private void addMessagePanel(String message)
    {      
        // Lays out a single General tab: a header row with the node icon, the message box pushed
        // down by a 100-pixel top inset, and a filler that takes all spare height so both stay at
        // the top.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        // gridy starts at 0 and each row below increments it first, so the header lands in row 1,
        // the message in row 2 and the filler in row 3.
        c.gridx = 0;
        c.gridy = 0;
                
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(4, 10, 0, 0);
        panel.add(getIconPanel(VWResource.ProcessEngineGlobalProperties), c);  

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.insets = new Insets(100, 10, 0, 10);
        panel.add(getMessagedPanel(message), c);
        
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(Box.createHorizontalStrut(0), c);
        
        /*
         * Create the tabbed pane
         */
        VWTaskTabbedPane pane = new VWTaskTabbedPane();
        // Add the General panel
        pane.addTab(VWResource.General, panel);
        add(pane,BorderLayout.CENTER);
    }
    
    /**
     * Builds a titled box holding a read-only, word-wrapping text area that uses the main frame's
     * background and a default label font, so the message reads like wrapped label text.
     */
    protected static JPanel getMessagedPanel(String message)
    {
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.BOTH;
    	c.anchor = GridBagConstraints.NORTHWEST;
    	c.gridwidth = GridBagConstraints.REMAINDER;
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(new TitledBorder(""));
    	    	
    	JTextArea messageArea = new JTextArea();
    	messageArea.setEditable(false);
    	messageArea.setLineWrap(true);
    	messageArea.setWrapStyleWord(true);
    	messageArea.setBackground(VWTaskCore.getInstance().getMainFrame().getContentPane().getBackground());
    	messageArea.setFont((new JLabel()).getFont());
    	messageArea.setText(message);
    	    	
    	c.insets = new Insets(5, 20, 5, 20);
    	c.weighty = 0;
    	c.weightx = 1;
    	panel.add(messageArea, c);           
    	return panel;
    }

/**
    Adds all the sub-panels to the general VWPropertiesPanel.
*/
    private void addTabbedPane()
    {
        // define the layout for this class

        setLayout(new BorderLayout());

        /*
         * Create the tabbed pane
         */
        m_tabbedPane = new VWTaskTabbedPane();
        // The panel listens to its own tabbed pane, so property-changed events from the tabs reach
        // it.
        m_tabbedPane.addVWTaskPropertyChangedListener(this);
        m_tabbedPane.addTab(VWResource.General, getGeneralPanel());
        // Security and Advanced are the two tabs added with the NOT_REQUIRED flag; the other three
        // use the two-argument form.
        m_tabbedPane.addTab(VWResource.Security, getSecurityPanel(), NOT_REQUIRED);
        m_tabbedPane.addTab(VWResource.Notification, getNotificationPanel());
        m_tabbedPane.addTab(VWResource.ServerConnections, getConnectionsPanel());
        m_tabbedPane.addTab(VWResource.Advanced, getAdvancedPanel(), NOT_REQUIRED);
        setPropertyComponent(m_tabbedPane);
    }

    /*
    General PROPERTY PANEL
    */
    private VWTaskTabPanel getIconPanel(String label)
    {
        // Each call replaces m_iconLabel, so refresh updates only the icon of the most recently
        // built header.
        VWTaskTabPanel panel = new VWTaskTabPanel();
        panel.setLayout(new GridBagLayout());        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 0, 0, 0);
        
        c.gridx = 0;
        c.gridy = 0;
        m_iconLabel = new JLabel(m_node.getIcon32(), SwingConstants.LEFT);
        panel.add(m_iconLabel, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridy = 0;
        c.gridx = 1;
        c.insets = new Insets(5, 10, 0, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(label), c);
        return panel;
    }

/**
    Creates the General property panel.
    @return VWTaskTabPanel the general panel
*/
    private VWTaskTabPanel getGeneralPanel()
    {
        // Stacks the icon header over the settings panel; the settings panel gets weighty 1 and so
        // takes the remaining height.
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
                
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(4, 10, 0, 0);
        panel.add(getIconPanel(VWResource.ProcessEngineGlobalProperties), c);  

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(30, 0, 0, 0);
        panel.add(getGeneralSettingsPanel(), c);

        return panel;
    }
 
/**
    Creates the General settings panel
    @return VWTaskTabPanel the general settings panel
*/
    private VWTaskTabPanel getGeneralSettingsPanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel();
        panel.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL; 
		c.gridwidth = 1;
        c.insets = new Insets(10, 10, 0, 5);
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0; 
		// gridy starts as GridBagConstraints.RELATIVE (-1), so this first increment puts the IOR
		// row at row 0; each later row adds one.
		c.gridy++;

		// Each row puts the field's name, plus a colon, as the label in column 0 with no stretch,
		// and the field in column 1 with weightx 1 so only the field widens.
		m_IORPort = new VWTaskNumericProperty("");
        m_IORPort.setName(VWResource.ProcessEngineCommunicationPort);
        panel.add(new JLabel(m_IORPort.getName() + ":"), c);
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		// The two port fields are added as REQUIRED; validateProperties also rejects a value of
		// "0" for them.
		panel.add(m_IORPort, c, REQUIRED);  
		 
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0; 
		c.gridy++;

		m_brokerPort = new VWTaskNumericProperty("");
        m_brokerPort.setName(VWResource.ProcessEngineBrokerPort);
		panel.add(new JLabel(m_brokerPort.getName() + ":"), c);
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		panel.add(m_brokerPort, c, REQUIRED);  

		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0; 
		c.gridy++;

        m_dateTimeMask = new JTextField("");
        m_dateTimeMask.setName(VWResource.DateTimeMask);
		panel.add(new JLabel(m_dateTimeMask.getName() + ":"), c);
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		panel.add(m_dateTimeMask, c, NOT_REQUIRED);  

        c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0; 
		c.gridy++;

        // Lists every locale the JVM offers; the starting selection is replaced by the stored
        // DefaultLocale once resetProperties runs.
        m_defaultLocale = new JComboBox(Locale.getAvailableLocales());
        m_defaultLocale.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the closed combo's own display, which keeps the locale's toString
				// form such as en_US, while list entries show the display name in the panel's
				// locale.
				if (index != -1)
					renderer.setText(((Locale)value).getDisplayName(getLocale()));
				return renderer;
			}
        });
        m_defaultLocale.setSelectedItem(Locale.getDefault());
        m_defaultLocale.setName(VWResource.DefaultLocale);
		panel.add(new JLabel(m_defaultLocale.getName() + ":"), c);
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		panel.add(m_defaultLocale, c);

		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0; 
		c.gridy++;

        // On maps to LimitApplets "0" and Off to "1" when applying; on reset only "1" selects Off,
        // so a missing or other value shows On.
        m_fullBPMFunctionality = new JComboBox(new String[] {VWResource.On, VWResource.Off});
        m_fullBPMFunctionality.setName(VWResource.FullBPMFunctionality);
		panel.add(new JLabel(m_fullBPMFunctionality.getName() + ":"), c);
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		panel.add(m_fullBPMFunctionality, c);

        c.insets = new Insets(0, 0, 0, 0);
        c.weighty = 1;
        c.weightx = 1;
        c.gridx = 0;
        c.gridwidth = 2;
        c.gridy++;
        // A zero-width filler with weighty 1 spanning both columns soaks up extra height and keeps
        // the rows pinned to the top.
        panel.add(Box.createHorizontalStrut(0), c);
        
        return panel;
    }


    /*
    Security PROPERTY PANEL
    */
/**
    Creates the Security property panel
    @return JPanel the security panel
*/
    private JPanel getSecurityPanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
        // The returned border wraps the panel, so components added to the panel below appear
        // inside the titled border.
        VWToolbarBorder borderPanel = new VWToolbarBorder(VWResource.SecuritySettings, VWToolbarBorder.NONE, panel);
        
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;        
        c.gridwidth = 1;

        // add CEMP panel
        VWTaskTabbedPane tabPane = new VWTaskTabbedPane();
        // The CEMP panel gets this panel as its second argument; applyProperties and
        // resetProperties delegate the CEMP settings to it.
        m_cempPanel = new VWCEMPPropertyPanel(m_node, this);                
        tabPane.addTab(VWResource.General, m_cempPanel);

        // When the tabs are rebuilt, the panel they replace stops listening.
        if (m_regionPanel != null)
            removeVWTaskPropertyChangedListener(m_regionPanel);
        // A new region panel is made on each rebuild and registered as a listener, so it receives
        // the events fired by apply and reset.
        m_regionPanel = new RegionPasswordPanel();
        addVWTaskPropertyChangedListener(m_regionPanel);  
        tabPane.addTab(VWResource.RegionPasswords, m_regionPanel, NOT_REQUIRED);
                
        c.weighty = 1;
        c.weightx = 1;
        c.gridx = 0; 
        c.gridy++;
        c.insets = new Insets(10, 10, 20, 5);         
        panel.add(tabPane, c);
                                        
        return borderPanel;
    }

    /*
    Notification PROPERTY PANEL
    */
/**
    Creates the Notification property panel
    @return VWToolbarBorder the notification panel
*/
    private VWToolbarBorder getNotificationPanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
        // Rows follow the same two-column label and field scheme as the General settings panel,
        // with gridy starting at row 0.
        VWToolbarBorder borderPanel = new VWToolbarBorder(VWResource.NotificationSettings, VWToolbarBorder.NONE, panel);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL; 
        c.gridwidth = 1;
        c.insets = new Insets(10, 10, 0, 5);
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0; 
        c.gridy++;
        panel.add(new JLabel(VWResource.SMTPHost + ":"), c);

        c.weighty = 0;
        c.weightx = 1.0;
        c.gridx = 1;
        // Host and port share one row, through a nested panel in column 1.
        panel.add(getHostPortPanel(), c);
        
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0; 
        c.gridy++;
        panel.add(new JLabel(VWResource.EmailLogonId + ":"), c);

        c.weighty = 0;
        c.weightx = 1;
        c.gridx = 1;
        m_emailLogonId = new JTextField("");
        panel.add(m_emailLogonId, c, NOT_REQUIRED);
        
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0; 
        c.gridy++;
        panel.add(new JLabel(VWResource.EmailLogonPassword + ":"), c);

        c.weighty = 0;
        c.weightx = 1;
        c.gridx = 1;
        m_emailPassword = new JPasswordField("");
        panel.add(m_emailPassword, c, NOT_REQUIRED);        

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0; 
        c.gridy++;
        panel.add(new JLabel(VWResource.EmailFromId + ":"), c);

        c.weighty = 0;
        c.weightx = 1;
        c.gridx = 1;
        m_emailFromId = new JTextField("");
        panel.add(m_emailFromId, c, NOT_REQUIRED);
        
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0; 
        c.gridy++;
        panel.add(new JLabel(VWResource.EncodeFromField + ":"), c);

        c.weighty = 0;
        c.weightx = 1;
        c.gridx = 1;
        // On maps to encodeFromField "1" and Off to "0"; this is the reverse of the LimitApplets
        // mapping on the General tab.
        String[] m_encodeFromIdOptions = new String[] {VWResource.On, VWResource.Off};
        m_encodeFromField = new JComboBox(m_encodeFromIdOptions);        
        panel.add(m_encodeFromField, c);
        
        c.insets = new Insets(0, 0, 0, 0);
        c.weighty = 1;
        c.weightx = 1;
        c.gridx = 0;
        c.gridwidth = 2;
        c.gridy++;
        panel.add(Box.createHorizontalStrut(0), c);

        return borderPanel;
    }

    /**
     * The host field stretches with weightx 1, while the port field keeps a fixed 50-pixel width
     * at the height of a default text field, because fill NONE keeps its preferred size.
     */
    private VWTaskTabPanel getHostPortPanel()
    {
        VWTaskTabPanel panel = new VWTaskTabPanel();
        panel.setLayout(new GridBagLayout());     
        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.weighty = 0;
        
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.insets.right = 15;
        c.fill = GridBagConstraints.BOTH;
        m_smtpHost = new JTextField("");
        panel.add(m_smtpHost, c, NOT_REQUIRED);
          
        c.weightx = 0.0;
        c.insets.right = 15;
        panel.add(new JLabel(VWResource.SMTPPort + ":"), c);
        
        c.insets.right = 0;
        c.fill = GridBagConstraints.NONE;
        m_smtpPort = new VWTaskNumericProperty("");
        m_smtpPort.setPreferredSize(new Dimension(50, (int)((new JTextField()).getPreferredSize().getHeight())));
        panel.add(m_smtpPort, c, NOT_REQUIRED);         
        
        return panel;
    }
/**
	Creates the Connections property panel
	@return VWTaskTabPanel the server connections panel
*/
    private VWTaskTabPanel getConnectionsPanel()
    {
        // Stacks two connection boxes, the second 20 pixels lower, above a filler with weighty 1
        // that keeps them at the top.
        VWTaskTabPanel panel = new VWTaskTabPanel();
        panel.setLayout(new GridBagLayout());       
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 0;
        c.gridx = 0;

        // get the rules engine connection panel
        m_rulesHost = new JTextField("");
        m_rulesPort = new VWTaskNumericProperty("");
        c.insets = new Insets(0, 0, 0, 0);
        c.gridy++;
        panel.add(getConnectionSubPanel(VWResource.RulesEngine, m_rulesHost, VWResource.Port, m_rulesPort), c);
        
        // get the component manager connection panel
        c.insets = new Insets(20, 0, 0, 0);
        m_cmHost = new JTextField("");
        m_cmPort = new VWTaskNumericProperty("");        
 		c.gridy++;
 		// The event-port label comes from the taskman-level resource class, hence the fully
 		// qualified name, since the imported VWResource is the wfservices one.
 		panel.add(getConnectionSubPanel(VWResource.ComponentManager, m_cmHost, 
 						filenet.vw.apps.taskman.resources.VWResource.EventPort, m_cmPort), c);

 		c.gridy++;
 		c.weighty = 1.0;
 		c.insets = new Insets(0, 0, 0, 0);
 		panel.add(Box.createHorizontalStrut(1), c);
        return panel;
    }
    
/**
	Creates a host and port panel for one server connection
	@return VWToolbarBorder the connection panel
*/
    private VWToolbarBorder getConnectionSubPanel(String componentName, JTextField hostField, String portName, VWTaskNumericProperty portField)
    {
        // Builds one titled box per server: a host label, then a nested row with the stretching
        // host field, a right-aligned port label 100 pixels wide, and the port field 60 pixels
        // wide.
        VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
        VWToolbarBorder borderPanel = new VWToolbarBorder(componentName, VWToolbarBorder.NONE, panel);
        
        VWTaskTabPanel hostPortPanel = new VWTaskTabPanel();
        hostPortPanel.setLayout(new GridBagLayout()); 
        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.weighty = 0;
                           
        c.gridwidth = 1;        
        // Field names combine the box title and the label, separated by a space, so each field has
        // a distinct name in the panel.
        hostField.setName(componentName + " " + VWResource.Host);
		panel.add(new JLabel((VWResource.Host + ":")), LABEL_CONSTRAINTS);
		c.weightx = 1.0;
		c.insets.right = 5;
  		hostPortPanel.add(hostField, c, NOT_REQUIRED);
         
        portField.setName(componentName + " " + portName);
        portField.setPreferredSize(new Dimension(60, (int)((new JTextField()).getPreferredSize().getHeight())));
        
        c.weightx = 0.0;
        c.insets.right = 15;
        JLabel portLabel = new JLabel(portName + ":");
        portLabel.setPreferredSize(new Dimension(100, (int)portLabel.getSize().getHeight()));
        portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hostPortPanel.add(portLabel, c);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.right = 0;
        hostPortPanel.add(portField, c, NOT_REQUIRED);
        
        panel.add(hostPortPanel, FIELD_CONSTRAINTS);
        return borderPanel;
    }
    
/**
	Creates the Advanced property panel
	@return VWTaskTabPanel the advanced properties panel
*/
    private VWTaskTabPanel getAdvancedPanel()
    {
        // The only key in the map is CachedEntryTimeOut, with a null value; the new Advanced panel
        // is built from this map.
        HashMap requiredProps = new HashMap();
        requiredProps.put("CachedEntryTimeOut", null);
        // As with the region panel, the old Advanced panel stops listening before its replacement
        // is registered.
        if (m_advancedPropsPanel != null)
            removeVWTaskPropertyChangedListener(m_advancedPropsPanel);
        m_advancedPropsPanel = new PEPropertiesPanel(requiredProps);    
        addVWTaskPropertyChangedListener(m_advancedPropsPanel);    
        return m_advancedPropsPanel;
    }
    
/**
    Overridden from parent class.
*/
    public void actionPerformed(ActionEvent event)
    {
        String actionCMD = event.getActionCommand();
        event.getSource();
        try {
        	// Stop editing any table if we are.
			m_advancedPropsPanel.stopTableEditing();
			// Both tables stop editing first, so an open cell edit is finished before Apply reads
			// the tables or Reset replaces them.
			m_regionPanel.stopTableEditing();
        	// OK and Apply run the same path, and so do Reset and Cancel; any other command
        	// besides Help does nothing.
        	if (0 == VWStringUtils.compare(actionCMD, VWTaskActionCommand.APPLY) || 
			    0 == VWStringUtils.compare (actionCMD,  VWTaskActionCommand.OK)) {
                if (validateProperties()) applyProperties();
            } 
            else if (0 == VWStringUtils.compare(actionCMD, VWTaskActionCommand.RESET) || 
			      0 == VWStringUtils.compare(actionCMD, VWTaskActionCommand.CANCEL)) {
                resetProperties();
            } 
            else if (0 == VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP)) {
                m_node.displayHelp();
            }

        }
        catch (Exception ex) {
            // Exceptions from validating, applying, resetting or help all end up in the node's
            // error display, not with the caller.
            m_node.displayError(ex);
        }
    }

/*==============================================================================
                                IMPLEMENTATION
==============================================================================*/
/**
    Takes the property values from the sub-panels and saves the changed ones.
    Informs the user when an upgrade is required, otherwise offers to restart
    the service when any property was changed.
    @throws Exception thrown when the properties can't be applied
*/
    public void applyProperties() throws Exception
    {
        String tmp = null; 
        boolean restartService = false;
        boolean upgradeRequired = false;

        // apply the new CEMP configuration
        int cempResult = m_cempPanel.applyProperties();
        switch (cempResult)
        {
            case 0:
                upgradeRequired = true;
                break;
            case 1:
                restartService = true;
                break;
            default:
                break;
        }

        // apply the isolated region properties
        List regions = m_regionPanel.getRegions();
        // Only regions marked dirty are sent to the config utility, one call each, and any such
        // region triggers the restart prompt.
        for (Iterator i = regions.iterator() ; i.hasNext() ; )
        {
            PEIsolatedRegion region = (PEIsolatedRegion)i.next();
            if (region.isDirty())
            {
                m_node.getPEConfigUtil().setRegion(region);
                restartService = true;
            }
        }
        
        // unmark the dirty flag of each region property panel
        m_regionPanel.clearDirty();

        // Farm values are written only while the tabs are shown and the properties loaded;
        // otherwise only CEMP and region changes are applied.
        if (m_bPropsDisplayed && m_farmProperties != null)
        {
            m_farmProperties.setProperty("DateTimeMask", m_dateTimeMask.getText());
            // For example, selecting On stores "0" and selecting Off stores "1".
            m_farmProperties.setProperty("LimitApplets", ((String)m_fullBPMFunctionality.getSelectedItem()).equals(VWResource.On) ? "0" : "1");
            m_farmProperties.setProperty("DefaultLocale", ((Locale)m_defaultLocale.getSelectedItem()).toString());

            m_farmProperties.setProperty("SMTPHost", m_smtpHost.getText());
			m_farmProperties.setProperty("SMTPPort", m_smtpPort.getText());
			m_farmProperties.setProperty("EMailLogonId", m_emailLogonId.getText());
			m_farmProperties.setProperty("EMailFromId", m_emailFromId.getText());
			tmp = (VWStringUtils.compare((String)m_encodeFromField.getSelectedItem(), VWResource.On) == 0) ? "1" : "0";
			m_farmProperties.setProperty("encodeFromField", tmp);

            // encode the password only if it changed
            String newEmailPassword = new String(m_emailPassword.getPassword());
            // When the password is unchanged, the stored token is left as it is and is not encoded
            // again.
            if (!m_previousEmailPassword.equals(newEmailPassword))
            {
                // The new password is encoded together with the current logon id into a single
                // token, which is the form stored and later decoded by resetProperties.
                String emailLogonToken = (new ConvertTwo()).getEString(m_emailLogonId.getText(), newEmailPassword);
                m_farmProperties.setProperty("EMailLogonPassword", emailLogonToken);
            }

            m_farmProperties.setProperty("RuleHost", m_rulesHost.getText());
			m_farmProperties.setProperty("RulePort", m_rulesPort.getText());
			m_farmProperties.setProperty("VWCIHost", m_cmHost.getText());
			m_farmProperties.setProperty("VWCIPort", m_cmPort.getText());

            // The advanced properties are merged only when their panel reports edits.
            if (m_advancedPropsPanel.isDirty())
                m_farmProperties.setProperties(m_advancedPropsPanel.getProperties());

            // The farm properties are saved only if something actually marked them dirty; then
            // both dirty flags are cleared so the next apply starts clean.
            if (m_farmProperties.isDirty())
            {
                m_node.getPEConfigUtil().setFarmProperties(m_farmProperties);
                m_farmProperties.clearDirty();
                m_advancedPropsPanel.clearDirty();
                restartService = true;
            }
        }
        
        // The upgrade message takes precedence; when both flags are set, no restart dialog is
        // shown.
        if (upgradeRequired)
        {
            VWString msg = new VWString("vw.apps.taskman.wfservices.VWWFServicesPropertyPanel.UpgradeRequired",
                                   "Upgrade Required.  Please run vwtool to complete the upgrade.");
            m_node.displayInformation(msg.toString());
        }
        else if (restartService)
        {
            m_node.displayRestartDialog();
        }
        // Fired after every apply, even when nothing changed.
        taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.APPLIED));
    }

/**
    Overridden from parent class.
    Will take the new property list and update all the sub-panels.
    @exception Exception thrown when new properties cannot be set
*/
    public void resetProperties() throws Exception
    {
        String tmp = null;

        // Fields are filled only when the tabs exist and properties are loaded; the region and
        // CEMP resets below run in every case.
        if (m_bPropsDisplayed && m_farmProperties != null) 
        {
            Locale locale = Locale.getDefault();
            // A missing or unparsable DefaultLocale leaves the JVM default locale selected.
            try { locale = VWLocale.parseLocale(m_farmProperties.getProperty("DefaultLocale")); } catch (Exception e) {}
            m_defaultLocale.setSelectedItem(locale);
            m_dateTimeMask.setText(m_farmProperties.getProperty("DateTimeMask"));

            tmp = m_farmProperties.getProperty("LimitApplets");
            if (VWStringUtils.compare(tmp, "1") == 0)
                m_fullBPMFunctionality.setSelectedItem(VWResource.Off);
            else
                m_fullBPMFunctionality.setSelectedItem(VWResource.On);

			m_rulesHost.setText(m_farmProperties.getProperty("RuleHost"));
			m_rulesPort.setText(m_farmProperties.getProperty("RulePort"));
			m_cmHost.setText(m_farmProperties.getProperty("VWCIHost"));
			m_cmPort.setText(m_farmProperties.getProperty("VWCIPort"));
            			
			m_smtpHost.setText(m_farmProperties.getProperty("SMTPHost"));
			m_smtpPort.setText(m_farmProperties.getProperty("SMTPPort"));
			m_emailLogonId.setText(m_farmProperties.getProperty("EMailLogonId"));
			m_emailFromId.setText(m_farmProperties.getProperty("EMailFromId"));
			
			tmp = m_farmProperties.getProperty("encodeFromField");
            if (VWStringUtils.compare(tmp, "1") == 0)
                m_encodeFromField.setSelectedItem(VWResource.On);
            else
                m_encodeFromField.setSelectedItem(VWResource.Off);
            
            // If the stored token is missing or fails to decode, the field is set empty rather
            // than the reset failing.
            try
            {
                String token = m_farmProperties.getProperty("EMailLogonPassword");
                m_emailPassword.setText((new ConvertTwo()).getDString(token).getPassword());
            }
            catch (Exception ex)
            {
                m_emailPassword.setText("");
            }            
            // assign the previous password so we can compare it later
            // against the new one in the password field
            m_previousEmailPassword = new String(m_emailPassword.getPassword());
            
            // Called last in this block, after all fields are filled, so the Advanced tab reloads
            // from the same property set.
            m_advancedPropsPanel.setProperties(m_farmProperties.getAdvancedProperties(ADVANCED_PROPERTY_FILTER));
        }

        // reset the isolated region panel
        m_regionPanel.setRegions(m_node.getPEConfigUtil().getRegions());

        m_cempPanel.resetProperties();
        taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.RESET));
    }

/**
    Validates the properties in the container.
    @return boolean true if the properties are valid
*/
    private boolean validateProperties()
    {
        try
        {
            // The tabbed pane's own checks run first and throw on failure; the port checks below
            // run only if those pass.
            m_tabbedPane.validateProperties();
	            	
            VWString invalidPortMsg = new VWString(
                "filenet.vw.apps.taskman.wfservices.VWWFServicesPropertyPanel.InvalidPort",
                    "{0} cannot be 0.");
        	
            // The IOR port is checked before the broker port, so only the first port equal to "0"
            // is reported.
            if (m_IORPort.getText().equals("0"))
            {
                // The tab holding the bad field is selected and the field is focused before the
                // throw, so the user lands on it when the error appears.
                m_tabbedPane.setSelectedIndex(m_tabbedPane.getTabIndexForComponent(m_IORPort));
                m_IORPort.requestFocus();
                throw new Exception(invalidPortMsg.toString(m_IORPort.getName()));
            }
            else if (m_brokerPort.getText().equals("0"))
            {
                m_tabbedPane.setSelectedIndex(m_tabbedPane.getTabIndexForComponent(m_brokerPort));
                m_brokerPort.requestFocus();
                throw new Exception(invalidPortMsg.toString(m_brokerPort.getName()));
            }
            return true;        	
        }
        catch (Exception e)
        {
            // The error is shown here and false returned, so actionPerformed skips applyProperties
            // without seeing an exception.
            m_node.displayError(e, false);
        }
        return false;
    }
    
/**
    Encodes and decodes the e-mail logon password with a fixed key.
*/
    private class ConvertTwo extends VWConvertTwo
    {

        /**
         * The id argument is ignored; every id gets the same constant.
         */
        protected String getKey(int id)
        {
            String key =
            "MIIBCTCBtAIBADBPMQswCQYDeQQGEwJV6s4fUzEQMA4GA1UECBMHRmxvcmlkYTEYMBYGA1UEChMPRXllcyBvbiBUaGUgV2ViMRQw"
            + "EgYDVQQDFAt3d3cuZXR3Lm5ldDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCeojtjnHqg0GTxp+XZ56RaSe1iZWpumXjU6Sx7v1FdXzsY"
            + "1oLOQa090Jtnu1WsQRHh0yDS+45oncjKm1zCIZAgMBAAGgADANBgkqhkiG9w0BAQQFAANBAFBj9g+NiUh8YWPrFGntgf4miUdwqUshptjJ"
            + "y4PjdsD*3ugy5avvuh3GPpGh2aYXIjHpJXTUBQyzxSEIINYtc";
                                    
           return key;
        }

        /**
         * Re-declared in this nested class so the enclosing panel, which is in another package and
         * not a VWConvertTwo subclass, can call the protected method through package access.
         */
        protected String getEString(String name, String password) throws Exception
        {
            return super.getEString(name, password);
        }

        /**
         * Re-declared for the same access reason as getEString; it only delegates.
         */
        protected VWAuthItem getDString(String token) throws Exception
        {
            return super.getDString(token);
        }
    }

//******************************************************************************
//* Revision information
//******************************************************************************   
		
    public static String _get_FILE_DATE()
    {
            return "$Date:   15 May 2007 15:58:00  $";
    }
    public static String _get_FILE_AUTHOR()
    {
            return "$Author:   jdoe  $";
    }
    public static String _get_FILE_REVISION()
    {
            return "$Revision:   1.66  $";
    }

} // end of class VWWFServicesPropertyPanel
