/*
 * Serves HTTP GET and POST for a web-service listener that is driven by a broker properties file.
 * The file is reloaded whenever its modification time moves forward. Each request first loads
 * those properties, then records the content-engine URI, base URL and local host in them. It then
 * resolves the connection point from an optional "/wscp<name>" path prefix and stores it in
 * request attributes. A GET is dispatched by path prefix to WSDL or workflow XML, DTD, listing,
 * XSD, admin or UDDI handlers, and otherwise gets a plain-text diagnostic page. A POST is
 * forwarded to an Axis path taken from the static mapping table that init builds.
 */
package filenet.ws.listener.http;

import filenet.pe.ceutils.ConnectionPoint;
import filenet.pe.ceutils.ConnectionPoints;
import filenet.sim.appserver.VWSIMDocHelper;
import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.Configuration;
import filenet.vw.soap.server.VWSOAPSessionInfo;
import filenet.ws.listener.axis.rm.WSRMCallback;
import filenet.ws.listener.axis.rm.WSRMProvider;
import filenet.ws.listener.axis.rm.WSUUIDGenFactory;
import filenet.ws.listener.uddi.inquiry_v2.uddi_org.WSUddiManager;
import filenet.ws.listener.utils.Constants;
import filenet.ws.listener.utils.VWSessionManager;
import filenet.ws.listener.utils.WSDLManager;
import filenet.ws.listener.utils.WSListenerProperties;
import filenet.ws.utils.WSConstants;
import filenet.ws.utils.schema.PESchemaHelper;
import filenet.ws.utils.schema.WSSchemaUtilsEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.sandesha.server.Sender;
import org.apache.sandesha.server.SenderWorker;

/**
 * 	This is the servlet that listens for web service requests.
 */

public class WSListenerServlet extends HttpServlet
{
	/**
	 * Runs once when the class loads, before any servlet instance exists, so every Sandesha
	 * component shares one callback from the first message on.
	 */
	static
	{
		//	need to set Sandesha's callback handler
		WSRMCallback _cb = WSRMCallback.getCallbackInstance();
		// The same callback instance goes to the provider, the sender and the sender worker; they
		// must all receive it for events from each of them to reach one handler.
		WSRMProvider.setCallback(_cb);
		Sender.setCallback(_cb);
		SenderWorker.setCallback(_cb);
		//	init the UUID generation class
		WSUUIDGenFactory.getUUIDGen();
	}
	
	private static final long serialVersionUID = 7465L;
	/**
	 * Becomes TRUE once a WSDL has been generated, either by getWorkClassWSDLorWF or by
	 * loadWSDLClasses. While it is FALSE, every GET that falls through to the diagnostic page
	 * first tries to preload one.
	 */
	protected Boolean m_WSDLInit								= Boolean.FALSE;
	/**
	 * One logger is shared by all instances; every call passes m_className and a per-method label.
	 */
	protected static filenet.vw.base.logging.Logger logger 		= Logger.getLogger("filenet.ws.listener.http");

	private static final String	m_className						= "WSListenerServlet";		
    /**
     * Static monitor that serializes the last-modified check and the reload in
     * getWSListenerProperties across every servlet instance.
     */
    private static Object syncObj                               = new Object();
	/**
	 * Starts at zero, so the first time an existing file is seen with a positive modification time
	 * it is loaded and the time is recorded.
	 */
	private static long P8BPMWSBROKER_PROPERTIES_LAST_MODIFIED  = Long.parseLong("0");
	
	/**
	 * Holds the last value read from "listener.connectionpoint"; it is returned unchanged while no
	 * properties are loaded.
	 */
	private String m_connectionPoint		= null;

	/**
	 * Returns this instance's own connection point from the listener
	 * properties. The value may be null.
	 */
	private String getMyConnectionPoint()
	{
		// With no properties loaded, the method skips the lookup and returns whatever was cached,
		// which is initially null.
		if( m_wsListenerProperties != null )
		{
			m_connectionPoint = m_wsListenerProperties.getProperty( "listener.connectionpoint" );
		}

		return m_connectionPoint;
	}

	
	
	/**
	 * Reloads the listener properties when the properties file has been
	 * modified since it was last read.
	 */
	private void getWSListenerProperties()  
	{
		String m_method	= "getWSListenerProperties";
		 
		try
		{
            // When init found no file the name is still null, and the File constructor throws
            // NullPointerException. The catch below logs it and leaves the properties as they
            // were.
            File file = new File(P8BPMWSBROKER_PROPERTIES_FILENAME);
            if (file.exists() )
            {
            	// The modification time is read outside the lock, and the comparison is made
            	// inside it, so only one thread reloads for a given change. For example, stored 0
            	// and file time 1000 leads to a reload that stores 1000; a later request that sees
            	// 1000 skips the reload.
            	long last = file.lastModified();
            	synchronized( syncObj )
            	{
                	if( P8BPMWSBROKER_PROPERTIES_LAST_MODIFIED < last )
                	{
                		m_wsListenerProperties = WSListenerProperties.instanceFromFileName(P8BPMWSBROKER_PROPERTIES_FILENAME, null);
                		// The timestamp is static, so once any instance records it, other
                		// instances see the file as unchanged.
                		P8BPMWSBROKER_PROPERTIES_LAST_MODIFIED	= last;
                        if (logger.isFinest())
                        	logger.finest(m_className, m_method, "REFRESH the PROPERTIES FILE!!!");                			
                	}
            	}                    
            }
        
			// Covers the cases where the file is absent, or was already reloaded by another
			// instance before this one loaded anything; this instance still needs its own
			// properties object.
			if( m_wsListenerProperties == null )
			{
				m_wsListenerProperties = WSListenerProperties.instanceFromFileName(P8BPMWSBROKER_PROPERTIES_FILENAME, null);
			}
			
			// Runs on every request, so the stanza always follows the current
			// "listener.connectionpoint" value, which may be null.
			m_wsListenerProperties.setStanza( this.getMyConnectionPoint() );
		}
		catch (Exception e)
		{
			// Failures are only logged. Callers must therefore test m_wsListenerProperties for
			// null before using it.
			logger.throwing(m_className, m_method, e);
		}

	}
	 
	/**
	 * Per-instance properties, null until the first successful load. Most handlers return early or
	 * skip work while it is null.
	 */
	private WSListenerProperties	m_wsListenerProperties	= null;
	// Map of mapping between a request path and the AXIS URL path it is forwarded to
	private static Properties	wsMappings				= new Properties();
	/**
	 * Canonical absolute path that init sets only when the file exists in the "router.path"
	 * directory. Otherwise it stays null, and getPOTracking and getWSListenerProperties cannot
	 * load anything.
	 */
	private static String		P8BPMWSBROKER_PROPERTIES_FILENAME	= null;

	/**
	 * CRLF separator used in plain-text output when printRequestInfo is not in log-only mode.
	 */
	private static String LF = "\r\n";
	
	/**
	 * Help text listing the GET routes, appended to the detailed diagnostic page after the request
	 * details.
	 */
	private static String GENERIC_HELP_STRING = new StringBuffer()
		.append(LF).append("================ HELP FUNCTIONS === ").append(LF)
		.append("{URLs should be UTF-8 encoded").append(LF)
		.append("/listcp == list connection points.").append(LF)
		.append("/list == list the runtime workflows available for the default connection point.").append(LF)		
		.append("/wc/<WorkflowDefinition>?wf == list the XML of the runtime workflow in the current workspace for the default connection point").append(LF)
		.append("/wc/<WorkflowDefinition>?wsdl == list the WSDL of the workflow in the current workspace for the default connection point").append(LF)
		.append("/wc/<WorkflowDefinition>/<workspaceID>?wf == list the XML of the runtime workflow in the indicated workspace for the default connection point").append(LF)
		.append("/wc/<WorkflowDefinition>/<workspaceID>?wsdl == list the WSDL of the workflow in the indicated workspace for the default connection point").append(LF)
		.append("/wscp<ConnectionPointName>/list == list the runtime workflows available for the indicated connection point.").append(LF)
		.append("/wscp<ConnectionPointName>/wc/<WorkflowDefinition>?wf == list the XML of the runtime workflow in the current workspace for the indicated connection point").append(LF)
		.append("/wscp<ConnectionPointName>/wc/<WorkflowDefinition>?wsdl == list the WSDL of the workflow in the current workspace for the indicated connection point").append(LF)
		.append("/wscp<ConnectionPointName>/wc/<WorkflowDefinition>/<workspaceID>?wf == list the XML of the runtime workflow in the indicated workspace for the indicated connection point").append(LF)
		.append("/wscp<ConnectionPointName>/wc/<WorkflowDefinition>/<workspaceID>?wsdl == list the WSDL of the workflow in the indicated workspace for the indicated connection point").append(LF)
		.append("/uddiv2/inquire").append(LF)
		.append("/uddiv2/discovery").append(LF)
		.append("/_xsd_/<PEServerSchemaname>")
	.toString();

