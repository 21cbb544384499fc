package filenet.ws.utils.jsse;

import filenet.vw.base.logging.Logger;
import filenet.ws.listener.utils.WSListenerProperties;

import javax.net.ssl.KeyManagerFactory;

import org.apache.axis.AxisProperties;
import org.apache.axis.components.net.SecureSocketFactory;

/**
 * Outbound HTTPS through Axis: installs the socket factory whose key and trust stores come from the
 * listener properties, or from the system properties of the same names where those have no value.
 */
public class WSJSSE
{
	public static final String TRUSTSTORE = "javax.net.ssl.trustStore";
	public static final String TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword";
	public static final String KEYSTORE = "javax.net.ssl.keyStore";
	public static final String KEYSTORE_PASSWORD = "javax.net.ssl.keyStorePassword";
	/** "true" trusts, and saves to the trust store, a server certificate chain that is not in it yet. */
	public static final String AUTOACCEPT = "filenet.ws.request.ssl.autoaccept";

	protected static Logger logger = Logger.getLogger("filenet.vw.ComponentIntegrator.WebServices.SSL");

	private static final String m_className = "WSJSSE";

	private static WSListenerProperties m_properties = null;

	/**
	 * Makes Axis create its HTTPS sockets with FnJSSESocketFactory, or with FnIBMJSSESocketFactory on a
	 * JVM whose default key manager algorithm is not SunX509, set up from the given properties.
	 */
	public static void installAxisJSSESocketFactory(WSListenerProperties props)
	{
		final String m_method = "installAxisJSSESocketFactory";
		logger.entering(m_className, m_method);

		m_properties = props;
		String factory = "SunX509".equalsIgnoreCase(KeyManagerFactory.getDefaultAlgorithm())
			? FnJSSESocketFactory.class.getName() : FnIBMJSSESocketFactory.class.getName();
		AxisProperties.setProperty(SecureSocketFactory.class.getName(), factory);

		if (logger.isFinest())
			logger.finest(m_className, m_method, "SecureSocketFactory=" + factory);
		logger.exiting(m_className, m_method);
	}

	/**
	 * Gives the socket factory its trust store, key store, their passwords and the auto accept flag.
	 */
	public static void setupJSSEProperties(IWSJSSEContext context)
	{
		context.setTruststore(getSetting(TRUSTSTORE));
		context.setTruststorePassword(getSetting(TRUSTSTORE_PASSWORD));
		context.setKeystore(getSetting(KEYSTORE));
		context.setKeystorePassword(getSetting(KEYSTORE_PASSWORD));

		String autoAccept = getSetting(AUTOACCEPT);
		if (autoAccept != null)
			context.setAutoAccept(Boolean.valueOf(autoAccept.trim()).booleanValue());
	}

	private static String getSetting(String key)
	{
		String value = (m_properties == null) ? null : m_properties.getProperty(key);
		return (value == null) ? System.getProperty(key) : value;
	}
}
