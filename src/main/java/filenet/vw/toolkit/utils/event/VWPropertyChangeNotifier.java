package filenet.vw.toolkit.utils.event;

/**
 * Broadcasts changes made to the properties of the items being designed. The source of the
 * event is the editor that made the change.
 */
public class VWPropertyChangeNotifier extends VWEventNotifier
{
	public void addPropertyChangeListener(IVWPropertyChangeListener listener)
	{
		addListener(listener);
	}

	public void notifyPropertyChange(Object source, int id)
	{
		fire(new VWPropertyChangeEvent(source, id));
	}

	protected void dispatch(Object listener, Object event)
	{
		((IVWPropertyChangeListener) listener).propertyChange((VWPropertyChangeEvent) event);
	}
}