	/**
	 * Each constant except ADMIN_UNSUPPORTED is an index into G_ADMIN_PATHS and
	 * G_ADMIN_PATHS_HELP; for example, 8 selects "/admin/clearcaches". The three lists must stay
	 * in the same order.
	 */
	private static final int ADMIN_UNSUPPORTED 	= -1;
	private static final int ADMIN_SET_DBG		= 0;
	private static final int ADMIN_SET_REQ_DBG	= 1;
	private static final int ADMIN_UNSET_DBG	= 2;
	private static final int ADMIN_UNSET_REQ_DBG= 3;
	private static final int ADMIN_CLEAR_DBG	= 4;
	private static final int ADMIN_CLEAR_REQ_DBG= 5;
	private static final int ADMIN_SHOW_DBG		= 6;
	private static final int ADMIN_SHOW_REQ_DBG	= 7;
	private static final int ADMIN_CLEAR_CACHES	= 8;
	private static final int ADMIN_CLASS_LOADER = 9;
	private static final int ADMIN_TRACKING_ON  = 10;	
	private static final int ADMIN_TRACKING_OFF = 11;

	/**
	 * adminFunctions matches these paths exactly and uses the matched index as the function code.
	 * A path missing here can never reach its switch case.
	 */
	private static final String [] G_ADMIN_PATHS =
	{
		"/admin/dbgon"
		, "/admin/req/dbgon"
		, "/admin/dbgoff"
		, "/admin/req/dbgoff"
		, "/admin/dbgclear"
		, "/admin/req/dbgclear"
		, "/admin/dbgshow"
		, "/admin/req/dbgshow"
		, "/admin/clearcaches"
		, "/admin/classloader"
		, "/admin/trackingon"
		, "/admin/trackingoff"
	};
	
	/**
	 * Must have the same length as G_ADMIN_PATHS, because printRequestInfo reads both arrays with
	 * one index; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private static final String [] G_ADMIN_PATHS_HELP =
	{
		" == Enable filenet.ws.listener.tracing"
		, " == Enable filenet.ws.request.tracing"
		, " == Disable filenet.ws.listener.tracing"
		, " == Disable filenet.ws.request.tracing"
		, " == Removing the file indicated by property filenet.ws.listener.tracefile"
		, " == Removing the file indicated by property filenet.ws.request.tracefile"
		, " == Showing the contents of the file indicated by property filenet.ws.listener.tracefile"
		, " == Showing the contents of the file indicated by property filenet.ws.request.tracefile"
		, " == Clearing WSDL caches"
		, " == Class loader helper"
		, " == enable POTrackingFilter"
		, " == disable POTrackingFilter"
	};
	/**
	 * Name of the request parameter read by the class-finder page and used as its form input name.
	 */
	private static final String	CLASS_NAME	= "classname";

	/**
	 * Static flag that setListenerLocalHost recomputes from the current property on each call and
	 * sets to true after it stores a value.
	 */
	private static boolean listenerLocalHostSet = false;


	/**
	 * Loads a fresh properties object on every call. It returns false when no file is known or
	 * when loading or parsing fails, and returns bDefault only when "filenet.pe.po.tracking" is
	 * absent.
	 */
	protected static boolean getPOTracking( boolean bDefault )
	{
		if( P8BPMWSBROKER_PROPERTIES_FILENAME == null )
		{
			return( false );
		}
		
		try
		{
			WSListenerProperties props = WSListenerProperties.instanceFromFileName(P8BPMWSBROKER_PROPERTIES_FILENAME, null);
			String s = props.getPropertyNoStanza( "filenet.pe.po.tracking", null);
			props = null;
			
			if( s == null )
			{
				return( bDefault );
			}
			
			// Boolean parsing is case-insensitive and only "true" yields true: "TRUE" gives true,
			// while "yes" or "1" give false. The result is unboxed to boolean.
			return( new Boolean(s) );
		}
		catch( Exception e )
		{
			return( false );
		}
	}

	/**
	 * Returns the configured listener base URL, or null if no properties are loaded.
	 */
	private String getBaseURL()
	{
		// Returns null both when no properties are loaded and when "listener.base.url" is unset;
		// setBaseURL uses the null to decide to fill the value in.
		if( m_wsListenerProperties == null )
		{
			return( null );
		}
		
		return( m_wsListenerProperties.getProperty("listener.base.url") );
	}

	/**
	 * Builds the base URL from the request's scheme, host, port and context path.
	 * A local loop back host, e.g. "127.0.0.1", is replaced by the local host name.
	 */
	private String getMyRequestBaseURL( HttpServletRequest request )
	{
		// The host comes from the request, so the URL reflects the name the client used to reach
		// the server.
		String urlHost = request.getServerName();
		
		// A loopback name is swapped for the machine's host name so the URL also works from other
		// machines. If the lookup fails the loopback name is kept.
		if( urlHost.equalsIgnoreCase("localhost") || urlHost.equals("127.0.0.1") )
		{
			try
			{
				urlHost = java.net.InetAddress.getLocalHost().getHostName();
			}
			catch( Exception e )
			{}	//	won't get anywhere, at least I tried
		}
		
		StringBuffer url = new StringBuffer();
		String scheme	= request.getScheme();
		String sPort	= "";
		String sContextPath = request.getContextPath();
		int port		= request.getServerPort();
		url.append( scheme ).append( "://" ).append( urlHost );
		
		if( ((scheme.equals("http") && port != 80) || (scheme.equals("https") && port != 443)) && port != -1 )
		{
			sPort		= String.valueOf( port );
			url.append( ':' ).append( sPort );
		}
		
		// The context path already begins with "/" or is empty, so the fixed servlet segment
		// follows it directly.
		url.append( sContextPath ).append("/").append("P8BPMWSBroker");
		return( url.toString() );
	}
	
	/**
	 * Fills "listener.base.url" from the first request that finds it unset; later requests keep
	 * that value. The lock on the properties object stops two first requests from both computing
	 * it, and the refresh beforehand lets a value already in the file win.
	 */
	private void setBaseURL( HttpServletRequest request )
	{
		if( m_wsListenerProperties == null )
		{
			return;
		}
		
		synchronized (m_wsListenerProperties)
		{
			//	think of this operation as a get.
			try	{ m_wsListenerProperties.refresh(); }
			catch( Throwable t )	{}
			
			String baseURL	= getBaseURL();
			
			if( baseURL != null )
			{
				//	base URL already set
				if (logger.isFinest())
					logger.finest(m_className, "setBaseURL", baseURL);
				
				return;
			}
			
			baseURL = getMyRequestBaseURL( request );
			
			if (logger.isFinest())
				logger.finest(m_className, "setBaseURL", baseURL);
	
			m_wsListenerProperties.setProperty( "listener.base.url", baseURL );
		}
	}

	/**
	 * Splits on commas and semicolons and takes the tokens in key/value pairs.
	 * "*,/axis/services/P8BPMWSProcessor" maps "*" to that path; a trailing unpaired token is
	 * ignored, and a repeated key overwrites the earlier value in the static table.
	 */
	private void getMappings(String s) {
		String m_method = "getMappings:" + s;
		logger.entering(m_className, m_method);
		StringTokenizer st = new StringTokenizer(s, ",;");
		while (st.hasMoreTokens()) {
			String key = st.nextToken();
			if (st.hasMoreTokens()) {
				wsMappings.setProperty(key, st.nextToken());
			}
		}
		logger.exiting(m_className, m_method);
	}

