package filenet.vw.apps.taskman;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * What the main window shows for a node while it has the focus: its table panel (the node's
 * children), its property panel with Apply, Reset and Help buttons, or both. It follows the
 * property panel's events to know whether the node holds edits not yet applied.
 */
public class VWTaskContentPane extends JPanel implements VWTaskPropertyChangedListener
{
	private VWTaskBaseNode m_node = null;
	private VWTaskPropertyPanel m_propertyPanel = null;
	private VWTaskTablePanel m_tablePanel = null;
	private boolean m_bButtons = false;
	private boolean m_bApplyOnAction = false;
	private boolean m_bDirty = false;

	public VWTaskContentPane(VWTaskBaseNode node)
	{
		super(new BorderLayout());
		m_node = node;
	}

	public VWTaskBaseNode getNode()
	{
		return m_node;
	}

	public void setPropertyPanel(VWTaskPropertyPanel panel)
	{
		setPropertyPanel(panel, true, false);
	}

	/**
	 * @param bButtons show Apply, Reset and Help buttons, whose actions go to the panel
	 * @param bApplyOnAction apply pending edits (applyPropertiesOnAction) before the node's
	 *        Start or Stop action runs
	 */
	public void setPropertyPanel(VWTaskPropertyPanel panel, boolean bButtons, boolean bApplyOnAction)
	{
		if (m_propertyPanel != null)
			m_propertyPanel.removeVWTaskPropertyChangedListener(this);
		m_propertyPanel = panel;
		m_bButtons = bButtons;
		m_bApplyOnAction = bApplyOnAction;
		m_bDirty = false;
		if (panel != null)
			panel.addVWTaskPropertyChangedListener(this);
		layoutPanels();
	}

	public VWTaskPropertyPanel getPropertyPanel()
	{
		return m_propertyPanel;
	}

	public void setTablePanel(VWTaskTablePanel panel)
	{
		m_tablePanel = panel;
		layoutPanels();
	}

	public VWTaskTablePanel getTablePanel()
	{
		return m_tablePanel;
	}

	public boolean isApplyOnAction()
	{
		return m_bApplyOnAction;
	}

	public boolean isDirty()
	{
		return m_bDirty;
	}

	/**
	 * An edit makes the node dirty; the panel's apply or reset makes it clean again.
	 */
	public void taskPropertyChanged(VWTaskPropertyChangedEvent event)
	{
		m_bDirty = event.getID() == VWTaskPropertyChangedEvent.CHANGED;
	}

	private void layoutPanels()
	{
		removeAll();
		JPanel propertyArea = null;
		if (m_propertyPanel != null)
		{
			propertyArea = new JPanel(new BorderLayout());
			propertyArea.add(m_propertyPanel, BorderLayout.CENTER);
			if (m_bButtons)
			{
				JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				buttons.add(createButton(VWTaskActionCommand.APPLY, m_propertyPanel));
				buttons.add(createButton(VWTaskActionCommand.RESET, m_propertyPanel));
				buttons.add(createButton(VWTaskActionCommand.HELP, m_propertyPanel));
				propertyArea.add(buttons, BorderLayout.SOUTH);
			}
		}
		if (propertyArea != null && m_tablePanel != null)
			add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_tablePanel, propertyArea), BorderLayout.CENTER);
		else if (propertyArea != null)
			add(propertyArea, BorderLayout.CENTER);
		else if (m_tablePanel != null)
			add(m_tablePanel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	private static JButton createButton(String command, ActionListener listener)
	{
		JButton button = new JButton(command);
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}
}
