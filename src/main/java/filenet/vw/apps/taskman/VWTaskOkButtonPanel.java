/*
 * A right-aligned panel with OK and Cancel buttons that use VWTaskActionCommand.OK and CANCEL as
 * both label and action command. A listener added through addActionListener hears both buttons and
 * tells them apart by the action command.
 */
package filenet.vw.apps.taskman;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The OK and Cancel buttons of a dialog; their action commands are VWTaskActionCommand.OK and
 * CANCEL.
 */
public class VWTaskOkButtonPanel extends JPanel
{
	private JButton m_okButton = new JButton(VWTaskActionCommand.OK);
	private JButton m_cancelButton = new JButton(VWTaskActionCommand.CANCEL);

	public VWTaskOkButtonPanel()
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		m_okButton.setActionCommand(VWTaskActionCommand.OK);
		m_cancelButton.setActionCommand(VWTaskActionCommand.CANCEL);
		add(m_okButton);
		add(m_cancelButton);
	}

	/**
	 * Each call registers the listener on both buttons; registering the same listener twice makes
	 * it hear each click twice.
	 */
	public void addActionListener(ActionListener listener)
	{
		m_okButton.addActionListener(listener);
		m_cancelButton.addActionListener(listener);
	}
}
