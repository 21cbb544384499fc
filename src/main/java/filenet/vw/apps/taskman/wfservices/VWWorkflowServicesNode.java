/*
 * A task-manager tree node that represents the process service and its local server. The
 * constructor builds a server folder child and the two configuration helpers, and attaches a
 * property panel unless the task core runs in auto mode. refresh() reads the local server status
 * first; outside auto mode, a started server gets its CEMP configuration, farm properties and
 * language pack folder refreshed, while a stopped server has its farm configuration cleared and
 * that folder removed. Start, stop, started and auto-start queries all go to the local server held
 * by the server folder, and the date/time mask comes from the farm properties that refresh loads.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ImageIcon;

public class VWWorkflowServicesNode extends VWTaskBaseNode {
    private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman.wfservices");
	private static String m_className = VWWorkflowServicesNode.class.getName();

	private VWWFServicesPropertyPanel m_propertyPanel = null;
	private VWCEMPConfigHelper m_cempConfigHelper = null;
	private VWServerFolderNode m_serverFolder = null;
	private PEConfigUtil m_peConfigUtil = null;

	private static final String BASE_PROPERTY_KEY = "TaskManager.ProcessService";
	
	protected static final ImageIcon nodeIcon32 = VWImageLoader.createImageIcon("wfservices_32.gif");
	protected static final ImageIcon nodeIcon16 = VWImageLoader.createImageIcon("wfservices_16.gif");

    public VWWorkflowServicesNode(String propertiesPath) throws Exception {
    	
    	super(VWResource.ProcessEngine, propertiesPath, BASE_PROPERTY_KEY, 0x00000006);
    	setExpandAtStartup(true);
    	setIcon32(nodeIcon32);
    	setIcon16(nodeIcon16);
    	
    	m_peConfigUtil = new PEConfigUtil(this);
    	m_cempConfigHelper = new VWCEMPConfigHelper(this);

    	// m_serverFolder must be assigned here because getAutoStartEnabled, start, stop, refresh
    	// and getServers all dereference it without a null check.
    	m_serverFolder = new VWServerFolderNode(this, getPropertyFilePath());
	    add(m_serverFolder);
		
		// In auto mode no property panel is built, so m_propertyPanel stays null; refresh touches
		// it only inside the same auto-mode check.
		if (!VWTaskCore.getInstance().isAutoMode()) {
			try {
		    	m_propertyPanel = new VWWFServicesPropertyPanel(this);
	    		getContentPane().setPropertyPanel(m_propertyPanel, true, false);	    			    		
			}
			catch (Exception ex) { 
				displayError(ex); 
			}
		}
    }

    public boolean getAutoStartEnabled() {
    	return m_serverFolder.getLocalServer().getAutoStartEnabled();
    }
    
    public void refresh() {
    	
		try {
			
	    	// refresh the local server status to make sure we have the latest info
	    	m_serverFolder.getLocalServer().refreshLocalServerStatus();
	    	
			if (!VWTaskCore.getInstance().isAutoMode()) {
				// get a reference to the language pack folder, if any
				VWLanguagePackFolderNode languagePacksFolder = (VWLanguagePackFolderNode)findChildNode(VWResource.LanguagePacks); 

				if (isLocalServerStarted()) {

					try {
						m_cempConfigHelper.refresh();
					}
					catch (Exception ex) {
						displayError(ex);
					}
					
					// refresh the PE Config if necessary
					if (m_cempConfigHelper.isConfigured()) {
						// only refresh the PE config (farm) properties if the process service
						// was started at or after the time the PE config was last changed
						if (m_cempConfigHelper.getConfigurationTimestamp() <=
							m_serverFolder.getLocalServer().getLastStartTimeStamp()) {
							
							try {
								m_peConfigUtil.refresh(m_cempConfigHelper.getFieldValue("IOR Port"));
							}
							catch (Exception ex) {
								displayError(ex);
							}
						}
					}
					else {
						// An unconfigured CEMP setup makes this node ask for focus when the
						// application starts.
						setRequestFocusAtStartup(true);
					}

					// The null check keeps repeated refreshes from adding a second language pack
					// folder.
					if (languagePacksFolder == null) {
						add(new VWLanguagePackFolderNode(this));
					}
				}
				else {
					m_peConfigUtil.clear();
					if (languagePacksFolder != null) {
						languagePacksFolder.delete();
					}
				}
				
				// Children are refreshed after the language pack folder is added or deleted, so
				// the change is included.
				refreshChildren();
				m_propertyPanel.refresh();
			}
		}
		catch (Exception e) {
			displayError(e);
		}
    }

    public void start() throws Exception {
    	m_serverFolder.getLocalServer().start();
    }

    public void stop() throws Exception {
    	m_serverFolder.getLocalServer().stop();
    }
    
    public void toXML(StringBuffer theBuffer) throws VWException {
    	
    	// Each direct child writes its own XML first, in enumeration order; each child must be a
    	// VWTaskBaseNode or the cast fails.
    	Enumeration e = children();
    	while (e.hasMoreElements()) {
    		VWTaskBaseNode node = (VWTaskBaseNode)e.nextElement();
    		node.toXML(theBuffer);
    	}
    	
    	// the router administration node (signature 4) is searched for recursively
    	VWTaskBaseNode routerAdminNode = findChildNode(4, null, true);
    	if (routerAdminNode != null) {
    		routerAdminNode.toXML(theBuffer);
    	}
    }
    
    protected VWCEMPConfigHelper getCEMPConfigHelper() {
    	return m_cempConfigHelper;
    }

    protected PEConfigUtil getPEConfigUtil() {
    	return m_peConfigUtil;
    }
    
    public boolean isLocalServerStarted() {
    	return m_serverFolder.isLocalServerStarted();
    }

    public String getDateTimeMask() {
    	String dateTimeMask = null;
    	// Farm properties may be null before PEConfigUtil has loaded them, in which case the mask
    	// is returned as null.
    	PEProperties props = m_peConfigUtil.getFarmProperties();
    	if (props != null) {
    		dateTimeMask = props.getProperty("DateTimeMask");
    	}
    	return dateTimeMask;
    }
    
    public VWServerNode[] getServers() {
    	// The result has one entry per server folder child, so an empty folder gives an empty
    	// array; every child is cast to VWServerNode.
    	VWTaskBaseNode[] children = m_serverFolder.getChildNodes();
    	VWServerNode[] servers = new VWServerNode[children.length];
    	for (int i = 0; i < children.length; i++) {
    		servers[i] = (VWServerNode)children[i];
    	}
    	return servers;
    }
    
    public void displayRestartDialog() {
    	displayRestartDialog(null);
    }

    public void displayRestartDialog(VWServerNode server) {
    	   	
    	VWServerNode[] servers = null;
    	// A null server means the dialog covers every server returned by getServers.
    	if (server == null) {
    		servers = getServers();
    		if (servers == null) return;
    	}
    	else {
    		servers = new VWServerNode[1];
    		servers[0] = server;
    	}
    	
    	// Refreshing first means the started checks below use current server status.
    	refresh(); // to make sure all the properties are up to date
    	
   		boolean bServerStarted = false;
		// Every started server is flagged, not only the first, yet the dialog is shown once if any
		// of them is started.
		for (int i = 0; i < servers.length; i++) {
			if (servers[i].isStarted()) {
				bServerStarted = true;
				servers[i].setNeedsRestartFlag();
			}
		}
		
		// show the restart dialog
		if (bServerStarted) {
	   		ProcessServiceRestartDialog dlg = ProcessServiceRestartDialog.getInstance(servers);
			dlg.show();
			// Only the RESTART button triggers a restart, using the delay chosen in the dialog,
			// and the whole servers array is passed, stopped ones included.
			if (dlg.buttonSelected() == ProcessServiceRestartDialog.RESTART) {
				ProcessServiceRestartUtil restartUtil = new ProcessServiceRestartUtil(this);
				restartUtil.restartProcessService(ProcessServiceRestartDialog.getDelay(), servers);
			}
		}
   }

    public void displayHelp() {
    	
    	// The help page path is joined with the platform file separator.
    	VWHelp.displayPage("taskmanager" + File.separator + "wfservices.htm");
    }
    
    public void actionPerformed(ActionEvent event) {

        String actionCMD = event.getActionCommand();

        try {
            // Commands other than REFRESH and HELP are ignored; any exception from the handlers is
            // shown rather than thrown.
            if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.REFRESH) == 0) {
                refresh();
            } 
            else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP) == 0) {
                displayHelp();
            } 
        } 
        catch (Exception ex) { 
            displayError(ex); 
        }
    }

    public String[] getActions() {

        ArrayList actions = new ArrayList();

        actions.add(VWTaskActionCommand.REFRESH);
        actions.add(VWTaskActionCommand.HELP);

        // Actions are returned in the order REFRESH, then HELP.
        return (String[]) actions.toArray(new String[0]);
    }

    public boolean isActionEnabled(String actionCMD) {
        // Every action is reported as enabled, whatever command is passed.
        return true;
    }

    public boolean showStartIcon() {
    	return false;
    }
    
    public boolean showStopIcon() {
    	return false;
    }
    
    public static String _get_FILE_DATE() { return "$Date:   09 Oct 2006 12:05:46  $"; }
    public static String _get_FILE_AUTHOR() { return "$Author:   devuser  $"; }
    public static String _get_FILE_REVISION() { return "$Revision:   1.62  $"; }
}
