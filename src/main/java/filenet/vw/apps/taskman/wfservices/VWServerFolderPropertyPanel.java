/*
 * Edits the load balancer list of a server folder node by placing a LoadBalancerPanel in the
 * center and relaying the task actions to it. Apply and OK hand the panel's list to the PE
 * configuration utility reached through the node's service node, then fire an APPLIED event and
 * show a restart dialog if that call returns true. Reset and Cancel reload the list from the same
 * utility and fire a RESET event. Refresh reloads only when the node is not dirty, so pending
 * edits survive a refresh.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskPropertyChangedEvent;
import filenet.vw.apps.taskman.VWTaskPropertyPanel;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

public class VWServerFolderPropertyPanel extends VWTaskPropertyPanel
{
	// filenet.vw.apps.taskman.wfservices.VWServerFolderPropertyPanel
	// class=filenet/vw/apps/taskman/wfservices/VWServerFolderPropertyPanel.java
    //___________________________________________________________________________
    // Member Data
    //___________________________________________________________________________

    private VWServerFolderNode m_node = null;
    private LoadBalancerPanel m_loadBalancerPanel = null;

    //___________________________________________________________________________
    // VWServerFolderPropertyPanel
    //___________________________________________________________________________

    public VWServerFolderPropertyPanel(VWServerFolderNode node)
    {
        setLayout(new BorderLayout());
        setDoubleBuffered(true);

        m_node = node;

        // The inner panel is built for the same node, and this panel registers to hear its
        // property-changed events.
        m_loadBalancerPanel = new LoadBalancerPanel(m_node);
        m_loadBalancerPanel.addVWTaskPropertyChangedListener(this);
        add(m_loadBalancerPanel,  BorderLayout.CENTER);
    }

    //___________________________________________________________________________
    // refresh
    //___________________________________________________________________________

    public void refresh()
    {
        try
        {
	        // A dirty node keeps the user's unsaved list, and only the inner panel's own refresh
	        // runs.
	        if (!m_node.isDirty())
	        	resetProperties();
        
            m_loadBalancerPanel.refresh();
        }
        catch (Exception e)
        {
            // Any failure while reloading is reported through the node rather than thrown to the
            // caller.
            m_node.displayError(e);
        }
    }

    //___________________________________________________________________________
    // actionPerformed
    //___________________________________________________________________________

    public void actionPerformed(ActionEvent event)
    {
        String actionCMD = event.getActionCommand();

        try
        {
            // Apply and OK share one path, as do Reset and Cancel; any other command, or a null
            // one, does nothing.
            if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.APPLY) == 0 ||
				VWStringUtils.compare(actionCMD, VWTaskActionCommand.OK)    == 0)
			{
				// Validation always returns true here, so Apply or OK always reaches
				// applyProperties.
				if (validateProperties())
				   applyProperties();
			}
			else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.RESET)  == 0 ||
					 VWStringUtils.compare(actionCMD, VWTaskActionCommand.CANCEL) == 0)
			{
				resetProperties();
			}
			else if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.HELP) == 0)
				m_node.displayHelp();

        }
        catch (Exception ex)
        {
            // Errors from applying or resetting go to a different displayError overload from the
            // one refresh uses.
            m_node.displayError(ex, false);
        }
    }

    //___________________________________________________________________________
    // applyProperties
    //___________________________________________________________________________

    public void applyProperties() throws Exception
    {
		// Table editing is stopped before the list is read, so the list taken is the table's
		// settled state.
		m_loadBalancerPanel.stopTableEditing();
		
        // The boolean returned by setLoadBalancers decides whether the user is offered a service
        // restart.
        boolean restartService = m_node.getServiceNode().getPEConfigUtil().setLoadBalancers(m_loadBalancerPanel.getLoadBalancers());

	    // The APPLIED event is fired before the restart dialog is shown.
	    taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.APPLIED));

        if (restartService)
            m_node.getServiceNode().displayRestartDialog();
    }

    //___________________________________________________________________________
    // resetProperties
    //___________________________________________________________________________

    public void resetProperties() throws Exception
    {
		// Table editing is stopped first, so a pending cell edit does not outlast the reload.
		m_loadBalancerPanel.stopTableEditing();
    
        m_loadBalancerPanel.setLoadBalancers(m_node.getServiceNode().getPEConfigUtil().getLoadBalancers());
	    taskPropertyChanged(new VWTaskPropertyChangedEvent(this, VWTaskPropertyChangedEvent.RESET));
    }

    //___________________________________________________________________________
    // validateProperties
    //___________________________________________________________________________

    private boolean validateProperties()
    {
		return true;
	}

    //___________________________________________________________________________
    // static operations
    //___________________________________________________________________________

    public static String _get_FILE_DATE()
    {
        return "$Date:   26 May 2006 15:07:10  $";
    }

    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jdoe  $";
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.1  $";
    }

}
