/*
 * Stand-in for the process engine host's HTTP configuration service, /IOR/FileNet.PE.<name>: the
 * farm's servers and load balancers, the farm and server configuration, the local information,
 * the isolated regions with their passwords and the languages, read (GET) and written (POST, or
 * GET with the change in the query) as the lines ConfigUtils reads and writes. The values live in
 * the engine's memory, seeded with one server, region 1 and the en_US language.
 */
package standin.pe;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import filenet.vw.base.VWAuthItem;
import filenet.vw.server.ConfigUtils;
import filenet.vw.server.IVWServerVersionEx;

public class ConfigService implements HttpHandler
{
	private static final String PREFIX = "/IOR/FileNet.PE.";
	private static final String[] NAMES = { "servers", "farmConfig", "svrConfig", "localInfo", "IsolRegList",
		"languageList", "Language", "Restorelanguage", "IsolReg", "LoadBalancer", "Server" };

	/** Entries {needReboot, Svr|Bal, Active|Inactive|Deleted|Unknown, address, name}. */
	private Vector m_servers = new Vector();
	private Hashtable m_farmConfig = new Hashtable();
	private Hashtable m_serverConfigs = new Hashtable();
	private Hashtable m_localInfo = new Hashtable();
	/** Region number to its password ("" while none is set). */
	private TreeMap m_regions = new TreeMap();
	/** Language name to {dateTimeMask, numberMask, path, charSet}. */
	private TreeMap m_languages = new TreeMap();
	private Hashtable m_defaultLanguages = new Hashtable();

	public ConfigService(PEServer server)
	{
		String host = "localhost";
		String address = InetAddress.getLoopbackAddress().getHostAddress();
		m_servers.add(new String[] { "0", "Svr", "Active", address, host });
		m_farmConfig.put("DefaultLocale", "en_US");
		m_farmConfig.put("DateTimeMask", "MM/DD/YY HH:MM:ss");
		m_farmConfig.put("SMTPHost", host);
		m_farmConfig.put("SMTPPort", "25");
		m_farmConfig.put("vworbbroker.numVWKs", "2");
		Hashtable svr = new Hashtable();
		svr.put("vworbbroker.numVWKs", "2");
		m_serverConfigs.put(host, svr);
		m_localInfo.put("ServerName", host);
		m_localInfo.put("IPAddress", address);
		m_localInfo.put("Port", Integer.toString(server.getPort()));
		m_localInfo.put("Version", IVWServerVersionEx.buildVersion);
		m_regions.put(Integer.valueOf(1), "");
		m_defaultLanguages.put("en_US", new String[] { "MM/DD/YY HH:MM:ss", "#,###.##", "", "ISO-8859-1" });
		m_languages.putAll(m_defaultLanguages);
		for (int i = 0; i < NAMES.length; i++)
			server.addHandler(PREFIX + NAMES[i], this);
	}

	public synchronized boolean hasRegion(int region)
	{
		return m_regions.containsKey(Integer.valueOf(region));
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try
		{
			reply = answer(name, query, exchange.getRequestMethod().equals("POST") ? body : null);
		}
		catch (Exception e)
		{
			IORService.reply(exchange, 400, PREFIX + name + ": " + e.getMessage() + "\n");
			return;
		}
		IORService.reply(exchange, 200, reply);
	}

	private synchronized String answer(String name, String query, String body) throws Exception
	{
		boolean remove = query != null && query.endsWith("=REMOVE");
		String arg = query == null ? null : URLDecoder.decode(remove ? query.substring(0, query.length() - 7) : query, "UTF-8");
		StringBuffer out = new StringBuffer();
		if (name.equals("servers"))
		{
			for (Iterator i = m_servers.iterator(); i.hasNext(); )
				out.append(String.join(",", (String[]) i.next())).append("\n");
		}
		else if (name.equals("farmConfig"))
			return pairs(m_farmConfig, body);
		else if (name.equals("svrConfig"))
		{
			Hashtable config = (Hashtable) m_serverConfigs.get(arg);
			if (config == null)
				throw new IllegalArgumentException("unknown server " + arg);
			return pairs(config, body);
		}
		else if (name.equals("localInfo"))
			return pairs(m_localInfo, null);
		else if (name.equals("IsolRegList"))
		{
			for (Iterator i = m_regions.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry e = (Map.Entry) i.next();
				out.append(e.getKey()).append(",").append(((String) e.getValue()).length() > 0 ? "1" : "0").append("\n");
			}
		}
		else if (name.equals("languageList"))
		{
			for (Iterator i = m_languages.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry e = (Map.Entry) i.next();
				String[] l = (String[]) e.getValue();
				out.append(e.getKey()).append("\n").append(l[0]).append("\n").append(l[1]).append("\n").append(l[3]).append("\n");
			}
		}
		else if (name.equals("Language") && remove)
			m_languages.remove(arg);
		else if (name.equals("Language"))
		{
			String[] lines = (body == null ? "" : body).split("\r?\n", -1);
			if (lines.length < 4)
				throw new IllegalArgumentException("a language needs date-time mask, number mask, path and character set");
			m_languages.put(arg, new String[] { lines[0], lines[1], lines[2], lines[3] });
		}
		else if (name.equals("Restorelanguage"))
		{
			String[] l = (String[]) m_defaultLanguages.get(arg);
			if (l == null)
				throw new IllegalArgumentException("no default for language " + arg);
			m_languages.put(arg, l.clone());
		}
		else if (name.equals("IsolReg"))
		{
			int colon = arg.indexOf(':');
			m_regions.put(Integer.valueOf(arg.substring(0, colon)), decode(arg.substring(colon + 1)).getPassword());
		}
		else if (name.equals("LoadBalancer"))
		{
			removeServer("Bal", arg);
			if (!remove)
				m_servers.add(new String[] { "0", "Bal", "Active", arg, arg });
		}
		else if (name.equals("Server") && remove)
		{
			String[] s = removeServer("Svr", arg);
			if (s == null)
				throw new IllegalArgumentException("unknown server " + arg);
			s[2] = "Deleted";
			m_servers.add(s);
		}
		else
			throw new IllegalArgumentException("unsupported request " + query);
		return out.toString();
	}

	private String[] removeServer(String cat, String name)
	{
		for (Iterator i = m_servers.iterator(); i.hasNext(); )
		{
			String[] s = (String[]) i.next();
			if (s[1].equals(cat) && s[4].equalsIgnoreCase(name))
			{
				i.remove();
				return s;
			}
		}
		return null;
	}

	/** Stores the name=value lines of body, if any, and answers all values as such lines. */
	private static String pairs(Hashtable values, String body)
	{
		if (body != null)
			for (String line : body.split("\r?\n"))
				if (line.indexOf('=') > 0)
					values.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
		StringBuffer out = new StringBuffer();
		for (Iterator i = new TreeMap(values).entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry e = (Map.Entry) i.next();
			out.append(e.getKey()).append("=").append(e.getValue()).append("\n");
		}
		return out.toString();
	}

	/** Reads a region password as ConfigUtils encodes it, with the encoder ConfigUtils itself uses. */
	private static VWAuthItem decode(String encoded) throws Exception
	{
		Class c = Class.forName(ConfigUtils.class.getName() + "$VWNodeConvertTwo");
		Constructor ctor = c.getDeclaredConstructor(ConfigUtils.class, int.class);
		ctor.setAccessible(true);
		Method getDString = c.getDeclaredMethod("getDString", String.class);
		getDString.setAccessible(true);
		return (VWAuthItem) getDString.invoke(ctor.newInstance(new ConfigUtils(null, 0), Integer.valueOf(0)), encoded);
	}
}
