/*
 * Caches one Process Engine's configuration, read over ConfigUtils, and writes edits back through
 * it. refresh must succeed before the getters return data; any failure resets every cache through
 * clear and sets hasValidConfiguration to false. The getters for farm properties, server
 * properties, languages and regions return clones, so callers can edit them freely. Each setter
 * writes to the server first and updates its cache only if that write returns normally. Most
 * public methods are synchronized on the instance, so a refresh does not interleave with reads or
 * writes.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.server.ConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PEConfigUtil
{
	private VWWorkflowServicesNode m_node = null;
    private ConfigUtils m_configUtil = null;
    private List m_servers = new ArrayList();
    private HashMap m_languages = new HashMap();
    private HashMap m_loadBalancers = new HashMap();
    private HashMap m_regions = new HashMap();
    private PEProperties m_farmProps = null;
    private HashMap m_serverProps = null;
    private int m_port = -1;
    /**
     * Set only at the end of a complete refresh, and reset by clear.
     */
    private boolean m_bConfigFetched = false;
	
	public PEConfigUtil(VWWorkflowServicesNode node)
	{
    	m_node = node;
        // clear also creates the server-properties map that refresh later clears, so it must run
        // before the first refresh.
        clear();
	}
    
    public synchronized void refresh(String strPort) throws VWException
    {
		try
		{
            String host = "localhost";
            // A non-numeric argument throws here, and the catch below turns it into a VWException
            // after clearing the cache.
            m_port = Integer.parseInt(strPort);
            
            String tempHost = m_node.getProperty("TaskManager.ProcessService.PEIORHost");
            if (tempHost != null)
            {
                host = tempHost;
            }
            
            String tempPort = m_node.getProperty("TaskManager.ProcessService.PEIORPort");
            if (tempPort != null)
            {
             try
             {
                  // A port property that does not parse is ignored, and the port from the argument
                  // stays in use.
                  m_port = Integer.parseInt(tempPort);
             }
             catch (Exception e)
             {
             }
            }
            // A new ConfigUtils is built on every refresh, from the host and port just resolved.
            m_configUtil = new ConfigUtils(host, m_port);
            m_farmProps = new PEProperties(m_configUtil.getFarmConfig());
            ConfigUtils.ServerInfo[] serverList = m_configUtil.getServerList();
            // The server, load balancer, region and language caches are emptied just before they
            // are refilled, so entries removed on the server disappear locally.
            m_serverProps.clear();
            m_servers.clear();
            m_loadBalancers.clear();
            if( serverList != null )
            {
                for( int i = 0; i < serverList.length; i++ )
                {
                    // Entries marked DELETED are skipped in both categories.
                    if( serverList[i].getType() == ConfigUtils.ServerInfo.DELETED )
                        continue;
                    
                    // category 0 is a server, category 1 a load balancer
                    if( serverList[i].getCat() == ConfigUtils.ServerInfo.SVR )
                    {
                        String serverName = serverList[i].getName();
                        PEProperties props = new PEProperties(m_configUtil.getServerConfig(serverName));
                        m_serverProps.put(serverName, props);
                        m_servers.add(serverList[i]);
                    }
                    else if( serverList[i].getCat() == ConfigUtils.ServerInfo.BAL )
                    {
                        // Load balancer names are both key and value, so the map acts as a set of
                        // names.
                        m_loadBalancers.put(serverList[i].getName(), serverList[i].getName());
                    }
                }
            }
            
            // get all the isolated region infos defined for this service
            m_regions.clear();
            ConfigUtils.IsolatedRegionInfo[] regions = m_configUtil.getIsolatedRegionList();
            if( regions != null )
            {
                for( int i = 0; i < regions.length; i++ )
                {
                    // Regions are keyed by their number as an Integer, the same key setRegion
                    // uses.
                    m_regions.put(new Integer(regions[i].number), new PEIsolatedRegion(regions[i]));
                }
            }
            
            // get all the language infos defined for this server
            m_languages.clear();
            ConfigUtils.LanguageInfo[] languages = m_configUtil.getLanguageList();
            if( languages != null )
            {
                for (int i = 0; i < languages.length; i++)
                {
    				m_languages.put(languages[i].name, new PELanguageInfo(languages[i]));
                }
            }
            
            // flag to indicate that we have now successfully fetched the configuration
            // of this server. Only do this if we actually get to this point.
            m_bConfigFetched = true;
		}
		catch (Exception e)
		{
            // clear the entire configuration
            clear();
            // clear runs before the wrap, so a failed refresh never leaves part of the old or new
            // configuration cached.
            throwVWException(e);
        }
    }
    
    public boolean hasValidConfiguration()
    {
        return m_bConfigFetched;
    }
	
    public synchronized ConfigUtils.ServerInfo[] getServers()
    {
        return (ConfigUtils.ServerInfo[])m_servers.toArray(new ConfigUtils.ServerInfo[m_servers.size()]);
    }
	
    public synchronized PEProperties getFarmProperties()
    {
    	if( m_farmProps != null )
    	    return (PEProperties)m_farmProps.clone();
    	return null;
    }
    
	public synchronized void setFarmProperties(PEProperties props) throws VWException
    {
        try
        {
    		m_configUtil.setFarmConfig(props.getProperties());
            // The cache keeps the passed object itself, not a copy, and only after the server
            // accepted it.
            m_farmProps = props;
        }
		catch (Exception e)
		{
            throwVWException(e);
        }
    }

    public synchronized PEProperties getServerProperties(String serverName)
    {
        if( serverName == null )
            return null;
        
        // Returns null for an unknown server name as well as for a null one.
        PEProperties props = (PEProperties)m_serverProps.get(serverName);
        if( props != null )
            props = (PEProperties)props.clone();
        
        return props;
    }
    
	public synchronized void setServerProperties(String serverName, PEProperties props) throws VWException
    {
        try
        {
    		m_configUtil.setServerConfig(serverName, props.getProperties());
            // Like setFarmProperties, the caller's object is cached only after the server write
            // returns.
            m_serverProps.put(serverName, props);
        }
		catch (Exception e)
		{
            throwVWException(e);
        }
    }

    public synchronized String[] getLoadBalancers()
    {
        return (String[])m_loadBalancers.keySet().toArray(new String[m_loadBalancers.size()]);
    }

    public synchronized boolean setLoadBalancers(String[] loadBalancers) throws VWException
    {
        boolean bChanged = false;
        
        try
        {
            // sort the load balancers from the UI so we can search the list more
            // quickly when updating the peconfig.
            if( loadBalancers != null )
                Arrays.sort(loadBalancers);
            
            // Walk the list of configured load balancers and delete the ones that
            // the user removed from the list.
            Iterator i = m_loadBalancers.keySet().iterator();
            // The caller's array has been sorted in place so binarySearch works. For a cache of
            // {A, B} and an input of {B, C}, A is removed here, C is added below and true is
            // returned. A null input removes every cached name.
            while( i.hasNext() )
            {
                String name = (String)i.next();
                if( loadBalancers != null && Arrays.binarySearch(loadBalancers, name) >= 0 )
                    continue;
                
                // The server entry is removed before the cache entry. Removing through the
                // iterator avoids a ConcurrentModificationException on the key set.
                m_configUtil.removeLoadBalancer(name);
                i.remove();
                bChanged = true;
            }
            
            // Walk the list of specified load balancers from the UI and add the ones
            // that are not in our list.
            if( loadBalancers != null )
            {
                for( int i1 = 0; i1 < loadBalancers.length; i1++ )
                {
                    String name = loadBalancers[i1];
                    // A name repeated in the input is added only once, because the second
                    // occurrence is already in the map.
                    if( m_loadBalancers.containsKey(name) == false )
                    {
                        m_configUtil.setLoadBalancerName(name);
                        m_loadBalancers.put(name, name);
                        bChanged = true;
                    }                   
                }
            }
        }
		catch (Exception e)
		{
            throwVWException(e);
        }
        // True only when at least one name was added or removed. If an exception interrupts the
        // loops, changes already made remain in the cache.
        return bChanged;
    }

    public synchronized String[] getLocaleNames()
    {
        return (String[])m_languages.keySet().toArray(new String[m_languages.size()]);
    }

    public synchronized boolean isLocaleConfigured(String localeName)
    {
        return m_languages.containsKey(localeName);
    }
    
    public synchronized PELanguageInfo getLanguage(String localeName)
    {
        // Returns a clone of the cached entry, so edits reach the server only through setLanguage.
        return (PELanguageInfo)((PELanguageInfo)m_languages.get(localeName)).clone();
    }
    
    public synchronized void setLanguage(PELanguageInfo language) throws VWException
    {
    	try
    	{
    		m_configUtil.setLanguageInfo(language.getLanguageInfo());
			// The cache is keyed by the object's own locale name, so a language can be added or
			// replaced.
			m_languages.put(language.getLocaleName(), language);
    	}
    	catch (Exception e)
		{
			throwVWException(e);
    	}
    }
    
    public synchronized void deleteLanguage(String name) throws VWException
    {
        try
        {
            m_configUtil.removeLanguage(name);
            m_languages.remove(name);
        }
        catch (Exception e)
        {
            throwVWException(e);
        }
    }

    public synchronized ArrayList getRegions()
    {
        // The list order follows the HashMap's iteration, not the region numbers.
        ArrayList list = new ArrayList(m_regions.size());
        
        Iterator i = m_regions.values().iterator();
        while( i.hasNext() )
        {
            list.add(((PEIsolatedRegion)i.next()).clone());
        }
        return list;
    }
    
    public synchronized void setRegion(PEIsolatedRegion region) throws VWException
    {
        try
        {
            m_configUtil.setIsolatedRegionAttributes(region.getRegion(), region.getPassword());
            // The cache entry is replaced by the caller's object after the server write succeeds.
            m_regions.put(region.getRegion(), region);
        }
        catch (Exception e)
        {
            throwVWException(e);
        }
    }
    
    public void removeServerFromFarm(String hostName) throws VWException
    {
		try
		{
            // The cached server list is not changed here; the next refresh re-reads it. If no
            // configuration has been fetched, m_configUtil is null and the resulting exception is
            // wrapped like the others.
            m_configUtil.removeServerFromFarm(hostName);
		}
		catch (Exception e)
		{
            throwVWException(e);
		}
    }
    
    protected synchronized void clear()
    {
        m_bConfigFetched = false;
    	m_configUtil = null;
    	m_servers.clear();
        m_loadBalancers.clear();
    	m_languages.clear();
    	m_farmProps = null;
    	// A new map is assigned rather than cleared, which also initializes it when the
    	// constructor calls clear.
    	m_serverProps = new HashMap();
        m_regions.clear();
    }
    
    private void throwVWException(Exception e) throws VWException
    {
        // Placeholder {0} receives the port last parsed and {1} the cause's localized message. The
        // original exception is attached as the cause.
        VWException vwEx = new VWException("filenet.vw.apps.taskman.wfservices.PEConfigUtil.ErrorFetchingPEProperties", "Error communicating with the Process Engine server on port {0}, please check the Process Engine logs for errors.  If you have just installed a new version of the Process Engine software then you should run vwtool to complete the upgrade.\n\nCause: \n\n{1}", "" + m_port, e.getLocalizedMessage());
        vwEx.setCause(e);
        throw vwEx;
    }
    
    public static String _get_FILE_DATE()
    {
        return "$Date:   27 Aug 2007 15:28:46  $";
    }
    
    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jsmith  $";
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.9  $";
    }
}
