package filenet.vw.soap.server;

import filenet.vw.api.VWException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The user signed on to the web client application that calls a servlet of this context, with
 * the credentials the client passes along with its requests (HTTP Basic authorization).
 */
public class VWSOAPSessionInfo
{
	private String m_user = null;
	private String m_password = null;

	private VWSOAPSessionInfo(String user, String password)
	{
		m_user = user;
		m_password = password;
	}

	/**
	 * The signed-on user of the request; a VWException when it carries none.
	 */
	public static VWSOAPSessionInfo getSessionInfoFromWorkplace(ServletContext context, HttpServletRequest request) throws VWException
	{
		String auth = request.getHeader("Authorization");
		if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6))
		{
			String credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = credentials.indexOf(':');
			if (colon > 0)
				return new VWSOAPSessionInfo(credentials.substring(0, colon), credentials.substring(colon + 1));
		}
		throw new VWException("filenet.vw.soap.server.VWSOAPSessionInfo.notSignedOn", "No user is signed on to the web client.");
	}

	public String getUser()
	{
		return m_user;
	}

	public String getPassword()
	{
		return m_password;
	}
}
