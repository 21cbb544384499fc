package filenet.ws.listener.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The listener's settings, read from its properties file.
 */
public class WSListenerProperties extends Properties
{
	private String m_fullPath = null;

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
		return props;
	}

	/**
	 * @return the path of the file these properties were read from.
	 */
	public String getFullPath()
	{
		return m_fullPath;
	}
}
