/*
 * Runs ConfigUtils both in-process and as a child JVM against a PEServer engine that each test
 * starts on a free port and stops afterwards. In-process runs capture System.out: URL-only runs
 * call httpGet on the engine's IOR pages, and other runs call main with switches. The second test
 * changes the region list and the date mask through main, then reads them back through later IOR
 * requests, so its steps depend on their order.
 */
package filenet.vw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.pe.PEServer;

public class ConfigUtilsTest
{
	private PEServer m_engine;

	@Before
	public void setUp() throws Exception
	{
		m_engine = new PEServer(0);
	}

	@After
	public void tearDown()
	{
		m_engine.stop();
	}

	/**
	 * System.out is swapped for a UTF-8 stream over a buffer and restored in finally, so a thrown
	 * exception does not leave output redirected. With urlOnly the URL is read from args[1], so
	 * args must be { "/url", url }.
	 */
	private static String run(String[] args, boolean urlOnly) throws Exception
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			if (urlOnly)
				ConfigUtils.httpGet(args[1]);
			else
				ConfigUtils.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	@Test(timeout = 60000)
	public void socketModePrintsTheReplyAndEnds() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(java, "-cp", cp, "filenet.vw.server.ConfigUtils", "/socket", "/url",
			"http://localhost:" + m_engine.getPort() + "/IOR/FileNet.PE.IsolRegList").redirectErrorStream(true).start();
		try
		{
			// waitFor with a timeout returns false if the child is still running after 20 seconds,
			// which would mean the socket mode never returned.
			assertTrue("the tool still waits for the server", p.waitFor(20, TimeUnit.SECONDS));
			String out = new String(p.getInputStream().readAllBytes());
			// In socket mode the engine's region line "1,0" is printed after a "Server: " prefix.
			assertTrue(out, out.contains("\nServer: 1,0\n"));
		}
		finally
		{
			p.destroy();
		}
	}

	@Test(timeout = 60000)
	public void commandLineListsAndChangesTheConfiguration() throws Exception
	{
		String port = Integer.toString(m_engine.getPort());
		String ior = "http://localhost:" + port + "/IOR/FileNet.PE.";
		// Before any change only region 1 is listed, and the date mask is MM/DD/YY.
		assertTrue(run(new String[] { "/url", ior + "languageList" }, true).contains("en_US\nMM/DD/YY HH:MM:ss\n"));
		assertTrue(run(new String[] { "/url", ior + "IsolRegList" }, true).endsWith("\n1,0\n"));

		// This run creates region 3 with a password. Its output must name one active server and
		// show local info that holds the port. No language switch is given, so setLanguageInfo
		// must not be called.
		String out = run(new String[] { "/host", "localhost", "/port", port, "/region", "3", "/password", "s3cret" }, false);
		assertTrue(out, out.contains("Servers at localhost:" + port + "=1\nSvr:localhost[127.0.0.1]:Active,\n"));
		assertTrue(out, out.contains("getServerLocalInfo={") && out.contains("Port=" + port));
		assertTrue(out, !out.contains("Calling setLanguageInfo") && !out.contains("Exception"));
		assertTrue(run(new String[] { "/url", ior + "languageList" }, true).contains("en_US\nMM/DD/YY HH:MM:ss\n"));
		// Region 3 now follows region 1 as "3,1".
		assertTrue(run(new String[] { "/url", ior + "IsolRegList" }, true).endsWith("\n1,0\n3,1\n"));

		// Only the date mask is given. The next read shows it changed while the number mask and
		// charset are kept.
		out = run(new String[] { "/host", "localhost", "/port", port, "/languageDateMask", "DD/MM/YY HH:MM:ss" }, false);
		assertTrue(out, out.contains("Calling setLanguageInfo\n") && !out.contains("Exception"));
		assertTrue(run(new String[] { "/url", ior + "languageList" }, true).contains("en_US\nDD/MM/YY HH:MM:ss\n#,###.##\nISO-8859-1\n"));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// farmConfig is read in a child JVM. It still reports the MM/DD/YY mask, so the language
		// change made above does not show up on this page.
		Process p = new ProcessBuilder(java, "-cp", cp, "filenet.vw.server.ConfigUtils", "/url", ior + "farmConfig")
			.redirectErrorStream(true).start();
		String farm = new String(p.getInputStream().readAllBytes());
		assertEquals(farm, 0, p.waitFor());
		assertTrue(farm, farm.contains("DateTimeMask=MM/DD/YY HH:MM:ss\nDefaultLocale=en_US\n"));
	}
}
