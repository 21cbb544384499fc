/*
 * Shows an editable one-column list of load balancer names inside a toolbar border that offers add
 * and delete buttons, or a "not available" message in place of the table while the local server is
 * stopped. Edits go into a LoadBalancerTableModel. Its row events and the table's selection events
 * feed refreshControlState, which sets the button state, and taskPropertyChanged, which reports
 * the change to the enclosing tab. Callers load names with setLoadBalancers and read them back
 * with getLoadBalancers or isDirty, which first commit any cell that is still being edited.
 * refresh swaps between the table and the message and runs its UI work through
 * VWTaskUtil.performUIOperation.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.VWTaskUtil;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderClientActionEvent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LoadBalancerPanel extends VWTaskTabPanel implements TableModelListener, ListSelectionListener, IVWToolbarBorderActionListener
{
    private VWToolbarBorder m_toolBarBorder = null;
    private VWTable m_table = null;
    private LoadBalancerTableModel m_tableModel = null;
    private VWServerFolderNode m_serverFolder = null;
    /**
     * Last value passed to setEnabled. refreshControlState sends code 1 to the ADD button only
     * while this is true, the local server is started and a table is shown.
     */
    private boolean m_bEnabled = true;
    
    /**
     * Any exception is only logged, so a failed initLayout can leave the panel without its toolbar
     * border or table.
     */
    public LoadBalancerPanel(VWServerFolderNode serverFolder)
    {
		try
		{
		    m_serverFolder = serverFolder;
			initLayout();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

    public void refresh()
    {
        final LoadBalancerPanel thisPanel = this;
        // Both flags are read on the calling thread before the Runnable is handed to
        // performUIOperation. They are final so the anonymous class can use them.
        final boolean localServerStarted = m_serverFolder.getServiceNode().isLocalServerStarted();
        final boolean enabled = m_serverFolder.getServiceNode().getPEConfigUtil().hasValidConfiguration();
        
		Runnable operation = new Runnable()
		{
			public void run()
			{
                try
                {
                    setEnabled(enabled);
                    // m_table marks which panel is showing: non-null for the table, null for the
                    // stopped message. addTablePanel keeps the model, so rows loaded earlier stay.
                    if( localServerStarted && m_table == null )
                        addTablePanel();
                    else if( localServerStarted == false && m_table != null )
                    {
                        addStoppedMessagedPanel();
                        // Dropping the model listener keeps the discarded table from receiving
                        // further row events from the shared model.
                        m_tableModel.removeTableModelListener(m_table);
                        m_table = null;
                    }
                    // Runs after the panel swap so the button state matches whichever panel is now
                    // shown.
                    refreshControlState();
                    thisPanel.invalidate();
                    thisPanel.repaint();
                }
                catch (Exception e)
                {
                    m_serverFolder.displayError(e);
                }
			}
        };
		
		VWTaskUtil.performUIOperation(operation, true);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        
        // m_table is null while the stopped message is shown, so only the stored flag changes
        // then.
        if( m_table != null )
            m_table.setEnabled(enabled);
        
        m_bEnabled = enabled;
        refreshControlState();
    }
    
    public void setLoadBalancers(String[] list)
    {
        m_tableModel.setLoadBalancers(list);
    }
    
    public String[] getLoadBalancers()
    {
        // Committing a pending cell edit first puts text the user is still typing into the model
        // before the names are copied out.
        stopTableEditing();
        return m_tableModel.getLoadBalancers();
    }
    
    public boolean isDirty()
    {
        // Stops editing for the same reason as getLoadBalancers: an uncommitted edit would not yet
        // have set the model's dirty flag.
        stopTableEditing();
        return m_tableModel.isDirty();
    }
    
    public void clearDirty()
    {
        m_tableModel.clearDirty();
    }
    
    public void stopTableEditing()
    {
        if( m_table != null )
            m_table.stopEditing();
    }

    public void tableChanged(TableModelEvent event)
    {
        // After rows are inserted or deleted, select the row just above the last
        // affected row (or the first row).
        switch (event.getType())
		{
			case TableModelEvent.DELETE:
			case TableModelEvent.INSERT:
			{
                // With no rows left there is nothing to select. This return also skips the
                // taskPropertyChanged call below, though the toolbar handler makes that call
                // itself.
                if( m_table.getRowCount() == 0 )
                    return;
                
                // For example, deleting row 3 of four rows selects row 2. Inserting or deleting
                // row 0 gives -1, which is clamped to row 0.
                int nRow = event.getLastRow() - 1;
                if( nRow < 0 )
                    nRow = 0;
                // Clearing first makes the next call a real selection change, so valueChanged
                // fires and refreshControlState runs again.
                if( nRow == m_table.getSelectedRow() )
                    m_table.clearSelection();
                m_table.setRowSelectionInterval(nRow, nRow);
                m_table.ensureRowIsVisible(nRow);
                break;
			}

			default:
			    break;
		}
        // Every model event, including cell edits and whole-table reloads, reports a property
        // change to the tab.
        taskPropertyChanged((String)null);
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // Waits until the selection settles, so a mouse drag updates the buttons once.
        if( event.getValueIsAdjusting() == false )
            refreshControlState();
    }
    
    public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
    {
        try
        {
            switch( event.getID() )
            {
                // ADD and DELETE are the two buttons requested of the toolbar border in initLayout.
                case VWToolbarBorder.ADD: // insert after
                    {
                        stopTableEditing();
                        // The new row is appended, so its index is the old count: with 3 rows it
                        // becomes row 3. addRow's INSERT event first makes tableChanged select row
                        // 2, and the lines below then move the selection to the new row.
                        int nRow = m_tableModel.getRowCount();
                        m_tableModel.addRow();
                        m_table.setRowSelectionInterval(nRow, nRow);
                        // Selecting column 0 as well gives the new row's only cell the focus,
                        // ready for typing a name.
                        m_table.setColumnSelectionInterval(0, 0);
                        m_table.ensureRowIsVisible(nRow);
                    }
                    break;
                    
                case VWToolbarBorder.DELETE: // delete row
                    onDeleteRows();
                    break;
                    
                default:
                    break;
            }
            // Runs after ADD, after DELETE and for any other button id, so the tab is told even
            // when nothing changed.
            taskPropertyChanged((String)null);
        }
        catch( Exception ex )
        {
            VWDebug.logException(ex);
        }
    }

    private void refreshControlState()
    {
        boolean bEnabled;
        
        // Uses the server folder's started flag, not the refresh-time flag, together with the
        // enabled state and whether a table is currently shown.
        if( m_serverFolder.isLocalServerStarted() && m_bEnabled && m_table != null )
        {
            m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), 1, VWToolbarBorder.ADD));
            
            // To determine if the delete row button should be enabled or disabled we check to see if
            // a row is selected. If no row is selected then we disable the delete button.
            int nFirstIndex = m_table.getSelectionModel().getMinSelectionIndex();
            int nLastIndex = m_table.getSelectionModel().getMaxSelectionIndex();
            // The DELETE button gets code 1 when the selection's lowest index is non-negative and
            // its highest is not beyond the row count. Otherwise it gets code 2.
            if( nFirstIndex < 0 || nLastIndex > m_tableModel.getRowCount() )
                bEnabled = false;
            else
                bEnabled = true;
            
            if( bEnabled )
                m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), 1, VWToolbarBorder.DELETE));
            else
                m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), 2, VWToolbarBorder.DELETE));
        }
        else
        {
            // While the server is stopped, the panel is disabled or no table is shown, both
            // buttons receive code 2.
            m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), 2, VWToolbarBorder.ADD));
            m_toolBarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_toolBarBorder.getClientPanel(), 2, VWToolbarBorder.DELETE));
        }
    }
    
	/** initialize the layout of the panel */
	private void initLayout()
	{
		setLayout(new BorderLayout());
		
        // The insert-after and delete-row buttons handled in toolbarBorderActionPerformed.
        m_toolBarBorder = new VWToolbarBorder(VWResource.LoadBalancers, VWToolbarBorder.ADD | VWToolbarBorder.DELETE);
        m_toolBarBorder.addToolbarBorderActionNotifier(this);
		// The toolbar border fills the panel. The table or the stopped message goes into its
		// client panel.
		add(m_toolBarBorder, BorderLayout.CENTER);

		addTablePanel();
	}
	
	private void addTablePanel()
	{
        // The model is created once and kept when the table is rebuilt, so rows and the dirty flag
        // survive a stop and start of the server.
        if (m_tableModel == null)
        {
            m_tableModel = new LoadBalancerTableModel();
            m_tableModel.addTableModelListener(this);
        }
        // A fresh VWTable is built each time because refresh drops the old one while the stopped
        // message is shown.
        m_table = new VWTable(m_tableModel);
        m_table.setRowSelectionAllowed(true);
        m_table.getSelectionModel().addListSelectionListener(this);
        // The list has a single column, so no header row is shown.
        m_table.setTableHeader(null);
        
        JPanel panel = m_toolBarBorder.getClientPanel();
        // Clearing the client panel removes the stopped message, or an earlier table, before the
        // new table is added.
        panel.removeAll();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the increment puts the component at
		// row 0.
		c.gridy++;
        // Only a vertical scrollbar is offered, so the single column always fits the width.
        panel.add(new JScrollPane(m_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), c);
	}
	
	private void addStoppedMessagedPanel()
	{
        JPanel panel = m_toolBarBorder.getClientPanel();
        panel.removeAll();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy++;
		c.weightx = 1.0;
		// A zero vertical weight keeps the message at the top instead of stretching it down the
		// panel.
		c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 10);
        panel.add(VWWFServicesPropertyPanel.getMessagedPanel(VWResource.PEFarmPropertiesNotAvailableMsg), c);
	}
	
    private void onDeleteRows()
    {
        try
        {
            stopTableEditing();
            
            int[] rows = m_table.getSelectedRows();
            // Removing from the end of the array keeps the lower indices valid. For rows {1, 3},
            // row 3 is removed first, then row 1.
            for( int nIndex = rows.length-1; nIndex >= 0; nIndex-- )
                m_tableModel.removeRow(rows[nIndex]);
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    public static String _get_FILE_DATE()
    {
        return "$Date:   14 Jun 2006 09:26:28  $";
    }
    
    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jsmith  $";
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.3  $";
    }
}
