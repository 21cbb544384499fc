/*
 * Starts a local HTTPS server that uses a keytool-made self-signed certificate, and has Axis call
 * it after WSJSSE installs its socket factory from a listener properties file. For each factory,
 * the tests check that an unknown certificate is refused without auto-accept, accepted and saved
 * with it, and then trusted from the store alone. Another pair of cases checks that auto-accept
 * without a store password leaves an existing store intact. The trust managers are also checked
 * directly against an expired certificate and against a chain whose second certificate did not
 * sign the first. The key manager algorithm property decides which factory class is installed.
 */
package filenet.ws.utils.jsse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import filenet.ws.listener.utils.WSListenerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.components.net.SocketFactoryFactory;
import org.apache.axis.message.SOAPEnvelope;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Outbound HTTPS from Axis to a local HTTPS endpoint whose self-signed certificate keytool makes.
 */
public class WSJSSETest
{
	/**
	 * A temporary directory for key stores, trust stores and the properties file; it is emptied
	 * and removed after the class.
	 */
	private static File s_dir;
	private static HttpsServer s_server;
	/**
	 * The certificate the server presents; CN=localhost matches the host the calls use.
	 */
	private static Certificate s_serverCert;
	/**
	 * An unrelated self-signed certificate, used as a foreign trust entry and as a wrong issuer.
	 */
	private static Certificate s_otherCert;

