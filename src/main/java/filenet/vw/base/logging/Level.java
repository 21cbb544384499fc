package filenet.vw.base.logging;

/**
 * Logging levels under the names the code uses (SEVERE ... FINEST), on top of the log4j levels:
 * SEVERE is ERROR, WARNING is WARN, FINE is DEBUG and FINEST is TRACE, so both vocabularies compare
 * by the same numbers.
 */
public class Level extends org.apache.log4j.Level
{
	private static final long serialVersionUID = 1L;

	public static final Level SEVERE = new Level(ERROR_INT, "SEVERE", 3);
	public static final Level WARNING = new Level(WARN_INT, "WARNING", 4);
	public static final Level INFO = new Level(INFO_INT, "INFO", 6);
	public static final Level FINE = new Level(DEBUG_INT, "FINE", 7);
	public static final Level FINEST = new Level(TRACE_INT, "FINEST", 7);

	private static final Level[] s_levels = { SEVERE, WARNING, INFO, FINE, FINEST };

	protected Level(int level, String levelStr, int syslogEquivalent)
	{
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * A level of the same value and name as the given log4j level.
	 */
	public Level(org.apache.log4j.Level level)
	{
		super(level.toInt(), level.toString(), level.getSyslogEquivalent());
	}

	public int intValue()
	{
		return toInt();
	}

	/**
	 * The level named by s (SEVERE ... FINEST, or a log4j name), DEBUG if it names none.
	 */
	public static org.apache.log4j.Level toLevel(String s)
	{
		return toLevel(s, org.apache.log4j.Level.DEBUG);
	}

	public static org.apache.log4j.Level toLevel(String s, org.apache.log4j.Level defaultLevel)
	{
		for (int i = 0; s != null && i < s_levels.length; i++)
		{
			if (s_levels[i].toString().equalsIgnoreCase(s.trim()))
				return s_levels[i];
		}
		return org.apache.log4j.Level.toLevel(s, defaultLevel);
	}
}
