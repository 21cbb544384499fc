/*
 * Stand-in for com.sun.net.ssl.TrustManager, the trust-manager marker of the JSSE API that came
 * before javax.net.ssl and is gone from JDK 17. SSLContext hands its X509 kind to javax.net.ssl.
 */
package com.sun.net.ssl;

public interface TrustManager
{
}
