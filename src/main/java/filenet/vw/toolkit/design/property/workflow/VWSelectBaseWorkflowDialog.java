package filenet.vw.toolkit.design.property.workflow;

import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The hierarchy of base workflows above a work class: the named base workflow, its base, and so
 * on, each fetched through the property data (the collection, else the engine). A base that
 * cannot be had ends the list. Read only: the designer opens it to show the hierarchy.
 */
public class VWSelectBaseWorkflowDialog extends VWModalDialog implements ActionListener
{
	private JList m_hierarchyList = null;

	public VWSelectBaseWorkflowDialog(VWAuthPropertyData authPropertyData, String baseWorkClassName, boolean bReadOnly)
	{
		super(authPropertyData.getMainContainer());
		Vector names = new Vector();
		String name = baseWorkClassName;
		try
		{
			while (name != null && name.length() > 0 && !names.contains(name))
			{
				names.addElement(name);
				VWWorkflowDefinition base = authPropertyData.fetchBaseWorkflowDefinition(name);
				name = (base != null) ? base.getBaseWorkClassName() : null;
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		Vector lines = new Vector();
		for (int i = names.size() - 1; i >= 0; i--)
			lines.addElement("    ".repeat(names.size() - 1 - i) + names.elementAt(i));
		if (lines.isEmpty())
			lines.addElement(VWResource.s_noneItemStr);
		m_hierarchyList = new JList(lines);
		m_hierarchyList.setName("m_hierarchyList_VWSelectBaseWorkflowDialog");
		m_hierarchyList.setEnabled(!bReadOnly);
		JButton closeButton = new JButton(VWResource.s_close);
		closeButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		getContentPane().add(new JScrollPane(m_hierarchyList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		Dimension size = VWStringUtils.stringToDimension(VWResource.s_workflowHierarchyDialogDim);
		setSize((size != null) ? size : new Dimension(400, 400));
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent event)
	{
		m_nExitStatus = 0;
		setVisible(false);
	}
}
