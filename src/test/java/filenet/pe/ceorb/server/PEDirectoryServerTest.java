/*
 * Tests the cemprpc directory service two ways: in-process through CEMPRPC_Impl, and as a separate
 * PEDirectoryServer process reached through a PEServer engine. The helpers build a credentials
 * token with CEMPRPC_Impl's own VWCrypto, configure the service user from the data file before any
 * other call, and turn a call's VWException into its error number. One test edits a copy of the
 * data file so that a group contains itself, then checks that expansion ends. The other starts the
 * server, checks that it registers its IOR with the engine, and calls authentication, lookups,
 * expansion, domains, formatting and ping. It then shuts the server down and checks that the
 * registration is gone.
 */
package filenet.pe.ceorb.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import filenet.pe.ceorb.FileNet_cemprpc.ClientConfig;
import filenet.pe.ceorb.FileNet_cemprpc.ConfigInfo;
import filenet.pe.ceorb.FileNet_cemprpc.ErrorNum;
import filenet.pe.ceorb.FileNet_cemprpc.RPCHeader;
import filenet.pe.ceorb.FileNet_cemprpc.RPCHeaderHolder;
import filenet.pe.ceorb.FileNet_cemprpc.UserInfo;
import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.pe.ceorb.FileNet_cemprpc.cemprpc;
import filenet.pe.peorb.client.ORBServiceHelper;
import standin.pe.PEServer;

public class PEDirectoryServerTest
{
	/**
	 * Made absolute because the child process runs in a temporary working directory, and the URI
	 * handed to setConfig must not depend on the current directory.
	 */
	static final File DATA = new File("stubs/ce-data.xml").getAbsoluteFile();
	/**
	 * One header holder serves every call in these tests and in PEDirectoryServletTest.
	 */
	static final RPCHeaderHolder HDR = new RPCHeaderHolder(new RPCHeader(new ClientConfig("1.10")));

	/** The credentials as the engine sends them: a name,password token in the server's own encoding. */
	static byte[] token(String name, String password) throws Exception
	{
		// VWCrypto is an inner class, so an outer CEMPRPC_Impl is built just to create it;
		// getBytes encodes with the platform default charset.
		return new CEMPRPC_Impl(null).new VWCrypto(0).getEString(name, password).getBytes();
	}

	/** Configures the service user from the data file, as the engine does first. */
	static void setConfig(cemprpc dir) throws Exception
	{
		dir.setConfig(HDR, new ConfigInfo(DATA.toURI().toString(), token("pesvc", "pesvc-pw")));
	}

	interface Call
	{
		void run() throws Exception;
	}

	/** The error number of the VWException the call throws. */
	static int error(Call call) throws Exception
	{
		try
		{
			// A call that returns normally falls through to fail, and exceptions other than
			// VWException propagate, so only that exception yields a number.
			call.run();
		}
		catch (VWException e)
		{
			return e.theErrorNum.value();
		}
		fail("no VWException");
		// Never reached, because fail throws, but the method still needs a return.
		return -1;
	}

	/**
	 * The timeout fails the test instead of letting it hang if the cyclic group were expanded
	 * without end.
	 */
	@Test(timeout = 60000)
	public void groupWhoseNestingLoopsBackIsExpandedOnce() throws Exception
	{
		File data = File.createTempFile("ce-data", ".xml");
		// The previous value is kept so that the finally block can restore it, or clear the
		// property if it was unset.
		String old = System.setProperty("ce.stub.data", data.getPath());
		try
		{
			String xml = new String(Files.readAllBytes(DATA.toPath()), "UTF-8");
			// Adds a Group="Managers" member next to the existing bob member, so the group holding
			// that member now nests Managers and the nesting loops back.
			Files.write(data.toPath(), xml.replace("<Member User=\"bob\"/>", "<Member User=\"bob\"/><Member Group=\"Managers\"/>").getBytes("UTF-8"));
			CEMPRPC_Impl dirsrv = new CEMPRPC_Impl(null);
			// Configured with the copy's URI rather than DATA, so that the edited file is what
			// gets read.
			dirsrv.setConfig(HDR, new ConfigInfo(data.toURI().toString(), token("pesvc", "pesvc-pw")));
			TreeSet<String> members = new TreeSet<String>();
			for (UserInfo u : dirsrv.expandGroup(HDR, "Managers", "", (short) 0))
				members.add(u.shortName);
			// The TreeSet sorts and drops repeats, so this compares the names only; the other test
			// compares the count as well.
			assertEquals("[alice, bob]", members.toString());
		}
		finally
		{
			if (old == null)
				System.clearProperty("ce.stub.data");
			else
				System.setProperty("ce.stub.data", old);
			data.delete();
		}
	}

