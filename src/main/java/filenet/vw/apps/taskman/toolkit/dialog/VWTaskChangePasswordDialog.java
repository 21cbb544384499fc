/*
 * Builds a modal dialog over the main frame with two password fields and an OK button panel;
 * actionPerformed records the choice and hides the dialog, and callers read buttonSelected and
 * getPassword after show returns.
 */
package filenet.vw.apps.taskman.toolkit.dialog;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskOkButtonPanel;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for a new password twice. show() blocks; buttonSelected() is then OK (8) when both entries
 * matched, otherwise CANCEL.
 */
public class VWTaskChangePasswordDialog extends VWModalDialog implements ActionListener
{
	public static final int OK = 8;
	public static final int CANCEL = 2;

	private JPasswordField m_password = new JPasswordField();
	private JPasswordField m_confirm = new JPasswordField();
	/**
	 * Starts as CANCEL, so a dialog closed without a matching OK reports CANCEL.
	 */
	private int m_buttonSelected = CANCEL;

	public static VWTaskChangePasswordDialog getInstance(Dimension size)
	{
		// The private constructor forces creation through here, which sizes the dialog and centres
		// it on its owner.
		VWTaskChangePasswordDialog dialog = new VWTaskChangePasswordDialog();
		dialog.setSize(size);
		dialog.setLocationRelativeTo(dialog.getOwner());
		return dialog;
	}

	private VWTaskChangePasswordDialog()
	{
		super(VWTaskCore.getInstance().getMainFrame());
		setTitle(VWResource.ChangePassword);
		// Two rows of label and field, 5 pixels apart.
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fields.add(new JLabel(VWResource.NewPassword + ":"));
		fields.add(m_password);
		fields.add(new JLabel(VWResource.ConfirmPassword + ":"));
		fields.add(m_confirm);
		VWTaskOkButtonPanel buttons = new VWTaskOkButtonPanel();
		buttons.addActionListener(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public int buttonSelected()
	{
		return m_buttonSelected;
	}

	public String getPassword()
	{
		// Copies the field's characters into a new String on each call.
		return new String(m_password.getPassword());
	}

	public void actionPerformed(ActionEvent event)
	{
		if (VWTaskActionCommand.OK.equals(event.getActionCommand()))
		{
			// Arrays.equals compares the character contents, so two empty fields count as a match
			// and yield OK with an empty password.
			if (Arrays.equals(m_password.getPassword(), m_confirm.getPassword()) == false)
			{
				JOptionPane.showMessageDialog(this, VWResource.PasswordsDiffer, getTitle(), JOptionPane.ERROR_MESSAGE);
				// Returning here leaves the dialog open for another try and leaves
				// m_buttonSelected unchanged.
				return;
			}
			m_buttonSelected = OK;
		}
		else
			m_buttonSelected = CANCEL;
		// Hiding the dialog lets the blocking show return to the caller.
		setVisible(false);
	}
}
