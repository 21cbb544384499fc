package filenet.vw.apps.taskman;

import filenet.vw.base.logging.Logger;

/**
 * Loads the Task Manager: reads the application settings (the properties files of the products
 * and their vwtaskman.xml) and has the core build the tree and the main window, or do the auto
 * mode's work before returning.
 */
public class VWTaskManagerLoader
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	private static final String m_className = VWTaskManagerLoader.class.getName();

	public VWTaskManagerLoader() throws Exception
	{
		final String method = "VWTaskManagerLoader";
		logger.fine(m_className, method, "Loaded by " + getClass().getClassLoader().getClass().getName()
				+ " with class path " + System.getProperty("java.class.path"));

		VWTaskApplicationSettings settings = VWTaskApplicationSettings.getInstance();
		logger.fine(m_className, method, "Properties files: " + settings.getPropertiesMap().keySet());

		VWTaskCore.getInstance().init();
	}
}
