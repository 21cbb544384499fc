/*
 * Creates client sessions for a connection point, choosing a SOAP session when the address parses
 * as a SOAP router URL and an ORB session otherwise.
 */
package filenet.vw.server;

import filenet.pe.peorb.client.ORBSession;
import filenet.pe.soap.SOAPClientSession;
import filenet.vw.api.VWException;
import filenet.vw.base.VWTokenHelper;
import filenet.vw.base.logging.Logger;
import filenet.vw.soap.VWSOAPRouterURL;

import java.net.MalformedURLException;

public class PECommandsFactory
{
	static final String m_className = "PECommandsFactory";
	protected static Logger logger = Logger.getLogger("filenet.vw.server"); 

	// Returns the portion of the name after CN= (or, failing that,
	// after uid=) up to the first comma.
	private static String getShortName(String name)
	{
		if (name == null)
			return null;
		String res = name;
		try
		{
			String userPrefix = "CN=";
			int i = name.indexOf(userPrefix);
			if (i == -1)
			{
				userPrefix = "uid=";
				i = name.indexOf(userPrefix);
			}
			if (i == -1)
				return res;
			// Example: in CN=abc,OU=x the prefix is at 0 and the comma at 6, so characters 3 to 5
			// give abc; with no comma, the rest of the string is taken.
			int j = name.indexOf(",");
			if (j == -1)
				j = name.length();
			res = name.substring(i + userPrefix.length(), j);
		}
		finally
		{
	        if (logger.isFinest())
	        	logger.finest(m_className, "getShortName"
	        			, "orig=" + name + ", new=" + res);
		}
		return res;
	}

    public static IPECommands getPECommands(
    		String domain, 
    		String user, 
    		String password, 
    		String cpURI
    		)
        throws VWException
	{
    	String m_method =  "getPECommands:" + cpURI + "," + user;
    	logger.entering(m_className, m_method);
    	try
    	{
	        try
	        {
	            VWSOAPRouterURL soapURL = new VWSOAPRouterURL(cpURI);
	            String token = user;
	            // A token is built only when both user and password are given; otherwise the user
	            // name itself, possibly null, is passed as the token.
	            if (user != null && password != null)
	            {
	            	// The format flag belongs to VWTokenHelper as a whole, so it is set, used and
	            	// reset while holding the class lock; the finally resets it to false even if
	            	// GetToken throws.
	            	synchronized (VWTokenHelper.class)
	            	{
	            		VWTokenHelper.setUseNewFormat(true);
	            		try
	            		{
	            			token = VWTokenHelper.GetToken(user, password, null, null);
	            		}
	            		finally
	            		{
	            			VWTokenHelper.setUseNewFormat(false);
	            		}
	            	}
	            }
	            SOAPClientSession soapClient = new SOAPClientSession(token, soapURL);
	            if (logger.isFinest())
	            	logger.finest(m_className, m_method, "Use SOAP");
	            return soapClient;
	        }
	        catch (MalformedURLException ex)
	        {
	        	if (logger.isFinest())
	        		logger.finest(m_className, m_method, "Try ORB");
	        	// A MalformedURLException from the SOAP URL parse selects this path, which
	        	// receives the raw address, the plain password and the domain; domain is used only
	        	// here.
	        	return new ORBSession(cpURI, user, password, domain);
	        }
    	}
    	finally
    	{
    		logger.exiting(m_className, m_method);
    	}
    }

    public static IPECommands getPECommandsFromURL(String url)
    throws VWException
	{
    	String m_method =  "getPECommandsFromURL:" + url;
    	logger.entering(m_className, m_method);
    	try
    	{
			// Always builds an ORB session from the URL alone, with no credentials and no SOAP
			// attempt.
			return new ORBSession(url);
    	}
    	finally
    	{
    		logger.exiting(m_className, m_method);
    	}
    }
}
