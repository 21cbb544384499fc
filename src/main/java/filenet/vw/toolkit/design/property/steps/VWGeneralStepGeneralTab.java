package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWStepDefinition;
import filenet.vw.base.VWDebug;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;

/**
 * The general tab of the steps of a kind other than the launch step: their instructions and,
 * when shown, their step processor.
 */
class VWGeneralStepGeneralTab extends VWLaunchStepGeneralTab
{
	private int m_nStepType = 1;
	private boolean m_bShowStepProcessor = true;

	VWGeneralStepGeneralTab(int nStepType, boolean bShowStepProcessor)
	{
		m_nStepType = nStepType;
		m_bShowStepProcessor = bShowStepProcessor;
	}

	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			Object item = event.getItem();
			if (event.getStateChange() == ItemEvent.SELECTED && item instanceof VWStepDefinition && m_authPropertyData != null
					&& VWStepTab.isOfKind((VWStepDefinition) item, m_nStepType))
				setSelectedStep((VWStepDefinition) item);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	protected JPanel initStepProcessorPanel()
	{
		JPanel panel = super.initStepProcessorPanel();
		if (panel != null)
			panel.setVisible(m_bShowStepProcessor);
		return panel;
	}
}
