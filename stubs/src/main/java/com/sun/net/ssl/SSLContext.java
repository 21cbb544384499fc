/*
 * Stand-in for com.sun.net.ssl.SSLContext (pre-javax.net.ssl JSSE API, gone from JDK 17): a thin
 * wrapper over javax.net.ssl.SSLContext. Each old X509TrustManager is adapted so that a chain it
 * does not trust fails the handshake.
 */
package com.sun.net.ssl;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;

public class SSLContext
{
	private javax.net.ssl.SSLContext m_context;

	protected SSLContext(javax.net.ssl.SSLContext context)
	{
		m_context = context;
	}

	public static SSLContext getInstance(String protocol) throws GeneralSecurityException
	{
		return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
	}

	public void init(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) throws GeneralSecurityException
	{
		javax.net.ssl.KeyManager[] kms = null;
		if (keyManagers != null)
		{
			kms = new javax.net.ssl.KeyManager[keyManagers.length];
			for (int i = 0; i < kms.length; i++)
				kms[i] = keyManagers[i].getKeyManager();
		}
		javax.net.ssl.TrustManager[] tms = null;
		if (trustManagers != null)
		{
			tms = new javax.net.ssl.TrustManager[trustManagers.length];
			for (int i = 0; i < tms.length; i++)
				tms[i] = adapt((X509TrustManager)trustManagers[i]);
		}
		m_context.init(kms, tms, random);
	}

	/**
	 * Only the client socket factory is offered here; the public class also gives a server socket
	 * factory, its protocol and its provider.
	 */
	public SSLSocketFactory getSocketFactory()
	{
		return m_context.getSocketFactory();
	}

	private static javax.net.ssl.X509TrustManager adapt(final X509TrustManager tm)
	{
		return new javax.net.ssl.X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				if (!tm.isClientTrusted(chain))
					throw new CertificateException("Client certificate chain is not trusted.");
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				if (!tm.isServerTrusted(chain))
					throw new CertificateException("Server certificate chain is not trusted.");
			}

			public X509Certificate[] getAcceptedIssuers()
			{
				X509Certificate[] issuers = tm.getAcceptedIssuers();
				return (issuers == null) ? new X509Certificate[0] : issuers;
			}
		};
	}
}
