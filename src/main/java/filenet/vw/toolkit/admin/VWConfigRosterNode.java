/*
 * Makes a kind-6 tree node named after the roster definition, holding the session, service name,
 * and region and server ids.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.toolkit.utils.VWSessionInfo;

/**
 * Tree node for one roster of a region.
 */
public class VWConfigRosterNode extends VWConfigBaseNode
{
	public VWConfigRosterNode(VWSessionInfo sessionInfo, VWRosterDefinition rosterDef, String serviceName, int regionID, int serverID,
		VWSystemConfiguration sysConfig)
	{
		super(rosterDef.getName(), 6, VWConfigActionCommand.ACMD_ROSTER);
		m_sessionInfo = sessionInfo;
		m_serviceName = serviceName;
		m_regionID = regionID;
		m_serverID = serverID;
		// When this description is not null, the console shows it after the name in its label for
		// this node.
		m_description = rosterDef.getDescription();
	}
}
