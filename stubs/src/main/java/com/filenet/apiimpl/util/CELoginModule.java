// Stand-in for the content engine's JAAS login module (entry FileNetP8): checks user and password against the data file named by ce.stub.data.
// The Subject keeps the verified user name and password as its private credential, which a workflow session logs on with.
package com.filenet.apiimpl.util;

import com.filenet.apiimpl.core.ConnectionImpl;
import com.sun.security.auth.UserPrincipal;

import java.net.PasswordAuthentication;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class CELoginModule implements LoginModule
{
	private Subject m_subject;
	private CallbackHandler m_handler;
	private String m_dn = null;
	private UserPrincipal m_principal = null;
	private PasswordAuthentication m_credential = null;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
	{
		m_subject = subject;
		m_handler = handler;
	}

	public boolean login() throws LoginException
	{
		NameCallback nc = new NameCallback("user: ");
		PasswordCallback pc = new PasswordCallback("password: ", false);
		try
		{
			m_handler.handle(new Callback[] { nc, pc });
		}
		catch (Exception e)
		{
			throw (LoginException) new LoginException(e.toString()).initCause(e);
		}
		char[] pw = pc.getPassword();
		try
		{
			m_dn = new ConnectionImpl(null).logon(nc.getName(), pw == null ? "" : new String(pw));
		}
		catch (RuntimeException e)
		{
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
		if (m_dn == null)
			throw new FailedLoginException("Wrong user name or password for " + nc.getName());
		m_credential = new PasswordAuthentication(nc.getName(), pw == null ? new char[0] : pw);
		return true;
	}

	public boolean commit()
	{
		if (m_dn == null)
			return false;
		m_principal = new UserPrincipal(m_dn);
		m_subject.getPrincipals().add(m_principal);
		m_subject.getPrivateCredentials().add(m_credential);
		return true;
	}

	public boolean abort()
	{
		m_dn = null;
		return logout();
	}

	public boolean logout()
	{
		if (m_principal != null)
			m_subject.getPrincipals().remove(m_principal);
		if (m_credential != null)
			m_subject.getPrivateCredentials().remove(m_credential);
		m_principal = null;
		m_credential = null;
		return true;
	}
}
