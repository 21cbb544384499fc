package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.toolkit.dialog.VWTaskChangePasswordDialog;
import filenet.vw.toolkit.utils.IVWMouseActionListener;
import filenet.vw.toolkit.utils.VWMouseAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * JTable cell editor for editing table cell data
 */
public class RegionPasswordCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, IVWMouseActionListener
{
   /**
    * The password of the row being edited, or the one accepted from the dialog (result 8).
    */
   private Object m_value = null;
 
   private JPasswordField m_passwordField = null;
   private JPanel m_editPanel = null;

   private RegionPasswordPanel m_regionPasswordPanel = null;

   public RegionPasswordCellEditor(RegionPasswordPanel regionPasswordPanel)
   {
      m_regionPasswordPanel = regionPasswordPanel;

	  m_editPanel = new JPanel(new GridBagLayout());

	  GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, 0, 0, 0);
	  c.gridx = 0;
	  // gridy starts at RELATIVE (-1), so this increment puts the row at 0.
	  c.gridy++;
      c.weighty = 1;
      c.weightx = 1;

	  m_passwordField = new JPasswordField();
	  // Typing is blocked; the password changes only through the dialog opened by the button or a
	  // double click.
	  m_passwordField.setEditable(false);
	  // Takes the background of a fresh JTextField so the read-only field still looks like an
	  // input field.
	  m_passwordField.setBackground(new JTextField().getBackground()); 
	  m_passwordField.addMouseListener(new VWMouseAdapter(this));

	  m_editPanel.add(m_passwordField, c);

	  c.gridx = 1;
	  c.weighty = 1;
      // A weight of 0 gives all extra width to the password field.
      c.weightx = 0.0;
	  JButton button = new JButton("...");
	  button.addActionListener(this);
	  m_editPanel.add(button, c);
   }

   /**
    * Opens the change password dialog on double click.
    */
   public void doubleClickedItem(MouseEvent event)
   {
	  // Passes null as the event, so actionPerformed must not read its argument.
	  this.actionPerformed(null);
   }

   /**
    * No popup is shown.
    */
   public void createPopup(MouseEvent event)
   {
   }

   /**
    * Returns new value.
    */
   public Object getCellEditorValue()
   {
	  return m_value;
   }

   /**
    * Returns true.
    */
   public boolean isCellEditable(EventObject anEvent)
   {
	  return true;
   }

   /**
    * Returns true.
    */
   public boolean shouldSelectCell(EventObject anEvent)
   {
	  return true;
   }

   /**
    * Returns true.
    */
   public boolean startCellEditing(EventObject anEvent)
   {
	  return true;
   }

   /**
    * Tell listeners that editing has stopped; returns true.
    */
   public boolean stopCellEditing()
   {
	  fireEditingStopped();
	  return true;
   }

   /**
    * Tell listeners that editing has canceled.
    */
   public void cancelCellEditing()
   {
	  fireEditingCanceled();
   }

   /**
    * Prepares the editor for editing, and returns the cell editor component
    * that will be placed in the table.
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Shows the panel's mask for the row, not the cell value passed in.
		m_passwordField.setText(m_regionPasswordPanel.getPasswordMask(row));
		m_value = value;
	    return m_editPanel;
	}

   public void actionPerformed(ActionEvent e)
   {
	  VWTaskChangePasswordDialog dlg = VWTaskChangePasswordDialog.getInstance(new Dimension(300, 150));
	  dlg.show();
	  // Only result 8 stores the password and stops editing. Every other result cancels and clears
	  // the table selection.
	  if (dlg.buttonSelected() == VWTaskChangePasswordDialog.OK)
	  {
	     m_value = dlg.getPassword();
		 fireEditingStopped();
	  }
	  else
	  {
		 cancelCellEditing();
		 m_regionPasswordPanel.clearSelection();
	  }
   }

}
