/*
 * Makes a kind-7 tree node named after the log definition, holding the session, service name and
 * region id; its description stays null and its server id 0.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.toolkit.utils.VWSessionInfo;

/**
 * Tree node for one event log of a region.
 */
public class VWConfigEventLogNode extends VWConfigBaseNode
{
	public VWConfigEventLogNode(VWSessionInfo sessionInfo, VWLogDefinition logDef, String serviceName, int regionID, VWSystemConfiguration sysConfig)
	{
		super(logDef.getName(), 7, VWConfigActionCommand.ACMD_EVENTLOG);
		m_sessionInfo = sessionInfo;
		m_serviceName = serviceName;
		m_regionID = regionID;
	}
}
