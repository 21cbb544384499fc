/*
 * Lists, finds, adds, updates and deletes the PE connection points and isolated regions stored in
 * a CE domain. Each public static entry point builds a one-use instance. Its constructor settles a
 * CE URI and a JAASContext, then one setter picks the mode, then runEx installs the context's
 * Subject and calls run. run fetches the domain into m_localDomain and dispatches on m_cp,
 * m_deleteCpName, nameOnly and the search fields, so setters must be called before runEx. main
 * drives the same entry points from command-line switches and always ends by listing.
 */
package filenet.pe.ceutils;

import com.filenet.api.admin.IsolatedRegion;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Encryption;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.collection.AbstractEngineSet;
import com.filenet.apiimpl.util.J2EEUtil;

import filenet.pe.peorb.client.JAASContext;
import filenet.vw.api.VWException;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWBootstrapURL;
import filenet.vw.server.VWCORBANameURL;
import filenet.vw.server.VWRMIRouterURL;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Implementing PrivilegedExceptionAction lets runEx hand this object to J2EEUtil.doAs, which then
 * calls run under the given Subject.
 */
public class ConnectionPoints implements PrivilegedExceptionAction
{
	static final String m_className = "ConnectionPoints";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceutils");
	private static final long serialVersionUID = 464; 
	public static String _get_FILE_DATE ()		{ return "$Date:   29 Jun 2007 01:45:22  $";}
	public static String _get_FILE_AUTHOR ()	{ return "$Author:   devuser  $";}
	public static String _get_FILE_REVISION () 	{ return "$Revision:   1.27  $";}

	private String m_ceURI = null;
	private String m_username = null;
	private String m_password = null;
	protected JAASContext m_myJAASContext = null;
	private Domain m_localDomain = null;
	/**
	 * Shared by all instances; it narrows the region refresh in jaasGetConnectionPoints to the
	 * IdentityToken property.
	 */
	private static PropertyFilter IT_PF; 

	static {
        IT_PF = new PropertyFilter();
        // Only IdentityToken is named, so refreshing a region with this filter loads that property
        // rather than the whole object.
        IT_PF.addIncludeProperty(0, null, null, "IdentityToken");
	}

	// private class method not recommended to be exposed to the public
    private void setIsolatedRegionPW(String pw)
    {
    	// A null password leaves m_regionPW null, which makes setCERegionPW a no-op, so the region
    	// password is then left untouched.
    	if (pw != null)
    	    m_regionPW = pw.toCharArray();
    }
    
    private static final String getPrivilegedSystemProperty(String propName)
	{
	    // The parameter is copied to a final local because the anonymous PrivilegedAction below
	    // can only capture final variables.
	    final String fpropName = propName;
	    // Running inside doPrivileged means a security manager checks this class's permissions for
	    // the property read, not those of every caller on the stack.
	    return (String) AccessController.doPrivileged(new PrivilegedAction()
	    {
	        public Object run() {
	            return System.getProperty(fpropName);
	        }
	    });
	}
    
	/**
	 * The system property wins over the configured value. If both are null, a VWException is
	 * thrown. The constructor swallows it, so m_ceURI then simply stays null.
	 */
	private void getDefaultCEURI() throws VWException
    {
    	final String m_method = "getDefaultCEURI"; 

    	// system property first, then the configuration
       	m_ceURI = getPrivilegedSystemProperty("filenet.pe.bootstrap.ceuri");
       	if (m_ceURI == null)
       	    m_ceURI = Configuration.GetCEURI(null, null);

    	if (m_ceURI == null)
        {
            VWException vwe = new VWException("pe.ceutils.ConnectionPoints.NoBootstrapCEURI", 
            	"Failed to retrieve a boottrap CEURI");
            logger.throwing(m_className, m_method, vwe);
            throw vwe; 
        }

    	if (logger.isFinest())
    		logger.finest(m_className, m_method, m_ceURI);
    }

