package filenet.vw.toolkit.admin.property.uddi;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.uicontrols.border.IVWToolbarBorderActionListener;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.ws.IVWUDDIPanelOperation;
import filenet.vw.toolkit.utils.ws.VWUDDIProcessMonitorDialog;
import filenet.vw.toolkit.utils.ws.VWUDDIRegistryManager;
import filenet.vw.toolkit.utils.ws.VWWSWorkflow;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRRRegistryItem;
import filenet.vw.toolkit.utils.ws.wsrr.VWWSRRProcessMonitorDialog;
import filenet.vw.toolkit.utils.ws.wsrr.VWWSRRRegistryManager;
import filenet.ws.api.wsrr.WSWSRRWsdlDocument;
import filenet.ws.utils.WSWorkflowWSDLGenerator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Tab for the UDDI registries of the region (name, inquiry URL, publish URL, user, password) and
 * its service registries (name, host, port, user, password), one row each, with Add, Delete and
 * Publish buttons. update() writes the rows into the shared registry list. Publish opens the
 * publish monitor for the selected registry: the region's business entity is published to or
 * deleted from a UDDI registry, or chosen web-services workflows are published to the registry,
 * or a WSDL document of theirs is deleted from a service registry.
 */
public class VWConfigUDDIRegistryListPanel extends JPanel implements IVWToolbarBorderActionListener, TableModelListener, IVWUDDIPanelOperation
{
	private Frame m_parentFrame = null;
	private VWUDDIRegistryList m_uddiRegistryList = null;
	private DefaultTableModel m_model = null;
	private VWTable m_table = null;
	private VWToolbarBorder m_toolbarBorder = null;
	private DefaultTableModel m_wsrrModel = null;
	private VWTable m_wsrrTable = null;
	private String m_baseURL = null;
	private boolean m_bChanged = false;

