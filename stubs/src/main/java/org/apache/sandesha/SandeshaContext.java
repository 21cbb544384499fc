/*
 * Stand-in for Sandesha 1's SandeshaContext: gives each side (client or service) its in-memory
 * storage; on the service side it also starts the invoker that hands stored messages on in order.
 */
package org.apache.sandesha;

import org.apache.axis.AxisFault;
import org.apache.sandesha.server.RMInvoker;
import org.apache.sandesha.storage.MemoryStorageManager;

public class SandeshaContext
{
	private static IStorageManager s_client = null;
	private static IStorageManager s_server = null;

	public static synchronized IStorageManager init(boolean client) throws AxisFault
	{
		if (client)
		{
			if (s_client == null)
				s_client = new MemoryStorageManager(false);
			return s_client;
		}
		if (s_server == null)
		{
			s_server = new MemoryStorageManager(true);
			new RMInvoker(s_server).start();
		}
		return s_server;
	}
}
