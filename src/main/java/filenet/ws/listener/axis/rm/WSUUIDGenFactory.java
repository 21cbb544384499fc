package filenet.ws.listener.axis.rm;

import org.apache.axis.components.uuid.UUIDGen;
import org.apache.axis.components.uuid.UUIDGenFactory;

/**
 * Sets up, once, the UUID generator that message and sequence identifiers come from.
 */
public class WSUUIDGenFactory
{
	public static UUIDGen getUUIDGen()
	{
		return UUIDGenFactory.getUUIDGen();
	}
}
