package filenet.pe.ceorb.server;

import com.filenet.api.collection.RealmSet;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.Connection;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Realm;

import filenet.pe.ceorb.FileNet_cemprpc.VWException;
import filenet.vw.base.logging.Logger;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Locale;

/**
 * Finds a realm on the network by name, ignoring case, and returns the Realm object or null.
 */
public class GetRealmObject implements PrivilegedExceptionAction
{
	static final String m_className = "GetRealmObject";
	protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");
	private static final long serialVersionUID = 464L;
	public static String _get_FILE_DATE(){return "$Date:   29 Jun 2007 01:45:20  $";}
	public static String _get_FILE_AUTHOR(){return "$Author:   devuser  $";}
	public static String _get_FILE_REVISION(){return "$Revision:   1.16  $";}

    /**
     * The CE URL necessary to connect to the CE.  
     */
    private String cempURL = null;
    private static PropertyFilter pf = null;
	static
	{
		pf = new PropertyFilter();
		pf.addIncludeType(1, null, null, FilteredPropertyType.ANY);
		pf.addExcludeProperty( "ClassDescriptions" );
	}
    
	/**
	 * used by constructor to pass the incoming name as-is from the CEMP
	 */
	private String globalParamRealmName = null;
	
	/**
	 * constructor.
	 * 
	 * this constructor does no actual work, it only stores its arguments for run().
	 */
	protected GetRealmObject(String paramCEMPURL, String paramRealmName)
	throws VWException
	{
		cempURL = paramCEMPURL;	
		globalParamRealmName = paramRealmName;
	}

	/**
	 * run
	 * 
	 * Look for the Realm whose name matches the requested name, ignoring case.
	 * @return the matching Realm, or null if none matches or no name was given
	 */
	public Object run () throws VWException 
    {
		// A null or empty name returns null at once, without opening a connection or listing
		// realms.
		final String m_method = "run";
		
		// If we were told to look in a specific realm, then we must do so
		if( (globalParamRealmName != null) && ! (globalParamRealmName.equals("")) )
		{
			if( logger.isFinest() ) 
			{
				logger.finest(m_className, m_method, "Looking for a Realm named " + globalParamRealmName);
			}
			
	    	// Create a Connection
			Connection myConnection = 
				Factory.Connection.getConnection(cempURL);		    	
			    	
			// Create an EntireNetwork Object so we can walk through the list of
			// available realms that belong to this network

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(myConnection, null);
						
			// RealmSet object is a list of all realms attached to this network
			
			RealmSet allRealms = entireNetwork.get_AllRealms();
			
			// initialize our iterator
			
			Iterator theRealms = allRealms.iterator();
	    
			// initialize our Realm object
			
			Realm realm;
				    
			// Walk through the realms looking for the one that the CEMP told us to
	
			while( theRealms.hasNext() )
			{
				// Upper-casing both names with Locale.ENGLISH keeps the comparison independent of
				// the server's default locale, where some case mappings differ. The first match is
				// returned, so when two realm names differ only in case, the earlier one in the
				// set wins.
				realm = (Realm )theRealms.next();
	
				// Compare the name of the current realm with what we've been given to search for
				
				if( realm.get_Name().toUpperCase(Locale.ENGLISH).equals(
						globalParamRealmName.toUpperCase(Locale.ENGLISH)) )
				{
					// we found the requested realm
					
					if( logger.isFinest() ) 
					{
						logger.finest(m_className, 
									   m_method, 
									   "Returning requested Realm: " + realm.get_Name() );
					}
					return realm;
				}
				else
				{
					if( logger.isFinest() ) 
					{
						logger.finest(m_className, 
									   m_method, 
									   "  Seeing and ignoring Realm: " + realm.get_Name() );
					}
				}
			}
	
			// we didn't find the requested realm
			
			if( logger.isFinest() ) 
			{
				logger.finest(m_className, 
							   m_method, 
							   "Did not find the requested Realm: " + globalParamRealmName );
			}
		}

		// we didn't find the requested realm (or the CEMP didn't give us anything)
		
		return null;
    } // public Object run() throws VWException 
}
