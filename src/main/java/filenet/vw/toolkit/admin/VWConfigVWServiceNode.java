package filenet.vw.toolkit.admin;

import filenet.vw.api.VWSystemAdministration;

import java.util.Enumeration;

/**
 * Tree node for one process engine service; its children are the service's regions. It holds the
 * session and the system administration of a region logged on to it, while there is one.
 */
public class VWConfigVWServiceNode extends VWConfigBaseNode
{
	private int m_nLoggedOnRegions = 0;
	private VWSystemAdministration m_sysAdmin = null;

	public VWConfigVWServiceNode(String serviceName)
	{
		super(serviceName, 18, VWConfigActionCommand.ACMD_SERVICE);
		m_serviceName = serviceName;
	}

	/**
	 * Counts a region logging on (true) or off (false).
	 */
	public void registRegion(boolean bLoggedOn)
	{
		m_nLoggedOnRegions = Math.max(0, m_nLoggedOnRegions + (bLoggedOn ? 1 : -1));
	}

	public int getLoggedOnRegionCount()
	{
		return m_nLoggedOnRegions;
	}

	public void setSysAdmin(VWSystemAdministration sysAdmin)
	{
		m_sysAdmin = sysAdmin;
	}

	/**
	 * Takes the session and administration of a region still logged on, or none, after a region
	 * logged off.
	 */
	public void refreshSessionInfo()
	{
		m_sessionInfo = null;
		m_sysAdmin = null;
		for (Enumeration e = children(); e.hasMoreElements(); )
		{
			Object child = e.nextElement();
			if (child instanceof VWConfigRegionNode && ((VWConfigRegionNode) child).getSessionInfo() != null)
			{
				m_sessionInfo = ((VWConfigRegionNode) child).getSessionInfo();
				m_sysAdmin = ((VWConfigRegionNode) child).getSystemAdministration();
				return;
			}
		}
	}
}
