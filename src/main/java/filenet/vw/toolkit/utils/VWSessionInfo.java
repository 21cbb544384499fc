package filenet.vw.toolkit.utils;

import filenet.vw.api.VWSession;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;

import java.awt.Container;
import java.util.Properties;

/**
 * What a hosted tool is given at its start: the container it draws in, the logged-on session,
 * the start-up properties and the edition flags that decide which functions it shows.
 */
public class VWSessionInfo
{
	/** Edition flags: the full BPM functions (maps, text annotations, rules, ...). */
	public static final int DISPLAY_FULL_BPM = 1;
	/** Edition flags: the collection functions (workflow collections, the product's own web applications). */
	public static final int DISPLAY_P8_BPM = 2;
	/** Edition flags: the process documentation functions (Visio import). */
	public static final int DISPLAY_PDEX = 4;
	/**
	 * The id of the product's own web application among the web application ids that key the locations of
	 * a step processor; the other ids name custom web applications.
	 */
	public static final int P8_WEB_APP_ID = 1;

	private Container m_parentContainer = null;
	private VWSession m_session = null;
	private Properties m_properties = null;
	private int m_nDisplayFlags = 0;

	public VWSessionInfo(Container parentContainer, VWSession session, Properties properties, int nDisplayFlags)
	{
		m_parentContainer = parentContainer;
		m_session = session;
		m_properties = (properties != null) ? properties : new Properties();
		m_nDisplayFlags = nDisplayFlags;
	}

	public Container getParentContainer()
	{
		return m_parentContainer;
	}

	public VWSession getSession()
	{
		return m_session;
	}

	public void logoff() throws Exception
	{
		m_session.logoff();
	}

	/**
	 * A start-up property, or null.
	 */
	public String getProperty(String name)
	{
		return m_properties.getProperty(name);
	}

	public boolean getDisplayFullBPMFunctionality()
	{
		return (m_nDisplayFlags & DISPLAY_FULL_BPM) != 0;
	}

	public boolean getDisplayP8BPMFunctionality()
	{
		return (m_nDisplayFlags & DISPLAY_P8_BPM) != 0;
	}

	public boolean getDisplayPDExFunctionality()
	{
		return (m_nDisplayFlags & DISPLAY_PDEX) != 0;
	}

	/**
	 * Whether the document repository can take the tool's documents.
	 */
	public boolean getCanSaveToDMS()
	{
		return VWIDMBaseFactory.instance().getCanSaveToDMS();
	}

	/**
	 * Whether the tool runs inside the web application, whose launcher applet hosts it.
	 */
	public boolean isWorkPlaceWebApp()
	{
		return m_parentContainer instanceof VWBaseAppLauncherApplet;
	}

	public boolean isP8WebApp(int nWebAppId)
	{
		return nWebAppId == P8_WEB_APP_ID;
	}
}
