package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
* Table model for isolated region passwords.
*/
public class RegionPasswordTableModel extends AbstractTableModel
{

   /**
    * setRegions replaces this list with the caller's list itself, and getRegions returns the live
    * list. Changes made through either reference therefore reach the table.
    */
   private List m_rowData = Collections.synchronizedList(new ArrayList());
   
   private boolean m_bSortAscending = true;
   
   private boolean m_bIsDirty = false;
   
   static public final int COLUMN_COUNT = 2;

   static public final int COLUMN_REGION = 0;
   static public final int COLUMN_PASSWORD = 1;

   /**
    * Throws on the first row that breaks a rule: every region must be set, new regions need a
    * non-empty password, and no region number may appear twice. Rows that are not new may keep an
    * empty password.
    */
   public void validate () throws VWException {

      for(int i = 0; i < m_rowData.size(); i++) {
         PEIsolatedRegion row = (PEIsolatedRegion)m_rowData.get(i);
         if (row.getRegion() == null) {
            throw new VWException("filenet.vw.apps.taskman.wfservices.RegionPasswordTableModel.IsolatedRegionEmpty",
                            "Isolated Region values cannot be emtpy.");
         }
         if (row.isNewRegion() && (row.getPassword() == null || row.getPassword().equals(""))) {
            throw new VWException("filenet.vw.apps.taskman.wfservices.RegionPasswordTableModel.PasswordEmpty",
                            "Password values cannot be emtpy.");
         }
         // check if region is duplicate
         for(int j = 0; j < m_rowData.size(); j++) {
            Integer region = ((PEIsolatedRegion)m_rowData.get(j)).getRegion();
            // j != i skips the row itself. A row with no region is skipped here because the outer
            // loop reports it on its own turn. For example, regions 2, 5, 2 fail on row 0 with
            // region 2.
            if (j != i && region != null && row.getRegion().equals(region)) {
               throw new VWException("filenet.vw.apps.taskman.wfservices.RegionPasswordTableModel.DuplicateIsolatedRegions",
                            "More than one password is defined for isolated region {0}.", (new StringBuffer()).append("").append(region.intValue()).toString());
            }
         }
      
      }
   }

   public boolean isDirty() {
      return m_bIsDirty;
   }
   
   public void clearDirty(){

      Iterator i = m_rowData.iterator();
      while(i.hasNext()) {
         PEIsolatedRegion isolatedRegion = (PEIsolatedRegion) i.next();
         isolatedRegion.clearDirty();
      }
      m_bIsDirty = false;
   }

   /**
   * Sorts the isolated regions in ascending/descending order.
   */
   public void sort()
   {
      // Rows without a region sort after all numbered rows when ascending and before them when
      // descending. For example, 3, none, 1 gives 1, 3, none ascending and none, 3, 1 descending.
      Collections.sort(m_rowData, new RegionComparator(m_bSortAscending));
	  fireTableChanged();
   }

   /**
   * Toggles the sorting direction (asc/desc) on the isolated regions.
   */
   public void toggleSort()
   {
	  // The default is ascending, so the first toggle sorts descending.
	  m_bSortAscending = !m_bSortAscending;
	  sort();
   }

   public List getRegions () {
      return m_rowData;
   }
   
   /**
   * Sets the isolated regions shown in the table model and sorts them.
   */
   public void setRegions(ArrayList regions) 
   {
      m_rowData = regions;

      // Loaded regions start out unchanged: the flag on every row and the model flag are cleared
      // before sorting.
      clearDirty();

      sort();
   }

   /**
   * Adds a new isolated region to the table.
   */
   public void addRow()  {
	  
	  m_rowData.add(new PEIsolatedRegion());
	  m_bIsDirty = true;
	  // New rows are appended at the end and stay there until the next sort.
	  int nRow = m_rowData.size() - 1;
	  fireTableRowsInserted(nRow, nRow);
   }
   
   /**
   * Removes an isolated region at the given row.
   */
   public void removeRow(int nRow)  {
	  // if there are less rows than nRow+1, just return
	  if(m_rowData.size() < nRow+1) {
		 // An index past the end is ignored and no event is fired.
		 return;
	  }   
	  // remove row from ArrayList and update TableModelEvent
	  m_rowData.remove(nRow);
	  m_bIsDirty = true;
	  fireTableRowsDeleted(nRow, nRow);
   }

   /**
   * Gets the row for edit.
   */
   public PEIsolatedRegion getRegion(int nRow)
   {
	  return (PEIsolatedRegion)m_rowData.get(nRow);
   }

