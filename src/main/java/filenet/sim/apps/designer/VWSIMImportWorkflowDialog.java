package filenet.sim.apps.designer;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.sim.toolkit.designer.properties.VWSIMPropertyData;
import filenet.sim.toolkit.utils.VWSIMHelp;
import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.base.logging.Logger;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMDocument;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.IVWDialogButtonsActionListener;
import filenet.vw.toolkit.utils.dialog.VWDialogButtons;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Imports a workflow (PEP) into the scenario, from a local file or a repository document. The
 * replace variant also names the scenario's workflow that the imported one takes the place of;
 * a replaced main workflow leaves its role to the new one. OK imports and closes with exit status
 * 0; Cancel closes and leaves the scenario as it was.
 */
public class VWSIMImportWorkflowDialog extends VWModalDialog implements IVWDialogButtonsActionListener, ActionListener
{
	protected static Logger logger = Logger.getLogger("filenet.sim.apps.designer");
	private static final String m_className = "VWSIMImportWorkflowDialog";

	protected VWSIMPropertyData m_propertyData = null;
	protected VWDialogButtons m_dlgButtons = null;
	private JComboBox m_replacedCombo = null;
	private JTextField m_sourceTextField = new JTextField(25);
	private JButton m_browseButton = new JButton(filenet.vw.toolkit.utils.resources.VWResource.s_browse);
	private JButton m_repositoryButton = new JButton(VWSIMResource.s_contentRepository);
	/**
	 * The repository document chosen, while the source field shows its label.
	 */
	private IVWIDMDocument m_IDMDoc = null;

	public VWSIMImportWorkflowDialog(VWSIMPropertyData propertyData)
	{
		super(propertyData.getMainContainer());
		m_propertyData = propertyData;
		init();
		setLocationRelativeTo(m_parent);
	}

	public void dialogButtonsActionPerformed(ActionEvent event)
	{
		switch (event.getID())
		{
		case VWDialogButtons.OK:
			performOKAction();
			break;
		case VWDialogButtons.CANCEL:
			m_nExitStatus = 1;
			setVisible(false);
			break;
		case VWDialogButtons.HELP:
			performHelpAction();
			break;
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == m_browseButton)
		{
			FileDialog fileDialog = new FileDialog(this, VWSIMResource.s_openStr, FileDialog.LOAD);
			fileDialog.setFile(VWSIMResource.s_fileOpenFilterNamePep);
			fileDialog.setVisible(true);
			if (fileDialog.getFile() != null)
				m_sourceTextField.setText(fileDialog.getDirectory() + fileDialog.getFile());
		}
		else if (event.getSource() == m_repositoryButton)
			try
			{
				IVWIDMDialog dialog = VWIDMBaseFactory.instance().getBrowseDialog(m_IDMDoc, 17, VWSIMResource.s_select_withHK, null, "WorkflowDefinition");
				dialog.setTitle(VWSIMResource.s_importFromDMSTitle);
				if (dialog.showDialog(this) == 0 && dialog.getSelectedItem() != null)
				{
					m_IDMDoc = (IVWIDMDocument) dialog.getSelectedItem();
					m_sourceTextField.setText(m_IDMDoc.getLabel());
				}
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
				VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), VWSIMResource.s_FNOpenErrTitle, 1);
			}
	}

	protected void init()
	{
		setTitle(VWSIMResource.s_importWorkflow);
		setSize(VWStringUtils.stringToDimension(VWSIMResource.s_importWorkflowDialogDim));
		getContentPane().add(getMainPanel(VWSIMResource.s_importWorkflowFrom, false), BorderLayout.CENTER);
		m_dlgButtons = new VWDialogButtons(35);
		m_dlgButtons.addDialogButtonsActionListener(this);
		getContentPane().add(m_dlgButtons, BorderLayout.SOUTH);
	}

	/**
	 * The source row under the label: a file path, a Browse button and, where the repository
	 * takes the user, a repository button. With bReplace, a row choosing the scenario's workflow
	 * to replace comes first.
	 */
	protected Component getMainPanel(String label, boolean bReplace)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		if (bReplace)
		{
			m_replacedCombo = new JComboBox();
			VWWorkflowDefinition[] workflows = m_propertyData.getWorkflowCollectionDefinition().getWorkflows();
			for (int i = 0; i < workflows.length; i++)
				m_replacedCombo.addItem(workflows[i].getName());
			if (m_propertyData.getWorkflowDefinition() != null)
				m_replacedCombo.setSelectedItem(m_propertyData.getWorkflowDefinition().getName());
			c.gridy = 0;
			panel.add(new JLabel(VWSIMResource.s_workflowToReplace), c);
			c.gridwidth = GridBagConstraints.REMAINDER;
			panel.add(m_replacedCombo, c);
		}
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(label), c);
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 1.0;
		panel.add(m_sourceTextField, c);
		c.weightx = 0.0;
		panel.add(m_browseButton, c);
		m_browseButton.addActionListener(this);
		if (VWIDMBaseFactory.instance().getCanSaveToDMS())
		{
			panel.add(m_repositoryButton, c);
			m_repositoryButton.addActionListener(this);
		}
		return panel;
	}

	protected void performHelpAction()
	{
		VWSIMHelp.displayPage("designer/vwsimimportworkflowdialog.htm");
	}

	/**
	 * Reads the workflow and puts it into the scenario. A workflow whose name another of the
	 * scenario's workflows has is refused, and nothing changes.
	 */
	private void performOKAction()
	{
		String m_method = "performOKAction";
		logger.entering(m_className, m_method);
		try
		{
			VWWorkflowDefinition workflow = null;
			if (m_IDMDoc != null && m_IDMDoc.getLabel().equals(m_sourceTextField.getText()))
				workflow = VWWorkflowDefinition.read(new ByteArrayInputStream(m_IDMDoc.getContents()));
			else if (m_sourceTextField.getText().trim().length() > 0)
				workflow = VWWorkflowDefinition.readFromFile(m_sourceTextField.getText().trim());
			if (workflow == null)
				throw new VWException("vw.apps.designer.NotAPepFile", "The selected file is not a PEP file.");

			VWWorkflowCollectionDefinition scenario = m_propertyData.getWorkflowCollectionDefinition();
			String replaced = (m_replacedCombo != null) ? (String) m_replacedCombo.getSelectedItem() : null;
			// the removed main workflow leaves the scenario without one, so the added one takes it
			if (replaced != null && (replaced.equals(workflow.getName()) || !scenario.isExistingWorkflowName(workflow.getName())))
				scenario.removeWorkflow(replaced);
			scenario.addWorkflow(workflow);
			m_nExitStatus = 0;
			setVisible(false);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), VWSIMResource.s_fileOpenError, 1);
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
