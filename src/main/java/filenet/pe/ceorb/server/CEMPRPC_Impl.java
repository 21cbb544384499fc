/*
 * Serves a remote directory interface: setConfig decrypts a service user's credentials, stores
 * them with a connection URL and calls becomeAlive, which logs that user in through JAAS and keeps
 * its Subject. The lookup calls authenticate, getUserInfo, expandGroup and getDomains are refused
 * until the alive flag is set, then run each directory query with that Subject pushed onto the
 * UserContext and popped afterward. Each call adds its count and elapsed milliseconds to counters
 * guarded by updateLock, and ping and shutdown append those counters to a timings file. Static
 * helpers format numbers and dates per locale and pattern, using one shared formatter cache.
 */
package filenet.pe.ceorb.server;

import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;
import com.filenet.api.util.UserContext;

import filenet.pe.ceorb.FileNet_cemprpc.ConfigInfo;
import filenet.pe.ceorb.FileNet_cemprpc.ErrorNum;
import filenet.pe.ceorb.FileNet_cemprpc.RPCHeaderHolder;
import filenet.pe.ceorb.FileNet_cemprpc.UserInfo;
import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.pe.ceorb.FileNet_cemprpc.cemprpcPOA;
import filenet.pe.peorb.client.ORBServiceHelper;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**	Implementation of the RPC directory service interface, the PE Directory
 *	Server.
 */
public class CEMPRPC_Impl extends cemprpcPOA
{
   static final String m_className = "CEMPRPC_Impl";

	/** CryptoTricks to encrpyt and decrpyt */
	final class VWCrypto extends VWConvertTwo
	{
		/** the crypto mask */
		int KEY_MASK = 0;
		
		/** Constructor */
		protected VWCrypto( int KEY_MASK_ ){KEY_MASK = KEY_MASK_;}
	
		/** System key that is part of the base64 key */
		protected String getKey( int pvt_tweek ){
			// Returns the same fixed string whatever pvt_tweek is; the argument is never read.
			return "MIIBCTCBtAIBADBPMQswCQYDeQQGEwJV6s4fUzEQMA4GA1UECBMHRmxvcmlkYTEYMBYGA1UEChMPRXllcyBvbiBUaGUgV2ViMRQwEgYDVQQDFAt3d3cuZXR3Lm5ldDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCeojtjnHqg0GTxp+XZ56RaSe1iZWpumXjU6Sx7v1FdXzsY1oLOQa090Jtnu1WsQRHh0yDS+45oncjKm1zCIZAgMBAAGgADANBgkqhkiG9w0BAQQFAANBAFBj9g+NiUh8YWPrFGntgf4miUdwqUshptjJy4PjdsD*3ugy5avvuh3GPpGh2aYXIjHpJXTUBQyzxSEIINYtc";
			}
	
		/**	External entry point for encrypting */
		protected String getEString( String username, String password ) throws Exception
			{return super.getEString( username, password );}
	
		/**	External entry point for decrypting */
		protected VWAuthItem getDString( String authstr ) throws Exception
			{return super.getDString( authstr );}
	}

   /**
      The "logger" is used to log events, errors, throwables.  This logger will also create entry and
      exit trace points.
    */
   protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");

   /**
     Serialization version identifier.
    */
   private static final long serialVersionUID = 464L;

   // common stuff
  public static String _get_FILE_DATE() {return "$Date:   29 Jun 2007 01:45:00  $";}
  public static String _get_FILE_AUTHOR() {return "$Author:   pe_dev  $";}
  /**
   * The protocol version checked in setConfig comes from the constructor's own tag, not from this
   * revision string.
   */
  public static String _get_FILE_REVISION() {return "$Revision:   1.42  $";}

  /**
   * ORB helper passed to the constructor; only shutdown uses it, to destroy the ORB, and it may be
   * null as main shows.
   */
  private ORBServiceHelper m_orbSvc = null;
  /**
   * Connection URL and service user credentials, written only by setConfig just before becomeAlive
   * and compared against each new config to decide whether a reconnect is needed.
   */
  private String cempURL = null;
  private String cempServiceUser = null;
  private char[] cempServicePassword = null;
  /**
   * Set only at the very end of a fully successful becomeAlive and cleared by setConfig when the
   * connection settings change; the four lookup calls throw ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED
   * while it is false.
   */
  boolean alive = false;
  /**
   * Name of the JAAS login configuration entry used for both the service user login and each
   * per-user login in authenticate.
   */
  private String JAAS_Selector = "FileNetP8";
  private String littlePipeVersion = null;
  /**
   * Login context of the service user, replaced on every becomeAlive; authenticate declares its
   * own local context of the same name and does not touch this one.
   */
  LoginContext lc = null;
  /**
   * Subject of the logged-in service user; every directory query except authenticate's realm test
   * runs with it pushed onto the UserContext.
   */
  private Subject serviceSubject = null;
  private PropertyFilter pf = null;

  // statistics variables
  private long authenticate_timer = 0;
  /**
   * Each counter and timer pair holds the number of calls and their total elapsed milliseconds;
   * they change only inside updateLock in each method's finally block, so failed calls are counted
   * too.
   */
  private long authenticate_counter = 0;
  private long expandGroup_timer = 0;
  private long expandGroup_counter = 0;
  private long getUserInfo_timer = 0;
  private long getUserInfo_counter = 0;
  private long getDomains_timer = 0;
  private long getDomains_counter = 0;
  private long setConfig_timer = 0;
  private long setConfig_counter = 0;

  /**
   * Guards the statistics counters and the file write in writeStats, so a snapshot never mixes
   * values from a half-finished update.
   */
  Object updateLock = new Object();

