package filenet.vw.apps.taskman;

import javax.swing.SwingUtilities;

/**
 * Static helpers of the Task Manager.
 */
public class VWTaskUtil
{
	/**
	 * The path without one trailing slash or backslash; null stays null.
	 */
	public static String removeTrailingSlash(String path)
	{
		if (path != null && (path.endsWith("/") || path.endsWith("\\")))
			return path.substring(0, path.length() - 1);
		return path;
	}

	public static String backSlashToForwardSlash(String path)
	{
		return path == null ? null : path.replace('\\', '/');
	}

	/**
	 * Runs the operation on the event dispatch thread: directly when already there, otherwise
	 * waiting for it (invokeAndWait) or queueing it (invokeLater).
	 */
	public static void performUIOperation(Runnable operation, boolean wait)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			operation.run();
			return;
		}
		if (wait == false)
		{
			SwingUtilities.invokeLater(operation);
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(operation);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		catch (java.lang.reflect.InvocationTargetException ex)
		{
			Throwable t = ex.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException)t;
			throw new RuntimeException(t);
		}
	}
}
