package filenet.vw.server;

import java.io.Serializable;

/**
 * The position a query resumes from when it fetches its next batch.
 */
public class VWWorkRecord implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_position = null;

	/**
	 * @param position the engine's mark of the last element of the batch before.
	 */
	public VWWorkRecord(String position)
	{
		m_position = position;
	}

	public String getPosition()
	{
		return m_position;
	}
}