  /**
   * Prints one label with its count, and when the count is above zero, the totals in seconds; for
   * example a timer of 3000 ms over 4 calls prints tot 3.0 and avg 0.75. The count check avoids
   * dividing by zero.
   */
  private void writeStat( String thisLabel, long thisCounter, long thisTimer, java.io.PrintStream ps)
  	{
      ps.println(thisLabel);
      ps.print("  count   = ");
      ps.println(thisCounter);
      if (thisCounter > 0)
  	      {
  	      ps.print("  tot sec = ");
  	      ps.println(thisTimer / 1000.0);
  	      ps.print("  avg sec = ");
  	      double avgSeconds = (double) thisTimer / thisCounter;
  	      ps.println(avgSeconds / 1000.0);
  	      }
  	}

  /**
   * Appends a timestamped block with all five statistics to the timings file; any failure,
   * including being unable to open the file, is swallowed and only logged at finest level.
   */
  private void writeStats(String reason)
  	{
	try {
		synchronized (updateLock)
			{
			// The true flag opens in append mode, so every ping and shutdown adds a block instead
			// of overwriting; the relative name resolves against the process working directory.
			java.io.FileOutputStream fos = new java.io.FileOutputStream("PEDirectoryServerTimings.txt",true);
			java.io.PrintStream ps = new java.io.PrintStream(fos);
			ps.print(Calendar.getInstance().getTime() + "******* reason=");
			ps.println(reason);
			writeStat("Authenticate",authenticate_counter,authenticate_timer,ps);
			writeStat("Expand Group",expandGroup_counter,expandGroup_timer,ps);
			writeStat("Get User Info",getUserInfo_counter,getUserInfo_timer,ps);
			writeStat("Get Domains",getDomains_counter,getDomains_timer,ps);
			writeStat("Set Config",setConfig_counter,setConfig_timer,ps);
			ps.println("***************************");
			ps.close();
			}
  		}
	catch (Throwable t)
		{
		if (logger.isFinest())
			logger.finest("CEMPRPC_Impl", "writeStats", "error writing stats and counters..." + t.toString());
		}
  	}

	/** Creates the directory server; the protocol version is taken from the revision tag. */
	protected CEMPRPC_Impl (ORBServiceHelper orbSvc)  throws VWException
	    {
		m_orbSvc = orbSvc;		
		// The tag is cut down to its number: the string is 20 characters, substring(10, 19) gives
		// "   1.10  ", and trim yields "1.10", which clients must send as PEIDLVersion in
		// setConfig.
		littlePipeVersion = "$Revision:   1.10  $";
		
		// a little repair action to convert the cvs tag into a usable version number
		if (littlePipeVersion.length() > 12)
			{
			littlePipeVersion = littlePipeVersion.substring(10,littlePipeVersion.length() - 1).trim();						
			}
	    }

