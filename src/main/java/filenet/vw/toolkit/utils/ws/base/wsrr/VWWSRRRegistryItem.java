package filenet.vw.toolkit.utils.ws.base.wsrr;

import filenet.vw.base.VWWSRRRegistry;

/**
 * One service registry of the region's registry list, as the console publishes to it.
 */
public class VWWSRRRegistryItem extends VWWSRRRegistry
{
	public VWWSRRRegistryItem(String name, String host, int port, String userName, String password)
	{
		super(name, host, port, userName, password);
	}
}
