// Stand-in for the content-engine client API: runs an action as a Subject in this (local) engine.
package com.filenet.apiimpl.util;

import com.filenet.api.util.UserContext;

import java.lang.reflect.UndeclaredThrowableException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

public class J2EEUtil
{
	private static final J2EEUtil s_instance = new J2EEUtil();

	public static J2EEUtil getInstance()
	{
		return s_instance;
	}

	public Subject getCurrentSubject()
	{
		return UserContext.get().getSubject();
	}

	public Object doAs(Subject subject, PrivilegedExceptionAction action)
	{
		UserContext uc = UserContext.get();
		uc.pushSubject(subject);
		try
		{
			return action.run();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UndeclaredThrowableException(e);
		}
		finally
		{
			uc.popSubject();
		}
	}
}
