/*
 * Stand-in for Sandesha 1's PolicyLoader: the RM policy values, from the same settings as
 * PropertyLoader.
 */
package org.apache.sandesha.util;

public class PolicyLoader
{
	private static final PolicyLoader s_instance = new PolicyLoader();

	public static PolicyLoader getInstance()
	{
		return s_instance;
	}

	/**
	 * The inactivity timeout of the RM policy, in milliseconds.
	 */
	public long getInactivityTimeout()
	{
		return Long.parseLong(PropertyLoader.getProperty("inactivityTimeout", "60000"));
	}
}
