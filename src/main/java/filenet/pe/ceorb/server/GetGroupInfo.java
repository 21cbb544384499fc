package filenet.pe.ceorb.server;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.RealmSet;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.PrincipalSearchAttribute;
import com.filenet.api.constants.PrincipalSearchSortType;
import com.filenet.api.constants.PrincipalSearchType;
import com.filenet.api.core.Connection;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;

import filenet.pe.ceorb.FileNet_cemprpc.ErrorNum;
import filenet.pe.ceorb.FileNet_cemprpc.UserInfo;
import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

/**
 * Looks up one group by name, in one realm or across every realm on the network, and returns its
 * UserInfo or null. Each instance holds one request for a privileged run, and duplicateName tells
 * an ambiguous name apart from a name that was not found.
 */
public class GetGroupInfo implements PrivilegedExceptionAction
{
	static final String m_className = "GetGroupInfo";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");
	private static final long serialVersionUID = 464L;
	public static String _get_FILE_DATE(){return "$Date:   29 Jun 2007 01:45:10  $";}
	public static String _get_FILE_AUTHOR(){return "$Author:   devuser  $";}
	public static String _get_FILE_REVISION(){return "$Revision:   1.22  $";}
	/**
	 * One filter, built once when the class loads, is passed to every fetch and search below, so a
	 * change here alters what every lookup retrieves. ClassDescriptions is excluded from all of
	 * them.
	 */
	private static PropertyFilter pf = null;
	static
	{
		pf = new PropertyFilter();
		pf.addIncludeType(1, null, null, FilteredPropertyType.ANY);
		pf.addExcludeProperty( "ClassDescriptions" );
	}

    /**
     * The CE URL necessary to connect to the CE.  
     */
    private String cempURL = null;
    
	/** Set by run(); true if the group's short name is not unique within a realm,
	 * or the group was found in more than one realm.
	 * this doesn't throw an exception; we use this boolean as a way to 
	 * know this info
	 */
	public boolean duplicateName = false;
	
	/**
	 * used by constructor to pass the incoming name as-is from the CEMP
	 */
	private String globalParamRealmName = null;
	
	/**
	 * used by constructor to store the incoming group name
	 */
	private String globalParamGroupName = null;
	
	/**
	 * used to store the incoming specific realm object, or null if the incoming
	 * realm name should be ignored or is invalid
	 */
	private Realm globalParamRealm = null;

	/**
	 * constructor.
	 * 
	 * this constructor does no actual work, it only stores its arguments for run().
	 * 
	 * this will accept an optional Realm name.  If it is specified, we will look
	 * only in that particular Realm for the Group's attributes.
	 */
	protected GetGroupInfo(String paramCEMPURL, 
			Realm paramRealm,
			String paramGroupName,
			String paramRealmName)
	throws VWException
	{
		// Nothing is checked here. run() calls methods on both names, so the group name and the
		// realm name must be non-null by then.
		cempURL = paramCEMPURL;	
		globalParamRealm = paramRealm;
		globalParamGroupName = paramGroupName;
		globalParamRealmName = paramRealmName;
	}

