/*
 * Builds a modal dialog listing the servers that report isStarted, with a delay field and Restart
 * and Later buttons; a click records the choice and hides the dialog. The delay lives in a static
 * field shared by every instance, so a value accepted on Restart becomes what getDelay returns and
 * the starting value of the next dialog.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskNumericProperty;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Asks whether the running servers restart now that a change needs it, and after how many
 * seconds. show() blocks; buttonSelected() is then RESTART (1) or LATER (2). The delay is kept for
 * the next time and saved with the application settings.
 */
public class ProcessServiceRestartDialog extends VWModalDialog implements ActionListener
{
	public static final int RESTART = 1;
	public static final int LATER = 2;
	public static final int DEFAULT_DELAY = 30;

	/**
	 * Static, so setDelay from outside also changes what the next dialog shows.
	 */
	private static int s_delay = DEFAULT_DELAY;

	/**
	 * Filled from s_delay when the dialog is created, so a later change to s_delay does not update
	 * an open dialog.
	 */
	private VWTaskNumericProperty m_delayField = new VWTaskNumericProperty(Integer.toString(s_delay), "####");
	private JButton m_restartButton = new JButton(VWResource.Restart);
	private JButton m_laterButton = new JButton(VWResource.Later);
	/**
	 * Starts as LATER, so closing the dialog without Restart reports LATER.
	 */
	private int m_buttonSelected = LATER;

	public static ProcessServiceRestartDialog getInstance(VWServerNode[] servers)
	{
		return new ProcessServiceRestartDialog(servers);
	}

	public static int getDelay()
	{
		return s_delay;
	}

	public static void setDelay(int delay)
	{
		s_delay = delay;
	}

	private ProcessServiceRestartDialog(VWServerNode[] servers)
	{
		super(VWTaskCore.getInstance().getMainFrame());
		setTitle(VWResource.RestartProcessService);
		// The blank line after the message comes from this newline plus the one before the first
		// server name; servers that are not started are left out.
		StringBuffer text = new StringBuffer(VWResource.RestartMessage).append('\n');
		for (int i = 0; i < servers.length; i++)
		{
			if (servers[i].isStarted())
				text.append("\n    ").append(servers[i].getName());
		}
		JTextArea message = new JTextArea(text.toString());
		message.setEditable(false);
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		message.setOpaque(false);
		// A read-only, transparent text area that wraps at word boundaries, about 30 columns wide.
		message.setColumns(30);

		JPanel delay = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_delayField.setColumns(4);
		delay.add(new JLabel(VWResource.RestartDelay + ":"));
		delay.add(m_delayField);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(message, BorderLayout.CENTER);
		center.add(delay, BorderLayout.SOUTH);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		m_restartButton.addActionListener(this);
		m_laterButton.addActionListener(this);
		buttons.add(m_restartButton);
		buttons.add(m_laterButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sizes the dialog to its contents before it is centred on the main frame.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public int buttonSelected()
	{
		return m_buttonSelected;
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_restartButton)
		{
			try
			{
				// The text is trimmed first, so " 45 " sets 45; any text that does not parse, not
				// just an empty field, keeps the old delay.
				setDelay(Integer.parseInt(m_delayField.getText().trim()));
			}
			catch (NumberFormatException e)
			{
				// an empty field keeps the delay
			}
			m_buttonSelected = RESTART;
		}
		else
			m_buttonSelected = LATER;
		// Hiding the dialog ends the blocking show.
		setVisible(false);
	}
}
