/*
 * Builds the property view for a PE server node: a General tab with the node's icon and name, an
 * IP address field and a count of VWKs; a Database tab when the node has CDB data; and an Advanced
 * tab listing the remaining server properties. When refresh finds the server stopped, it swaps the
 * tabs for a single stopped message, and it rebuilds them when the server is started again;
 * m_bPropsDisplayed records which view is shown. m_serverProperties is loaded only by refresh, so
 * until then apply and reset skip the server property fields. Apply writes each changed area back
 * and offers a restart when any of them needs one. Reset refills the fields from the loaded
 * properties.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskIPAddressPanel;
import filenet.vw.apps.taskman.VWTaskNumericProperty;
import filenet.vw.apps.taskman.VWTaskPropertyChangedEvent;
import filenet.vw.apps.taskman.VWTaskPropertyPanel;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.VWTaskTabbedPane;
import filenet.vw.apps.taskman.VWTaskUtil;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

//______________________________________________________________________
// VWServerPropertyPanel
//______________________________________________________________________

public class VWServerPropertyPanel extends VWTaskPropertyPanel
{
	// filenet.vw.apps.taskman.wfservices.VWServerPropertyPanel
	// class=filenet/vw/apps/taskman/wfservices/VWServerPropertyPanel.java

	private VWServerNode                m_node = null;
	/**
	 * Each call to getIconPanel replaces this label, so it always points at the label in the view
	 * built most recently.
	 */
	private JLabel						m_iconLabel=null;
	/**
	 * Recreated each time the tabs are built.
	 */
	private PEPropertiesPanel			m_advancedPropsPanel = null;
	/**
	 * Stays null until refresh loads it. While it is null, the VWKs field is read-only, the
	 * advanced panel is disabled, and apply and reset leave both untouched.
	 */
	private PEProperties                m_serverProperties = null;
    private VWTaskTabbedPane            m_tabbedPane = null;
    /**
     * Created only when the node has CDB data, and otherwise null, which is why every use checks
     * for null.
     */
    private VWTaskIPAddressPanel        m_serverIP = null;
    private VWTaskNumericProperty       m_numberVWKs = null;
    private VWDatabasePropertyPanel		m_databasePanel  = null;
    /**
     * True while the tabs are shown, false while the stopped message is shown. Apply, reset and
     * validation do their field work only when this is true.
     */
    private boolean                     m_bPropsDisplayed = false;

	// Server property names shown on other tabs and kept out of the advanced properties list.
	private static final String[] ADVANCED_PROPERTY_FILTER =
	{
	   "vworbbroker.numVWKs"
	};

	/**
	 * The tabs are built immediately, but they hold no values until refresh loads the server
	 * properties.
	 */
	public VWServerPropertyPanel(VWServerNode node)
	{
		setDoubleBuffered(true);
		setLayout(new BorderLayout());

		m_node = node;
        
        addTabbedPane();
        m_bPropsDisplayed = true;
	}

	public void refresh()
	{
		// The work is wrapped in a Runnable and handed to VWTaskUtil.performUIOperation instead of
		// running inline.
		Runnable operation = new Runnable()
		{
			public void run()
			{
				try
				{
					if (m_node.isStarted())
					{
                        // The server is back up after the stopped message was shown. Rebuilding
                        // creates new, empty field components, which the reset below always fills.
                        boolean rebuilt = !m_bPropsDisplayed;
                        if (!m_bPropsDisplayed)
                        {
                            removeAll();
                            addTabbedPane();
                            m_bPropsDisplayed = true;
                        }
						// Properties are fetched again after a rebuild, or when nothing is
						// pending. A dirty node that was not rebuilt keeps the user's unapplied
						// values.
						if (rebuilt || !m_node.isDirty())
						{
							m_serverProperties = m_node.getServiceNode().getPEConfigUtil().getServerProperties(m_node.getPEServerName());
							resetProperties(true);
						}
						
						if (m_databasePanel != null)
							m_databasePanel.refresh();
						
						// For example, if getServerProperties returns null, the VWKs field becomes
						// read-only and the advanced panel is disabled.
						m_numberVWKs.setEditable(m_serverProperties != null);
						
						m_advancedPropsPanel.setEnabled(m_serverProperties != null);
					}
					else if (m_bPropsDisplayed)
					{
						removeAll();						
						addStoppedMessagePanel();
						m_bPropsDisplayed = false;
					}
					
					// This runs in both views, so the icon follows the node's state whether or not
					// the server is started.
					m_iconLabel.setIcon(m_node.getIcon32());
				}
				catch (Exception e)
				{
					m_node.displayError(e);
				}
			}
		};

		VWTaskUtil.performUIOperation(operation, true);
	}
	
	//______________________________________________________________________
	// getIconPanel
	//______________________________________________________________________

	private VWTaskTabPanel getIconPanel()
	{
		VWTaskTabPanel panel = new VWTaskTabPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill      = GridBagConstraints.HORIZONTAL;
		c.anchor    = GridBagConstraints.NORTHWEST;
		c.gridwidth = 1;
		c.gridheight= 1;
		c.weightx   = 0;
		c.weighty   = 0;
		c.insets    = new Insets(0, 0, 0, 0);

		c.gridx = 0; c.gridy = 0;
		// Replaces m_iconLabel each time this method is called.
		m_iconLabel = new JLabel(m_node.getIcon32(),SwingConstants.LEFT);
		panel.add(m_iconLabel, c);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridy = 0;
		c.gridx++;
		c.insets = new Insets(5, 10, 0, 0);
		// The name fills the rest of the row and absorbs the extra width.
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(m_node.getName()), c);
		
		return panel;
	}

	private void addStoppedMessagePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill   = GridBagConstraints.BOTH;
		c.gridwidth  = GridBagConstraints.REMAINDER; 
		c.gridheight= 1;
		c.weightx   = 0;
		c.weighty   = 0;
		c.gridx = 0;
        c.gridy = 0;
        
        c.gridx = 0; 
        c.gridy ++;
        c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(4, 10, 0, 0);
        panel.add(getIconPanel(), c);
        
        c.gridx = 0;
        c.gridy ++;
        c.weightx = 1;
		c.weighty = 0;
		// The large top inset places the message well below the icon row.
		c.insets        = new Insets(100, 10, 0, 10);
        panel.add(getStoppedMessagedPanel(), c);
        
		c.gridy ++;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(0, 0, 0, 0);
		// The strut takes all of the remaining vertical weight, which keeps the rows above it at
		// the top.
		panel.add(Box.createHorizontalStrut(0), c);
		
		VWTaskTabbedPane tabbedPane = new VWTaskTabbedPane();
		tabbedPane.addTab(VWResource.General, panel);
		
		add(tabbedPane, BorderLayout.CENTER);
	}

	private JPanel getStoppedMessagedPanel()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.fill   = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		
		// Create panel		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(""));

		JTextArea messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		
		// The text area takes the main frame's background and a default JLabel font, so the
		// wrapped message looks like a label rather than an input field.
		messageArea.setBackground(VWTaskCore.getInstance().getMainFrame().getContentPane().getBackground());
			
		JLabel label = new JLabel();
		messageArea.setFont(label.getFont());

		messageArea.setText(VWResource.PEPropertiesNotAvailableMsg);

		c.insets = new Insets(5, 20, 5, 20);
		c.weighty = 0;
		c.weightx = 1;
		panel.add(messageArea, c);
		
		return panel;
	}
	
    //______________________________________________________________________
	// addTabbedPane
	//______________________________________________________________________

	private void addTabbedPane()
	{
		m_tabbedPane = new VWTaskTabbedPane();
        m_tabbedPane.addVWTaskPropertyChangedListener(this);
		m_tabbedPane.addTab(VWResource.General, getGeneralPanel());
		// The Database tab is added only for nodes with CDB data, and that sets m_databasePanel.
		if (m_node.hasCDBData())
		{
			m_databasePanel = new VWDatabasePropertyPanel(m_node, m_node.getServiceNode());
			m_tabbedPane.addTab(VWResource.DataBase, m_databasePanel);		
		}		
		m_tabbedPane.addTab(VWResource.Advanced, getAdvancedPanel(), false);

		setPropertyComponent(m_tabbedPane);
	}

	//______________________________________________________________________
	// getGeneralPanel
	//______________________________________________________________________

	private VWTaskTabPanel getGeneralPanel()
	{
		VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill   = GridBagConstraints.BOTH;
		c.gridwidth  = GridBagConstraints.REMAINDER; // end row
		c.gridheight= 1;
		c.weightx   = 0;
		c.weighty   = 0;
		c.gridx = 0;
        c.gridy = 0;
        
        c.gridx = 0; 
        c.gridy ++;
        c.weightx = 0;
		c.weighty = 0;
		c.insets        = new Insets(4, 10, 0, 0);

        panel.add(getIconPanel(), c);
        
        c.gridx = 0;
        c.gridy ++;
        c.weightx = 1;
		c.weighty = 1;
		c.insets        = new Insets(30, 0, 0, 0);
		panel.add(getGeneralPropertiesPanel(), c);
		
		return panel;
	}
	
	private VWTaskTabPanel getGeneralPropertiesPanel()
	{
		VWTaskTabPanel panel = new VWTaskTabPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.insets    = new Insets(10, 10, 0, 5);
		
		if (m_node.hasCDBData())
		{
            // Add IP Address property
			c.weighty = 0;
			c.weightx = 0;
			c.gridx = 0;
			// GridBagConstraints starts gridy at RELATIVE (-1), so the first increment gives row
			// 0. With CDB data the IP row is 0, the VWKs row 1 and the strut row 2; without CDB
			// data the VWKs row is 0 and the strut row 1.
			c.gridy++;	
			m_serverIP = new VWTaskIPAddressPanel("");
			m_serverIP.setName(VWResource.IPAddress);
			panel.add(new JLabel(m_serverIP.getName() + ":"), c);
			
			c.weighty = 0;
			c.weightx = 1;
			c.gridx = 1;
			panel.add(m_serverIP, c);
		}
		
		// Add NumVWKs
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy++;
		m_numberVWKs = new VWTaskNumericProperty("");
		m_numberVWKs.setName(VWResource.NumberVWKsProcesses);
		panel.add(new JLabel(m_numberVWKs.getName() + ":"), c);
		
		c.weighty = 0;
		c.weightx = 1;
		c.gridx = 1;
		panel.add(m_numberVWKs, c, true);

		c.insets = new Insets(0, 0, 0, 0);
		
		// Add empty panel here
		c.weighty = 1;
		c.weightx = 1;
		c.gridx = 0;
		// The filler spans both the label column and the field column.
		c.gridwidth = 2;
		c.gridy++;
		panel.add(Box.createHorizontalStrut(0), c);
		
		return panel;
	}
	
	
	//______________________________________________________________________
	// getAdvancedPanel
	//______________________________________________________________________

	private VWTaskTabPanel getAdvancedPanel()
	{
		// When the tabs are rebuilt, the panel they replace stops listening.
		if (m_advancedPropsPanel != null)
			removeVWTaskPropertyChangedListener(m_advancedPropsPanel);
		// An empty map of required properties is passed to the advanced panel.
		HashMap requiredProps = new HashMap();
		m_advancedPropsPanel = new PEPropertiesPanel(requiredProps);
		addVWTaskPropertyChangedListener(m_advancedPropsPanel);

		return m_advancedPropsPanel;
	}
	
    //______________________________________________________________________
	// actionPerformed
	//______________________________________________________________________

	public void actionPerformed(ActionEvent event)
	{
		String actionCMD = event.getActionCommand();

		try
		{
			if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.APPLY) == 0 ||
				VWStringUtils.compare(actionCMD, VWTaskActionCommand.OK)    == 0)
			{
				// A failed validation has already shown its error, so nothing is applied.
				if (validateProperties())
					applyProperties();
			}
			else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.RESET)  == 0 ||
					 VWStringUtils.compare(actionCMD, VWTaskActionCommand.CANCEL) == 0)
			{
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

	//______________________________________________________________________
	// applyProperties
	//______________________________________________________________________

	public void applyProperties() throws Exception
	{	
		// A null action never suppresses the restart prompt.
		applyPropertiesOnAction(null);
	}
	
	public void applyPropertiesOnAction(String action) throws Exception
	{	
		boolean restartService = false;

		if (m_bPropsDisplayed)
		{
	        // Server IP address
	        if ((m_serverIP != null) && (!m_node.getIPAddress().equals(m_serverIP.getIPAddress())))
	        {
	            m_node.setIPAddress(m_serverIP.getIPAddress());
	            restartService = true;
	        }
	
			// Process properties
			if (m_serverProperties != null) 
			{
				 // first the NumVWKs
				m_serverProperties.setProperty("vworbbroker.numVWKs", m_numberVWKs.getText().trim());
				
				// and then the other properties.
				
				m_advancedPropsPanel.stopTableEditing();
				
				// Advanced values are merged only when the advanced panel reports edits.
				if (m_advancedPropsPanel.isDirty())
					m_serverProperties.setProperties(m_advancedPropsPanel.getProperties());
						
				if (m_serverProperties.isDirty())
				{
					// Saving clears the dirty flag, so a later apply with no new edits neither
					// saves again nor asks for a restart from this block.
					m_node.getServiceNode().getPEConfigUtil().setServerProperties(m_node.getPEServerName(), m_serverProperties);
					
					m_serverProperties.clearDirty();
				
					restartService = true;
				}
			}
			
			if (m_databasePanel != null)
			{
				// applyCDBProperties comes first in the expression, so it always runs even when a
				// restart is already due.
				restartService = m_databasePanel.applyCDBProperties() || restartService;
				m_databasePanel.applyNonCDBProperties();
			}

			// Database properties
			if (m_node.isLocalServer() && m_node.hasCDBData() && m_node.getCDBData().isDirty())
			{
				// Apply the pending database changes to the node
				m_node.applyCDBChanges();    
				restartService = true;
			}
		}

		// The APPLIED event is fired even when only the stopped message is shown.
		taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.APPLIED));

		// For a STOP action the restart prompt is suppressed, and the prompt is never shown while
		// the server is stopped.
		if (action != null && action.equals(VWTaskActionCommand.STOP))
			restartService = false;
			
		if (restartService && m_node.isStarted())
			m_node.getServiceNode().displayRestartDialog(m_node);
	}
		
	//______________________________________________________________________
	// resetProperties
	//______________________________________________________________________

	public void resetProperties() throws Exception
	{
		resetProperties(false);
	}
	
	/**
	 * When called from refresh, the database panel is not reset, because refresh calls that
	 * panel's own refresh instead.
	 */
	public void resetProperties(boolean onRefresh) throws Exception
	{
		if (m_bPropsDisplayed)
		{
	        if (m_serverIP != null)
	            m_serverIP.setIPAddress(m_node.getIPAddress());
	
			if (m_serverProperties != null)
			{
				String vwksValue = m_serverProperties.getProperty("vworbbroker.numVWKs");
				
				// An empty server value falls back to the farm value, then to "5". For example, a
				// server value of "" with a farm value of "3" gives "3", and "" for both gives
				// "5".
				if (vwksValue.equals(""))
				{
					// Get the farm's default value
					PEProperties farmProperties = m_node.getServiceNode().getPEConfigUtil().getFarmProperties();
					
					if (farmProperties != null)
						vwksValue = m_node.getServiceNode().getPEConfigUtil().getFarmProperties().getProperty("vworbbroker.numVWKs");
					
					if (vwksValue.equals(""))
						// If the farm's value cannot be retrieved either, use 5
						vwksValue = "5";
				}
				
				m_numberVWKs.setText(vwksValue);
	
				m_advancedPropsPanel.stopTableEditing();
				// Names in ADVANCED_PROPERTY_FILTER are left out, so the VWKs count is edited only
				// on the General tab.
				m_advancedPropsPanel.setProperties(m_serverProperties.getAdvancedProperties(ADVANCED_PROPERTY_FILTER));
			}
			
			if (m_databasePanel != null && !onRefresh)
				m_databasePanel.resetProperties();
		}
		
		taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.RESET));
	}
		
	//______________________________________________________________________
	// validateProperties
	//______________________________________________________________________

	private boolean validateProperties()
	{
		try
		{
            // Tab validation runs only while the tabs are shown. A VWException is reported and
            // returns false, which stops the apply.
            if (m_bPropsDisplayed)
                m_tabbedPane.validateProperties();
			return true;
		}
		catch (VWException e)
		{
			m_node.displayError(e);
			return false;
		}
	}

	//______________________________________________________________________
	// Revision History
	//______________________________________________________________________

	public static String _get_FILE_DATE()
	{
		return "$Date:   07 Feb 2007 11:05:42  $";
	}

	public static String _get_FILE_AUTHOR()
	{
		return "$Author:   jdoe  $";
	}

	public static String _get_FILE_REVISION()
	{
		return "$Revision:   1.23  $";
	}

}
