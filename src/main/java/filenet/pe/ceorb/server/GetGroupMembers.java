package filenet.pe.ceorb.server;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;
import com.filenet.api.security.User;

import filenet.pe.ceorb.FileNet_cemprpc.ErrorNum;
import filenet.pe.ceorb.FileNet_cemprpc.UserInfo;
import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Collects the users of a group and, by recursion, of its nested groups, and returns one UserInfo
 * per distinct short name. Each instance holds one request for a privileged run.
 */
public class GetGroupMembers implements PrivilegedExceptionAction
{
	static final String m_className = "GetGroupMembers";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");
	private static final long serialVersionUID = 464L;
	public static String _get_FILE_DATE(){return "$Date:   29 Jun 2007 01:45:12  $";}
	public static String _get_FILE_AUTHOR(){return "$Author:   devuser  $";}
	public static String _get_FILE_REVISION(){return "$Revision:   1.19  $";}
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

	/**
	 * the group whose members are collected
	 */
	private Group globalParamGroup = null;

	/**
	 * the realm whose name is recorded for each member
	 */
	private Realm globalParamRealm = null;

	/**
	 * ids of the groups already processed in the current run
	 */
	private HashSet visitedGroups = null;

	/**
	 * constructor.
	 * 
	 * this constructor does no actual work, it only stores its arguments for run().
	 */
	protected GetGroupMembers( 
			String paramCEMPURL,
			Realm paramRealm,
			Group paramGroup)
	throws VWException
	{
		cempURL = paramCEMPURL;	
		globalParamRealm = paramRealm;
		globalParamGroup = paramGroup;
	}

	/**
	 * Turns null into the empty string. It is used on email so a user without one still passes
	 * createUserInfo's null check.
	 */
	private String nullCheck( String s )
	{
		return (s == null) ? "" : s;
	}

	/**
	 * createUserInfo
	 * 
	 * given all the attributes for a given User, create a UserInfo object
	 * with these attributes.
	 * 
	 * If the incoming attributes are non-null, we pass them on successfully
	 * to create a UserInfo object.  
	 * 
	 * This call requires all attributes be non-null; if any of them is null,
	 * the problem is logged and a VWException is thrown.
	 * 
	 * @param theDN the user's full DN
	 * @param theGUID the user's GUID
	 * @param theDisplayName the user's Display Name
	 * @param theShortName the user's Short Name
	 * @param theRealmName the user's realm
	 * @param theEmailAddr the user's email address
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
						   "Problem: null atrribute(s) in User info from CE: " + thisGuy );
			}	
   		    throw new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO, 
   		    			"CE has returned an invalid User object with one or more null attributes: " + thisGuy);    		
    	}		
	}
	
	/** 
	 * processGroup
	 * 
	 * This routine will call recursively.  For each user in the given group, we'll
	 * add his/her info to the table, keyed by short name.  For each group in the given group,
	 * we'll call this method again; a group already processed in this run is skipped.
	 * 
	 * @param group
	 * @param consolidatedUserInfo
	 * @throws VWException
	 */
	private void processGroup( Group group, Hashtable consolidatedUserInfo ) throws VWException
	{
		final String m_method = "processGroup";
		logger.entering( m_className, m_method );
		if( !visitedGroups.add( String.valueOf( group.get_Id() ) ) )
		{
			return;
		}
		
		if( logger.isFinest() ) 
		{
			logger.finest(m_className, 
						   m_method, 
						   "  processGroup (" + group.get_Name() + ")" );
		}	
		
		UserSet users = group.get_Users();
		Iterator myIterator = users.iterator();
		while (myIterator.hasNext())
		{
			User thisOne = (User )myIterator.next();
			// The key is read before createUserInfo runs, so a null short name raises VWException
			// there and never reaches Hashtable.put, which rejects null keys. A user met again in
			// another nested group replaces the earlier entry, so the last one seen is kept. Every
			// member gets the name of the realm given to the constructor.
			consolidatedUserInfo.put( 
					thisOne.get_ShortName(), 
					createUserInfo(
							thisOne.get_DistinguishedName(),
							thisOne.get_Id(),
							thisOne.get_DisplayName(),
							thisOne.get_ShortName(),
							globalParamRealm.get_Name(),
						    nullCheck(thisOne.get_Email()),
						    3
					) 
			);
		}
		// The size is the running total for the whole tree so far, not this group's own user
		// count.
		if( logger.isFinest() ) 
		{
			logger.finest(m_className, 
						   m_method, 
						   group.get_Name() + " has " + consolidatedUserInfo.size() + " users" );
		}	
		
		// Now get the nested groups, and recurse
		GroupSet groups = group.get_Groups();
		Iterator myGroupIterator = groups.iterator();
		while (myGroupIterator.hasNext())
		{
			Group nestedGroup = (Group )myGroupIterator.next();
			if( logger.isFinest() ) 
			{
				logger.finest(m_className, 
							   m_method, 
							   "    Recursing to process nested group: " + nestedGroup.get_Name() );
			}	
			// The nested call fills the same table, so users from every level are merged into one
			// set keyed by short name.
			processGroup( nestedGroup, consolidatedUserInfo );
			if( logger.isFinest() ) 
			{
				logger.finest(m_className, 
							   m_method, 
							   "    Back from recursion: now we have " + consolidatedUserInfo.size() + 
							   " users..." );
			}
		}
	}
		
	
	/**
	 * run
	 * 
	 * Collect the unique users of the group set by the constructor,
	 * including those of nested groups.
	 * @return an array of UserInfo objects, one per unique user short name
	 */
	public Object run () throws VWException 
    {
		final String m_method = "run";
		
		// will contain unique users
		Hashtable consolidatedUserInfo = new Hashtable( 1000 );
		
		visitedGroups = new HashSet();
		processGroup( globalParamGroup, consolidatedUserInfo );
		
		// now make a proper array from the data
		int userInfoCount = consolidatedUserInfo.size();
		Iterator userInfoIterator = consolidatedUserInfo.values().iterator();
		
		if( logger.isFinest() ) 
		{
			logger.finest(m_className, 
						   m_method, 
						   "Group " + 
						   globalParamGroup.get_Name() + "(" + globalParamGroup.get_ShortName() + ")" +
						   " contains " + userInfoCount + " unique users" );
		}	

		// The count is taken before iterating and the table is not changed in between, so the loop
		// reads exactly that many values. Their order follows the Hashtable, not the membership
		// lists.
		UserInfo [] userInfo = new UserInfo [ userInfoCount ];
		for(int i=0; i<userInfoCount; i++)
		{
			userInfo[i] = (UserInfo )userInfoIterator.next();
		}
		
		return userInfo;
    } // public Object run() throws VWException 
}
