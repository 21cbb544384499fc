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

import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

/**
 * This class uses the PEAPI library to get the Group object for a
 * named group within a specific realm.
 */

public class GetGroup implements PrivilegedExceptionAction
{
	static final String m_className = "GetGroup";
	protected static Logger logger = Logger.getLogger( "filenet.pe.ceorb.server" );
	private static final long serialVersionUID = 464L;

	public static String _get_FILE_DATE()	  { return "$Date:   29 Jun 2007 01:45:08  $"; }
	public static String _get_FILE_AUTHOR()   { return "$Author:   devuser  $"; }
	public static String _get_FILE_REVISION() { return "$Revision:   1.15  $"; }


	private String cempURL = null;      // the CEMP server URL
	private static PropertyFilter pf;


	static
	{
		// Built once and shared by every instance. It is not changed after this block, so
		// concurrent searches can use it. Class descriptions are left out of the fetched groups.
		pf = new PropertyFilter();  // we get only what we want
		pf.addIncludeType(  1  ,
							null      ,
							null      ,
							FilteredPropertyType.ANY);
		pf.addExcludeProperty("ClassDescriptions");

	}

	private String globalParamRealmName = null;
	private String globalParamGroupName = null;

	private Realm globalParamRealm = null;

	// the realm in which the group was searched for or found
	protected Realm theRealm = null;


	/**
	 * Construct an action that gets a group.
	 * If oRealm is not null, only that realm is searched.
	 * If not, search for the realm that has the given group.
	 */
	protected GetGroup(	String paramCEMPURL, Realm oRealm, String pGroupName, String pRealmName)
		throws VWException
	{
		globalParamRealm = oRealm;
		globalParamGroupName = pGroupName;
		globalParamRealmName = pRealmName;
		cempURL = paramCEMPURL;
		// no other init required
	}



	/**
	 * This method finds the group with the given short name, either in the
	 * given realm or, if no realm was given, in all realms.
	 *
	 * <p>Returns null if the group is not found or is not unique.</p>
	 *
	 */
	public Object run() throws VWException
	{
		String m_method = "run";
		Group m_member = null;

		// A null realm means every realm known to the server is searched.
		if ( globalParamRealm == null )
		{
			if ( logger.isFinest() )
				logger.finest(m_className, m_method, "check all realms for a group named " + globalParamGroupName);

			// Create a connection to the Content Engine
			Connection myConnection = Factory.Connection.getConnection( cempURL );

			// Obtain an entire network object
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance( myConnection, null );

			// Get the list of all realms known to the content engine
			RealmSet allRealms = entireNetwork.get_AllRealms();
			if ( logger.isFinest() )
				logger.finest(m_className, m_method, "  There are realm(s) to be searched");

			Iterator  theRealms = allRealms.iterator();
			while ( theRealms.hasNext() )
			{
				Realm thisRealm = (Realm) ( theRealms.next() );
				if ( logger.isFinest() )
					logger.finest(m_className, m_method, "  Searching Realm: " + thisRealm.get_Name() + ", looking for group " + globalParamGroupName);

				// search realm for the group
				GroupSet allGroups = thisRealm.findGroups(
					globalParamGroupName				,
					PrincipalSearchType.EXACT	 		,
					PrincipalSearchAttribute.SHORT_NAME	,
					PrincipalSearchSortType.ASCENDING	,
					new Integer(0)      ,
					pf ) ;

				Iterator theGroups = allGroups.iterator();
				if ( theGroups.hasNext() )
				{
					// A match in a second realm makes the whole search ambiguous, so null is
					// returned. theRealm still holds the first matching realm.
					if ( m_member != null )
					{
						if ( logger.isFinest() )
							logger.finest( m_className, m_method, "  group " + globalParamGroupName + " is a member of more than one realm");
						return null;
					}

					m_member = (Group) ( theGroups.next() );
					// Set on the first match. Callers that read theRealm after a null return see
					// this realm.
					theRealm = thisRealm;
					// search to see if there are others in this instance
					if ( theGroups.hasNext() )
					{
						if ( logger.isFinest() )
							logger.finest( m_className, m_method, "  group " + globalParamGroupName + " is not unique within realm " + thisRealm.get_Name());
						// A duplicate short name inside one realm also returns null, and the
						// remaining realms are not searched.
						return null;
					}
				}
			}

			// Has group been found in the realms already searched?
			if ( m_member == null && logger.isFinest() )
				logger.finest(m_className, m_method, "  Group " + globalParamGroupName + " is not found within any realms");

		} // if realm object == null
		else // realm object provided.
		{
			if ( logger.isFinest() )
				logger.finest(m_className, m_method, "Searching specified Realm: " + globalParamRealm.get_Name() + ", looking for group " + globalParamGroupName);

			// Set before searching, so theRealm is non-null here even when the group is not found.
			theRealm = globalParamRealm;

			// The search matches the short name exactly.
			GroupSet allGroups = globalParamRealm.findGroups(
				globalParamGroupName		,
				PrincipalSearchType.EXACT	,
				PrincipalSearchAttribute.SHORT_NAME		,
				PrincipalSearchSortType.ASCENDING	,
				new Integer(0)   ,
				pf ) ;

			Iterator theGroups = allGroups.iterator();
			if ( theGroups.hasNext() )
			{
				m_member = (Group) ( theGroups.next() );
				// search to see if there are others in this instance
				if ( theGroups.hasNext() )
				{
					if ( logger.isFinest() )
						logger.finest( m_className, m_method, "  Group " + globalParamGroupName + " is not unique within realm " + globalParamRealm.get_Name());
					return null;
				}
			}

			// Has group been found in the realm already searched?
			if ( m_member == null && logger.isFinest() )
				logger.finest(m_className, m_method, "  Group " + globalParamGroupName + " not found in " + globalParamRealm.get_Name());

		} // realm cached object was specified


		// Null means either not found or not unique. On the all-realms path, theRealm stays null
		// only when nothing matched.
		return m_member;

	} // end method run()


} // end class GetGroup
