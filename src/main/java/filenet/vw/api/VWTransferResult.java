package filenet.vw.api;

import java.io.Serializable;

/**
 * The result of transferring a workflow, a workflow collection or a configuration: the
 * version the engine gave the main workflow, or the errors it refused the transfer with.
 */
public class VWTransferResult implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_version = null;
	private String[] m_errors = null;

	public VWTransferResult(String version, String[] errors)
	{
		m_version = version;
		m_errors = errors;
	}

	public boolean success()
	{
		return m_errors == null || m_errors.length == 0;
	}

	public String[] getErrors()
	{
		return m_errors;
	}

	public String getVersion()
	{
		return m_version;
	}
}
