/*
 * Installs the global event-log handler as the appender named Router, logs through log4j with
 * os.name switched, and checks that nothing is written off Windows and that INFO and above are
 * written on Windows. The test expects the events in a file named after the service property in
 * the temp directory, three lines per event. The first line ends in a type number, an event id and
 * the source; the third line is the message.
 */
package filenet.vw.base.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.LogManager;
import org.junit.Test;

public class VWEventLogHandlerTest
{
	@Test
	public void infoWarningErrorAndFatalReachTheEventLogOnWindowsOnly() throws Exception
	{
		String os = System.getProperty("os.name");
		// A unique service name keeps the file apart from those of earlier runs.
		String service = "VWEventLogHandlerTest" + System.nanoTime();
		File log = new File(System.getProperty("java.io.tmpdir"), service + ".evt");
		System.setProperty("filenet.vw.base.logging.ServiceName", service);
		VWEventLogHandler.installGlobalHandler("Router");
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("filenet.vw.base.logging.VWEventLogHandlerTest");
		try
		{
			// The property is switched after installation, so the handler is expected to read
			// os.name on each event.
			System.setProperty("os.name", "Linux");
			logger.warn("not on Windows");
			assertFalse(log.exists());

			System.setProperty("os.name", "Windows Server 2003");
			logger.debug("below the threshold");
			logger.info("router started");
			logger.warn("retrying the engine");
			logger.error("engine call failed");
			logger.fatal("router stopped");
			List lines = Files.readAllLines(log.toPath());
			// Four events of three lines each make 12; the DEBUG record is dropped. INFO ends in
			// type 4, WARN in 2, and ERROR and FATAL both in 1.
			assertEquals(lines.toString(), 12, lines.size());
			assertTrue(lines.get(0).toString().endsWith("\t4\t1610612737\tSource: Router"));
			assertEquals("router started", lines.get(2));
			assertTrue(lines.get(3).toString().endsWith("\t2\t1610612737\tSource: Router"));
			assertTrue(lines.get(6).toString().endsWith("\t1\t1610612737\tSource: Router"));
			assertEquals("engine call failed", lines.get(8));
			assertTrue(lines.get(9).toString().endsWith("\t1\t1610612737\tSource: Router"));
			assertEquals("router stopped", lines.get(11));
		}
		finally
		{
			// Restores the real OS name and removes the appender and file so that later tests log
			// as before.
			System.setProperty("os.name", os);
			System.clearProperty("filenet.vw.base.logging.ServiceName");
			LogManager.getRootLogger().removeAppender("Router");
			log.delete();
		}
	}
}
