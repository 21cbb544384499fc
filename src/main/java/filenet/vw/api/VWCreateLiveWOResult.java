package filenet.vw.api;

import java.io.Serializable;

/**
 * The result of creating one live work object: its work object number, the error tuple (0 when
 * it was created) and the engine's status text.
 */
public class VWCreateLiveWOResult implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_workObjectNumber = null;
	private long m_errorTuple = 0;
	private String m_status = null;

	public VWCreateLiveWOResult(String workObjectNumber, long errorTuple, String status)
	{
		m_workObjectNumber = workObjectNumber;
		m_errorTuple = errorTuple;
		m_status = status;
	}

	public String getWorkObjectNumber()
	{
		return m_workObjectNumber;
	}

	public long getErrorTuple()
	{
		return m_errorTuple;
	}

	public String toString()
	{
		return m_workObjectNumber + " " + Long.toHexString(m_errorTuple) + " " + m_status;
	}
}
