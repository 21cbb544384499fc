/*
 * Each button carries its flag as its action command, and actionPerformed parses it back, so every
 * listener gets a new event whose source is this row and whose id is the flag.
 */
package filenet.vw.toolkit.utils.dialog;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog's row of standard buttons, chosen by a mask of OK, CANCEL and HELP (35 = all three).
 */
public class VWDialogButtons extends JPanel implements ActionListener
{
	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int HELP = 32;

	private Vector m_listeners = new Vector();

	public VWDialogButtons(int flags)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		// Buttons are added in the order OK, Cancel, Help, whatever the mask; a mask of 3 shows OK
		// and Cancel.
		if ((flags & OK) != 0)
			addButton(VWResource.s_ok, OK);
		if ((flags & CANCEL) != 0)
			addButton(VWResource.s_cancel, CANCEL);
		if ((flags & HELP) != 0)
			addButton(VWResource.s_help, HELP);
	}

	public void addDialogButtonsActionListener(IVWDialogButtonsActionListener listener)
	{
		m_listeners.addElement(listener);
	}

	public void actionPerformed(ActionEvent event)
	{
		int id = Integer.parseInt(event.getActionCommand());
		ActionEvent buttonEvent = new ActionEvent(this, id, event.getActionCommand());
		// Listeners are called in the order they were added, and one added twice is called twice.
		for (int i = 0; i < m_listeners.size(); i++)
			((IVWDialogButtonsActionListener) m_listeners.elementAt(i)).dialogButtonsActionPerformed(buttonEvent);
	}

	private void addButton(String label, int id)
	{
		JButton button = new JButton(label);
		button.setActionCommand(Integer.toString(id));
		button.addActionListener(this);
		add(button);
	}
}
