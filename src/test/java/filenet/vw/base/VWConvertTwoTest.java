/*
 * Checks that credentials encrypted by VWConvertTwo come back unchanged when decrypted under the
 * same key, including non-ASCII characters, a colon in the password and an empty password. It also
 * checks that VWTokenHelper's tokens parse in both its new and its old format.
 */
package filenet.vw.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class VWConvertTwoTest
{
	/**
	 * Returns the one key it was built with for every key id, so that encryption and decryption
	 * share a key without any key store.
	 */
	private static class Converter extends VWConvertTwo
	{
		private String m_key;

		Converter(String key)
		{
			m_key = key;
		}

		protected String getKey(int keyId)
		{
			return m_key;
		}
	}

	@Test
	public void credentialsRoundTripUnderTheSameKey() throws Exception
	{
		String token = new Converter("MIIBCTCBtAIBADBPMQsw*3ugy5avvuh3").getEString("J\u00fcrgen", "p\u00e4ss:w\u00f6rd");
		VWAuthItem item = new Converter("MIIBCTCBtAIBADBPMQsw*3ugy5avvuh3").getDString(token);
		assertEquals("J\u00fcrgen", item.getName());
		assertEquals("p\u00e4ss:w\u00f6rd", item.getPassword());
		// An empty password survives the round trip as the empty string, not as null.
		assertEquals("", new Converter("k").getDString(new Converter("k").getEString("blah", "")).getPassword());
	}

	@Test
	public void tokensOfBothFormatsParse() throws Exception
	{
		VWTokenHelper.setUseNewFormat(true);
		String newToken = VWTokenHelper.GetToken("PEAdmin", "secret", null, null);
		// The format switch is static, and this test leaves it on the old format.
		VWTokenHelper.setUseNewFormat(false);
		String oldToken = VWTokenHelper.GetToken("PEAdmin", "secret", null, null);
		assertNotEquals(newToken, oldToken);
		assertEquals("secret", VWTokenHelper.ParseToken(newToken).getPassword());
		assertEquals("PEAdmin", VWTokenHelper.ParseToken(oldToken).getName());
	}
}
