/*
 * Holds one isolated region's number and a password being entered, plus flags for whether the
 * region is new and whether anything changed. Regions read from the server keep a fixed number,
 * and only new ones accept setRegion.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.server.ConfigUtils;

public class PEIsolatedRegion implements Cloneable
{
    private Integer m_region = null;
    private String m_password = null;
    private boolean m_bDirty = false;
    private boolean m_bNewRegion = false;

    public PEIsolatedRegion(ConfigUtils.IsolatedRegionInfo region)
    {
        m_bNewRegion = false;
        // Only the number is taken from the server info; the password starts null.
        m_region = new Integer(region.number);
    }
    
    public PEIsolatedRegion()
    {
        m_bNewRegion = true;
    }
    
    public Integer getRegion()
    {
        return m_region;
    }
    
    public boolean setRegion(Integer region)
    {
        // A region that came from the server, or one already saved through clearDirty, cannot be
        // renumbered.
        if( m_bNewRegion == false )
            throw new IllegalStateException();
        
        if( m_region != null && m_region.equals(region) )
            return false;
        
        m_region = region;
        m_bDirty = true;
        return true;
    }
    
    public String getPassword()
    {
        return m_password;
    }
    
    public boolean setPassword(String password)
    {
        // From null, an empty string is not a change, but "x" is. From "x", any different value,
        // including "" or null, counts as a change.
        if( (m_password == null && password != null && password.equals("") == false) || (m_password != null && m_password.equals(password) == false) )
        {
            m_password = password;
            m_bDirty = true;
            return true;
        }
        return false;
    }
    
    public boolean isDirty()
    {
        return m_bDirty;
    }
    
    public void clearDirty()
    {
        m_bDirty = false;
        // After saving, the region counts as existing and the entered password is forgotten.
        m_bNewRegion = false;
        m_password = null;
    }
    
    public boolean isNewRegion()
    {
        return m_bNewRegion;
    }
    
    public Object clone()
    {
        try
        {
            // The copy shares only an Integer and a String, both immutable.
            PEIsolatedRegion r = (PEIsolatedRegion)super.clone();
            return r;
        }
        catch( CloneNotSupportedException e )
        {
            throw new IllegalStateException();
        }
    }
}
