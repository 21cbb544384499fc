package filenet.vw.apps.taskman;

import filenet.vw.base.VWDebug;

/**
 * The thread group the Task Manager runs in. An exception that escapes one of its threads is
 * written to the debug log.
 */
public class VWTaskThreadGroup extends ThreadGroup
{
	private static VWTaskThreadGroup m_instance = null;

	public static synchronized VWTaskThreadGroup getInstance()
	{
		if (m_instance == null)
			m_instance = new VWTaskThreadGroup();
		return m_instance;
	}

	private VWTaskThreadGroup()
	{
		super("TaskManager");
	}

	public void uncaughtException(Thread t, Throwable e)
	{
		VWDebug.logException(e, "Uncaught exception in thread " + t.getName());
		super.uncaughtException(t, e);
	}
}
