/*
 * VWTaskCore notifies registered listeners, last added first, of focus changes.
 */
package filenet.vw.apps.taskman;

import java.util.EventListener;

/**
 * Is told of VWTaskContentEvents.
 */
public interface VWTaskContentListener extends EventListener
{
	public void taskContentChanged(VWTaskContentEvent event);
}
