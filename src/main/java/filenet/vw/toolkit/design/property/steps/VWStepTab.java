package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapNode;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;
import filenet.vw.toolkit.utils.VWStepUtils;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the tabs that follow the selected step: a tab takes the selected steps of the kind it
 * was made for (a step type, or -1 for any step that showStep accepts) and writes the user's
 * changes back to the step, marking the workflow dirty.
 */
abstract class VWStepTab extends JPanel implements IVWPropertyTab, ItemListener, ChangeListener
{
	protected VWAuthPropertyData m_authPropertyData = null;
	protected VWMapNode m_step = null;
	private int m_nStepType = -1;

	VWStepTab(int nStepType)
	{
		m_nStepType = nStepType;
	}

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		createControls();
		m_authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void releaseReferences()
	{
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		m_authPropertyData = null;
		m_step = null;
		removeAll();
	}

	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			if (event.getStateChange() == ItemEvent.SELECTED && event.getItem() instanceof VWMapNode && m_authPropertyData != null)
			{
				VWMapNode node = (VWMapNode) event.getItem();
				if (isOfKind(node, m_nStepType))
				{
					VWRowsPanel.stopEditing(this);
					m_step = node;
					showStep();
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * A row panel of the tab was edited: the rows are written back and the workflow is dirty.
	 */
	public void stateChanged(ChangeEvent event)
	{
		try
		{
			if (m_step != null && m_authPropertyData != null)
			{
				storeRows(event.getSource());
				m_authPropertyData.setDirty();
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Whether the node is of the kind of the step type: general steps (1 to 6) form one kind,
	 * the others pair a type with its start variant.
	 */
	static boolean isOfKind(VWMapNode node, int nStepType)
	{
		int nNodeType = VWStepUtils.getStepType(node);
		return nStepType < 0 || getKind(nNodeType) == getKind(nStepType);
	}

	private static int getKind(int nStepType)
	{
		return (nStepType <= 0) ? nStepType : (nStepType <= 6) ? 1 : (nStepType + 1) / 2;
	}

	protected abstract void createControls();

	/**
	 * Shows the values of m_step.
	 */
	protected abstract void showStep() throws Exception;

	protected void storeRows(Object rowsPanel) throws Exception
	{
	}
}
