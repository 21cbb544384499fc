/*
 * A process-wide debug log kept in static fields: init names a stream and setLogFile a file, each
 * with its own threshold, and logError, logInfo and logException all pass through the synchronized
 * write, which stamps the time and sends the line to each target whose threshold is at or above
 * the message's level.
 */
package filenet.vw.base;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple debug log to a stream and a file, each with its own level (VWLogger.ERROR or
 * VWLogger.INFORMATION).
 */
public class VWDebug
{
	private static PrintStream m_stream = null;
	/**
	 * Both thresholds start at ERROR, so until one is raised, logInfo messages (level 3) are
	 * dropped and errors (level 1) are kept.
	 */
	private static int m_streamLevel = VWLogger.ERROR;
	private static PrintStream m_file = null;
	private static int m_fileLevel = VWLogger.ERROR;

	public static synchronized void init(PrintStream stream, int level)
	{
		m_stream = stream;
		m_streamLevel = level;
	}

	/**
	 * Appends to the file from now on; messages above level are not written to it.
	 */
	public static synchronized void setLogFile(String fileName, int level)
	{
		if (m_file != null)
			m_file.close();
		// Cleared before opening, so a null name or a file that cannot be opened leaves file
		// logging off, and the failure is then reported only to the stream.
		m_file = null;
		m_fileLevel = level;
		try
		{
			if (fileName != null)
				m_file = new PrintStream(new FileOutputStream(fileName, true), true);
		}
		catch (Exception ex)
		{
			logException(ex);
		}
	}

	public static void logError(String text)
	{
		write(VWLogger.ERROR, "Error: " + text);
	}

	public static void logInfo(String text)
	{
		write(VWLogger.INFORMATION, text);
	}

	public static void logException(Throwable t)
	{
		logException(t, null);
	}

	public static void logException(Throwable t, String text)
	{
		StringWriter sw = new StringWriter();
		if (text != null)
			sw.write(text + System.lineSeparator());
		t.printStackTrace(new PrintWriter(sw));
		write(VWLogger.ERROR, "Exception: " + sw);
	}

	private static synchronized void write(int level, String text)
	{
		// The time stamp is year.month.day hours:minutes:seconds.milliseconds, then a tab, then
		// the text.
		String line = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.S").format(new Date()) + "\t" + text;
		if (m_stream != null && level <= m_streamLevel)
			m_stream.println(line);
		if (m_file != null && level <= m_fileLevel)
			m_file.println(line);
	}
}
