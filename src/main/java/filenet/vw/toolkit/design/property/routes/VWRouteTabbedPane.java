/*
 * A two-tab container that holds the response builder first and the field builder second. It
 * passes enable changes to both tabs and hands each condition request to whichever tab is showing.
 */
package filenet.vw.toolkit.design.property.routes;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class VWRouteTabbedPane
    extends JTabbedPane
	implements IVWConditionParameterSource
{
    private VWFieldPanel m_fieldPanel = null;
    private VWResponsePanel m_responsePanel = null;
    
    public VWRouteTabbedPane(VWAuthPropertyData authPropertyData)
    {
    	try
    	{
    		setTabPlacement(SwingConstants.TOP);

    		m_responsePanel = new VWResponsePanel(authPropertyData);
    		this.add(m_responsePanel);
    		
    		m_fieldPanel = new VWFieldPanel(authPropertyData);
    		this.add(m_fieldPanel);
    		
    		setSelectedIndex(0);	
	
    		// Titles are set by index after both panels are added, so the order of the add calls
    		// decides which title each panel gets.
    		setTitleAt(0, VWResource.s_responsesStr);
    		setTitleAt(1, VWResource.s_fieldsStr);
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    public void setEnabled(boolean b)
    {
        m_fieldPanel.setEnabled(b);
        m_responsePanel.setEnabled(b);
        super.setEnabled(b);
    }
    
    public String getConditionString()
    {
    	IVWConditionParameterSource source = null;
    	
    	// The cast assumes every tab implements IVWConditionParameterSource; with no tab selected,
    	// the method returns null.
    	source = (IVWConditionParameterSource)getSelectedComponent();
    	if (source != null)
    		return(source.getConditionString());
    	
    	return(null);
    }
}
