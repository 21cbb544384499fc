/*
 * Shows a business's contacts as an editable three-column model, wrapped in a toolbar border whose
 * Add and Delete buttons change the rows. The panel listens to its own model, so any row that is
 * added, removed or edited sets the changed flag, including changes made by the buttons. Toolbar
 * actions end the cell edit first. verifyContacts checks the rows, and getContacts builds a new
 * Contacts object from them; neither one changes the model.
 */
package filenet.vw.toolkit.utils.ws.contact;

import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.resources.VWResource;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderClientActionEvent;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;

/**
 * A table of the contacts of a UDDI business (person name, phone, e-mail), one row each, with
 * Add and Delete buttons. Edits stay in the table until getContacts reads them.
 */
public class VWUDDIBusinessContactsPanel extends JPanel implements IVWToolbarBorderActionListener, TableModelListener
{
	private Frame m_parentFrame = null;
	private DefaultTableModel m_model = null;
	private VWTable m_table = null;
	private JPanel m_clientPanel = new JPanel(new BorderLayout());
	private VWToolbarBorder m_toolbarBorder = null;
	private boolean m_bChanged = false;

	public VWUDDIBusinessContactsPanel(Frame parentFrame, Contacts contacts)
	{
		m_parentFrame = parentFrame;
		m_model = new DefaultTableModel(new Object[] { VWResource.s_personName, VWResource.s_phone, VWResource.s_email }, 0);
		Vector v = contacts.getContactVector();
		for (int i = 0; i < v.size(); i++)
		{
			Contact c = (Contact) v.elementAt(i);
			m_model.addRow(new Object[] { c.getPersonNameValue(), c.getPhone(), c.getEmail() });
		}
		// The listener is added only after the existing contacts are loaded, so the initial rows
		// do not mark the panel as changed.
		m_model.addTableModelListener(this);
		m_table = new VWTable(m_model);
		m_clientPanel.add(new JScrollPane(m_table));
		m_toolbarBorder = new VWToolbarBorder(VWResource.s_contacts, VWToolbarBorder.ADD | VWToolbarBorder.DELETE, m_clientPanel);
		m_toolbarBorder.addToolbarBorderActionNotifier(this);
		setLayout(new BorderLayout());
		add(m_toolbarBorder);
	}

	public boolean hasChanged()
	{
		return m_bChanged;
	}

	public void stopEditing()
	{
		m_table.stopEditing();
	}

	/**
	 * Each contact needs a person name; otherwise an error box says so and this returns false.
	 */
	public boolean verifyContacts()
	{
		for (int i = 0; i < m_model.getRowCount(); i++)
		{
			Object name = m_model.getValueAt(i, 0);
			// A name made only of spaces counts as missing. The first failing row stops the check,
			// so at most one error box appears.
			if (name == null || name.toString().trim().length() == 0)
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.s_contactNameInvalid, VWResource.s_errorMessage, 1);
				return false;
			}
		}
		return true;
	}

	public Contacts getContacts()
	{
		Contacts contacts = new Contacts();
		for (int i = 0; i < m_model.getRowCount(); i++)
			contacts.addContact(new Contact((String) m_model.getValueAt(i, 0), (String) m_model.getValueAt(i, 1), (String) m_model.getValueAt(i, 2)));
		return contacts;
	}

	public void enableControls(boolean bEnable)
	{
		m_table.setEnabled(bEnable);
		// Passes 1 when enabling and 2 when disabling, and the change applies to every toolbar
		// button.
		m_toolbarBorder.clientActionPerformed(new VWToolbarBorderClientActionEvent(m_clientPanel, bEnable ? 1 : 2, VWToolbarBorder.ALL));
	}

	public void releaseResources()
	{
		m_toolbarBorder.releaseResources();
		removeAll();
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		stopEditing();
		if (event.getID() == VWToolbarBorder.ADD)
		{
			// The new row starts empty, and editing begins in its name cell, the column that
			// verifyContacts requires.
			m_model.addRow(new Object[3]);
			m_table.editCellAt(m_model.getRowCount() - 1, 0);
		}
		else if (event.getID() == VWToolbarBorder.DELETE && m_table.getSelectedRow() >= 0)
			m_model.removeRow(m_table.getSelectedRow());
	}

	public void tableChanged(TableModelEvent event)
	{
		// Nothing here resets the flag, so once any change happens, hasChanged stays true for the
		// life of the panel.
		m_bChanged = true;
	}
}
