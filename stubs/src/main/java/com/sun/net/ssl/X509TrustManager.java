/*
 * Stand-in for com.sun.net.ssl.X509TrustManager (pre-javax.net.ssl JSSE API, gone from JDK 17):
 * a trust manager answers yes or no for a chain; SSLContext adapts it to javax.net.ssl.
 */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager
{
	public boolean isClientTrusted(X509Certificate[] chain);

	public boolean isServerTrusted(X509Certificate[] chain);

	public X509Certificate[] getAcceptedIssuers();
}
