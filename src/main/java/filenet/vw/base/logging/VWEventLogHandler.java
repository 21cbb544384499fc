package filenet.vw.base.logging;

import filenet.vw.base.VWString;
import filenet.vw.ntutil.EventLog;
import filenet.vw.sysutils.OperatingSystem;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j appender that writes logging events to the Windows event log.
 */
public class VWEventLogHandler extends AppenderSkeleton
{

	/**
	 * private instance data members
	 */
	private EventLog m_log = null;
	private String m_moduleName = null;
	private VWString m_msgString = null;

	
	/**
	 * Install this class as a log appender. The initialization parameter passed to this method is the source
	 * description shown with each message in the Windows event log.
	 * @param moduleName the source description
	 */
	public static void installGlobalHandler(String moduleName)
	{
		Logger.installAppender(new VWEventLogHandler(moduleName));
	}

	/**
	 * constructor.
	 * @param moduleName the source description
	 */
	public VWEventLogHandler(String moduleName)
	{
		setName(moduleName);
		
		m_moduleName = moduleName;
		// The two placeholders take the module name and the rendered message.
		m_msgString = new VWString("filenet.vw.base.logging.VWEventLogHandler", "Source: {0}\n\n{1}");

		// If the event log cannot be opened, m_log stays null, the INFO threshold is never set and
		// append writes nothing. Any Throwable is swallowed, so construction never fails.
		try
		{
			// The event log name comes from this system property and defaults to VWServices.
			String serviceName = System.getProperty("filenet.vw.base.logging.ServiceName", "VWServices");
			m_log = new EventLog(serviceName);
			
			// set the threshold level to INFO
			setThreshold(Level.INFO);
		}
		catch (Throwable x)
		{
		}
	}

	/**
	 * This appender formats its messages itself and needs no layout.
	 * 
	 * @return boolean always false.
	 */
	public boolean requiresLayout()
	{
		return false;
	}
	
	/**
	 * Format and publish a <tt>LoggingEvent</tt>.
	 * @param record the event that is being logged.
	 */
	public void append(LoggingEvent record)
	{
		// Off Windows, or when no log is open, events are dropped silently.
		if ((OperatingSystem.isWindows() == true) && (m_log != null))
		{
			try
			{
				String msg = m_msgString.toString(m_moduleName, record.getRenderedMessage());
				// INFO, WARN, ERROR and FATAL produce an entry. DEBUG and all other levels are
				// dropped.
				int level = record.getLevel().toInt();
				// event types: 4 information, 2 warning, 1 error
				if (level == org.apache.log4j.Level.INFO.toInt())
				{
					m_log.LogEvent(1610612737L, msg, 4);
				}
				else if (level == org.apache.log4j.Level.WARN.toInt())
				{
					m_log.LogEvent(1610612737L, msg, 2);
				}
				else if (level == org.apache.log4j.Level.ERROR.toInt() || level == org.apache.log4j.Level.FATAL.toInt())
				{
					m_log.LogEvent(1610612737L, msg, 1);
				}
			}
			catch (Exception e)
			{
				LogLog.warn("VWEventLogHandler.append", e);
			}
			catch (Throwable x)
			{
				// Any Throwable that is not an Exception turns the appender off for good, since
				// m_log is never set again.
				m_log = null;
			}
		}
	}

	/**
	 * Close and release any resources allocated.
	 */
	public void close()
	{
		// flush any pending output
		flush();
	}

	/**
	 * Flush any buffered output. (empty)
	 */
	public void flush()
	{
	}

	/**
	 * Set the minimum threshold level to publish.
	 * @param level the minimum level that is required for publishing.
	 */
	public void setLevel(Level level)
	{
		setThreshold(level);
	}
}