    /**
     * Reads the eProcessFlags token from Configuration and decodes it with VWCMConvertTwo into a
     * name and password. Any exception is only logged at finest level, leaving m_username and
     * m_password as they were.
     */
    private void getDefaultUserNamePassword()
    {
    	final String m_method = "getDefaultUserNamePassword"; 

    	try
    	{
        	String token = Configuration.GetProperty(null, null, "eProcessFlags");
            VWCMConvertTwo converter = new VWCMConvertTwo(0);
            VWAuthItem item = converter.getDString(token);
            if (item != null)
            {
                m_username = item.getName(); 
            	m_password = item.getPassword(); 
            	// A missing password, or one that is literally two double-quote characters,
            	// becomes the empty string. So a stored value of "" (with the quotes) logs as
            	// length 0.
            	if (m_password == null || 
            		m_password != null && m_password.compareTo("\"\"") == 0)
            		m_password = "";
            	
            	if (logger.isFinest())
            		logger.finest(m_className, m_method, m_username + "," + m_password.length());
            }
    	}
    	catch (Exception e) 
    	{
    		if (logger.isFinest())
        		logger.finest(m_className, m_method, "Ignored this:" + e.getMessage());
     	}
    }
    
    protected void setNameOnly() {
    	nameOnly = true;
    }
    
    /**
     * This sets m_searchMode along with the name. jaasGetConnectionPoints then stops at the first
     * match instead of collecting every point.
     */
    protected void setSearchName(String name) {
    	m_searchName = name;
    	m_searchMode = true;
    }
    
    /**
     * If a search name is also set, the name wins, because jaasGetConnectionPoints tests
     * m_searchName before m_searchCorbaURL.
     */
    protected void setCORBASearchURL(VWCORBANameURL n) {
    	m_searchCorbaURL = n;
    	m_searchMode = true;
    }
    
    private String m_searchName = null;
    private VWCORBANameURL m_searchCorbaURL = null;
    /**
     * True whenever either search setter ran. It makes jaasGetConnectionPoints return a
     * one-element array on the first match, and turns an identity-token read failure into an
     * exception.
     */
    private boolean m_searchMode = false;
    private boolean nameOnly = false;
    private char [] m_regionPW = null;
    
    /**
     * Resolution order: a null CE URI is filled from defaults. A JAASContext passed as the
     * username is used as is. A null username tries the current thread's Subject and then the
     * configured credentials. Otherwise the username is cast to String and a new login context is
     * obtained.
     */
    protected ConnectionPoints(String paramCEURI, Object paramUsername, String paramPassword)
    throws VWException
   	{
		m_ceURI = paramCEURI;
		if (m_ceURI == null) // retrieve one for caller
		{
	        // Failure is ignored here; m_ceURI stays null and the later connection attempt in run
	        // reports the problem.
	        try 	{ getDefaultCEURI(); } 
	        catch (Exception e) {}
		}
		
		// a little convenience for clients of this class
        if (paramUsername != null &&		      // non-null 
                paramUsername instanceof JAASContext) // and an instance of JAASContext
        {
        	m_myJAASContext = (JAASContext) paramUsername;
        	// With a ready JAASContext the password argument is ignored, and m_username and
        	// m_password stay null.
        	return;  // all done, don't have to set up a login context 
        }
        
        // Otherwise obtain a JAASContext
        m_password = paramPassword;
        if (paramUsername == null)
        {
        	// use the Subject of the current user context, if any
            Subject subj = JAASContext.getCurrentUserContextSubject();
            if (subj != null) {
            	// An existing Subject is wrapped directly with the CE URI, so no name or password
            	// is needed and no login is done here.
            	m_myJAASContext = new JAASContext(subj, m_ceURI);
            	return;
            }
            // else: fall back to the configured credentials
        	getDefaultUserNamePassword();
        }
        else
            m_username = (String)paramUsername;

        // Reached either with the caller's String username or with whatever
        // getDefaultUserNamePassword left in the fields, which may still be null if decoding
        // failed.
        m_myJAASContext = JAASContext.getJAASContext(true, m_username, 
            m_password, m_ceURI, "ConnectionPoint ctor");
    }
    
	/**
	 * Dump mode: returns one ConnectionPoint per point in the domain, or null when the domain has
	 * none.
	 */
	public static ConnectionPoint[] GetConnectionPoints(String paramCEURI, String paramUsername,
			        String paramPassword)  throws VWException
    {
	    ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
	    ConnectionPoint [] res = (ConnectionPoint []) cp.runEx();

		return res;
    }
	
	/**
	 * Same dump, but nameOnly makes run return only the names, or null for an empty domain.
	 */
	public static String [] GetConnectionPointNames(String paramCEURI, String paramUsername,
            String paramPassword)  throws VWException
	{
		ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
		cp.setNameOnly();
		return (String[]) cp.runEx();
    }
			
