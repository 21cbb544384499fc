/*
 * Stand-in for com.ibm.net.ssl.X509TrustManager of another vendor's JDK, which this JDK lacks;
 * it has the members of com.sun.net.ssl.X509TrustManager.
 */
package com.ibm.net.ssl;

public interface X509TrustManager extends TrustManager, com.sun.net.ssl.X509TrustManager
{
}
