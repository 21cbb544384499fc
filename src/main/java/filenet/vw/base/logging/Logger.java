package filenet.vw.base.logging;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.LogManager;

/**
 * A named logger over log4j with the calls the code makes (entering, exiting, finest ... severe).
 * A message given with a class and a method is logged as "class \t method \t message"; the
 * FileHandler layout puts the date before it. The level of a logger can be set with the system
 * property "&lt;name&gt;.level" (e.g. filenet.pe.rpc.timer.level=FINEST).
 */
public class Logger
{
	private static final String FQCN = Logger.class.getName();
	private static final Hashtable s_loggers = new Hashtable();
	private static final Vector APPENDERS = new Vector();

	private org.apache.log4j.Logger m_logger = null;

	protected Logger(String name)
	{
		m_logger = org.apache.log4j.Logger.getLogger(name);
		String level = System.getProperty(name + ".level");
		if (level != null)
			m_logger.setLevel(Level.toLevel(level));
	}

	/**
	 * The logger of that name; never null.
	 */
	public static synchronized Logger getLogger(String name)
	{
		Logger logger = (Logger)s_loggers.get(name);
		if (logger == null)
		{
			logger = new Logger(name);
			s_loggers.put(name, logger);
		}
		return logger;
	}

	/**
	 * Adds the appender to the root logger and to the list of installed appenders.
	 */
	public static synchronized void installAppender(Appender appender)
	{
		APPENDERS.add(appender);
		LogManager.getRootLogger().addAppender(appender);
	}

	public static synchronized Iterator getAPPENDERSIterator()
	{
		return new Vector(APPENDERS).iterator();
	}

	public boolean isLoggable(Level level)
	{
		return m_logger.isEnabledFor(level);
	}

	public boolean isFinest()
	{
		return m_logger.isEnabledFor(Level.FINEST);
	}

	public void log(Level level, String className, String method, String msg, Throwable t)
	{
		if (m_logger.isEnabledFor(level))
			m_logger.log(FQCN, level, format(className, method, msg), t);
	}

	public void finest(String msg)
	{
		log(Level.FINEST, msg, null);
	}

	public void finest(String className, String method, String msg)
	{
		log(Level.FINEST, className, method, msg, null);
	}

	public void finer(String className, String method, String msg)
	{
		log(Level.FINEST, className, method, msg, null);
	}

	public void fine(String msg)
	{
		log(Level.FINE, msg, null);
	}

	public void fine(String className, String method, String msg)
	{
		log(Level.FINE, className, method, msg, null);
	}

	public void info(String className, String method, String msg)
	{
		log(Level.INFO, className, method, msg, null);
	}

	public void warning(String className, String method, String msg)
	{
		log(Level.WARNING, className, method, msg, null);
	}

	public void severe(String className, String method, String msg)
	{
		log(Level.SEVERE, className, method, msg, null);
	}

	public void entering(String className, String method)
	{
		log(Level.FINEST, className, method, "ENTRY", null);
	}

	public void exiting(String className, String method)
	{
		log(Level.FINEST, className, method, "RETURN", null);
	}

	public void throwing(String className, String method, Throwable t)
	{
		log(Level.FINEST, className, method, "THROW", t);
	}

	private void log(Level level, String msg, Throwable t)
	{
		if (m_logger.isEnabledFor(level))
			m_logger.log(FQCN, level, msg, t);
	}

	private static String format(String className, String method, String msg)
	{
		return className + "\t" + method + "\t" + msg;
	}

	/**
	 * The object as text; arrays element by element, e.g. "[a, b]".
	 */
	public static String asString(Object obj)
	{
		if (obj == null || !obj.getClass().isArray())
			return String.valueOf(obj);
		StringBuffer buf = new StringBuffer("[");
		for (int i = 0; i < Array.getLength(obj); i++)
		{
			if (i > 0)
				buf.append(", ");
			buf.append(asString(Array.get(obj, i)));
		}
		return buf.append("]").toString();
	}

	/**
	 * A description of this JVM (version, system, memory, threads) for error reports.
	 */
	public static String traceSystem()
	{
		Runtime rt = Runtime.getRuntime();
		StringBuffer buf = new StringBuffer();
		buf.append("java.version=").append(System.getProperty("java.version"))
			.append(", os=").append(System.getProperty("os.name")).append(" ").append(System.getProperty("os.version"))
			.append(", user=").append(System.getProperty("user.name"))
			.append(", freeMemory=").append(rt.freeMemory())
			.append(", totalMemory=").append(rt.totalMemory())
			.append(", maxMemory=").append(rt.maxMemory())
			.append(", processors=").append(rt.availableProcessors())
			.append(", activeThreads=").append(Thread.activeCount())
			.append(", thread=").append(Thread.currentThread().getName());
		return buf.toString();
	}
}
