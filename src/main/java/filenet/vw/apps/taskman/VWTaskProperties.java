package filenet.vw.apps.taskman;

import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 *
 *  Encapsulates all the properties for the Task Manager
 * 
 */
public class VWTaskProperties extends Properties
{
    /**
	 * Name of the properties file for the Task Manager
	 */
    public static final String PROPERTIES_FILE = "TaskManager.Properties";

    /**
     * Property for use of the consolidated view
     */
    public final static String CONSOLIDATED_VIEW =
        "TaskManager.ConsolidatedView";

    /**
     * Property for starting the service
     */
    public final static String SERVICE_MODE = "TaskManager.ServiceMode";

    /**
     * Property for the name of the service
     */
    public final static String SERVICE_NAME = "TaskManager.ServiceName";

    /**
     * Property for the display name of the service
     */
    public final static String SERVICE_DISPLAYNAME =
        "TaskManager.ServiceDisplayName";

    /**
     * Property for the location where P8 Task Manager Install goes
     */
    public final static String P8TASKMAN_HOME = "TaskManager.P8TASKMAN_HOME";

    /**
     * Property for the classpath of the Task Manager
     */
    public final static String TASKMANAGER_CLASSPATH =
        "TaskManager.Classpath";

    /**
     * Property for setting Debug mode
     */
    public final static String DEBUG = "TaskManager.Debug";

    /**
     * Product ID
     */
    public final static String PRODUCT_ID = "TaskManager.ProductID";

    /**
     * The VWRouter service
     */
    public final static String ROUTER_ADMIN = "TaskManager.Router";

    /**
     * The flag for custom service
     */
    public final static String ROUTER_CSADMINISTER =
        "TaskManager.Router.CustomService.Administer";

    /**
     * Enable or disable the PPM to start the VWPPMService service
     */
    public final static String PPM = "TaskManager.PPM";  
    
    /**
	 *  Table name for the DB Simulation
	 */
	public final static String PROCESS_OPTIMZER =
		"TaskManager.ProcessSimulator";

	/**
	 *  Properties for the DB Simulation
	 */
	public final static String PROCESS_OPTIMIZER_INSTALL =
		"TaskManager.ProcessSimulator.Install";

	/**
	 *  Properties for the DB Simulation
	 */
	public final static String PROCESS_OPTIMZER_CP =
		"TaskManager.ProcessSimulator.ClassPath";

	/**
	 *  Properties for the DB simulation
	 */
	public final static String PROCESS_OPTIMIZER_PROPS =
		"TaskManager.ProcessSimulator.Props";

	/**
	 *  Properties for the process optimizer DTD
	 */
	public final static String PROCESS_OPTIMIZER_DTD =
		"TaskManager.ProcessSimulator.DTD";

	/**
	 *  Properties for the process optimizer VM flags
	 */
	public final static String PROCESS_OPTIMIZER_VMFLAGS =
		"TaskManager.ProcessSimulator.VMFlags";

    /**
	 * Name of the Component Manager table
	 */
    public final static String COMPONENT_MANAGER =
        "TaskManager.ComponentManager";
        
    /**
     * Property for Component Manager Classpath
     */
    public final static String COMPONENT_MANAGER_CP =
        "TaskManager.ComponentManager.ClassPath";

    public static final String COMPONENT_MANAGER_DISABLEJMS =
       "TaskManager.ComponentManager.DisableJMS";

    public static final String COMPONENT_MANAGER_DISABLEWS =
        "TaskManager.ComponentManager.DisableWebServices";

    public static final String COMPONENT_MANAGER_LOGINCONFIGFILE =
        "TaskManager.ComponentManager.LoginConfigFile";

    public static final String COMPONENT_MANAGER_CSADMINISTER =
        "TaskManager.ComponentManager.CustomService.Administer";

    public static final String COMPONENT_MANAGER_CEAPI_CLASSPATH =
    	"TaskManager.ComponentManager.CEAPI.ClassPath";

    public static final String COMPONENT_MANAGER_CEAPI_JVMOPTS =
    	"TaskManager.ComponentManager.CEAPI.JVMOpts";

