/*
 * Models one process-service server in the admin tree. It tracks whether the server's software is
 * running, and starts or stops it by launching initfnsw. For the local server it also loads
 * configuration database (CDB) fields and commits pending CDB edits by running fn_build,
 * nch_update and fn_util. The constructor reads saved XML settings, then resolves the host
 * address, then loads CDB data for the local server, and outside auto mode adds child nodes and a
 * property panel. m_bIsStarted is set by refresh(ServerInfo) for remote servers and by
 * refreshLocalServerStatus or refreshInitfnswStatus for the local one; it drives the icons, which
 * actions are enabled, and whether start and stop do anything.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskProcessLauncher;
import filenet.vw.apps.taskman.VWTaskProcessResult;
import filenet.vw.apps.taskman.VWTaskUtil;
import filenet.vw.apps.taskman.VWTaskXMLHandler;
import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.router.VWRouterAdminNode;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDB;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBDataField;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBDataSet;
import filenet.vw.apps.taskman.wfservices.cdb.VWCDBTable;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.ConfigUtils;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

// VWServerNode
//
// 	Represents a server in the Workflow Services tree view.
//
//

public class VWServerNode extends VWTaskBaseNode
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman.wfservices");
	/**
	 * The resolved class name is passed as the source class in every logger call below.
	 */
	private static String m_className = classForName("filenet.vw.apps.taskman.wfservices.VWServerNode").getName();

    /**
     * Parent services node: start and stop refresh it around their work, and it supplies the
     * property file path, the farm config utility and the SMTP settings.
     */
    private VWWorkflowServicesNode m_serviceNode = null;
    private VWServerPropertyPanel m_propertyPanel = null;
    private VWCDB m_cdbData = null;
    /**
     * Child folder of relational DB objects; it exists only while the local server is started and
     * CDB data loaded, and refreshLocalServerStatus adds or removes it.
     */
    private VWRDBObjectFolderNode m_rdbObjects = null;
    /**
     * Last ServerInfo passed to refresh; until then it is null and getPEServerName returns null.
     */
    private ConfigUtils.ServerInfo m_serverInfo = null;
    private InetAddress m_inetAddress = null;
    private boolean m_bIsLocalPE = false;
    private boolean m_bIsStarted = false;
	/**
	 * Set from ServerInfo.getNeedReboot or by setNeedsRestartFlag; it only shows (as the dirty
	 * icon) while the server is started.
	 */
	private boolean m_bNeedsRestart = false;


    /**
     * Both stamps stay -1 until the first start or stop, so "now - (-1)" is never under five
     * minutes and refresh skips the post-stop recheck until a real stop happens.
     */
    private long m_lastStartedTimeStamp = -1;
    private long m_lastStopTimeStamp = -1;

    /**
     * Non-null means CDB edits were written to this file but not yet committed; start commits them
     * first and commit resets this to null; toXML saves it and fromXML restores it.
     */
    private String m_workingCDBFile = null; // used for committing changes

    /**
     * Matched against the TaskManager.ProcessService.DatabaseType property in getDatabaseType when
     * no CDB data is loaded.
     */
    private static final String STR_DATABASE_TYPE_ORACLE = "Oracle";
    private static final String STR_DATABASE_TYPE_MSSQL = "MSSQL";
    private static final String STR_DATABASE_TYPE_DB2 = "DB2";

    public static final String XML_NODE_NAME = "WorkflowServices";

    // specific CDB data of interest

    private String m_cdbDomainName = null;
    /**
     * Bound by initCDBData to the root server's rows; only the fields for the detected database
     * type are set, so the others stay null and their getters and setters need that type.
     */
    private VWCDBDataField ServerIdField = null;
    private VWCDBDataField ServerTypeField = null;
    private VWCDBDataField ServerIPField = null;
    private VWCDBDataField DatabaseIdField = null;
    private VWCDBDataField SqlRemoteServerNameField = null;
    private VWCDBDataField SqlInstanceNameField = null;
    private VWCDBDataField OraVersionNumberField = null;
    private VWCDBDataField DB2PasswordExpField = null;
    private VWCDBDataField DB2NotifyAdminField = null;

    /**
     * getIcon16 and getIcon32 pick among these: dirty while a restart is pending, normal when
     * started, stopped otherwise.
     */
    protected static final ImageIcon nodeIcon32 = VWImageLoader.createImageIcon("server_32.gif");
    protected static final ImageIcon nodeIconS32 = VWImageLoader.createImageIcon("server_stopped_32.gif");
	protected static final ImageIcon nodeDirtyIcon32 = VWImageLoader.createImageIcon("server_dirty_32.gif");
    protected static final ImageIcon nodeIcon16 = VWImageLoader.createImageIcon("server_16.gif");
    protected static final ImageIcon nodeIconS16 = VWImageLoader.createImageIcon("server_stopped_16.gif");
	protected static final ImageIcon nodeDirtyIcon16 = VWImageLoader.createImageIcon("server_dirty_16.gif");

    /**
     * Settings are read from XML before anything else. Auto mode skips the router node and the
     * property panel; the CDB is loaded in auto mode too, so that a pending commit has its domain.
     */
    public VWServerNode( String name, VWWorkflowServicesNode serviceNode, boolean localPE, String propsPath ) throws Exception
    {
        super(name,propsPath);
        m_serviceNode = serviceNode;
        setIcon32(nodeIcon32);
        setIcon16(nodeIcon16);
        // The local flag must be set before fromXML, which returns at once for non-local servers.
        m_bIsLocalPE = localPE;
        setRequestFocusAtStartup(localPE);

        fromXML(getXMLHandler());

        try
        {
            // A failed lookup is only logged and leaves getInetAddress returning null.
            m_inetAddress = InetAddress.getByName(name);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex,"Unable to fetch InetAddress for server " + name);
        }

		if (m_bIsLocalPE)
		{
			// May leave m_cdbData null; callers check hasCDBData.
			initCDBData();
		}

		if (!VWTaskCore.getInstance().isAutoMode())
		{
			// The router node is added only for the local server when the TaskManager.Router
			// property is true.
			if (m_bIsLocalPE && getBooleanProperty("TaskManager.Router"))
			{
				// Add the "Router" node under the server node.
				add(new VWRouterAdminNode(m_serviceNode.getPropertyFilePath()));
			}

			// Create the property panel.
			m_propertyPanel = new VWServerPropertyPanel(this);
			getContentPane().setPropertyPanel( m_propertyPanel, true, m_bIsLocalPE);
		}
    }

    public VWWorkflowServicesNode getServiceNode()
    {
        return m_serviceNode;
    }

    public String getPEServerName()
    {
        if (m_serverInfo != null)
            return m_serverInfo.getName();
        return null;
    }

    public void refresh()
    {
        // Status always needs the server info from the farm, so callers must use
        // refresh(ServerInfo).
        throw new UnsupportedOperationException();
    }

    public void refresh(ConfigUtils.ServerInfo serverInfo)
    {
        m_serverInfo = serverInfo;

        if (!isLocalServer())
        {
            // Only remote servers take their status from the farm's ACTIVE type; the local
            // server's status comes from refreshLocalServerStatus instead.
            m_bIsStarted = (m_serverInfo.getType() == ConfigUtils.ServerInfo.ACTIVE);
            // Refresh the initfnsw status if started within 5 minutes of the last stop, or if configured to always refresh.
            if ((m_bIsStarted &&
                (System.currentTimeMillis() - m_lastStopTimeStamp) < (5 * 60 * 1000)) || // 5 minutes
                getBooleanProperty("TaskManager.ProcessService.InitfnswRefresh"))
            {
                refreshInitfnswStatus();
            }
        }

		m_bNeedsRestart = (m_serverInfo != null) ? m_serverInfo.getNeedReboot() : false;

		// The property panel exists only outside auto mode, so the panel refresh must stay inside
		// this guard.
		if (!VWTaskCore.getInstance().isAutoMode())
		{
			refreshChildren();
			m_propertyPanel.refresh();
		}
    }

    /**
     * Works only on the local server and throws IllegalStateException otherwise; it rechecks
     * initfnsw and then adds or removes the RDB objects folder to match the status.
     */
    public void refreshLocalServerStatus()
    {
        if (!isLocalServer())
            throw new IllegalStateException();

        final String method = "refreshLocalServerStatus";

		try
        {
			refreshInitfnswStatus();

            // Looks up an existing folder first, so repeated refreshes reuse it instead of adding
            // a duplicate.
            m_rdbObjects = (VWRDBObjectFolderNode)findChildNode(VWResource.RDBObjects);
            if (m_bIsStarted && m_cdbData != null)
            {
                if (m_rdbObjects == null)
                {
                    try
                    {
                        m_rdbObjects = new VWRDBObjectFolderNode(this, m_cdbData, ServerIdField.getValue());
                        // The folder is inserted at child index 1.
                        add(m_rdbObjects,1);
                    }
					catch(Exception ex)
					{
						// A folder that fails to build is reported to the user, but the status
						// refresh still completes.
						displayError(ex);
					}
                }
            }
            else
            {
                if (m_rdbObjects != null)
                {
                    // A stopped server, or one without CDB data, loses the folder.
                    m_rdbObjects.delete();
                    m_rdbObjects = null;
                }
            }
        }
        catch(Exception e)
        {
			logger.log(Level.SEVERE, m_className, method, "Exception while refreshing local server", e);
			// Any failure makes the server count as stopped.
			m_bIsStarted = false;
        }
    }

    public void refreshInitfnswStatus()
    {
        final String method = "refreshInitfnswStatus";
        try
        {
            logger.fine(m_className, method, "Checking process serivce status.");
            // For a remote server the command carries "-h" with the node name; the server counts
            // as started only if the output contains "Software started".
            VWTaskProcessResult result = VWTaskProcessLauncher.exec(getInitFnswCmd() + " status", null, true, true, this);
            m_bIsStarted = result.getOutput().indexOf("Software started") >= 0;
            logger.fine(m_className, method, "Process serivce status: " + m_bIsStarted);
            // An error-state report is logged but does not change the started flag.
            if (result.getOutput().indexOf("Software in error state") >= 0)
                writeMessage(Level.SEVERE, result.getOutput());
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, m_className, method, "Exception while checking status.", e);
            m_bIsStarted = false;
        }
    }

    public void start() throws Exception
    {
        start(true);
    }

    /**
     * Does nothing if the server is already started after the optional status refresh. A pending
     * CDB commit runs first, after a five second pause, and a failing commit propagates so the
     * service is not started.
     */
    protected void start(boolean bRefreshStatus) throws Exception
    {

        if (bRefreshStatus)
            m_serviceNode.refresh();

        if (!isStarted())
        {
            if (m_workingCDBFile != null)
            {
				try
				{
					Thread.sleep(5000);
				} catch (Exception ie) {}
                commit();
            }

            writeMessage(Level.INFO, VWResource.StartingProcessService);
            VWTaskProcessResult result = VWTaskProcessLauncher.exec(getInitFnswCmd() + " -y restart", null, true, true, this);
            // Success is judged only by this text in the upper-cased output; otherwise the whole
            // result is thrown and m_bIsStarted stays false.
            if (result.getOutput().toUpperCase(Locale.ENGLISH).indexOf("STARTUP OF FILENET SOFTWARE INITIATED") < 0) // check for end of output
				throw new Exception(result.toString());

            m_bIsStarted = true;
            writeMessage(Level.INFO, VWResource.ProcessServiceStarted);
            m_lastStartedTimeStamp = System.currentTimeMillis();

            if (bRefreshStatus)
                m_serviceNode.refresh();
            // A local server whose CE/MP config is incomplete gets focus moved to the services
            // node; otherwise, with an SMTP host set but no language pack nodes, a warning is
            // written.
            if (isLocalServer() && !m_serviceNode.getCEMPConfigHelper().isConfigured())
                VWTaskCore.getInstance().setFocus(m_serviceNode); // complete config
            else
            {
                // make sure language packs are defined for smtp notifications
                String smtpHost = ((VWWFServicesPropertyPanel)m_serviceNode.getContentPane().getPropertyPanel()).getSMTPHost();
                if (smtpHost != null && !smtpHost.equals(""))
                {
                    VWTaskBaseNode languagePackFolder = m_serviceNode.findChildNode(VWResource.LanguagePacks);
                    if (languagePackFolder != null && languagePackFolder.getChildCount() == 0)
                    {
                        VWString msg = new VWString("filenet.vw.apps.taskman.wfservices.VWServerNode.NoLanguagePacksWarning", "No language packs have been defined. Email notification will be disabled.");
                        writeMessage(Level.WARNING,msg.toString());
                    }
                }
            }
        }
    }

    public void stop() throws Exception
    {
        stop(true);
    }

    /**
     * Returns quietly if the server is not started. A failed initfnsw stop throws at once with
     * m_bIsStarted unchanged. A killfnsw failure is held back until the stopped state, timestamp
     * and message are recorded.
     */
    protected void stop( boolean bRefreshStatus ) throws Exception
    {
        VWTaskProcessResult result = null;
		VWKillFnswException killfnswException = null;

        if (bRefreshStatus)
            m_serviceNode.refresh();

        if (!isStarted())
        	return;

        try
        {
            writeMessage(Level.INFO, VWResource.StoppingProcessService);
            result = VWTaskProcessLauncher.exec(getInitFnswCmd() + " -y stop", null, true, true, this);
            if (result.getOutput().toUpperCase(Locale.ENGLISH).indexOf("TERMINATION OF FILENET SOFTWARE COMPLETED.") < 0)
            	throw new Exception(result.toString());
            // Leftover processes are killed only on the local server outside a development
            // environment; the Windows command omits -A.
            if (isLocalServer() && !getBooleanProperty("TaskManager.ProcessService.DevelopmentEnv"))
            {
				// kill remaining fnsw processes
				if (VWTaskCore.isWindowsOS())
					killFnsw("killfnsw -D -y -S");
				else
					killFnsw("killfnsw -D -A -y -S");
            }
        }
        catch (VWKillFnswException killfnswEx)
        {
        	// Defer this exception, and throw it after the shutdown code.
        	killfnswException = killfnswEx;
        }

        m_bIsStarted = false;
        m_lastStopTimeStamp = System.currentTimeMillis();
        writeMessage(Level.INFO, VWResource.ProcessServiceStopped);

        if (bRefreshStatus)
            m_serviceNode.refresh();
        
        // Throw the deferred killfnsw exception, if one occurred above.
        if (killfnswException != null)
        	throw killfnswException;
    }

    protected long getLastStartTimeStamp()
    {
        return m_lastStartedTimeStamp;
    }

    protected String getWorkingCDBFile()
    {
        return m_workingCDBFile;
    }

    public boolean isSQLServer()
    {
        // Types 3 and 5 are both treated as SQL Server; 5 is also the fallback in getDatabaseType.
        return getDatabaseType() == 3 ||
               getDatabaseType() == 5;
    }

    /**
     * Loaded CDB data wins; otherwise the property decides: "MSSQL" gives 3, "Oracle" 0, "DB2" 4,
     * and an empty or unknown value keeps 5.
     */
    public int getDatabaseType()
    {
        int type = 5;

		if (m_cdbData != null)
		{
			type = m_cdbData.getDatabaseType();
		}
		else
		{
			// Look in the properties to get the db type, default to 5
			String strType = getProperty("TaskManager.ProcessService.DatabaseType", "");
			if (strType.equals(STR_DATABASE_TYPE_MSSQL))
				type = 3;
			else if (strType.equals(STR_DATABASE_TYPE_ORACLE))
				type = 0;
			else if (strType.equals(STR_DATABASE_TYPE_DB2))
				type = 4;
		}

        return type;
    }

    public VWCDB getCDBData()
    {
        return m_cdbData;
    }

    public boolean isStarted()
    {
		return m_bIsStarted;
    }

    public boolean isLocalServer()
    {
        return m_bIsLocalPE;
    }

    public InetAddress getInetAddress()
    {
        return m_inetAddress;
    }

    public boolean hasCDBData()
    {
        return m_cdbData != null;
    }

    public VWRDBObjectNode getRDBObject( String objectName )
    {
        // These RDB object methods delegate to the folder node, which exists only while the local
        // server is started with CDB data.
        return m_rdbObjects.getRDBObject(objectName);
    }

    public String getRDBObjectLocation( String objectName )
    {
        VWRDBObjectNode rdbObj = m_rdbObjects.getRDBObject(objectName);
        // An unknown object name yields an empty string rather than null.
        return rdbObj != null ? rdbObj.getLocation() : "";
    }

    public void setRDBObjectLocation( String objectName, String location ) throws VWException
    {
        VWRDBObjectNode rdbObj = m_rdbObjects.getRDBObject(objectName);
        // Unknown object names are ignored.
        if (rdbObj != null)
            rdbObj.setLocation(location);
    }

    /**
     * Only a dirty CDB on the local server is written. write receives the current working file
     * path and returns the path used, which is kept so the next start commits it.
     */
    protected void applyCDBChanges() throws Exception
    {
        final String method = "applyCDBChanges";

        if (isLocalServer() && m_cdbData.isDirty())
        {
            m_workingCDBFile = m_cdbData.write(m_workingCDBFile);
            logger.fine(m_className, method, "CDB changes written to file: " + m_workingCDBFile);
        }
    }

    public void displayHelp()
    {
        VWHelp.displayPage("taskmanager" + File.separator + "server.htm");
    }

	private boolean needsRestart()
	{
		// A restart is only flagged while the server runs, so a stopped server shows the stopped
		// icon instead.
		return m_bNeedsRestart && m_bIsStarted;
	}

	protected void setNeedsRestartFlag()
	{
		m_bNeedsRestart = true;
	}

    public Icon getIcon16()
    {
    	if (needsRestart())
    		return nodeDirtyIcon16;
        if (isStarted())
            return nodeIcon16;
        return nodeIconS16;
    }

    public Icon getIcon32()
    {
		if (needsRestart())
			return nodeDirtyIcon32;
		if (isStarted())
            return nodeIcon32;
        return nodeIconS32;
    }

    public String getServerType()
    {
        // server_type is parsed as an int, so a non-numeric value throws NumberFormatException
        // before decipherCode runs.
        return VWCDBTable.decipherCode(Integer.parseInt(ServerTypeField.getValue()), 4);
    }

    public String getIPAddress()
    {
        // These accessors read or write the CDB fields bound in initCDBData; the changes become a
        // file only through applyCDBChanges.
        return ServerIPField.getValue();
    }

    public void setIPAddress( String ip )
    {
        ServerIPField.setValue(ip);
    }

    public String getSqlRemoteServerName()
    {
        return SqlRemoteServerNameField.getValue();
    }

    public void setSqlRemoteServerName( String serverName )
    {
        SqlRemoteServerNameField.setValue(serverName);
    }

    public String getSqlInstanceName()
    {
        return SqlInstanceNameField.getValue();
    }

    public void setSqlInstanceName( String instanceName )
    {
        SqlInstanceNameField.setValue(instanceName);
    }

    public String getOraVersionNumber()
    {
        return OraVersionNumberField.getValue();
    }

    public void setOraVersionNumber( String version )
    {
        OraVersionNumberField.setValue(version);
    }

    public String getDB2PasswordExpires()
    {
        return DB2PasswordExpField.getValue();
    }

    public void setDB2PasswordExpirers( String value )
    {
        DB2PasswordExpField.setValue(value);
    }

    public String getDB2NotifyAdmin()
    {
        return DB2NotifyAdminField.getValue();
    }

    public void setDB2NotifyAdmin( String value )
    {
        DB2NotifyAdminField.setValue(value);
    }

	public void actionPerformed( ActionEvent event )
	{
        String actionCMD = event.getActionCommand();
        try
        {
            // DELETE and REMOVE_FROM_FARM both remove the server from the farm configuration after
            // confirmation and then delete this node; any failure is shown through the task core.
            if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.START) == 0)
                start();
            else if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.STOP) == 0)
                stop();
            else if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.DELETE ) == 0 || VWStringUtils.compare(actionCMD, WFServicesActionCommand.REMOVE_FROM_FARM ) == 0)
            {
				if (displayConfirmation(VWResource.RemoveFromFarmConfirmMsg))
				{
					// remove server from the farm
					m_serviceNode.getPEConfigUtil().removeServerFromFarm(getName());
					delete();
				}
            }
            else if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.HELP) == 0)
				displayHelp();
        }
        catch(Exception ex)
        {
            getTaskCore().displayError(ex);
        }
	}

    /**
     * "Add Separator" marks a menu separator. Removal is offered only when the parent folder holds
     * more than one server, so the last server cannot be removed.
     */
    public String[] getActions()
    {
        ArrayList actions = new ArrayList();

        actions.add(WFServicesActionCommand.START);
        actions.add(WFServicesActionCommand.STOP);
        actions.add("Add Separator");

        if (((VWServerFolderNode)getParent()).getChildCount() > 1)
        {
            actions.add(WFServicesActionCommand.REMOVE_FROM_FARM);
            actions.add("Add Separator");
        }
        actions.add(VWTaskActionCommand.HELP);

        return (String[])actions.toArray(new String[0]);
    }

    public boolean isActionEnabled( String actionCMD )
    {
        if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.START) == 0)
            return showStartIcon();
        if (VWStringUtils.compare(actionCMD, WFServicesActionCommand.STOP) == 0)
            return showStopIcon();
        // REMOVE_FROM_FARM is matched with equals, unlike START and STOP; any other command is
        // enabled.
        if (actionCMD.equals(WFServicesActionCommand.REMOVE_FROM_FARM))
            return showDeleteIcon();
        return true;
    }

    public boolean showDeleteIcon()
    {
        // Removal is allowed only while the server is stopped.
        return !isStarted();
    }

    public boolean showStartIcon()
    {
        return !isStarted();
    }

    public boolean showStopIcon()
    {
        return isStarted();
    }

    /*
     * toXML: writes this node to an XML StringBuffer.
     */
    public void toXML(StringBuffer theBuffer) throws VWException
    {
		// Only the local server writes settings: one self-closing element with the auto-start
		// flag, the restart dialog delay and the escaped working CDB file path.
		if (!m_bIsLocalPE)
			return;

        final String ATTRIB_INDENT = "\t\t";

        theBuffer.append("\t<" + XML_NODE_NAME + "\n");
        theBuffer.append(ATTRIB_INDENT + getAutoStartAttributeString() + "\n");
        theBuffer.append(ATTRIB_INDENT + "ProcessServiceRestartDelay=\"" + ProcessServiceRestartDialog.getDelay() + "\"\n");
        theBuffer.append(ATTRIB_INDENT + "WorkingCDBFile=\"" + VWTaskXMLHandler.toXMLString(m_workingCDBFile) + "\"/>\n");
    }

    /*
     * fromXML: reads this node from the xml handler.
     */
    private void fromXML(VWTaskXMLHandler xmlHandler)
    {
		// Missing handler, missing node or a non-element node leave the defaults, and any
		// exception is swallowed, so bad XML never stops construction.
		if (!m_bIsLocalPE)
			return;

		try
		{
			if (xmlHandler == null)
				return;

			Node node = VWTaskXMLHandler.getNodeNamed(xmlHandler.getRootNode(), XML_NODE_NAME);

            if (node == null) // if no Workflow Services node defined, return 
                return;
			  
			if (node.getNodeType() != Node.ELEMENT_NODE)
				return;

			Element ele = (Element)node;
			setAutoStartEnabled(ele);

            if (ele.getAttributeNode("WorkingCDBFile") != null)
			    m_workingCDBFile = !ele.getAttribute("WorkingCDBFile").equals("") ? ele.getAttribute("WorkingCDBFile") : null;

            if (!VWTaskCore.getInstance().isAutoMode())
            {
                // The delay is read only outside auto mode; a value that does not parse falls back
                // to DEFAULT_DELAY.
                if (ele.getAttributeNode("ProcessServiceRestartDelay") != null)
                {
                    int delay = ProcessServiceRestartDialog.DEFAULT_DELAY;
                    try
                    {
                        delay = Integer.parseInt(ele.getAttribute("ProcessServiceRestartDelay"));
                    }
                    catch(NumberFormatException nfe)
                    {
						// no action, use default
                    }
                    ProcessServiceRestartDialog.setDelay(delay);
                }
            }
		}
		catch(Exception e) {}
    }

	/**
	 * Up to 60 runs, sleeping one second after each non-zero exit, so it waits about a minute at
	 * most. A launch exception is wrapped and thrown at once without a retry; after 60 failures
	 * the last run's error output is thrown.
	 */
	private void killFnsw(String command) throws VWKillFnswException
	{
		// Run killfnsw repeatedly until it succeeds, up to 60 attempts.
		
		int retryCount = 0;
		boolean success = false;
		VWTaskProcessResult killFnswResult = null;
		while ((!success) && (retryCount < 60))
		{
			try {
				killFnswResult = VWTaskProcessLauncher.exec(command, null, true, true, this);
			} catch (Exception ex) {
				throw new VWKillFnswException(ex);
			}
			
			// exit value 0: killfnsw was successful
			if (killFnswResult.exitValue() == 0)
				success = true;
			else
			{
				retryCount++;
				try
				{
					Thread.sleep(1000);
				} catch (Exception sleepex) {}
			}
		}
		
		if (!success && (killFnswResult != null))
			throw new VWKillFnswException(killFnswResult.getError());
	}

    /**
     * Runs fn_build, nch_update, then fn_util in that order; a development environment skips the
     * tools but still clears the working file. On failure m_workingCDBFile stays set, so the next
     * start tries the commit again.
     */
    protected void commit() throws Exception
    {
        final String method = "commit";
        try
        {
            writeMessage(Level.INFO, filenet.vw.apps.taskman.resources.VWResource.CommittingChanges);
            if (!getBooleanProperty("TaskManager.ProcessService.DevelopmentEnv"))
            {
                fn_build();
                nch_update();
                fn_util();
            }
            m_workingCDBFile = null; // reset
            writeMessage(Level.INFO, filenet.vw.apps.taskman.resources.VWResource.ChangesCommitted);
        }
        catch(Exception ex)
        {
            writeMessage(Level.SEVERE, ex.getLocalizedMessage());
			logger.log(Level.SEVERE, m_className, method, "Error while committing cdb changes.", ex);
            throw ex;
        }
    }

    private void fn_build() throws Exception
    {
        String exeLine = "fn_build -a";
        VWTaskProcessResult result = VWTaskProcessLauncher.exec(exeLine, null, true, true, this);
        // Any text on the error stream counts as failure, even when the exit value is zero.
        if (result.getError().trim().length() > 0)
            throw new VWException("vw.apps.taskman.wfservices.FnbuildCommitError", "Error running \"fn_build -a\" while committing changes.\n\n{0}", result.getError().trim());
    }

    private void fn_util() throws Exception
    {
        String exeLine = "fn_util updatesec";
        VWTaskProcessResult result = VWTaskProcessLauncher.exec(exeLine, null, true, true, this);
        if (result.getError().trim().length() > 0)
            throw new VWException("vw.apps.taskman.wfservices.FnutilUpdateSecCommitError", "Error running \"fn_util updatesec\" while committing changes.\n\n{0}", result.getError().trim());

		exeLine = "fn_util updaterdb";
		result = VWTaskProcessLauncher.exec(exeLine, null, true, true, this);
		if (result.getError().trim().length() > 0)
		{
			// Ignore this message from killfnsw.
			String error = result.getError().trim();
			// Only this exact message, compared without case, is tolerated; any other error text
			// fails the commit.
			if (!error.equalsIgnoreCase("killfnsw: All FileNET processes have terminated."))
				throw new VWException("vw.apps.taskman.wfservices.FnutilUpdateRdbCommitError", "Error running \"fn_util updaterdb\" while committing changes.\n\n{0}", result.getError().trim());
		}
    }

    private void nch_update() throws Exception
    {
        // The domain name comes from the system table in initCDBData, so this needs CDB data to
        // have loaded.
        String exeLine = "nch_update " + m_cdbDomainName;
        VWTaskProcessResult result = VWTaskProcessLauncher.exec(exeLine, null, true, true, this);
        if (result.getError().trim().length() > 0)
            throw new VWException("vw.apps.taskman.wfservices.NchUpdateCommitError", "Error running \"nch_update {0}\" while committing changes.\n\n{1}", m_cdbDomainName, result.getError().trim());
    }

    private void initCDBData() throws VWException
    {
        // Loads only for the local server with MiniInstall set, and not in auto mode when
        // DisableCDBOperations is set; the database is read from sd/conf_db under FnswLoc.
        if (!m_bIsLocalPE || !getBooleanProperty("TaskManager.ProcessService.MiniInstall") ||
           (VWTaskCore.getInstance().isAutoMode() && getBooleanProperty("TaskManager.ProcessService.DisableCDBOperations")))
            return;

        try
        {
            String fnswLocDir = VWTaskUtil.removeTrailingSlash( getProperty("TaskManager.ProcessService.FnswLoc") );
            m_cdbData = new VWCDB(fnswLocDir + File.separator + "sd" + File.separator + "conf_db");
        }
        catch(Exception e)
        {
            VWDebug.logException(e, "Exception while fetching server CDB information.");
        }

        if (m_cdbData == null)
            return;

        try
        {
            // The root server is the one in the same domain as the data set with key "0" in the VW
            // service table.
            String service0DomainId = m_cdbData.getVWServiceTable().getDataSet("0").getDataField("Domain_ID").getValue();

            // find root server
            VWCDBDataSet rootServer = null;
            VWCDBDataSet[] dataSets = m_cdbData.getServerTable().getDataSets();

            if (dataSets != null)
            {
                // Takes the first server in that domain whose server_type is "0"; ServerTypeField
                // is set on each matching row and then reset from the root row below.
                for(int i=0; i<dataSets.length; i++)
                {
                    VWCDBDataSet dataSet = dataSets[i];
                    String domainId = dataSet.getDataField("Domain_ID").getValue();
                    if ( domainId.equals(service0DomainId) )
                    {
                        ServerTypeField = dataSet.getDataField("server_type");
                        if ( ServerTypeField.getValue().equals("0") ) // root server
                        {
                            rootServer = dataSet;
                            break;
                        }
                    }
                }
            }

            if ( rootServer == null )
                throw new Exception( "Unable able to find root server in domain 0." );

            m_cdbDomainName = m_cdbData.getSystemTable().getDataSet(service0DomainId).getDataField("domain_name").getValue();
            ServerIdField = rootServer.getDataField("Server_ID");
            ServerTypeField = rootServer.getDataField("server_type");
            // The network and relational DB rows are keyed by the root server's Server_ID, and the
            // database-specific row by its Database_ID.
            VWCDBDataSet networkSet = m_cdbData.getServerNetworksTable().getDataSet(ServerIdField.getValue());
            ServerIPField = networkSet.getDataField("address");
            VWCDBDataSet relDBSet = m_cdbData.getServerRelDBTable().getDataSet(ServerIdField.getValue());
            DatabaseIdField = relDBSet.getDataField("Database_ID");

            // m_cdbData is set here, so getDatabaseType now reads the type from the CDB rather
            // than the property.
            if (getDatabaseType() == 3 || getDatabaseType() == 5)
            {
                VWCDBDataSet sqlSet = m_cdbData.getRdbMSSQLTable().getDataSet(DatabaseIdField.getValue());
                SqlRemoteServerNameField = sqlSet.getDataField("remote_server_name");
                SqlInstanceNameField = sqlSet.getDataField("instance_name");
            }
            else if (getDatabaseType() == 0)
            {
                VWCDBDataSet oracleSet = m_cdbData.getRdbOracleTable().getDataSet(DatabaseIdField.getValue());
                OraVersionNumberField = oracleSet.getDataField("version");
            }
            else if (getDatabaseType() == 4)
            {
                VWCDBDataSet db2Set = m_cdbData.getRdbDB2Table().getDataSet(DatabaseIdField.getValue());
                DB2PasswordExpField = db2Set.getDataField("password_expires");
                DB2NotifyAdminField = db2Set.getDataField("notify_admin");
            }
        }
        catch(Exception ex)
        {
            // Any failure discards the CDB, so hasCDBData returns false and getDatabaseType falls
            // back to the property; fields bound before the failure keep their values.
            m_cdbData = null;
            VWDebug.logException(ex, "Exception while initializing cdb data for server: " + getName());
        }
    }

    private String getInitFnswCmd()
    {
        StringBuffer cmd = new StringBuffer();

        // A development environment runs initfnsw.bat; a remote server adds "-h" and the node
        // name, so commands run against that host.
        if (getBooleanProperty("TaskManager.ProcessService.DevelopmentEnv"))
            cmd.append("initfnsw.bat");
        else
            cmd.append("initfnsw");
        if (!isLocalServer())
            cmd.append(" -h ").append(getName());

        return cmd.toString();
    }

    public static String _get_FILE_DATE() { return "$Date:   07 Feb 2007 11:04:56  $"; }
    public static String _get_FILE_AUTHOR() { return "$Author:   author1  $"; }
    public static String _get_FILE_REVISION() { return "$Revision:   1.26  $"; }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the static field
	 * above can use it.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}




}// end of VWServerNode
