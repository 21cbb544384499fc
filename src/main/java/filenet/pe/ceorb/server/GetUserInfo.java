package filenet.pe.ceorb.server;

import com.filenet.api.collection.RealmSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.PrincipalSearchAttribute;
import com.filenet.api.constants.PrincipalSearchSortType;
import com.filenet.api.constants.PrincipalSearchType;
import com.filenet.api.core.Connection;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Realm;
import com.filenet.api.security.User;

import filenet.pe.ceorb.FileNet_cemprpc.ErrorNum;
import filenet.pe.ceorb.FileNet_cemprpc.UserInfo;
import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

/**
 * Resolves one user name to a UserInfo as a privileged action. Returns null when the user is not
 * found, is ambiguous (duplicateName is then set) or the fetch by ID fails. Throws VWException
 * when the user found has a null DN, GUID, display name, short name or realm name.
 */
public class GetUserInfo implements PrivilegedExceptionAction {

	final static String m_className = "GetUserInfo";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");
	private static final long serialVersionUID = 464L;
	
	public static String _get_FILE_DATE() {
		return "$Date:   29 Jun 2007 01:45:14  $";
	}
	public static String _get_FILE_AUTHOR() {
		return "$Author:   jdoe  $";
	}
	public static String _get_FILE_REVISION() {
		return "$Revision:   1.24  $";
	}
	 
	private String cempURL = null;

	/**
	 * Set by run() when the short name matches two users in one realm or users in two realms.
	 * Reset at the start of each run, so after run() returns null it tells "ambiguous" apart from
	 * "not found".
	 */
	public boolean duplicateName = false;
	
	private String globalParamUserName = null;
	private String globalParamRealmName = null;
	private Realm globalParamRealm = null;
	/**
	 * One filter shared by every lookup, built once in the static block below.
	 */
	private static PropertyFilter pf = null;

	static {

		// Define a property filter to extract only those properties from CE that 
		// are needed by CEM/PE for ProcessEngine/CreateRPC APIs.
		pf = new PropertyFilter();
		pf.addIncludeType( 1, null, null, FilteredPropertyType.ANY );
		pf.addExcludeProperty("ClassDescriptions"); // extra hint so that class descriptions won't be included
	}

	/**
	 * An empty realm name makes run() search every realm. A non-empty name with a null paramRealm
	 * makes run() return null. Neither name may be null, because run() calls methods on both.
	 */
	protected GetUserInfo( String paramCEMPURL, Realm paramRealm, String paramUserName, String paramRealmName ) throws VWException {
		final String m_method = "GetUserInfo";
		if (logger.isFinest()) {
			logger.finest(m_className, m_method, "Constructing new GetUserInfo object for " +
						  paramUserName + " at " + paramRealmName );
		}
		this.globalParamRealm = paramRealm;
		this.globalParamUserName = paramUserName;
  	    this.globalParamRealmName = paramRealmName;
		this.cempURL = paramCEMPURL;
	}

	/**
	 * Maps null to "" so that a user without an email address is not rejected by createUserInfo.
	 */
	private String nullCheck( String s ) {
		if ( s == null ) {
			return "";
		} 
		return s;
	}

	/**
	 * Rejects any null attribute rather than building a partial UserInfo. Callers pass the email
	 * through nullCheck, so in practice only the other five attributes can trigger the exception.
	 */
	private UserInfo createUserInfo( String theDN, String theGUID, String theDisplayName, String theShortName, String theRealmName, 
										String theEmailAddr, int groupOrUser ) throws VWException {
		if ( (theDN == null || theGUID == null || theDisplayName == null || theShortName == null || theRealmName == null || 
			    theEmailAddr == null)   ) {

			String thisGuy =	"  DN=" + theDN + ", GUID=" + theGUID + 
			                    ", Display Name=" + theDisplayName + 
			                    ", Short Name=" + theShortName + 
			                    ", Realm=" + theRealmName + 
			                    ", Email=" + theEmailAddr ;
			if (logger.isFinest()) {
			logger.finest(m_className, "createUserInfo", "Problem: null atrribute(s) in User info from CE: " + thisGuy );
			}
			throw new VWException(ErrorNum.ERR_PROBLEM_GETUSERINFO, "CE has returned an invalid User object with one or more null attributes: " + thisGuy );
		} else {
			UserInfo thisGuy = new UserInfo( theDN, theGUID, theDisplayName, theShortName, theRealmName, theEmailAddr, groupOrUser );
			return thisGuy;
		}
	}

