// Stand-in for the content-engine client API: the per-thread stack of JAAS Subjects the engine calls run as.
package com.filenet.api.util;

import com.filenet.api.core.Connection;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class UserContext
{
	private static final ThreadLocal s_current = ThreadLocal.withInitial(UserContext::new);

	private final Deque m_subjects = new ArrayDeque();

	public static UserContext get()
	{
		return (UserContext) s_current.get();
	}

	public static void set(UserContext uc)
	{
		s_current.set(uc);
	}

	public void pushSubject(Subject subject)
	{
		m_subjects.push(subject);
	}

	public Subject popSubject()
	{
		return (Subject) m_subjects.poll();
	}

	/** The Subject calls on this thread run as, or null. */
	public Subject getSubject()
	{
		return (Subject) m_subjects.peek();
	}

	/** Logs on through the JAAS entry (FileNetP8 when null) and returns the Subject. */
	public static Subject createSubject(Connection conn, String user, String password, String jaasEntry)
	{
		try
		{
			LoginContext lc = new LoginContext(jaasEntry == null ? "FileNetP8" : jaasEntry, callbacks ->
			{
				for (Callback cb : callbacks)
				{
					if (cb instanceof NameCallback)
						((NameCallback) cb).setName(user);
					else if (cb instanceof PasswordCallback)
						((PasswordCallback) cb).setPassword(password == null ? new char[0] : password.toCharArray());
					else
						throw new UnsupportedCallbackException(cb);
				}
			});
			lc.login();
			return lc.getSubject();
		}
		catch (LoginException e)
		{
			throw new SecurityException(e.getMessage(), e);
		}
	}
}