	@Test(timeout = 120000)
	public void serverAnswersTheDirectoryCallsUntilShutdown() throws Exception
	{
		PEServer engine = new PEServer(0);
		File dir = Files.createTempDirectory("pedir").toFile();
		Process p = null;
		try
		{
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			// Surefire's test class path is used when running under it, otherwise the JVM's own,
			// so the child process loads the same classes.
			String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
			// Error output is merged into standard output so that the readLine checks below see
			// everything the server prints, in order.
			p = new ProcessBuilder(java, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
				"-Dce.stub.data=" + DATA, "-Djava.security.auth.login.config=" + new File("stubs/jaas.conf").getAbsolutePath(),
				"-cp", cp, "filenet.pe.ceorb.server.PEDirectoryServer", "/port", "" + engine.getPort(), "/host", "localhost")
				.directory(dir).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// The server prints a bound line and then its IOR, which must equal what the engine's
			// IOR service holds under the dotted name.
			assertEquals("Server 'PEDirectoryServer' bound.", out.readLine());
			String ior = out.readLine();
			assertEquals(ior, engine.getIORService().lookup("FileNet.CE.PEDirectoryServer"));

			// The client reaches the directory server through a helper pointed at the engine's
			// port, not through the IOR read above.
			ORBServiceHelper helper = new ORBServiceHelper("localhost", engine.getPort(), false);
			cemprpc dirsrv = helper.getCEMPRPC();
			setConfig(dirsrv);
			assertEquals("alice", dirsrv.authenticate(HDR, token("alice", "alice-pw"), "").shortName);
			// A wrong password surfaces as ERR_AUTHENTICATION_FAILED, unwrapped by the error
			// helper.
			assertEquals(ErrorNum.ERR_AUTHENTICATION_FAILED.value(), error(() -> dirsrv.authenticate(HDR, token("alice", "bad"), "")));

			UserInfo bob = dirsrv.getUserInfo(HDR, "bob", "");
			assertEquals("cn=bob,ou=users,dc=example,dc=com/3/example.com", bob.distinguishedName + "/" + bob.type + "/" + bob.domain);
			assertEquals(2, dirsrv.getUserInfo(HDR, "Managers", "example.com").type);
			assertEquals(ErrorNum.ERR_NAME_NOT_FOUND.value(), error(() -> dirsrv.getUserInfo(HDR, "nobody", "")));
			// A non-ASCII name that is not in the data gets the same not-found error as an unknown
			// ASCII name.
			assertEquals(ErrorNum.ERR_NAME_NOT_FOUND.value(), error(() -> dirsrv.getUserInfo(HDR, "Дмитрий", "")));
			// Lookup also accepts a distinguished name in place of a short name.
			assertEquals("carol", dirsrv.getUserInfo(HDR, "cn=carol,ou=users,dc=example,dc=com", "").shortName);

			TreeSet<String> members = new TreeSet<String>();
			UserInfo[] expanded = dirsrv.expandGroup(HDR, "Managers", "", (short) 0);
			for (UserInfo u : expanded)
				members.add(u.shortName);
			assertEquals("[alice, bob]", members.toString());
			// The length check catches the repeats that the TreeSet above would hide.
			assertEquals(2, expanded.length);
			assertArrayEquals(new String[] { "example.com" }, dirsrv.getDomains(HDR));

			// The same values are formatted in two locales; the grouping and decimal signs follow
			// the locale, while the patterns only place them.
			assertEquals("1,234,567 1,234.50 11/15/2023", dirsrv.formatInteger("en_US", "#,##0", 1234567) + " "
				+ dirsrv.formatDouble("en_US", "#,##0.00", 1234.5) + " " + dirsrv.formatDate("en_US", "MM/dd/yyyy", 1700049600));
			assertEquals("1.234.567 1.234,50 15.11.2023", dirsrv.formatInteger("de_DE", "#,##0", 1234567) + " "
				+ dirsrv.formatDouble("de_DE", "#,##0.00", 1234.5) + " " + dirsrv.formatDate("de_DE", "dd.MM.yyyy", 1700049600));
			assertEquals("1\u202f234,50", dirsrv.formatDouble("fr_FR", "#,##0.00", 1234.5));
			assertEquals("Hello from the PE CE 4.0 ORB Server - You said: test", dirsrv.ping(HDR, "test"));

			try
			{
				dirsrv.shutdown();
			}
			catch (org.omg.CORBA.COMM_FAILURE expected)
			{
				// the server destroys its ORB before the reply goes out
			}
			// waitFor with a timeout returns false if the process is still running after 60
			// seconds.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			// Shutting down removes the server's registration from the engine.
			assertNull(engine.getIORService().lookup("FileNet.CE.PEDirectoryServer"));
			helper.destroyORB();
		}
		finally
		{
			// Kills the child process if a failure left it running; it is harmless after a normal
			// exit.
			if (p != null)
				p.destroy();
			engine.stop();
		}
	}
}
