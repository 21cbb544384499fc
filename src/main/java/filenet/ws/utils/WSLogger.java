package filenet.ws.utils;

import filenet.vw.base.logging.Logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The trace of one request through the listener: the handlers and the service append to it, and
 * print or println write what was gathered to the trace file (property
 * filenet.ws.listener.tracefile) with the time and the request's number.
 */
public class WSLogger
{
	protected static Logger logger = Logger.getLogger("filenet.ws.utils");
	private static final String m_className = "WSLogger";
	private static final String EOL = System.getProperty("line.separator", "\n");
	private static int s_requests = 0;

	private String m_fileName = null;
	private int m_request = 0;
	private StringBuffer m_buf = new StringBuffer();

	public WSLogger(String fileName)
	{
		m_fileName = fileName;
		synchronized (WSLogger.class)
		{
			m_request = ++s_requests;
		}
	}

	public WSLogger append(String s)
	{
		m_buf.append(s);
		return this;
	}

	public WSLogger append(StringBuffer s)
	{
		m_buf.append(s);
		return this;
	}

	public WSLogger eoln()
	{
		m_buf.append(EOL);
		return this;
	}

	/**
	 * Writes what was gathered and s (when not null) to the trace file.
	 */
	public void print(String s)
	{
		if (s != null)
			m_buf.append(s);
		flush();
	}

	public void println(String s)
	{
		print(s + EOL);
	}

	private synchronized void flush()
	{
		if (m_buf.length() == 0)
			return;
		synchronized (WSLogger.class)
		{
			try (PrintWriter out = new PrintWriter(new FileWriter(m_fileName, true)))
			{
				out.print("[" + new Date() + "] #" + m_request + " " + m_buf);
			}
			catch (IOException e)
			{
				logger.warning(m_className, "flush", m_fileName + ": " + e);
			}
		}
		m_buf.setLength(0);
	}
}
