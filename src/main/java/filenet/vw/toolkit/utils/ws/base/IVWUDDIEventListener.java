package filenet.vw.toolkit.utils.ws.base;

/**
 * Receives the progress events of a UDDI publish or delete run.
 */
public interface IVWUDDIEventListener
{
	public void UDDIBusinessChanged(VWUDDIEvent event);
}
