/*
 * Stand-in for the native Windows event log wrapper, whose library cannot be had: the log named
 * in the constructor is the file <name>.evt in the directory of the system property java.io.tmpdir,
 * and each event is one line "date \t type \t id \t message" appended to it (types: 4 information,
 * 2 warning, 1 error).
 */
package filenet.vw.ntutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventLog
{
	private File m_file;

	public EventLog(String logName)
	{
		m_file = new File(System.getProperty("java.io.tmpdir"), logName + ".evt");
	}

	public synchronized void LogEvent(long eventId, String message, int type) throws Exception
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(m_file, true), StandardCharsets.UTF_8))
		{
			out.write(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date()) + "\t" + type + "\t" + eventId + "\t" + message + System.lineSeparator());
		}
	}
}
