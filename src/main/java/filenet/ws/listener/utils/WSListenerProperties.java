package filenet.ws.listener.utils;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.sandesha.util.PropertyLoader;

/**
 * The listener's settings, read from its properties file. A setting may be given for one
 * connection point as "&lt;cp&gt;.&lt;key&gt;"; with that connection point as the stanza, it
 * overrides "&lt;key&gt;". Settings set here stay in memory unless saved with setProperties.
 */
public class WSListenerProperties extends Properties
{
	private String m_fullPath = null;
	private long m_lastModified = 0;
	private String m_stanza = null;

	/**
	 * Reads the properties file of the given name.
	 */
	public static WSListenerProperties instanceFromFileName(String fileName, String cpName) throws IOException
	{
		WSListenerProperties props = new WSListenerProperties();
		File file = new File(fileName);
		InputStream in = new FileInputStream(file);
		try
		{
			props.load(in);
		}
		finally
		{
			in.close();
		}
		props.m_fullPath = file.getAbsolutePath();
		props.m_lastModified = file.lastModified();
		props.setStanza(cpName);
		return props;
	}

	/**
	 * The listener's properties file P8BPMWSBroker.properties in the router's directory, as the
	 * components running beside the router read it.
	 */
	public static WSListenerProperties instance(PathUtils paths, String cpName) throws IOException
	{
		return instanceFromFileName(new File(paths.getRouterPath(), "P8BPMWSBroker.properties").getPath(), cpName);
	}

	/**
	 * The connection point whose own settings override the common ones; null for none.
	 */
	public void setStanza(String cpName)
	{
		m_stanza = cpName;
	}

	public String getProperty(String key)
	{
		String value = (m_stanza == null) ? null : super.getProperty(m_stanza + "." + key);
		return (value != null) ? value : super.getProperty(key);
	}

	/**
	 * The common setting, whatever the stanza.
	 */
	public String getPropertyNoStanza(String key, String defaultValue)
	{
		String value = super.getProperty(key);
		return (value == null) ? defaultValue : value;
	}

	/**
	 * Reads the file again if it changed since it was read; settings made in memory are dropped then.
	 */
	public synchronized void refresh() throws IOException
	{
		File file = new File(m_fullPath);
		if (file.lastModified() == m_lastModified)
			return;
		InputStream in = new FileInputStream(file);
		try
		{
			clear();
			load(in);
			m_lastModified = file.lastModified();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Sets the settings (keys[i] to values[i]) and, if save, writes them to the file.
	 */
	public synchronized void setProperties(String[] keys, String[] values, boolean save) throws IOException
	{
		for (int i = 0; i < keys.length; i++)
			setProperty(keys[i], values[i]);
		if (!save)
			return;
		Properties file = new Properties();
		InputStream in = new FileInputStream(m_fullPath);
		try
		{
			file.load(in);
		}
		finally
		{
			in.close();
		}
		for (int i = 0; i < keys.length; i++)
			file.setProperty(keys[i], values[i]);
		OutputStream out = new FileOutputStream(m_fullPath);
		try
		{
			file.store(out, null);
		}
		finally
		{
			out.close();
		}
		m_lastModified = new File(m_fullPath).lastModified();
	}

	/**
	 * Hands the reliable-messaging settings (keys "rm.&lt;name&gt;", e.g. rm.inactivityTimeout) to
	 * the RM layer.
	 */
	public void WSRMSandeshaSettings()
	{
		for (java.util.Enumeration e = propertyNames(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			if (key.startsWith("rm."))
				PropertyLoader.setProperty(key.substring(3), getProperty(key));
		}
	}

	/**
	 * The user the listener logs on to the engine and the content engine as.
	 */
	public String getUserName()
	{
		return getProperty("listener.username");
	}

	public String getPassword()
	{
		return getProperty("listener.password");
	}

	/**
	 * A session of the listener's user to the connection point (the default one, cm.router, when null).
	 */
	public VWSession getVWSession(String cpName) throws VWException
	{
		return VWSessionManager.getVWSession(getUserName(), getPassword(), (cpName == null) ? getProperty("cm.router") : cpName,
			getProperty("filenet.pe.bootstrap.ceuri"));
	}

	public VWSession getVWSession() throws VWException
	{
		return getVWSession(null);
	}

	/**
	 * @return the path of the file these properties were read from.
	 */
	public String getFullPath()
	{
		return m_fullPath;
	}
}
