package filenet.vw.apps.taskman.router;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskApplicationSettings;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskXMLHandler;
import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.base.VWString;

import java.rmi.registry.LocateRegistry;

import org.w3c.dom.Element;

/**
 * The router node: its children are the names bound in the RMI registry on the application's
 * registry port of this machine (the routers and their tools). Its AutoStart setting is kept in
 * vwtaskman.xml.
 */
public class VWRouterAdminNode extends VWTaskBaseNode
{
	public static final String XML_NODE_NAME = "Router";

	public VWRouterAdminNode(String propertiesPath)
	{
		super(new VWString("vw.apps.taskman.router.VWRouterAdminNode.Router", "Router").toString(), propertiesPath, null, 4);
		setIcon16(VWImageLoader.createImageIcon("router_16.gif"));
		setIcon32(VWImageLoader.createImageIcon("router_32.gif"));
		VWTaskXMLHandler xmlHandler = getXMLHandler();
		Element element = xmlHandler == null ? null : (Element)VWTaskXMLHandler.getNodeNamed(xmlHandler.getRootNode(), XML_NODE_NAME);
		if (element != null)
			setAutoStartEnabled(element);
	}

	/**
	 * Lists the names bound in the registry again.
	 */
	public void refresh()
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
			children[i].delete();
		try
		{
			int port = VWTaskApplicationSettings.getInstance().getApplicationRegistryPort();
			String[] names = LocateRegistry.getRegistry(port).list();
			for (int i = 0; i < names.length; i++)
				add(new VWTaskBaseNode(names[i], 5));
		}
		catch (Exception ex)
		{
			writeMessage(filenet.vw.base.logging.Level.WARNING, ex.getLocalizedMessage());
		}
	}

	public void toXML(StringBuffer buffer) throws VWException
	{
		buffer.append("\t<" + XML_NODE_NAME + " " + getAutoStartAttributeString() + "/>\n");
	}
}
