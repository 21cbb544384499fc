package filenet.vw.base.logging;

/**
 * Called on each timed call while timing is logged: at most once a minute it logs the state of
 * this JVM (memory, threads), so that a timer log also shows the load the calls ran under.
 */
public class SessionTracker
{
	private static final long INTERVAL = 60000;
	private static long m_lastCheck = 0;
	protected static Logger logger = Logger.getLogger("filenet.vw.base.logging.SessionTracker");

	public static void Check()
	{
		synchronized (SessionTracker.class)
		{
			long now = System.currentTimeMillis();
			if (now - m_lastCheck < INTERVAL)
				return;
			m_lastCheck = now;
		}
		if (logger.isFinest())
			logger.finest("SessionTracker", "Check", Logger.traceSystem());
	}
}