	/**
	 * Search mode keyed on host, broker port and region number; see the matching test in
	 * jaasGetConnectionPoints.
	 */
	public static ConnectionPoint[] GetAConnectionPointFromACorbaURL(VWCORBANameURL corbaURL, 
			String paramCEURI, Object paramUsername, String paramPassword)  throws VWException
	{
		ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
		cp.setCORBASearchURL(corbaURL);
		return (ConnectionPoint[]) cp.runEx();
	}
	
	/**
	 * The CP URI is first parsed as a VWCORBANameURL and searched by host, port and region. If it
	 * does not parse, it is parsed as a VWRMIRouterURL, and its router string is looked up as a
	 * connection point name.
	 */
	public static ConnectionPoint GetConnectionPointFromCPURI(String paramCEURI, 
			String paramCPURI, Object paramUsername, String paramPassword) throws VWException
	{
		final String m_method = "GetConnectionPointFromCPURI:" + paramCEURI + "," + paramCPURI;
		
		ConnectionPoint [] res = null;
		VWCORBANameURL corbaURL = null;
		// The CP URI is first tried as a CORBA URL. An Exception from parsing falls through to the
		// RMI router form below; an Exception from the lookup of a parsed CORBA URL is rethrown.
		try {
			corbaURL = new VWCORBANameURL(paramCPURI);
			res = GetAConnectionPointFromACorbaURL(corbaURL, paramCEURI, 
					paramUsername, paramPassword);
		} 
		catch (Exception e1) // not a corbaURL
		{
		    // A non-null corbaURL proves the constructor succeeded, so the exception came from the
		    // lookup and must not fall through to the RMI form.
		    if (corbaURL != null) // parsed as a corbaURL, so the lookup itself failed
		        throw e1 instanceof VWException ? (VWException) e1 : new VWException(e1);
		    try 
		    {
		    	VWRMIRouterURL rmiRouter = new VWRMIRouterURL(paramCPURI);
		    	paramCPURI = rmiRouter.getRouter(); // caller probably looking for host only
		    	// bubble up VWExceptions ...
		    	// Throwable thrown by leaf implementation will be caught below
		    	res = GetAConnectionPointFromACPName(paramCPURI, paramCEURI, paramUsername, paramPassword);
		    } 
		    catch (VWException vwe) {
		    	throw vwe;
		    }
		    catch (Throwable t) {
			    throw new VWException(t);
		    }
		}
		catch (Throwable t) { // final case
		    throw new VWException(t);
		}

		// Both checks are needed. A name search with no match returns null. A CORBA search with no
		// match returns a domain-sized array of nulls, because res is allocated whenever
		// m_searchName is null.
		if (res != null &&	res[0] != null)
			return res[0];

        // paramCPURI may already have been replaced by the router string, so the message shows the
        // name that was actually searched for.
        VWException vwe = new VWException("pe.ceutils.ConnectionPoints.FailedToRetrieveServerInformation", 
            "Failed to retrieve server information for connection point {0} from {1}.",
            paramCPURI, paramCEURI);
        throw vwe;
	}

	public static ConnectionPoint GetConnectionPointFromBootstrapURI(String url, Object paramUsername, 
			String paramPassword)  throws VWException, MalformedURLException
	{
		// The CE URI inside the bootstrap URL is optional. When absent, paramCEURI stays null and
		// the constructor falls back to the system property and configuration.
		VWBootstrapURL bootstrapURL = new VWBootstrapURL(url);
		String paramCEURI = null;
		java.net.URI ceURI = bootstrapURL.getCEURI();
		if (ceURI != null) 
			paramCEURI = ceURI.toString();
		String paramCPURI = bootstrapURL.getCPURI().toString();
		return GetConnectionPointFromCPURI(paramCEURI, paramCPURI, paramUsername, paramPassword);
	}

