/*
 * Runs the APIClientTest and ConfigUtils command-line programs inside the test JVM against a
 * PEServer on a free port, and checks the text each iteration prints. setUp sets the ce.stub.data
 * property and starts the server before each test, and tearDown stops it. run routes System.out
 * and System.err into one buffer and puts the real streams back even when main throws. count
 * tallies occurrences of a whole block, so a test can assert how many iterations printed it. The
 * logon-option-2 test installs a fresh UserContext in its finally block, whatever the outcome.
 */
package filenet.pe.peorb.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.filenet.api.util.UserContext;

import filenet.vw.api.VWSession;
import filenet.vw.server.ConfigUtils;
import standin.pe.PEServer;

public class APIClientTestTest
{
	/** What one iteration prints after its rpc for a user who may use every work class. */
	private static final String FETCHES = "FetchWorkClassNames returned =[ExpenseClaim, SimpleApproval]\nfetchSystemAdministration...\n"
		+ "successfully fetchSystemAdministration...\nfetchSystemConfiguration...\nsuccessfully fetched system configuration.\nFetchQueueNames...\n"
		+ "FetchQueueNames returned =[Approval, Conductor, Delay, Review]\n";

	private PEServer m_engine;
	/**
	 * Built from the server's reported port. The createLiveWO and logonOpt tests use this SOAP
	 * form, while the corba form is built inline.
	 */
	private String m_soapURL;

	@Before
	public void setUp() throws Exception
	{
		// Set before PEServer is constructed. The logon-option-2 test also points -ceURI at this
		// same file.
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		// Port 0 asks for any free port, which getPort then reports, so no URL below hard-codes a
		// port.
		m_engine = new PEServer(0);
		m_soapURL = "http://localhost:" + m_engine.getPort() + "/soap/CP1";
	}

	@After
	public void tearDown()
	{
		m_engine.stop();
	}

	/** What the program printed, standard output and error together. */
	private static String run(boolean apiClientTest, String... args) throws Exception
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		PrintStream err = System.err;
		// Autoflush makes each println reach buf at once. Sharing one stream between out and err
		// keeps error lines in the order they were printed.
		PrintStream p = new PrintStream(buf, true, "UTF-8");
		System.setOut(p);
		System.setErr(p);
		try
		{
			if (apiClientTest)
				APIClientTest.main(args);
			else
				ConfigUtils.main(args);
		}
		finally
		{
			// Restored in finally, so a throwing main neither hides JUnit's own output nor
			// captures later tests.
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString("UTF-8");
	}

	private static int count(String text, String part)
	{
		// A limit of -1 keeps trailing empty pieces, so n non-overlapping occurrences always give
		// n+1 pieces. For "xAyA" with part "A" the pieces are x, y and "", which gives a count of
		// 2. Pattern.quote makes brackets and dots in part literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test(timeout = 60000)
	public void logonOptionOneRunsCreateLiveWOAndIsMemberOfGroupEachIteration() throws Exception
	{
		// alice runs createLiveWO twice over SOAP with one field, Subject=hello. The whole FETCHES
		// block must appear once per iteration.
		String out = run(true, "-cp", m_soapURL, "-username", "alice", "-password", "alice-pw", "-nTimes", "2", "-rpc", "createLiveWO",
			"-createLiveWO.wc", "SimpleApproval", "-createLiveWO.nFields", "1", "-createLiveWO.field1.name", "Subject",
			"-createLiveWO.field1.value", "hello", "-createLiveWO.field1.fieldType", "2");
		assertEquals(out, 2, count(out, FETCHES));
		assertFalse(out, out.contains("Exception"));
		// This separate session opened after the run shows what the iterations left in the Review
		// queue.
		VWSession session = new VWSession("alice", "alice-pw", m_soapURL);
		assertEquals(4, session.getQueue("Review").fetchCount());
		session.logoff();

		// The second run reaches region 1 through the corba URL form on the same port.
		out = run(true, "-cp", "corba://localhost:" + m_engine.getPort() + "/1", "-username", "bob", "-password", "bob-pw", "-nTimes", "2",
			"-rpc", "isMemberOfGroup", "-group", "Managers");
		// In each iteration the group check comes first, then the FETCHES block led by its own
		// FetchWorkClassNames line.
		assertEquals(out, 2, count(out, "bob isMemberOfGroup Managers true\n" + "FetchWorkClassNames...\n" + FETCHES));
		assertFalse(out, out.contains("Exception"));
	}

	@Test(timeout = 60000)
	public void initRegionInitializesANewRegionAndRepeatsTheIteration() throws Exception
	{
		// ConfigUtils takes slash-style options. The next run shows it creates region 2 without
		// initializing it.
		run(false, "/host", "localhost", "/port", Integer.toString(m_engine.getPort()), "/region", "2", "/password", "region2-pw");
		String url = "corba://localhost:" + m_engine.getPort() + "/2";
		String out = run(true, "-cp", url, "-username", "bob", "-password", "bob-pw");
		// Without -initRegion the run stops at the region message, so no "returned" line appears.
		assertTrue(out, out.contains("FetchWorkClassNames...\nRegion not initialized!!!\n"));
		assertFalse(out, out.contains("returned"));

		out = run(true, "-cp", url, "-username", "bob", "-password", "bob-pw", "-nTimes", "2", "-initRegion");
		// Initialization happens once, before iteration 0, so this block counts 1 while FETCHES
		// still counts 2.
		assertEquals(out, 1, count(out, "Region not initialized!!!\nAbout to get the system administration object ...\n"
			+ "About to Initialize the region ...\nRegion Initialized...\n________________________________ ITERATION 0_____________\n"));
		assertEquals(out, 2, count(out, FETCHES));
		assertFalse(out, out.contains("Exception"));
	}

	@Test(timeout = 60000)
	public void logonOptionTwoLogsOnAsTheContentEngineSubject() throws Exception
	{
		try
		{
			// Logon option 2 with -ceURI. carol's class list is only SimpleApproval, not the two
			// classes alice sees.
			String out = run(true, "-ceURI", "file:stubs/ce-data.xml", "-cp", m_soapURL, "-username", "carol", "-password", "carol-pw",
				"-logonOpt", "2", "-nTimes", "2");
			assertEquals(out, 2, count(out, "Logon successful.\nFetchWorkClassNames...\nFetchWorkClassNames returned =[SimpleApproval]\n"));
			assertFalse(out, out.contains("Exception"));

			// A wrong password must print the named error and never the success line.
			out = run(true, "-ceURI", "file:stubs/ce-data.xml", "-cp", m_soapURL, "-username", "carol", "-password", "wrong", "-logonOpt", "2");
			assertTrue(out, out.contains("Wrong user name or password for carol"));
			assertFalse(out, out.contains("Logon successful."));
		}
		finally
		{
			// Installs a new UserContext whether or not the asserts pass, which discards any
			// subjects the runs left on the current one.
			UserContext.set(new UserContext());
		}
	}
}
