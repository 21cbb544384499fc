package filenet.vw.server;

import java.io.Serializable;

/**
 * The identity of a work object in a queue or roster.
 */
public class VWWorkObjectID implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_wobNum = null;

	public VWWorkObjectID(String wobNum)
	{
		m_wobNum = wobNum;
	}

	public String getWorkObjectNumber()
	{
		return m_wobNum;
	}
}