	/**
	 * createUserInfo
	 * 
	 * given all the attributes for a given Group, create a UserInfo object
	 * with these attributes.
	 * 
	 * If the incoming attributes are non-null, we pass them on successfully
	 * to create a UserInfo object.  
	 * 
	 * This call requires all attributes be non-null; if any of them is null,
	 * the problem is logged and a VWException is thrown.
	 * 
	 * @param theDN the group's full DN
	 * @param theGUID the group's GUID
	 * @param theDisplayName the group's Display Name
	 * @param theShortName the group's Short Name
	 * @param theRealmName the group's realm
	 * @param theEmailAddr the group's email address
	 * @param groupOrUser the kind of principal the UserInfo describes
	 */
	private UserInfo createUserInfo(
			String theDN, 
			String theGUID, 
			String theDisplayName, 
			String theShortName,
			String theRealmName,
			String theEmailAddr,
			int groupOrUser)
	throws VWException
	{
    	// run() always passes the empty string for email, so only attributes read from the Group
    	// itself can fail this test.
    	if (	(theDN != null) && 
    			(theGUID != null) &&
    			(theDisplayName != null) &&
    			(theShortName != null) &&
    			(theRealmName != null) &&
    			(theEmailAddr != null)
	    ){
    		UserInfo thisGuy =  new UserInfo(
    			theDN,
    			theGUID,
    			theDisplayName,
    			theShortName,
    			theRealmName,
    			theEmailAddr,
    			groupOrUser);
    		return thisGuy;
    	}
    	else    	
    	{	
    		// error condition - log the attributes and throw
   		    String thisGuy = "  DN="+theDN;
   		    thisGuy +=", GUID="+theGUID;
   		    thisGuy +=", Display Name="+theDisplayName;
   		    thisGuy +=", Short Name="+theShortName;
   		    thisGuy +=", Realm="+theRealmName;
   		    thisGuy +=", Email="+theEmailAddr;
   		    if( logger.isFinest() )
			{
	   		    logger.finest(m_className, 
						   "createUserInfo", 
						   "Problem: null atrribute(s) in Group info from CE: " + thisGuy );
			}	
   		    throw new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO, 
   		    			"CE has returned an invalid Group object with one or more null attributes: " + thisGuy);    		
    	}		
	}
	
	/**
	 * run
	 * 
	 * Do the work to retrieve Group attributes.  The Group's name is taken
	 * from the value which was set by the constructor.
	 * 
	 * This call will attempt to look for the Group's name in all realms, unless
	 * a particular Realm was explicitly provided on the call.  If the Realm is
	 * not valid, or the group doesn't exist in the valid, specified realm, or
	 * does not exist in any realms (in the case of no explicitly specified Realm),
	 * we will return null.  If duplicates are found, we'll set a public boolean
	 * on this class so the caller will know what happened.
	 */
	public Object run () throws VWException 
    {
		final String m_method = "run";
		Group group = null;
		// Reset on every call so a flag from an earlier run on this instance does not carry into
		// this result.
		duplicateName = false;
		String theShortNameToFind = "";
								    	
    	// Create a Connection
		Connection myConnection = Factory.Connection.getConnection(cempURL);		    	

		// at this point, we aren't necessarily dealing with a short name anymore!
		// we might be dealing with a dn, guid, or another name such as one that starts with
		// "cn=".  We're going to look for the DN in such a case of finding a "CN=" etc.
		//
		// here's how we'll sort it out:
		//    look for "=", "@", "/" or ":"
		//
		boolean realmSpecified = ! globalParamRealmName.equals("");
		// Any of these characters means the name is not used as a short name. For example
		// "cn=Sales,o=org" or "sales@org" is fetched directly and its short name read back, while
		// "Sales" goes straight to the realm search.
		boolean needToResolveShortName = 
			( (globalParamGroupName.indexOf("=") != -1) ||
			  (globalParamGroupName.indexOf("@") != -1) ||
			  (globalParamGroupName.indexOf("/") != -1) ||
			  (globalParamGroupName.indexOf(":") != -1)
			);			
			
		// we'll use try/catch around the fetch in case the CEMP sent us
		// a bogus DN or a bogus Short Name
		
		if( needToResolveShortName )
		{
	    	// Throwable is caught, so any failure of the fetch, including a runtime error from a
	    	// malformed name, ends the lookup with null rather than an exception, and
	    	// duplicateName stays false.
	    	try {
	    		// we think we have a full DN,
	    		// so we at least have a hope to fetch the group by DN, and get its
	    		// short name from it
	        	
	        	// find the group by DN or full name
				if( logger.isFinest() ) 
				{
					logger.finest(m_className, 
								   m_method, 
								   "Trying to find Group " + globalParamGroupName + " via Factory.Group.fetchInstance" );
				}
				
	        	group = Factory.Group.fetchInstance(myConnection, globalParamGroupName, pf);
	        	
	        	if( group == null )
	        	{	
					if( logger.isFinest() ) 
					{
						logger.finest(m_className, 
									   m_method, 
									   "Could not find DN=" + globalParamGroupName );
					}
					return null;
				}
	        	
	        	// in order to ensure that we don't get duplicates, and we
	        	// can't sort on unique id, we'll use the short name
	        	theShortNameToFind = group.get_ShortName();
				// The fetched group is not returned as it is. Its short name goes through the
				// realm search below, so a lookup by DN gets the same uniqueness checks as a short
				// name.
				if( logger.isFinest() ) 
				{
					logger.finest(m_className, 
								   m_method, 
								   "Found group by DN using fetchInstance:  " +
								   " DN=" + globalParamGroupName +
								   " we'll now look up this group by Short Name=" + theShortNameToFind );
				}
	    	} catch (Throwable t) {
				if( logger.isFinest() ) 
				{
					logger.finest(m_className, 
								   m_method, 
								   "Could not find DN=" + globalParamGroupName + " : " + t.toString() );
				}
				return null;
	    	}
		} // if( needToResolveShortName )
		else
		{
			theShortNameToFind = globalParamGroupName;
		}
    		        
		// now we know the group's short name, which is what the realm search uses
		if( ! realmSpecified )
		{
			// If we got here, that means we're looking for our group across all realms
			if( logger.isFinest() ) 
			{
				logger.finest(m_className, m_method, "Check all realms...");
			}
		    
			// Create an EntireNetwork Object so we can walk through the realms that belong to this network
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(myConnection, null);
			
			// RealmSet object is a list of all realms attached to this network
			RealmSet allRealms = entireNetwork.get_AllRealms();
			
			// initialize our iterator
			Iterator theRealms = allRealms.iterator();
	
			// in case this method gets called more than once in a given session,
			// clear result variable
			UserInfo thisGuy = (UserInfo )null;
	
			// Walk through the realms
			while( theRealms.hasNext() )
			{
				Realm realm = (Realm )theRealms.next();
		
				// Search this realm for the group by its short name
				if( logger.isFinest() ) 
				{
					logger.finest(m_className, 
								   m_method, 
								   "  Searching Realm: " + realm.get_Name() + ", looking for group " + theShortNameToFind);
				}
									
		    	// Exact match on short name, with the same name used for every realm.
		    	GroupSet allGroups = 
		    		realm.findGroups( 
		    			theShortNameToFind, 
		    			 PrincipalSearchType.EXACT, 
		    			 PrincipalSearchAttribute.SHORT_NAME, 
		    			 PrincipalSearchSortType.ASCENDING,
		    			 new java.lang.Integer(0),
		    	         pf );
		    	
		    	Iterator theGroups = allGroups.iterator();
		    	
		    	// you need to check for duplicates; CEMPs need to check for non-uniqueness

		    	// if we have a null group the first time around, we're ok
				if( theGroups.hasNext() )
				{
					// A realm with no match is skipped. A second hit in the same realm fails the
					// whole lookup before any attribute is read.
					group = (Group )theGroups.next();
		    	
					// if theGroups.hasNext(), then we have two hits, 
					// and we will not execute the subsequent 
					// code in this loop
					if( theGroups.hasNext() )
					{
						// this means there are more than one entries for the target group
						// in the realm
						if( logger.isFinest() ) 
						{
							logger.finest(m_className, 
										   m_method, 
							   "  Group " + theShortNameToFind + " is not unique within realm " + realm.get_Name() );
						}
						duplicateName = true;
			    		// no need to release the group, since we will return null
						return null;
					}

					// get all the group's attributes
					String theDN = group.get_DistinguishedName();
					String theGUID = group.get_Id();
					String theDisplayName = group.get_DisplayName();
					String theShortName = group.get_ShortName();
					// No email is read for groups. The empty string keeps createUserInfo's null
					// check from failing on it.
					String theEmailAddr = "";
					String theRealmName = realm.get_Name();
			    
					// create UserInfo object, and assign it where we'll
					// return it, if this is the first time through
					if( thisGuy == (UserInfo )null )
					{
						// The first realm with a match supplies the result. A null attribute
						// throws VWException here and stops the search of the remaining realms.
						thisGuy = createUserInfo( 
								theDN, 
								theGUID, 
								theDisplayName, 
								theShortName,
								theRealmName,
								theEmailAddr,
								2
						);
					}
					else
					{
						// we've found two groups in multiple realms
						// we don't know which one may have been supplied by the CEMP
						if( logger.isFinest() ) 
						{
							logger.finest(m_className, 
										   m_method, 
										   "  Group " + theShortNameToFind + " is a member of at least two realms: " +
										   thisGuy.domain + " and " + realm.get_Name() );
						}
						// A match in a second realm makes the name ambiguous, so null is returned
						// even though one UserInfo was already built. Only duplicateName tells
						// this apart from not found.
						duplicateName = true;
			    		// no need to release the group, since we will return null
						return null;
					}
				} // if( theGroups.hasNext() )
							
			} // while( theRealms.hasNext() )
	    	// we don't have to explicitly release the realm here, it comes out of the EntireNetwork object
	    	
			if( (thisGuy == (UserInfo )null ) && (logger.isFinest()) )
			{
				logger.finest(m_className, 
							   m_method, 
							   "  Group " + theShortNameToFind + " not found within realm(s)" );
			}
			// Null here means no realm held the group.
			return thisGuy;
		}
		else
		// a realm was specified, so search only the cached Realm object
		{
			// A non-empty realm name with a null Realm means the name did not resolve to a realm.
			// That case returns null without searching.
			if( globalParamRealm != null )
			{
				if( logger.isFinest() ) 
				{
					logger.finest(m_className, 
								   m_method, 
								   "Searching specified Realm: " + globalParamRealm.get_Name() + 
								   ", looking for group " + theShortNameToFind);
				}
				
		    	// The same exact short-name search as the all-realms case, limited to this one
		    	// realm.
		    	group = null;
		    	GroupSet allGroups = globalParamRealm.findGroups( 
		    		theShortNameToFind, 
	 	    		PrincipalSearchType.EXACT, 
	 	    		PrincipalSearchAttribute.SHORT_NAME,
	 	    		 PrincipalSearchSortType.ASCENDING,
	 	    		 new java.lang.Integer(0),
		    	    pf );
		    	
		    	Iterator theGroups = allGroups.iterator();
		    	
				if( theGroups.hasNext() )
				{
					group = (Group )theGroups.next();
		    	
					// if theGroups.hasNext(), then we have two hits
					if( theGroups.hasNext() )
					{
						// this means there are more than one entries for the target group
						// in the realm
						if( logger.isFinest() ) 
						{
							logger.finest(m_className, 
										   m_method, 
							  "  Group " + theShortNameToFind + " is not unique within realm " + globalParamRealm.get_Name() );
						}
						duplicateName = true;
						return null;
					}
				}
				
				if( group == null )
				{
					if( logger.isFinest() ) 
					{
						logger.finest(m_className, 
									   m_method, 
									   "  Group " + theShortNameToFind + " not found in " + globalParamRealm.get_Name() );
					}
					return null;
				}
		    		    
				// at this point, we can get all the attributes
				String theDN = group.get_DistinguishedName();
				String theGUID = group.get_Id();
				String theDisplayName = group.get_DisplayName();
				String theShortName = group.get_ShortName();
				String theEmailAddr = "";
				// The name comes from the Realm object, not from the name the caller passed, so it
				// has the realm's own spelling and case.
				String theRealmName = globalParamRealm.get_Name();
					
		    	if( logger.isFinest() ) 
		    	{
		    		logger.finest(m_className, m_method, 
		    			"Found group:   DN=" + theDN + ", GUID=" + theGUID + 
			    		", Display Name=" + theDisplayName + ", Short Name=" + theShortName + 
			    		", Email=" + theEmailAddr + ", Realm Name=" + theRealmName ); 
		    	}

				// return the UserInfo object
				return createUserInfo( 
						theDN, 
						theGUID, 
						theDisplayName, 
						theShortName,
						theRealmName,
						theEmailAddr,
						2
				);

			}
			else
			{
		    	if( logger.isFinest() ) 
		    	{
		    		logger.finest(m_className, m_method, 
		    			"We had an explicitly specified, but non-existant realm: " + globalParamRealmName );
		    	}
				return null;
			}
		} // else -- specific realm is supplied	
    } // public Object run() throws VWException 
}