    /**
     * Table for WFServices
     */
    public final static String WFSERVICES = "TaskManager.ProcessService";

    /**
     * Table for WFServices (for mini installs)
     */
    public final static String WFSERVICES_MINIINSTALL =
        "TaskManager.ProcessService.MiniInstall";

    /**
     * Property for WFServices FNSW location
     */
    public final static String WFSERVICES_FNSW =
        "TaskManager.ProcessService.Fnsw";

    /**
     * Property for WFServices FNSWLOC location
     */
    public final static String WFSERVICES_FNSWLOC =
        "TaskManager.ProcessService.FnswLoc";

    /**
     * Property for WFServices Database Type
     */
    public final static String WFSERVICES_DATABASE_TYPE =
        "TaskManager.ProcessService.DatabaseType";

    /**
     * Property for WFServices PEIOR host/IP
     */
    public final static String WFSERVICES_PEIOR_HOST =
        "TaskManager.ProcessService.PEIORHost";

    /**
     * Property for WFServices PEIOR port
     */
    public final static String WFSERVICES_PEIOR_PORT =
        "TaskManager.ProcessService.PEIORPort";

    /**
     * Property for WFServices development environment selection
     */
    public final static String WFSERVICES_DEVELOPMENT_ENV =
        "TaskManager.ProcessService.DevelopmentEnv";

    /**
     * Property for WFServices running in a cluster
     */
    public final static String WFSERVICES_CLUSTER =
        "TaskManager.ProcessService.Cluster";

    /**
     * Name of the Rules engine table
     */
    public final static String RULES_ENGINE = "TaskManager.RulesEngine";

    /**
     * Property for the classpath for the Rules Engine
     */
    public final static String RULES_ENGINE_CP =
        "TaskManager.RulesEngine.ClassPath";

    /**
     * Property for the Java properties for the Rules Engine
     */
    public final static String RULES_ENGINE_PROPS =
        "TaskManager.RulesEngine.Props";

    /**
     * Property for the arguments for the SBS Rules Engine
     */
    public final static String RULES_ENGINE_ARGS =
        "TaskManager.RulesEngine.Args";

    /**
     * Property for virtual machine arguments the SBS Rules Engine
     */
    public final static String RULES_ENGINE_VMARGS =
        "TaskManager.RulesEngine.VMArgs";

    /**
		 *  Table name for the PEAnalyzer
		 */
    public final static String PROCESS_ANALYZER =
        "TaskManager.ProcessAnalyzer";

    /**
		 *  Properties for the PEAnalyzer
		 */
    public final static String PROCESS_ANALYZER_INSTALL =
        "TaskManager.ProcessAnalyzer.Install";

    /**
		 *  Properties for the PEAnalyzer
		 */
    public final static String PROCESS_ANALYZER_CP =
        "TaskManager.ProcessAnalyzer.ClassPath";

    /**
     * Property for PEAnalyzer Display deferred events setting
     */
    public final static String PROCESS_ANALYZER_DISPLAY_DEFERREDEVENTS =
        "TaskManager.ProcessAnalyzer.DisplayDeferredEvents";

    /**
		 *  Properties for the PEAnalyzer VM flags
		 */
    public final static String PROCESS_ANALYZER_VMFLAGS =
        "TaskManager.ProcessAnalyzer.VMFlags";
    
    /**
     * Name of the broker/compind settings table
     */
    public final static String BROKER = "TaskManager.Broker";

    /**
     * Name of the IOR server setting table
     */
    public final static String IORSERVER = "TaskManager.IORServer";

    /**
     * Name of the broker process table
     */
    public final static String SERIVCE_MANAGER_PROCESS =
        "TaskManager.ServiceManagerProcess";

    /**
     * Name of the start CORBA property in the broker process table
     */
    public final static String AUTO_START = "TaskManager.AutoStart";

    /**
     * Name of the auto stop property
     */
    public final static String AUTO_STOP = "TaskManager.AutoStop";


    /**
     * loggers
     */
    private static Logger logger = Logger.getLogger( "filenet.vw.apps.taskman");

