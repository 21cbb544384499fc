package filenet.vw.base;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * A user-visible text: a key naming it and its default text, which may hold {0}, {1} ...
 * placeholders filled by the arguments given to the constructor or to toString.
 */
public class VWString implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_key = null;
	private String m_text = null;
	private Object[] m_args = null;

	public VWString(String key, String defaultText, Object... args)
	{
		m_key = key;
		m_text = defaultText;
		m_args = args;
	}

	/**
	 * The text, with the constructor's arguments in its placeholders if it was given any.
	 */
	public String toString()
	{
		return toString(m_args);
	}

	/**
	 * The text with the arguments in its placeholders.
	 */
	public String toString(Object... args)
	{
		if (args == null || args.length == 0 || m_text == null)
			return m_text;
		return MessageFormat.format(m_text, args);
	}
}
