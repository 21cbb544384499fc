package filenet.vw.toolkit.design.property.event;

/**
 * Told of changes to the maps of the workflow being designed.
 */
public interface IVWMapChangedListener
{
	public void mapChanged(VWMapChangedEvent event);
}
