package filenet.vw.apps.taskman;

/**
 * What a process launched by VWTaskProcessLauncher left: its exit value and, when captured, its
 * standard output and standard error.
 */
public class VWTaskProcessResult
{
	private int m_exitValue = 0;
	private String m_output = "";
	private String m_error = "";

	protected VWTaskProcessResult(int exitValue, String output, String error)
	{
		m_exitValue = exitValue;
		m_output = output;
		m_error = error;
	}

	public int exitValue()
	{
		return m_exitValue;
	}

	public String getOutput()
	{
		return m_output;
	}

	public String getError()
	{
		return m_error;
	}

	public String toString()
	{
		return m_output + (m_error.length() > 0 ? "\n" + m_error : "");
	}
}
