/*
 * Client for a configuration service reached over plain HTTP. Each instance method builds a URL
 * under /IOR/ on m_host:m_port and opens an HttpURLConnection. It then either reads the reply as
 * text lines or posts lines of text and drains the reply. Read calls turn the body into
 * ServerInfo, IsolatedRegionInfo or LanguageInfo arrays, or into name-to-value maps through
 * parseNameValue. Every request failure is logged and converted by getHttpServerError into a
 * VWException, which prefers the server's error body as its message. The static main, httpGet and
 * useSocket form a command-line probe that prints raw replies.
 */
package filenet.vw.server;

import filenet.vw.api.VWException;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ConfigUtils
{
    /**
     * Inner, non-static helper; setIsolatedRegionAttributes is the one place here that creates it,
     * with mask 0, and calls getEString on it.
     */
    final class VWNodeConvertTwo extends VWConvertTwo
    {
        int KEY_MASK = 0;
        
        protected VWNodeConvertTwo(int keyMask)
        {
            KEY_MASK = keyMask;
        }
        
        /**
         * Ignores keyId, so every call returns the same literal.
         */
        protected String getKey(int keyId)
        {
            String result = "MIIBCTCBtAIBADBPMQswCQYDeQQGEwJV6s4fUzEQMA4GA1UECBMHRmxvcmlkYTEYMBYGA1UEChMPRXllcyBvbiBUaGUgV2ViMRQwEgYDVQQDFAt3d3cuZXR3Lm5ldDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCeojtjnHqg0GTxp+XZ56RaSe1iZWpumXjU6Sx7v1FdXzsY1oLOQa090Jtnu1WsQRHh0yDS+45oncjKm1zCIZAgMBAAGgADANBgkqhkiG9w0BAQQFAANBAFBj9g+NiUh8YWPrFGntgf4miUdwqUshptjJy4PjdsD*3ugy5avvuh3GPpGh2aYXIjHpJXTUBQyzxSEIINYtc";
            return result;
        }
        
        /**
         * Both overrides only delegate to VWConvertTwo; setIsolatedRegionAttributes URL-encodes
         * what getEString returns.
         */
        protected String getEString(String name, String password)
        throws Exception
        {
            return super.getEString(name, password);
        }

        protected VWAuthItem getDString(String dstring)
        throws Exception
        {
            return super.getDString(dstring);
        }
    }
    
    /**
     * One logger for all instances; the isFinest checks around finest calls keep the message
     * StringBuffers from being built when that level is off.
     */
    protected static Logger logger = Logger.getLogger("filenet.pe.server");
    /**
     * Passed as the source class name in every log call of this class.
     */
    private static final String m_className = "ConfigUtils";

    // round-trips the string through UTF-8
    private static String UTF8EncodedString(String string) {
    	// A null argument makes getBytes throw NullPointerException, and the catch then returns
    	// null, so setLanguageInfo can pass a null charSet through unchanged. The set methods run
    	// keys, values and masks through here before writing them to a UTF-8 PrintStream.
    	try {
			return new String(string.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
			/* if there is any problem, use original string */
			return string;
		} 
    }
    
    /**
     * Description of one server parsed from a five-field line of getServerList: a reboot flag, a
     * category word, a state word, an address and a name. Category and state are stored as indexes
     * into sCat and sType, and getCatString and getTypeString turn them back into words.
     */
    public static class
    ServerInfo
    {
	/**
	 * ACTIVE to UNKNOWN equal the positions of the matching words in sType, which
	 * getTypeFromString returns, so the constants and the array must stay in the same order.
	 */
	public static final int ACTIVE = 0;
	public static final int INACTIVE = 1;
	public static final int DELETED = 2;
	public static final int UNKNOWN = 3;
	/**
	 * SVR, BAL and UNK likewise equal the positions of "Svr", "Bal" and "Unk" in sCat.
	 */
	public static final int SVR = 0;
	public static final int BAL = 1;	
	public static final int UNK = 2;
	
    	private static final String[] sCat = {
		"Svr",
		"Bal",
		"Unk"
        };	
	/**
	 * Used as loop bounds in the lookups, so a word added to an array is accepted with no other
	 * change.
	 */
	private static final int nCats = sCat.length;
	private static final String sType[] = {
	    "Active",
	    "Inactive",
	    "Deleted",
	    "Unknown"
	};
	
	private static final int nTypes = sType.length;

	/**
	 * Stays false unless the constructor's first argument is exactly "1".
	 */
	private boolean needReboot = false;

	private String IPAddr;
	private String name;
	private int	cat;
	
	private int	type;
	private String m_desc;

	/**
	 * Linear, case-sensitive search over sType that returns the position of the exact match. For
	 * example "Deleted" gives 2 (DELETED). "deleted", or " Active" with a leading space, throws
	 * IllegalArgumentException, and that aborts the whole getServerList call.
	 */
	private int
	getTypeFromString(
	    String	type
	    )
	{
	    for (int index = 0; index < nTypes; index++)
	    {
		if (type.equals(sType[index]))
		    return(index);
	    }
	    throw new IllegalArgumentException();
	}
	
	/**
	 * Same search over sCat: "Bal" gives 1 (BAL), and any text that is not exactly one of the
	 * three words throws IllegalArgumentException.
	 */
	private int
	getCatFromString(
	    String	cat
	    )
	{
	    for (int index = 0; index < nCats; index++)
	    {
		if (cat.equals(sCat[index]))
		    return(index);
	    }
	    throw new IllegalArgumentException();
	}
	
	/**
	 * Arguments arrive in token order from getServerList. A null cat, type, IPAddr or name throws
	 * IllegalArgumentException. A null sNeedReboot throws NullPointerException inside the try,
	 * where it is swallowed, leaving needReboot false.
	 */
	protected
	ServerInfo(
		   String sNeedReboot,
		   String cat,
	    String	type,
	    String	IPAddr,
	    String	name
	    )
	{
	    if (name == null || type == null || cat == null || IPAddr == null)
		throw new IllegalArgumentException();
	    try
	    {
		if (sNeedReboot.equals("1"))
		    needReboot = true;
	    }
	    catch (Exception e)
	    {
	    }
	    // Only the stored address and name are trimmed; the category and state words are matched
	    // untrimmed.
	    this.IPAddr = IPAddr.trim();
	    this.name = name.trim();
	    this.type = getTypeFromString(type);
	    this.cat = getCatFromString(cat);
	    // Here cat, name, IPAddr and type are the constructor parameters, which shadow the fields,
	    // so the description holds the untrimmed input text. Example:
	    // "1","Svr","Active","addr","n1" give cat 0, type 0, needReboot true and the text
	    // "Svr:n1[addr]:Active,NEEDREBOOT". With "0" as the first argument the text ends in a bare
	    // comma.
	    m_desc = new StringBuffer().append(cat)
	    										.append(":")
	    										.append(name)
												.append("[")
												.append(IPAddr)
												.append("]:")
												.append(type)
												.append(",")
												.append(needReboot ? "NEEDREBOOT" : "")
												.toString();
	}

	public boolean
	getNeedReboot()
	{
	    return(needReboot);
	}

	public String
	getIPAddr()
	{
	    return(this.IPAddr);
	}

	public String
	getName()
	{
	    return(this.name);
	}

	public int
	getType()
	{
	    return(this.type);
	}

	public int
	getCat()
	{
	    return(this.cat);
	}

	/**
	 * Indexing stays in range because the constructor stores only positions returned by the
	 * lookups.
	 */
	public String
	getCatString()
	{
	    return(sCat[this.cat]);
	}
	
	public String
	getTypeString()
	{
	    return(sType[this.type]);
	}

	public String
	toString()
	{
	    return(m_desc);
	}
    }

    /**
     * Stores the endpoint used by every instance request. No connection is made, and host and port
     * are not checked until a request builds its URL.
     */
    public
    ConfigUtils(
	String host,
	int port
	)
    {
	m_host = host;
	m_port = port;
    }

    /**
     * Builds the VWException that every request method throws after a failure, and that httpGet
     * prints. When the connection has an error stream, its whole body becomes the message of a new
     * Exception whose cause is theEx. Without a connection or an error stream, theEx is wrapped
     * directly.
     */
    public static VWException
    getHttpServerError(
		       Exception theEx,
		       HttpURLConnection conn
		       )
    {
	BufferedReader data = null;
	final String m_method = "getHttpServerError";
	try
	{
	    // conn is null when the failure came before openConnection returned, such as a malformed
	    // URL. getErrorStream gives null when the server sent no error body.
	    final InputStream errStream = (conn == null) ? null : conn.getErrorStream();
	    
	    if (errStream == null)
		return(new VWException(theEx));
	    
	    StringBuffer buf = new StringBuffer();
	    data = new BufferedReader(new InputStreamReader(errStream, Charset.forName("UTF-8")));
	    try
	    {
		String line;
		// Lines are appended with no separator, so a body "a\nb" becomes the message "ab".
		while((line = data.readLine()) != null)
		{
		    buf.append(line);
		}
		line = buf.toString();

		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Got error=").append(line).toString());
		Exception ex = new Exception(line, theEx);
		VWException result = new VWException(ex);
		return(result);
	    }
	    catch(Exception ex)
	    {
		// A failure while reading the error body is what gets wrapped and returned here, instead
		// of theEx.
		logger.throwing(m_className, m_method, ex);
		return(new VWException(ex));
	    }
	}
	finally
	{
	    // Closing the reader closes the error stream too, on each return path.
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Fetches the server list and returns one ServerInfo per valid line.
     */
    public ServerInfo[]
    getServerList()
    throws VWException
    {
	final String m_method = "getServerList";
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.servers");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	Vector v = new Vector(4);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();
	    
	    // getInputStream throws IOException for an HTTP error status, so the catch below can hand
	    // conn to getHttpServerError and read the server's error body.
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
			if (logger.isFinest())
				logger.finest(m_className, m_method,
			    	  new StringBuffer().append("Line = ").append(line).toString());
			
			if (line.trim().length() > 0)
			{
				// String.split drops trailing empty strings. So "1,Svr,Active,addr," yields four
				// tokens and is skipped by the length check below. A line with an extra field,
				// such as "1,Svr,Active,addr,n1,x", yields six and is skipped as well.
				String tokens[] = line.trim().split(",");

				// entries that do not match expected pattern are ignored
				if (tokens.length != 5)
					continue;
				
				// Token order is reboot flag, category, state, address, name. An unknown category
				// or state throws here and fails the whole call rather than skipping the line.
				ServerInfo s = new ServerInfo(tokens[0], tokens[1], tokens[2], tokens[3], tokens[4]);
	    	
				v.add(s);
			}
	    }

	    // A reply with no valid lines yields an empty array, not null.
	    ServerInfo[] result = (ServerInfo [])v.toArray(new ServerInfo[0]);
	    return(result);
	}
	catch(Exception ioEx)
	{
        logger.throwing(m_className, m_method, ioEx);
	    // Any failure, including a parse error from ServerInfo, is logged and replaced by the
	    // VWException from getHttpServerError; conn may still be null here.
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Reads the farm configuration into a map of String names to String values, one name=value per
     * reply line, through parseNameValue. An empty body gives an empty map.
     */
    public HashMap
    getFarmConfig()
    throws VWException
    {
	final String m_method = "getFarmConfig";
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.farmConfig");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	HashMap res = new HashMap(10);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
		parseNameValue(res, line);
	    
	    return(res);
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Sends every entry as a name=value line in the request body to the farm configuration path.
     * Keys and values must be Strings, or the cast fails and is reported as a VWException. The
     * reply is only drained and logged; nothing is read back into entries.
     */
    public void
    setFarmConfig(
		  HashMap	entries
		  )
    throws VWException
    {
	final String m_method = "setFarmConfig";
	
	// null is rejected, while an empty map returns without contacting the server.
	if (entries == null)
	    throw new IllegalArgumentException();

	if (entries.size() == 0)
	    return;
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.farmConfig");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    // Enabling output makes HttpURLConnection send the request as a POST carrying the lines
	    // written below.
	    conn.setDoOutput(true);
	    conn.connect();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    PrintStream outStream = new PrintStream(conn.getOutputStream(), false, "UTF-8");
	    // Lines are written in HashMap iteration order, which is unspecified.
	    Iterator iter = entries.keySet().iterator();
	    
	    while(iter.hasNext())
	    {
			String key = (String)iter.next();
			String value = (String)entries.get(key);
			
			// A null value is written as an empty value: key "k" with null gives "k=".
			String line = UTF8EncodedString(key) + "=" + ((value == null) ? "" : UTF8EncodedString(value));

			if (logger.isFinest())
		    	logger.finest(m_className, m_method,
				  new StringBuffer().append("Writing ").append(line).toString());
			outStream.println(line);
	    }
	    // Closing the stream completes the body before getInputStream reads the reply.
	    outStream.close();
	    
	    // The reply is read so that an HTTP error status surfaces as an IOException; its lines are
	    // logged and dropped.
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
			if (logger.isFinest())
		    	logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Works like getFarmConfig but for one named server. The URL-encoded name forms the whole
     * query string.
     */
    public HashMap
    getServerConfig(
		    String	serverName
		    )
    throws VWException
    {
	if (serverName == null)
	    throw new IllegalArgumentException();
	// Putting the server name into the method label tags each log entry with the server it
	// concerns.
	final String m_method = new StringBuffer()
	.append("getServerConfig:")
	.append(serverName)
	.toString();

	try
	{
	    // For example "my server" becomes "my+server". If encoding throws, the failure is ignored
	    // and the raw name is used.
	    serverName = URLEncoder.encode(serverName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.svrConfig?")
	.append(serverName);
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	HashMap res = new HashMap(10);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
		parseNameValue(res, line);
	    
	    return(res);
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Posts entries as name=value lines to one server's configuration, with the URL-encoded server
     * name as the query. The format and the empty-map shortcut are the same as in setFarmConfig.
     */
    public void
    setServerConfig(
		    String	serverName,
		    HashMap	entries
		    )
    throws VWException
    {
	final String m_method = "setServerConfig";
	
	if (entries == null)
	    throw new IllegalArgumentException();

	if (entries.size() == 0)
	    return;
	
	try
	{
	    serverName = URLEncoder.encode(serverName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.svrConfig?")
	.append(serverName);
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    conn.setDoOutput(true);
	    conn.connect();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    
	    PrintStream outStream = new PrintStream(conn.getOutputStream(), false, "UTF-8");
	    Iterator iter = entries.keySet().iterator();
	    
	    while(iter.hasNext())
	    {
		String key = (String)iter.next();
		String value = (String)entries.get(key);
		String line = UTF8EncodedString(key) + "=" + ((value == null) ? "": UTF8EncodedString(value));
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Writing ").append(line).toString());
		outStream.println(line);
	    }
	    outStream.close();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Reads the local-information path into a name-to-value map through parseNameValue, as
     * getFarmConfig does for the farm path.
     */
    public HashMap
    getServerLocalInfo()
    throws VWException
    {
	final String m_method = "getServerLocalInfo";
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.localInfo");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	HashMap res = new HashMap(10);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
		parseNameValue(res, line);
	    
	    return(res);
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Adds one reply line to res, splitting the trimmed line at its first '='. For example "a=b=c"
     * stores "a" mapped to "b=c", "a=" stores an empty value, and "a = b" keeps the inner spaces
     * as "a " mapped to " b". Blank lines and lines without '=' are dropped, and a repeated name
     * replaces the earlier value.
     */
    private void
    parseNameValue(
		   HashMap res,
		   String line
		   )
    {
	final String m_method = "parseNameValue";
	if (logger.isFinest())
	    logger.finest(m_className, m_method,
			  new StringBuffer().append("Line = ").append(line).toString());
	
	String trimmedLine = line.trim();
	if (trimmedLine.length() > 0)
	{
	    int equalSignIndex = trimmedLine.indexOf("=");
	    if (equalSignIndex == -1)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Invalid line!").append(trimmedLine).toString());
	    }
	    else
	    {
		String name = trimmedLine.substring(0, equalSignIndex);
		String value = trimmedLine.substring(equalSignIndex + 1);
		res.put(name, value);
	    }
	}
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing ConfigUtils;
     * getIsolatedRegionList creates them through its own instance. It carries only the region
     * number.
     */
    public
    class IsolatedRegionInfo
    {
	public int number;
	public IsolatedRegionInfo(
		int	number
		)
	{
		this.number = number;
	}
    }

    /**
     * Fetches the isolated region list and returns one IsolatedRegionInfo per non-blank line.
     */
    public IsolatedRegionInfo[]
    getIsolatedRegionList()
    throws VWException
    {
	final String m_method = "getIsolatedRegionList";
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.IsolRegList");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	Vector v = new Vector(4);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    
	    conn.connect();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());

		if (line.trim().length() > 0)
		{
		    // Only the first comma-separated field is used, so "3,x" gives region 3. A non-numeric
		    // first field makes parseInt throw NumberFormatException, which fails the whole call
		    // through the catch below.
		    String tokens[] = line.trim().split(",");
		    
		    v.add(new IsolatedRegionInfo(Integer.parseInt(tokens[0])));
		}
	    }

	    IsolatedRegionInfo[] result = (IsolatedRegionInfo [])v.toArray(new IsolatedRegionInfo[0]);
	    return(result);
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}	
    }

    /**
     * Public, mutable record of one language's settings. getLanguageList fills it and
     * setLanguageInfo consumes it.
     */
    public static class LanguageInfo implements Cloneable
    {
	public LanguageInfo(
			    String name,
			    String dateTimeMask,
			    String numberMask,
			    String path,
			    String charSet)
	{
	    this.name = name;
	    this.dateTimeMask = dateTimeMask;
	    this.numberMask = numberMask;
	    this.path = path;
	    this.charSet = charSet;
	    // The description is fixed at construction and leaves out numberMask, so later changes to
	    // the public fields do not show in toString.
	    m_desc = new StringBuffer()
	    .append("LanguageInfo: ")
	    .append(name)
	    .append(",")
	    .append(dateTimeMask)
	    .append(",")
	    .append(path)
	    .append(",")
	    .append(charSet)
	    .toString();
	}

	public String name;
	public String dateTimeMask;
	public String numberMask;
	public String path;
	public String charSet;
	protected String m_desc;

	public String
	toString()
	{
	    return(m_desc);
	}

	/**
	 * Object.clone copies the field references, giving a shallow copy that shares the same Strings
	 * and description. Because the class is Cloneable, the catch is not reached.
	 */
	public Object
	clone()
	{
	    try
	    {
		return((LanguageInfo)super.clone());
	    }
	    catch (CloneNotSupportedException cnse)
	    {
		throw new IllegalStateException();
	    }
	}
    }

    /**
     * Reads language records from the language list path. Each record starts at a non-blank name
     * line, followed by date-time mask, number mask and charSet lines. path is always left null.
     */
    public LanguageInfo[]
    getLanguageList()
    throws VWException
    {
	final String m_method = "getLanguageList";
	
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.languageList");
	String url = buf.toString();
	HttpURLConnection conn = null;
	BufferedReader data = null;
	Vector v = new Vector(4);
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
		
		// Blank lines are skipped only where a record would start; inside a record every line is
		// taken as the next field.
		if (line.trim().length() > 0)
		{
		    String name = line.trim();

		    // A missing mask line throws VWException inside the try. It reaches the catch below
		    // and passes through getHttpServerError like an I/O failure.
		    line = data.readLine();
		    if (line == null)
			throw new VWException("pe.server.ConfigUtils.MissingLanguageDateTimeMask", "Missing language date time mask.");
		    String dateTimeMask = line.trim();
			    
		    line = data.readLine();
		    if (line == null)
			throw new VWException("pe.server.ConfigUtils.MissingLanguageNumberMask", "Missing language number mask.");
		    String numMask = line.trim();
			    
		    // The line after the number mask is always consumed as charSet, so each record needs
		    // four lines; with three, the next record's name would be read as this charSet. Only
		    // end of stream leaves charSet null, because the thrown VWException is swallowed.
		    // Example: "en", "mask1", "mask2", "UTF-8" give one entry with charSet "UTF-8".
		    String charSet = null;
		    try
		    {
			line = data.readLine();
			if (line == null)
			    throw new VWException("pe.server.ConfigUtils.MissingLanguageCharSet", "Missing charSet.");
			charSet = line.trim();
		    }
		    catch (Throwable t)
		    {
			// it's OK if charSet is not there...
		    }

		    LanguageInfo l = new LanguageInfo(name, dateTimeMask, numMask, null, charSet);
		    if (logger.isFinest())
			logger.finest(m_className, m_method,
				      new StringBuffer().append("Got ").append(l).toString());
		    v.add(l);
		}
	    }

	    LanguageInfo[] result = (LanguageInfo[])v.toArray(new LanguageInfo[0]);
	    return(result);
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}	
    }

    /**
     * Sends the URL-encoded argument as the query of a GET to the restore-language path. The reply
     * is only drained and logged, so an error status becomes a VWException.
     */
    public void
    restoreLanguage(
		       String encodedLanguageName
		       )
    throws VWException
    {
	final String m_method = "restoreLanguage";
	
	try
	{
	    encodedLanguageName = URLEncoder.encode(encodedLanguageName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.Restorelanguage?")
	.append(encodedLanguageName);
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Sends a region number and a converted password in one GET query of the form number:password.
     */
    public void
    setIsolatedRegionAttributes(
			   int		number,
			   String	password
			   )
    throws VWException
    {
	final String m_method = "setIsolatedRegionAttributes";
	
	try
	{
		// The password goes through VWNodeConvertTwo.getEString with a fixed first argument, then
		// through URLEncoder. A failure in either step is thrown as VWException before any
		// connection is opened.
		VWNodeConvertTwo ct = new VWNodeConvertTwo(0);
		String encodedPassword = ct.getEString("blah", password);
	    password = URLEncoder.encode(encodedPassword, "UTF-8");
	}
	catch(Exception ex)
	{
	    logger.throwing(m_className, m_method, ex);
	    throw new VWException(ex);
	}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.IsolReg?")
	.append(number)
    .append(":");
	// the password is kept out of the log
	String maskedUrl = buf.toString() + "****";
	// Example: region 2 gives the query "2:" followed by the encoded password, while maskedUrl
	// holds the same URL ending in "2:****".
	buf.append(password);
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(maskedUrl).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Sets hostName as the load balancer with a GET whose query is the URL-encoded name.
     * removeLoadBalancer uses the same path with "=REMOVE" appended, for example "lb1" versus
     * "lb1=REMOVE".
     */
    public void
    setLoadBalancerName(
		       String	hostName
		       )
    throws VWException
    {
	final String m_method = "setLoadBalancerName";
	
	try
	{
	    hostName = URLEncoder.encode(hostName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.LoadBalancer?")
	.append(hostName);
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Posts one language's settings. The URL-encoded name goes in the query of the language path.
     * The body carries dateTimeMask, numberMask and path lines, then charSet when it is not null.
     * This line order differs from what getLanguageList reads, which has no path line.
     */
    public void
    setLanguageInfo(
		    ConfigUtils.LanguageInfo lang
		    )
    throws VWException
    {
	final String m_method = "setLanguageInfo";
	
	// Incomplete input is dropped silently, with only a finest log entry and no exception. That
	// includes the null path in LanguageInfo objects returned by getLanguageList, so path must be
	// set before passing one here.
	if (lang == null || lang.name == null || lang.dateTimeMask == null || lang.numberMask == null || lang.path == null)
	{
	    if (logger.isFinest())
		logger.finest(m_className, m_method,
			      "Missing info to set language");
	    return;
	}
	if (logger.isFinest())
	    logger.finest(m_className, m_method, lang.toString());
	
	String name = lang.name;
	String dateTimeMask = lang.dateTimeMask;
	String numberMask = lang.numberMask;
	String path = lang.path;
	String charSet = lang.charSet;
	// All conversions share one try, so a failure stops at that step and leaves the remaining
	// values as given.
	try
	{
	    name = URLEncoder.encode(name, "UTF-8");
	    dateTimeMask = ConfigUtils.UTF8EncodedString(dateTimeMask);
	    numberMask = ConfigUtils.UTF8EncodedString(numberMask);
	    path = ConfigUtils.UTF8EncodedString(path);
	    charSet = ConfigUtils.UTF8EncodedString(charSet);
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.Language?")
	.append(name);
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    conn.setDoOutput(true);
	    conn.connect();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    PrintStream outStream = new PrintStream(conn.getOutputStream(), false, "UTF-8");

	    if (logger.isFinest())
		logger.finest(m_className, m_method,
			      new StringBuffer().append("Sending: ").append(dateTimeMask).toString());
	    outStream.println(dateTimeMask);

	    if (logger.isFinest())
		logger.finest(m_className, m_method,
			      new StringBuffer().append("Sending: ").append(numberMask).toString());
	    outStream.println(numberMask);

	    if (logger.isFinest())
		logger.finest(m_className, m_method,
			      new StringBuffer().append("Sending: ").append(path).toString());
	    outStream.println(path);

	    if (logger.isFinest())
		logger.finest(m_className, m_method,
			      new StringBuffer().append("Sending: ").append(charSet).toString());
	    // The charSet line is written only when present, so the body has three or four lines.
	    if (charSet != null)
		outStream.println(charSet);
	    
	    outStream.close();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Builds the load-balancer query as the encoded host name followed by "=REMOVE", and drains
     * the reply so an error status becomes a VWException.
     */
    public void
    removeLoadBalancer(
		       String	hostName
		       )
    throws VWException
    {
	final String m_method = "removeLoadBalancer";
	
	try
	{
	    hostName = URLEncoder.encode(hostName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.LoadBalancer?")
	.append(hostName)
	.append("=REMOVE");
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Uses the same request form against the server path, "?<encoded host>=REMOVE", with the reply
     * drained so an HTTP error status becomes a VWException.
     */
    public void
    removeServerFromFarm(
		       String	hostName
		       )
    throws VWException
    {
	final String m_method = "removeServerFromFarm";
	
	try
	{
	    hostName = URLEncoder.encode(hostName, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.Server?")
	.append(hostName)
	.append("=REMOVE");
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Uses the language path that setLanguageInfo posts to, but as a GET whose query ends in
     * "=REMOVE" after the encoded name.
     */
    public void
    removeLanguage(
		   String	name
		   )
    throws VWException
    {
	final String m_method = "removeLanguage";
	
	try
	{
	    name = URLEncoder.encode(name, "UTF-8");
	}
	catch(Exception ex) {}
	StringBuffer buf = new StringBuffer();
	buf.append("http://")
	.append(m_host)
	.append(":")
    .append(m_port)
    .append("/IOR/FileNet.PE.Language?")
	.append(name)
	.append("=REMOVE");
	String url = buf.toString();

	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    logger.fine(m_className, m_method,
			new StringBuffer().append("We're connecting ").append(url).toString());
	    conn.connect();

	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
	    {
		if (logger.isFinest())
		    logger.finest(m_className, m_method,
				  new StringBuffer().append("Line = ").append(line).toString());
	    }
	}
	catch(Exception ioEx)
	{
	    logger.throwing(m_className, m_method, ioEx);
	    throw getHttpServerError(ioEx, conn);
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    public static String
    _get_FILE_DATE()
    {
	return("$Date:   17 Aug 2007 16:54:22  $");
    }

    public static String
    _get_FILE_AUTHOR()
    {
	return("$Author:   jdoe  $");
    }

    public static String
    _get_FILE_REVISION()
    {
	return("$Revision:   1.15  $");
    }

    private String m_host;
    private int m_port;

    /**
     * Command-line helper that prints the URL and every reply line to standard output. Failures
     * are not thrown: the VWException from getHttpServerError is printed, and main goes on to its
     * exit.
     */
    protected static void
    httpGet(
	    String url
	    )
    throws VWException
    {
	HttpURLConnection conn = null;
	BufferedReader data = null;
	
	try
	{
	    URL theURL = new URL(url);
	    conn = (HttpURLConnection)theURL.openConnection();
	    System.out.println(new StringBuffer().append("Connecting to ").append(url).toString());
	    conn.connect();
	    
	    data = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
	    String line;
	    while((line = data.readLine()) != null)
		System.out.println(line);
	}
	catch(Exception ioEx)
	{
	    VWException ex = getHttpServerError(ioEx, conn);
	    ex.printStackTrace();
	}
	finally
	{
	    if (data != null)
	    {
		try
		{
		    data.close();
		}
		catch(Exception closeEx) { /* ignore */ }
	    }
	}
    }

    /**
     * Prints the accepted options and example paths, then ends the process with status 1, so the
     * call in main does not return.
     */
    private static void
    printUsage()
    {
	System.out.println("/host <host> /port <port>");
	System.out.println("OR /url <URL>");
	System.out.println("For example:\njava -cp pe.jar filenet.vw.server.ConfigUtils /url http://localhost:32776/IOR/FileNet.PE.servers\n");
	System.out.println("OR /socket /url <URL>");
	System.out.println("For example:\n\njava -cp pe.jar filenet.vw.server.ConfigUtils /socket /url http://localhost:32776/IOR/FileNet.PE.servers");
	System.out.println("List of URL paths:");
	System.out.println("/IOR/FileNet.PE.servers");
	System.out.println("/IOR/FileNet.PE.farmConfig");
	System.out.println("/IOR/FileNet.PE.svrConfig?svrName");
	System.out.println("/IOR/FileNet.PE.localInfo");
	System.out.println("/IOR/FileNet.PE.IsolRegList");
	System.out.println("/IOR/FileNet.PE.languageList");
	System.out.println("/IOR/FileNet.PE.vworbbroker");
	System.out.println("/IOR/FileNet.CE.PEDirectoryServer");
	System.exit(1);
    }

    /**
     * Diagnostic entry point. With a url option it fetches that URL and exits with status 0,
     * through a raw socket when socket is also given. Otherwise it uses host (default localhost)
     * and port to print the server list and local info. It runs the region and language setters
     * only when their options are present.
     */
    public static void
    main(
	 String argv[]
	 )
    {
	try
	{
	    VWCommandLineArgs c = new VWCommandLineArgs(argv);

	    if (c.isPresent("h"))
	    {
		printUsage();
	    }
	    
	    if (c.isPresent("url"))
	    {
		String url = c.getParameter("url");
		if (c.isPresent("socket") == false)
		    httpGet(c.getParameter("url"));
		else
		{
		    URL m_url = new URL(url);
		    // A URL without an explicit port reports -1, so the scheme's default port is used, for
		    // example 80 for http.
		    useSocket(m_url.getHost(), (m_url.getPort() == -1) ? m_url.getDefaultPort() : m_url.getPort(), m_url.getFile());
		}
		System.exit(0);
	    }

	    String host = c.getParameter("host", "localhost");
	    int port = c.getIntParameter("port", 32776);

	    ConfigUtils obj = new ConfigUtils(host, port);

	    c.getParameter("test", "all");
	    
	    // A failure here reaches the outer catch and ends the run. The later steps each have their
	    // own try, so one failing does not stop the next.
	    ServerInfo[] servers = obj.getServerList();
	    int nServers = (servers == null) ? 0 : servers.length;
	    System.out.println(new StringBuffer().append("Servers at ").append(host).append(":").append(port).append("=").append(nServers).toString());
	    for(int i = 0; i < nServers; i++)
		System.out.println(servers[i]);

	    HashMap h = null;
	    try
	    {
		System.out.println("Calling getServerLocalInfo");
		h = obj.getServerLocalInfo();
		System.out.println(new StringBuffer().append("getServerLocalInfo=").append(h.toString()).toString());
	    }
	    catch(Exception localInfoEx)
	    {
		localInfoEx.printStackTrace();	
	    }

	    try
	    {
		if (c.isPresent("password"))
		{
		System.out.println("Calling setIsolatedRegionAttributes");
		obj.setIsolatedRegionAttributes(
						c.getIntParameter("region", 1),
						c.getParameter("password", "myPassword"));
		}
	    }
	    catch(Exception setIsolatedRegEx)
	    {
		setIsolatedRegEx.printStackTrace();
	    }

	    try
	    {
		// Any one language option triggers the call, and options not given take the defaults
		// below, which include a non-null path.
		if (c.isPresent("languageName") || c.isPresent("languageDateMask") || c.isPresent("languageNumMask")
		    || c.isPresent("languagePath") || c.isPresent("languageCharSet"))
		{
		System.out.println("Calling setLanguageInfo");
		obj.setLanguageInfo( new LanguageInfo(
						      c.getParameter("languageName", "en_US"),
						      c.getParameter("languageDateMask", "DD/MM/YY HH:MM:ss"),
						      c.getParameter("languageNumMask", "#,###.##"),
						      c.getParameter("languagePath", "R:\\FNSW_LOC\\sd\\msg"),
						      c.getParameter("languageCharSet", "ISO-8859-1")
						      ) );
		}
	    }
	    catch(Exception setLangInfoEx)
	    {
		setLangInfoEx.printStackTrace();
	    }
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    /**
     * Sends a hand-written HTTP/1.1 GET over a plain socket and prints each raw reply line,
     * headers included, with a "Server: " prefix.
     */
    protected static void
    useSocket(
	      String host,
	      int port,
	      String path
	      )
    throws Exception
    {
	Socket aSocket = null;
	DataOutputStream os = null;
	DataInputStream is = null;

	System.out.println(new StringBuffer().append("UseSocket for ").append(host).append(":").append(port).append(" path=").append(path).toString());

	try {
	    aSocket = new Socket(host, port);
	    os = new DataOutputStream(aSocket.getOutputStream());
	    is = new DataInputStream(aSocket.getInputStream());
	} catch (UnknownHostException e) {
	    System.err.println("Don't know about host: hostname");
	} catch (IOException e) {
	    System.err.println("Couldn't get I/O for the connection to: hostname");
	}
	// If the socket or its streams could not be created, a message has been printed and the
	// request is skipped.
	if (aSocket != null && os != null && is != null) {
	    try {
		// Connection: close makes the server end the connection after the reply, which lets the
		// read loop below reach end of stream.
		String s = new StringBuffer().append("GET ").append(path).append(" HTTP/1.1\r\nUser-Agent: IORHttpClient\r\nHost: localhost\r\nConnection: close\r\n\r\n").toString();
		System.out.println(s);
		os.writeBytes(s);

		String responseLine;
		while ((responseLine = is.readLine()) != null) {
		    System.out.println(new StringBuffer().append("Server: ").append(responseLine).toString());
		}
	    } catch (UnknownHostException e) {
		System.err.println(new StringBuffer().append("Trying to connect to unknown host: ").append(e).toString());
	    } catch (IOException e) {
		System.err.println(new StringBuffer().append("IOException:  ").append(e).toString());
		e.printStackTrace();
	    } finally {
		os.close();
		is.close();
		aSocket.close();
	    }
	}
    }
}