	/**
	 * baseURL: the web application's URL, ending with "/", under which the listener serves the
	 * workflows' web services; null if unknown.
	 */
	public VWConfigUDDIRegistryListPanel(Frame parentFrame, VWUDDIRegistryList uddiRegistryList, String baseURL)
	{
		m_parentFrame = parentFrame;
		m_uddiRegistryList = uddiRegistryList;
		m_baseURL = baseURL;
		m_model = new DefaultTableModel(new Object[] { VWResource.s_registryName, VWResource.InquiryURL, VWResource.s_publishURL, VWResource.s_userName,
			VWResource.s_password }, 0);
		Vector items = uddiRegistryList.getRegistryItems();
		for (int i = 0; i < items.size(); i++)
		{
			VWUDDIRegistryItem item = (VWUDDIRegistryItem) items.elementAt(i);
			m_model.addRow(new Object[] { item.getName(), item.getInquiryURL(), item.getPublishURL(), item.getUserName(), item.getPassword() });
		}
		m_model.addTableModelListener(this);
		m_table = new VWTable(m_model);
		m_wsrrModel = new DefaultTableModel(new Object[] { VWResource.s_registryName, VWResource.s_host, VWResource.s_port, VWResource.s_userName,
			VWResource.s_password }, 0);
		items = uddiRegistryList.getWSRRRegistryItems();
		for (int i = 0; i < items.size(); i++)
		{
			VWWSRRRegistryItem item = (VWWSRRRegistryItem) items.elementAt(i);
			m_wsrrModel.addRow(new Object[] { item.getName(), item.getHost(), String.valueOf(item.getPort()), item.getUserName(), item.getPassword() });
		}
		m_wsrrModel.addTableModelListener(this);
		m_wsrrTable = new VWTable(m_wsrrModel);
		m_toolbarBorder = createToolbarBorder(VWResource.UDDIRegistryList, m_table);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new GridLayout(2, 1, 5, 5));
		add(m_toolbarBorder);
		add(createToolbarBorder(VWResource.ServiceRegistryList, m_wsrrTable));
	}

	private VWToolbarBorder createToolbarBorder(String title, VWTable table)
	{
		JPanel clientPanel = new JPanel(new BorderLayout());
		clientPanel.add(new JScrollPane(table));
		VWToolbarBorder toolbarBorder = new VWToolbarBorder(title, VWToolbarBorder.ADD | VWToolbarBorder.DELETE | VWToolbarBorder.PUBLISH, clientPanel);
		toolbarBorder.addToolbarBorderActionNotifier(this);
		return toolbarBorder;
	}

	public boolean hasChanged()
	{
		return m_bChanged;
	}

	public void stopEditing()
	{
		m_table.stopEditing();
		m_wsrrTable.stopEditing();
	}

	/**
	 * Each UDDI registry needs a name and an inquiry URL, each service registry a name, a host and
	 * a port number; otherwise an error box says so and this returns false.
	 */
	public boolean validateData()
	{
		for (int i = 0; i < m_model.getRowCount(); i++)
			if (isEmpty(m_model.getValueAt(i, 0)) || isEmpty(m_model.getValueAt(i, 1)))
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.RegistryInvalid, VWResource.ErrorMessage, 1);
				return false;
			}
		for (int i = 0; i < m_wsrrModel.getRowCount(); i++)
			if (isEmpty(m_wsrrModel.getValueAt(i, 0)) || isEmpty(m_wsrrModel.getValueAt(i, 1)) || !String.valueOf(m_wsrrModel.getValueAt(i, 2)).matches("\\d+"))
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.ServiceRegistryInvalid, VWResource.ErrorMessage, 1);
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
			items.add(getRegistryItem(i));
		m_uddiRegistryList.setRegistryItems(items);
		items = new Vector();
		for (int i = 0; i < m_wsrrModel.getRowCount(); i++)
			items.add(getWSRRRegistryItem(i));
		m_uddiRegistryList.setWSRRRegistryItems(items);
		return true;
	}

	private VWUDDIRegistryItem getRegistryItem(int row)
	{
		VWUDDIRegistryItem item = new VWUDDIRegistryItem((String) m_model.getValueAt(row, 0), (String) m_model.getValueAt(row, 1),
			(String) m_model.getValueAt(row, 2), (String) m_model.getValueAt(row, 3));
		item.setPassword((String) m_model.getValueAt(row, 4));
		return item;
	}

	private VWWSRRRegistryItem getWSRRRegistryItem(int row)
	{
		return new VWWSRRRegistryItem((String) m_wsrrModel.getValueAt(row, 0), (String) m_wsrrModel.getValueAt(row, 1),
			Integer.parseInt(String.valueOf(m_wsrrModel.getValueAt(row, 2))), (String) m_wsrrModel.getValueAt(row, 3), (String) m_wsrrModel.getValueAt(row, 4));
	}

	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event)
	{
		stopEditing();
		DefaultTableModel model = (event.getSource() == m_toolbarBorder) ? m_model : m_wsrrModel;
		VWTable table = (event.getSource() == m_toolbarBorder) ? m_table : m_wsrrTable;
		if (event.getID() == VWToolbarBorder.ADD)
		{
			model.addRow(new Object[model.getColumnCount()]);
			table.editCellAt(model.getRowCount() - 1, 0);
		}
		else if (event.getID() == VWToolbarBorder.DELETE && table.getSelectedRow() >= 0)
			model.removeRow(table.getSelectedRow());
		else if (event.getID() == VWToolbarBorder.PUBLISH && table.getSelectedRow() >= 0 && validateData())
		{
			try
			{
				if (model == m_model)
					publish(getRegistryItem(table.getSelectedRow()));
				else
					publish(getWSRRRegistryItem(table.getSelectedRow()));
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
				VWMessageDialog.showOptionDialog(m_parentFrame, ex.getLocalizedMessage(), VWResource.ErrorMessage, 1);
			}
		}
	}

	/**
	 * Publishes the region's business entity to the registry, its chosen web-services workflows as
	 * the business's services, or deletes the business from the registry.
	 */
	private void publish(VWUDDIRegistryItem item) throws Exception
	{
		String[] options = { VWResource.PublishBusiness, VWResource.PublishWorkflows, VWResource.DeleteBusiness };
		int option = JOptionPane.showOptionDialog(m_parentFrame, item.getName(), VWResource.UDDIRegistryList, JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, options, null) + 1;
		VWWSWorkflow[] workflows = (option == VWUDDIProcessMonitorDialog.OPTION_PUBLISH_WORKFLOW) ? chooseWorkflows() : null;
		if (option == 0 || (option == VWUDDIProcessMonitorDialog.OPTION_PUBLISH_WORKFLOW && workflows == null))
			return;
		new VWUDDIProcessMonitorDialog(m_parentFrame, new VWUDDIRegistryManager(m_uddiRegistryList), item, workflows, option, options[option - 1]).setVisible(true);
		// the business entity keeps the key the registry gave it
		m_bChanged |= (option != VWUDDIProcessMonitorDialog.OPTION_PUBLISH_WORKFLOW);
	}

	/**
	 * Publishes the WSDL of chosen web-services workflows to the service registry, or deletes a
	 * WSDL document of theirs chosen from those the registry holds.
	 */
	private void publish(VWWSRRRegistryItem item) throws Exception
	{
		String[] options = { VWResource.PublishWorkflows, VWResource.DeleteWSDL };
		int option = JOptionPane.showOptionDialog(m_parentFrame, item.getName(), VWResource.ServiceRegistryList, JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, options, null) + 1;
		VWWSWorkflow[] workflows = (option == 0) ? null : chooseWorkflows();
		if (workflows == null)
			return;
		VWWSRRRegistryManager manager = new VWWSRRRegistryManager(m_uddiRegistryList.getSession());
		if (option == VWWSRRProcessMonitorDialog.OPTION_PUBLISH_WORKFLOW)
		{
			new VWWSRRProcessMonitorDialog(m_parentFrame, manager, item, workflows, option, options[option - 1]).setVisible(true);
			return;
		}
		Vector documents = new Vector();
		for (int i = 0; i < workflows.length; i++)
			documents.addAll(Arrays.asList(manager.getWSDLDocuments(item, workflows[i].getName())));
		if (documents.size() == 0)
			VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.NoWSDLDocument, VWResource.DeleteWSDL, 1);
		else
		{
			Object document = JOptionPane.showInputDialog(m_parentFrame, item.getName(), options[option - 1], JOptionPane.QUESTION_MESSAGE, null,
				documents.toArray(), null);
			if (document != null)
				new VWWSRRProcessMonitorDialog(m_parentFrame, manager, item, (WSWSRRWsdlDocument) document, option, options[option - 1])
					.setVisible(true);
		}
	}

	/**
	 * The web-services workflows of the region (those with partner links and a port type of their
	 * own) that the user chooses, with their endpoints at the listener under the base URL; null if
	 * none is chosen.
	 */
	private VWWSWorkflow[] chooseWorkflows() throws Exception
	{
		VWSession session = m_uddiRegistryList.getSession();
		if (m_baseURL != null)
			WSWorkflowWSDLGenerator.setBaseURL(m_baseURL);
		String[] names = session.fetchWorkClassNames(false);
		Vector workflows = new Vector();
		for (int i = 0; i < names.length; i++)
		{
			VWWorkflowSignature signature = session.fetchWorkflowSignature(names[i]);
			if (signature != null && signature.getPartnerlinkNames() != null && signature.getPartnerlinkNames().length > 0 && signature.getHasMyPortType())
			{
				String wsdlURL = WSWorkflowWSDLGenerator.getWSDLURL(session.getConnectionPointName(), names[i], signature.getWorkspaceId(),
					signature.getVersionAgnostic());
				workflows.add(new VWWSWorkflow(signature, wsdlURL.substring(0, wsdlURL.lastIndexOf("?wsdl"))));
			}
		}
		JList list = new JList(workflows);
		if (JOptionPane.showConfirmDialog(m_parentFrame, new JScrollPane(list), VWResource.PublishWorkflows, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
			|| list.isSelectionEmpty())
			return null;
		return (VWWSWorkflow[]) list.getSelectedValuesList().toArray(new VWWSWorkflow[0]);
	}

	public void tableChanged(TableModelEvent event)
	{
		m_bChanged = true;
	}
}
