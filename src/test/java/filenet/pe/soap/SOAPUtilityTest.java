/*
 * Round-trips values through SOAPUtility.ObjectToBytes and BytesToObject under an rpc name. An
 * Object[] of a string, a Date and an int[] reads back. An encoded VWException is thrown on decode
 * with its cause kept. An array holding a BigDecimal is refused with a message containing
 * REJECTED.
 */
package filenet.pe.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import filenet.vw.api.VWException;

import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class SOAPUtilityTest
{
	@Test
	public void rpcDataOfTheEngineReadsBackAndOtherClassesAreRefused() throws Exception
	{
		Object[] params = (Object[]) SOAPUtility.BytesToObject("fetch", SOAPUtility.ObjectToBytes("fetch", new Object[] { "Inbox", new Date(0), new int[] { 1 } }));
		assertEquals("Inbox", params[0]);
		// The cause is set so the catch below can check that it survives encoding and decoding.
		VWException failed = new VWException("standin.pe.Engine.Failed", "{0} failed", "getFileFromServer");
		failed.initCause(new FileNotFoundException("vwtaskman.xml"));
		try
		{
			// BytesToObject is expected to throw the decoded exception rather than return it,
			// hence fail() right after.
			SOAPUtility.BytesToObject("getFileFromServer", SOAPUtility.ObjectToBytes("getFileFromServer", failed));
			fail();
		}
		catch (VWException ex)
		{
			assertTrue(ex.getCause() instanceof FileNotFoundException);
		}
		try
		{
			// Uses the same rpc name as the first call and differs only in the element type, so
			// the refusal turns on the BigDecimal.
			SOAPUtility.BytesToObject("fetch", SOAPUtility.ObjectToBytes("fetch", new Object[] { new BigDecimal("1.5") }));
			fail();
		}
		catch (VWException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("REJECTED"));
		}
	}
}
