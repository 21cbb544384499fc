/*
 * Keeps one shared instance that maps properties-file paths to their loaded properties and to an
 * application-settings XML path, and caches one parsed XML handler per XML path. The constructor
 * runs init, which registers the properties file named by the TaskManager.Properties system
 * property under its canonical path. In consolidated view outside the auto modes, init also
 * registers each product from taskmaninstances.xml whose own properties enable consolidated view.
 * getXMLHandler turns a properties path into an XML path and parses that file on first use.
 * updateApplicationSettings writes new XML contents and clears the cached handler, so the next
 * read parses the file again.
 */
package filenet.vw.apps.taskman;

import filenet.vw.base.VWDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Intermediate class containing application side settings modifications.
 */
public class VWTaskApplicationSettings
{
	/**
	 * XML path used when getXMLHandler gets a null properties path; set by init through
	 * getDefaultXMLPath.
	 */
	private String m_defaultXMLPath;
	private VWTaskProperties m_defaultProperties;
	/**
	 * Keyed by canonical properties path, which is the same key used in m_xmlPathMap.
	 */
	private HashMap m_propertiesMap;
	private HashMap m_xmlPathMap;
	/**
	 * Maps an XML path to its parsed handler; a null value is treated like a missing entry and
	 * triggers a reparse.
	 */
	private HashMap m_xmlHandlerMap;
	/**
	 * Only the keys are used: they mark XML paths that failed to parse. Nothing removes them, so a
	 * failure lasts for the life of the instance.
	 */
	private HashMap m_xmlErrorMap;
	
	private static VWTaskApplicationSettings m_instance = null;
	
	/**
	 * Synchronized so that threads racing on first use still create only one instance.
	 */
	public static synchronized VWTaskApplicationSettings getInstance()
	{
		if (m_instance == null)
			m_instance = new VWTaskApplicationSettings();
		return m_instance;
	}
	
