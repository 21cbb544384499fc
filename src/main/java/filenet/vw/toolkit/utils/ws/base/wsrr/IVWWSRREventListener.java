package filenet.vw.toolkit.utils.ws.base.wsrr;

/**
 * Receives the progress events of a service-registry publish or delete run.
 */
public interface IVWWSRREventListener
{
	public void WSRRBusinessChanged(VWWSRREvent event);
}
