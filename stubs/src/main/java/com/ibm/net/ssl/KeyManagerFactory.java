/*
 * Stand-in for com.ibm.net.ssl.KeyManagerFactory of another vendor's JDK, which this JDK lacks:
 * the com.sun.net.ssl stand-in over javax.net.ssl.KeyManagerFactory.
 */
package com.ibm.net.ssl;

import java.security.GeneralSecurityException;

public class KeyManagerFactory extends com.sun.net.ssl.KeyManagerFactory
{
	protected KeyManagerFactory(javax.net.ssl.KeyManagerFactory factory)
	{
		super(factory);
	}

	public static KeyManagerFactory getInstance(String algorithm) throws GeneralSecurityException
	{
		return new KeyManagerFactory(javax.net.ssl.KeyManagerFactory.getInstance(algorithm));
	}
}
