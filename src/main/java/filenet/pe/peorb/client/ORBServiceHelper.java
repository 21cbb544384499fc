package filenet.pe.peorb.client;

import filenet.pe.ceorb.FileNet_cemprpc.cemprpc;
import filenet.pe.ceorb.FileNet_cemprpc.cemprpcHelper;
import filenet.pe.peorb.FileNet_PERPC.PECallStats;
import filenet.pe.peorb.FileNet_PERPC.PERPC;
import filenet.pe.peorb.FileNet_PERPC.PERPCHelper;
import filenet.pe.peorb.registry.ORBRouterInfo;
import filenet.vw.api.VWException;
import filenet.vw.base.RetryManager;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.vw.base.logging.VWTimerLog;
import filenet.vw.server.ConfigUtils;
import filenet.vw.server.VWCORBANameURL;
import filenet.vw.server.VWRMIRouterURL;
import filenet.vw.sysutils.VWRegistryTool;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingHolder;
import org.omg.CosNaming.BindingIterator;
import org.omg.CosNaming.BindingIteratorHelper;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Each instance owns one ORB reference and, in name-service mode, one root naming context; callers
 * construct it, use the getters or bind, and then call destroyORB, which finalize also calls.
 */
public class ORBServiceHelper 
{
	///////////////////////////////////////////////////////////////////////////////////
	//																				 //
	//                      	INNER CLASS DEFINITIONS									 //
	//																				 //
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * <p>Thrown to indicate that vworbbroker thread's not been started in vworouter.</p>
	 * 
	 *
	 */
	public class VWORBBrokerNotStarted extends ConnectException
	{
		private static final long serialVersionUID = 464L;
		public VWORBBrokerNotStarted ( String s ) 
		{ 
			super (s); 
		}
	}

	/**
	 * 
	 * <p>Thrown to indicate that vworouter does not have ORB name server running.</p>
	 * 
	 *
	 */
	public class NameServerNotStarted extends ConnectException
	{
		private static final long serialVersionUID = 464L;
		/**
		 * Creates a <code>NameServerNotStarted</code> with the specified
		 * detail message. 
		 *
		 * @param s   the detail message.
		 */
		public NameServerNotStarted( String s ) 
		{ 
			super (s); 
		}
	}

	/**
	 * 
	 * <p>Thrown to indicate that CE server does not have CORBA directory server running.</p>
	 * 
	 *
	 */
	public class PEDirectoryServerNotStarted extends ConnectException
	{
		private static final long serialVersionUID = 464L;
		public PEDirectoryServerNotStarted ( String s ) 
		{ 
			super (s); 
		}
	}

	/**
	 * Assigned as the last step of the static block, so the earlier steps of that block must not
	 * log through it.
	 */
	protected static Logger logger = null;

	static final String m_className = "ORBServiceHelper";
	private static final long serialVersionUID = 464L;

	///////////////////////////////////////////////////////////////////////////////////
	//																				 //
	//                      	CLASS MEMBER VARIABLES									 //
	//																				 //
	///////////////////////////////////////////////////////////////////////////////////
	private static boolean IsIBMORB = false;
	/**
	 * Set only when the first vendor ORB class probe fails and this one succeeds, so at most one
	 * of IsIBMORB and IsWebLogicORB is true.
	 */
	private static boolean IsWebLogicORB = false;
	/**
	 * Result of the app-server ORB detection in getORB, shared by all instances and read and
	 * written only under syncObj.
	 */
	private static boolean IsWAS6 = false;
	/**
	 * Marks that getORB has run the app-server detection at least once; together with IsWAS6 it
	 * decides whether later calls repeat it.
	 */
	private static boolean IsWAS6_Init = false;
	private static Object syncObj = new Object();
	/**
	 * Guards G_ORB_SINGLETON and G_ORB_SINGLETON_REFS, which getORB increments and destroyORB
	 * decrements.
	 */
	private static Object syncORBObj = new Object();
	/**
	 * Created lazily by the first getORB call that finds the filenet.pe.peorb.singleton property
	 * set, then handed to every later such instance.
	 */
	private static ORB G_ORB_SINGLETON = null;
	/**
	 * Number of live instances holding G_ORB_SINGLETON; destroyORB shuts the ORB down only when
	 * this falls back to zero.
	 */
	private static long G_ORB_SINGLETON_REFS = 0;

	// RPC time out
	protected static long RPC_TIMEOUT;

	///////////////////////////////////////////////////////////////////////////////////
	//																				 //
	//                      	CLASS STATIC INITIALIZATION CODE						 //
	//																				 //
	///////////////////////////////////////////////////////////////////////////////////
	static 
	{
		String rpc_timeout_properties = "filenet.vw.api.rpc.timeout";
		try 
		{
			// Long.parseLong throws on a missing property (null) or non-numeric text, so either
			// case lands in the catch and gets the default of 180000, which every RetryManager in
			// this class receives.
			RPC_TIMEOUT = Long.parseLong( getPrivilegedSystemProperty( rpc_timeout_properties ) );
		}
		catch ( Throwable t )
		{
			// use default value
			RPC_TIMEOUT = 180000;
		}

		// determine if orb is IBM based.
		try 
		{
			// Only the presence of the class on the classpath is tested; IsIBMORB later picks the
			// code-set property name and stops destroyORB from shutting the ORB down.
			Class.forName( "com.ibm.CORBA.iiop.ORB" );
			IsIBMORB = true;
		}
		catch ( Throwable t ) {}

		// determine if orb is WebLogic based.
		if ( !IsIBMORB ) 
		{
			try 
			{
				Class.forName( "weblogic.corba.orb.ORB" );
				IsWebLogicORB = true;
			}
			catch ( Throwable t ) {}
		}

		logger = Logger.getLogger( "filenet.pe.peorb.client" );
	}

