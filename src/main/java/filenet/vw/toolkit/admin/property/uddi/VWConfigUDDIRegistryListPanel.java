package filenet.vw.toolkit.admin.property.uddi;

import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.ws.IVWUDDIPanelOperation;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Tab for the UDDI registries of the region (name, inquiry URL, publish URL, user), one row each,
 * with Add and Delete buttons. update() writes the rows into the shared registry list.
 */
public class VWConfigUDDIRegistryListPanel extends JPanel implements IVWToolbarBorderActionListener, TableModelListener, IVWUDDIPanelOperation
{
	private Frame m_parentFrame = null;
	private VWUDDIRegistryList m_uddiRegistryList = null;
	private DefaultTableModel m_model = null;
	private VWTable m_table = null;
	private boolean m_bChanged = false;

	public VWConfigUDDIRegistryListPanel(Frame parentFrame, VWUDDIRegistryList uddiRegistryList)
	{
		m_parentFrame = parentFrame;
		m_uddiRegistryList = uddiRegistryList;
		m_model = new DefaultTableModel(new Object[] { VWResource.s_registryName, VWResource.InquiryURL, VWResource.s_publishURL, VWResource.s_userName }, 0);
		Vector items = uddiRegistryList.getRegistryItems();
		for (int i = 0; i < items.size(); i++)
		{
			VWUDDIRegistryItem item = (VWUDDIRegistryItem) items.elementAt(i);
			m_model.addRow(new Object[] { item.getName(), item.getInquiryURL(), item.getPublishURL(), item.getUserName() });
		}
		m_model.addTableModelListener(this);
		m_table = new VWTable(m_model);
		JPanel clientPanel = new JPanel(new BorderLayout());
		clientPanel.add(new JScrollPane(m_table));
		VWToolbarBorder toolbarBorder = new VWToolbarBorder(VWResource.UDDIRegistryList, VWToolbarBorder.ADD | VWToolbarBorder.DELETE, clientPanel);
		toolbarBorder.addToolbarBorderActionNotifier(this);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		add(toolbarBorder);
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
	 * Each registry needs a name and an inquiry URL; otherwise an error box says so and this
	 * returns false.
	 */
	public boolean validateData()
	{
		for (int i = 0; i < m_model.getRowCount(); i++)
			if (isEmpty(m_model.getValueAt(i, 0)) || isEmpty(m_model.getValueAt(i, 1)))
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.RegistryInvalid, VWResource.ErrorMessage, 1);
				return false;
			}
		return true;
	}

	private static boolean isEmpty(Object value)
	{
		return value == null || value.toString().trim().length() == 0;
	}

	public boolean update()
	{
		if (!validateData())
			return false;
		Vector items = new Vector();
		for (int i = 0; i < m_model.getRowCount(); i++)
			items.add(new VWUDDIRegistryItem((String) m_model.getValueAt(i, 0), (String) m_model.getValueAt(i, 1), (String) m_model.getValueAt(i, 2),
				(String) m_model.getValueAt(i, 3)));
		m_uddiRegistryList.setRegistryItems(items);
		return true;
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		stopEditing();
		if (event.getID() == VWToolbarBorder.ADD)
		{
			m_model.addRow(new Object[4]);
			m_table.editCellAt(m_model.getRowCount() - 1, 0);
		}
		else if (event.getID() == VWToolbarBorder.DELETE && m_table.getSelectedRow() >= 0)
			m_model.removeRow(m_table.getSelectedRow());
	}

	public void tableChanged(TableModelEvent event)
	{
		m_bChanged = true;
	}
}
