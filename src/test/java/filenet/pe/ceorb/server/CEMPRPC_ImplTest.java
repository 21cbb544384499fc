/*
 * Captures what CEMPRPC_Impl.main prints to standard output and checks its first date line, one
 * number line for each available locale, and the line for de_DE.
 */
package filenet.pe.ceorb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class CEMPRPC_ImplTest
{
	@Test
	public void mainPrintsTheDateAndTheNumberInEveryLocale()
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			CEMPRPC_Impl.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out, out.matches("(?s)MM/dd/yyyy hh:mm:ss=\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\n.*"));
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
		// exactly how often the "(of 500.59)=" marker occurs.
		assertEquals(Locale.getAvailableLocales().length, out.split("\\(of 500\\.59\\)=", -1).length - 1);
		assertTrue(out, out.contains("\nde_DE, language=de\n###,##.## (of 500.59)=5.00,59\n"));
	}
}