	/**
	 * Logs the service user in with the stored URL and credentials, keeps the Subject, builds the
	 * property filter and then proves the connection by listing all realms; each failure maps to
	 * its own error number, and alive is set only after all four steps succeed.
	 */
	protected void becomeAlive() throws VWException
		{
		final String m_method = "becomeAlive";
		try
			{
			UserPasswordCallbackHandler cbh = new UserPasswordCallbackHandler(cempServiceUser, cempServicePassword, cempURL);
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Callback Handler for our Service User=" + cempServiceUser + "  password=" + "***" + "  cempURL=" + cempURL);
			// Creating the context fails if the JAAS entry is not configured, which is reported as
			// ERR_CANT_CREATE_JAAS_CONTEXT separately from a failed login.
			lc = new LoginContext(JAAS_Selector, cbh);  // setup a new empty user context
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "PE Directory Server has a login context for the Service User");
			}
		catch (Throwable t)
			{
			VWException thisException = new VWException(ErrorNum.ERR_CANT_CREATE_JAAS_CONTEXT, "PE Directory Server can't create JAAS login context: " + t.getMessage());
			thisException.initCause(t);				
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;			
			}
		try
			    {
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "PE Directory Server Attempting a 'Service User' login");
			// The two expired-exception handlers must stay ahead of the LoginException handler,
			// because both types extend LoginException and would otherwise be reported as a plain
			// authentication failure.
			lc.login(); 
			}
		catch (AccountExpiredException expiredAcct)
			{
			logger.throwing("CEMPRPC_Impl",m_method,expiredAcct);
			throw new VWException(ErrorNum.ERR_EXPIRED_ACCOUNT, "Service User account has expired: " + expiredAcct.getMessage());
			}
		catch (CredentialExpiredException expiredCre)
			{
			logger.throwing("CEMPRPC_Impl",m_method,expiredCre);
			throw new VWException(ErrorNum.ERR_EXPIRED_CREDENTIALS, "Service User has expired credentials: " + expiredCre.getMessage());
			}
		catch (LoginException fle)
			{
			logger.throwing("CEMPRPC_Impl",m_method,fle);
			throw new VWException(ErrorNum.ERR_AUTHENTICATION_FAILED, "Service User LoginException: " + fle.getMessage());
			}
		catch (Throwable t)
			{
			VWException thisException = new VWException(ErrorNum.ERR_AUTHENTICATION_FAILED, "Service User Authentication Failed: " + t.getMessage());
			thisException.initCause(t);				
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;
			}
		// we have successfully logged in
			    
		try {
			// getSubject is only meaningful after login has returned normally, which is why this
			// step follows the login block.
			serviceSubject = lc.getSubject();
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method,"PE Directory Server Service Logon Subject = " + serviceSubject.toString());
			// create an empty property filter for later use
		  	pf = new PropertyFilter();
		  	// Includes properties of any type at the first level while leaving out
		  	// ClassDescriptions.
		  	pf.addIncludeType(1,null,null,FilteredPropertyType.ANY);
		  	pf.addExcludeProperty("ClassDescriptions");
			}
		catch (Throwable t)
			{
			String text;
			if ( t instanceof VWException )
                text = ((VWException)t).theErrorTxt;
			else
			    text = t.getMessage();
			VWException thisException = new VWException (ErrorNum.ERR_PROBLEM_GETTING_JAAS_SUBJECT, "PE Directory Server Initialization: Service User authentication: problem getting subject or property filter: " + text);
			thisException.initCause(t);				
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;
			}
		try
			{
			// more diagnostic stuff; get all the realm names using the service user
			// this has to work or we want to die, since it implies we cannot query
			// the CE realm....
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method,"PE Directory Server Service User login verification will now get all realm names as a test");
		  	// Listing realms under the service Subject is the real connectivity test; a valid
		  	// login that still cannot query realms leaves alive false and raises
		  	// ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED.
		  	GetAllRealmNames garn = new GetAllRealmNames(cempURL); // get ready to get all realm names..
		  	// The push happens before run and the pop sits in finally, so the thread's UserContext
		  	// is restored even when the query throws; the same pairing is repeated for every
		  	// directory query below.
		  	UserContext.get().pushSubject(serviceSubject);
		  	String[] allRealmNames;
		  	try { allRealmNames = (String[]) garn.run(); }
		  	finally { UserContext.get().popSubject(); }
		  	// Made it this far? Then the service user logged in ok!	  	
		  	if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method,"PE Directory Server Service User login successful");
			}
		catch (Throwable t)
			{
			String text;
			if ( t instanceof VWException )
                text = ((VWException)t).theErrorTxt;
			else
			    text = t.getMessage();
			VWException thisException = new VWException (ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED, "Check the PE 'Service User' logon credentials - the PE Directory Server can't communicate with CE: " + text);
			thisException.initCause(t);				
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;
			}
		// made it this far, so we must really be alive
		alive = true;			
		}

	/**
	 * Turns null into an empty string so callers can test length without a null check.
	 */
	private String nullCheck(String s)
		{
		if (s==null)
			return "";
		else
			return s;
		}
	
	/**
	 * Builds the identifying text for error messages; with a null realm and user "bob" it gives
	 * "Name=bob, Realm=<not specified>".
	 */
	private String infoForException(String realmName,String userName)
		{
		String realmToReport = nullCheck(realmName);
		if (realmToReport.length()==0)
			realmToReport = "<not specified>";
		return "Name=" + nullCheck(userName) + ", Realm=" + realmToReport;
		}
	
	/**
	 * Joins the message of a throwable with those of its whole cause chain, recursing once per
	 * cause; an exception "A" caused by "B" yields "A, caused by B". Non-exception throwables with
	 * no message fall back to toString.
	 */
	private String rootCause(Throwable t)
		{
		String myText = null;
		if ( t instanceof VWException )
            myText = ((VWException)t).theErrorTxt;

		else if (t instanceof Exception)
		    myText = ((Exception)t).getMessage();
		else
			{
			myText = t.getMessage();
			if (myText == null)
				{
				myText = t.toString();
				}
			}
		Throwable myCause = t.getCause();
		if (myCause == null)
			return myText;
		else
			return myText + ", caused by " + rootCause(myCause);	
		}

	/////////////////////////////////////////////////////////////////////////////
	////// PUBLIC INTERFACE
	/////////////////////////////////////////////////////////////////////////////

    public void shutdown()
        {
        // Statistics are written before the ORB is destroyed; any throwable from either step is
        // logged at finest level and ignored, so shutdown never fails its caller.
        try
            {
              if (logger.isFinest()) logger.finest("CEMPRPC_Impl", "shutdown", "Shutting Down PE Directory Server");        
            	writeStats("shutdown");
				if (m_orbSvc != null)
					{
					m_orbSvc.destroyORB();      
				  	}
            }
        catch (Throwable t)
			{
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", "shutdown", "Ignoring throwable: \n" +t.getMessage() + "\n" + t.getStackTrace());
			}
        }
		
    /**
     * Appends the statistics file on every call and echoes the client's text back; it does not
     * check the alive flag.
     */
    public String ping(RPCHeaderHolder rpcHeaderHolder, String orb_in_client)
		{
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", "ping", "ping was called: client RPC Header Version: " + rpcHeaderHolder.value.clientConfig.PEIDLVersion + " server RPC Header Version: " + littlePipeVersion);
		writeStats("ping");			
		return "Hello from the PE CE 4.0 ORB Server - You said: " + orb_in_client;
		}
		
	/**
	 * Decrypts the user's name and password, logs that user in through JAAS, checks the login by
	 * listing realms under the user's own Subject, then looks the user up with getUserInfo.
	 * Decryption runs before the alive check, so an unreadable token fails even on an unconfigured
	 * server.
	 */
	public UserInfo authenticate(RPCHeaderHolder rpcHeaderHolder,	
			byte [] orb_in_credentials,	// note: this is a String that was Byte-Converted!
			String orb_in_realmName)  throws VWException
		{
		final String m_method = "authenticate";
		logger.entering("CEMPRPC_Impl",m_method);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Client RPC Header Version: "+rpcHeaderHolder.value.clientConfig.PEIDLVersion+"\nServer RPC Header Version: "+littlePipeVersion);

		
		// The bytes are decoded with the platform default charset, so the token must have been
		// encoded the same way by the client.
		String newToken = new String(orb_in_credentials);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "credentials=" + "***" + ", realm=" + orb_in_realmName);
		// The token is turned back into a name and password; a token that cannot be read throws,
		// which is reported as ERR_AUTHENTICATION_FAILED.
		VWCrypto myCrypto = new VWCrypto(0);
		String orb_in_name = null;
		char[] orb_in_password = null;
		VWAuthItem myAuth = null;
		try {
			myAuth = myCrypto.getDString(newToken);
			orb_in_name = myAuth.getName();
			orb_in_password = myAuth.getPassword().toCharArray();
			}
		catch (Exception e)
			{
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "decryption Exception=" + e);
			VWException thisException = new VWException(ErrorNum.ERR_AUTHENTICATION_FAILED, "Credentials could not be decrypted: " + e.getMessage());
			thisException.initCause(e);
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;
			}
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Decrypted User=" + orb_in_name);
		// This check sits outside the timed try block, so refused calls are not counted in the
		// statistics.
		if (!alive)
		  	throw new VWException(ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED,"PE Directory Server Not Initialized");
		
		long thisCall = 0;		
		try {
			thisCall = System.currentTimeMillis();						
			LoginContext lc = null;
			try {
			    UserPasswordCallbackHandler cbh = new UserPasswordCallbackHandler(orb_in_name, orb_in_password, cempURL);
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Callback Handler for user=" + orb_in_name + ", password=" + "***" + ", cempURL=" + cempURL);
				// A fresh context is made per call, so concurrent authenticate calls never share
				// login state with each other or with the service user.
				lc = new LoginContext(JAAS_Selector, cbh);  // setup a new empty user context
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "We have a new login context for " + orb_in_name);
				}
			catch (Throwable t)
				{
				VWException thisException = new VWException (ErrorNum.ERR_CANT_CREATE_LOGIN_CONTEXT, "Can't create login context for " + infoForException(orb_in_realmName,orb_in_name) + ": " + t.getMessage());
				thisException.initCause(t);				
				logger.throwing("CEMPRPC_Impl", m_method, thisException);
				throw thisException;
				}									
		    try {
			    if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Now attempting the login for " + orb_in_name);
				lc.login(); 

				Subject mySubject = lc.getSubject();

				// test to see that realm names can be retrieved....
			  	GetAllRealmNames garn = new GetAllRealmNames(cempURL); // get ready to get all realm names..
			  	// Unlike other queries, this one runs under the user's own Subject, so it verifies
			  	// that the new login can really reach the directory.
			  	UserContext.get().pushSubject(mySubject);
			  	try { garn.run(); }
			  	finally { UserContext.get().popSubject(); }
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "login has succeeded (no exceptions) for " + orb_in_name + "\n Subject="+lc.getSubject());
				}
			catch (AccountExpiredException expiredAcct)
				{
				logger.throwing("CEMPRPC_Impl", m_method,expiredAcct);
				throw new VWException (ErrorNum.ERR_EXPIRED_ACCOUNT,"Expired Account Exception: " + expiredAcct.getMessage());
				}
			catch (CredentialExpiredException expiredCre)
				{
				logger.throwing("CEMPRPC_Impl", m_method,expiredCre);
				throw new VWException (ErrorNum.ERR_EXPIRED_CREDENTIALS,"Credential Expired Exception: " + expiredCre.getMessage());
				}
			catch (LoginException fle)
				{
				logger.throwing("CEMPRPC_Impl", m_method,fle);
				throw new VWException (ErrorNum.ERR_AUTHENTICATION_FAILED,"Login Exception: " + fle.getMessage());
				}
			catch (Throwable t)
				{
				String text;
				if ( t instanceof VWException )
		            text = ((VWException)t).theErrorTxt;
				else
				    text = t.getMessage();
				VWException thisException = new VWException (ErrorNum.ERR_LOGIN_PROBLEM,"Login problem (unexpected exception): " + text);
				thisException.initCause(t);				
				logger.throwing("CEMPRPC_Impl", m_method, thisException);
				throw thisException;
				}
			UserInfo ui = null;
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Getting user info for " + orb_in_name);		
			try {
				// The lookup itself runs under the service Subject and is counted again in the
				// getUserInfo statistics, so its time also appears inside authenticate's total.
				ui = getUserInfo(rpcHeaderHolder,orb_in_name,orb_in_realmName);
				}
			catch (Throwable t)
				{
				VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO,"Problem calling getUserInfo during authenticate request for " + infoForException(orb_in_realmName,orb_in_name) + ": " + rootCause(t));
				thisException.initCause(t);				
				logger.throwing("CEMPRPC_Impl", m_method, thisException);
				throw thisException;
				}
			// getUserInfo throws rather than returning null in its shown paths; this check only
			// guards a null that slips through.
			if (ui == null)
				{
				throw new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO,"User Info Not Found: " + infoForException(orb_in_realmName,orb_in_name));
				}
			return ui;
			}
		finally
			{
			synchronized(updateLock)
				{
				authenticate_counter++;
				// Adds the elapsed time without a temporary: with timer 500, start 1000 and now
				// 1250 it becomes 750. It runs in finally, so failed logins are counted too.
				authenticate_timer = authenticate_timer - thisCall + System.currentTimeMillis();
				}
			}
		}

	/**
	 * Resolves the optional realm, then the group, then its members, all under the service
	 * Subject. Each failure maps to its own error number; orb_in_ignoreBadMember is received but
	 * not passed to any lookup here.
	 */
	public UserInfo[] expandGroup(RPCHeaderHolder rpcHeaderHolder,
			String orb_in_groupName,
			String orb_in_realmName,
			short orb_in_ignoreBadMember)  throws VWException
		{
		final String m_method = "expandGroup";
		logger.entering("CEMPRPC_Impl",m_method);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Client RPC Header Version: "+rpcHeaderHolder.value.clientConfig.PEIDLVersion+"\nServer RPC Header Version: "+littlePipeVersion);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "expandGroup name=" + orb_in_groupName + ", realm=" + orb_in_realmName);
		if (!alive)
			{
			throw new VWException(ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED,"PE Directory Server Not Initialized");
			}
		long thisCall = 0;		
		try {
			thisCall = System.currentTimeMillis();						
			// A null realm name is treated as empty, which skips the realm lookup and leaves the
			// realm to be supplied by the group lookup.
			orb_in_realmName = nullCheck(orb_in_realmName);
			Realm myRealm = null;
			if (orb_in_realmName.length() > 0)
				{
				try {
				  	GetRealmObject gro = new GetRealmObject(cempURL,orb_in_realmName);
				  	UserContext.get().pushSubject(serviceSubject);
				  	try { myRealm = (Realm) gro.run(); }
				  	finally { UserContext.get().popSubject(); }
					}
				catch (Throwable t)
					{
					String text;
					if ( t instanceof VWException )
			            text = ((VWException)t).theErrorTxt;
					else
					    text = t.getMessage();
					VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GETTING_REALM,"Problem getting Realm object for " + infoForException(orb_in_realmName,orb_in_groupName) + ": " + text);
					thisException.initCause(t);				
					logger.throwing("CEMPRPC_Impl", m_method, thisException);
					throw thisException;
					}
				if (myRealm == null)
					{
					throw new VWException(ErrorNum.ERR_REALM_NOT_FOUND,"Realm not found for " + infoForException(orb_in_realmName,orb_in_groupName));
					}
				}
			orb_in_groupName = nullCheck(orb_in_groupName);
			Group myGroup = null;
			if (orb_in_groupName.length() > 0)
				{
				GetGroup gg = null;
				try {
					// myRealm may be null here; when it is, the realm found by GetGroup is taken
					// from gg.theRealm afterward.
					gg = new GetGroup(cempURL, myRealm, orb_in_groupName, orb_in_realmName);
				  	UserContext.get().pushSubject(serviceSubject);
				  	try { myGroup = (Group) gg.run(); }
				  	finally { UserContext.get().popSubject(); }
					}
				catch (Throwable t)
					{
					String text;
					if ( t instanceof VWException )
			            text = ((VWException)t).theErrorTxt;
					else
					    text = t.getMessage();
					VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GROUP_EXPANSION,"Problem with group expansion for " + infoForException(orb_in_realmName,orb_in_groupName) + ": " + text);
					thisException.initCause(t);				
					logger.throwing("CEMPRPC_Impl", m_method, thisException);
					throw thisException;
					}				
				if (myRealm == null)
					myRealm = gg.theRealm;
				}
			// An empty or null group name skips the lookup, leaving myGroup null, so it ends here
			// as ERR_NAME_NOT_FOUND.
			if (myGroup == null)
				{
				throw new VWException(ErrorNum.ERR_NAME_NOT_FOUND,"Group not found: " + infoForException(orb_in_realmName,orb_in_groupName));
				}
			if (myRealm == null)
				{
				throw new VWException(ErrorNum.ERR_REALM_NOT_FOUND,"Realm not found: " + infoForException(orb_in_realmName,orb_in_groupName));
				}
			UserInfo[] members = null;
			try {
				// Members are fetched only once both the group and its realm are known, since
				// GetGroupMembers takes both.
				GetGroupMembers ggm = new GetGroupMembers(cempURL, myRealm, myGroup);
				UserContext.get().pushSubject(serviceSubject);
				try { members = (UserInfo[])ggm.run(); }
				finally { UserContext.get().popSubject(); }
				}
			catch (Throwable t)
				{
				String text;
				if ( t instanceof VWException )
		            text = ((VWException)t).theErrorTxt;
				else
				    text = t.getMessage();
				VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GROUP_EXPANSION,"Problem with group expansion for " + infoForException(orb_in_realmName,orb_in_groupName) + ": " + text);
				thisException.initCause(t);				
				logger.throwing("CEMPRPC_Impl", m_method, thisException);
				throw thisException;
				}
			// A null result is an error, while an empty array is returned to the caller as is.
			if (members == null)
				{
				throw new VWException(ErrorNum.ERR_NO_MEMBERS_FOUND,"No members found for " + infoForException(orb_in_realmName,orb_in_groupName));
				}
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "returning "+members.length + " members");
			return members;
			}
		finally
			{
			synchronized(updateLock)
				{
				expandGroup_counter++;
				expandGroup_timer = expandGroup_timer - thisCall + System.currentTimeMillis();
				}
			}
		}

	/**
	 * Finds a name as a user first, and only if that fails without a duplicate does it retry as a
	 * group. A duplicate user or group name throws ERR_DUPLICATE_NAME; no match of either kind
	 * throws ERR_NAME_NOT_FOUND after the statistics are updated.
	 */
	public UserInfo getUserInfo(RPCHeaderHolder rpcHeaderHolder,
			String orb_in_name,
			String orb_in_realmName)  throws VWException
		{
		final String m_method = "getUserInfo";
		logger.entering("CEMPRPC_Impl",m_method);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Client RPC Header Version: "+rpcHeaderHolder.value.clientConfig.PEIDLVersion+"\nServer RPC Header Version: "+littlePipeVersion);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "getUserInfo name=" + orb_in_name + ", realm=" + orb_in_realmName);
		if (!alive)
			{
			if (logger.isFinest()) logger.finest("throwing a not initialized exception...");
			throw new VWException(ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED,"PE Directory Server Not Initialized");			
			}
		long thisCall = 0;
		try {		
			thisCall = System.currentTimeMillis();
			// An empty realm lets GetUserInfo and GetGroupInfo search without one, with a null
			// Realm passed in.
			orb_in_realmName = nullCheck(orb_in_realmName);
			Realm  myRealm = null;
			if (orb_in_realmName.length() > 0)
				{
				try {
					GetRealmObject gro = new GetRealmObject(cempURL, orb_in_realmName);
					UserContext.get().pushSubject(serviceSubject);
					try { myRealm = (Realm) gro.run(); }
					finally { UserContext.get().popSubject(); }
					}
				catch (Throwable t)
					{
					String text;
					if ( t instanceof VWException )
			            text = ((VWException)t).theErrorTxt;
					else
					    text = t.getMessage();			
					VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO,"Problem calling getUserInfo for " + infoForException(orb_in_realmName,orb_in_name) + " (unexpected exception while calling CE 4.0): " + text);
					thisException.initCause(t);				
					logger.throwing("CEMPRPC_Impl", m_method, thisException);
					throw thisException;				
					}
				if (myRealm == null)
					{
					throw new VWException(ErrorNum.ERR_REALM_NOT_FOUND,"Realm not found for " + infoForException(orb_in_realmName,orb_in_name));
					}
				}
			////////////////////////////////////
			// now we have our realm...
			// Next, try to find the user
			boolean tryGroup = false;
			UserInfo ui = null;
			GetUserInfo gui = null;
			try {
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "looking for user="+orb_in_name+", realm="+orb_in_realmName);
				// GetUserInfo reports through duplicateName whether the name matched more than
				// once, which decides between failing and trying a group.
				gui = new GetUserInfo(cempURL, myRealm, orb_in_name, orb_in_realmName);
				UserContext.get().pushSubject(serviceSubject);
				try { ui = (UserInfo) gui.run(); }
				finally { UserContext.get().popSubject(); }
				if (ui != null)
					{
					// found the user!
					if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "found the user; returning userInfo");
					// Returning from inside the try still runs the finally block, so successful
					// lookups are counted.
					return ui;
					}
				else if (gui.duplicateName == false)
					{
					// if didn't find the user, and didn't find a duplicate, try a group
					if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "maybe it's a group");
					tryGroup = true;
					}
				}
			catch (Throwable t)
				{
				// A failed user lookup is not fatal: unless it was a duplicate, the name is
				// retried as a group.
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Ignoring throwable message=" + rootCause(t) );
				if (gui.duplicateName == false)
					{
					tryGroup = true;
					}
				}		
			////////////////////////////////////
			// now we have the result of the query for the user...
			// if we found a duplicate user name, exit this method here (can't have same name in two realms)
			// if we found the user, we exit this method at success
			// Need to check for an exception, in case it's about duplicate names...			
			if (gui.duplicateName == true)
				{
				// A duplicate user name stops the search here, before any group lookup, whether it
				// was found normally or through an exception.
				throw new VWException(ErrorNum.ERR_DUPLICATE_NAME,"Name must be unique: Duplicate Name found for " + orb_in_name);
				}
			// finally, group lookup....
			// Reach here when it's a group, or if we don't know about this user or group...
			if (tryGroup)
				{
				// A group match is returned in the same UserInfo form as a user, so callers such
				// as authenticate cannot tell the two apart by type.
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "looking for group="+orb_in_name+", realm="+orb_in_realmName);
				GetGroupInfo ggi = null;
				try {
					// try to find the group.... in the specified realm
					ggi = new GetGroupInfo(cempURL, myRealm, orb_in_name, orb_in_realmName);
					UserContext.get().pushSubject(serviceSubject);
					try { ui = (UserInfo) ggi.run(); }
					finally { UserContext.get().popSubject(); }
					}
				catch (Throwable t)
					{
					String text;
					if ( t instanceof VWException )
			            text = ((VWException)t).theErrorTxt;
					else
					    text = t.getMessage();
					VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO,"Problem calling getUserInfo for " + infoForException(orb_in_realmName,orb_in_name) + " (unexpected exception while calling CE 4.0): " + text);
					thisException.initCause(t);				
					logger.throwing("CEMPRPC_Impl", m_method, thisException);
					throw thisException;				
					}
				// A null group result with a duplicate flag throws ERR_DUPLICATE_NAME; a plain
				// null falls out of the try to the not-found error.
				if (ui != null)
					{
					// found it!
					if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Found the Group - returning userInfo");
					return ui;
					}
				// check for duplicate name problem....	
				if (ggi.duplicateName) // do we have a duplicate name?
					{
					throw new VWException(ErrorNum.ERR_DUPLICATE_NAME,"Name must be unique: Duplicate Group Name found for " + orb_in_name);				
					}		
				}
			}
		finally
			{
			synchronized(updateLock)
				{			
				// Counted in finally, so user hits, group hits and every failure all add to these
				// totals before the final not-found throw.
				getUserInfo_counter++;
				getUserInfo_timer = getUserInfo_timer - thisCall + System.currentTimeMillis();
				}
			}
		// fall through to here if no results of any kind
		throw new VWException(ErrorNum.ERR_NAME_NOT_FOUND, "Group or User Not Found for " + infoForException(orb_in_realmName,orb_in_name));
		}

	/**
	 * Lists all realm names under the service Subject. The call is counted before the null check,
	 * so a null result is timed but then fails as ERR_NO_REALMS_FOUND.
	 */
	public String[] getDomains(RPCHeaderHolder rpcHeaderHolder)	 throws VWException
		{
		final String m_method = "getDomains";
		logger.entering("CEMPRPC_Impl",m_method);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Client RPC Header Version: "+rpcHeaderHolder.value.clientConfig.PEIDLVersion+"\nServer RPC Header Version: "+littlePipeVersion);
		if (!alive)
		  	throw new VWException(ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED,"PE Directory Server Not Initialized");
		GetAllRealmNames garn = null;
		String[] allRealmNames = null;
		long thisCall = 0;		
		try {  	
			thisCall = System.currentTimeMillis();
			try {
			    garn = new GetAllRealmNames(cempURL); // get ready to get all realm names..
			  	UserContext.get().pushSubject(serviceSubject);
			  	try { allRealmNames = (String[]) garn.run(); }
			  	finally { UserContext.get().popSubject(); }
				}
			catch (Throwable t)
				{
				String text;
				if ( t instanceof VWException )
		            text = ((VWException)t).theErrorTxt;
				else
				    text = t.getMessage();
				VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_GETTING_REALM,"Problem getting Realms from CE 4.0: " + text);
				thisException.initCause(t);				
				logger.throwing("CEMPRPC_Impl", m_method, thisException);
				throw thisException;
				}
			}
		finally
			{
			synchronized(updateLock)
				{
				getDomains_counter++;
				getDomains_timer = getDomains_timer - thisCall + System.currentTimeMillis();
				}
			}
		if (allRealmNames == null) throw new VWException(ErrorNum.ERR_NO_REALMS_FOUND,"No CE 4.0 Realms were found");
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "returning " + allRealmNames.length + " realms");
		return allRealmNames;
		}	

	/**
	 * Checks the client's protocol version against littlePipeVersion, decrypts the service
	 * credentials, and reconnects only when the URL, user name or password differs from the stored
	 * values or when the server is not yet alive. A mismatched version throws before the timed
	 * block, so it is not counted.
	 */
	public void setConfig(RPCHeaderHolder rpcHeaderHolder, ConfigInfo orb_in_configinfo)	  throws VWException
		{
		final String m_method = "setConfig";
		logger.entering("CEMPRPC_Impl",m_method);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Client RPC Header Version: "+rpcHeaderHolder.value.clientConfig.PEIDLVersion+ ", Server RPC Header Version: " + littlePipeVersion);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "setConfig uri=" + orb_in_configinfo.uri);
		// The client must send exactly the trimmed revision, for example "1.10"; any other value
		// is refused before anything is stored.
		if (!littlePipeVersion.equals(rpcHeaderHolder.value.clientConfig.PEIDLVersion))
			{
		  	throw new VWException(ErrorNum.ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED,"Misconfiguration - Protocol version mismatch between PE and PE.jar:\nPE is at " + rpcHeaderHolder.value.clientConfig.PEIDLVersion + ", and PE.jar is at " + littlePipeVersion);
			}
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Configuring PE to CE Connection...");		
		long thisCall = 0;
		try {
			thisCall = System.currentTimeMillis();						
			// Get the service user information so that we can create a JAAS subject
			String newToken = new String(orb_in_configinfo.credentials);
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Service User credentials=" + "***");

			// create an object to translate the token into a user object
			VWCrypto myCrypto = new VWCrypto(0);
			// token is form name,password encoded
			String orb_in_name = null;
			char[] orb_in_password = null;
			VWAuthItem myAuth = null;
			try
				{
				// Decryption failures get their own message here, but the outer catch below
				// rewraps them as ERR_PROBLEM_CONFIGURING_CE_CONNECTION with this text.
				myAuth = myCrypto.getDString(newToken);
				orb_in_name = myAuth.getName();
				orb_in_password = myAuth.getPassword().toCharArray();
				}
			catch (Exception e)
				{
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "decryption Exception during config=" + e);
				VWException thisException = new VWException(ErrorNum.ERR_AUTHENTICATION_FAILED, "Service User credentials could not be decrypted: " + e.getMessage());
				thisException.initCause(e);
				throw thisException;
				}
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "old uri = " + cempURL + ", new uri = " + orb_in_configinfo.uri);
			if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "old Service User = " + cempServiceUser + ", new user = " + orb_in_name);
			// The stored password is a char array, so it is turned into a String to compare with
			// the decrypted one; before the first config it is null and the comparison counts as
			// changed.
			String tmpServicePassword = (cempServicePassword == null) ? null : new String(cempServicePassword);
			boolean connectionConfigChanged = 	!orb_in_configinfo.uri.equals(cempURL) // new URI
												|| !orb_in_name.equals(cempServiceUser) // new Service User Name
												|| !myAuth.getPassword().equals(tmpServicePassword); // new Service User Password
			// Clearing alive before reconnecting makes lookups refuse service while becomeAlive
			// runs, and keeps them refused if it fails.
			if (alive && connectionConfigChanged)
				{
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Connection was alive, Connection Config Info is different, must reconnect");
				alive = false;
				}
			if (alive)
				{
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Connection is already alive, Connection Config is the same, so skipping reconfiguration");
				}
			else
				{
				if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, "Connection not alive yet; try to become alive");
				// The new values are stored before becomeAlive, so after a failed reconnect they
				// stay in place and the next identical setConfig still retries, since alive is
				// false.
				cempURL = orb_in_configinfo.uri;
				cempServiceUser = orb_in_name;
				cempServicePassword = orb_in_password;
				becomeAlive();
				}		
			}
		catch (Throwable t)
			{
			String text;
			if ( t instanceof VWException )
	            text = ((VWException)t).theErrorTxt;
			else
			    text = t.getMessage();
			// Every failure, including errors already wrapped by becomeAlive, is rewrapped under
			// one error number; the inner text keeps the specific reason.
			VWException thisException = new VWException(ErrorNum.ERR_PROBLEM_CONFIGURING_CE_CONNECTION,"Problem configuring CE 4.0 connection: " + text);
			thisException.initCause(t);				
			logger.throwing("CEMPRPC_Impl", m_method, thisException);
			throw thisException;
			}
		finally
			{
			synchronized(updateLock)
				{
				setConfig_counter++;
				setConfig_timer = setConfig_timer - thisCall + System.currentTimeMillis();
				}
			}
		logger.exiting("CEMPRPC_Impl",m_method);
		} // setConfig

	/**
	 * Shared by both formatter helpers for every instance; Hashtable is synchronized, and entries
	 * are never removed, so it holds one formatter per distinct key.
	 */
	private static java.util.Hashtable Formatter_Cache = new java.util.Hashtable(5);
	private static VWString VWSTR_NoDecimalFormatter_Msg = new VWString("cemprpcImp.failedToGetDecimalFormat", "Failed to instantiate a number formatter for {0}, pattern={1}.");
	private static VWString VWSTR_NoDateFormatter_Msg    = new VWString("cemprpcImp.failedToGetDateFormat", "Failed to instantiate a date formatter for {0}, pattern={1}.");
	
	/** GetNumberFormatter:  Creates the number formatter using the given locale and
	 *  the specified pattern, caching it per locale and pattern.
	 */
	private static DecimalFormat GetNumberFormatter(String orb_in_locale, String orb_in_pattern) throws VWException
		{
		// The cached formatter is never handed out directly; a clone is returned so callers can
		// use it without sharing its mutable state.
		DecimalFormat formatter;
		// Key joins locale and pattern with an underscore; the date helper uses a vertical bar
		// instead.
		String key = orb_in_locale+"_"+orb_in_pattern; 
		if ( (formatter = (DecimalFormat)Formatter_Cache.get(key)) == null )
			{
			// Underscores become hyphens so a name like "en_us" is read as the tag "en-us".
			NumberFormat numFormat = NumberFormat.getInstance( Locale.forLanguageTag(orb_in_locale.replace('_', '-')) ); 
			if ( numFormat==null || !(numFormat instanceof DecimalFormat) ) 
				{
				}
			else
				{
				// right-cast
				formatter = (DecimalFormat)numFormat;
				// apply the applyPattern method
				formatter.applyPattern(orb_in_pattern);
				Formatter_Cache.put(key,formatter);
				}
			}
		// did we succeed?
		if (formatter == null)
			throw new VWException(ErrorNum.ERR_NO_DECIMALFORMATTER_FOUND, VWSTR_NoDecimalFormatter_Msg.toString(orb_in_locale,orb_in_pattern));
		// Reaching here with a null formatter only happens when the locale's instance is not a
		// DecimalFormat, which raises ERR_NO_DECIMALFORMATTER_FOUND.
		return (DecimalFormat)formatter.clone();
		}
	
	/** GetDateFormatter:  Creates the date formatter using the given locale and
	 *  the specified pattern, caching it per locale and pattern.
	 */
	private static SimpleDateFormat GetDateFormatter(String orb_in_locale, String orb_in_pattern) throws VWException
		{
		SimpleDateFormat formatter;
		// The vertical bar separator differs from the number cache key's underscore for the same
		// locale and pattern.
		String key = orb_in_locale+"|"+orb_in_pattern; // keyed by locale and pattern
		if ( (formatter = (SimpleDateFormat)Formatter_Cache.get(key)) == null )
			{
			// An invalid pattern makes this constructor throw IllegalArgumentException, which
			// escapes this method unwrapped.
			formatter = new SimpleDateFormat(orb_in_pattern, Locale.forLanguageTag(orb_in_locale.replace('_', '-')));
			if ( formatter==null) 
				{
				}
			else
				{
				Formatter_Cache.put(key,formatter);
				}
			}
		// did we succeed?
		if (formatter == null)
			throw new VWException (ErrorNum.ERR_NO_DATEFORMATTER_FOUND,VWSTR_NoDateFormatter_Msg.toString(orb_in_locale,orb_in_pattern));
		// Cloning keeps the cached SimpleDateFormat untouched, since format changes its internal
		// calendar.
		return (SimpleDateFormat)formatter.clone();
		}
	
	// Format on integer 
	public String formatInteger(String orb_in_locale, String orb_in_pattern, int number) throws VWException 
		{
		// The method label carries the locale and pattern so each finest log line shows which
		// formatter produced the result.
		final String m_method = "formatInteger:"+orb_in_locale+","+orb_in_pattern;
		DecimalFormat formatter = GetNumberFormatter(orb_in_locale,orb_in_pattern);
		String res = formatter.format(number);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, res);
		return res;
	    } 	
	
	// Format on double ( float )	
	public String formatDouble(String orb_in_locale, String orb_in_pattern, double number) throws VWException 
		{
		final String m_method = "formatDouble:"+orb_in_locale+","+orb_in_pattern;
		DecimalFormat formatter = GetNumberFormatter(orb_in_locale,orb_in_pattern);
		String res = formatter.format(number);
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, res);
		return res;
    	} 	

	// Format a date given in seconds
	public String formatDate(String orb_in_locale, String orb_in_pattern, int myTime) throws VWException 
		{
		final String m_method = "formatDate:"+orb_in_locale+","+orb_in_pattern+","+myTime;		
		SimpleDateFormat formatter = GetDateFormatter(orb_in_locale,orb_in_pattern);
		// the time arrives in seconds; Date needs milliseconds
	    Long seconds = new Long(myTime);
	    // Multiplying as long avoids int overflow: 1,000,000,000 seconds times 1000 is
	    // 1,000,000,000,000, far beyond the int range.
	    Long millis = new Long(seconds.longValue() * 1000L);
	    String res = formatter.format(new Date(millis.longValue()));
		if (logger.isFinest()) logger.finest("CEMPRPC_Impl", m_method, res);
    	return res;
		} 	
	
	// for easy testing
	public static void main(String[] args)
		{
		try {
			Locale[] availableLocales = Locale.getAvailableLocales();
			int nLocales = availableLocales==null ? 0 : availableLocales.length;
			// The constructor only stores the helper and reads the tag, so a null ORB helper is
			// enough to test the formatting methods.
			CEMPRPC_Impl obj  = new CEMPRPC_Impl(null);
			// With a grouping size of two, 500.59 formats as "5,00.59" in a locale using comma
			// grouping and a dot decimal separator.
			String mask = "###,##.##";
			String dateMask = "MM/dd/yyyy hh:mm:ss";
			// Current time is passed in whole seconds as an int, which is what formatDate expects.
			String formatted = obj.formatDate("en_us",dateMask,(int)(new Date().getTime()/1000));
			System.out.println(dateMask+"="+formatted);
			for (int i=0;i<nLocales;i++)
				{
				Locale loc = availableLocales[i];
				System.out.println(loc+", language="+loc.getLanguage());
				formatted = obj.formatDouble(loc.toString(),mask,500.59);
				System.out.println(mask+" (of 500.59)="+formatted);						
				}							
		} 	catch (Exception e){e.printStackTrace();}
	}  	

}
