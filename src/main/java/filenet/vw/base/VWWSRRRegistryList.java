package filenet.vw.base;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

import java.util.Vector;

/**
 * The service registries of a region, kept with its UDDI registries in VWUDDIRegistryList.
 */
public class VWWSRRRegistryList
{
	/**
	 * The session region's registry at the host and port.
	 */
	public static VWWSRRRegistry getWSRRRegistry(VWSession session, String host, int port) throws VWException
	{
		Vector registries = null;
		try
		{
			registries = new VWUDDIRegistryList(session.fetchSystemConfiguration().getAttributeInfo(), session).getWSRRRegistryItems();
		}
		catch (VWException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
		for (int i = 0; i < registries.size(); i++)
		{
			VWWSRRRegistry registry = (VWWSRRRegistry) registries.elementAt(i);
			if (registry.getHost().equalsIgnoreCase(host) && registry.getPort() == port)
				return registry;
		}
		throw new VWException("filenet.vw.base.VWWSRRRegistryList.noRegistry", "The region has no service registry at {0}:{1}.", host, String.valueOf(port));
	}
}
