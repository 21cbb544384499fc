package filenet.pe.ceorb.server;

import com.filenet.api.collection.RealmSet;
import com.filenet.api.core.Connection;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.security.Realm;

import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class uses the cemp PEAPI library to get all of the
 * Realm objects from CE.
 *
 */

public class GetAllRealmNames implements PrivilegedExceptionAction
{
	static final String m_className = "GetAllRealmNames";
	protected static Logger logger = Logger.getLogger( "filenet.pe.ceorb.server" );
	private static final long serialVersionUID = 464L;

	public static String _get_FILE_DATE()	  { return "$Date:   29 Jun 2007 01:45:06  $"; }
	public static String _get_FILE_AUTHOR()   { return "$Author:   devuser  $"; }
	public static String _get_FILE_REVISION() { return "$Revision:   1.14  $"; }


	private String cempURL = null;  // the CEMP server URL


	/**
	 * Construct an action that gets all realm names.
	 *
	 */
	protected GetAllRealmNames( String paramCEMPURL )
		throws VWException
	{
		// Stored as given. A null URL is not checked here but reaches getConnection in run.
		cempURL = paramCEMPURL;
		// no other init required
	}


	/**
	 * This method finds all of the realm names.  If none are found,
	 * an empty String array is returned.
	 *
	 */
	public Object run()
	{
		String m_method = "run";
		if ( logger.isFinest() )
			logger.finest( m_className, m_method, "Getting all Realm names " );

		// Create a connection to the Content Engine
		Connection myConnection = Factory.Connection.getConnection( cempURL );

		// Obtain an entire network object
		EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance( myConnection, null );

		// Get the list of all realms known to the content engine
		RealmSet allRealms = entireNetwork.get_AllRealms();

		// Iterate
		Iterator theRealms = allRealms.iterator();

		// Create a vector to put our realm names in
		Vector theRealmNames = new Vector( 50, 50 );

		// Iterate over the realms
		while ( theRealms.hasNext() )
		{
			// Get the realm name
			String thisRealmName = ((Realm)( theRealms.next() ) ).get_Name();
			// Null names are skipped, so the array can be shorter than the realm set.
			if ( thisRealmName != null )  // should never be null, but check anyway
			{
				theRealmNames.add( thisRealmName );
				if ( logger.isFinest() )
					logger.finest( m_className, m_method, "realm name = " + thisRealmName );
			} // endif realm name not null
		} // endwhile more realms


		// Find out if any realms were in the list.
		if ( logger.isFinest() )
			logger.finest( m_className, m_method, "  There are " + theRealmNames.size() + " realm(s)" );

		// Convert to array
		String[] allRealmNames = new String[ theRealmNames.size() ];
		// This fills the presized array in place. With no realms the result is an empty array,
		// never null.
		theRealmNames.toArray( allRealmNames );

		return allRealmNames;

	}  // end method run()

} // end class GetAllRealmNames --------------------------------
