/*
 * Writes two temporary timer logs, runs ORBSessionTimerAnalyzer.main on both with System.out
 * captured, and checks totals, bucket counts and shared sessions in the report. Output is restored
 * in finally so a throwing main does not swallow later output.
 */
package filenet.pe.peorb.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ORBSessionTimerAnalyzerTest
{
	private static File write(String lines) throws Exception
	{
		File f = File.createTempFile("timer", ".log");
		Files.write(f.toPath(), lines.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void mainReportsTotalsBucketsAndCommonSessions() throws Exception
	{
		// File a holds a start and stop for s1, one line without the VWTimerLog fields, and a stop
		// for s2 with no start in the same file.
		File a = write("2006.10.13 16:10:44.100\tVWTimerLog\tORB\ts1:PEAdmin\torb_rpc_fetchQuery\t\tstarts\t0\n"
			+ "2006.10.13 16:10:44.200\tother line\n"
			+ "2006.10.13 16:10:46.600\tVWTimerLog\tORB\ts1:PEAdmin\torb_rpc_fetchQuery\t\tstops\t2500\n"
			+ "2006.10.13 16:10:47.100\tVWTimerLog\tORB\ts2\torb_rpc_ping\t\tstops\t7200\n");
		// File b's only line reuses session s2, which ties the two files together.
		File b = write("2006.10.13 17:00:00.0\tVWTimerLog\tORB\ts2\torb_rpc_ping\t\tstarts\t10\n");

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			ORBSessionTimerAnalyzer.main(new String[] { a.getPath(), b.getPath() });
		}
		finally
		{
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		// 3000 ms is file a's span, from 16:10:44.100 to 16:10:47.100, and 7200 is the largest
		// value on a stop line.
		assertTrue(out, out.contains("Time elapsed = 3000 ms\n# of objects = 2\nmax Processing Time = 7200 ms"));
		// Traced through file a: one starts line, two stops lines, and s2 stops without an earlier
		// start, while nothing is left started.
		assertTrue(out, out.contains("# RPCs started = 1\n# RPCs stopped = 2\n# RPCs were in progress = 1\n# RPCs are still in progress = 0"));
		assertTrue(out, out.contains("\n0           0           1           0           0           1           \n"));
		// s2 is the only session id that appears in both files.
		assertTrue(out, out.contains("Number of common objects=1"));
	}
}
