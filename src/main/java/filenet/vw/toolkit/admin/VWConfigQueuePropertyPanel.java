/*
 * Shows a queue node's definition as a two-column grid of labels and values, in which only the
 * description can be edited. Apply reads the definition from the node, sets the typed description
 * and stores the definition back on the node. It then hands the region to the region panel's
 * static commit, which marks the region dirty and shows any messages the engine returns.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.VWQueueDefinition;
import filenet.vw.toolkit.admin.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The properties of a queue: its name, type, description and the number of work items in it. Apply
 * writes the changed description into the queue's definition and commits the region's
 * configuration.
 */
public class VWConfigQueuePropertyPanel extends JPanel implements ActionListener
{
	private Frame m_parentFrame = null;
	private VWConfigQueueNode m_queueNode = null;
	private VWConfigRegionNode m_regionNode = null;
	private JTextField m_descriptionTextField = null;
	private JPanel m_infoPanel = new JPanel(new GridBagLayout());

	public VWConfigQueuePropertyPanel(Frame parentFrame, VWConfigQueueNode queueNode, VWConfigRegionNode regionNode)
	{
		m_parentFrame = parentFrame;
		m_queueNode = queueNode;
		m_regionNode = regionNode;
		VWQueueDefinition definition = queueNode.getDefinition();
		String type = VWResource.SystemQueue;
		// Types 1, 2 and 5 choose the work, user and component queue names; any other type keeps
		// the system queue name.
		if (queueNode.getType() == 1)
			type = VWResource.WorkQueue;
		else if (queueNode.getType() == 2)
			type = VWResource.UserQueue;
		else if (queueNode.getType() == 5)
			type = VWResource.ComponentQueue;
		m_descriptionTextField = new JTextField(definition.getDescription());
		addRow(VWResource.s_name, new JLabel(definition.getName()));
		addRow(VWResource.s_type, new JLabel(type));
		addRow(VWResource.s_description, m_descriptionTextField);
		addRow(VWResource.s_workItems, new JLabel(String.valueOf(queueNode.countWorkItemsAffected())));

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(4, 4));
		add(m_infoPanel, BorderLayout.NORTH);
		JButton button = new JButton(VWResource.Apply);
		button.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(button);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void addRow(String label, JComponent value)
	{
		GridBagConstraints gbConst = new GridBagConstraints();
		// Each row adds two components, so half the count is the next row index: name lands in row
		// 0, type in 1, description in 2 and work items in 3.
		gbConst.gridy = m_infoPanel.getComponentCount() / 2;
		gbConst.anchor = GridBagConstraints.WEST;
		gbConst.insets = new Insets(4, 4, 4, 4);
		m_infoPanel.add(new JLabel(VWResource.s_label.toString(label)), gbConst);
		// Only the value column stretches, because fill and weight are set after the label has
		// already been added with the defaults.
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.weightx = 1.0;
		m_infoPanel.add(value, gbConst);
	}

	public void actionPerformed(ActionEvent event)
	{
		VWQueueDefinition definition = m_queueNode.getDefinition();
		definition.setDescription(m_descriptionTextField.getText());
		m_queueNode.setDefinition(definition);
		VWConfigRegionPropertyPanel.commit(m_parentFrame, m_regionNode);
	}
}