   static Class integerClass;
   static Class stringClass;

   /**
    * Returns Class of attribute at given column index.
    */
   public Class getColumnClass(int col)
   {
	   switch (col) {

		   case COLUMN_REGION:  {
			   // Class objects are looked up once and kept in the static fields. Any other column
			   // gets null.
			   return (integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass;
		   }
		   case COLUMN_PASSWORD: {
			   return (stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass;
		   }
		   default: {
			   return null;
		   }
	   }
   }
   
   /**
   * Returns the number of columns in the table model.
   */  
   public int getColumnCount()
   {
	   return COLUMN_COUNT;
   }

   /**
   * Returns the name for the column at the given index.
   */  
   public String getColumnName(int nColumn)
   {
	   String columnName = null;
	   switch (nColumn)
	   {
		   case COLUMN_REGION:
			   columnName = VWResource.IsolatedRegion;
			   break;
		   case COLUMN_PASSWORD:
			   columnName = VWResource.Password;
			   break;		   
	   }
	   
	   return columnName;
   }
   
   /** 
    * Returns number of rows in JTable.
    */  
	public int getRowCount()
	{
	   if (m_rowData != null)
	   {
		  return m_rowData.size();
	   }
	   else
	   {
		  return 0;
	   }
	}

   /**
    * Returns the cell value at row,column.
    */
	public Object getValueAt(int nRowIndex, int nColumnIndex)
	{
	   Object value = null;

	   PEIsolatedRegion row = (PEIsolatedRegion)m_rowData.get(nRowIndex);
		 
	   if (row == null)
	   {
		  return value;
	   }

       switch (nColumnIndex)
	   {
		   case COLUMN_REGION:
			   value = row.getRegion();
			   break;
		   case COLUMN_PASSWORD:
			   value = row.getPassword();
			   break;			   
	   }			 

	   return value;
	}

   /**
    * Updates the cell value at row,column.
    */
	public void setValueAt(Object aValue, int nRowIndex, int nColumnIndex)
	{
	   PEIsolatedRegion row = (PEIsolatedRegion)m_rowData.get(nRowIndex);

		if (row == null)
		{
		   return;
		}

		switch (nColumnIndex)
		{
			case COLUMN_REGION:
				try	{
					// Region text is parsed as an Integer. Non-numeric text is dropped silently
					// and the cell keeps its old value. The dirty flag and the event follow only
					// when setRegion reports a change.
					if (row.setRegion(new Integer((String)aValue))) {
						m_bIsDirty = true;
					    fireTableChanged();
					}
				} catch (NumberFormatException e) { }
				break;
			case COLUMN_PASSWORD:
				if (row.setPassword((String)aValue)){
					m_bIsDirty = true;
					fireTableChanged();
				}
				break;			
		 }
	}

	/**
	* Tells the JTable which cells are editable. New regions are editable and
	* existing regions are read only.
	*/	
	public boolean isCellEditable(int nRow, int nColumn)
	{
		if (nColumn == COLUMN_REGION)
		{
		   // Region numbers are editable only on new rows; passwords are always editable.
		   return ((PEIsolatedRegion)m_rowData.get(nRow)).isNewRegion();
		}
		else
		{
			return true;
		}		
	}

	protected void fireTableChanged()
	{
		// Signals that all rows may have changed, so the JTable repaints the whole table.
		super.fireTableChanged(new TableModelEvent(this));
	}

	/**
	* Used for adding ascending/descending sorting.
	*/
	public class RegionComparator implements Comparator
	{

	   boolean ascending = true;

	   public RegionComparator(boolean ascending)
	   {
		  this.ascending = ascending;
	   }

	   public int compare(Object o1, Object o2)
	   {
		  int result;

		  PEIsolatedRegion region1 = (PEIsolatedRegion)o1;
		  PEIsolatedRegion region2 = (PEIsolatedRegion)o2;

		  if (region1 == null || region1.getRegion() == null)
		  {
			 result = 1;
		  }
		  else if (region2 == null || region2.getRegion() == null)
		  {
			 result = -1;
		  }
		  else
		  {
			 result = region1.getRegion().compareTo(region2.getRegion());
		  }

		  if (!ascending)
		  {
			 result = result * (-1);
		  }

		  return result;
	   }
	}

   public static String _get_FILE_DATE()
   {
      return "$Date:   09 Oct 2006 14:01:02  $";
   }

   public static String _get_FILE_AUTHOR()
   {
      return "$Author:   jdoe  $";
   }

   public static String _get_FILE_REVISION()
   {
      return "$Revision:   1.6  $";
   }

   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
