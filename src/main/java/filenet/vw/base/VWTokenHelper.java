package filenet.vw.base;

import filenet.vw.api.VWException;

/**
 * Builds the credential token a SOAP session sends with each call, and reads it back on the
 * server side.
 */
public class VWTokenHelper
{
	private static final String NEW_FORMAT = "2:";
	private static boolean m_useNewFormat = false;

	private static class Converter extends VWConvertTwo
	{
		protected String getKey(int keyId)
		{
			return "filenet.vw.base.VWTokenHelper";
		}
	}

	public static void setUseNewFormat(boolean useNewFormat)
	{
		m_useNewFormat = useNewFormat;
	}

	/**
	 * The token for user and password; the last two arguments are not part of this token.
	 */
	public static String GetToken(String user, String password, String domain, String application)
		throws VWException
	{
		try
		{
			String token = new Converter().getEString(user, password);
			return m_useNewFormat ? NEW_FORMAT + token : token;
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
	}

	/**
	 * The user and password of a token made by GetToken, in either format.
	 */
	public static VWAuthItem ParseToken(String token)
		throws VWException
	{
		try
		{
			if (token.startsWith(NEW_FORMAT))
				token = token.substring(NEW_FORMAT.length());
			return new Converter().getDString(token);
		}
		catch (Exception ex)
		{
			throw new VWException("vw.base.VWTokenHelper.InvalidToken", "The security token is not valid: {0}", ex.getMessage());
		}
	}
}