	// this is the method called by the public methods to do the work
	public Object runEx() throws VWException
	{
	    // local engine: run the action as the context's Subject
        if (m_ceURI != null && m_ceURI.equals("/FileNet/Local/Engine"))
            return J2EEUtil.getInstance().doAs(m_myJAASContext.getSubject(), this);
        
	    // otherwise push the context's Subject onto a fresh UserContext
        UserContext old = UserContext.get();
    	try {
            Subject s = m_myJAASContext.getSubject();
            UserContext uc = new UserContext();
            uc.pushSubject(s);
            UserContext.set(uc);
            return run(); // this assumes the actions normally performed in run will be reentrant
        }
    	finally {
            UserContext.set(old);
        }
	}
	
	// called by runEx() to do the work
	public Object run() throws VWException
	{
		final String m_method = "run"; 

		try {
			if (logger.isFinest())
	        {
	            Subject s = J2EEUtil.getInstance().getCurrentSubject();           
	            logger.finest(m_className, m_method, "J2EEUtil current subject=" + 
	                (s == null ? "Null" : s.toString()));
	        }		    

			// When getConnection returns null, m_localDomain stays null and the branch below
			// throws noCEObject.
			Connection conn = Factory.Connection.getConnection(m_ceURI);
			if (conn != null)
	    	    m_localDomain = Factory.Domain.fetchInstance(conn, null, null);

			if (m_localDomain == null) {
			    StringBuffer buf = new StringBuffer();
			    buf.append(m_ceURI).append("Null CE domain object!!!");
			    // The log entry carries the CE URI, a system trace and the full description of the
			    // exception about to be thrown.
			    buf.append("\n").append(Logger.traceSystem());
		        VWException vwe = new VWException("pe.ceutils.ConnectionPoints.noCEObject",
		            "Failed to obtain a CE Connection or Domain Object.");
	            buf.append("\n").append("Throwing:").
	            	append(VWException.DescribeThrowableCompletely(vwe));
		        logger.severe(m_className, m_method, buf.toString());
		        throw vwe;
		    }
			
			// if no CP piped in, proceed to do a dump
			if (m_cp == null && m_deleteCpName == null)
			{
		    	if (nameOnly)
		    		return jaasGetCPNames();

		    	return jaasGetConnectionPoints();
			}

  		    // ok now the case of someone who wants to write a C.P. ..
			// only handles one piped-in C.P at a time ...
	        if (m_cp != null)
	        {	            
		        jaasAddOrUpdateConnectionPoint();
	            return null;
	        }
	        
            // else the delete case
            jaasRemoveConnectionPoint();			    
	        return null;
		}
		catch (VWException vwe) { throw vwe; }
		catch (Throwable t) {
    	    logger.throwing(m_className, m_method, t);
	    	throw new VWException(t);
		}
	}

	private String [] jaasGetCPNames() {
		final String m_method = "jaasGetCPNames";
		if (!nameOnly)
			return null; 

		PEConnectionPointSet set = m_localDomain.get_PEConnectionPoints();
		// The cast to the implementation set is how the count is obtained before iterating, so the
		// array can be sized up front. An empty domain returns null, not an empty array.
		int nCPs = ((AbstractEngineSet) set).getList().size();
		if (nCPs == 0)
			return null;
		
		Iterator iter = set.iterator();
		String [] res = new String [nCPs];
		int i = 0;
		while (iter.hasNext())
		{
			PEConnectionPoint p = (PEConnectionPoint) iter.next();
			res[i] = p.get_Name();
			i++;
		}
		    	
		if (logger.isFinest())
		    logger.finest(m_className, m_method, Logger.asString(res));
		return res;
	}
	
