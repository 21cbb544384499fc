/*
 * Parses a router URL by peeling off parts from left to right: an optional rmi: prefix, an
 * optional //, then host[:port] up to the first slash. Whatever remains must be a single router
 * name. Host and port keep their defaults when they are absent or empty.
 */
package filenet.vw.server;

import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * A router URL of the form [rmi:][//]host[:port]/router[.ext], or a bare router (connection
 * point) name, which stands for localhost:32771/name. getFullRouter is the router as registered
 * (e.g. vwrouter.ORB), getRouter the name without its extension (vwrouter).
 */
public class VWRMIRouterURL implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_PORT = 32771;

	private String m_host = "localhost";
	private int m_port = DEFAULT_PORT;
	private String m_fullRouter = null;

	public VWRMIRouterURL(String url)
		throws MalformedURLException
	{
		String s = url == null ? "" : url.trim();
		if (s.regionMatches(true, 0, "rmi:", 0, 4))
			s = s.substring(4);
		if (s.startsWith("//"))
			s = s.substring(2);
		int slash = s.indexOf('/');
		if (slash >= 0)
		{
			String hostPort = s.substring(0, slash);
			s = s.substring(slash + 1);
			int colon = hostPort.indexOf(':');
			try
			{
				if (colon >= 0)
					m_port = Integer.parseInt(hostPort.substring(colon + 1));
			}
			catch (NumberFormatException ex)
			{
				throw new MalformedURLException("Bad port in router URL: " + url);
			}
			String host = colon >= 0 ? hostPort.substring(0, colon) : hostPort;
			if (host.length() > 0)
				m_host = host;
		}
		// Rejects an empty remainder or one that still holds a / or :, so "host:32771" with no
		// router, or "a/b/c", throws.
		if (s.length() == 0 || s.indexOf('/') >= 0 || s.indexOf(':') >= 0)
			throw new MalformedURLException("Not a router URL: " + url);
		m_fullRouter = s;
	}

	public String getHost()
	{
		return m_host;
	}

	public int getPort()
	{
		return m_port;
	}

	public String getFullRouter()
	{
		return m_fullRouter;
	}

	public String getRouter()
	{
		// Strips only the last extension, and only when the dot is past index 0: "vwrouter.ORB"
		// gives "vwrouter", while ".ORB" stays as it is.
		int dot = m_fullRouter.lastIndexOf('.');
		return dot > 0 ? m_fullRouter.substring(0, dot) : m_fullRouter;
	}

	public String toString()
	{
		return m_host + ":" + m_port + "/" + m_fullRouter;
	}
}
