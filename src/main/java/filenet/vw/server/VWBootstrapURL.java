package filenet.vw.server;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A bootstrap URL: the URI of a connection point (its name, a router URL or a CORBA URL),
 * optionally followed by "?ceuri=" and the URI of the content engine to find it in, e.g.
 * CP1?ceuri=http://cehost:9080/wsi/FNCEWS40MTOM/.
 */
public class VWBootstrapURL
{
	private static final String CEURI = "?ceuri=";

	private URI m_cpURI = null;
	private URI m_ceURI = null;

	public VWBootstrapURL(String url)
		throws MalformedURLException
	{
		try
		{
			String cp = url;
			int i = url.indexOf(CEURI);
			if (i >= 0)
			{
				cp = url.substring(0, i);
				String ce = url.substring(i + CEURI.length());
				if (ce.length() > 0)
					m_ceURI = new URI(ce);
			}
			if (cp.length() > 0)
				m_cpURI = new URI(cp);
		}
		catch (URISyntaxException ex)
		{
			throw new MalformedURLException(ex.getMessage());
		}
	}

	public URI getCPURI()
	{
		return m_cpURI;
	}

	public URI getCEURI()
	{
		return m_ceURI;
	}
}
