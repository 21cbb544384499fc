/*
 * Stand-in for com.sun.net.ssl.KeyManager (pre-javax.net.ssl JSSE API, gone from JDK 17): the
 * key managers KeyManagerFactory gives, each holding a javax.net.ssl.KeyManager.
 */
package com.sun.net.ssl;

public interface KeyManager
{
	/**
	 * The javax.net.ssl key manager this one stands for.
	 */
	public javax.net.ssl.KeyManager getKeyManager();
}
