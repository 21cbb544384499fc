package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The root of the tree. For every properties file of the application settings it holds a node of
 * each product whose table that file turns on (for instance TaskManager.ProcessService=true).
 */
public class VWTaskRootNode extends VWTaskFolderNode
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	private static final String m_className = VWTaskRootNode.class.getName();

	/**
	 * Each product: the property table that turns it on, and the class of its node, which has a
	 * public constructor taking the properties file's path.
	 */
	private static final String[][] PRODUCTS =
	{
		{ VWTaskProperties.WFSERVICES, "filenet.vw.apps.taskman.wfservices.VWWorkflowServicesNode" }
	};

	public VWTaskRootNode()
	{
		super(VWResource.TaskManager, getDefaultPropertiesPath());
		setIcon16(VWImageLoader.createImageIcon("taskman16.gif"));
		setIcon32(VWImageLoader.createImageIcon("taskman32.gif"));
		setExpandAtStartup(true);

		// the properties files in the order of their paths
		Map settings = new TreeMap(VWTaskApplicationSettings.getInstance().getPropertiesMap());
		Iterator i = settings.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			VWTaskProperties properties = (VWTaskProperties)entry.getValue();
			for (int p = 0; p < PRODUCTS.length; p++)
			{
				if (properties.getBoolean(PRODUCTS[p][0]))
					addProduct(PRODUCTS[p][1], (String)entry.getKey());
			}
		}
	}

	public void refresh()
	{
		refreshChildren();
	}

	/**
	 * Starts (autostart) or stops every product node whose AutoStart is on.
	 */
	public void start() throws Exception
	{
		VWTaskBaseNode[] products = getChildNodes();
		for (int i = 0; i < products.length; i++)
		{
			if (products[i].getAutoStartEnabled())
				products[i].start();
		}
	}

	public void stop() throws Exception
	{
		VWTaskBaseNode[] products = getChildNodes();
		for (int i = 0; i < products.length; i++)
		{
			if (products[i].getAutoStartEnabled())
				products[i].stop();
		}
	}

	/**
	 * The canonical path of the application's properties file, as the settings know it.
	 */
	private static String getDefaultPropertiesPath()
	{
		try
		{
			return new File(System.getProperty(VWTaskProperties.PROPERTIES_FILE)).getCanonicalPath();
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	private void addProduct(String className, String propertiesPath)
	{
		try
		{
			Class productClass = Class.forName(className, true, getClass().getClassLoader());
			add((VWTaskBaseNode)productClass.getConstructor(new Class[] { String.class }).newInstance(new Object[] { propertiesPath }));
		}
		catch (Throwable t)
		{
			logger.log(Level.SEVERE, m_className, "addProduct", "Product node " + className + " for "
					+ propertiesPath + " could not be created.", t);
		}
	}
}
