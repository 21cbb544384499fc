/*
 * Stand-in for com.ibm.net.ssl.SSLContext of another vendor's JDK, which this JDK lacks: the
 * com.sun.net.ssl stand-in over javax.net.ssl.SSLContext.
 */
package com.ibm.net.ssl;

import java.security.GeneralSecurityException;

public class SSLContext extends com.sun.net.ssl.SSLContext
{
	protected SSLContext(javax.net.ssl.SSLContext context)
	{
		super(context);
	}

	public static SSLContext getInstance(String protocol) throws GeneralSecurityException
	{
		return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
	}
}
