package filenet.pe.peorb.client;

import com.filenet.api.core.Factory;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.util.J2EEUtil;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;

import javax.security.auth.Subject;

/**
 * An authenticated JAAS Subject for calls to the content engine at a CE URI.
 */
public class JAASContext
{
	static final String m_className = "JAASContext";
	protected static Logger logger = Logger.getLogger("filenet.pe.peorb.client");
	private static final String JAAS_ENTRY = "FileNetP8";

	private Subject m_subject = null;
	private String m_ceURI = null;

	public JAASContext(Subject subject, String ceURI)
	{
		m_subject = subject;
		m_ceURI = ceURI;
	}

	public Subject getSubject()
	{
		return m_subject;
	}

	/** The Subject on the content engine's user context of this thread, or null. */
	public static Subject getCurrentUserContextSubject()
	{
		return J2EEUtil.getInstance().getCurrentSubject();
	}

	/**
	 * Logs the user on to the content engine at ceURI through the JAAS entry FileNetP8; the caller
	 * tag names the caller in the log. A logon is always made (the only caller passes bLogon true).
	 */
	public static JAASContext getJAASContext(boolean bLogon, String username, String password, String ceURI,
		String callerTag) throws VWException
	{
		final String m_method = "getJAASContext";
		logger.entering(m_className, m_method);
		if (logger.isFinest())
			logger.finest(m_className, m_method, callerTag + ": " + username + " at " + ceURI);
		try
		{
			Subject subject = UserContext.createSubject(Factory.Connection.getConnection(ceURI), username, password, JAAS_ENTRY);
			return new JAASContext(subject, ceURI);
		}
		catch (RuntimeException e)
		{
			VWException vwe = new VWException("pe.peorb.client.JAASContext.LogonFailed",
				"{0}: logon of {1} to {2} failed: {3}", callerTag, username, ceURI, e.getMessage());
			vwe.initCause(e);
			logger.throwing(m_className, m_method, vwe);
			throw vwe;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
