/*
 * Wraps each toolbar action in a VWToolbarActionEvent and fires it through the shared base, whose
 * dispatch casts every registered listener to IVWToolbarActionListener.
 */
package filenet.vw.toolkit.utils.event;

/**
 * Broadcasts the designer's toolbar actions (VWToolbarActionEvent ids) to every pane.
 */
public class VWToolbarActionNotifier extends VWEventNotifier
{
	public void addToolbarActionListener(IVWToolbarActionListener listener)
	{
		addListener(listener);
	}

	public void notifyToolbarAction(Object source, int id)
	{
		// Sends the action with a null parameter, for actions that take no argument.
		notifyToolbarAction(source, id, null);
	}

	public void notifyToolbarAction(Object source, int id, Object param)
	{
		fire(new VWToolbarActionEvent(source, id, param));
	}

	protected void dispatch(Object listener, Object event)
	{
		((IVWToolbarActionListener) listener).toolbarActionPerformed((VWToolbarActionEvent) event);
	}
}
