package filenet.vw.api;

import filenet.vw.base.VWString;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The exception of the workflow API: a keyed, localizable message (key, default text with {0}
 * placeholders, arguments), or a wrapped cause.
 */
public class VWException extends Exception
{
	private static final long serialVersionUID = 1L;

	public VWException(String key, String defaultText, Object... args)
	{
		super(new VWString(key, defaultText, args).toString());
	}

	public VWException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Sets the cause of an exception made with a message.
	 */
	public void setCause(Throwable cause)
	{
		initCause(cause);
	}

	/**
	 * The innermost cause of t (t itself if it has none).
	 */
	public static Throwable getRealCause(Throwable t)
	{
		while (t != null && t.getCause() != null && t.getCause() != t)
			t = t.getCause();
		return t;
	}

	/**
	 * One line per throwable of the chain: t, then each cause.
	 */
	public static String DescribeThrowableAndItsCause(Throwable t)
	{
		StringBuffer buf = new StringBuffer(String.valueOf(t));
		for (Throwable c = t == null ? null : t.getCause(); c != null && c != t; t = c, c = c.getCause())
			buf.append("\nCaused by: ").append(c);
		return buf.toString();
	}

	/**
	 * t with its stack trace and those of its causes.
	 */
	public static String DescribeThrowableCompletely(Throwable t)
	{
		if (t == null)
			return "null";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
