package filenet.ws.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The SOAPAction of a message to a workflow, which carries where the message goes:
 * <pre>
 * urn:ws-workflow?wc=WORKCLASS&amp;pt=PORTTYPE&amp;op=OPERATION&amp;ver=VERSION&amp;rev=REVISION&amp;oid=STEPID&amp;map=MAPID&amp;wsdl=1
 *     [&amp;sync=1 | &amp;sync=SERVER,TIMESTAMP] [&amp;reply=WOBNUM] [&amp;rm=WOBNUM] [&amp;lib=LIBRARY&amp;fld=FOLDER] [&amp;corr=NAME,NAME]
 * </pre>
 * The WSDL a workflow is published with gives each operation its SOAPAction. "sync=1" marks a
 * request-response operation; the listener binds each such request to itself and the time it came
 * (sync=SERVER,TIMESTAMP), and the reply is sent back with that SOAPAction. "reply" marks the reply
 * to an invoke of the work object WOBNUM; "rm" the work object of a reply sent reliably; "lib" and
 * "fld" where attachments of the message are stored; "corr" the message elements whose values
 * correlate the message with its work object. Values are URL-encoded as UTF-8.
 */
public class P8BPMSoapActionURI
{
	public static final String PREFIX = "urn:ws-workflow?";
	private static final String[] KEYS = { "wc", "pt", "op", "ver", "rev", "oid", "map", "wsdl", "sync", "reply", "rm", "lib", "fld", "corr" };

	private LinkedHashMap m_values = new LinkedHashMap();

	/**
	 * Parses a SOAPAction, with or without its quotes.
	 */
	public P8BPMSoapActionURI(String soapAction)
	{
		String s = (soapAction == null) ? "" : soapAction.trim();
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		int q = s.indexOf('?');
		StringTokenizer st = new StringTokenizer((q < 0) ? "" : s.substring(q + 1), "&");
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				m_values.put(pair.substring(0, eq), WSConstants.UTF8Decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * The SOAPAction of an operation of a workflow version.
	 */
	public P8BPMSoapActionURI(String workClassName, String portType, String operation, String version, String revision, String onlineId, String mapId)
	{
		set("wc", workClassName);
		set("pt", portType);
		set("op", operation);
		set("ver", version);
		set("rev", revision);
		set("oid", onlineId);
		set("map", mapId);
		set("wsdl", Integer.toString(WSConstants.WSDL_VERSION_1));
	}

	/**
	 * Sets a value; null removes it.
	 */
	public void set(String key, String value)
	{
		if (value == null)
			m_values.remove(key);
		else
			m_values.put(key, value);
	}

	private String get(String key)
	{
		return (String)m_values.get(key);
	}

	/**
	 * The SOAPAction with its values in a fixed order, so that equal actions give equal strings.
	 */
	public String toStringEx()
	{
		StringBuffer buf = new StringBuffer(PREFIX);
		for (int i = 0; i < KEYS.length; i++)
		{
			String value = get(KEYS[i]);
			if (value != null)
				buf.append((buf.length() > PREFIX.length()) ? "&" : "").append(KEYS[i]).append('=').append(WSConstants.UTF8Encode(value));
		}
		return buf.toString();
	}

	public String toString()
	{
		return toStringEx();
	}

	public String getWorkClassName()	{ return get("wc"); }
	public String getPortType()			{ return get("pt"); }
	public String getOperation()		{ return get("op"); }
	public String getWorkClassRevision(){ return get("rev"); }
	public String getOnlineId()			{ return get("oid"); }
	public String getMapId()			{ return get("map"); }
	public String getReplyWobNum()		{ return get("reply"); }
	public String getRMWobNum()			{ return get("rm"); }
	public String getWsLibraryId()		{ return get("lib"); }
	public String getWsFolderId()		{ return get("fld"); }

	/**
	 * The version of the transferred workflow; the engine names it "~1" and this.
	 */
	public String getVWVersion()
	{
		return get("ver");
	}

	public int getWSDLVersion()
	{
		try
		{
			return Integer.parseInt(get("wsdl"));
		}
		catch (Exception e)
		{
			return WSConstants.WSDL_VERSION_1;
		}
	}

	/**
	 * Whether this is the reply to an invoke the workflow made.
	 */
	public boolean isReply()
	{
		return get("reply") != null;
	}

	public boolean isRM()
	{
		return get("rm") != null;
	}

	public void setRM(String wobNum)
	{
		set("rm", wobNum);
	}

	/**
	 * Whether the operation is request-response: its caller waits for the workflow's reply.
	 */
	public boolean isSyncOperation()
	{
		return get("sync") != null;
	}

	/**
	 * Whether this action is bound to the listener and time of a waiting request.
	 */
	public boolean isSync()
	{
		return getSyncServerName() != null;
	}

	public String getSyncServerName()
	{
		String sync = get("sync");
		int comma = (sync == null) ? -1 : sync.lastIndexOf(',');
		return (comma < 0) ? null : sync.substring(0, comma);
	}

	public long getSyncTimestamp()
	{
		String sync = get("sync");
		return Long.parseLong(sync.substring(sync.lastIndexOf(',') + 1));
	}

	/**
	 * Binds a request-response action to the listener host and the time its request came.
	 */
	public void setSync(String serverName, long timestamp)
	{
		set("sync", serverName + "," + timestamp);
	}

	/**
	 * The names of the message elements whose values correlate the message with its work object.
	 */
	public String[] getCorrelationNames()
	{
		String corr = get("corr");
		return (corr == null || corr.length() == 0) ? new String[0] : corr.split(",");
	}
}
