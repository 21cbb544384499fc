package filenet.vw.apps.taskman;

import filenet.vw.base.VWDebug;
import filenet.vw.base.VWLogger;
import filenet.vw.base.logging.FileHandler;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Basic bootstrap class.
 */
public class VWTaskApplication
{
	private static VWTaskClassLoader m_classLoader = null;
	/**
	 * Guards against attaching a second file appender when run() is called again through autoStart
	 * or autoStop, which would write every log entry twice.
	 */
	private static boolean m_bLoggingInitialzed = false;
	private final static String m_className = VWTaskApplication.class.getName();
	
	protected static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	
	private final static String APPLICATION_PACKAGE = "filenet.vw.apps.taskman";
	

	/** 
	*	Main function for the Process Task Manager application.
	*/
	public static void main(final String [] args)
	{
		try
		{
			Runnable mainRunner = new Runnable()
			{
				public void run()
				{
					try
					{
						VWTaskApplication.run(args);
					}
					catch (Throwable t)
					{
						StringWriter sw = new StringWriter();
						t.printStackTrace(new PrintWriter(sw));
						VWDebug.logError(sw.toString());
						
						logger.log(Level.SEVERE, m_className, "main",
								"", t);
						
						// Any failure escaping run() ends the process with status 1 after it is
						// logged.
						System.exit(1);
					}
										
					// check if the application was launched with auto modes, and if so
					// ensure the JVM exits when the process is done.
					if (Boolean.getBoolean("TaskManager.AutoStart") || 
						Boolean.getBoolean("TaskManager.AutoStop"))
					{
						// In auto modes the JVM stops once run() returns, instead of staying up
						// while other non-daemon threads are alive.
						System.exit(0);
					}
				}
			};
			
			// Make sure this all runs in the TaskManager ThreadGroup...
			Thread tmThread = new Thread(VWTaskThreadGroup.getInstance(), mainRunner);
			// Naming the thread after this class makes it identifiable in thread dumps.
			tmThread.setName(VWTaskApplication.class.getName());
			tmThread.start();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			System.exit(1);
		}
	}
	
	
	/**
	 * Runs on the caller's thread, not the TaskManager thread group. The exit check in main's
	 * Runnable is skipped, and the -autostart flag makes run() set TaskManager.AutoStart, which
	 * turns off consolidated-view classpath loading.
	 */
	protected static void autoStart() throws Exception
	{
		String[] args = new String[] {"-autostart"};
		run(args);
	}
	