	/**
	 * Reads inside doPrivileged so the lookup runs with this class's own permissions when a
	 * security manager is active; returns null for an unset property.
	 */
	private static final String getPrivilegedSystemProperty( final String propName )
	{
		final String fpropName = propName;
		return (String) AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
					return System.getProperty( fpropName );
				}
			}
		);
	}

	/**
	 * A null value removes the property instead of setting it, which lets getORB restore a
	 * property that was originally absent.
	 */
	private static final void setPrivilegedSystemProperty( final String propName, final String value )
	{
		final String fpropName = propName;
		final String fValue = value;

		AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
					if ( fValue != null )
						System.setProperty( fpropName, fValue );
					else
						System.getProperties().remove( fpropName );

					return null;
				}
			}
		);
	}

	public static String _get_FILE_DATE() { return "$Date:   04 Sep 2007 10:36:00  $"; }
	public static String _get_FILE_AUTHOR() { return "$Author:   jdoe  $"; }
	public static String _get_FILE_REVISION() { return "$Revision:   1.31  $"; }
	

	///////////////////////////////////////////////////////////////////////////////////
	//																				 //
	//                      	CLASS INSTANCE VARIABLES								 //
	//																				 //
	///////////////////////////////////////////////////////////////////////////////////
	public ORBRouterInfo m_orbRouterInfo = null;		 // the ORB information used by the router

	public ORB m_orb = null;							 // the ORB
	/**
	 * Set only by getORBwithNameService; stays null in IOR mode, so the _via_NS methods throw if
	 * reached in that mode.
	 */
	public NamingContext m_orbNC = null;				 // the ORB name server root naming context
	/**
	 * Host and port of either the name service or the HTTP IOR service, copied from
	 * m_orbRouterInfo by initFromORBRouterInfo; the 32780 default is always overwritten there.
	 */
	private String m_host = null;
	private int m_port = 32780;
	/**
	 * Fixed during construction; every later call, including the unbinding in destroyORB, relies
	 * on it keeping the value it had when objects were bound.
	 */
	private boolean m_useNameService = false;
	/**
	 * Message templates whose {0}, {1}, {2} placeholders are filled by toString(args) at the throw
	 * sites.
	 */
	private final static VWString FAILED_TO_GETVWBROKER_IOR = new VWString("orbservicehelper.failed.novworbbroker.ior",
			"Failed to retrieve an IOR for vworbbroker. URL={0}.  Check PE server to make sure that vworbbroker process is started.");
	private final static VWString FAILED_TO_CONNECT_TO_VWIOR = new VWString("orbservicehelper.failed.toconnect.tovwior",
			"Failed to connect to vwior. URL={0}. Check PE server to make sure that vwior process is started. {1}");
	private final static VWString FAILED_TO_CONNECT_TO_NS = new VWString("orbservicehelper.failed.toconnect.toNameService",
			"Failed to connect to name service at {0}:{1}. {2}");

	/**
	 * Holds String names in IOR mode and NameComponent[] paths in name-service mode; destroyORB
	 * casts entries according to m_useNameService.
	 */
	private Vector m_BoundObjects = new Vector(2);			 // vector of bound NameComponent, used to unbind from Name Server upon destructor

	/**
	 * Copies host and port out of the router info and then obtains m_orb through the route chosen
	 * by m_useNameService, so the constructor must set that flag before calling this.
	 */
	private void initFromORBRouterInfo ( ORBRouterInfo rInfo ) throws Exception
	{
		final String m_method = "initFromORBRouterInfo";
		if ( rInfo == null )
			throw new VWException("orb.serviceHelper.noInitializationInfo", 
				"No initialization information was given for ORB");

		//
		// if the assigned router info is not the one we have in use, then accept anyway
		// refresh our router information
		//
		if ( m_orbRouterInfo != rInfo )
			m_orbRouterInfo = rInfo;

		m_host = m_orbRouterInfo.serverName;
		m_port = m_orbRouterInfo.serverPort;

		if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "initFromORBRouterInfo", "ORB Info:" + m_orbRouterInfo.toString());

		// Name-service mode also fills m_orbNC; the IOR route leaves it null and defers all
		// network contact until an IOR is requested.
		if ( m_useNameService ) // we talk to the ORB Name Server directly
			getORBwithNameService( m_host, m_port );
		else // we use IOR service to locate JSP server that holds it.
			getORB();

		// m_orb is non-null here because both routes throw rather than return without an ORB.
		if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "initFromORBRouterInfo", "ORB class=" + m_orb.getClass().getName());

		return;
	}

	/**
	 * Tries the URL first as a CORBA-name URL, whose isIOR() decides the route; if that parse
	 * throws, it reparses as a router URL and asks VWRegistryTool for the router info, leaving
	 * m_useNameService false.
	 */
	private ORBServiceHelper( String url ) throws Exception
	{
		final String m_method = "ctor:" + url;
		try 
		{						 
			// first assume this is FNCORBA URL...
			try
			{
				logger.entering( "ORBServiceHelper", m_method ); 
				VWCORBANameURL corbaNameUrl = new VWCORBANameURL( url );
				m_useNameService = !corbaNameUrl.isIOR();
				m_orbRouterInfo = new ORBRouterInfo( url, corbaNameUrl.getHost(), corbaNameUrl.getPort(), corbaNameUrl.getRegion() );
			}
			catch ( Exception e )
			{
				// ok... we tried FNCORBA... now try as VWRouter URL.
				VWRMIRouterURL rmiRouterURL = new VWRMIRouterURL( url );
				String router = rmiRouterURL.getFullRouter();
				String routerHost = rmiRouterURL.getHost();
				int routerPort = rmiRouterURL.getPort();
				m_orbRouterInfo = VWRegistryTool.ORB_get_router ( routerHost, routerPort, router );
			}
			
			// Runs outside the inner try, so a failure to reach the service propagates and is not
			// mistaken for a URL format problem.
			initFromORBRouterInfo( m_orbRouterInfo );
		}
		finally
		{
			// Runs in finally so the exiting trace pairs with the entering trace even when
			// construction throws.
			logger.exiting( "ORBServiceHelper", m_method ); 
		}
	}

	/**
	 * Chooses an ORB in priority order: an app-server shared ORB found through JNDI, then the
	 * static singleton if its property is set, then a fresh ORB.init owned by this instance; the
	 * UTF-8 properties in p reach only the last two.
	 */
	public void getORB() throws Exception
	{			
		final String m_method = "getORB";
		Properties p = new Properties();
		setUTF8CodeSet( p );

		// we need to test if we are running within an appserver:
		// check the java.naming.factory.url.pkgs context system property
		synchronized( syncObj )
		{
			// if no one ever check for J2EE server environment.
			if ( !IsWAS6_Init || ( IsWAS6_Init && IsWAS6 ) )
			{
				// mark this as checked
				IsWAS6_Init = true;

				// The check runs on the very first call and again on every call while IsWAS6 is
				// true; once a check leaves IsWAS6 false, no later call in the process repeats it.
				final String NAMING_FACTORY_URL_PKGS = "java.naming.factory.url.pkgs";
				// Saved so the finally block can put the property back exactly as found, even if
				// the lookup below throws.
				String savedOldNamingFactoryUrlPkgs =  getPrivilegedSystemProperty( NAMING_FACTORY_URL_PKGS );
				if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getORB", "java.naming.factory.url.pkgs=" + savedOldNamingFactoryUrlPkgs );
				{
					try
					{
						// Only when the property holds this exact app-server runtime value is it
						// swapped, for the duration of the lookup, to the naming package value;
						// IsWAS6 is set at once because the environment is already known.
						if ( savedOldNamingFactoryUrlPkgs != null && savedOldNamingFactoryUrlPkgs.equals( "com.ibm.ws.runtime" ) ) // we are running within appserver
						{
							setPrivilegedSystemProperty( NAMING_FACTORY_URL_PKGS, "com.ibm.ws.naming" );
							IsWAS6 = true; 
						}

						Context ctx = new InitialContext();
						Hashtable h = ctx.getEnvironment();
						if ( logger.isFinest() )
						{
							if ( logger.isFinest() )
							{
								StringBuffer buf = new StringBuffer();
								if ( h != null )
								{
									for ( Enumeration keys = h.keys(); keys.hasMoreElements(); )
									{
										String key = (String )keys.nextElement();
										buf.append( key ).append( "=" ).append( h.get( key ) ).append( "," );
									}
								}

								if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getORB", "Naming context properties: " + buf.toString() );
							}
						}

						// When the property test did not match, the environment's initial factory
						// class name decides instead; a null environment leaves IsWAS6 false.
						if ( !IsWAS6 && h != null )
						{
							String namingFactoryClass = (String )h.get( "java.naming.factory.initial" );
							IsWAS6 = namingFactoryClass != null && namingFactoryClass.equals( "com.ibm.websphere.naming.WsnInitialContextFactory" );
						}

						if ( IsWAS6 )
						{
							// The container's ORB is fetched from java:comp/ORB and narrowed, so
							// no ORB is created for this instance on this path.
							m_orb = (ORB)PortableRemoteObject.narrow( ctx.lookup( "java:comp/ORB" ), ORB.class );
						}

						// IsWAS6 ends up meaning that an ORB was actually obtained, so a detected
						// environment without a usable ORB is not rechecked on later calls.
						IsWAS6 = m_orb != null;
						if ( IsWAS6 && logger.isFinest() ) logger.finest("ORBServiceHelper", "getORB", "Using appserver shared ORB." );
				
					}
					catch ( Exception e ) { IsWAS6 = false; }
					finally
					{
						// Restores the saved value, or removes the property if it was absent
						// before.
						setPrivilegedSystemProperty( NAMING_FACTORY_URL_PKGS, savedOldNamingFactoryUrlPkgs );
					}
				}
			}
		}

		
		// Only reached with a null m_orb when the app-server lookup was skipped or failed.
		if ( m_orb == null )
		{
			// Any value of the property, even an empty one, selects the shared singleton.
			if ( getPrivilegedSystemProperty( "filenet.pe.peorb.singleton" ) != null )
			{
				synchronized ( syncORBObj )
				{
					if ( G_ORB_SINGLETON == null )
						G_ORB_SINGLETON = ORB.init(new String[0], p );
					
					m_orb = G_ORB_SINGLETON;
					// Each instance that takes the singleton adds one reference, which destroyORB
					// must release.
					G_ORB_SINGLETON_REFS++;
				}
			}
			else
			{
				m_orb = ORB.init(new String[0], p );
			}
		}

		if ( m_orb == null )
			throw new VWException("orb.serviceHelper.failedToGetORB",
				"Unable to instantiate an ORB");
		if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getORB", m_orb.getClass().getName());

		// if ORBDebug system property is turned on, check if there falgs to be turn on within the ORB
		checkORBDebugFlags();
		
	}

    /**
     * In IOR mode this costs one HTTP round trip per call because the IOR is fetched fresh each
     * time.
     */
    public PERPC getPERPC() throws Exception
    {
		if ( m_useNameService )
		    return getPERPC_via_NS (); 
		else
			return getPERPC_via_IOR( getPERPCIOR() ); 
    }

	/**
	 * Reads the comma-separated ORBDebug property and, for each entry, sets a public boolean field
	 * named entry + "DebugFlag" on the ORB object through reflection; for ORBDebug "a,b" it tries
	 * fields aDebugFlag and bDebugFlag.
	 */
	private void checkORBDebugFlags()
	{
		// Now, let's check out if we need to enable ORB tracing.  Use reflection here
		// instead of instanceof as the IBM ORB is part of the appserver installation.
		// We want to avoid creating inter dependency between this class and a particular
		// RPC ORB implementation!
		try
		{
			if ( m_orb == null ) return;
			Class orbClass = m_orb.getClass(); 

			String orbDebugString = getPrivilegedSystemProperty( "ORBDebug" );
			if ( orbDebugString == null ) return;

			String[] debugFlags = orbDebugString.split( "," );
			for( 
				int i = 0, nItems = ( debugFlags == null ) ? 0 : debugFlags.length; 
				i < nItems; 
				i++ 
			)
			{
				String fieldName = debugFlags[i] + "DebugFlag";
				try
				{
					// getField finds only public fields; names with no matching field throw and
					// are skipped one at a time, so one bad entry does not stop the rest.
					Field f = orbClass.getField( fieldName );
					f.setBoolean( m_orb, true );
					if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "checkORBDebugFlags", fieldName );
				}
				catch ( Throwable t ) {}
			}
		}
		catch ( Throwable t )
		{
			// this is an "optional" feature.  No worries if we can't enable ORB tracing.
		}
	}

    private String getPERPCIOR() throws Exception
    {
		final String m_method = "getPERPCIOR"; 
        StringBuffer buf = new StringBuffer();
        buf.append("http://").append( m_host ).
        append(":").
        append ( m_port );
        buf.append("/IOR/");
        buf.append( 
        	"FileNet.PE.vworbbroker"
    	);

        String url = buf.toString();
        
        HttpURLConnection conn = null;

        BufferedReader data = null;

        // The retry budget comes from RPC_TIMEOUT, so the filenet.vw.api.rpc.timeout property
        // controls how long this keeps trying.
        RetryManager retry = new RetryManager( RPC_TIMEOUT ); 

        String ior = null; 
        
        do
        {

	        try
	        {
		        URL theURL = new URL( url );
		        conn = (HttpURLConnection)theURL.openConnection();
	            if ( logger.isFinest() ) logger.fine("ORBServiceHelper", "getPERPCIOR", "We're connecting " + url );
	        
		        conn.connect();
		        
		        data = new BufferedReader ( new InputStreamReader ( conn.getInputStream() ) );
		        
		        String line = null; 
		       
		        try 
		        {
		        	// Reads the whole response and keeps the last line that starts with "IOR",
		        	// ignoring any other lines.
		        	while( (line = data.readLine()) != null )
		        	{
    		        	if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getPERPCIOR", "Line = " + line );
		        		if ( line.startsWith("IOR") )
		        		{
		        			ior = line;
		        		}
		        	}
	        	}
	        	catch ( Exception e ) 
	        	{
	        		// A read error partway through is only logged; an IOR line seen before the
	        		// error is still used.
	        		logger.throwing("ORBServiceHelper", "getPERPCIOR", e ); 
	        	}

				// A response with no IOR line counts as a failed attempt and is retried like a
				// connection failure.
				if ( ior == null )
				{
					if ( retry.again() )
					{
							retry.sleep( 5000 );
							continue;
					}
					throw new VWORBBrokerNotStarted ( FAILED_TO_GETVWBROKER_IOR.toString( url ) );
				}
				else
					return ior;
				 
	        }
	        catch ( IOException ioEx )
	        {
	            // add debugging information if possible
	           	VWException vwex = ConfigUtils.getHttpServerError( ioEx, conn );
	           	
	           	String s = VWException.DescribeThrowableAndItsCause( vwex );
				
				if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getPERPCIOR", s );
	           	
           		// When retries are exhausted after an I/O failure, the caller gets a
           		// NameServerNotStarted carrying the URL and the described cause.
           		if ( !retry.again() )
           		{
					throw new NameServerNotStarted( FAILED_TO_CONNECT_TO_VWIOR.toString( url, s ) );
           		}
           		
           		retry.sleep( 5000 );
	        }
	        finally
	        {
		        // The reader is closed and cleared after every attempt so the next iteration
		        // starts without a stale reader.
		        if ( data != null ) data.close(); data = null;
	        }           
		}
        while ( retry.again() );

        // if we get here, we apparently has access to name server, but cannot find vworbbroker
        throw new VWORBBrokerNotStarted( FAILED_TO_GETVWBROKER_IOR.toString( url ) );
        
    }

    /**
     * Turns a stringified IOR into a PERPC reference; the null checks give a specific message
     * before string_to_object is reached.
     */
    private PERPC getPERPC_via_IOR (
    		String ior
    )
    throws Exception
    {
		if( m_orb == null )
			throw new VWException("orb.serviceHelper.nullORB",
				"ORB is null.");
		
		if( ior == null )
			throw new VWException("orb.serviceHelper.nullIOR", 
				"IOR is null.");

        return PERPCHelper.narrow(m_orb.string_to_object( ior ) );
    }

    /**
     * Resolves the three-component path from the root context in one call; all three components
     * use the kind "FNPE", so objects bound with another kind are not found here.
     */
    private PERPC getPERPC_via_NS () throws Exception
    {

		if( m_orbNC == null )
			throw new VWException("orb.serviceHelper.noNameService", 
				"No available ORB name service was found.");

		NameComponent path[] = {          
			new NameComponent("FileNet", "FNPE"),
			new NameComponent("PE", "FNPE"),
			new NameComponent("vworbbroker", "FNPE") 
		};                                        

		return  PERPCHelper.narrow ( m_orbNC.resolve(path) );

    }
	/**
	 * Same routing as getPERPC but for the cemprpc directory object.
	 */
	public cemprpc getCEMPRPC() throws Exception
	{
		if ( m_useNameService )
			return getCEMPRPC_via_NS(); 
		else
			return getCEMPRPC_via_IOR( getCEMPRPCIOR() ); 
	}

	/**
	 * Mirrors getPERPCIOR for the name FileNet.CE.PEDirectoryServer and adds a VWTimerLog around
	 * the whole retry sequence.
	 */
	private String getCEMPRPCIOR() throws Exception
	{
		final String m_method = "getCEMPRPCIOR"; 
		StringBuffer buf = new StringBuffer();
		buf.append("http://").append( m_host ).
		append(":").
		append ( m_port );
		buf.append("/IOR/");
		buf.append( 
			"FileNet.CE.PEDirectoryServer"
		);

		String url = buf.toString();
        
		HttpURLConnection conn = null;

		BufferedReader data = null;

		RetryManager retry = new RetryManager( RPC_TIMEOUT ); 

		String ior = null; 
		
		// Stopped on the success path before returning and once more after the loop when every
		// attempt has failed.
		VWTimerLog timer = new VWTimerLog(url);
        
		do
		{

			try
			{
				URL theURL = new URL( url );
				conn = (HttpURLConnection)theURL.openConnection();
				if ( logger.isFinest() ) logger.fine("ORBServiceHelper", "getCEMPRPCIOR", "We're connecting " + url );
	        
				conn.connect();
		        
				data = new BufferedReader ( new InputStreamReader ( conn.getInputStream() ) );
		        
				String line = null; 
		       
				try 
				{
					while( (line = data.readLine()) != null )
					{
						if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getCEMPRPCIOR", "Line = " + line );
						if ( line.startsWith("IOR") )
						{
							ior = line;
						}
					}
				}
				catch ( Exception e ) 
				{
					logger.throwing("ORBServiceHelper", "getCEMPRPCIOR", e ); 
				}

				if ( ior == null )
				{
					if ( retry.again() )
					{
							retry.sleep( 5000 );
							continue;
					}
					throw new PEDirectoryServerNotStarted ( "Failed to retrieve PE Directory Server IOR.  Please check " + m_host + ":" + m_port );
				}
				else
				{
					timer.stop();
					return ior;
				}
				 
			}
			catch ( IOException ioEx )
			{
				// add debugging information if possible
				VWException vwex = ConfigUtils.getHttpServerError( ioEx, conn );
	           	
				String s = VWException.DescribeThrowableAndItsCause( vwex );
				
				if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "getCEMPRPCIOR", s );
	           	
				if ( !retry.again() )
				{
					throw new NameServerNotStarted( FAILED_TO_CONNECT_TO_VWIOR.toString( url, s ) );
				}
           		
				retry.sleep( 5000 );
			}
			finally
			{
				// Unlike getPERPCIOR, data keeps its reference here, so a later attempt that fails
				// before reassigning it closes the same reader again.
				if ( data != null ) data.close();
			}           
		}
		while ( retry.again() );
		timer.stop();
		// if we get here, we apparently has access to name server, but cannot find cemprpc
		throw new PEDirectoryServerNotStarted( "Failed to retrieve PE Directory Server IOR.  Please check " + m_host + ":" + m_port);
		
	}
    
    /**
     * Same null checks and narrowing as getPERPC_via_IOR, but narrows to cemprpc.
     */
    private cemprpc getCEMPRPC_via_IOR(
    		String ior
        )
        throws Exception
	{
        if( m_orb == null )
            throw new VWException("orb.serviceHelper.nullORB",
                "ORB is null.");
        
        if( ior == null )
            throw new VWException("orb.serviceHelper.nullIOR",
                "IOR is null.");

        return cemprpcHelper.narrow(m_orb.string_to_object( ior ) );
	}

	/**
	 * Resolves the directory server object under the same root and kind convention used by
	 * getPERPC_via_NS.
	 */
	private cemprpc getCEMPRPC_via_NS () throws Exception
	{

		if( m_orbNC == null )
			throw new VWException("orb.serviceHelper.noNameService", 
				"No available ORB name service was found.");

		NameComponent path[] = {          
			new NameComponent("FileNet", "FNPE"),
			new NameComponent("CE", "FNPE"),
			new NameComponent("PEDirectoryServer", "FNPE") 
		};                                        

		org.omg.CORBA.Object obj =  m_orbNC.resolve(path);
		return  cemprpcHelper.narrow ( obj );

	}

	/**
	* Construct the util with the given router information
	* @param rInfo the ORB router information
	* @param useNameService whether to use the ORB name service
	*/
	protected ORBServiceHelper
	(
		ORBRouterInfo rInfo, 
		boolean 	  useNameService 
	)
	throws Exception
	{
		// Lets a caller that already holds router info choose the route directly, without any URL
		// parsing.
		m_orbRouterInfo = rInfo;
		m_useNameService = useNameService;
		initFromORBRouterInfo( m_orbRouterInfo );
	}

	/**
	* Construct the util with our proxy server info
	* @param nsHost The host name of the ORB Name Service
	* @param nsPort The port number of the ORB Name Service
	* @param useNameService whether to use the ORB name service
	*/
	public ORBServiceHelper
	(
		String 	nsHost, 
		int 	nsPort, 
		boolean useNameService
	)
	throws Exception
	{			 						 
		String m_method = "ctor:" + nsHost + ":" + nsPort; 
		
		// Builds router info from the bare host and port, with the fixed label "anonymous" and
		// region -1.
		m_orbRouterInfo = new ORBRouterInfo( "anonymous", nsHost, nsPort, -1 );
		m_useNameService = useNameService;
		initFromORBRouterInfo( m_orbRouterInfo );
	}

	/*
	* Set code set to UTF-8.
	*/
	private void setUTF8CodeSet ( Properties p )
	{

		String codeSetPropertyName;
		// The property name depends on the IsIBMORB probe from the static block, since the two ORB
		// families read their code-set setting under different keys.
		codeSetPropertyName = (	IsIBMORB ? 
			"com.ibm.CORBA.ORBCharEncoding" : // we are IBM ORB impl
			"com.sun.CORBA.codeset.charsets");	// this is the RI ORB impl

		// enable code conversion to UTF8
		p.put( codeSetPropertyName, "0x05010001" ); // UTF-8
		// Set in every case alongside the one chosen above, so an ORB that reads neither of the
		// first two keys still gets the setting.
		p.put( "com.sun.corba.ee.codeset.charsets", "0x05010001" ); // the GlassFish ORB the build runs on

if ( logger.isFinest() ) logger.finest("ORBServiceHelper", "setUTF8CodeSet", codeSetPropertyName );
	}

	/**
	* Setup our our ORB properly based on the URL the ORB is in 
	* @param nsHost the host computer on which name service is hosted
	* @param nsPort the port number of the host computer on which name service is at
	* @return the use ORB initialized for this glient
	*/
	private ORB getORBwithNameService( String nsHost, int nsPort ) throws Exception
	{
	   
		// Always creates a new ORB, bypassing both the app-server ORB and the singleton, and then
		// resolves the root naming context that the _via_NS methods and bindToNameServer use.
		String m_method = "getORBwithNameService:" + nsHost + ":" + nsPort; 
		logger.entering( "ORBServiceHelper", m_method ); 
		try
		{
			// ORBInitialHost and ORBInitialPort make resolve_initial_references("NameService")
			// below contact nsHost:nsPort.
			Properties p = new Properties();

			// we have stand alone standard java orb
			p.put( "org.omg.CORBA.ORBInitialHost", nsHost );
			p.put( "org.omg.CORBA.ORBInitialPort", Integer.toString( nsPort ) );

			// enable code conversion to UTF8
			setUTF8CodeSet( p );

			m_orb = ORB.init( new String[0], p );
			if ( m_orb == null )
				throw new VWException("orb.serviceHelper.failedToGetORBAtHost",
					"Unable to instantiate an ORB from naming service {0}:{1}", new Object[] {nsHost, new Integer( nsPort ) } );

			// if ORBDebug system property is turned on, check if there falgs to be turn on within the ORB
			checkORBDebugFlags();
									
			// grab the name service root naming context
			org.omg.CORBA.Object ns_obj = m_orb.resolve_initial_references("NameService");
			// The root context is stored only after the name service answers, so m_orbNC stays
			// null when this method throws.
			m_orbNC = NamingContextHelper.narrow(ns_obj);
			return m_orb;
		}
		catch( COMM_FAILURE commEx )
		{
// COMM_FAILURE and InvalidName both become NameServerNotStarted, which main catches to start a
// name server when asked.
if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, "Got COMM_FAILURE:!" + commEx.getLocalizedMessage() );
			String s = VWException.DescribeThrowableAndItsCause( commEx );
			throw new NameServerNotStarted( FAILED_TO_CONNECT_TO_NS.toString( nsHost, new Integer( nsPort ), s) );
		}
		catch( InvalidName invEx )
		{
if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, "Got COMM_FAILURE:!" + invEx.getLocalizedMessage() );
			String s = VWException.DescribeThrowableAndItsCause( invEx );
			throw new NameServerNotStarted( FAILED_TO_CONNECT_TO_NS.toString( nsHost, new Integer( nsPort ), s ) );
		}
		catch ( Exception e )
		{
			// Any other failure is traced and rethrown unchanged.
			logger.throwing( "ORBServiceHelper", m_method, e );
			throw e;
		}
		finally
		{
			logger.exiting( "ORBServiceHelper", m_method );
		}
	}
	/**
	 * Unbinds every recorded name before touching the ORB, because the unbind calls need it;
	 * unbind failures are swallowed so one stale entry cannot stop shutdown.
	 */
	public void destroyORB()
	{
		String m_method = "destroyORB";
		if ( m_orb != null )
		{
			for ( Iterator iter = m_BoundObjects.iterator(); iter.hasNext(); )
			{	
				try
				{
					if ( m_useNameService )
					{
						NameComponent[] names = (NameComponent[])iter.next();
						unbindFromNameServer( names );
					}
					else
						unbindFromIORServer( (String)iter.next() );
				}
				catch ( Throwable e ) {}
			}
			m_BoundObjects.clear();

			try
			{
				// shut down and destroy the ORB unless it is the IBM one
				if ( !IsIBMORB )
				{
					// The singleton is shut down only when the last holding instance releases it;
					// a privately created ORB is shut down at once.
					if ( G_ORB_SINGLETON != null && m_orb == G_ORB_SINGLETON )
					{
						synchronized ( syncORBObj ) 
						{ 
							G_ORB_SINGLETON_REFS--;

							if ( G_ORB_SINGLETON_REFS == 0 )
							{
								G_ORB_SINGLETON.shutdown( false );
								G_ORB_SINGLETON.destroy();

								G_ORB_SINGLETON = null; 
							}
						}
					}
					else
					{
						m_orb.shutdown( false );
						m_orb.destroy();
					}
				}
			} 
			catch( Throwable t ) 
			{ 
				logger.throwing("ORBServiceHelper", "destroyORB", t ); 
			}
		}
 
		// Clearing both fields makes a repeated call, such as explicit cleanup followed by
		// finalize, skip the unbind and shutdown steps.
		m_orbNC = null;
		m_orb = null;
	}

	/**
	 * Backstop for instances dropped without destroyORB; it relies on destroyORB being safe to run
	 * a second time.
	 */
	protected void finalize()
	{
		destroyORB();
	}

	/**
	 * Joins only the id parts with ".", dropping kinds, so {A,B,C} gives "A.B.C"; the broker path
	 * in getPERPC_via_NS joins to exactly the name getPERPCIOR requests. Null or empty input gives
	 * "".
	 */
	private static String NameComponentsToString( NameComponent[] path )
	{
		int nPaths = ( path == null ) ? 0 : path.length;
		if ( nPaths == 0 )
			return "";

		StringBuffer buf = new StringBuffer();
		for( int i = 0; i < nPaths; i++ )
		{
			buf.append( path[i].id );
			if ( i < nPaths - 1 )
				buf.append( "." );
		}

		return buf.toString();
	}

	public void bindToIORServer ( String name, org.omg.CORBA.Object obj ) throws Exception
	{
		String m_method = "bindToIORServer:" + name; 
		StringBuffer buf = new StringBuffer();
		buf.append("http://").append( m_host ).
		append(":").
		append ( m_port );
		buf.append("/IOR/");
		buf.append( name ).append( "?" ).append( name ).
		append("=").append( m_orb.object_to_string( obj ) );

		String url = buf.toString();
		
		HttpURLConnection conn = null;

		BufferedReader data = null;

		RetryManager retry = new RetryManager( RPC_TIMEOUT ); 
		do
		{
		
			try
			{
				URL theURL = new URL( url );
				conn = (HttpURLConnection)theURL.openConnection();
				if ( logger.isFinest() ) logger.fine("ORBServiceHelper", m_method, "We're connecting " + url );
		    
				conn.connect();

				InputStream in = conn.getInputStream();
				InputStreamReader inReader = new InputStreamReader( in );
			    
				data = new BufferedReader ( inReader );
				
				// The first response line is read and dropped; the remaining lines are only
				// logged.
				String line = data.readLine(); // this is name of this progxy

				// we really don't care about what the server sends back, as long as there's no error
				while( (line = data.readLine()) != null )
				{
					if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, "Line = " + line );
				}
				
				m_BoundObjects.add( name );

				// Success stops the retry manager, and the return after the finally block ends the
				// method without consulting retry.again().
				retry.stop();
				
			}
			catch ( IOException ioEx )
			{
				logger.throwing("ORBServiceHelper", m_method, ioEx ); 
				// add debugging information if possible
	           	VWException vwex = ConfigUtils.getHttpServerError( ioEx, conn );

	           	String s = VWException.DescribeThrowableAndItsCause( vwex );
				
				if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, s );
	           	
           		if ( !retry.again() )
           		{
					throw new NameServerNotStarted( FAILED_TO_CONNECT_TO_VWIOR.toString( url, s ) );
           		}
           		
           		retry.sleep( 5000 );
           		// Goes to the loop condition, so the retry manager decides whether another attempt
           		// follows.
           		continue;
			}
			finally
			{
		        if ( data != null ) data.close(); data = null;
			}
			
			return;
		}
		while ( retry.again() );
	}

	/**
	 * Walks or creates every intermediate context, then binds the last component in the deepest
	 * one; an empty or null path does nothing.
	 */
	public void bindToNameServer ( NameComponent[] path, org.omg.CORBA.Object obj, boolean rebind, String name ) throws Exception
	{
		String m_method = "bind:" + name; 
		NamingContext thisNC = m_orbNC;
		int nPaths = ( path == null ) ? 0 : path.length;
		if ( nPaths == 0 )
			return;

		for( int i = 0; i < nPaths - 1; i++ )
		{
			thisNC = getContext( thisNC, path[i], true );
		}

		NameComponent objClosestPath[] = { path[nPaths-1] } ;

        try
        {
			thisNC.bind( objClosestPath, obj );
			// Recorded only after a fresh bind succeeds; a replacement made through rebind below
			// is not recorded, so destroyORB will not unbind it.
			m_BoundObjects.add( path );
        }
        catch ( AlreadyBound e1 )
        {
			// With rebind false an existing binding is left in place and the call still returns
			// normally.
			if ( rebind )
			{
if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, "rebind obj" );
				thisNC.rebind( objClosestPath, obj );
            }
        }
	}

	/**
	 * The dotted name is computed for both routes: as the HTTP registration key in IOR mode and as
	 * a trace label in name-service mode.
	 */
	public void bind( NameComponent path[], org.omg.CORBA.Object obj, boolean rebind ) throws Exception
	{
		int nPaths = ( path == null ) ? 0 : path.length;
		if ( nPaths == 0 )
			return;

		String name = NameComponentsToString( path );
		if ( m_useNameService )
			bindToNameServer( path, obj, rebind, name );
		else
			bindToIORServer( name, obj );
	}

	/**
	 * Asks the HTTP IOR service to drop a name by sending the value REMOVE; unlike binding it
	 * makes one attempt only and lets I/O errors reach the caller.
	 */
	public void unbindFromIORServer ( String name ) throws Exception
	{
		String m_method = "unbindFromIORServer:" + name; 
		StringBuffer buf = new StringBuffer();
		buf.append("http://").append( m_host ).
		append(":").
		append ( m_port );
		buf.append("/IOR/");
		buf.append( name ).append( "?" ).append( name ).
		append("=REMOVE");

		String url = buf.toString();
		
		HttpURLConnection conn = null;

		BufferedReader data = null;

		try
		{
	        
			URL theURL = new URL( url );
			conn = (HttpURLConnection)theURL.openConnection();
			
			if ( logger.isFinest() ) logger.fine("ORBServiceHelper", m_method, "We're connecting " + url );
	    
			conn.connect();
	    
			data = new BufferedReader ( new InputStreamReader ( conn.getInputStream() ) );
	        
			String line = null; 
	       
			while( (line = data.readLine()) != null )
			{
				if ( logger.isFinest() ) logger.finest("ORBServiceHelper", m_method, "Line = " + line );
			}
            
		}
		finally
		{
			if ( data != null ) data.close();
		}
	}

	/**
	 * Walks the intermediate contexts without creating any, then unbinds the last component from
	 * the deepest one; an empty path does nothing.
	 */
	public void unbindFromNameServer (NameComponent path[]) throws Exception
	{
		// Built before the empty check because NameComponentsToString already returns "" for null.
		String m_method = "unbind:" + NameComponentsToString( path ); 

		int nPaths = ( path == null ) ? 0 : path.length;
		if ( nPaths == 0 )
			return;

		NamingContext thisNC = m_orbNC;
		for( int i = 0; i < nPaths - 1; i++ )
		{
			thisNC = getContext( thisNC, path[i], false );
		}

		NameComponent objClosestPath[] = { path[nPaths-1] } ;

		try
		{
			thisNC.unbind( objClosestPath );
		}
		catch ( Exception e )
		{
			logger.throwing( "ORBServiceHelper", m_method, e );
			throw e;
		}
	}

	/**
	 * Looks up one component under parent and narrows it to a context; NotFound yields a new
	 * context when createIt is true and null otherwise, and a null parent gives null.
	 */
	private static NamingContext getContext(
            NamingContext   parent,
            NameComponent   n,
            boolean         createIt ) throws Exception
    {

        if( parent == null )
            return null;
            
        NamingContext nc = null;
        org.omg.CORBA.Object cobj = null;
        NameComponent     path[] = { n };

        
        try
        {
            cobj = parent.resolve( path );
            nc = NamingContextHelper.narrow( cobj );
        }
        catch( NotFound e1 )
        {
            if( createIt )
                nc = parent.bind_new_context( path );
        }

        return nc;
    }


    /**
     * Distinguishes naming-context bindings, which _listABinding recurses into, from plain object
     * bindings.
     */
    private static boolean isContext( Binding b )
    {
        return b.binding_type == BindingType.ncontext;
    }


	/**
	 * Works only when m_orbNC is set, i.e. in name-service mode; main calls it only when
	 * /useNameService is given.
	 */
	public void listBindings( PrintStream out ) throws Exception
	{
		out.println("Listing Naming Service bindings at " + m_orbRouterInfo + "..." );
		_listBindings( m_orb, m_orbNC, out, "Root" );
	}

    private static void _listBindings (
    	ORB 		  theOrb,
    	NamingContext nc, 
    	PrintStream out, 
    	String parentName 
    )
    throws Exception
    {
	
		BindingListHolder blist = new BindingListHolder(); 
		BindingIteratorHolder biteratorHolder = new BindingIteratorHolder();
		// The first 10 bindings come back in blist and any remainder through the iterator, so both
		// parts must be walked to see the full context.
		nc.list( 10, blist, biteratorHolder);

		Binding[] bindings = blist.value;
		
		int nBindings = ( bindings == null ) ? 0 : bindings.length;
		for( int i = 0; i < nBindings; i++ ) 
		{
			_listABinding( theOrb, nc, out, parentName, bindings[i] );
		}

	    BindingIterator biterator = BindingIteratorHelper.narrow( biteratorHolder.value );
	    boolean more = biterator != null;
	    BindingHolder bholder = new BindingHolder();
	    try
	    {
		    while( more )
		    {
				more = biterator.next_one( bholder );
				_listABinding ( theOrb, nc, out, parentName, bholder.value );
		    }
	    }
	    finally
	    {
		    // Destroying the iterator in finally releases it on the name-service side even when
		    // printing a binding throws.
		    if ( biterator != null ) biterator.destroy();
	    }
		

    }
    
	/**
	 * Prints one line with a context or object tag, the dotted path such as "Root.A.B", and the
	 * stringified reference, then descends into child contexts.
	 */
	private static void _listABinding (
		ORB 	theOrb,
		NamingContext nc, 
		PrintStream out, 
		String parentName,
		Binding b
	)
	throws Exception
    {
		// skip over any weird or empty bindings 
		if ( b.binding_name == null || b.binding_name.length == 0 ) return;
		// Builds the printed path from parentName, so child contexts show their full chain from
		// "Root".
		String myPath = parentName + "." + NameComponentsToString( b.binding_name );

		if ( isContext( b ) ) out.print("[Binding Context]");
		else out.print("[Binding Object] ");

		out.print(myPath);

		// obtain IOR string
		org.omg.CORBA.Object obj = nc.resolve( b.binding_name );
		String objStr = theOrb.object_to_string( obj );
		out.print(" ");
		out.println(objStr);

		if ( isContext( b ) )
			_listBindings( theOrb, getContext( nc, b.binding_name[0], false ), out, myPath );
    }

	/**
	 * Ends the process with status 1 after printing, so main never continues past a help request.
	 */
	private static void printUsage()
	{
		System.out.println("ORBServiceHelper [/rpc={ping, kill, listNS}] [/useNameSerivce] [/startNS] /host=nameServiceHost /port=nameServicePort" );
		System.out.println("   or /inputfile <inputfile> where inputfile contains the parameters, e.g." );
		System.out.println("  rpc={ping, kill, listNS}" );                            
		System.out.println("  router=host:port/routername, default is localhost:32771/vwrouter.ORB" );                            
		System.exit( 1 );
	}

    /**
     * Command-line driver: connects through either a router URL, which takes precedence, or host
     * and port, with 32776 as the default port, then runs the rpc command, "ping" by default.
     */
    public static void main( String[] args )
    {
		try
		{

			VWCommandLineArgs c = new VWCommandLineArgs( args );
			if ( c.isPresent( "h" ) || c.isPresent( "H" ) || c.isPresent( "?" ) )
			{
				printUsage();
			}

			String routerURL = c.getParameter( "router" );
			String host = c.getParameter( "host", "localhost" );
			int port = c.getIntParameter( "port", 32776 );
			boolean useNameService = c.isPresent( "useNameService" );
			String rpc = c.getParameter( "rpc", "ping" );
			boolean startNS = c.isPresent( "startNS" );

			ORBServiceHelper m_orbSvc = null;

			// Loops only when the name service was missing and /startNS was given; without
			// /startNS the exception is rethrown and printed by the outer catch.
			boolean tryAgain = false;
			do
			{
				tryAgain = false;
				try
				{

					if ( routerURL != null )
					{
						
						m_orbSvc = new ORBServiceHelper( routerURL );
					}
					else
					{
						m_orbSvc = new ORBServiceHelper( host, port, useNameService );
					}
				}
				catch ( ORBServiceHelper.NameServerNotStarted nse )
				{
					if ( !startNS )
						throw nse;
						
					System.out.println("About to start NS");
					// Launches an external name server process on the requested port and waits
					// 5000 ms before the next connection attempt.
					String cmd = "c:\\j2sdk1.4.2_07\\bin\\orbd -ORBInitialPort " + port;
					Runtime.getRuntime().exec( cmd );
					tryAgain = true;
					Thread.sleep( 5000 );
				}
			}
			while( tryAgain );
				
			// ping, kill and listNS exit the process on success, while stats prints its counters
			// and falls through to the remaining checks before main returns.
			if ( rpc.equals("ping") )
			{
				PERPC service = m_orbSvc.getPERPC();
				String response = service.orb_rpc_ping( "From TEST Client" );
				System.out.println("Pinged " + host + ":" + port + ".  Server response = " + response );
				System.exit( 0 );
			}
			if ( rpc.equals( "stats" ) )
			{
				PERPC service = m_orbSvc.getPERPC();
				PECallStats[] stats = service.orb_rpc_getCallStatistics();
				for ( int i=0; i<stats.length; i++ )
				{
					System.out.println( "[" + i + "] nCalls=" + stats[i].nCalls +", procTimePerCallInMs=" + stats[i].procTimePerCallInMs + ", totalTimeInSec=" + stats[i].totalTimeInSec );
				}
			}
			if ( rpc.equals("kill") )
			{
				PERPC service = m_orbSvc.getPERPC();
				service.orb_rpc_shutdown();
				System.out.println("Killed " + host + ":" + port );
				System.exit( 0 );
			}
			// listNS with no /useNameService matches nothing here, so main returns without output.
			if ( rpc.equals("listNS") && useNameService )
			{
				m_orbSvc.listBindings( System.out );
				System.exit( 0 );
			}
        
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
    }

}
