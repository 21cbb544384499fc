package filenet.vw.apps.taskman;

import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shows a property panel in a modal dialog. OK, Cancel and Help go to the panel; the dialog
 * closes with OK (0) once the panel has applied its properties, or with Cancel (1).
 */
public class VWTaskPropertyDialog extends VWModalDialog implements ActionListener, VWTaskPropertyChangedListener
{
	public static final int OK = 0;
	public static final int CANCEL = 1;

	private VWTaskPropertyPanel m_panel = null;
	private int m_userChoice = CANCEL;

	public VWTaskPropertyDialog(Frame owner, VWTaskPropertyPanel panel, String title)
	{
		super(owner);
		setTitle(title);
		m_panel = panel;
		panel.addVWTaskPropertyChangedListener(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		String[] commands = { VWTaskActionCommand.OK, VWTaskActionCommand.CANCEL, VWTaskActionCommand.HELP };
		for (int i = 0; i < commands.length; i++)
		{
			JButton button = new JButton(commands[i]);
			button.setActionCommand(commands[i]);
			button.addActionListener(this);
			buttons.add(button);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public int getUserChoice()
	{
		return m_userChoice;
	}

	public void actionPerformed(ActionEvent event)
	{
		m_panel.actionPerformed(event);
		if (VWTaskActionCommand.CANCEL.equals(event.getActionCommand()))
		{
			m_userChoice = CANCEL;
			setVisible(false);
		}
	}

	/**
	 * The panel applied its properties after OK: the dialog closes with OK.
	 */
	public void taskPropertyChanged(VWTaskPropertyChangedEvent event)
	{
		if (event.getID() == VWTaskPropertyChangedEvent.APPLIED)
		{
			m_userChoice = OK;
			setVisible(false);
		}
	}

	public void dispose()
	{
		m_panel.removeVWTaskPropertyChangedListener(this);
		super.dispose();
	}
}