	/**
	 * In list mode every point is copied into an array sized to the domain's count. In search mode
	 * the loop returns on the first match, and res is not allocated for a name search.
	 */
	private ConnectionPoint [] jaasGetConnectionPoints() throws VWException {
		
		final String m_method = "jaasGetConnectionPoints"; 
		PEConnectionPointSet set = m_localDomain.get_PEConnectionPoints();
		int nCPs = ((AbstractEngineSet) set).getList().size();
		if (nCPs == 0)
			return null;
		
		Iterator iter = set.iterator();
		ConnectionPoint [] res = null;
		if (m_searchName == null)
			res = new ConnectionPoint[nCPs];
		
		int i = 0;
		while (iter.hasNext())
		{
			PEConnectionPoint p = (PEConnectionPoint) iter.next();
			IsolatedRegion ir = p.get_IsolatedRegion();
			
			boolean grabIt = true;
			
			// In search mode a point is taken only when it matches; outside search mode every
			// point is taken.
			if (m_searchMode)
			{
				grabIt = false;
				if (m_searchName != null)
					grabIt = p.get_Name().equals(m_searchName); 
				else
				if (m_searchCorbaURL != null) {
					// The host comparison uses equals, so it is case-sensitive. A URL with host h,
					// port 32776 and region 2 matches only a region whose DNS name is exactly h,
					// broker port is 32776 and region number is 2.
					grabIt = m_searchCorbaURL.getHost().equals(ir.get_DNSName()) && 
	             	         m_searchCorbaURL.getPort() == ir.get_BrokerPort().intValue() &&
	             	         m_searchCorbaURL.getRegion() == ir.get_IsolatedRegionNumber().intValue();
				}
			}
			
			if (grabIt)
			{
				ConnectionPoint p2 = new ConnectionPoint(p.get_Name(), ir.get_DNSName(), 
			       ir.get_BrokerPort().intValue(), ir.get_IsolatedRegionNumber().intValue(),
			       m_ceURI);

				// The refresh loads only IdentityToken via IT_PF. A failure to read it is logged
				// as severe, and the point is still listed without a token outside search mode.
				ir.refresh(IT_PF);
				try {
					p2.IdentityToken = ir.getProperties().getBinaryValue("IdentityToken");
				} catch (Throwable e)
				{
				    Throwable t = VWException.getRealCause(e);
				    
			        String regionDesc = ir.get_DNSName() + "," + ir.get_BrokerPort() +
			        	"," + ir.get_IsolatedRegionNumber();
			        
			        VWString s = new VWString("pe.ceutils.ConnectionPoints.RegionHasNoPasswordSet", 
	                    "Failed to retrieve Identity Token for Region {0}.  " + "Server " + 
	                    "returns exception message: {1}.", regionDesc, t.getMessage());
					logger.severe(m_className, m_method, s.toString());
					// In search mode a missing token aborts the lookup, because the caller asked
					// for exactly this point.
					if (m_searchMode)
				        throw new VWException("message", "{0}", s.toString());
				}

				// The first match ends the loop with a one-element array; later points are never
				// examined.
				if (m_searchMode) {
					res = new ConnectionPoint[1];

		        	if (logger.isFinest())
						logger.finest(m_className, m_method, "Found " + p2);

		        	res[0] = p2;
					return res;
				}

	        	if (logger.isFinest())
					logger.finest(m_className, m_method, "Grabbing " + p2.toString());
				res[i] = p2;
				i++;
			}
		}
		return res;
	}

    /**
     * m_cp holds the add/update request. force allows reuse of an existing name. needToAdd creates
     * or relinks the connection point. needToUpdatePw writes the region password.
     */
    private ConnectionPoint m_cp = null;
    private boolean force = false;
    private String m_deleteCpName = null;
    private boolean needToAdd = false;
    private boolean needToUpdatePw = false;

    protected void setConnectionPointToAddOrUpdate(ConnectionPoint p, 
    		boolean force, boolean needToAdd, boolean needToUpdatePw) { 
    	this.force = force;
    	this.needToAdd = needToAdd;
    	this.needToUpdatePw = needToUpdatePw;
    	m_cp = p;
    }
    
    protected void setConnectionPointNameToDelete(String name) {
    	m_deleteCpName = name;
    }
    
	// encrypts and stores the region password, if one was given
	private void setCERegionPW(IsolatedRegion ir)
	{	
	    if (m_regionPW != null) {
            // load the JCE provider before calling Encryption.encrypt
            CryptoHelper.loadJCEProvider(ir);
            byte[] binaryData = Encryption.encrypt(ir, m_regionPW);
            ir.set_RegionPassword(binaryData);
            ir.save(RefreshMode.REFRESH);
	    }
	}
	
	/**
	 * Linear scan of the domain's regions. The DNS name compares case-insensitively here, unlike
	 * the CORBA search. It returns the first region matching all three keys, or null.
	 */
	private static IsolatedRegion findCEIsolatedRegion(Domain domain, int regNum, String dnsName, int brokerPort) {
	    IsolatedRegionSet irs = domain.get_IsolatedRegions();
	    Iterator iter = irs.iterator();
	    while (iter.hasNext()) {
	        IsolatedRegion ir2 = (IsolatedRegion) iter.next();
	        if (ir2.get_IsolatedRegionNumber().intValue() == regNum &&
	            ir2.get_DNSName().equalsIgnoreCase(dnsName) &&
	            ir2.get_BrokerPort().intValue() == brokerPort) {
	            	System.out.println("Found Isolated Region with " + dnsName + ":" + brokerPort +
	            	    ", " + regNum);
	                return ir2;
	        }
	    }
	    return null;
	}

