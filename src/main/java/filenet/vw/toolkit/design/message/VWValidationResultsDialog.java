/*
 * Non-modal dialog owned by the main frame that shows a summary of counts above the findings
 * panel, with Go To, run and Close buttons below. setToolbarActionType switches the title and
 * run-button text between validation and examination. displayValidationMessages fills the summary
 * and the rows. The run button sends the stored action type back through the toolbar notifier with
 * the dialog as source, so the findings of the new run can be shown here again.
 */
package filenet.vw.toolkit.design.message;

import filenet.vw.toolkit.design.message.resources.VWResource;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The window that lists the findings of a validation (toolbar action 700) or an examination of
 * references (701). Go To selects the item of the chosen finding; the run button asks for the
 * action again through the toolbar notifier.
 */
class VWValidationResultsDialog extends JDialog implements ActionListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	private VWValidationPanel m_validationPanel = null;
	private JLabel m_summaryLabel = new JLabel();
	private JButton m_goToButton = new JButton(VWResource.s_goTo);
	private JButton m_runButton = new JButton(VWResource.s_validate);
	private JButton m_closeButton = new JButton(VWResource.s_close);
	/**
	 * Stays at validation until setToolbarActionType is called.
	 */
	private int m_nActionType = 700;

	VWValidationResultsDialog(VWAuthPropertyData authPropertyData, VWDesignerMessagePanel messagePanel)
	{
		// Non-modal so the map can still be used while the findings are open.
		super(authPropertyData.getMainContainer(), VWResource.s_validationResults, false);
		m_authPropertyData = authPropertyData;
		m_validationPanel = new VWValidationPanel(authPropertyData.getMainContainer(), messagePanel);
		// Without the property data, the panel could only fall back to a directly set workflow
		// when resolving findings.
		m_validationPanel.setAuthPropertyData(authPropertyData);
		m_summaryLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// All three buttons share this dialog as listener, and actionPerformed tells them apart by
		// event source.
		JButton[] all = { m_goToButton, m_runButton, m_closeButton };
		for (int i = 0; i < all.length; i++)
		{
			all[i].addActionListener(this);
			buttons.add(all[i]);
		}
		m_goToButton.setName("m_goToButton_VWValidationResultsDialog");
		getContentPane().add(m_summaryLabel, BorderLayout.NORTH);
		getContentPane().add(m_validationPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		Dimension size = VWStringUtils.stringToDimension(VWResource.s_validationResultsDialogDim);
		// The size comes from the "width,height" resource, with 600 by 300 used when parsing
		// yields null.
		setSize((size != null) ? size : new Dimension(600, 300));
		setLocationRelativeTo(getOwner());
	}

	void setToolbarActionType(int nActionType)
	{
		m_nActionType = nActionType;
		// Any action type other than 701 is labeled as validation.
		m_runButton.setText((nActionType == 701) ? VWResource.s_examine : VWResource.s_validate);
		setTitle((nActionType == 701) ? VWResource.s_examinationResults : VWResource.s_validationResults);
	}

	void displayValidationMessages(VWDesignerValidationItem[] items, int nErrors, int nWarnings)
	{
		// The counts come from the caller and are not recounted from items; with 2 and 1 the
		// default text reads "2 error(s), 1 warning(s)".
		m_summaryLabel.setText(VWResource.s_summary.toString(Integer.toString(nErrors), Integer.toString(nWarnings)));
		m_validationPanel.setValidationItems(items);
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_goToButton)
			m_validationPanel.goToSelectedItem();
		else if (event.getSource() == m_runButton)
			m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, m_nActionType);
		else if (event.getSource() == m_closeButton)
			setVisible(false);
	}
}
