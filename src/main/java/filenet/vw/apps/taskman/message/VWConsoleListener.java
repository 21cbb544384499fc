package filenet.vw.apps.taskman.message;

import java.util.EventListener;

/**
 * Is told when the console's message level changes.
 */
public interface VWConsoleListener extends EventListener
{
	public void consoleLevelChanged(VWConsoleEvent event);
}