	/**
	 * Steps run in order. First, reject a duplicate name unless force is set. Second, find or
	 * create the isolated region, setting its password when given. Third, return early for a
	 * password-only update. Fourth, create the connection point if needed and link it to the
	 * region.
	 */
	private void jaasAddOrUpdateConnectionPoint() throws Exception {
		
		if (m_cp == null)
		    return;

        System.out.println("Adding " + m_cp);
        PEConnectionPoint cp = null;
        // With a null name the duplicate lookup is skipped, which lets a password-only update run
        // without /name.
        if (m_cp.Name != null) {
            cp = getPEConnectionPoint(m_cp.Name);
        }
        if (cp != null && !force) {
            String s = "Duplicate Connection Point Name:" + m_cp.Name;
            System.out.println(s);
            throw new Exception(s);
        }
        
		IsolatedRegion ir = findCEIsolatedRegion(m_localDomain, m_cp.IsolatedRegionNumber,
		    m_cp.DNSName, m_cp.BrokerPort);
		// A new region always gets the supplied password when one exists. An existing region gets
		// it only when needToUpdatePw is set, but is saved either way.
		if (ir == null) {
	        ir = Factory.IsolatedRegion.createInstance(m_localDomain, Id.createId());
	        ir.set_DNSName(m_cp.DNSName);
	        ir.set_IsolatedRegionNumber(new Integer(m_cp.IsolatedRegionNumber));
	        ir.set_BrokerPort(new Integer(m_cp.BrokerPort));
	        // optional parameter
	        setCERegionPW(ir);
	        ir.save(RefreshMode.REFRESH);
	        System.out.println("Finished creating Isolated Region for " + m_cp);
		}
		else
		{
		    if (needToUpdatePw)
			    setCERegionPW(ir);
		    ir.save(RefreshMode.REFRESH);
		}
		
		// For example, main with /updatePw but not /create sets needToUpdatePw true and needToAdd
		// false, so only the region is touched.
		if (needToUpdatePw && !needToAdd)
			return;
		
	    if (needToAdd) {
	        // With force and an existing point of that name, no new object is made; the existing
	        // point is relinked to the found or created region.
	        if (cp == null) {
	            cp = Factory.PEConnectionPoint.createInstance(m_localDomain, Id.createId());
		        cp.set_Name(m_cp.Name);
		        cp.set_DescriptiveText("PEConnectionPoint " + m_cp.Name);
	        }
            cp.set_IsolatedRegion(ir);
            cp.save(RefreshMode.REFRESH);
            System.out.println("Done adding " + m_cp);
        }
	}
	
	/**
	 * Returns the first point whose name equals the argument exactly (case-sensitive), or null.
	 */
	private PEConnectionPoint getPEConnectionPoint(String name) {
	     PEConnectionPointSet cps = m_localDomain.get_PEConnectionPoints();
	     Iterator iter = cps.iterator();
	    
	     while (iter.hasNext()) {
	         PEConnectionPoint cp = (PEConnectionPoint) iter.next();
	         if (cp.get_Name().equals(name)) {
	             System.out.println("Found Connection Point " + name);
	             return cp;
	         }
	     }
	     return null;
	}
	   
    /**
     * A null name or an unknown point returns silently; no exception reports that nothing was
     * deleted.
     */
    private void jaasRemoveConnectionPoint() throws Exception {
		if (m_deleteCpName == null)
		    return;

        PEConnectionPoint cp = getPEConnectionPoint(m_deleteCpName);
        if (cp == null)
            return;
       
        System.out.println("Found " + m_deleteCpName + ".  Calling delete..");
        // delete only marks the object; the following save sends the deletion to the server.
        cp.delete();
        cp.save(RefreshMode.REFRESH);
    }

