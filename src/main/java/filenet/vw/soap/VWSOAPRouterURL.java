package filenet.vw.soap;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SOAP endpoint of a process engine connection point: an http or https URL whose last path
 * segment is the connection point (router) name, e.g. http://pehost:32776/soap/CP1. Anything else
 * (a bare connection point name, a corba: or host:port/router form) is rejected.
 */
public class VWSOAPRouterURL implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_url = null;
	private String m_routerName = null;

	public VWSOAPRouterURL(String url)
		throws MalformedURLException
	{
		if (url == null)
			throw new MalformedURLException("null");
		URL u = new URL(url);
		if (!u.getProtocol().equalsIgnoreCase("http") && !u.getProtocol().equalsIgnoreCase("https"))
			throw new MalformedURLException("Not a SOAP endpoint URL: " + url);
		String path = u.getPath();
		while (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		m_routerName = path.substring(path.lastIndexOf('/') + 1);
		m_url = url;
	}

	public String getRouterName()
	{
		return m_routerName;
	}

	public String toString()
	{
		return m_url;
	}
}
