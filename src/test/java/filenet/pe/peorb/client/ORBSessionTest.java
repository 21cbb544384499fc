/*
 * Sends the filenet.pe.rpc.timer log4j category to a temporary file while a session logs on to a
 * PEServer engine, reads queue and roster names and logs off. It then runs ORBSessionTimerAnalyzer
 * on that file in verbose mode. The checks cover the analyzer's counts (one object, four RPCs
 * started and stopped, none in progress) and a line for the session's RPCs from logon to logoff.
 */
package filenet.pe.peorb.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

import filenet.pe.peorb.test.ORBSessionTimerAnalyzer;
import filenet.vw.base.logging.FileHandler;
import filenet.vw.base.logging.Level;
import standin.pe.PEServer;

public class ORBSessionTest
{
	@Test(timeout = 60000)
	public void timerTracesOfASessionAreReadByTheAnalyzer() throws Exception
	{
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		File log = File.createTempFile("rpctimer", ".log");
		org.apache.log4j.Logger timer = org.apache.log4j.Logger.getLogger("filenet.pe.rpc.timer");
		// Uses FileHandler's layout, which the analyzer reads; false makes the appender overwrite
		// the temporary file rather than append to it.
		FileAppender appender = new FileAppender(new PatternLayout(FileHandler.LAYOUT), log.getPath(), false);
		timer.addAppender(appender);
		// FINEST lets the timer traces through for this run.
		timer.setLevel(Level.FINEST);
		PEServer engine = new PEServer(0);
		try
		{
			ORBSession session = new ORBSession("corba://localhost:" + engine.getPort() + "/1", "bob", "bob-pw", null);
			session.getQueueNames(false, false);
			session.getRosterNames(false);
			session.logoff();
		}
		finally
		{
			engine.stop();
			// Removing and closing the appender before analysing ensures the file is complete;
			// setLevel(null) returns the category to its inherited level.
			timer.removeAppender(appender);
			appender.close();
			timer.setLevel(null);
		}

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			System.setProperty("verbose", "");
			ORBSessionTimerAnalyzer.main(new String[] { log.getPath() });
		}
		finally
		{
			// Cleared so that later tests do not run the analyzer in verbose mode.
			System.clearProperty("verbose");
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		assertTrue(out, out.contains("# of objects = 1\n"));
		assertTrue(out, out.contains("# RPCs started = 4\n# RPCs stopped = 4\n# RPCs were in progress = 0\n# RPCs are still in progress = 0\n"));
		// A verbose line holds a 36-character hex-and-dash id, the user, a number and the RPC
		// names, with logon listed before logoff.
		assertTrue(out, out.matches("(?s).*\n[-0-9a-f]{36} +bob +\\d+ +orb_rpc_\\w+ .*orb_rpc_logon +orb_rpc_logoff .*"));
	}
}