    /**
     * Name search; see GetConnectionPointFromCPURI for how a null or null-first-entry result is
     * reported.
     */
    public static ConnectionPoint[] GetAConnectionPointFromACPName(String name, 
    		String paramCEURI, Object paramUsername, String paramPassword) throws VWException
	{
		ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
		cp.setSearchName(name);
		return (ConnectionPoint[]) cp.runEx();
	}
	
	public static void DeleteConnectionPoint(String name, String paramCEURI, 
			Object paramUsername, String paramPassword) throws VWException
	{
		ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
		cp.setConnectionPointNameToDelete(name);
		cp.runEx();
	}
	
	public static void AddOrUpdateConnectionPoint(ConnectionPoint p,
	     String isolatedRegionPw, String paramCEURI, Object paramUsername, String paramPassword, 
	     boolean wantAdd, boolean wantUpdatePw, boolean force) throws VWException
	{		
		ConnectionPoints cp = new ConnectionPoints(paramCEURI, paramUsername, paramPassword);
		// The region password must be stored before runEx, since setCERegionPW reads it during
		// run.
		cp.setIsolatedRegionPW(isolatedRegionPw);
		cp.setConnectionPointToAddOrUpdate(p, force, wantAdd, wantUpdatePw);
		cp.runEx();
	}
	
	/**
	 * Tries the bootstrap URL's CE URI, then the system property, then the configuration, stopping
	 * at the first non-null. Any exception is swallowed, and null is returned because each later
	 * step only runs while the value is still null.
	 */
	public static String GetCEURI(String url) throws VWException
    {
		final String m_method = "GetCEURI:" + url; 
		
		String paramCEURI = null;
		try
		{
    		VWBootstrapURL bootstrapURL = new VWBootstrapURL(url);
    		java.net.URI ceURI = bootstrapURL.getCEURI();
    		if (ceURI != null)
    			paramCEURI = ceURI.toString();
    		
		    if (paramCEURI == null)
		        paramCEURI = getPrivilegedSystemProperty("filenet.pe.bootstrap.ceuri");
		    
		    if (paramCEURI == null)
		        paramCEURI = Configuration.GetCEURI(null, null);
		   
		}
		catch (Exception e) {}
    	
    	if (logger.isFinest())
    		logger.finest(m_className, m_method, paramCEURI);
    	
    	return paramCEURI; 
     }
	
	// main test program
	protected static void printUsage()
	{
		System.out.println("ConnectionPoints /ceServer <ceServerUri> /username <username> /pw <password> ");
		System.out.println(" [/create /force /name <Name> /peServer <peServer> /pePort <pePort> " +
				"/regNum <regnum> /regPw <region password>]");
		System.out.println(" [/delete /name <Name>");
		System.out.println(" [/find /name <Name>");
		System.out.println(" [/updatePw /regNum <regnum> /peServer <peServer> /pePort <peport " +
				"/regPw <region password>]");
		System.out.println(" [        Note that for finding, the name parameter can be either" +
				"a connection point name or a CORBAURL in the format of <corba://host:port/region#>");
				
		System.out.println(" OR put them all in a file and pass via /inputfile param");
		System.exit(0);
	}
	
