/*
 * The content is built once in the constructor and the field keeps its text between shows.
 * showDialog resets m_nExitStatus, held by VWModalDialog, and reads it after setVisible returns,
 * so only an OK with a non-empty entry during that show reports 0.
 */
package filenet.vw.toolkit.utils.dialog;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a file path or URL, typed or picked from the local files. showDialog returns 0 after
 * OK with a non-empty entry, 1 otherwise.
 */
public class VWFileURLDialog extends VWModalDialog implements ActionListener
{
	private JTextField m_fileField = new JTextField(30);
	private JButton m_browseButton = new JButton(VWResource.s_browse);
	private JButton m_okButton = new JButton(VWResource.s_ok);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);

	public VWFileURLDialog(Frame parent)
	{
		super(parent);
		setTitle(VWResource.s_fileURLTitle);

		JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fieldPanel.add(new JLabel(VWResource.s_fileURLLabel), BorderLayout.NORTH);
		fieldPanel.add(m_fileField, BorderLayout.CENTER);
		fieldPanel.add(m_browseButton, BorderLayout.EAST);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(m_okButton);
		buttonPanel.add(m_cancelButton);

		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		m_browseButton.addActionListener(this);
		m_okButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		// Enter in the field presses OK, which does nothing while the entry is empty.
		getRootPane().setDefaultButton(m_okButton);
		pack();
	}

	public int showDialog(Container parent)
	{
		// Reset so that Cancel, or a show ended any way but a valid OK, returns 1.
		m_nExitStatus = 1;
		setLocationRelativeTo(parent);
		setVisible(true);
		return m_nExitStatus;
	}

	/**
	 * The path or URL entered, or null if none.
	 */
	public String getSelectedFile()
	{
		// Trimmed so that spaces alone count as no entry; "  a.txt " gives "a.txt".
		String text = m_fileField.getText().trim();
		return text.length() > 0 ? text : null;
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_browseButton)
		{
			JFileChooser chooser = new JFileChooser();
			// A cancelled chooser leaves the field alone; a chosen file's absolute path replaces
			// any typed text.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				m_fileField.setText(chooser.getSelectedFile().getAbsolutePath());
			// Browsing never closes the dialog.
			return;
		}
		// OK with an empty entry keeps the dialog open; Cancel falls through and hides it with the
		// status still 1.
		if (event.getSource() == m_okButton && getSelectedFile() != null)
			m_nExitStatus = 0;
		else if (event.getSource() == m_okButton)
			return;
		setVisible(false);
	}
}
