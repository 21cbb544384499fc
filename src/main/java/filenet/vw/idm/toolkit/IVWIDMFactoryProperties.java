package filenet.vw.idm.toolkit;

/**
 * The settings of the document-repository layer, by name: "user" and "password" of the
 * repository logon, "ceURI" (the content engine; by default RemoteServerUrl of
 * WcmApiConfig.properties) and "applet" (the hosting applet, if any).
 */
public interface IVWIDMFactoryProperties
{
	public Object getProperty(String name);
}
