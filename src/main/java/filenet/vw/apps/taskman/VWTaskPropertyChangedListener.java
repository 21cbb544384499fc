/*
 * The callback through which property panels, tabbed panes and dialogs pass on
 * VWTaskPropertyChangedEvents.
 */
package filenet.vw.apps.taskman;

import java.util.EventListener;

/**
 * Is told of VWTaskPropertyChangedEvents.
 */
public interface VWTaskPropertyChangedListener extends EventListener
{
	public void taskPropertyChanged(VWTaskPropertyChangedEvent event);
}
