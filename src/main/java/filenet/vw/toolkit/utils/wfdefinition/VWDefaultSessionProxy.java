package filenet.vw.toolkit.utils.wfdefinition;

import filenet.vw.api.VWSession;

/**
 * The session that the workflow definition utilities use when they are given none: the session
 * of the tool that designs the workflows.
 */
public class VWDefaultSessionProxy
{
	private static VWSession s_session = null;

	public static void setSession(VWSession session)
	{
		s_session = session;
	}

	public static VWSession getSession()
	{
		return s_session;
	}
}
