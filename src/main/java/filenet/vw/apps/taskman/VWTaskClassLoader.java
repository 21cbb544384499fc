package filenet.vw.apps.taskman;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Loads the application over a class path that is longer than the one the VM started with. The
 * classes of the application package are defined here first, so that they see the new class path;
 * all others (the JDK, logging) are asked of the parent first and shared with it.
 */
public class VWTaskClassLoader extends URLClassLoader
{
	private String m_packagePrefix = null;

	public static VWTaskClassLoader getInstance(String classpath, String packagePrefix) throws Exception
	{
		ArrayList urls = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(classpath, File.pathSeparator);
		while (tokens.hasMoreTokens())
			urls.add(new File(tokens.nextToken()).toURI().toURL());
		return new VWTaskClassLoader((URL[])urls.toArray(new URL[0]), packagePrefix);
	}

	private VWTaskClassLoader(URL[] urls, String packagePrefix)
	{
		super(urls, VWTaskClassLoader.class.getClassLoader());
		m_packagePrefix = packagePrefix + ".";
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		if (name.startsWith(m_packagePrefix) == false)
			return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name))
		{
			Class c = findLoadedClass(name);
			if (c == null)
			{
				try
				{
					c = findClass(name);
				}
				catch (ClassNotFoundException ex)
				{
					c = super.loadClass(name, false);
				}
			}
			if (resolve)
				resolveClass(c);
			return c;
		}
	}
}
