/*
 * Loads a properties configuration once per JVM into a shared instance and answers lookups from it
 * by case-insensitive key. The first call to GetCEURI or GetProperty builds that instance. It
 * reads from a caller-supplied stream if one is given. Otherwise it looks for a file: either the
 * path in an explicit system property, or the home, working or Java home directory; failing that,
 * it loads a resource bundle through a chain of class loaders. Keys are lower-cased when loaded
 * and again when looked up. Custom serialization writes the map wrapped inside another map under
 * one declared field.
 */
package filenet.vw.server;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

final public class Configuration
    implements
        java.io.Serializable
{
	/**
	 * Class name passed to every logger call in this class; each method pairs it with its own
	 * method label.
	 */
	static final String m_className = "Configuration";
    protected static Logger logger = Logger.getLogger("filenet.vw.server");

    /**
     * Locale with empty language, country and variant, handed to ResourceBundle.getBundle in place
     * of the default locale.
     */
    protected static final Locale EMPTY_LOCALE = new Locale(
            "", "", "");

    /**
     * Shared instance, created at most once under the class lock in GetGLOBALConfiguration; being
     * static, it is never part of the serialized form.
     */
    private static Configuration G_CONFIGURATION = null;
    /**
     * Property values keyed by lower-cased property name; any lookup must lower-case its key too,
     * as getItemValue does.
     */
    private HashMap propMap = null;
    private static final String RS = "RemoteServer";
    /**
     * Key of the server URL entry; both the stored keys and this name are lower-cased before
     * matching, so the file may spell it in any case.
     */
    private static final String REMOTESERVERURL = "RemoteServerUrl";
    /**
     * Base name used when neither a stream nor a file name is given; the directory search appends
     * .properties to it.
     */
    private static final String CONFIG_FILE = "WcmApiConfig";
    private static final long serialVersionUID = -4846791583317622778L;

    /**
     * Builds the map from a caller-supplied stream of properties text, rethrowing any failure,
     * runtime errors included, as VWException. The stream is not closed here, so the caller keeps
     * ownership of it.
     */
    private Configuration(InputStream configStream)
    throws VWException
    {
        try
        {
            propMap = resourceBundleToHashMap(
                    new PropertyResourceBundle(configStream), true);
        }
        catch (Throwable ie)
        {
            throw new VWException(ie);
        }
    } // ctor

    /**
     * Locates the named configuration first as a file via lookInFixedListOfPlaces and, if that
     * yields no stream, as a resource bundle through the class loaders; throws VWException when
     * neither succeeds.
     */
    private Configuration(
    		String basename
    		)
    throws VWException
    {
    	String m_method = "ctor:" + basename;

    	// Example: base name WcmApiConfig gives WcmApiConfig.properties for the file search, while
    	// the class loader search keeps the bare base name as ResourceBundle expects.
    	String fullName = basename + ".properties";
        InputStream pFile = lookInFixedListOfPlaces(fullName);
        ResourceBundle rb = null;

        if (pFile != null)
        {
            try
            {
                rb = new PropertyResourceBundle(pFile);
                if (logger.isFinest())
                	logger.finest(m_className, m_method, "Found it via directory search");
            }
            catch (IOException ie)
            {
                throw new VWException(ie);
            }
            finally
            {
                // The bundle is fully read by this point, so the file stream is closed whether or
                // not parsing failed; a close error is ignored because the outcome is already
                // decided.
                try { pFile.close(); } catch (IOException ce) { }
            }
        }
        else
        {
        	// Also reached when the explicit path property is set but its file cannot be opened,
        	// because lookInFixedListOfPlaces returns null in that case too.
        	rb = findBundleOnClasspath(basename);
            if (logger.isFinest())
            	logger.finest(m_className, m_method, "Found it via findBundleOnClasspath");
        }
        if (rb == null)
            throw new VWException(
            		"vw.api.configuration.FailedToGetConfigurationFile"
            		, "Failed to get configuration file {0}"
            		, fullName);
        // Keys are lower-cased here, which is what makes getItemValue case-insensitive.
        propMap = resourceBundleToHashMap(rb, true);
    } // ctor

    // Searches the class loaders reachable from here for the
    // resource bundle with the given base name.
    private ResourceBundle findBundleOnClasspath(String basename)
    {
    	String m_method = "findBundleOnClasspath:" + basename;
    	// The set prevents subsequent searches for the same classloader.
    	Set loaders = new HashSet();
    	ResourceBundle rb = null;
    	ClassLoader loader = null;

    	// Try the class loader of the class we're in
    	loader = getClass().getClassLoader();
    	// The shared set makes every later step skip a loader already tried, so a loader that
    	// appears at several stages is queried only once.
    	rb = findViaClassLoader(basename, loaders, loader);
    	if (rb != null)
    	{
    	    if (logger.isFinest())
    	    	logger.finest(m_className, m_method, "Found in this class loader");	
    		return rb;
    	}

    	// Try the system class loader.
    	loader = null;
    	try  // respect the security manager (if it exists)
    	{
    		// A SecurityException leaves loader null, which findViaClassLoader treats as not
    		// found, so the search moves on to the next source.
    		loader = getPrivilegedSystemClassLoader();
            if (logger.isFinest())
            	logger.finest(m_className, m_method, "Look in System ClassLoader..");
    	}
    	catch (SecurityException se)
    	{
    	}
    	rb = findViaClassLoader(basename, loaders, loader);
    	if (rb != null)
    		return rb;

    	// Try the thread context class loader.
    	loader = null;
    	try  // respect the security manager (if it exists)
    	{
    		loader = getPrivilegedThreadClassLoader();
            if (logger.isFinest())
            	logger.finest(m_className, m_method, "Look in thread class loader");
    	}
    	catch (SecurityException se)
    	{
    	}
    	rb = findViaClassLoader(basename, loaders, loader);
    	if (rb != null)
    		return rb;

    	// Try the class loaders of the classes on the current stack.
    	loader = null;
    	try  // respect the security manager (if it exists)
    	{
    		// Constructing a SecurityManager can itself throw SecurityException when an installed
    		// manager forbids it; the outer catch then ends the search with null.
    		TrivialSecurityManagerSubclass tsms = new TrivialSecurityManagerSubclass();
    		// Get the list of classes representing the stack context, and 
    		// look at the classloader with which each class was loaded.
    		Class[] classes = tsms.getClassContext();
    		// Index 0 is the innermost frame, so loaders of classes nearer the current call are
    		// tried before those of outer callers.
    		for (int ii=0; ii < classes.length; ++ii)
    		{
    			Class cls = classes[ii];
    	    	loader = null;
    	    	try  // respect the security manager (if it exists)
    	    	{
    				loader = getPrivilegedClassLoader(cls);
    	            if (logger.isFinest())
    	            	logger.finest(m_className, m_method, "look into privileged class loader");
    	    	}
    	    	catch (SecurityException se)
    	    	{
    	    	}
    	    	rb = findViaClassLoader(basename, loaders, loader);
    	    	if (rb != null)
    	    		return rb;
    		}

    		// Didn't find it, return null
    		return null;
    	}
    	catch (SecurityException se)
    	{
    		return null;
    	}
    }

	/**
	 * Reads the system class loader inside doPrivileged so the permission check covers this
	 * class's code rather than every caller on the stack.
	 */
	private static final ClassLoader getPrivilegedSystemClassLoader()
	{
		Object o = AccessController.doPrivileged
		(
				new PrivilegedAction()
		        {
					public Object run()
					{
						return ClassLoader.getSystemClassLoader();
					}
		        }
		);
		return (ClassLoader) o;
	}

	/**
	 * Same privileged pattern, for the current thread's context class loader, which may be null.
	 */
	private static final ClassLoader getPrivilegedThreadClassLoader()
	{
		Object o = AccessController.doPrivileged
		(
				new PrivilegedAction()
		        {
					public Object run()
					{
						return Thread.currentThread().getContextClassLoader();
					}
		        }
		);
		return (ClassLoader) o;
	}

	/**
	 * Same privileged pattern for one class's loader; classes loaded by the bootstrap loader yield
	 * null.
	 */
	private static final ClassLoader getPrivilegedClassLoader(
			final Class cls
			)
	{
		Object o = AccessController.doPrivileged
		(
				new PrivilegedAction()
		        {
					public Object run()
					{
						return cls.getClassLoader();
					}
		        }
		);
		return (ClassLoader) o;
	}

    /**
     * Copies every key the bundle enumerates, parent-bundle keys included, into a new map. With
     * lowerCase set, two keys differing only in case collapse to one entry, and the value
     * enumerated last wins.
     */
    protected static HashMap resourceBundleToHashMap(ResourceBundle bundle, boolean lowerCase)
    {
        HashMap map = new HashMap();
        Enumeration e = bundle.getKeys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            Object value = bundle.getObject(key);
            map.put(lowerCase ? key.toLowerCase() : key, value);
        } // while
        return map;
    } // resourceBundleToHashMap

    // Looks for the properties file using the specified class loader
    // and returns the bundle, or null if none found.
    private ResourceBundle findViaClassLoader(
    		String basename
    		, Set loaders
    		, ClassLoader loader
    		)
    {
    	// A null loader comes from a failed privileged lookup or a bootstrap-loaded class and
    	// simply counts as not found.
    	if (loader == null)
    		return null;
    	if (loaders.contains(loader))
    		return null;
    	// Recorded before the attempt, so a loader that failed once is not asked again either.
    	loaders.add(loader);

    	try
    	{
    		// MissingResourceException means this loader has no such bundle; it is swallowed so
    		// the caller can try the next loader.
    		ResourceBundle rb = ResourceBundle.getBundle(basename, EMPTY_LOCALE, loader);
            if (logger.isFinest())
            	logger.finest(m_className, "findViaClassLoader", loader.toString());
    		return rb;
        }
    	catch (MissingResourceException mre)
    	{
    	}
    	return null;
    }

    // Search through a fixed list of directories in which we're told 
    // to find the needed properties file.
    // Search order:
    // 1. system java property filenet.wcmapiconfig, which must be a filespec
    // 2. existing system java property named user.home
    // 3. existing system java property named user.dir
    // 4. existing system java property named java.home
    private InputStream lookInFixedListOfPlaces(String fullName)
    {
    	String m_method = "lookInFixedListOfPlaces:" + fullName;

    	// Look for filenet.wcmapiconfig first, cause it's the only exact one
    	String fnProp = null;
    	try
    	{
    		fnProp = getPrivilegedJavaProperty(JPROP_FILENET_WCMAPICONFIG);
    	}
    	catch (Exception e)
    	{
    	}
    	// When the explicit property is set and non-empty it decides alone: the directory
    	// properties are not consulted even if this file cannot be opened, and null is returned.
    	if (fnProp != null && fnProp.length() > 0)
    	{
    		File fnPath = new File(fnProp);
			try 
			{
	    		InputStream res = new FileInputStream(fnPath);
	            if (logger.isFinest())
	            	logger.finest(m_className, m_method, "Found " + fnPath.getAbsolutePath());
	    		return res;
			}
			catch (Exception fnf) 
			{
			}
    		return null;
    	}

        // Example: with user.home set to /home/u, the first candidate is
        // /home/u/WcmApiConfig.properties; only if that yields nothing are the working directory
        // and then the Java home tried.
        InputStream is = null;
        is = findInAPropertiedDirectory(fullName, JPROP_USER_HOME);
        if (is != null)
        	return is;
        is = findInAPropertiedDirectory(fullName, JPROP_USER_DIR);
        if (is != null)
        	return is;
        is = findInAPropertiedDirectory(fullName, JPROP_JAVA_HOME);
        if (is != null)
        	return is;
    	return null;
    }

    /**
     * Returns an open stream on fullName inside the directory named by the selected property, or
     * null when the property is missing or empty, the file is unreadable, or opening fails. The
     * caller must close the returned stream.
     */
    private InputStream findInAPropertiedDirectory(String fullName, int whichProp)
    {
    	String m_method = "findInAPropertiesDirectory";

    	String directory = null;
    	try 
    	{
	    	directory = getPrivilegedJavaProperty(whichProp);
		}
    	catch (Exception e)
		{
		}
    	if (directory == null || directory.length() == 0)
    		return null;
        if (logger.isFinest())
        	logger.finest(m_className, m_method, directory);
    	File fullNameInThisDir = new File(directory, fullName);

    	try
    	{
    		// canRead lets an absent file end quietly with null; the open below can still fail,
    		// for example if the file vanishes in between, and then also yields null.
    		if (!fullNameInThisDir.canRead())
    			return null;
    	}
    	catch (Exception e) 
    	{
			return null;
		}
        if (logger.isFinest())
        	logger.finest(m_className, m_method, "Found in " + fullNameInThisDir.getAbsolutePath());

        try 
        {
        	return new FileInputStream(fullNameInThisDir);
		}
        catch (Exception fnf) 
		{
			return null;
		}
    }

    /**
     * Selectors for getPrivilegedJavaProperty; any other value makes it return null.
     */
    private final static int JPROP_FILENET_WCMAPICONFIG = 0;
    private final static int JPROP_USER_HOME = 1;
    private final static int JPROP_USER_DIR = 2;
    private final static int JPROP_JAVA_HOME = 3;

	/**
	 * Maps a selector to its system property name and reads it inside doPrivileged; a property
	 * that is not set gives null, as System.getProperty does.
	 */
	private static final String getPrivilegedJavaProperty(int whichOne) 
	throws VWException
	{
		String propName = null;

		switch (whichOne)
		{
			case JPROP_FILENET_WCMAPICONFIG: propName = "filenet.wcmapiconfig"; break;
			case JPROP_USER_HOME: propName = "user.home"; break;
			case JPROP_USER_DIR: propName = "user.dir"; break;
			case JPROP_JAVA_HOME: propName = "java.home"; break;
			default: return null;
		}
		final String fpropName = propName;

		Object o = AccessController.doPrivileged
		(
				new PrivilegedAction()
		        {
					public Object run()
					{
						return System.getProperty(fpropName);
					}
		        }
		);
		return (String) o;
	}

    /**
     * A null item returns null rather than failing on toLowerCase; an absent key also returns
     * null.
     */
    private String getItemValue(String item)
    {
        if (item == null)
            return null;
        String s = (String) propMap.get(item.toLowerCase());
        return s;
    } // getItemValue

    /**
     * Strips a leading cemp: or CEMP: marker; other strings, including mixed case such as Cemp:,
     * pass through unchanged. Example: cemp:abc becomes abc, since the prefix is five characters.
     */
    public static String NormalizeCEURI(String s)
    {
        if (s == null)
            return null;
        if (!s.startsWith("cemp:") && !s.startsWith("CEMP:"))
        {
            return s;
        }
        else
        {
            return s.substring(5);
        }
    }

    /**
     * Builds the shared instance on the first call only, preferring the stream over the file name
     * and the file name over the default; once built, later arguments are ignored. The class lock
     * keeps two first callers from both constructing it.
     */
    private static synchronized void GetGLOBALConfiguration(InputStream m_bootstrapConfigStream, String configFile)
    throws VWException
    {
        if (G_CONFIGURATION == null)
        {
            if (m_bootstrapConfigStream != null)
            {
                G_CONFIGURATION = new Configuration(m_bootstrapConfigStream);
            }
            else
            {
                G_CONFIGURATION = new Configuration(configFile != null ? configFile : CONFIG_FILE);
            }
        } // if

    } // GetGLOBALConfiguration

    /**
     * Returns the normalized server URL entry, or null when the configuration has no such entry.
     */
    public static String GetCEURI(InputStream m_bootstrapConfigStream, String configFile)
    throws VWException
    {
        GetGLOBALConfiguration(m_bootstrapConfigStream, configFile);

        return NormalizeCEURI(G_CONFIGURATION.getItemValue(REMOTESERVERURL));
    } // GetCEURI

    /**
     * Property names match case-insensitively; an absent property gives null.
     */
    public static String GetProperty(InputStream m_bootstrapConfigStream, String configFile, String propertyName)
    throws VWException
    {
        GetGLOBALConfiguration(m_bootstrapConfigStream, configFile);

        return G_CONFIGURATION.getItemValue(propertyName);
    } // GetProperty

    // serializable support

    private static final String ITEM_MAP = "itemMap";

    private static final String BASENAME = "basename";

    private static final String IBMAP = "ibmap";

    /**
     * Filled by the initializer below; classForName turns a missing class into an error, which a
     * static initializer is allowed to propagate.
     */
    static Class hashMapClass;

    /**
     * Declares the single serialized field, replacing default field serialization; writeObject and
     * readObject must use this same name and type.
     */
    private static final ObjectStreamField[] serialPersistentFields =
    {
        new ObjectStreamField(IBMAP, hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass),
    };

    /**
     * Wraps propMap in an outer map under the itemMap key and writes that outer map as the ibmap
     * field.
     */
    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        ObjectOutputStream.PutField pf = s.putFields();

        HashMap ibmap = new HashMap();
        ibmap.put(ITEM_MAP, propMap);

        pf.put(IBMAP, ibmap);

        s.writeFields();

    } // writeObject

    /**
     * Unwraps the itemMap entry from the ibmap field and copies it into a fresh map, so this
     * instance does not hold the deserialized map object itself.
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        ObjectInputStream.GetField gf = s.readFields();

        HashMap ibmap = (HashMap) gf.get(IBMAP, null);

        propMap = new HashMap(
            (HashMap) ibmap.get(ITEM_MAP));

    } // readObject

    /**
     * Prints the server URL resolved by the default configuration search, with no stream or file
     * name.
     */
    public static void main (String[] args)
    {
        try
        {
        	System.out.println(GetCEURI(null, null));
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so this can be called
     * from a field initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // A subclass of SecurityManager, used only to get at the
    // classes on the current call stack.
    private static final class TrivialSecurityManagerSubclass 
    extends SecurityManager
    {
		// Just expose this one protected method of SecurityManager 
		// that we really need.
		public Class[] getClassContext()
		{
			// Delegates unchanged; the override only widens access from protected to public.
			return super.getClassContext();
		}
    }

} // Configuration
