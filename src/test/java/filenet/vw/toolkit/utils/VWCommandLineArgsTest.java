/*
 * Runs VWCommandLineArgs.main with five positional arguments and checks the key=value lines it
 * prints. System.out is captured in a UTF-8 buffer, and the old stream is restored in finally even
 * if main throws.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VWCommandLineArgsTest
{
	@Test
	public void mainResolvesPositionalRouterArgumentsAgainstDefaults() throws Exception
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			VWCommandLineArgs.main(new String[] { "myrouter", "pehost", "admin", "secret", "2" });
		}
		finally
		{
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		assertTrue(out, out.contains("routerName=myrouter\n"));
		assertTrue(out, out.contains("serverURL=pehost\n"));
		assertTrue(out, out.contains("ir=2\n"));
		// No argument gives routerPort or VWJSName, so these two lines show the values main falls
		// back to.
		assertTrue(out, out.contains("routerPort=32771\n"));
		assertTrue(out, out.contains("VWJSName=null\n"));
	}
}
