package filenet.vw.base;

import java.util.Base64;

/**
 * Encodes a user name and password into one credential string and decodes it again. The bytes
 * are combined with the key the subclass returns from getKey, so an encoder and a decoder with
 * the same key understand each other.
 */
public abstract class VWConvertTwo
{
	private static final String SEPARATOR = "\0";

	protected VWConvertTwo()
	{
	}

	protected abstract String getKey(int keyId);

	protected String getEString(String name, String password)
		throws Exception
	{
		String text = (name == null ? "" : name) + SEPARATOR + (password == null ? "" : password);
		return Base64.getEncoder().encodeToString(convert(text.getBytes("UTF-8")));
	}

	protected VWAuthItem getDString(String token)
		throws Exception
	{
		String text = new String(convert(Base64.getDecoder().decode(token.trim())), "UTF-8");
		int i = text.indexOf(SEPARATOR);
		if (i < 0)
			throw new IllegalArgumentException("Not a valid credential string.");
		return new VWAuthItem(text.substring(0, i), text.substring(i + 1));
	}

	private byte[] convert(byte[] data)
		throws Exception
	{
		byte[] key = getKey(0).getBytes("UTF-8");
		for (int i = 0; i < data.length; i++)
			data[i] ^= key[i % key.length] + i;
		return data;
	}
}
