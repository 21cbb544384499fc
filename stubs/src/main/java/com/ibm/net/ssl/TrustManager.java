/*
 * Stand-in for com.ibm.net.ssl.TrustManager, the trust-manager marker of another vendor's JDK,
 * which this JDK lacks; it is the same thing as com.sun.net.ssl.TrustManager here.
 */
package com.ibm.net.ssl;

public interface TrustManager extends com.sun.net.ssl.TrustManager
{
}
