package filenet.vw.base;

/**
 * Where the engine's installation keeps its files: the router's directory, which holds the
 * settings the components running beside the router share (such as the web-service listener's
 * P8BPMWSBroker.properties). It is the directory the system property router.path names, the
 * current directory when none is given.
 */
public class PathUtils
{
	private String m_routerPath = null;

	public PathUtils()
	{
		m_routerPath = System.getProperty("router.path", ".");
	}

	public String getRouterPath()
	{
		return m_routerPath;
	}
}
