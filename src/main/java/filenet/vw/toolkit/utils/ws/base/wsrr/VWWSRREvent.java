package filenet.vw.toolkit.utils.ws.base.wsrr;

import filenet.vw.toolkit.utils.ws.base.VWUDDIEvent;

/**
 * One step of a service-registry run; types and statuses as for VWUDDIEvent.
 */
public class VWWSRREvent extends VWUDDIEvent
{
	public VWWSRREvent(Object source, int eventType, int status, String message, int referenceCount)
	{
		super(source, eventType, status, message, referenceCount);
	}
}
