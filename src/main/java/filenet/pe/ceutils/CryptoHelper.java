package filenet.pe.ceutils;

import com.filenet.api.admin.IsolatedRegion;

import filenet.vw.base.logging.Logger;

import java.security.Provider;
import java.security.Security;
import java.util.ServiceLoader;

/**
 * Makes sure a JCE provider for the region password's cipher (AES) is registered before the
 * content engine encrypts the password.
 */
public class CryptoHelper
{
	static final String m_className = "CryptoHelper";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceutils");

	public static void loadJCEProvider(IsolatedRegion ir)
	{
		final String m_method = "loadJCEProvider";
		logger.entering(m_className, m_method);
		if (Security.getProviders("Cipher.AES") == null)
		{
			for (Provider p : ServiceLoader.load(Provider.class))
			{
				if (p.getService("Cipher", "AES") != null)
				{
					Security.addProvider(p);
					if (logger.isFinest())
						logger.finest(m_className, m_method, "Added JCE provider " + p.getName() + " for region " + ir.get_IsolatedRegionNumber());
					break;
				}
			}
		}
		logger.exiting(m_className, m_method);
	}
}
