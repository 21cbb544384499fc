package filenet.ws.listener.utils;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.logging.Logger;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The listener's cache of logged-on sessions, one per user, connection point and content engine.
 * A session unused for longer than the timeout is logged off at the next look-up.
 */
public class VWSessionManager
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.utils");
	private static final String m_className = "VWSessionManager";

	private static long s_timeOut = 20 * 60 * 1000;
	private static Hashtable s_sessions = new Hashtable();

	private static class Entry
	{
		VWSession session;
		String password;
		long lastUsed;
	}

	/**
	 * How long an unused session is kept, in ms.
	 */
	public static void setTimeOut(long ms)
	{
		s_timeOut = ms;
	}

	/**
	 * A logged-on session of the user to the connection point (a name looked up in the content
	 * engine ceURI, or a router URL); a cached one if its password matches.
	 */
	public static VWSession getVWSession(String user, String password, String cp, String ceURI) throws VWException
	{
		String m_method = "getVWSession:" + user + "," + cp;
		logger.entering(m_className, m_method);
		try
		{
			String key = user + "\n" + cp + "\n" + ceURI;
			long now = System.currentTimeMillis();
			synchronized (s_sessions)
			{
				for (Iterator i = s_sessions.values().iterator(); i.hasNext(); )
				{
					Entry e = (Entry)i.next();
					if (now - e.lastUsed > s_timeOut)
					{
						i.remove();
						logoff(e.session);
					}
				}
				Entry e = (Entry)s_sessions.get(key);
				if (e != null && String.valueOf(password).equals(e.password))
				{
					e.lastUsed = now;
					return e.session;
				}
			}
			VWSession session = new VWSession();
			if (ceURI != null)
				session.setBootstrapCEURI(ceURI);
			session.logon(user, password, cp);
			Entry e = new Entry();
			e.session = session;
			e.password = String.valueOf(password);
			e.lastUsed = now;
			synchronized (s_sessions)
			{
				Entry old = (Entry)s_sessions.get(key);
				if (old != null && old.password.equals(e.password))
				{
					old.lastUsed = now;
					logoff(session);
					return old.session;
				}
				s_sessions.put(key, e);
				if (old != null)
					logoff(old.session);
			}
			return session;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Logs off every cached session.
	 */
	public static void releaseResources()
	{
		synchronized (s_sessions)
		{
			for (Iterator i = s_sessions.values().iterator(); i.hasNext(); )
				logoff(((Entry)i.next()).session);
			s_sessions.clear();
		}
	}

	private static void logoff(VWSession session)
	{
		try
		{
			session.logoff();
		}
		catch (Exception e)
		{
			logger.throwing(m_className, "logoff", e);
		}
	}
}
