package filenet.vw.toolkit.utils.event;

/**
 * Told of changes to the properties of the items being designed.
 */
public interface IVWPropertyChangeListener
{
	public void propertyChange(VWPropertyChangeEvent event);
}