	/**
	 * Runs create or updatePw, then delete, then find, in that order when several switches are
	 * given. Every run ends with a full list and a name list.
	 */
	public static void main(String[] args)
	{
		try {
    		VWCommandLineArgs c = new VWCommandLineArgs(args);

    		if (c.isPresent("h") || c.isPresent("H") || c.isPresent("?"))
    			printUsage();

    		String ceServer = c.getParameter("ceServer");
    		String username = c.getParameter("username");
    		// A missing /pw becomes the empty string rather than null.
    		String pw = c.getParameter("pw","");

    		if (ceServer == null || username == null )
    			printUsage();
    		
		    boolean wantCreate = c.isPresent("create");
		    boolean wantUpdatePw = c.isPresent("updatePw");
		    
		    if (wantCreate || wantUpdatePw) {
		    	boolean force = c.isPresent("force");
		    	// A password update implies force, so an existing connection point name does not
		    	// raise the duplicate error.
		    	if (wantUpdatePw)
		    	    force = true;
    			String name = c.getParameter("name");
    			String peServer = c.getParameter("peServer");
    	        int pePort = c.getIntParameter("pePort", 32776);
    	        // -1 marks a missing /regNum; with no /pePort the default port is 32776.
    	        int regNum = c.getIntParameter("regNum", -1);
    	        String regionPW = c.getParameter("regPw");
    	        // For example, /create without /name, or /updatePw without /regPw, prints usage
    	        // and exits. A missing /peServer or /regNum exits in either mode.
    	        if (peServer == null || regNum == -1 || 
    	            name == null && wantCreate || regionPW == null && wantUpdatePw)
    		        printUsage();
    	        
    	        // For a password-only update the name may be null; wantCreate becomes needToAdd
    	        // and wantUpdatePw becomes needToUpdatePw.
    	        AddOrUpdateConnectionPoint(new ConnectionPoint(name, peServer, 
    	            pePort, regNum, ceServer), regionPW, ceServer, username, pw, 
    	            wantCreate, wantUpdatePw, force);
	        }

		    boolean wantDelete = c.isPresent("delete");
    		if (wantDelete) {
       			String name = c.getParameter("name");
    	        DeleteConnectionPoint(name, ceServer, username, pw);
		    }
    		
            boolean wantFind = c.isPresent("find");
            if (wantFind)
            {
       			String name = c.getParameter("name");
       			if (name != null)
       			{
       				System.out.println("-------- Trying to find " + name);
           		    // This goes through the CP URI path, so /name may be a connection point name
           		    // or a CORBA URL of the form shown in the usage text.
           		    ConnectionPoint p = GetConnectionPointFromCPURI(ceServer, name, username, pw);
           		    System.out.println("FOUND -- " + p);
       			}
            }
            
    		System.out.println("Proceed to LIST now..");
    		printCPList(ceServer, GetConnectionPoints(ceServer, username, pw));
    		System.out.println("Got Connection Point Names only ----");
    		String [] res = GetConnectionPointNames(ceServer, username, pw);
    		System.out.println("Got :" + Logger.asString(res));
		}
		catch (Throwable t) {
			System.out.println("------- main exception ?? ");
			t.printStackTrace();
		}
	}

	private static void printCPList(String ceServer, ConnectionPoint[] list)
	{
		// A null result, which the list calls return for an empty domain, is printed as zero
		// points.
		int nCps = list == null? 0: list.length;
		System.out.println("Found " + nCps + " connection points on " + ceServer);
		for (int i = 0; i < nCps; i++)
		    System.out.println(list[i]);
	}
	
	/**
	 * A non-static inner subclass of VWConvertTwo that supplies getKey. getDefaultUserNamePassword
	 * uses it, with mask 0, to decode the eProcessFlags token.
	 */
	final class VWCMConvertTwo extends VWConvertTwo
	{
	    int KEY_MASK = 0;

	    protected VWCMConvertTwo(int mask)
	    {
	        // Only stored here; the one construction in this class passes 0.
	        KEY_MASK = mask;
	    }

	    /**
	     * Returns the same constant string for every id; the id argument is not read.
	     */
	    protected String getKey(int id) 
	    {
	        return "MIIBCTCBtAIBADBPMQswCQYDeQQGEwJV6s4fUzEQMA4GA1UECBMHRmxvcmlkYTEY" +
	            "MBYGA1UEChMPRXllcyBvbiBUaGUgV2ViMRQwEgYDVQQDFAt3d3cuZXR3Lm5ldDBcMA0G" +
	            "CSqGSIb3DQEBAQUAA0sAMEgCQQCeojtjnHqg0GTxp+XZ56RaSe1iZWpumXjU6Sx7v1Fd" +
	            "XzsY1oLOQa090Jtnu1WsQRHh0yDS+45oncjKm1zCIZAgMBAAGgADANBgkqhkiG9w0BAQQF" + 
	            "AANBAFBj9g+NiUh8YWPrFGntgf4miUdwqUshptjJy4PjdsD" + 
	            "*3ugy5avvuh3GPpGh2aYXIjHpJXTUBQyzxSEIINYtc";
	    }

	    /**
	     * Delegates to VWConvertTwo unchanged; nothing in this class calls it.
	     */
	    protected String getEString(String name, String password) throws Exception
	    {
	        return super.getEString(name, password);
	    }

	    /**
	     * Delegates to VWConvertTwo unchanged. Its VWAuthItem result supplies the name and
	     * password read in getDefaultUserNamePassword.
	     */
	    protected VWAuthItem getDString(String token)
	        throws Exception
	    {
	        return super.getDString(token);
	    }
	}
}
