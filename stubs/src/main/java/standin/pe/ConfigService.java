/*
 * Stand-in for the process engine host's HTTP configuration service, /IOR/FileNet.PE.<name>: the
 * farm's servers and load balancers, the farm and server configuration, the local information,
 * the isolated regions with their passwords and the languages, read (GET) and written (POST, or
 * GET with the change in the query) as the lines ConfigUtils reads and writes. The values live in
 * the engine's memory, seeded with one server, region 1 and the en_US language. For the engine's
 * local tools it also keeps the security (CEMP) settings that vwcemp stores and prints, and the
 * passwords of the database's operating system users that vwdb2util sets and reports. The server
 * is named by the system property pe.server.name (default localhost); with the system property
 * pe.state naming a file, the values are read from it at the start and written to it after each
 * request, so they outlive a restart.
 */
package standin.pe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import filenet.vw.apps.taskman.wfservices.VWCEMPConfigHelper;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.server.ConfigUtils;
import filenet.vw.server.IVWServerVersionEx;

public class ConfigService implements HttpHandler
{
	private static final String PREFIX = "/IOR/FileNet.PE.";
	private static final String[] NAMES = { "servers", "farmConfig", "svrConfig", "localInfo", "IsolRegList",
		"languageList", "Language", "Restorelanguage", "IsolReg", "LoadBalancer", "Server", "cemp", "DB2User",
		"DB2Password" };
	/** The security settings in the order vwcemp prints them. */
	private static final String[] CEMP_NAMES = { "Host", "IOR Port", "Broker Port", "ServiceUser", "URL", "SysAdminG", "SysConfigG" };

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
	/** The security settings (empty until vwcemp stores them) with the service credential Token. */
	private Hashtable m_cemp = new Hashtable();
	/** Operating system user to {primary password, activation date, secondary password or null}. */
	private TreeMap m_db2Users = new TreeMap();
	private File m_stateFile = System.getProperty("pe.state") == null ? null : new File(System.getProperty("pe.state"));

	public ConfigService(PEServer server)
	{
		String host = System.getProperty("pe.server.name", "localhost");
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
		if (m_stateFile != null && m_stateFile.exists())
			load();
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
			save();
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
		else if (name.equals("cemp"))
		{
			if (body != null)
			{
				Hashtable values = new Hashtable();
				pairs(values, body);
				Constructor helper = Class.forName(VWCEMPConfigHelper.class.getName() + "$VWConvertTwoHelper").getDeclaredConstructor(VWCEMPConfigHelper.class);
				helper.setAccessible(true);
				values.put("ServiceUser", decode((VWConvertTwo) helper.newInstance(new VWCEMPConfigHelper(null)), (String) values.get("Token")).getName());
				m_cemp = values;
			}
			if (m_cemp.isEmpty())
				return "There is no CEMP configuration data in the ObjectService.\n";
			for (int i = 0; i < CEMP_NAMES.length; i++)
				out.append(CEMP_NAMES[i]).append(" = <").append(m_cemp.get(CEMP_NAMES[i])).append(">\n");
		}
		else if (name.equals("DB2User"))
		{
			String[] user = (String[]) m_db2Users.get(arg);
			if (user != null)
				out.append("ActivationDate=").append(user[1]).append(", ");
			out.append("IsSecondPwdValid=").append(user != null && user[2] != null ? "Yes" : "No").append("\n");
		}
		else if (name.equals("DB2Password"))
		{
			VWAuthItem credential = decode(arg.substring(arg.indexOf(':') + 1));
			String[] user = (String[]) m_db2Users.get(credential.getName());
			if (user == null)
				m_db2Users.put(credential.getName(), user = new String[3]);
			if (arg.startsWith("1:"))
				user[2] = credential.getPassword();
			else
			{
				user[0] = credential.getPassword();
				user[1] = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
			}
		}
		else
			throw new IllegalArgumentException("unsupported request " + query);
		return out.toString();
	}

	/** Reads the values kept in the state file. */
	private void load()
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_stateFile)))
		{
			Object[] state = (Object[]) in.readObject();
			m_servers = (Vector) state[0];
			m_farmConfig = (Hashtable) state[1];
			m_serverConfigs = (Hashtable) state[2];
			m_regions = (TreeMap) state[3];
			m_languages = (TreeMap) state[4];
			m_cemp = (Hashtable) state[5];
			m_db2Users = (TreeMap) state[6];
		}
		catch (Exception e)
		{
			throw new IllegalStateException("state file " + m_stateFile + ": " + e, e);
		}
	}

	/** Writes the values to the state file, if there is one. */
	private synchronized void save() throws IOException
	{
		if (m_stateFile == null)
			return;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_stateFile)))
		{
			out.writeObject(new Object[] { m_servers, m_farmConfig, m_serverConfigs, m_regions, m_languages, m_cemp, m_db2Users });
		}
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

	/** Reads a credential with the encoder that made it. */
	private static VWAuthItem decode(VWConvertTwo encoder, String encoded) throws Exception
	{
		Method getDString = VWConvertTwo.class.getDeclaredMethod("getDString", String.class);
		getDString.setAccessible(true);
		return (VWAuthItem) getDString.invoke(encoder, encoded);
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
