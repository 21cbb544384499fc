/*
 * Stand-in for Sandesha 1's PropertyLoader: the RM settings, read from sandesha.properties on the
 * class path (keys clientListenerPort, invokerProvider, inactivityTimeout).
 */
package org.apache.sandesha.util;

import java.io.InputStream;
import java.util.Properties;

public class PropertyLoader
{
	private static Properties s_properties = null;

	public static int getClientSideListenerPort()
	{
		return Integer.parseInt(getProperty("clientListenerPort", "9090"));
	}

	/**
	 * The Axis handler the service side invokes each message through, in the order of its sequence.
	 */
	public static String getInvokerProvider()
	{
		return getProperty("invokerProvider", "org.apache.axis.providers.java.MsgProvider");
	}

	/**
	 * Sets one setting; the listener hands its own RM settings over this way.
	 */
	public static synchronized void setProperty(String key, String value)
	{
		getProperty(key, "");
		s_properties.setProperty(key, value);
	}

	static synchronized String getProperty(String key, String defaultValue)
	{
		if (s_properties == null)
		{
			s_properties = new Properties();
			try (InputStream in = PropertyLoader.class.getClassLoader().getResourceAsStream("sandesha.properties"))
			{
				if (in != null)
					s_properties.load(in);
			}
			catch (Exception e)
			{
				// no settings: the defaults hold
			}
		}
		return s_properties.getProperty(key, defaultValue).trim();
	}
}
