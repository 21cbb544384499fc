/*
 * Represents one workflow region in the admin tree and owns its session state. logon stores the
 * session, fetches the system configuration and administration objects, and builds folder children
 * when the region is already initialized. setupRegionConfig creates five folders (work, component
 * and user queues, rosters, event logs) and fills them from the configuration. refresh later
 * empties and refills those same folders, so it depends on setupRegionConfig having run. Commit,
 * discard, initialize and XML export/import all act on the fetched configuration. logoff hands the
 * session logoff to a background RegionThread while the tree is cleared on the calling thread.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.IVWtoXML;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWSystemAdministration;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWUserInfo;
import filenet.vw.api.VWXMLConfiguration;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.admin.images.VWImageLoader;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.VWSessionInfo;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class VWConfigRegionNode extends VWConfigBaseNode
{
	/**
	 * Options for discardChanges: DISCARD_REFETCH triggers refresh(true), and any other value,
	 * DISCARD_NO_REFETCH included, only removes all children.
	 */
	public static final int DISCARD_NO_REFETCH = 1;
	public static final int DISCARD_REFETCH = 2;

	public static final ImageIcon LogoffIcon32 = VWImageLoader.createImageIcon("iso_logoff_32.gif");
	public static final ImageIcon LogoffIcon16 = VWImageLoader.createImageIcon("iso_logoff_16.gif");
	
	public static final ImageIcon LogonIcon32 = VWImageLoader.createImageIcon("iso_logon_32.gif");
	public static final ImageIcon LogonIcon16 = VWImageLoader.createImageIcon("iso_logon_16.gif");
	
	/**
	 * All four folder icons load the same image file.
	 */
	public static final ImageIcon qFolderIcon32 = VWImageLoader.createImageIcon("folder_c_32.gif");
	public static final ImageIcon cFolderIcon32 = VWImageLoader.createImageIcon("folder_c_32.gif");
	public static final ImageIcon rFolderIcon32 = VWImageLoader.createImageIcon("folder_c_32.gif");
	public static final ImageIcon eFolderIcon32 = VWImageLoader.createImageIcon("folder_c_32.gif");

	public static final ImageIcon iconSelect16 = VWImageLoader.createImageIcon("iso_selected_16.gif");
	public static final ImageIcon iconPartialSelect16 = VWImageLoader.createImageIcon("iso_partialselected_16.gif");
	public static final ImageIcon iconUnSelect16 = VWImageLoader.createImageIcon("iso_unselected_16.gif");

	protected VWSystemConfiguration m_configuration = null;
	protected VWSystemAdministration m_admin = null;
	protected VWConfigBaseNode m_componentFolder = null;
	protected VWConfigBaseNode m_queueFolder = null;
	protected VWConfigBaseNode m_rosterFolder = null;
	protected VWConfigFolderNode m_eventlogFolder = null;
	protected VWConfigFolderNode m_userQueueFolder = null;

	protected String m_router = null;
	protected String m_hostName = null;
	protected int m_port = 0;
	protected String m_baseURL = null;
	protected int m_importOption;

  /**
   * Set from the server at logon, forced true by initRegion and reset by logoff. logon builds the
   * folder tree only when it is true.
   */
  protected boolean m_bInitialized = false;
	
	/**
	 * Logs off a session on its own thread. run swallows any exception, so a failed logoff passes
	 * silently.
	 */
	public static class RegionThread extends Thread 
	{
		private final VWConfigRegionNode regionNode;
		private boolean outputThread = false;
		private VWSessionInfo m_sessionInfo =  null;

		/**
		 * The thread keeps its own session reference, so the region node can null its field right
		 * after start without affecting the logoff.
		 */
		public RegionThread(VWConfigRegionNode regionNode, String theName, VWSessionInfo sessionInfo) 
		{
			super(theName);
			this.regionNode = regionNode;
			outputThread = true;

			m_sessionInfo =  null;
			try
			{
				m_sessionInfo = sessionInfo;
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}

		public void run() 
		{
			try
			{
				m_sessionInfo.logoff();
				m_sessionInfo = null;
			}
			catch(Exception e) {}
		}
	}

	public VWConfigRegionNode(String name, String router, int regionID, 
			String hostName, String serviceName, int port, String baseURL)
	{
		// Every region node starts with the logged-off icons and event status 4 until logon
		// succeeds.
		super(name, 19, VWConfigActionCommand.ACMD_REGION);

		setIcon32(LogoffIcon32);
		setIcon16(LogoffIcon16);
		initSelectionIcons(iconSelect16, iconPartialSelect16, iconUnSelect16);
		m_router = router;
		m_regionID = regionID;
		m_hostName = hostName;
		m_serviceName = serviceName;
		m_port = port;
		m_baseURL = baseURL;
		m_eventStatus = 4;
	}

	public String getHostName() {
		return m_hostName;
	}

	public int getRouterPort() {
		return m_port;
	}

	public String getRouterName() {
		return m_router;
	}
	
	public void setLogonIcon(boolean b)
	{
		if(b)
		{
			setIcon32(LogonIcon32);
			setIcon16(LogonIcon16);
		}
		else
		{
			setIcon32(LogoffIcon32);
			setIcon16(LogoffIcon16);
		}
	}
	
	public void logon(VWSessionInfo sessionInfo) throws Exception
	{
		try
		{
			m_sessionInfo = sessionInfo;

      // When the region is not initialized no children are built; initRegion must run before
      // queues appear.
      m_bInitialized = m_sessionInfo.getSession().isRegionInitialized();

			// These fetched objects are what commit, refresh, initRegion and export later work on.
			m_configuration = m_sessionInfo.getSession().fetchSystemConfiguration();
			m_admin = m_sessionInfo.getSession().fetchSystemAdministration();
			
			// register region and queues
      if (m_bInitialized)
		  	setupRegionConfig();

			// The parent must be a VWConfigVWServiceNode. Otherwise the cast throws and the
			// exception is rethrown to the caller.
			VWConfigVWServiceNode serviceNode = (VWConfigVWServiceNode)getParent();
			serviceNode.registRegion(true);
			serviceNode.setSysAdmin(m_admin);
			serviceNode.setSessionInfo(sessionInfo);
			setLogonIcon(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Rethrown after printing. Any fields assigned before the failure, such as the
			// session, stay set.
			throw ex;
		}
	}
	
	public void logoff()
	{
		try
		{
			// Does nothing when not logged on, so a second logoff call has no effect.
			if(m_sessionInfo != null)
			{
				// log off the session on a separate thread
				RegionThread rThread = new RegionThread(this, "region logoff thread", m_sessionInfo);
				// The calling thread carries on clearing the tree without waiting for the server
				// logoff to finish.
				rThread.start();

				VWConfigVWServiceNode serviceNode = (VWConfigVWServiceNode)getParent();
				serviceNode.registRegion(false);
				
				// release all child resource
				releaseAllChildrenResources();
				
				setLogonIcon(false);
				m_sessionInfo = null;
				m_admin = null;
        m_bInitialized = false;

				// The service node is refreshed only after this node's session, admin and
				// initialized state are cleared.
				serviceNode.refreshSessionInfo();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public boolean isRegionInitialized()
	{
	  return m_bInitialized;
	}

  /**
   * Unlike logoff, this removes children without releasing their resources. It also leaves the
   * session logged on and the initialized flag untouched.
   */
  public void clear()
  {
    try
    {
      if(m_sessionInfo != null)
      {
        removeAllChildren();

        VWConfigVWServiceNode serviceNode = (VWConfigVWServiceNode)getParent();
        serviceNode.registRegion(false);
        setLogonIcon(false);
        m_sessionInfo = null;
        m_admin = null;
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

	public void initRegion() throws Exception
	{
		try
		{
			if(m_sessionInfo != null)
			{
				// The administration object is fetched lazily in case logon did not keep one.
				if(m_admin == null)
					m_admin = m_sessionInfo.getSession().fetchSystemAdministration();
				m_admin.initializeRegion();
				
				// Web server settings are touched only when a base URL was given. The key is built
				// from the F_WebApp id: an id of 3 gives "F_WebServer.3". The base URL is written,
				// and the administration committed, only when no web server is stored under that
				// key.
				if(m_baseURL != null)
				{
					VWAttributeInfo vwAttributeInfo = m_configuration.getAttributeInfo();
					Integer webAppId = (Integer)vwAttributeInfo.getFieldValue("F_WebApp");
					if(webAppId != null)
					{
						VWAttributeInfo adminAttributes = m_admin.getAttributeInfo();
						StringBuffer buf = new StringBuffer();
						buf.append("F_WebServer.").append(webAppId.toString());
						String key = buf.toString();
						String webServer = (String)adminAttributes.getFieldValue(key);
						
						if(webServer == null)
						{
							adminAttributes.setFieldValue(key, m_baseURL);
							m_admin.setAttributeInfo(adminAttributes); 
							m_admin.commit();
						}
					}
				}
				// if configuration is dirty, discard changes
				// but never refetch since initializeRegion creates
				// new configuration which has to be fetched again.
				if(isDirty())
					discardChanges(DISCARD_NO_REFETCH);
			
				// always register this region and it's default queues
				m_bInitialized = true;
				// Old children release their resources first. The configuration is then fetched
				// again before the tree is rebuilt from it.
				releaseAllChildrenResources();
	
				m_configuration = m_sessionInfo.getSession().fetchSystemConfiguration();
				setupRegionConfig();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Method setupRegionConfig.
	 * @throws Exception
	 */
	private void setupRegionConfig() throws Exception
	{
		try
		{
			// Without a session no folders are created, and a later refresh would have none to
			// fill.
			if(m_sessionInfo == null)
				return;

			// add required default queue folders
			m_componentFolder = new VWConfigFolderNode(VWResource.ComponentQueues, cFolderIcon32, 25, VWConfigActionCommand.ACMD_COMP_QUEUE_FOLDER);
			m_componentFolder.setSessionInfo(m_sessionInfo);
			m_componentFolder.setServiceName(m_serviceName);
			m_componentFolder.setRegionID(m_regionID);
			m_componentFolder.setServerID(0);

			m_queueFolder = new VWConfigFolderNode(VWResource.WorkQueues, qFolderIcon32, 21, VWConfigActionCommand.ACMD_WORK_QUEUE_FOLDER);
			m_queueFolder.setSessionInfo(m_sessionInfo);
			m_queueFolder.setServiceName(m_serviceName);
			m_queueFolder.setRegionID(m_regionID);
			m_queueFolder.setServerID(0);
			
			m_userQueueFolder = new VWConfigFolderNode(VWResource.UserQueues, qFolderIcon32, 22, VWConfigActionCommand.ACMD_USER_QUEUE_FOLDER);
			m_userQueueFolder.setSessionInfo(m_sessionInfo);
			m_userQueueFolder.setServiceName(m_serviceName);
			m_userQueueFolder.setRegionID(m_regionID);

			m_rosterFolder = new VWConfigFolderNode(VWResource.WorkflowRosters, rFolderIcon32, 23, VWConfigActionCommand.ACMD_ROSTER_FOLDER);
			m_rosterFolder.setSessionInfo(m_sessionInfo);
			m_rosterFolder.setServiceName(m_serviceName);
			m_rosterFolder.setRegionID(m_regionID);
			m_rosterFolder.setServerID(0);

			m_eventlogFolder  = new VWConfigFolderNode(VWResource.EventLogs, eFolderIcon32, 24, VWConfigActionCommand.ACMD_EVENTLOG_FOLDER);
			m_eventlogFolder.setSessionInfo(m_sessionInfo);
			m_eventlogFolder.setServiceName(m_serviceName);
			m_eventlogFolder.setRegionID(m_regionID);

			// Folders are added to the region in this order: work, component, user, roster, event
			// log.
			add(m_queueFolder);
			add(m_componentFolder);
			add(m_userQueueFolder);
			add(m_rosterFolder);
			add(m_eventlogFolder);

			// collect all queues and categorize them accordingly
			// and add them as child of the catergory.
			VWQueueDefinition[] queueDefs = m_configuration.getQueueDefinitions();
			if (queueDefs != null) 
			{
				for (int i = 0; i < queueDefs.length; i++) 
				{
					int serverId = queueDefs[i].getServerId();
					
					// A server ID of -1 marks a user queue. Any other queue goes to the component
					// folder when its node type is 5, and to the work queue folder otherwise.
					if (serverId == -1) // user queues
					{
						VWConfigQueueNode aQueueNode = new VWConfigQueueNode(m_sessionInfo, queueDefs[i], m_serviceName, m_regionID, -1, m_configuration);
						m_userQueueFolder.add(aQueueNode, 1);
					}
					else
					{
						VWConfigQueueNode aQueueNode = new VWConfigQueueNode(m_sessionInfo, queueDefs[i], m_serviceName, m_regionID, 0, m_configuration);
						if (aQueueNode.getType() == 5)
								m_componentFolder.add(aQueueNode, 1);
						else
								m_queueFolder.add(aQueueNode, 1);
					}
				}
			}

			VWRosterDefinition[] rosterDefs = m_configuration.getRosterDefinitions();
			if (rosterDefs != null)
			{
				for (int i = 0; i < rosterDefs.length; i++)
				{
					VWConfigRosterNode aRosterNode = new VWConfigRosterNode(m_sessionInfo, rosterDefs[i], m_serviceName, m_regionID, 0, m_configuration);
					m_rosterFolder.add(aRosterNode, 1);
				}
			}

			VWLogDefinition[] logDefs = m_configuration.getLogDefinitions();
			if (logDefs != null)
			{
				for (int i = 0; i < logDefs.length; i++)
				{
					VWConfigEventLogNode elogNode = new VWConfigEventLogNode(m_sessionInfo, logDefs[i], m_serviceName, m_regionID, m_configuration);
					m_eventlogFolder.add(elogNode, 1);
				}
			}
		}
		catch(VWException ex)
		{
			throw ex;
		}
	}

	/**
	 * Method refresh.
	 * @param bRefetch
	 * @throws Exception
	 */
	public void refresh(boolean bRefetch) throws Exception
	{
		// Buttons are Commit, Discard and Skip, with Discard selected by default.
		Object[] OptionsCommitDiscardCancel = {VWResource.Commit, VWResource.Discard, VWResource.Skip};
		
		try
		{
			// Nothing is refreshed while logged off.
			if(m_sessionInfo == null)
				return;
			
			if(bRefetch)
			{
				// prompt to commit or discard if region config is dirty
				if(isDirty())
				{	
					String errMsg = VWResource.ConfirmRefresh.toString(getServiceName(), getRegionIDString());
					// showOptionDialog returns the chosen button's index: 0 for Commit, 1 for
					// Discard, and -1 when the dialog is closed.
					int ret = JOptionPane.showOptionDialog(null, errMsg, VWResource.Refresh, 
							JOptionPane.DEFAULT_OPTION, 
							JOptionPane.QUESTION_MESSAGE, null,  
							OptionsCommitDiscardCancel, 
							OptionsCommitDiscardCancel[1]);
		
					// Commit is index 0, which equals YES_OPTION. Discard is index 1, which equals
					// NO_OPTION. Skip (2) and a closed dialog (-1) both reach the else branch and
					// cancel the refresh.
					if (ret == JOptionPane.YES_OPTION)
					{
						// The refetch below runs only when commitChanges succeeds.
						String[] commitOutput = commitChanges();
						if (commitOutput != null)
						{
							// Commit messages are shown and the refresh is abandoned, leaving the
							// configuration dirty.
							JOptionPane.showMessageDialog(null, commitOutput, VWResource.Refresh, JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					else if (ret == JOptionPane.NO_OPTION)
					{
						// Discarding only clears the flag. The refetch below then replaces the
						// edited configuration.
						m_dirty = false;
						fireStatusEvent(2);
					}
					else	// cancel
					{
						// if not committing or discarding changes
						// chuck the refresh.
						return;
					}
				}
			
				// Without bRefetch the folders are rebuilt from the in-memory configuration, so
				// unsaved edits stay visible.
				m_configuration = m_sessionInfo.getSession().fetchSystemConfiguration();
				m_admin = m_sessionInfo.getSession().fetchSystemAdministration();
			}
			
			VWQueueDefinition[] queueDefs = m_configuration.getQueueDefinitions();
			
			// These folders exist only after setupRegionConfig; otherwise these calls throw
			// NullPointerException.
			m_userQueueFolder.removeAllChildren();
			m_queueFolder.removeAllChildren();
			m_componentFolder.removeAllChildren();
			
			if (queueDefs != null) 
			{
				for (int i = 0; i < queueDefs.length; i++) 
				{
					int queueType = queueDefs[i].getQueueType();
					queueDefs[i].getName();

					// Here user queues are picked by queue type 2, whereas setupRegionConfig picks
					// them by server ID -1.
					if (queueType == 2)
					{
						VWConfigQueueNode aQueueNode = new VWConfigQueueNode(m_sessionInfo, queueDefs[i], m_serviceName, m_regionID, -1, m_configuration);
						m_userQueueFolder.add(aQueueNode, 1);
					}
					else
					{
						VWConfigQueueNode aQueueNode = new VWConfigQueueNode(m_sessionInfo, queueDefs[i], m_serviceName, m_regionID, 0, m_configuration);
						if (aQueueNode.getType() == 5)
							m_componentFolder.add(aQueueNode, 1);
						else
							m_queueFolder.add(aQueueNode, 1);
					}
				}
			}
			
			m_rosterFolder.removeAllChildren();
			
			VWRosterDefinition[] rosterDefs = m_configuration.getRosterDefinitions();
			if (rosterDefs != null) 
			{
				for (int i = 0; i < rosterDefs.length; i++) 
				{
					int serverId = rosterDefs[i].getServerId();
					
					// Each roster keeps its own server ID here, whereas setupRegionConfig passes
					// 0.
					VWConfigRosterNode aRosterNode = new VWConfigRosterNode(m_sessionInfo, rosterDefs[i], m_serviceName, m_regionID, serverId, m_configuration);
					m_rosterFolder.add(aRosterNode, 1);
				}
			}
				
			VWLogDefinition[] logDefs = m_configuration.getLogDefinitions();
			m_eventlogFolder.removeAllChildren();
			if (logDefs != null) 
			{
				for (int i = 0; i < logDefs.length; i++) 
				{
					VWConfigEventLogNode elogNode = new VWConfigEventLogNode(m_sessionInfo, logDefs[i], m_serviceName, m_regionID, m_configuration);
					m_eventlogFolder.add(elogNode, 1);
				}
			}
		} 
		catch (VWException ex) 
		{
			throw ex;
		}
	}

	/**
	 * Returns null on success, after clearing the dirty state and firing a status event. A
	 * non-null array holds failure messages. A thrown VWException becomes a one-element array with
	 * its localized message. With no configuration the method also returns null without
	 * committing.
	 */
	public String[] commitChanges() 
	{
		String[] output = null;

		try 
		{
			if (m_configuration != null)
			{
				output = m_configuration.commit();
				if (output == null)
				{
					clearDirty(true);
					fireStatusEvent(2);
				}
			}
		} 
		catch (VWException ex) 
		{
			output = new String[1];
			output[0] = ex.getLocalizedMessage();

			VWDebug.logException(ex);
		}

		return output;
	}

	public boolean discardChanges(int option) throws Exception
	{
		boolean bSuccess = false;

		try
		{
			// The dirty flag is reset before any refetch, so it stays cleared even if refresh
			// throws.
			m_dirty = false;
			fireStatusEvent(2);
			if(option == DISCARD_REFETCH)
				refresh(true);
			else
				removeAllChildren();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		// Reached only without an exception, so the method returns true or throws and never
		// returns false.
		bSuccess = true;

		return bSuccess;
	}

	public String toString()
	{
		String serviceName = getServiceName();
		
		// Shows an empty label while the node has no service name.
		if(serviceName!=null)
			return VWResource.RegionOnSystem.toString(getName(), getServiceName());
		else
			return "";
	}
	
  public VWSystemAdministration getSystemAdministration()
  {
    return m_admin;
  }

  public VWSystemConfiguration getSystemConfiguration()
  {
    return m_configuration;
  }

	public Object clone()
	{
		VWConfigRegionNode rNode = (VWConfigRegionNode)super.clone();
		// shallow copies
		rNode.m_configuration = m_configuration;
		rNode.m_admin = m_admin;
		rNode.m_router = m_router;
		rNode.m_hostName = m_hostName;
		rNode.m_port = m_port;
		rNode.m_baseURL = m_baseURL;
		return rNode;
	}

	/**
	 * The configuration is always added to the list, so the returned array has at least one
	 * element. Asking for system administration refetches it and replaces m_admin.
	 */
	public IVWtoXML[] getIVWtoXMLItems(boolean bIncludeSysAdmin, boolean bIncludeUSerInfo) throws VWException
	{
		IVWtoXML[] apiObjects = null;
		Vector objList = new Vector();

		if(bIncludeSysAdmin)
		{
			m_admin = m_sessionInfo.getSession().fetchSystemAdministration();
			objList.add(m_admin);
		}
		objList.add(m_configuration);
		
		if(m_sessionInfo != null && bIncludeUSerInfo)
		{
			VWUserInfo[] userInfoList = m_sessionInfo.getSession().fetchUserRecords(200, false);
			
			for(int i=0; i<userInfoList.length; i++)
				objList.add(userInfoList[i]);
		}
		
		int sz = objList.size();
		if(sz > 0)
		{
			apiObjects = new IVWtoXML[objList.size()];
			objList.copyInto(apiObjects);
		}

		return apiObjects;
	}
	
	public String fromXML(String XMLFile, int option) throws Exception 
	{
		// The import is delegated to VWXMLConfiguration with this region's session, and the option
		// value is passed through unchanged.
		return VWXMLConfiguration.importConfigurationFromFile(m_sessionInfo.getSession(), XMLFile, option);
	}

	public void releaseResources()
	{
		// Drops the configuration, administration and router details before the base class
		// releases the remaining state.
		m_configuration = null;
		m_admin = null;

		m_router = null;
		m_hostName = null;
		m_port = 0;
		m_baseURL = null;

		super.releaseResources();
	}

}

// VWConfigRegionNode
