package filenet.vw.base.logging;

/**
 * This is the class used for logging timing information.
 * 
 */
public class VWTimerLog
{
	private long beginTime = 0;

	private long endTime = 0;

	private long m_elapsed = 0;

	private String m_location = null;

	protected String m_timerLogName = "filenet.vw.timer";

	private static final String m_className = "VWTimerLog";

	private void init(String location, String tlog)
	{
		if (tlog != null)
		{
			m_timerLogName = tlog;
		}
		m_location = location;
		// Constructors given a location start timing at once. The no-argument one leaves beginTime
		// at 0.
		start();
	}

	/**
	 * start the timer.
	 * 
	 * @param location String - description of the code location that is being timed
	 * @param tlog String - the name of the timer log
	 */
	public VWTimerLog(String location, String tlog)
	{
		init(location, tlog);
	}

	/**
	 * start the timer.
	 * 
	 * @param location String - description of the code location that is being timed
	 */
	public VWTimerLog(String location)
	{
		init(location, null);
	}

	/**
	 * create a timer that is not started yet.
	 */
	public VWTimerLog()
	{
	}

	/**
	 * set the location string
	 * 
	 * @param location String
	 */
	public void setLocation(String location)
	{
		m_location = location;
	}

	/**
	 * override the default timer log name
	 * 
	 * @param tlog String
	 */
	public void setTimerLogName(String tlog)
	{
		if (tlog != null)
		{
			m_timerLogName = tlog;
		}
	}

	/**
	 * determine if the log output would be emitted.
	 */
	public boolean isLoggable()
	{
		Logger lg = Logger.getLogger(m_timerLogName);
		return (lg != null && lg.isFinest());
	}

	/**
	 * stop the timer
	 */
	public void stop()
	{
		endTime = System.currentTimeMillis();
		// If start was never called, beginTime is 0 and the result is the current time in
		// milliseconds rather than a duration.
		m_elapsed = endTime - beginTime;

		Logger lg = Logger.getLogger(m_timerLogName);
		if (lg != null && lg.isFinest())
		{
			StringBuffer sb = new StringBuffer();
			sb.append("\tstops\t").append(Long.toString(m_elapsed));
			lg.finest(m_className, m_location, sb.toString());
		}
	}

	/**
	 * get the elapsed milliseconds
	 */
	public long elapsed()
	{
		return m_elapsed;
	}

	/**
	 * reset the begin and end times to zero.
	 */
	public void reset()
	{
		// m_elapsed is kept, so elapsed() still returns the last measured value.
		endTime = 0;
		beginTime = 0;
	}

	/**
	 * start the timer.
	 */
	public void start()
	{
		// Logs the gap since the previous stop. On the first start, or after reset, endTime is 0
		// and the gap logged is 0.
		beginTime = System.currentTimeMillis();

		// time passed since the previous stop
		long elap = 0;
		if (endTime != 0)
		{
			elap = beginTime - endTime;
		}

		Logger lg = Logger.getLogger(m_timerLogName);
		// When finest logging is off, nothing is logged and SessionTracker.Check does not run.
		if (lg.isFinest() == false)
			return;

		StringBuffer sb = new StringBuffer();

		sb.append("\tstarts\t").append(elap);
		lg.finest(m_className, m_location, sb.toString());
		SessionTracker.Check();
	}
}