	/**
	 * This method should do the appropriate step to initialize the servlet
	 * engine to run the listener.
	 *
	 * 1) Setup the system properties for tracing, i.e. filenet.ws.listener.tracing
	 *    & filenet.ws.listener.tracefile
	 * 2) Setup the VWSessionManger for session caching, i.e. VWSessionTimeout
	 * 3) Setup path mapping for axis instances from WSMappings, given as
	 *    pairs (path,axis path) ...
	 */
	public void init()
	{
		// Every step shares one try block. A failure anywhere, for example a missing bundled
		// resource making Properties.load throw, skips all later steps, including tracing, timeout
		// and mappings, and is only logged.
		String m_method = "init";
		try
		{
			logger.entering(m_className, m_method);
			
			ServletConfig	config	= getServletConfig();
			ServletContext context 	= config.getServletContext();

			//	get path to router propertes file
			InputStream inStream = null;
			
			try
			{
				// The bundled resource names, under "router.path", the directory where the
				// editable broker properties file lives.
				inStream = context.getResourceAsStream("/WEB-INF/P8BPMWSBroker.properties");
				Properties p = new Properties();
				p.load( inStream );
				
				if (logger.isFinest())
					logger.finest( m_className, m_method, p.toString() );
						
				String realPath = p.getProperty("router.path");
				
				// A null "router.path" makes File use the file name alone, relative to the working
				// directory.
				File f = new File( realPath, "P8BPMWSBroker.properties" );
				
				// The file name is recorded only if the file exists. Otherwise it stays null, and
				// per-request loading depends on that null.
				if( f.exists() )
				{
					P8BPMWSBROKER_PROPERTIES_FILENAME = f.getCanonicalPath();
				}
			}
			finally
			{
				try	{ if (inStream != null) inStream.close(); }	catch (Exception e) {}
			}
			
			if (logger.isFinest())
				logger.finest( m_className, m_method, P8BPMWSBROKER_PROPERTIES_FILENAME );

			//	listener tracing properties
			String propValue = config.getInitParameter( "filenet.ws.listener.tracing" );
			
			if( propValue != null )
			{
				// Copied into JVM-wide system properties, which are visible to all code running in
				// the same JVM.
				System.setProperty( "filenet.ws.listener.tracing", propValue );
			}
			
			propValue = config.getInitParameter( "filenet.ws.listener.tracefile" );
			
			if( propValue != null )
			{
				System.setProperty( "filenet.ws.listener.tracefile", propValue );
			}
			
			//  VWSession Timeout
			propValue = config.getInitParameter("VWSessionTimeout");
			// A missing parameter defaults to 20 minutes.
			if (propValue == null)
				propValue = "20";
			// A non-numeric value makes parseLong throw; the catch leaves the session manager's
			// timeout as it was.
			try
			{
				long	minutes	= Long.parseLong( propValue );
				// Converts minutes to milliseconds: 20 minutes is 20 × 60 × 1000 = 1,200,000 ms.
				long	nTime	= minutes * 60 * 1000;
				VWSessionManager.setTimeOut( nTime );
			}
			catch (Exception e)
			{
				//	won't get anywhere, at least I tried
			}

			// The default maps only the "*" key, which doPost uses for POSTs with no path info.
			String sMappings = config.getInitParameter("WSMappings");
			if (sMappings == null)
				sMappings = "*,/axis/services/P8BPMWSProcessor";
			getMappings(sMappings);
		} catch (Exception e) {
			logger.throwing(m_className, m_method, e);
			logger.severe(m_className, m_method, e.getMessage());
		} finally {
			logger.exiting(m_className, m_method);
		}
	}

	public void destroy()
	{
		// Both calls act on static state, so they run here when the container retires the servlet.
		VWSessionManager.releaseResources();
		PESchemaHelper.ClearCache();
	}

	/**
	 * Removes only one slash from a doubled leading slash: "//list" becomes "/list", while
	 * "///list" becomes "//list".
	 */
	private String checkSlashes(String pathInfo)
	{
		if (pathInfo.length() > 1 && pathInfo.charAt(0) == '/' && pathInfo.charAt(1) == '/')
		{
			pathInfo = pathInfo.substring(1);
		}
		return pathInfo;
	}

