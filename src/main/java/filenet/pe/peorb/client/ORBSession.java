package filenet.pe.peorb.client;

import filenet.pe.ceutils.ConnectionPoint;
import filenet.pe.ceutils.ConnectionPoints;
import filenet.pe.peorb.FileNet_PERPC.PERPC;
import filenet.pe.peorb.registry.ORBRouterInfo;
import filenet.pe.soap.SOAPClientSession;
import filenet.pe.soap.SOAPUtility;
import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;
import filenet.vw.base.logging.VWTimerLog;
import filenet.vw.server.VWCORBANameURL;
import filenet.vw.server.VWLogonCredentials;
import filenet.vw.server.VWLogonResult;

import java.net.MalformedURLException;
import java.util.UUID;

/**
 * Client session that sends its commands to the engine's broker object (vworbbroker) over CORBA.
 * The RPCs, their positional arguments and their encoding are those of the SOAP session; they
 * travel through the broker's generic command operation. The session logs on when it is built.
 * Each call is timed in the timer log filenet.pe.rpc.timer as "ORB", the session's id and user,
 * and the broker operation, which is what ORBSessionTimerAnalyzer reads.
 */
public class ORBSession extends SOAPClientSession
{
	private static final long serialVersionUID = 464L;

	private static Logger logger = Logger.getLogger("filenet.pe.peorb.client");
	private static final String m_className = "ORBSession";
	private static final String TIMER_LOG = "filenet.pe.rpc.timer";

	private String m_url = null;
	private String m_user = null;
	private transient String m_password = null;
	private String m_cpName = null;
	private String m_id = UUID.randomUUID().toString();
	private ORBRouterInfo m_routerInfo = null;
	private boolean m_useNameService = false;
	private String m_sessionToken = "";
	private transient ORBServiceHelper m_helper = null;
	private transient PERPC m_broker = null;
	private transient VWTimerLog m_timer = null;

	/**
	 * A session to the engine at the URL, logged on with no user name and password of its own.
	 */
	public ORBSession(String url) throws VWException
	{
		this(url, null, null, null);
	}

	/**
	 * A session logged on as user to the engine that cpURI names: a CORBA URL of the engine, or
	 * a connection point (its name or router URL, optionally followed by ?ceuri= and the content
	 * engine to look it up in).
	 */
	public ORBSession(String cpURI, String user, String password, String domain) throws VWException
	{
		String m_method = "ctor:" + cpURI + "," + user;
		logger.entering(m_className, m_method);
		m_url = cpURI;
		m_user = user;
		m_password = password;
		try
		{
			try
			{
				VWCORBANameURL corbaURL = new VWCORBANameURL(cpURI);
				m_routerInfo = new ORBRouterInfo(cpURI, corbaURL.getHost(), corbaURL.getPort(), corbaURL.getRegion());
				m_useNameService = !corbaURL.isIOR();
			}
			catch (MalformedURLException e)
			{
				ConnectionPoint cp = ConnectionPoints.GetConnectionPointFromBootstrapURI(cpURI, user, password);
				m_routerInfo = new ORBRouterInfo(cp.Name, cp.DNSName, cp.BrokerPort, cp.IsolatedRegionNumber);
				m_cpName = cp.Name;
			}
			logon(new VWLogonCredentials(user, password, domain, m_routerInfo.region));
		}
		catch (VWException e)
		{
			disconnect();
			logger.throwing(m_className, m_method, e);
			throw e;
		}
		catch (Exception e)
		{
			disconnect();
			logger.throwing(m_className, m_method, e);
			VWException vwe = new VWException("pe.peorb.client.ORBSession.LogonFailed", "Logon to {0} failed: {1}", cpURI, VWException.DescribeThrowableAndItsCause(e));
			vwe.initCause(e);
			throw vwe;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * The broker is found again after deserialization; the session's token is kept.
	 */
	private void connect() throws VWException
	{
		if (m_broker != null)
			return;
		try
		{
			m_helper = new ORBServiceHelper(m_routerInfo, m_useNameService);
			m_broker = m_helper.getPERPC();
		}
		catch (Exception e)
		{
			disconnect();
			VWException vwe = new VWException("pe.peorb.client.ORBSession.NoBroker", "Cannot reach the engine broker for {0}: {1}", m_url, VWException.DescribeThrowableAndItsCause(e));
			vwe.initCause(e);
			throw vwe;
		}
	}

	private void disconnect()
	{
		if (m_helper != null)
			m_helper.destroyORB();
		m_helper = null;
		m_broker = null;
	}

	/**
	 * Sends the command through the broker; the call is timed whether it succeeds or not.
	 */
	protected synchronized Object command(String rpc, Object[] params) throws VWException
	{
		String method = "command RPC=" + rpc;
		connect();
		if (m_timer == null)
		{
			m_timer = new VWTimerLog();
			m_timer.setTimerLogName(TIMER_LOG);
		}
		m_timer.setLocation("ORB\t" + m_id + (m_user == null ? "" : ":" + m_user) + "\torb_rpc_" + rpc);
		m_timer.start();
		try
		{
			if (logger.isFinest() && params != null && params.length > 0)
				logger.finest(m_className, method, Logger.asString(params));
			return SOAPUtility.BytesToObject(rpc, m_broker.orb_rpc_command(rpc, m_sessionToken, SOAPUtility.ObjectToBytes(rpc, params)));
		}
		catch (org.omg.CORBA.SystemException e)
		{
			logger.throwing(m_className, method, e);
			VWException vwe = new VWException("pe.peorb.client.ORBSession.CallFailed", "The call {0} to {1} failed: {2}", rpc, m_url, VWException.DescribeThrowableAndItsCause(e));
			vwe.initCause(e);
			throw vwe;
		}
		finally
		{
			m_timer.stop();
		}
	}

	public VWLogonResult logon(VWLogonCredentials credentials) throws VWException
	{
		VWLogonResult result = (VWLogonResult)command("logon", new Object[]
				{
					credentials
				});
		m_sessionToken = result.getLogonHandle().toString();
		return result;
	}

	public void logoff() throws VWException
	{
		try
		{
			if (m_broker != null)
				command("logoff", new Object[]
						{
						});
		}
		finally
		{
			disconnect();
		}
	}

	/**
	 * Asks the broker to echo this session's id.
	 */
	public void ping() throws VWException
	{
		connect();
		try
		{
			m_broker.orb_rpc_ping(m_id);
		}
		catch (org.omg.CORBA.SystemException e)
		{
			VWException vwe = new VWException("pe.peorb.client.ORBSession.PingFailed", "Ping of {0} failed: {1}", m_url, e.toString());
			vwe.initCause(e);
			throw vwe;
		}
	}

	public String getServiceDestination()
	{
		return m_url;
	}

	/**
	 * For a CORBA URL, the content engine's connection point of that host, port and region,
	 * found once (the URL where the content engine holds none).
	 */
	public String getConnectionPointName() throws VWException
	{
		if (m_cpName == null)
		{
			try
			{
				m_cpName = ConnectionPoints.GetConnectionPointFromCPURI(null, m_url, m_user, m_password).Name;
			}
			catch (VWException e)
			{
				logger.throwing(m_className, "getConnectionPointName", e);
				m_cpName = m_url;
			}
		}
		return m_cpName;
	}
}