	private VWTaskApplicationSettings()
	{
		m_defaultXMLPath = null;
		
		m_defaultProperties = null;
		
		m_propertiesMap = new HashMap(5);
		m_xmlPathMap = new HashMap(5);
		m_xmlHandlerMap = new HashMap(5);
		m_xmlErrorMap = new HashMap(5);
		
		// Failures are logged instead of thrown, so getInstance still returns an instance; its
		// default properties and XML path may then be null.
		try
		{
			init();
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex, "Exception occurred while initializing " +
					"VWTaskApplicationSettings.");
		}
	}
	
	public synchronized VWTaskXMLHandler getXMLHandler()
	{
		return getXMLHandler(null);
	}
	
	public synchronized VWTaskXMLHandler getXMLHandler(String propertiesPath)
	{
		String xmlPath = null;
		
		if (propertiesPath == null)
			xmlPath = m_defaultXMLPath;
		else
			xmlPath = (String)m_xmlPathMap.get(propertiesPath);
		
		// Checked before the cache, so a path that failed once returns null without being parsed
		// again or reporting the error a second time.
		if (m_xmlErrorMap.containsKey(xmlPath))
			return null;
		
		VWTaskXMLHandler xmlHandler = 
				(VWTaskXMLHandler)m_xmlHandlerMap.get(xmlPath);
		if (xmlHandler == null)
		{
			try
			{
				xmlHandler = new VWTaskXMLHandler(xmlPath);
				
				m_xmlHandlerMap.put(xmlPath, xmlHandler);
			}
			catch (Exception e)
			{
				m_xmlErrorMap.put(xmlPath, null);
				
				VWTaskCore.getInstance().displayError(e);
				
				VWDebug.logInfo("Could not read application settings file: " + 
						xmlPath + ". Error: " + e.getLocalizedMessage());
			}
		}
		
		return xmlHandler;
	}

	public String getXMLPath(String propertiesPath)
	{
		return(String)m_xmlPathMap.get(propertiesPath);
	}
	
	public VWTaskProperties getProperties()
	{
		return m_defaultProperties;
	}
	
	public VWTaskProperties getProperties(String path)
	{
		return (VWTaskProperties)m_propertiesMap.get(path);
	}
	
	/**
	 * HashMap.clone is shallow: callers may change the returned map freely, but they share the
	 * same properties objects.
	 */
	public HashMap getPropertiesMap()
	{
		return(HashMap)m_propertiesMap.clone();
	}
	
	/**
	 * Returns 32771 if there is no handler, no Root element, or no RegistryPort attribute, or if
	 * the value fails to parse as an integer.
	 */
	public int getApplicationRegistryPort()
	{
		int port = 32771;
		
		// get the root node. 
		try
		{
			VWTaskXMLHandler xmlHandler = getXMLHandler();
			if (xmlHandler != null)
			{
				Node node = xmlHandler.getNodeNamed(xmlHandler.getRootNode(), "Root");
				if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element ele = (Element)node;
					// getAttribute returns an empty string for a missing attribute, so the
					// attribute node is checked first to keep the default port.
					if (ele.getAttributeNode("RegistryPort") != null)
					{
						port = Integer.parseInt(ele.getAttribute("RegistryPort"));
					}
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "Error parsing application port number.");
		}
		
		return port;
	}
	
	/**
	 * Keys are XML paths; each value's toString supplies the new file contents. If a write throws,
	 * the loop stops, and files written before it stay changed.
	 */
	public synchronized void updateApplicationSettings(HashMap xmlBufferMap) throws Exception
	{
		Iterator i = xmlBufferMap.keySet().iterator();
		while (i.hasNext())
		{
			String xmlPath = (String)i.next();
			writeApplicationXML(xmlPath, xmlBufferMap.get(xmlPath).toString());
			// Storing null rather than removing makes getXMLHandler reparse the new file. An entry
			// in m_xmlErrorMap for this path still blocks it.
			m_xmlHandlerMap.put(xmlPath, null);
		}
	}

	/**
	 * Overwrites the file as UTF-8. The writer is flushed before the finally block closes the
	 * underlying stream, so buffered characters are not lost.
	 */
	private void writeApplicationXML(String filePath, String fileContents) throws Exception
	{
        OutputStream ostream = null;
        try
        {
            ostream = new FileOutputStream(filePath);
            Writer out = new OutputStreamWriter(ostream, "UTF8");
            out.write(fileContents);
            out.flush();
        }
        finally
        {
            if (ostream != null)
            {
                try { ostream.close(); }
                catch (Exception E) {}
                ostream = null;
            }
        }		
	}

	private void init()
	{
		// map the default taskman.properties to the defautl XML path (vwtaskman.xml)
		try
		{
			// resolve the absolute path of the properties file.
			File file = new File(System.getProperty("TaskManager.Properties")).getAbsoluteFile();
			// Loaded through the absolute path, but stored below under the canonical path. Product
			// entries are canonicalized the same way.
			m_defaultProperties = VWTaskProperties.getInstance(file.getPath());
			
			// Must come after m_defaultProperties is set, because getDefaultXMLPath reads the
			// FnswLoc property from it.
			m_defaultXMLPath = getDefaultXMLPath();
			
			String canonicalPath = file.getCanonicalPath();
			
			m_propertiesMap.put(canonicalPath, m_defaultProperties);
			m_xmlPathMap.put(canonicalPath, m_defaultXMLPath);
						
			
			// log the default properties if logging is enabled.
			if (m_defaultProperties.getBoolean("TaskManager.Debug"))
			{
				VWTaskProperties.logProperties(canonicalPath, 
						m_defaultProperties);
			}
			
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "Exception mapping default taskman.properties.");
			
			// Covers a failure before the default XML path was computed; if the properties are
			// still null, FnswLoc is skipped.
			if (m_defaultXMLPath == null)
				m_defaultXMLPath = getDefaultXMLPath();
		}
		
		// Without default properties there is nothing to check for consolidated view or debug
		// logging.
		if (m_defaultProperties == null)
			return;
		
		// if consolidated view is indicated, also map the properties of each product.
		if (m_defaultProperties.getBoolean("TaskManager.ConsolidatedView") && 
			Boolean.getBoolean("TaskManager.AutoStart") == false && 
			Boolean.getBoolean("TaskManager.AutoStop") == false)
		{
			try
			{
				VWDebug.logInfo("Performing consolidated view initialization " +
						"for application settings.");
	
				// get the path to the instances xml file
				String instancesXML = VWTaskUtil.removeTrailingSlash(
						m_defaultProperties.getProperty("TaskManager.P8TASKMAN_HOME")) + 
						File.separator + "taskmaninstances.xml";
								
				VWTaskXMLHandler xmlHandler = new VWTaskXMLHandler(instancesXML);
				
				Node[] nodes = xmlHandler.getNodesNamed(
						xmlHandler.getRootNode(), "Product");
				
				// map the properties and xml path of each product
				if (nodes != null)
				{
					for (int i = 0; i < nodes.length; i++)
					{
						String productName = null;
						
						// A separate try for each product, so one bad entry is logged and the
						// remaining products still load.
						try
						{
							Element ele = (Element)nodes[i];
							
							productName = ele.getAttribute("name");
							
							VWDebug.logInfo("Loading product: " + productName);
							
							File propsFile = new File(VWTaskXMLHandler.getXMLString(
									xmlHandler.getNodeNamed(ele, "properties"))).getCanonicalFile();
							String propertiesPath = propsFile.getPath();
							
							// A product is skipped when its properties file is missing, when it is
							// already mapped (for example the default file itself), or when it
							// does not enable consolidated view.
							if (propsFile.exists())
							{
								if (m_propertiesMap.get(propertiesPath) == null)
								{
									VWTaskProperties p = VWTaskProperties.getInstance(propertiesPath);
									if (p.getBoolean("TaskManager.ConsolidatedView"))
									{
										VWTaskProperties.initSystemProperties(p);
										
										// Each product's settings XML sits beside its own
										// properties file.
										String vwtaskmanXMLPath = VWTaskUtil.removeTrailingSlash(
												propsFile.getParent()) + File.separator + "vwtaskman.xml";
										
										m_propertiesMap.put(propertiesPath, p);
										m_xmlPathMap.put(propertiesPath, vwtaskmanXMLPath);
										
										// log the default properties if logging is enabled.
										if (m_defaultProperties.getBoolean("TaskManager.Debug"))
										{
											VWTaskProperties.logProperties(propertiesPath, 
													p);
										}
									}
								}
							}
						}
						catch (Exception ex)
						{
							VWDebug.logException(ex, "Exception initializing product: " + 
									productName);
						}
					}
				}
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex, "Exception initializing consolidated view properties.");
			}
		}
		
		// log the system properties if logging is enabled.
		if (m_defaultProperties.getBoolean("TaskManager.Debug"))
		{
			VWTaskProperties.logProperties("System", 
					System.getProperties());
		}
	}
	
	/**
	 * Falls back to vwtaskman.xml under FnswLoc/sd (trailing separator removed), or to the
	 * relative name vwtaskman.xml when FnswLoc is empty. When TaskManager.Properties is set, the
	 * result is always vwtaskman.xml in that file's directory.
	 */
	private String getDefaultXMLPath()
	{
		String xmlPath = null;
		
		String previousLoc = "vwtaskman.xml";
		
		// Check for an XML under the the FNSW_LOC directory.
		String fnsw_loc = (m_defaultProperties == null) ? "" :
				m_defaultProperties.getProperty("TaskManager.ProcessService.FnswLoc", "");
		if (fnsw_loc.equals("") == false)
		{
			// construct the path to vwtaskman.xml under FNSW_LOC\sd
			previousLoc =   VWTaskUtil.removeTrailingSlash(fnsw_loc) + 
									File.separator + "sd" + File.separator+
									previousLoc;
		}
		
		// default to the previous location.
		xmlPath = previousLoc;
		
		String propertiesLoc = System.getProperty("TaskManager.Properties", null);
		if (propertiesLoc != null)
		{
			// construct the desired path to vwtaskman.xml under the same directory as taskman.properties.
			xmlPath = VWTaskUtil.removeTrailingSlash(
					   new File(propertiesLoc).getAbsoluteFile().getParent())   + 
	                   File.separator + "vwtaskman.xml";
	
			File destinationFile = new File(xmlPath);
			
			// Migration happens only when the new location has no file yet and the old one exists,
			// so an existing destination is never overwritten.
			if (destinationFile.exists() == false)
			{
				// since the destination file does not exist, let's try and move the old file.
				File sourceFile = new File(previousLoc);
				
				// migrate the data if there is a previous application data structure.
				if (sourceFile.exists())
				{	
					moveApplicationFile(sourceFile, destinationFile);
				}
			}
		}
		
		VWDebug.logInfo("Location of vwtaskman.xml: " + xmlPath);
		
		return xmlPath;
	}
	
	/**
	 * Copies the file line by line as UTF-8, so line endings become "\n". The source is deleted
	 * only after the write succeeds; any exception leaves it in place.
	 */
	private void moveApplicationFile(File source, File destination)
	{
		BufferedReader reader = null; 

		try
		{
			VWDebug.logInfo("Moving file " + source.getPath() + " to " + destination.getPath());
			
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(source), "UTF8"));
			
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				buffer.append(line); 
				buffer.append("\n");
			}			
			
			writeApplicationXML(destination.getPath(), buffer.toString());
			
			reader.close();
			reader = null;
			
			source.delete();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex, "Exception while moving application file.");
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (Exception ex) {}
		}
	}
	
	/**
	 * Gets the current file date. 
	 * @return The file date.
	 */
	public static String _get_FILE_DATE() { return "$Date:   17 May 2006 08:19:00  $"; }
	
	/**
	 * Gets the current file author. 
	 * @return The file author.
	 */
	public static String _get_FILE_AUTHOR() { return "$Author:   builduser  $"; }
	
	/**
	 * Gets the current file revision. 
	 * @return The file revision.
	 */
	public static String _get_FILE_REVISION() { return "$Revision:   1.12  $"; }
}
