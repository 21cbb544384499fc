package filenet.vw.base;

/**
 * Bounds a retry loop by time: again() is true until the timeout has passed or stop() was
 * called.
 */
public class RetryManager
{
	private long m_start = System.currentTimeMillis();
	private long m_timeout = 0;
	private boolean m_stopped = false;

	public RetryManager(long timeout)
	{
		m_timeout = timeout;
	}

	public boolean again()
	{
		return !m_stopped && System.currentTimeMillis() - m_start < m_timeout;
	}

	/**
	 * Waits ms milliseconds; an interrupt ends the wait early and is not passed on.
	 */
	public void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex)
		{
		}
	}

	public void stop()
	{
		m_stopped = true;
	}
}