	@BeforeClass
	public static void startServer() throws Exception
	{
		s_dir = Files.createTempDirectory("wsjsse").toFile();
		KeyStore ks = keyPair("server", "localhost", null);
		s_serverCert = ks.getCertificate("server");
		s_otherCert = keyPair("other", "other", null).getCertificate("other");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// No trust managers or random source are given, so the defaults apply; the server only
		// needs its key.
		ctx.init(kmf.getKeyManagers(), null, null);

		// Port 0 takes a free port, which call() reads back.
		s_server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s_server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		s_server.createContext("/", exchange -> {
			// The request body is read in full before the fixed SOAP reply holding a pong element
			// is sent.
			exchange.getRequestBody().readAllBytes();
			byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><pong/></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(reply);
			}
		});
		s_server.start();
	}

	/**
	 * A key store made by keytool in s_dir, holding a new key pair under alias for CN=cn, valid for
	 * two days from the start date (keytool's -startdate, for example -10d; null for now).
	 */
	private static KeyStore keyPair(String alias, String cn, String startDate) throws Exception
	{
		File store = new File(s_dir, alias + ".jks");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		// -validity 2 counts from the start date, so -10d gives a certificate valid from ten days
		// ago to eight days ago; +0d starts it now.
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
			"-dname", "CN=" + cn, "-startdate", (startDate == null) ? "+0d" : startDate, "-validity", "2", "-storetype", "JKS", "-keystore", store.getPath(),
			"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// A keytool failure fails here, rather than later when the store is loaded.
		assertTrue(p.waitFor() == 0);
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(store))
		{
			ks.load(in, "changeit".toCharArray());
		}
		return ks;
	}

	@AfterClass
	public static void stopServer()
	{
		if (s_server != null)
			s_server.stop(0);
		// Only plain files are created in the directory, so deleting them lets the directory
		// itself be removed.
		for (File f : s_dir.listFiles())
			f.delete();
		s_dir.delete();
	}

	@Test
	public void sunFactoryRefusesAcceptsAndStoresUnknownCertificate() throws Exception
	{
		// null keeps the current key manager algorithm, which must install FnJSSESocketFactory.
		refuseThenAutoAcceptThenTrust(null, FnJSSESocketFactory.class);
	}

	@Test
	public void otherVendorFactoryRefusesAcceptsAndStoresUnknownCertificate() throws Exception
	{
		// PKIX as the key manager algorithm must install FnIBMJSSESocketFactory.
		refuseThenAutoAcceptThenTrust("PKIX", FnIBMJSSESocketFactory.class);
	}

	@Test
	public void sunFactoryKeepsTheTrustStoreWhenAutoAcceptCannotSaveIt() throws Exception
	{
		autoAcceptWithoutPasswordKeepsTheTrustStore(null, FnJSSESocketFactory.class);
	}

	@Test
	public void otherVendorFactoryKeepsTheTrustStoreWhenAutoAcceptCannotSaveIt() throws Exception
	{
		autoAcceptWithoutPasswordKeepsTheTrustStore("PKIX", FnIBMJSSESocketFactory.class);
	}

	@Test
	public void autoAcceptRefusesAnExpiredCertificateAndAChainNotSignedByItsIssuer() throws Exception
	{
		X509Certificate[] expired = { (X509Certificate)keyPair("expired", "localhost", "-10d").getCertificate("expired") };
		X509Certificate[] unlinked = { (X509Certificate)s_serverCert, (X509Certificate)s_otherCert };
		File trustStore = new File(s_dir, "refused.jks");
		KeyStore ts = KeyStore.getInstance("JKS");
		// An empty trust store, so no certificate is trusted from it.
		ts.load(null, null);
		char[] password = "trustpw".toCharArray();
		// Both trust managers are given auto-accept true and still refuse both chains.
		assertFalse(new FnTrustManager(ts, trustStore.getPath(), password, true).isServerTrusted(expired));
		assertFalse(new FnTrustManager(ts, trustStore.getPath(), password, true).isServerTrusted(unlinked));
		assertFalse(new FnIBMTrustManager(ts, trustStore.getPath(), password, true).isServerTrusted(expired));
		assertFalse(new FnIBMTrustManager(ts, trustStore.getPath(), password, true).isServerTrusted(unlinked));
		// Nothing was accepted, so no trust store was written.
		assertFalse(trustStore.exists());
	}

	/**
	 * A trust store holding another certificate, with no password set: the unknown server is
	 * accepted, its certificate cannot be saved, and the store keeps what it held.
	 */
	private void autoAcceptWithoutPasswordKeepsTheTrustStore(String kmAlgorithm, Class factory) throws Exception
	{
		File trustStore = new File(s_dir, factory.getSimpleName() + "-nopw.jks");
		KeyStore ts = KeyStore.getInstance("JKS");
		ts.load(null, null);
		ts.setCertificateEntry("other", s_otherCert);
		try (OutputStream out = new FileOutputStream(trustStore))
		{
			ts.store(out, "trustpw".toCharArray());
		}

		// A null password leaves the password line out of the properties.
		install(trustStore, null, true, kmAlgorithm, factory);
		// The call still succeeds, so the server is accepted for the connection even though its
		// certificate cannot be saved.
		assertNotNull(call());
		ts = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(trustStore))
		{
			ts.load(in, "trustpw".toCharArray());
		}
		// The store still opens with its original password and still holds the other entry.
		assertNotNull(ts.getCertificate("other"));
	}

	private void refuseThenAutoAcceptThenTrust(String kmAlgorithm, Class factory) throws Exception
	{
		File trustStore = new File(s_dir, factory.getSimpleName() + ".jks");

		// The steps depend on their order: the third call succeeds only because the second saved
		// the server certificate.
		install(trustStore, false, kmAlgorithm, factory);
		try
		{
			call();
			fail("an unknown server certificate was accepted");
		}
		catch (AxisFault expected)
		{
		}
		// A refusal writes no trust store.
		assertFalse(trustStore.exists());

		install(trustStore, true, kmAlgorithm, factory);
		assertNotNull(call());
		KeyStore ts = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(trustStore))
		{
			ts.load(in, "trustpw".toCharArray());
		}
		// The saved store opens with the configured password and holds the server certificate
		// under some alias.
		assertNotNull(ts.getCertificateAlias(s_serverCert));

		install(trustStore, false, kmAlgorithm, factory);
		// With auto-accept off again, the call passes on the stored certificate alone.
		assertNotNull(call());
	}

	/**
	 * Installs the factory as the program does at start-up. Axis keeps one socket factory per protocol
	 * for the life of the JVM, so its cache is emptied for each case to start as a new client would.
	 */
	private void install(File trustStore, boolean autoAccept, String kmAlgorithm, Class factory) throws Exception
	{
		install(trustStore, "trustpw", autoAccept, kmAlgorithm, factory);
	}

	/**
	 * As above, with the trust store's password (null for none set).
	 */
	private void install(File trustStore, String password, boolean autoAccept, String kmAlgorithm, Class factory) throws Exception
	{
		File file = new File(s_dir, "listener.properties");
		Files.writeString(file.toPath(), WSJSSE.TRUSTSTORE + "=" + trustStore.getPath().replace('\\', '/') + "\n"
			+ (password == null ? "" : WSJSSE.TRUSTSTORE_PASSWORD + "=" + password + "\n") + WSJSSE.AUTOACCEPT + "=" + autoAccept + "\n");

		// The property is restored afterwards so that one case's algorithm does not carry over
		// into the next.
		String saved = Security.getProperty("ssl.KeyManagerFactory.algorithm");
		if (kmAlgorithm != null)
			Security.setProperty("ssl.KeyManagerFactory.algorithm", kmAlgorithm);
		try
		{
			// The factory class is chosen here, while the key manager algorithm property is set.
			WSJSSE.installAxisJSSESocketFactory(WSListenerProperties.instanceFromFileName(file.getPath(), null));
		}
		finally
		{
			Security.setProperty("ssl.KeyManagerFactory.algorithm", saved);
		}

		Field f = SocketFactoryFactory.class.getDeclaredField("factories");
		f.setAccessible(true);
		((Hashtable)f.get(null)).clear();
		// With the cache empty, getFactory builds a new factory for https, which must be of the
		// expected class.
		assertTrue(factory.isInstance(SocketFactoryFactory.getFactory("https", new Hashtable())));
	}

	private SOAPEnvelope call() throws Exception
	{
		// A new Service and Call are made for each invocation; an untrusted server surfaces as an
		// AxisFault from invoke.
		Call call = (Call)new Service().createCall();
		call.setTargetEndpointAddress("https://localhost:" + s_server.getAddress().getPort() + "/");
		return call.invoke(new SOAPEnvelope());
	}
}