	/**
	 * Checks to see if pathInfo contains a route to a different connection point.
	 * A connection point is in the following format:
	 * 		/wscp<ConnectionPointName>/<function>
	 * @return 
	 * 		The path to process. The cpName is stored as an attribute under P8BPM.wsCurrentCPName
	 * and the properties to use is stored in attribute P8BPM.wsListenerProperties
	 * 
	 */
	private String checkCPNameInPathInfo(String pathInfo, HttpServletRequest request)
	{
		// The attributes it sets are read later by checkAccess, the list, XSD, WSDL and UDDI
		// handlers, and, after a POST forward, by the Axis side.
		String m_method	= "checkCPNameInPathInfo:"+pathInfo;
		
		try
		{
			pathInfo = checkSlashes(pathInfo);
			//	check to see if we are handling an override connection point
			if (pathInfo.startsWith( "/wscp"))
			{
				// Finds the slash that ends the connection-point segment. For "/wscpCP1/list" it
				// is 8, giving segment "/wscpCP1", name "CP1" and remaining path "/list".
				int nextSlash = pathInfo.indexOf('/', "/wscp".length());
				String cpName = null;
				
				//	load the properties for the current context, if set
				if( nextSlash != -1 )
				{
					// "/wscp/list" gives the segment "/wscp" itself, so getCPFromPath falls back
					// to the "cm.router" value.
					cpName	= getCPFromPath( pathInfo.substring(0,nextSlash) , "/wscp" );
					// Properties are loaded separately for the named connection point. They are
					// given this instance's base URL and stored on the request, so downstream code
					// uses them in place of the instance's own.
					WSListenerProperties	thisProperties	= WSListenerProperties.instanceFromFileName(P8BPMWSBROKER_PROPERTIES_FILENAME, cpName );
					
					if( thisProperties != null )
					{
						thisProperties.WSRMSandeshaSettings();
						thisProperties.setProperty( "listener.base.url", getBaseURL() );
						request.setAttribute( "P8BPM.wsListenerProperties", thisProperties );
					}
				}

				// Reached when no slash follows the prefix, as in "/wscpCP1", or when
				// getCPFromPath returned null. The default router and the instance properties are
				// used instead.
				if( cpName == null && m_wsListenerProperties != null)
				{
					cpName	= m_wsListenerProperties.getProperty( "cm.router" );
				
					if (logger.isFinest())
						logger.finest( m_className, m_method, "Getting connection point from WSListenerProperties:"+cpName );
					
					request.setAttribute( "P8BPM.wsListenerProperties", m_wsListenerProperties );
				}
				
				// The attribute is left unset when no name could be found, so readers of
				// "P8BPM.wsCurrentCPName" must handle null.
				if( cpName != null )
				{
					//	go get the CP
					request.setAttribute("P8BPM.wsCurrentCPName", cpName);
				}
				
				// With no slash after the prefix, nextSlash is -1 and substring throws. The catch
				// below swallows the exception, so the path comes back with its "/wscp" prefix
				// still on.
				pathInfo	= checkSlashes(pathInfo.substring(nextSlash));

				if (logger.isFinest())
					logger.finest( m_className, m_method, "Found connection point specified, retrieve it to be = "+cpName+", new pathInfo="+pathInfo );
			}
			else if( m_wsListenerProperties != null )
			{
				//	use my servlet's connection point, or one from the router.
				String cpName	= getMyConnectionPoint();
				
				if( cpName == null )
				{
					cpName	= m_wsListenerProperties.getProperty( "cm.router" );
				}

				//	go get the default or my CP
				request.setAttribute( "P8BPM.wsListenerProperties", m_wsListenerProperties );
				request.setAttribute("P8BPM.wsCurrentCPName", cpName);				
				// Applied to whichever properties object this request uses, as the "/wscp" branch
				// does for per-connection-point properties.
				m_wsListenerProperties.WSRMSandeshaSettings();

				if (logger.isFinest())
					logger.finest( m_className, m_method, "No Connection Point in URL, default to "+cpName );
			}
		}
		catch( Throwable t)
		{
			//	this better not happen!
		}
		
		// Any Throwable above is swallowed, so the returned path may keep its prefix and the
		// attributes may be missing.
		return( pathInfo );
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		String m_method = "doGet";
		logger.entering(m_className, m_method);

		try
		{
			// Order matters: properties must be loaded before getCEURI, setBaseURL and
			// setListenerLocalHost write into them.
			getWSListenerProperties();
			getCEURI( getServletConfig().getServletContext() );
			setBaseURL( request );
			setListenerLocalHost(request);
				
			String rawpathInfo = request.getPathInfo();
			String pathInfo = "";
			// Path info is UTF-8 decoded before routing, so names with non-ASCII characters match
			// the routes below.
			if (rawpathInfo != null)
			{
				pathInfo = WSConstants.UTF8Decode(rawpathInfo);
			}

			String queryString = request.getQueryString();
			
			if (logger.isFinest())
				logger.finest( m_className, m_method, "pathInfo=" + pathInfo + ", queryString=" + queryString );
					 
			// With no properties loaded, all routing is skipped and the request gets the basic
			// diagnostic page.
			if( (m_wsListenerProperties != null) && (pathInfo != null) )
	        {
	        	// Only a request with no path info whose query starts with "op=updateDocStatus" is
	        	// treated as a document status update.
	        	if( pathInfo.length()==0 && queryString!=null && queryString.startsWith("op=updateDocStatus") )
	        	{
    				if (logger.isFinest())
    					logger.finest( m_className, m_method, "Handling PS Doc Update!" );

	        		//	document status updates are handled one at a time
	        		synchronized( this )
	        		{
		        		VWSIMDocHelper helper = new VWSIMDocHelper( request, response, m_wsListenerProperties.getUserName(), m_wsListenerProperties.getPassword() );
		        		helper.process();
		        		
		        		return;
	        		}
	        	}

	        	// From here on, pathInfo has no connection-point prefix and the request attributes
	        	// hold the chosen connection point and properties.
	        	pathInfo = checkCPNameInPathInfo(pathInfo, request);

				//	Start processing the request

		        if( pathInfo.startsWith("/sso") )
		        {
		        	//	echo the configured base URL
		        	PrintWriter out = response.getWriter();
		        	
		        	// There is no return after this, so an "/sso" request also falls through to
		        	// the checks below and ends with the diagnostic page in the same response.
		        	out.println("listener.base.url=["+m_wsListenerProperties.getProperty( "listener.base.url" )+"]");
		        }
	        
				if (pathInfo.startsWith("/wc/")  && m_wsListenerProperties != null)
				{
					pathInfo = pathInfo.substring("/wc/".length());				
					// "/wc/" with nothing after it is rejected, and doGet's catch reports the
					// exception as an HTTP 500.
					if (pathInfo.length() == 0)
						throw new MalformedURLException(pathInfo);

					// A path containing ".dtd" after position 0 is served as a DTD. From
					// "a/b/x.dtd", slashIndex is 3 and the name is "x.dtd"; with no slash,
					// slashIndex is -1 and the whole path is the name.
					int dtdIndex = pathInfo.lastIndexOf(".dtd");
					if (dtdIndex > 0) {
						int slashIndex = pathInfo.lastIndexOf('/', dtdIndex);
						String dtdName = pathInfo.substring(slashIndex + 1);
						genDTD(response, dtdName);
					} else {
						// The query may be absent, "wsdl" or "wf", matched without regard to case;
						// anything else fails with a VWException.
						if ((queryString != null)
							&& (!queryString.equalsIgnoreCase("wsdl") && !queryString.equalsIgnoreCase("wf")) )
						{
							throw new VWException("filenet.ws.listener.http.WSListenerServlet.unsupportedQueryString", "Query String {0} is not supported.", queryString);
						}
						// Only "wf" asks for workflow XML; no query or "wsdl" asks for WSDL.
						getWorkClassWSDLorWF(request, response, pathInfo, (queryString == null) ? false : queryString.equalsIgnoreCase("wf"));
					}
					return;
				}

				// Also matches "/listcp" and any other path starting "/list"; listFunctions tells
				// them apart.
				if (pathInfo.startsWith("/list")  && m_wsListenerProperties != null)
				{
					listFunctions(pathInfo, queryString, request, response);
					return;
				}

				if( pathInfo.startsWith(Constants._XSD_)  && m_wsListenerProperties != null)
				{
					fetchXSD(pathInfo, queryString, request, response);
					return;
				}

				if( pathInfo.startsWith("/admin") )
				{
					// The diagnostic page is written after the admin action, and full detail
					// appears only when checkAccess succeeds on this second call.
					adminFunctions( pathInfo, queryString, request, response );
					printRequestInfo(request, response, false, checkAccess(request));
					return;
				}

				if (pathInfo.startsWith("/uddiv2/") )
                {
                    UDDIFunctions( pathInfo, queryString, request, response );
                    return;
                }
	        }

			// The one-time WSDL preload is tried only on requests that reach the generic page.
			if( !m_WSDLInit && m_wsListenerProperties != null )
			{
				//	dig down if it is has the WSDL port type and add it.
				loadWSDLClasses();
			}
			printRequestInfo(request, response, false, false);
		}
		catch (Throwable e)
		{
			// Any failure in routing or handling, including VWException and MalformedURLException,
			// becomes an HTTP 500 page.
			reportTroubleInGet( e, response );
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Takes user and password from the session info, the connection point from the request
	 * attribute or else "cm.router", and the CE URI from the last getCEURI call. Access is granted
	 * only if the session user is in "SysAdminG"; any failure, such as null properties or no
	 * login, gives false.
	 */
	private boolean checkAccess( HttpServletRequest request )
	{
		try
		{
			String m_method = "checkAccess";
			VWSOAPSessionInfo ses 	= VWSOAPSessionInfo.getSessionInfoFromWorkplace( getServletConfig().getServletContext(), request );
			String user			= ses.getUser();
			String pw			= ses.getPassword();
			String router		= (String)request.getAttribute("P8BPM.wsCurrentCPName");
			if( router == null )
			{
				router	= m_wsListenerProperties.getProperty( "cm.router" );
			}
			
			if (logger.isFinest())
				logger.finest(m_className, "checkAccess",m_CEURI + "," + router);          

			VWSession vwses		= VWSessionManager.getVWSession( user, pw, router, m_CEURI );
	
			if( !vwses.isMemberOfGroup("SysAdminG") )
			{
				return( false );
			}
	
			return( true );
		}
		catch( Throwable t )
		{
			logger.throwing(m_className, "checkAccess", t);
			return( false );
		}
	}
	
	
	
	/**
	 * Unknown paths keep ADMIN_UNSUPPORTED, which matches no case, so they do nothing beyond the
	 * access check. The check runs before any action, and a denial returns without writing
	 * anything.
	 */
	private void adminFunctions(String pathInfo, String queryString, HttpServletRequest request, HttpServletResponse response) throws Throwable
	{
		String m_method = "adminFunctions";

		int	function	= ADMIN_UNSUPPORTED;
		int nAdmins	= G_ADMIN_PATHS.length;
		
		for( int i = 0; i < nAdmins; i++ )
		{
			if( pathInfo.equals(G_ADMIN_PATHS[i]) )
			{
				function	= i;
				break;
			}
		}

		//	only SysAdminG's can do admin functions
		if ((null == m_wsListenerProperties) || !checkAccess(request))
		{
			return;
		}

		String	propName, propValue;
		File f;
		
		switch( function )
		{
			case ADMIN_SET_DBG:
			case ADMIN_SET_REQ_DBG:
			case ADMIN_UNSET_DBG:
			case ADMIN_UNSET_REQ_DBG:
				// Codes 0 and 2 select listener tracing; 1 and 3 select request tracing. Codes 0
				// and 1 set "true" and 2 and 3 set "false".
				propName	= (function == ADMIN_SET_DBG||function==ADMIN_UNSET_DBG)?"filenet.ws.listener.tracing" :
												"filenet.ws.request.tracing";
												
				propValue	= (function == ADMIN_SET_DBG || function == ADMIN_SET_REQ_DBG) ? "true" : "false";
				
	            if (logger.isFinest())
	            	logger.finest(m_className, m_method, propName+"="+propValue);
	            
				// Only this instance's properties object is changed here.
				m_wsListenerProperties.setProperty( propName, propValue );
			break;
			
			case ADMIN_CLEAR_DBG:
			case ADMIN_CLEAR_REQ_DBG:
				propName	= (function == ADMIN_CLEAR_DBG) ? "filenet.ws.listener.tracefile" : 
																		"filenet.ws.request.tracefile";
				
				// A trace file property that is unset makes this a no-op. A failed delete, or an
				// ignored false return from delete, does not stop the request.
				propValue	= m_wsListenerProperties.getProperty( propName );
				
				if( propValue != null )
				{
					try 
					{
						f = new File(propValue);
						if (f.exists())
						{
							f.delete();
						}
					} catch (Throwable t) {
						//	failures deleting the trace file are ignored
					}
				}
			break;
			
			case ADMIN_SHOW_DBG:
			case ADMIN_SHOW_REQ_DBG:
				BufferedReader reader	= null;
				PrintWriter out 		= null;
				out = response.getWriter();
				response.setContentType("text/plain");

				// Code 6 shows the listener trace file and 7 the request trace file. If the
				// property is unset, nothing is written.
				propName	= (function == ADMIN_SHOW_DBG)?"filenet.ws.listener.tracefile":"filenet.ws.request.tracefile";

				propValue	= m_wsListenerProperties.getProperty( propName );
				
				if( propValue != null )
				{
					try
					{
						f = new File(propValue);
						if (f.exists())
						{
							reader = new BufferedReader (new FileReader(f));
							String line 	= null;
							
							// The file is copied line by line into the response; an error partway
							// leaves only the lines already written.
							while ((line = reader.readLine ()) != null)
							{
								out.println( line );
							}
						}
						else
						{
							out.println("No debug information.");
						}
					}
					catch( Throwable t )
					{
						//	failures reading the trace file are ignored
					}
					finally
					{
						if (reader != null)
						{
							try	{ reader.close(); } catch( Exception e ) {}
							reader = null;
						}
					}
				}
			break;
			
			case ADMIN_CLEAR_CACHES:
				// Clears the WSDL caches, so the next WSDL request regenerates its output.
				WSDLManager.ClearCaches();
			break;
			
			case ADMIN_CLASS_LOADER:
				processClassLoaderRequest( request, response );
			break;

			case ADMIN_TRACKING_ON:
			case ADMIN_TRACKING_OFF:
			{
				// Sets the tracking flag in this instance's properties only; the file that
				// getPOTracking reads is not written here.
				propName	= "filenet.pe.po.tracking";
				propValue	= (function == ADMIN_TRACKING_ON) ? "true" : "false";
					
	            if (logger.isFinest())
	            	logger.finest(m_className, m_method, propName+"="+propValue);
	            
				m_wsListenerProperties.setProperty( propName, propValue );
				break;
			}
		}
	}

	/**
	 * If the response was already committed, or its output stream was already in use, getWriter or
	 * setStatus fails. That failure is swallowed and the client gets whatever was already sent.
	 */
	private void reportTroubleInGet( Throwable exception, HttpServletResponse response )
	{
		PrintWriter writer= null;
		try
		{
	        logger.throwing(m_className, "reportTroubleInGet", exception);
	        logger.severe(m_className,"reportTroubleInGet", exception.getMessage() );

	        writer= response.getWriter(  );
	
	        response.setContentType( "text/html" );
	        response.setStatus( 500 );
	        // The exception text is HTML-escaped because it can contain request-supplied names.
	        writer.println( "<pre>"+"Exception"+" - "+escapeHtml(String.valueOf(exception))+"<br></pre>" );
		}
		catch( Exception e)
		{
		}
		finally
		{
			if( writer != null )
			{
				writer.close();
			}
		}
	}

	/**
	 * Unlike doGet, this has no catch: exceptions, including forward failures, propagate to the
	 * container.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException  {
		String m_method = "doPost";
		logger.entering(m_className, m_method);

		try
		{
			getWSListenerProperties();
			
			// With no properties loaded, the method returns without writing a response or
			// forwarding.
			if( m_wsListenerProperties == null )
			{
				logger.warning(m_className, m_method, "No P8BPMWSBroker.properties file is found?" );
				return;
			}			
			
			getCEURI( getServletConfig().getServletContext() );
			setBaseURL( request );
			setListenerLocalHost(request);			
			
			String rawWSPathInfo = request.getPathInfo();
			String wsPathInfo = "";
			if (rawWSPathInfo != null)
			{
				wsPathInfo = WSConstants.UTF8Decode(rawWSPathInfo);
			}
			
			if (logger.isFinest())
				logger.finest( m_className, m_method, "pathInfo=" + wsPathInfo );

			// An empty path maps to the "*" key, which init's default mapping routes to the
			// processor service.
			if( (wsPathInfo != null) && (wsPathInfo.length() > 0) )
			{
				wsPathInfo = checkCPNameInPathInfo(wsPathInfo, request);
				// Stores the path with its connection-point prefix removed, for use after the
				// forward.
				request.setAttribute( "P8BPM.wsListenerCurrentPath", wsPathInfo );
				
				if (logger.isFinest())
					logger.finest( m_className, m_method, "P8BPM.wsListenerCurrentPath=" + wsPathInfo );
				
				// All UDDI subpaths collapse to one mapping key, so "/uddiv2/inquire" and
				// "/uddiv2/publish" both look up "/uddiv2/"; "/RMService..." likewise looks up
				// "/RMService".
				if (wsPathInfo.startsWith("/uddiv2/") )
				{
					wsPathInfo = "/uddiv2/";
					if (logger.isFinest())
						logger.finest( m_className, m_method, "uddi pathInfo="+wsPathInfo );
				}
				else if( wsPathInfo.startsWith( "/RMService" ) )
				{
					wsPathInfo = "/RMService";
					if (logger.isFinest())
						logger.finest( m_className, m_method, "RMService pathInfo= " + wsPathInfo );
				}
			}
			else
			{
				wsPathInfo = "*";
			}

			// Any path with no mapping, for example "/foo" under the default mappings, goes to the
			// processor service.
			String axisPath = wsMappings.getProperty(wsPathInfo);
			if (axisPath == null)
				axisPath = "/axis/services/P8BPMWSProcessor";
			
			if (logger.isFinest())
				logger.finest( m_className, m_method, "forwarding to axisPath=" + axisPath );
			
			RequestDispatcher rd = request.getRequestDispatcher(axisPath);

			// Forwarding keeps the request and its attributes, so the target sees the connection
			// point and properties chosen above.
			rd.forward(request, response);
		} 
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}


	
	/**
	 * Builds the page in one buffer and writes it at the end. logOnly only matters when moreDetail
	 * is true; it makes the method log and return without writing, whereas with moreDetail false
	 * the short page is always written.
	 */
	private void printRequestInfo(HttpServletRequest request,
								  HttpServletResponse response,
								  boolean logOnly,
								  boolean moreDetail) throws IOException
	{
		String m_method = "printRequestInfo";
		
		StringBuffer buf = new StringBuffer();
		buf.append("FILENET P8 BPM RESPONDED OK");
		String newsep = (logOnly ? ", " : LF);		
		// getVersion returns null on any failure, and the buffer then shows "null".
		String version = getVersion("filenet.vw.toolkit.utils.VWBuildStamp");
		
		buf.append(newsep)
			.append(newsep)
			.append("=== version: ")
			.append(newsep)
			.append(version);

		buf.append(newsep).append("Method: ").append(request.getMethod());
		buf.append(newsep).append("Request URI: ").append(request.getRequestURI());
		
		if (moreDetail)
		{
			buf.append(newsep).append("Protocol: ").append(request.getProtocol());
			
			if (request.getPathInfo() != null)
			{
				buf.append(newsep).append("PathInfo: ").append(WSConstants.UTF8Decode(request.getPathInfo()));
			}

			buf.append(newsep).append("ContextPath: ").append(request.getContextPath());
			buf.append(newsep).append("PathTranslated: ").append(request.getPathTranslated());
			buf.append(newsep).append("ServletPath: ").append(request.getServletPath());
			buf.append(newsep).append("QueryString: ").append(request.getQueryString());
			buf.append(newsep).append("Remote Address: ").append(request.getRemoteAddr());

			buf.append(newsep).append(newsep).append("=== Headers Information: ");
			{
				Enumeration headerNamesEnum = request.getHeaderNames();
				// The null check covers containers that return no header names.
				while (headerNamesEnum != null && headerNamesEnum.hasMoreElements())
				{
					String headerName = (String)headerNamesEnum.nextElement();
					buf.append(newsep).append(headerName).append("=");

					Enumeration headerValuesEnum = request.getHeaders(headerName);
					
					if(headerValuesEnum != null )
					{
						boolean moreToCome = false;					
						// do/while appends the first value before testing for more, joining
						// multiple values with commas: two Accept headers "a" and "b" become
						// "Accept=a,b".
						do
						{
							buf.append(headerValuesEnum.nextElement());
							moreToCome = headerValuesEnum.hasMoreElements();
							if (moreToCome)
							{
								buf.append(",");
							}							
						} while (moreToCome);
					}				
				}
			}

			buf.append(newsep).append(newsep).append("=== Parameter Information: ");
			{
				Enumeration paramNamesEnum = request.getParameterNames();
				while (paramNamesEnum != null && paramNamesEnum.hasMoreElements())
				{
					String paramName = (String)paramNamesEnum.nextElement();
					buf.append(newsep).append(paramName).append("=").append(Logger.asString(request.getParameterValues(paramName)));
				}
			}

			buf.append(newsep).append(newsep).append("=== Request Attribute Information: ");
			{
				Enumeration attributeNames = request.getAttributeNames();
				while (attributeNames != null && attributeNames.hasMoreElements())
				{
					String attribName = (String)attributeNames.nextElement();
					buf.append(newsep).append(attribName).append("=").append(Logger.asString(request.getAttribute(attribName)));
				}
			}
			
			// The detailed page includes the config file path and every property name and value of
			// this instance.
			buf.append(newsep).append(newsep).append("=== My Config File=").append(P8BPMWSBROKER_PROPERTIES_FILENAME);
			buf.append(newsep).append(newsep).append("=== My Connection Point=").append(this.getMyConnectionPoint());

			if (m_wsListenerProperties != null)
			{
				buf.append(newsep).append(newsep).append("=== P8BPMWSBroker:");

				Enumeration propNames = m_wsListenerProperties.propertyNames();
				while (propNames != null && propNames.hasMoreElements())
				{
					String propName = (String)propNames.nextElement();
					String value = m_wsListenerProperties.getProperty(propName);
					
					buf.append(newsep).append(propName).append("=").append(value);
				}
			} else {
				buf.append(newsep).append("No P8BPMWSBroker.properties is found!");
			}
			
			if (logger.isFinest())
				logger.finest(m_className, m_method, buf.toString() );
	
			if (logOnly)
			{
				return;
			}
			
			// The help text and admin list are added only to the page written to the response,
			// after logging.
			buf.append(newsep).append(GENERIC_HELP_STRING);
			int nAdmins	= G_ADMIN_PATHS.length;
			
			buf.append(newsep).append(newsep).append("========= ADMIN FUNCTIONS ");				
			for( int i = 0; i < nAdmins; i++ )
			{
				buf.append(newsep).append(G_ADMIN_PATHS[i]).append(G_ADMIN_PATHS_HELP[i]);
			}
	
			buf.append(newsep);
		}

		// The content type is set here, after the buffer is complete and before the writer is
		// obtained.
		response.setContentType("text/plain");			
		PrintWriter out = response.getWriter();
		out.println("---------------------------------");
		out.println(buf.toString());
	}

	/**
	 * Strips leading spaces and slashes; a path made only of these throws MalformedURLException. A
	 * final segment after a non-leading slash is the workspace id: "MyWF/3" gives "MyWF" and 3,
	 * "MyWF/" gives -1, "MyWF" gives -1, and "MyWF/x" throws VWException.
	 */
	private void getWorkClassWSDLorWF(HttpServletRequest request, HttpServletResponse response, String workClassPath, boolean wantWF)
			throws Throwable {
		String m_method = "getWorkClass(WSDL)orWF";
		if (wantWF) 
		{
			m_method = "getWorkClassWSDLor(WF)";
		} 
		logger.entering(m_className, m_method);
		
		if (logger.isFinest())
			logger.finest( m_className, m_method, workClassPath );

		try {
			int start = 0;
			int len = workClassPath.length();
			while (start < len &&
			  (workClassPath.charAt(start) == ' ' || 
  			   workClassPath.charAt(start) == '/')
  			)
				start++;
			if (start == len)
				throw new MalformedURLException();
			if (start > 0)
				workClassPath = workClassPath.substring(start);
			
			int workspaceId = -1;
			int lastSlash = workClassPath.lastIndexOf("/");
			if( lastSlash > 0 )
			{
				String idText = workClassPath.substring(lastSlash + 1);
				workClassPath = workClassPath.substring(0, lastSlash);
				
				if( idText.length() > 0 )
				{
					try
					{
						workspaceId	= Integer.parseInt( idText );
					}
					catch( Exception e )
					{
						throw new VWException("filenet.ws.listener.http.WSListenerServlet.invalidWorkSpaceId", "Invalid work space id specified {0}.", idText);
					}
				}
			}
			
			// The content type is set before the writer is obtained so the UTF-8 charset applies
			// to the output.
			response.setContentType("text/xml; charset=UTF-8");
			PrintWriter out = response.getWriter();
			
			out.println(WSDLManager.genWorkClassWSDLorWF(workClassPath, workspaceId,  m_wsListenerProperties, wantWF, (String)request.getAttribute("P8BPM.wsCurrentCPName") ));
			
			// Only a successful WSDL request, not a "wf" request, marks WSDL as initialized, so
			// later fall-through GETs skip the preload.
			if( !wantWF && !m_WSDLInit  )
			{
				synchronized(m_WSDLInit)
				{
					m_WSDLInit = Boolean.TRUE;					
				}
			}			
		} finally {
			logger.exiting(m_className, m_method);
		}
	}

	private void genDTD(HttpServletResponse response, String dtdName)
			throws Throwable {
		// The DTD name is resolved as a class-path resource under a fixed package folder.
		String dtdString = "filenet/vw/api/" + dtdName;
		String m_method = "genDTD:" + dtdString;
		logger.entering(m_className, m_method);
		InputStream inStream = null;
		OutputStream outStream = null;

		try {
			inStream = getClass().getClassLoader().getResourceAsStream(
					dtdString);
			int size = 0;
			// A missing resource makes getResourceAsStream return null, and read throws
			// NullPointerException, which doGet reports as HTTP 500. An empty resource writes
			// nothing and sets no content type.
			int b = inStream.read();
			if (b != -1) {
				response.setContentType("text/plain");
				outStream = response.getOutputStream();
				// Copies one byte at a time and counts the bytes for the trace message.
				while (b != -1) {
					outStream.write(b);
					size++;
					b = inStream.read();
				}
				if (logger.isFinest())
					logger.finest(m_className, m_method,
							"Finished writing " + Integer.toString(size)
									+ " bytes");
			}
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Fetches the work class names through the session for the given connection point, which may
	 * be null when no attribute was set. It writes their count and then the names.
	 */
	private void genWorkClassesInfo( HttpServletResponse response, String cpName ) throws Throwable
	{
		String m_method = "genWorkClassesInfo";
		PrintWriter out = null;

		try
		{
			VWSession session = m_wsListenerProperties.getVWSession( cpName );
			
			String[] wcList = session.fetchWorkClassNames( true );

			response.setContentType("text/html");
			out = response.getWriter();

			out.println("<html>");
			out.println("<head>");
			out.println("<title>Work Class information for connection point: " + escapeHtml(cpName) + "</title>");
			out.println("</head>");

			int nWc = 0;
			if (wcList != null)
			{
				nWc = wcList.length;
			}

			out.println("<body>");
			out.println("<p>Number of WorkClasses = " + Integer.toString(nWc) + "</p>");
			// Walks the array from the end, so names appear in reverse order: [A, B, C] prints C,
			// B, A.
			while (nWc > 0)
			{
				nWc--;
				out.println("<br>" + wcList[nWc]);
			}

			out.println("</body></html>");
		} catch (Throwable t) {
			logger.severe(m_className, m_method, t.getMessage());
			// The failure is logged here and rethrown, and doGet reports it.
			throw t;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void getUddiV2WSDL( HttpServletRequest request, HttpServletResponse response, String pathInfo )
	throws Throwable
	{
		String m_method = "getUddiV2WSDL:" + pathInfo;
		logger.entering(m_className, m_method);
		InputStream inStream = null;

		try
		{
			inStream = getClass().getClassLoader().getResourceAsStream("filenet/ws/listener/utils/inquire_v2.wsdl");
			response.setContentType("text/xml; charset=UTF-8");
			// The WSDL is built from the configured base URL plus the raw path info, so it names
			// the URL the client requested.
			String wsdl = WSDLManager.genUddiV2WSDL(getBaseURL() + request.getPathInfo());
			PrintWriter out = response.getWriter();
			out.println(wsdl);
		}
		finally
		{
			if (inStream != null)
			{
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
			logger.exiting(m_className, m_method);
		}
	}

	private void uddiv2Discovery( HttpServletResponse response, String queryString, String cpName )
	throws Throwable
	{
		String m_method = "uddiv2Discovery:"+cpName;
		if (logger.isFinest())
			logger.finest( m_className,m_method, queryString );
		try
		{
			// Discovery runs against a session for the chosen connection point, with the
			// configured base URL and the raw query string.
			VWSession session = m_wsListenerProperties.getVWSession(cpName);
			String discoveryResult = WSUddiManager.uddiDiscovery(session,getBaseURL(),queryString);
			response.setContentType("text/xml; charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println(discoveryResult);
		}
		finally
		{
			logger.exiting(m_className,m_method);
		}
	}

	/**
		Generates and caches the WSDL of the first work class that has
		partner links and its own port type.
	*/
	private void loadWSDLClasses()
	{
		try
		{
			VWSession m_session		= m_wsListenerProperties.getVWSession();
			String[] wcNames		= m_session.fetchWorkClassNames( true );
			int nWc					= (wcNames == null) ? 0 : wcNames.length;
			
			for( int i= 0; i < nWc; i++ )
			{
				VWWorkflowSignature sig	= m_session.fetchWorkflowSignature( wcNames[i] );
				
				if( sig != null && sig.getPartnerlinkNames() != null && sig.getPartnerlinkNames().length > 0 && sig.getHasMyPortType() )
				{
					//	cache these things so they are ready for initial access
					WSDLManager.genWorkClassWSDLorWF( wcNames[i], -1, m_wsListenerProperties, false, null );
					m_WSDLInit	= Boolean.TRUE;
					break;
				}
			}
		}
		catch( Throwable t)
		{}
	}

	/**
	 * Escapes text for safe inclusion in HTML output.
	 */
	private static String escapeHtml( String s )
	{
		if( s == null )
		{
			return( null );
		}

		StringBuffer buf = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch( c )
			{
				case '<':	buf.append( "&lt;" );	break;
				case '>':	buf.append( "&gt;" );	break;
				case '&':	buf.append( "&amp;" );	break;
				case '"':	buf.append( "&quot;" );	break;
				case '\'':	buf.append( "&#39;" );	break;
				default:	buf.append( c );
			}
		}
		return( buf.toString() );
	}
		
	/**
	 *
	 * Helper method to display a User class file location.
	 */
	   protected void processClassLoaderRequest(
	        HttpServletRequest request,
	        HttpServletResponse response) throws ServletException, IOException
	    {
	        String error = null;
	        String classLocation = null;
	        String className = request.getParameter( CLASS_NAME );
	        String classLoaderInfo = null;
	        if( className !=null && (className= className.trim()).length() != 0 )
	        {
	            try
	            {

	                ProtectionDomain pd = Class.forName( className ).getProtectionDomain();
	                if( pd !=null )
	                {
			            CodeSource cs = pd.getCodeSource();
			            if( cs != null )
			            {
			                classLocation = cs.toString();
			            }
			            else
			            {
			                // With no code source the error row is shown, and the class loader
			                // computed next does not appear.
			                error = "No CodeSource found!";
			            }
			            classLoaderInfo = String.valueOf( Class.forName( className ).getClassLoader() );
			            
	                }
	                else
	                {
	                    error = "No ProtectionDomain found!";
	                }
	            }
	            catch( Throwable t )
	            {
	                error = t.toString();
	                this.log( "error="+t, t);
	            }
	        }

	        // Set the content type for the response
	        response.setContentType( "text/html" );

	        // Output the response
	        PrintWriter out = response.getWriter();
	        out.println( "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
	        out.println( "<html>");
	        out.println( "<head>");
	        out.println( "<title>Servlet Container Class Finder</title>");
	        out.println( "</head>");
	        out.println( "<body bgcolor=\"#d1d7b3\">");
	        out.println( "<h2><font color=\"#0000a0\">Servlet Container Class Finder</font></h2>" );
	        out.println( "<p><font color=\"#000000\">Enter the fully-qualified name of a Java class");
	        out.println( "(e.g. org.apache.oro.text.regex.Perl5Compiler) in the field below. The");
	        out.println( "servlet will attempt to load the class and, if successful, query the");
	        out.println( "classes' <em>java.security.CodeSource</em> for the location of the class");
	        out.println( "using the following methods: <pre>");
	        out.println( "Class.forName(className).getProtectionDomain().getCodeSource()");
	        out.println( "</pre> </font></p>" );
	        // The form submits back to this same URI by GET, so the admin path and access check
	        // apply again.
	        out.println( "<form method=\"get\" action=\""+request.getRequestURI()+"\">" );
	        out.println( "<p>Class Name: <input type=\"text\" name=\""+CLASS_NAME + "\"" );
	        out.println( "\tvalue=\""+((className!=null)?escapeHtml(className):"")+"\" size=\"40\" /> <input type=\"submit\"" );
	        out.println( "\tvalue=\"Submit\" /></p>" );
	        out.println( "</form>" );
	        if( classLocation != null || error != null )
	        {
	            out.println( "<table border=\"1\" bgcolor=\"#8080c0\">" );
	            out.println( "\t<caption align=\"top\"><font color=\"#000000\">Search Results</font></caption>" );
	            out.println( "\t<tbody>" );
	            out.println( "\t\t<tr>" );
	            out.println( "\t\t\t<td align=\"right\"><font color=\"#000000\">Class Name:</font></td>" );
	            out.println( "\t\t\t<td><font color=\"#000000\">"+escapeHtml(className)+"</font></td>" );
	            out.println( "\t\t</tr>" );
	            out.println( "\t\t<tr>" );
	            if( error != null )
	            {
	                out.println( "\t\t\t<td align=\"right\"><font color=\"#a00000\">Error:</font></td>" );
	                out.println( "\t\t\t<td><font color=\"#a00000\">"+escapeHtml(error)+"</font></td>" );
	            }
	            else
	            {
	                out.println( "\t\t\t<td align=\"right\"><font color=\"#000000\">Class Location:</font></td>" );
		            out.println( "\t\t\t<td><font color=\"#000000\">"+classLocation+"</font></td>" );
	                out.println( "\t\t</tr>" );
	                out.println( "\t\t<tr>" );
	                out.println( "\t\t\t<td align=\"right\"><font color=\"#000000\">Class Loader:</font></td>" );
	                out.println( "\t\t\t<td><font color=\"#000000\">"+classLoaderInfo+"</font></td>" );
	            }
	            out.println( "\t\t</tr>" );
	            out.println( "\t</tbody>" );
	            out.println( "</table>" );
	        }
	        out.println( "</body>" );
	        out.println( "</html>" );
	        out.flush(  );
	        out.close(  );
	        //end web page
	    }
	public static String _get_FILE_DATE() {
		return "$Date:   24 Aug 2007 01:00:22  $";
	}

	public static String _get_FILE_AUTHOR() {
		return "$Author:   devuser  $";
	}

	public static String _get_FILE_REVISION() {
		return "$Revision:   1.57  $";
	}

	/**
	 * Sets listener.local.host from the request's local name and port when
	 * it is not already configured. A loop back host is replaced by the
	 * local host name.
	 */
	private void setListenerLocalHost(HttpServletRequest request) 
	{
		String m_method = "setListenerLocalHost";
		if( m_wsListenerProperties == null )
		{
			return;
		}
		
		synchronized (m_wsListenerProperties)
		{
			//	think of this operation as a get.
			try	{ m_wsListenerProperties.refresh(); }
			catch( Throwable t)	{}
			
			String localHost = (String)m_wsListenerProperties.get("listener.local.host");
			
			listenerLocalHostSet = (localHost != null) && (localHost.trim().length() > 0);
			
			if( listenerLocalHostSet )
			{
				return;
			}
			
			//	begin 2.4 - Servlet compatibility
			String localPort = null;
			
			Class cls = request.getClass();			
			
			Method getLocalNameMethod;
			Method getLocalPortMethod;	
						
			try			
			{
				// A null parameter-type array is treated as an empty one, selecting the
				// no-argument methods.
				getLocalNameMethod = cls.getMethod("getLocalName",null);
				getLocalPortMethod = cls.getMethod("getLocalPort",null);
				
				localHost = (String)getLocalNameMethod.invoke(request, null);
				// getLocalPort returns an Integer, so valueOf yields text such as "9080".
				localPort = String.valueOf(getLocalPortMethod.invoke(request, null));
			}
			catch( Throwable t)
			{}

			// A null or loopback host is replaced by the machine's host name when the lookup
			// succeeds.
			if ((localHost == null) || localHost.equalsIgnoreCase("localhost")
				|| localHost.equalsIgnoreCase("127.0.0.1"))
			{
				try
				{
					localHost = java.net.InetAddress.getLocalHost().getHostName();
				}
				catch (Exception e)
				{}	//	won't get anywhere, at least I tried
			}			
			
			if (localPort == null)
			{
				localPort = Integer.toString(request.getServerPort());
			}
			localPort = localPort.trim();
			// A port of "-1" is unknown and becomes empty, so no ":" suffix is added. Host "srv"
			// with port 9080 gives "srv:9080".
			if (localPort.compareTo("-1") == 0)
				localPort = new String();
//	end 2.4 - Servlet compatibility

			String listenerLocalHost = localHost + ((localPort.length() > 0) ? (":" + localPort) : ""); 
			
			if (logger.isFinest())
	            logger.finest(m_className, "setListenerLocalHost", listenerLocalHost);
		
			m_wsListenerProperties.setProperty("listener.local.host", listenerLocalHost);

			listenerLocalHostSet = true;
		}
	}
	
	/**
	 * Instantiates the named class and lists its public fields, last to first as returned by
	 * getFields, skipping "buildDateMask". Any failure, such as a missing class or no public
	 * no-argument constructor, gives null.
	 */
	private static String getVersion(String className)
    {
		if (className != null)
		{
			try
			{
				Class cls = Class.forName(className);
				Object obj = cls.newInstance();
				Field[] fields = cls.getFields();			
				StringBuffer buf = new StringBuffer(512);
				buf.append(className).append("\n");
				int nFields = (fields == null) ? 0 : fields.length;
				while (--nFields >= 0)
				{
					String fieldName = fields[nFields].getName();
					if (fieldName.equals("buildDateMask"))
						continue;
					buf.append(fields[nFields].getName()).append("=").append(fields[nFields].get(obj)).append("\n");
				}
				
				return buf.toString();
			}
			catch (Throwable e)
			{
				return null;
			}
		}
		
		return null;
    }
	
	/**
	 * Refreshed on every request by getCEURI and read by checkAccess when it opens a session.
	 */
	private String m_CEURI = null;
	
	/**
	get the CEURI from WcmApiConfig.properties
	*/
	private void getCEURI( ServletContext context )
	{
		String m_method = "getCEURI";
		
		try
		{
	        InputStream configStream = context.getResourceAsStream( "/WEB-INF/WcmApiConfig.properties" );
			 m_CEURI			= Configuration.GetCEURI( configStream, null );
				 
			if( (m_CEURI != null) && (m_wsListenerProperties != null) )
			{
				m_wsListenerProperties.setProperty( "filenet.pe.bootstrap.ceuri", m_CEURI );
			}
			
			logger.info(m_className, m_method, m_CEURI);
		}
		catch (Exception e)
		{
			logger.throwing(m_className, m_method, e);
		}
	}
	
	/**
	 * Lists the connection points found through the bootstrap CE URI, using the credentials from
	 * the properties. Points are printed in reverse array order, after their count.
	 */
	private void genCPInfo( HttpServletResponse response ) throws Throwable
	{
		String m_method = "genCPInfo";
		if( m_wsListenerProperties == null )
		{
			return;
		}
		
		PrintWriter out = null;
		
		try
		{
			String ceURI	= m_wsListenerProperties.getProperty( "filenet.pe.bootstrap.ceuri" );
			String name		= m_wsListenerProperties.getUserName();
			String pw		= m_wsListenerProperties.getPassword();
			
			ConnectionPoint[] cps = ConnectionPoints.GetConnectionPoints( ceURI, name, pw );					
			
			response.setContentType("text/html");
			out = response.getWriter();
	
			out.println("<html>");
			out.println("<head>");
			out.println("<title>Connection Point information</title>");
			out.println("</head>");
	
			int nCps	= (cps == null) ? 0 : cps.length;
			
			out.println("<body>");
			out.println("<p>Number of defined connection points = " + Integer.toString(nCps) + "</p>");
			while (nCps > 0)
			{
				nCps--;
				out.println("<br>" + cps[nCps] );
			}
	
			out.println("</body></html>");
		} catch (Throwable t) {
			logger.severe(m_className, m_method, t.getMessage());
			throw t;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Only the exact path "/listcp" lists connection points; any other "/list..." path lists work
	 * classes for the request's connection point.
	 */
	private void listFunctions( String pathInfo, String queryString, HttpServletRequest request, HttpServletResponse response )
	throws Throwable
	{
		String m_method = "listFunctions";

		if( pathInfo.equals("/listcp") )
		{
			genCPInfo( response );
		}
		else
		{
			genWorkClassesInfo( response, (String)request.getAttribute("P8BPM.wsCurrentCPName") );
		}
	}
	
	private void fetchXSD(String pathInfo, String queryString, HttpServletRequest request, HttpServletResponse response) throws Throwable
	{
		String m_method = "fetchXSD:" + pathInfo;
		logger.entering(m_className, m_method);

		// The session is opened before the path is checked, so a session failure is raised even
		// for a path that would be ignored.
		String cpName		= (String)request.getAttribute("P8BPM.wsCurrentCPName");
		VWSession vwSession = m_wsListenerProperties.getVWSession( cpName );

		int _xsd_Index = pathInfo.indexOf(Constants._XSD_);
		if( _xsd_Index == -1 )
		{
			return;
		}
		// Everything after the XSD prefix is the schema file name. doGet only calls this for paths
		// that start with the prefix, so the index here is 0.
		String schemaFileName = pathInfo.substring(_xsd_Index + Constants._XSD_.length());
		
		// Uses the URL built from the request, not the configured base URL, when generating the
		// schema.
		WSSchemaUtilsEx ws = PESchemaHelper.GetSchemaFromServer(vwSession, schemaFileName, getMyRequestBaseURL( request ));
		String mainSchema = ws.getMainSchema();
		
		response.setContentType("text/xml");
		response.getWriter().write(mainSchema);

		if (logger.isFinest())
			logger.finest(m_className, m_method, mainSchema);
		
		logger.exiting(m_className, m_method);
	}

	/**
	 * Returns the text after the prefix, or "cm.router" when the text equals the prefix or nothing
	 * follows it. For example, "/wscpCP1" with "/wscp" gives "CP1".
	 */
	private String getCPFromPath( String pathInfo, String prefix ) throws Throwable
	{
		String m_method = "getCPFromPath:"+pathInfo+","+prefix;

		if( pathInfo.equals(prefix) )
		{
			return( m_wsListenerProperties.getProperty( "cm.router" ) );
		}
		
		String cpName	= pathInfo.substring( prefix.length() );
		
		if( cpName.length() == 0 )
		{
			return( m_wsListenerProperties.getProperty( "cm.router" ) );
		}

		
		if (logger.isFinest())
			logger.finest(m_className, m_method, cpName );
		
		return( cpName );
	}

	/**
	 * Discovery runs only when a query string is present. Inquire returns the WSDL only with no
	 * query or the query "wsdl". Any other UDDI GET writes nothing.
	 */
	private void UDDIFunctions( String pathInfo, String queryString, HttpServletRequest request, HttpServletResponse response ) throws Throwable
	{
		if( pathInfo.startsWith("/uddiv2/discovery") )
		{
			if( queryString != null)
			{
				uddiv2Discovery( response, queryString, (String)request.getAttribute("P8BPM.wsCurrentCPName") );
			}
		}
		else
		{
			if (pathInfo.startsWith("/uddiv2/inquire") &&
	                (queryString == null || queryString.equalsIgnoreCase("wsdl")))
			{
				getUddiV2WSDL( request, response, pathInfo );
			}
		}
	}
	
}
