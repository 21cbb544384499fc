/*
 * Edits the values of the node's VWCEMPConfigHelper in a grid of labelled fields. The two ports
 * are not shown here: they are written to and read from the parent panel. resetProperties copies
 * the helper's values into the fields and the parent. applyProperties compares the trimmed field
 * values with the helper and calls updateConfig only when something differs. Both end with
 * refresh, which shows a note while the helper reports the settings as not configured.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskPropertyPanel;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The security settings of the local process service: its host, the service user, the content
 * engine's URL and the administrator and configuration groups, read and applied with vwcemp
 * through the node's VWCEMPConfigHelper. The ports are the ones of the parent panel's General tab.
 */
public class VWCEMPPropertyPanel extends VWTaskTabPanel
{
	private VWWorkflowServicesNode m_node = null;
	private VWWFServicesPropertyPanel m_parent = null;
	/**
	 * Visible only while the helper reports no configuration; refresh switches it.
	 */
	private JLabel m_note = new JLabel(VWResource.SecurityNotConfigured);
	private JTextField m_host = new JTextField("");
	private JTextField m_user = new JTextField("");
	private JPasswordField m_password = new JPasswordField("");
	private JTextField m_url = new JTextField("");
	private JTextField m_adminGroup = new JTextField("");
	private JTextField m_configGroup = new JTextField("");

	public VWCEMPPropertyPanel(VWWorkflowServicesNode node, VWWFServicesPropertyPanel parent)
	{
		super(new GridBagLayout());
		m_node = node;
		m_parent = parent;
		add(m_note, VWTaskPropertyPanel.FIELD_CONSTRAINTS);
		addField(VWResource.Host, m_host);
		addField(VWResource.ServiceUser, m_user);
		addField(VWResource.ServicePassword, m_password);
		addField(VWResource.ContentEngineURL, m_url);
		addField(VWResource.AdministratorGroup, m_adminGroup);
		addField(VWResource.ConfigurationGroup, m_configGroup);
		// The shared constraints are copied, so giving the strut all the extra height does not
		// alter the constraints the other fields use.
		GridBagConstraints c = (GridBagConstraints)VWTaskPropertyPanel.FIELD_CONSTRAINTS.clone();
		c.weighty = 1;
		// The strut takes the spare vertical space and keeps the fields at the top.
		add(Box.createVerticalStrut(0), c);
	}

	/**
	 * Shows whether the settings still have to be made.
	 */
	public void refresh()
	{
		m_note.setVisible(isConfigured() == false);
	}

	public boolean isConfigured()
	{
		return m_node.getCEMPConfigHelper().isConfigured();
	}

	/**
	 * Shows the settings last read or applied.
	 */
	public void resetProperties() throws Exception
	{
		VWCEMPConfigHelper helper = m_node.getCEMPConfigHelper();
		// The ports go to the parent panel's fields, and applyProperties later reads them back
		// from there.
		m_parent.setIORPort(helper.getFieldValue(VWCEMPConfigHelper.IOR_PORT));
		m_parent.setBrokerPort(helper.getFieldValue(VWCEMPConfigHelper.BROKER_PORT));
		m_host.setText(helper.getFieldValue(VWCEMPConfigHelper.SERVICE_HOST));
		m_user.setText(helper.getFieldValue(VWCEMPConfigHelper.SERVICE_USERNAME));
		m_password.setText(helper.getFieldValue(VWCEMPConfigHelper.SERVICE_PASSWORD));
		m_url.setText(helper.getFieldValue(VWCEMPConfigHelper.CEMP_URL));
		m_adminGroup.setText(helper.getFieldValue(VWCEMPConfigHelper.SYSADMING_GROUP));
		m_configGroup.setText(helper.getFieldValue(VWCEMPConfigHelper.SYSCONFIGG_GROUP));
		refresh();
	}

	/**
	 * Applies the settings when one of them changed: 0 when the engine then needs an upgrade, 1
	 * when it needs a restart; -1 when nothing changed.
	 */
	public int applyProperties() throws Exception
	{
		VWCEMPConfigHelper helper = m_node.getCEMPConfigHelper();
		Properties values = new Properties();
		// Each value is trimmed, so surrounding spaces alone never count as a change. The ports
		// become decimal text so they can be compared with the helper's strings.
		values.setProperty(VWCEMPConfigHelper.SERVICE_HOST, m_host.getText().trim());
		values.setProperty(VWCEMPConfigHelper.IOR_PORT, Integer.toString(m_parent.getIORPort()));
		values.setProperty(VWCEMPConfigHelper.BROKER_PORT, Integer.toString(m_parent.getBrokerPort()));
		values.setProperty(VWCEMPConfigHelper.SERVICE_USERNAME, m_user.getText().trim());
		values.setProperty(VWCEMPConfigHelper.CEMP_URL, m_url.getText().trim());
		values.setProperty(VWCEMPConfigHelper.SYSADMING_GROUP, m_adminGroup.getText().trim());
		values.setProperty(VWCEMPConfigHelper.SYSCONFIGG_GROUP, m_configGroup.getText().trim());

		String password = new String(m_password.getPassword());
		// The password is compared apart from the others. An empty field never counts as a change,
		// so a blank password with every other value unchanged returns -1.
		boolean bChanged = password.length() > 0 && password.equals(helper.getFieldValue(VWCEMPConfigHelper.SERVICE_PASSWORD)) == false;
		for (Enumeration e = values.propertyNames(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			// Any field that differs from the helper's value marks a change; once bChanged is
			// true, || skips the remaining comparisons.
			bChanged = bChanged || values.getProperty(key).equals(helper.getFieldValue(key)) == false;
		}
		if (bChanged == false)
			return -1;

		// The password joins the values only after the comparison, and it is passed with every
		// update, including one where only another field changed.
		values.setProperty(VWCEMPConfigHelper.SERVICE_PASSWORD, password);
		// updateConfig returning true maps to 0; false maps to 1.
		boolean bUpgrade = helper.updateConfig(values);
		refresh();
		return bUpgrade ? 0 : 1;
	}

	private void addField(String label, JTextField field)
	{
		// The component is named after its label text.
		field.setName(label);
		add(new JLabel(label + ":"), VWTaskPropertyPanel.LABEL_CONSTRAINTS);
		add(field, VWTaskPropertyPanel.FIELD_CONSTRAINTS);
	}
}
