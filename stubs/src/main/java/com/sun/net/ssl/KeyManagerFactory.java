/*
 * Stand-in for com.sun.net.ssl.KeyManagerFactory (pre-javax.net.ssl JSSE API, gone from JDK 17):
 * a thin wrapper over javax.net.ssl.KeyManagerFactory.
 */
package com.sun.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class KeyManagerFactory
{
	private javax.net.ssl.KeyManagerFactory m_factory;

	protected KeyManagerFactory(javax.net.ssl.KeyManagerFactory factory)
	{
		m_factory = factory;
	}

	public static KeyManagerFactory getInstance(String algorithm) throws GeneralSecurityException
	{
		return new KeyManagerFactory(javax.net.ssl.KeyManagerFactory.getInstance(algorithm));
	}

	public void init(KeyStore keyStore, char[] password) throws GeneralSecurityException
	{
		m_factory.init(keyStore, password);
	}

	public KeyManager[] getKeyManagers()
	{
		javax.net.ssl.KeyManager[] managers = m_factory.getKeyManagers();
		KeyManager[] result = new KeyManager[managers.length];
		for (int i = 0; i < managers.length; i++)
		{
			final javax.net.ssl.KeyManager manager = managers[i];
			// Each element wraps the javax.net.ssl manager behind getKeyManager, a method the
			// public KeyManager interface lacks.
			result[i] = new KeyManager()
			{
				public javax.net.ssl.KeyManager getKeyManager()
				{
					return manager;
				}
			};
		}
		return result;
	}
}
