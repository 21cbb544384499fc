package filenet.vw.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Holds a secret, such as a password, sealed: the text is kept only masked with a key of its own,
 * drawn when it is sealed, and is unsealed when it is asked for.
 */
public class VWCapsule
{
	private static SecureRandom s_random = new SecureRandom();

	private byte[] m_key = null;
	private byte[] m_sealed = null;

	/**
	 * Seals the text; null empties the capsule.
	 */
	public void setString(String text)
	{
		if (text == null)
		{
			m_key = m_sealed = null;
			return;
		}
		m_sealed = text.getBytes(StandardCharsets.UTF_8);
		m_key = new byte[m_sealed.length];
		s_random.nextBytes(m_key);
		for (int i = 0; i < m_sealed.length; i++)
			m_sealed[i] ^= m_key[i];
	}

	/**
	 * The text unsealed, or null if none was sealed.
	 */
	public String getString()
	{
		if (m_sealed == null)
			return null;
		byte[] text = new byte[m_sealed.length];
		for (int i = 0; i < text.length; i++)
			text[i] = (byte)(m_sealed[i] ^ m_key[i]);
		return new String(text, StandardCharsets.UTF_8);
	}
}
