package filenet.vw.apps.designer;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWString;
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
 * Asks whether to save the changed workflow definition and where: choice 0 to the repository
 * (checked in when checked out, else added), choice 1 as a new repository document (offered when
 * a repository document is open), choice 2 to a local file. getStatus answers 8 for Yes, 2 for
 * No and 4 for Cancel or a closed window.
 */
public class VWIDMLocalSaveOptionDialog extends VWModalDialog implements ActionListener
{
	private static final String s_saveToRepository = new VWString("vw.apps.designer.VWIDMLocalSaveOptionDialog.saveToRepository", "Save the workflow definition to the repository").toString();
	private static final String s_addToRepository = new VWString("vw.apps.designer.VWIDMLocalSaveOptionDialog.addToRepository", "Add the workflow definition to the repository as a new document").toString();

	private JRadioButton[] m_choices = { new JRadioButton(s_saveToRepository), new JRadioButton(s_addToRepository), new JRadioButton(VWResource.s_saveWorkflowLocal) };
	private JButton m_yesButton = new JButton(VWResource.s_yes);
	private JButton m_noButton = new JButton(VWResource.s_no);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);
	private int m_status = 4;

	/**
	 * bLocalDefault selects the local save at first.
	 */
	public VWIDMLocalSaveOptionDialog(Frame parent, String title, boolean bHasDMSDoc, boolean bLocalDefault)
	{
		this(parent, title, VWResource.s_saveWorkflow, bHasDMSDoc, true, bLocalDefault);
	}

	/**
	 * Without bCanSaveToDMS only the local save is offered.
	 */
	protected VWIDMLocalSaveOptionDialog(Frame parent, String title, String message, boolean bHasDMSDoc, boolean bCanSaveToDMS, boolean bLocalDefault)
	{
		super(parent);
		setTitle(title);
		JPanel choicePanel = new JPanel(new GridLayout(0, 1));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		choicePanel.add(new JLabel(message));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < m_choices.length; i++)
		{
			group.add(m_choices[i]);
			if (i == 2 || (bCanSaveToDMS && (i == 0 || bHasDMSDoc)))
				choicePanel.add(m_choices[i]);
		}
		m_choices[bLocalDefault ? 2 : 0].setSelected(true);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(m_yesButton);
		buttonPanel.add(m_noButton);
		buttonPanel.add(m_cancelButton);
		m_yesButton.addActionListener(this);
		m_noButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(m_yesButton);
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
		int choice = 0;
		while (!m_choices[choice].isSelected())
			choice++;
		return choice;
	}

	public void actionPerformed(ActionEvent event)
	{
		m_status = event.getSource() == m_yesButton ? 8 : event.getSource() == m_noButton ? 2 : 4;
		setVisible(false);
	}
}
