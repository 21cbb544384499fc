package filenet.vw.server;

import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * A CORBA URL of a process engine region: corba://host[:port]/region, where the broker object is
 * found through the engine's HTTP IOR service, or corbaname://host[:port]/region, where it is
 * found through a CORBA name service. The port defaults to 32776, the region to 1.
 */
public class VWCORBANameURL implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_PORT = 32776;

	private boolean m_isIOR = true;
	private String m_host = null;
	private int m_port = DEFAULT_PORT;
	private int m_region = 1;

	public VWCORBANameURL(String url)
		throws MalformedURLException
	{
		String s = url == null ? "" : url.trim();
		if (s.regionMatches(true, 0, "corba://", 0, 8))
			s = s.substring(8);
		else if (s.regionMatches(true, 0, "corbaname://", 0, 12))
		{
			s = s.substring(12);
			m_isIOR = false;
		}
		else
			throw new MalformedURLException("Not a CORBA URL: " + url);
		try
		{
			int slash = s.indexOf('/');
			String hostPort = slash >= 0 ? s.substring(0, slash) : s;
			String region = slash >= 0 ? s.substring(slash + 1) : "";
			if (region.endsWith("#"))
				region = region.substring(0, region.length() - 1);
			if (region.length() > 0)
				m_region = Integer.parseInt(region);
			int colon = hostPort.indexOf(':');
			m_host = colon >= 0 ? hostPort.substring(0, colon) : hostPort;
			if (colon >= 0)
				m_port = Integer.parseInt(hostPort.substring(colon + 1));
		}
		catch (NumberFormatException ex)
		{
			throw new MalformedURLException("Bad port or region in CORBA URL: " + url);
		}
		if (m_host.length() == 0)
			throw new MalformedURLException("No host in CORBA URL: " + url);
	}

	public boolean isIOR()
	{
		return m_isIOR;
	}

	public String getHost()
	{
		return m_host;
	}

	public int getPort()
	{
		return m_port;
	}

	public int getRegion()
	{
		return m_region;
	}

	public String toString()
	{
		return (m_isIOR ? "corba://" : "corbaname://") + m_host + ":" + m_port + "/" + m_region;
	}
}