	/**
	 * Short-name resolution happens first, then either a search of every realm or a search of the
	 * one given realm.
	 */
	public Object run() throws VWException {
		final String m_method = "run";

        User thisUser = null;
		duplicateName = false;
		String theShortNameToFind = "";

		Connection myConnection = Factory.Connection.getConnection( cempURL );
		
		// An empty realm name selects the all-realms branch below.
		boolean realmSpecified = ! globalParamRealmName.equals("");
		
		// see if our nominal username includes ldap "=" and/or "@" characters etc. in which case, 
		// we have to resolve the short name by fetch instance by DN, SMTPAddress, etc. and get the
		// shortname out of the User object, so we can accurately find the proper User object later
		// when resolved to the actual realm of interest.
		
		boolean needToResolveShortName = globalParamUserName.indexOf("=") != -1 || globalParamUserName.indexOf("@") != -1 || globalParamUserName.indexOf("/") != -1 || globalParamUserName.indexOf(":") != -1;

		if ( needToResolveShortName ) {

			try {
				// we need to fetch the user by ID (GUID, SMTPAddress, DistinguishedName) in order to get their associated ShortName
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "Trying to find User " + globalParamUserName + " via Factory.User.fetchInstance");
				}
				// Any failure of this fetch, whether null or an exception, ends the lookup with
				// null and leaves duplicateName false.
				thisUser = Factory.User.fetchInstance( myConnection, globalParamUserName, pf );
				if ( thisUser == null ) {
					if (logger.isFinest()) {
						logger.finest(m_className, m_method, "Could not find " + globalParamUserName );
					}
					return null;
				} else  {
					theShortNameToFind = thisUser.get_ShortName();
					if (logger.isFinest()) {
						logger.finest(m_className, m_method, "Found user " + globalParamUserName + " using fetchInstance, " + 
											 " we'll now look up this user by Short Name=" + theShortNameToFind );
					}
				}
			} catch ( Throwable t ) {
				// Exceptions are reduced to their message for logging only; nothing is rethrown.
				String text = "";
				if ( t instanceof VWException ) {
					text = ((VWException)t).theErrorTxt;
				} else {
					text = t.getMessage();
				}
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "Could not find " + globalParamUserName + " : " + text );
				}
				return null;
			}

		} else {

			// we have a straight short name, as used by PE, so we'll use that in the search for the user
			theShortNameToFind = globalParamUserName ;
		}
		
		if ( ! realmSpecified ) { 
			// search the entire network

			if (logger.isFinest()) {
				logger.finest(m_className, m_method, "Check all realms..." );
			}

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance( myConnection, null );
			RealmSet allRealms = entireNetwork.get_AllRealms();
			Iterator theRealms = allRealms.iterator();
			UserInfo thisGuy = null;

			while ( theRealms.hasNext() ) {

				// loop through all of the realms looking for a user with the same short name;
				// the user must be found in exactly one realm
				Realm realm = (Realm) theRealms.next();
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "  Searching Realm: " + realm.get_Name() + ", looking for user " + theShortNameToFind );
				}
				UserSet allUsers = realm.findUsers( theShortNameToFind, PrincipalSearchType.EXACT, PrincipalSearchAttribute.SHORT_NAME, 
														PrincipalSearchSortType.ASCENDING, new Integer( 0 ), pf );
				Iterator theUsers = allUsers.iterator();	// expect only one user with this short name
				// No match in this realm just moves on to the next realm.
				if ( theUsers.hasNext() ) {

					thisUser = (User)theUsers.next();
					// Two matches within one realm stop the whole search at once.
					if ( theUsers.hasNext() ) {
						// more than one user was found, treat this as an error
						if (logger.isFinest()) {
							logger.finest(m_className, m_method, "  User " + theShortNameToFind + " is not unique within realm " + realm.get_Name() );
						}
						duplicateName = true;
						return null;
					} else {

						String theDN 		  = thisUser.get_DistinguishedName();
						String theGUID		  = thisUser.get_Id();
						String theDisplayName = thisUser.get_DisplayName();
						String theShortName   = thisUser.get_ShortName();
						String theEmailAddr   = nullCheck(thisUser.get_Email());
						String theRealmName   = realm.get_Name();

						if (logger.isFinest()) {
							logger.finest(m_className, m_method, 	"Found user:   DN="				+ theDN + 
												 					", GUID="				+ theGUID +  
												 					", Display Name="		+ theDisplayName + 
												 					", Short Name="			+ theShortName +
												 					", Email="				+ theEmailAddr + 
												 					", Realm Name="			+ theRealmName );
						}
	
						// The first single match is held provisionally. A match in any later realm
						// makes the name ambiguous, so every realm is searched even after a hit.
						if ( thisGuy == null ) {
							// this is the first time we've found this user...
							thisGuy = createUserInfo( theDN, theGUID, theDisplayName, theShortName, theRealmName, theEmailAddr, 3 );
						} else {
							// already found this user in some other realm, not good enough
							if (logger.isFinest()) {
								logger.finest(m_className, m_method, 	"  User " + theShortNameToFind + " is a member of at least two realms: " + 
													thisGuy.domain + " and " + realm.get_Name() );
							}

							duplicateName = true;
							return null;
						}
					}
				}
			}

			// Also reached when the network reports no realms at all.
			if ( thisGuy == null && logger.isFinest() ) {
				logger.finest(m_className, m_method, "  User " + theShortNameToFind + " not found within realm(s)" );
			}

			// either we found a User object, or we've returned null
			return thisGuy;
			
		} else { // explicitly realm specified... (hopefully correct)...
		
			// A realm name was given, but the caller could not resolve it to a Realm, so there is
			// nothing to search.
			if ( globalParamRealm != null ) {

				// we have a globalParamRealm, this is the realm we should search, if the user isn't there, we fail...
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "Searching explicitly specified Realm: " + globalParamRealm.get_Name() + ", looking for user " + theShortNameToFind );
				}
				thisUser = null;
				UserSet allUsers = globalParamRealm.findUsers( theShortNameToFind, PrincipalSearchType.EXACT, PrincipalSearchAttribute.SHORT_NAME,
																PrincipalSearchSortType.ASCENDING, new Integer( 0 ), pf );
				Iterator theUsers = allUsers.iterator();
				if ( theUsers.hasNext() ) {
					thisUser = (User)theUsers.next();
					if ( theUsers.hasNext() ) {
						if (logger.isFinest()) {
							logger.finest(m_className, m_method, "*** user " + theShortNameToFind + " is not unique within realm " + globalParamRealm.get_Name() );
						}
						duplicateName = true;
						return null;
					}
				}
				if ( thisUser == null ) {
					if (logger.isFinest()) {
						logger.finest(m_className, m_method, "  User " + theShortNameToFind + " not found in " + globalParamRealm.get_Name() );
					}
					return null;
				} 

				// otherwise, thisUser is who we want...

				String theDN 		  = thisUser.get_DistinguishedName();
				String theGUID		  = thisUser.get_Id();
				String theDisplayName = thisUser.get_DisplayName();
				String theShortName   = thisUser.get_ShortName();
				String theEmailAddr   = nullCheck(thisUser.get_Email());
				// The realm name reported is the searched Realm's own name, not the string the
				// caller passed in.
				String theRealmName   = globalParamRealm.get_Name();

				if (logger.isFinest()) {
					logger.finest(m_className, m_method, 	"Found user:   DN="				+ theDN + 
										 					", GUID=" 				+ theGUID +  
										 					", Display Name="		+ theDisplayName + 
										 					", Short Name="			+ theShortName + 
										 					", Email="				+ theEmailAddr + 
										 					", Realm Name="			+ theRealmName );
				}
				// return found user
				return createUserInfo( theDN, theGUID, theDisplayName, theShortName, theRealmName, theEmailAddr, 3 );

			} else {
			
				// oops, we had an explicitly specified, but non-existant realm...
				if (logger.isFinest()) {
					logger.finest(m_className, m_method, "We had an explicitly specified, but non-existant realm: " + globalParamRealmName );
				}

				// return failure
				return null;
			}
		}
	}
}
