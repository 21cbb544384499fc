/*
 * Hosts two tabs, the region business entity panel and the UDDI registry list panel, which share
 * one VWUDDIRegistryList built from the given attribute and session. Leaving a tab commits that
 * tab's changes through IVWUDDIPanelOperation. update commits any remaining changes in both
 * panels, then writes the list back to the attribute once with updateAttribute. The change
 * listener is registered before createControls adds the tabs.
 */
package filenet.vw.toolkit.admin.property.uddi;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWSession;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.ws.IVWUDDIPanelOperation;
import filenet.ws.utils.WSConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VWConfigUDDIInfoPanel extends JPanel implements ChangeListener
{
	private VWUDDIRegistryList m_uddiRegistryList = null;
	private Frame m_parentFrame = null;
	private VWSession m_vwSession = null;
	private VWSessionInfo m_sessionInfo = null;
	private boolean m_bChanged = false;
	
	//components that are in this panel
	private JTabbedPane m_tabbedPanel = new javax.swing.JTabbedPane();
	private VWConfigRegionBusinessEntityPanel m_regionBusinessEntityPanel = null;
	private VWConfigUDDIRegistryListPanel  m_uddiRegistryListPanel = null;
	/**
	 * The tab shown before the current change event; it is null until the first selection is
	 * recorded.
	 */
	private Component m_currentSelectedTab = null;
	
	/*
	 * creates the panel
	 * 	@param vwAttributeInfo the attribute holding the UDDI registry list
	 */	
	public VWConfigUDDIInfoPanel(Frame parentFrame, VWSessionInfo sessionInfo, VWAttributeInfo vwAttributeInfo)
	{
		try
		{
			m_parentFrame = parentFrame;
			m_sessionInfo = sessionInfo;
			m_vwSession = sessionInfo.getSession();
			m_uddiRegistryList = new VWUDDIRegistryList(vwAttributeInfo, m_vwSession);
			m_tabbedPanel.addChangeListener(this);
			
			createControls();
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			
		}
	}
	
	//--------------------------------
	//JUDDI related properties (attributes)
	//--------------------------------
	public boolean hasChanged()
	{
		// The null checks cover a constructor or createControls that threw before the panels were
		// created.
		return (m_regionBusinessEntityPanel != null && m_regionBusinessEntityPanel.hasChanged())
			|| (m_uddiRegistryListPanel != null && m_uddiRegistryListPanel.hasChanged());
	}

	/**
	 * Pending edits are stopped first so they count in hasChanged. The registry list panel is
	 * updated only if the region panel succeeded, and updateAttribute runs only when a panel
	 * changed and every update succeeded; an exception returns false. m_bChanged is never cleared,
	 * so after one change each later successful update writes the attribute again.
	 */
	public boolean update()
	{
		boolean bSuccess=true;
		try
		{
			stopEditing(); //finish any pending edits in the panels
			
			//executes region Business Entity info
			if(m_regionBusinessEntityPanel != null && m_regionBusinessEntityPanel.hasChanged())
			{
				bSuccess = m_regionBusinessEntityPanel.update();
				m_bChanged = true;
			}
			
			//executes the update for registryList i.e. list of query url
			if(bSuccess && m_uddiRegistryListPanel != null && m_uddiRegistryListPanel.hasChanged())
			{
				bSuccess = m_uddiRegistryListPanel.update();
				m_bChanged = true;
			}
			
			if(m_bChanged)
			{
				if(bSuccess)
					m_uddiRegistryList.updateAttribute();
			}
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentFrame, ex.getLocalizedMessage(),VWResource.ErrorMessage,1);
			bSuccess = false;
		}
		
		return bSuccess;
	}

	public void createControls()
	{
		try
		{
			String baseURL = null;
			String inquiryURL = null;
			
			Font aFont = this.getFont();
			this.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.setLayout(new BorderLayout(4, 4));
			
			m_tabbedPanel.setFont(new Font(aFont.getName(), Font.BOLD, aFont.getSize()));
			
			// For example, a baseURL of "b" becomes "b/", which gives an inquiry URL of
			// "b/P8BPMWSBroker/wscp" followed by the UTF-8-encoded connection point name and
			// "/uddiv2/inquire". When baseURL is null, inquiryURL stays null.
			baseURL = m_sessionInfo.getProperty("baseURL");
			if(baseURL != null)
			{
				if(! baseURL.endsWith("/"))
					baseURL += "/";

			inquiryURL = baseURL + "P8BPMWSBroker" + "/wscp" + 
								WSConstants.UTF8Encode(m_vwSession.getConnectionPointName()) + "/uddiv2/inquire";
			}
			
			m_regionBusinessEntityPanel = new VWConfigRegionBusinessEntityPanel(m_parentFrame, m_uddiRegistryList, inquiryURL);
			m_tabbedPanel.add(VWResource.RegionBusinessEntity, m_regionBusinessEntityPanel);

			// The registry list panel gets the normalized baseURL, which ends in "/" whenever it
			// is not null.
			m_uddiRegistryListPanel = new VWConfigUDDIRegistryListPanel(m_parentFrame, m_uddiRegistryList, baseURL);
			m_tabbedPanel.add(VWResource.UDDIRegistryList, m_uddiRegistryListPanel);
			
			this.add(m_tabbedPanel);
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	public void releaseResources()
	{
		if(m_uddiRegistryList != null)
		{
			m_uddiRegistryList.releaseResources();
			m_uddiRegistryList = null;
		}
		
		removeAll();
	}
	
	/**
	 * On a tab switch, the tab being left stops editing and, if it changed, is validated and then
	 * updated; the new tab becomes current whatever bOk holds. Every component placed in the
	 * tabbed pane is cast to IVWUDDIPanelOperation here.
	 */
	public void stateChanged(ChangeEvent  event)
	{
		boolean bOk = true;
		Object sourceObject = event.getSource();
		if(sourceObject == m_tabbedPanel)
		{
			if(m_currentSelectedTab != null)
			{
				IVWUDDIPanelOperation panelOperation = (IVWUDDIPanelOperation)m_currentSelectedTab;
				panelOperation.stopEditing();
				if (panelOperation.hasChanged())
				{
					bOk = panelOperation.validateData();
					if(bOk)
					{
						//update only after the data has been validated
						bOk = panelOperation.update();
					}
				}
			}
			
			//get new selected component
			Component aComponent = m_tabbedPanel.getSelectedComponent();
			m_currentSelectedTab = aComponent;
		}
	}

	private void stopEditing()
	{
		if(m_regionBusinessEntityPanel != null)
			m_regionBusinessEntityPanel.stopEditing();
		if(m_uddiRegistryListPanel != null)
			m_uddiRegistryListPanel.stopEditing();
	}
	
}
