package filenet.vw.apps.designer;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what to do with the checked-out repository document before going on: check it in (choice
 * 2) or the option given, which cancels the checkout (choice 1). getStatus answers 0 for OK, 1
 * for Cancel (offered when the caller may stop) and 2 for No, which leaves the checkout alone; a
 * closed window counts as Cancel, or as No when Cancel is not offered.
 */
public class VWSaveOptionDialog extends VWModalDialog implements ActionListener
{
	private JRadioButton m_checkinButton = new JRadioButton(VWResource.s_checkItIn, true);
	private JRadioButton m_optionButton = null;
	private JButton m_okButton = new JButton(VWResource.s_ok);
	private JButton m_noButton = new JButton(VWResource.s_no);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);
	private int m_status = 1;

	public VWSaveOptionDialog(Frame parent, String title, String optionText)
	{
		this(parent, title, optionText, true);
	}

	public VWSaveOptionDialog(Frame parent, String title, String optionText, boolean bCanCancel)
	{
		super(parent);
		setTitle(title);
		m_status = bCanCancel ? 1 : 2;
		m_optionButton = new JRadioButton(optionText);
		JPanel choicePanel = new JPanel(new GridLayout(0, 1));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		choicePanel.add(new JLabel(VWResource.s_doYouWantTo));
		ButtonGroup group = new ButtonGroup();
		group.add(m_checkinButton);
		group.add(m_optionButton);
		choicePanel.add(m_checkinButton);
		choicePanel.add(m_optionButton);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(m_okButton);
		buttonPanel.add(m_noButton);
		m_okButton.addActionListener(this);
		m_noButton.addActionListener(this);
		if (bCanCancel)
		{
			buttonPanel.add(m_cancelButton);
			m_cancelButton.addActionListener(this);
		}
		getRootPane().setDefaultButton(m_okButton);
		getContentPane().add(choicePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setLocationRelativeTo(parent);
	}

	public int getStatus()
	{
		return m_status;
	}

	public int getChoice()
	{
		return m_checkinButton.isSelected() ? 2 : 1;
	}

	public void actionPerformed(ActionEvent event)
	{
		m_status = event.getSource() == m_okButton ? 0 : event.getSource() == m_noButton ? 2 : 1;
		setVisible(false);
	}
}
