/*
 * Holds the load balancer names as a single editable column of strings and tracks whether the user
 * has changed them. setLoadBalancers loads a baseline and clears the dirty flag. addRow, removeRow
 * and changed cell values set the flag, and each fires a table event so that attached tables and
 * listeners redraw.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.wfservices.resources.VWResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class LoadBalancerTableModel extends AbstractTableModel
{
    /**
     * One String per row, and the row index is the list index.
     */
    private List m_rowData = Collections.synchronizedList(new ArrayList());
    private boolean m_bIsDirty = false;

	public final static int COLUMN_COUNT = 1;
    public final static int COLUMN_NAME = 0;
    
    public String[] getLoadBalancers()
    {
        return (String[])m_rowData.toArray(new String[0]);
    }
    
    public void setLoadBalancers(String[] list)
    {
        m_rowData.clear();
        if( list != null )
        {
            m_rowData = new ArrayList();
            for( int i = 0; i < list.length; i++ )
            {
                m_rowData.add(list[i]);
            }
        }
        // A freshly loaded list is the baseline, so it does not count as a change.
        m_bIsDirty = false;
        fireTableChanged();
    }
    
    public void addRow()
    {
        // New rows start as an empty name for the user to type into.
        m_rowData.add("");
        int nRow = m_rowData.size() - 1;
        fireTableRowsInserted(nRow, nRow);
        m_bIsDirty = true;
    }

    public void removeRow(int nRow)
    {
        // Indices at or beyond the row count are ignored: with 2 rows, removeRow(2) does nothing.
        if( m_rowData.size() < nRow+1 )
            return;
        m_rowData.remove(nRow);
        fireTableRowsDeleted(nRow, nRow);
        m_bIsDirty = true;        
    }
    
    public boolean isDirty()
    {
        return m_bIsDirty;
    }
    
    public void clearDirty()
    {
        m_bIsDirty = false;
    }
    
    public Class getColumnClass(int nColumnIndex)
    {
        // Every column reports String, resolved once and cached in the static stringClass field.
        return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
    }

    public int getColumnCount()
	{
		return COLUMN_COUNT;
	}

    public String getColumnName(int nColumn)
	{
    	switch( nColumn )
    	{
    		case COLUMN_NAME:
    			return VWResource.Name;
				
    		default:
				return null;
    	}
    }

    public int getRowCount()
	{
		if( m_rowData != null )
		    return m_rowData.size();
		return 0;
	}

    public Object getValueAt(int nRowIndex, int nColumnIndex)
	{
		switch( nColumnIndex )
		{
			case COLUMN_NAME:
				return m_rowData.get(nRowIndex);
				
			default:
				return null;
		}
	}

    public void setValueAt(Object aValue, int nRowIndex, int nColumnIndex)
	{
    	switch( nColumnIndex )
	    {
			case COLUMN_NAME:
				String name = (String)m_rowData.get(nRowIndex);
				// Writing back an unchanged value neither marks the model dirty nor fires an
				// event.
				if( name.equals(aValue) == false )
				{
				    m_rowData.set(nRowIndex, aValue);
			        m_bIsDirty = true;
				    // Fires a whole-table change rather than a single-cell update.
				    fireTableChanged();
				}
				break;
			    
			default:
				break;
	    }
	}

    public boolean isCellEditable(int nRow, int nColumn)
	{
		// The only column, the name column, is always editable.
		return nColumn == COLUMN_NAME;
	}

    private void fireTableChanged()
    {
        super.fireTableChanged(new TableModelEvent(this));
    }

    public static String _get_FILE_DATE()
    {
        return "$Date:   17 May 2006 08:15:50  $";
    }
    
    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jsmith  $";
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.0  $";
    }

    // Lazily resolved column class lookup

	static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
	static Class stringClass;
}