	protected static void autoStop() throws Exception
	{
		String[] args = new String[] {"-autostop"};
		run(args);
	}	
	private static void run(String [] args) throws Exception
	{
		final String method = "run";
		
		String tmPropertiesPath = System.getProperty("TaskManager.Properties");
		
		VWTaskProperties tmProperties = VWTaskProperties.getInstance(tmPropertiesPath);
		
		// set the system property that disables the use of DirectDraw
		if (tmProperties.getBoolean("TaskManager.DisableJava2dWorkAround") == false)
		{
			// Unless the workaround is disabled, DirectDraw is turned off before any application
			// UI class is loaded below.
			System.setProperty("sun.java2d.noddraw", "true");
		}
		
		char [] paramBeginChars = { '-' };
		VWCommandLineArgs cmdArgs = new VWCommandLineArgs(args, false, paramBeginChars);
		
		boolean bRelaunched = cmdArgs.isPresent("relaunched");
		boolean bDebugOn = cmdArgs.isPresent("debug");
		
		// initialize all necessary system properties from the tm properties.
		VWTaskProperties.initSystemProperties(tmProperties);
		
		//store the auto mode switch parameters
		System.setProperty("TaskManager.AutoStart", new Boolean(cmdArgs.isPresent("autostart")).toString());
		// Set here because later code reads these flags: the consolidated-view test below,
		// VWTaskApplicationSettings.init, and main's exit check after run() returns.
		System.setProperty("TaskManager.AutoStop", new Boolean(cmdArgs.isPresent("autostop")).toString());
		
		//
		//	initialize logging
		//
		if (m_bLoggingInitialzed == false)
		{			
			// get the parent directory of the properties file and so we can
			// put the log there.
			String logFile = VWTaskUtil.removeTrailingSlash(
								new File(tmPropertiesPath).getAbsoluteFile().getParent());
			
			// With no parent directory, the log falls back to a bare file name.
			logFile = logFile != null ? logFile + File.separator : ""; 
			
			if (Boolean.getBoolean("TaskManager.ServiceManagerProcess"))
				logFile += "vwtaskmanservice.log";
			else
				logFile += "vwtaskman.log";
			
			FileHandler fileHandler = new FileHandler(VWTaskUtil.backSlashToForwardSlash(logFile), 5000000);
			fileHandler.setLevel(Level.FINEST);
			LogManager.getRootLogger().addAppender(fileHandler);
			
			if (tmProperties.getBoolean("TaskManager.Debug") || bDebugOn)
			{
				VWDebug.init(System.out, VWLogger.INFORMATION);
				VWDebug.setLogFile(logFile, VWLogger.INFORMATION);
				LogManager.getRootLogger().setLevel(Level.FINEST);
			}
			else
			{
				VWDebug.init(System.out, VWLogger.ERROR);
				VWDebug.setLogFile(logFile, VWLogger.ERROR);
			}			
			
			m_bLoggingInitialzed = true;
		}		
		
		//
		//	build the classpath
		//
		StringBuffer classpath = new StringBuffer(System.getProperty("java.class.path"));
		if (bRelaunched == false)
		{		
			String tmClasspath = tmProperties.getProperty("TaskManager.Classpath", null); 
			if (tmClasspath != null)
			{
				classpath.append(File.pathSeparator);
				classpath.append(tmClasspath);
			}
			
			// Auto modes skip the per-product classpaths, matching the same test in
			// VWTaskApplicationSettings.init.
			if (tmProperties.getBoolean("TaskManager.ConsolidatedView") && 
				Boolean.getBoolean("TaskManager.AutoStart") == false && 
				Boolean.getBoolean("TaskManager.AutoStop") == false)
			{
				try
				{
					logger.fine(m_className, method, "Performing " +
							"consolidated view initialization.");
	
					// get the path to the instances xml file
					String xmlPath = VWTaskUtil.removeTrailingSlash(
							tmProperties.getProperty("TaskManager.P8TASKMAN_HOME")) + 
							File.separator + "taskmaninstances.xml";
					VWTaskXMLHandler xmlHandler = new VWTaskXMLHandler(xmlPath);
					
					Node[] nodes = xmlHandler.getNodesNamed(
						xmlHandler.getRootNode(), "Product");
					if (nodes != null)
					{
						// append the classpath of each product
						for (int i = 0; i < nodes.length; i++)
						{
							Element ele = (Element)nodes[i];
							String productName = ele.getAttribute("name");
	
							logger.fine(m_className, method, "Loading product: " +
									productName);
	
							// Each product's classpath is appended in file order. A product with a
							// bad entry aborts the rest of the loop, and only that exception is
							// logged.
							String cp = VWTaskXMLHandler.getXMLString(
								VWTaskXMLHandler.getNodeNamed(ele, "classpath"));
	
							logger.fine(m_className, method, productName + 
									" classpath: " + cp);
	
							classpath.append(File.pathSeparator);
							classpath.append(cp);
						}
					}
				}
				catch (Exception e)
				{
					logger.log(Level.SEVERE, m_className, method, 
						"Exception initializing consolicated view classpath.", e);
				}			
			}
		}
		
		// Relaunch only when the classpath grew. The child gets -relaunched, so it skips classpath
		// building, its classpath equals java.class.path, and it cannot relaunch again.
		if (bRelaunched == false && classpath.toString().equals(System.getProperty("java.class.path")) == false)
		{
			if (tmProperties.getBoolean("TaskManager.DisableRelaunch") == false)
			{			
				//
				// if the classpath has changed, then relaunch to make sure the classpath is effected.
				//
				logger.fine(m_className, method, "Relaunching application to pickup new classpath.");
				
				ArrayList javaArgs = new ArrayList();
				// Only the properties path travels as a -D option. The child rebuilds every other
				// system property from that file, and the auto and debug modes travel as
				// arguments.
				javaArgs.add("-DTaskManager.Properties=" + System.getProperty("TaskManager.Properties"));
				javaArgs.add("-cp");
				javaArgs.add(classpath.toString());
				
				boolean automode = false;
				
				StringBuffer cmd = new StringBuffer(APPLICATION_PACKAGE + ".VWTaskApplication -relaunched");
				if (cmdArgs.isPresent("autostart") == true)
				{
					cmd.append(" -autostart");
					automode = true;
				}
				if (cmdArgs.isPresent("autostop") == true)
				{
					cmd.append(" -autostop");
					automode = true;
				}
				if (bDebugOn)
				{
					cmd.append(" -debug");
				}
				
				// relaunch the application in a new java process.
				VWTaskProcessResult result = VWTaskProcessLauncher.launchJavaProcess(
					javaArgs, cmd.toString(), true, 
					automode || bDebugOn || tmProperties.getBoolean("TaskManager.WaitOnRelaunch"),
					true, false, null);
				
				//if we are running under the task manager service management process, don't
				//exit here..
				if (Boolean.getBoolean("TaskManager.ServiceManagerProcess") == false)
				{
					// The child's exit status is passed on when a result is available, otherwise
					// 0.
					if (result != null)
						System.exit(result.exitValue());
					else
						System.exit(0);
				}
				
				// return from here if we are running in a service management process, this way,
				// we'll prevent the rest of the initialization from occurring which must happen
				// only in the instance processes.
				return;
			}
			else if (tmProperties.getBoolean("TaskManager.DisableDynamicClassLoadingEx") == false)
			{
				//
				//	dynamically load the classes with our custom classloader.
				//
				logger.fine(m_className, method, 
						"Using custom classloader to pickup new classpath: " + 
						classpath.toString());
				// set the system classpath to the new classpath.
				System.setProperty("java.class.path", classpath.toString());
				
				// One class loader per process. Later calls reuse it even if the classpath has
				// changed since.
				if (m_classLoader == null)
					m_classLoader = VWTaskClassLoader.getInstance(classpath.toString(), 
							VWTaskApplication.APPLICATION_PACKAGE);
				
				// use our custom classloader to drive the rest of the application dynamically
				// loading classes as appropriate.
				m_classLoader.loadClass(APPLICATION_PACKAGE + ".VWTaskManagerLoader").newInstance();
				
				// return from here...this way, we won't relaunch the app nor will
				// we create a new VWTaskManagerLoader directly...
				return;
			}
		}
		
		// create the main task manager loader....
		new VWTaskManagerLoader();
	}
	
	/**
	 * Gets the current file date. 
	 * @return The file date.
	 */
	public static String _get_FILE_DATE() { return "$Date:   29 Jun 2007 12:27:50  $"; }
	
	/**
	 * Gets the current file author. 
	 * @return The file author.
	 */
	public static String _get_FILE_AUTHOR() { return "$Author:   devuser  $"; }
	
	/**
	 * Gets the current file revision. 
	 * @return The file revision.
	 */
	public static String _get_FILE_REVISION() { return "$Revision:   1.35  $"; }
}
