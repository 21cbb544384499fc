/*
 * Asks the user, before a transfer, whether to keep a workflow name or type another one, in a
 * modal prompt that shows a message naming the workflow and a text field filled with that name.
 * isExist checks a name against the work class names of the session held by the property data.
 * getWorkflowName reads the field trimmed. Either button sets the inherited exit status and hides
 * the dialog, so the caller reads the status and then the name.
 */
package filenet.vw.toolkit.design.property.dialog;

import filenet.vw.api.VWSession;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asked before a workflow is transferred under a name that the engine already has a work class
 * of: OK (exit status 0) keeps the name, replacing that work class, or takes the name typed.
 */
public class VWCheckWorkflowNameDialog extends VWModalDialog implements ActionListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	private JTextField m_nameField = null;
	private JButton m_okButton = new JButton(filenet.vw.toolkit.utils.resources.VWResource.s_ok);
	private JButton m_cancelButton = new JButton(filenet.vw.toolkit.utils.resources.VWResource.s_cancel);

	public VWCheckWorkflowNameDialog(VWAuthPropertyData authPropertyData, String workflowName)
	{
		super(authPropertyData.getMainContainer());
		m_authPropertyData = authPropertyData;
		setTitle(filenet.vw.toolkit.utils.resources.VWResource.s_checkWorkflowName);
		JPanel main = new JPanel(new BorderLayout(5, 5));
		main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The message is a VWString with a {0} placeholder, which is filled here with the name
		// passed in.
		main.add(new JLabel(VWResource.s_workflowNameExists.toString(workflowName)), BorderLayout.NORTH);
		m_nameField = new JTextField(workflowName);
		m_nameField.setName("m_nameField_VWCheckWorkflowNameDialog");
		main.add(m_nameField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);
		m_okButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Whether the engine has a work class of the name.
	 */
	public boolean isExist(String workflowName)
	{
		try
		{
			VWSession session = m_authPropertyData.getVWSession();
			// The match uses equals on each name, so it is exact and case sensitive. A missing
			// session, or any exception from the fetch, gives false, which looks the same as a
			// name that is free.
			return session != null && Arrays.asList(session.fetchWorkClassNames(false)).contains(workflowName);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return false;
		}
	}

	public String getWorkflowName()
	{
		return m_nameField.getText().trim();
	}

	public void actionPerformed(ActionEvent event)
	{
		// OK with a blank or all-space name gives 1, the same as Cancel. For example, three typed
		// spaces trim to a string of length 0.
		m_nExitStatus = (event.getSource() == m_okButton && getWorkflowName().length() > 0) ? 0 : 1;
		setVisible(false);
	}
}