    /**
     * String to identify this class when logging events.
     */
    private static String m_className = (VWTaskProperties.vwTaskPropertiesClass == null ? (vwTaskPropertiesClass = classForName("filenet.vw.apps.taskman.VWTaskProperties")) : VWTaskProperties.vwTaskPropertiesClass).getName();

    /**
    * Determines the boolean value of the given property
    */
    protected boolean getBoolean(String name)
    {
        // Returns false for a null name, a missing key, or any value other than "true" in any
        // letter case. For example "TRUE" gives true, while "yes" or "1" give false.
        if (name == null)
            return false;
        String value = getProperty(name);
        return value != null && value.equalsIgnoreCase("true");
    }

    /**
    * Retrieves the properties instance
    */
    protected static VWTaskProperties getInstance(String path)
    {
        // Never returns null. If the file is missing the result is empty. If loading fails part
        // way, the result keeps whatever entries were read before the failure.
        final String method = "getInstance";
        FileInputStream fis = null;
        VWTaskProperties p = new VWTaskProperties();

        try
        {
            // A relative path is resolved against the JVM working directory, so the same argument
            // can point at different files depending on where the process starts.
            File f = new File(path).getAbsoluteFile();
            if(f.exists())
            {
                fis = new FileInputStream(f.getPath());
                p.load(fis);
            }
            else
            {
                // A missing file is expected here and is logged only at fine level, not as an
                // error.
                logger.fine(m_className, method,"Properties file does not"  +
                    " exist at: " + f.getPath());
            }
        }
        catch (Exception e)
        {
            // Failures are logged and not propagated, so callers cannot tell a failed load from a
            // file with few entries.
            logger.log(Level.SEVERE, m_className, method,
                "Exception loading property file: " + path, e);
        }
        finally
        {
            // Closing in finally releases the stream on both the success and failure paths. A
            // failure while closing is ignored so it cannot replace the load result.
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (Exception e)
                {
                }
            }
        }

        return p;
    }

    /**
    * Initiates the system properties
    */
    protected static void initSystemProperties(VWTaskProperties p)
    {
        if (p == null)
            return;
        // Copies every entry outside the "TaskManager." namespace into the JVM system properties.
        // For example "java.security.policy" is copied, but "TaskManager.Debug" or
        // "taskmanager.debug" stays local. Entries held only as defaults are not copied.
        Iterator i = p.keySet().iterator();

        while (i.hasNext())
        {
            String key = (String) i.next();
            // Locale.ENGLISH keeps the case mapping fixed, so the prefix test does not change
            // under locales with special casing rules.
            if (!key.toUpperCase(Locale.ENGLISH).startsWith("TASKMANAGER."))
                System.setProperty(key, p.getProperty(key));
        }
    }
    
    /**
 	 * Log the current properties at the specified level of logging
 	 */
 	protected static void logProperties(String logBanner, Properties props)
 	{
 		logger.fine("");
 		logger.fine("*******************************************************");
 		logger.fine(logBanner + " PROPERTIES");
 		logger.fine("*******************************************************");

 		// props must not be null. propertyNames also includes defaults, so every name and value
 		// reachable through getProperty is written at fine level.
 		Enumeration propNames = props.propertyNames();
 		while(propNames.hasMoreElements())
 		{
 			String propName = (String)propNames.nextElement();
 			logger.fine(propName + "="+props.getProperty(propName));
 		}
 		logger.fine("*******************************************************");
 		logger.fine("");
 	
 	}
 	
    /**
     * Instances are created only through getInstance.
     */
    private VWTaskProperties()
    {
    }

    public static String _get_FILE_DATE()
    {
        return "$Date:   09 Oct 2006 12:06:04  $";// NON-NLS-1$
    }

    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jdoe  $"; //NON-NLS-1$
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.37  $"; //NON-NLS-1$
    }

    /**
     * Filled on first use while m_className is initialized. It has no initializer, so the stored
     * value is not reset later in static initialization.
     */
    static Class vwTaskPropertiesClass;

    /**
     * Converts the checked ClassNotFoundException into an Error so this can be called from a
     * static field initializer.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
