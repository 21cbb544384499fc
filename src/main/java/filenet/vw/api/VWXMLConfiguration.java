package filenet.vw.api;

import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * The XML file of a region's configuration: the root element Configuration holds the elements
 * of the exported objects, SystemConfiguration (logging state, attributes, queues, rosters,
 * logs), SystemAdministration (attributes) and User.
 */
public class VWXMLConfiguration
{
	protected static Logger logger = Logger.getLogger("filenet.vw.api");
	private static final String m_className = "VWXMLConfiguration";
	static final String ROOT = "Configuration";

	public static void exportConfigurationToFile(IVWtoXML[] items, String file) throws VWException
	{
		Element root = VWDefinitionXML.newDocument().createElement(ROOT);
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				items[i].toXML(root);
		try (OutputStream out = new FileOutputStream(file))
		{
			VWDefinitionXML.write(root, out);
		}
		catch (IOException ex)
		{
			throw new VWException(ex);
		}
	}

	/**
	 * Writes the configuration and administration attributes, logging state and queue and
	 * roster descriptions of the file to the session's region and commits them; the users of
	 * the file are those of the directory and are left as they are. The option is the one the
	 * console passes on. Returns what was done, with the engine's messages.
	 */
	public static String importConfigurationFromFile(VWSession session, String file, int option) throws VWException
	{
		String m_method = "importConfigurationFromFile:" + file;
		logger.entering(m_className, m_method);
		Element root;
		try (InputStream in = new FileInputStream(file))
		{
			root = VWDefinitionXML.parse(in);
		}
		catch (IOException ex)
		{
			throw new VWException(ex);
		}
		if (!root.getTagName().equals(ROOT))
			throw new VWException("vw.api.VWXMLConfiguration.NotConfiguration", "{0} holds no region configuration.", file);
		StringBuffer log = new StringBuffer();
		Element[] configs = VWDefinitionXML.children(root, "SystemConfiguration");
		if (configs.length > 0)
		{
			VWSystemConfiguration config = session.fetchSystemConfiguration();
			config.setLoggingState(-1, false);
			config.setLoggingState(VWDefinitionXML.getInt(configs[0], "loggingState", 0), true);
			putAttributes(config.getAttributeInfo(), configs[0]);
			Element[] queues = VWDefinitionXML.children(configs[0], "Queue");
			for (int i = 0; i < queues.length; i++)
			{
				VWQueueDefinition[] defs = config.getQueueDefinitions();
				for (int j = 0; j < defs.length; j++)
					if (defs[j].getName().equals(VWDefinitionXML.getAttr(queues[i], "name")))
					{
						defs[j].setDescription(VWDefinitionXML.getText(queues[i], "Description"));
						config.updateQueueDefinition(defs[j]);
					}
			}
			String[] messages = config.commit();
			log.append(new VWString("vw.api.VWXMLConfiguration.ConfigImported", "The region configuration was imported.").toString()).append('\n');
			for (int i = 0; messages != null && i < messages.length; i++)
				log.append(messages[i]).append('\n');
		}
		Element[] admins = VWDefinitionXML.children(root, "SystemAdministration");
		if (admins.length > 0)
		{
			VWSystemAdministration admin = session.fetchSystemAdministration();
			VWAttributeInfo attributes = admin.getAttributeInfo();
			putAttributes(attributes, admins[0]);
			admin.setAttributeInfo(attributes);
			admin.commit();
			log.append(new VWString("vw.api.VWXMLConfiguration.AdminImported", "The region administration attributes were imported.").toString()).append('\n');
		}
		logger.exiting(m_className, m_method);
		return log.toString();
	}

	static void addAttributes(Element parent, VWAttributeInfo attributes) throws VWException
	{
		for (Iterator i = new TreeMap(attributes.getFieldValues()).entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry e = (Map.Entry) i.next();
			Element attr = VWDefinitionXML.addChild(parent, "Attribute");
			attr.setAttribute("name", (String) e.getKey());
			VWDefinitionXML.addValue(attr, e.getValue());
		}
	}

	private static void putAttributes(VWAttributeInfo attributes, Element parent) throws VWException
	{
		Element[] attrs = VWDefinitionXML.children(parent, "Attribute");
		for (int i = 0; i < attrs.length; i++)
			attributes.setFieldValue(attrs[i].getAttribute("name"), VWDefinitionXML.getValue(attrs[i]));
	}
}
