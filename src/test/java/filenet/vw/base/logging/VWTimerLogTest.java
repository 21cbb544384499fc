/*
 * Sends VWTimerLog output to a FileHandler on the filenet.pe.rpc.timer log4j logger, then reads
 * the file back with ORBSessionTimerAnalyzer. It checks that two timed calls give two starts and
 * two stops, and that the session field of the timer's tab-separated name is found as the common
 * object.
 */
package filenet.vw.base.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.log4j.LogManager;
import org.junit.Test;

import filenet.pe.peorb.test.ORBSessionTimerAnalyzer;

public class VWTimerLogTest
{
	@Test
	public void timedCallsWriteLinesTheAnalyzerReads() throws Exception
	{
		File log = File.createTempFile("rpctimer", ".log");
		FileHandler handler = new FileHandler(log.getPath(), 5000000);
		org.apache.log4j.Logger timerLog = LogManager.getLogger("filenet.pe.rpc.timer");
		timerLog.addAppender(handler);
		timerLog.setLevel(Level.FINEST);
		try
		{
			// The constructor starts the first timing, so stop, start and stop give two started
			// and two stopped calls.
			VWTimerLog timer = new VWTimerLog("ORB\tsess-1:PEAdmin\torb_rpc_fetchQuery", "filenet.pe.rpc.timer");
			timer.stop();
			timer.start();
			timer.stop();
		}
		finally
		{
			// The appender is removed and closed before the analysis, so the file is complete and
			// later logging does not write to it.
			timerLog.removeAppender(handler);
			handler.close();
		}

		Analyzer analyzer = new Analyzer(log.getPath());
		analyzer.processFile();
		assertTrue(analyzer.toString(), analyzer.toString().contains("# RPCs started = 2\n# RPCs stopped = 2\n"));
		assertArrayEquals(new String[] { "sess-1:PEAdmin" }, analyzer.getCommonObjects(analyzer));
	}

	/** Opens the analyzer's file reading to this test. */
	private static class Analyzer extends ORBSessionTimerAnalyzer
	{
		Analyzer(String fileName)
		{
			super(fileName);
		}

		protected void processFile() throws Exception
		{
			super.processFile();
		}
	}
}
