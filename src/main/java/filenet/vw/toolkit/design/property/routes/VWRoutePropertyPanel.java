/*
 * Shows the route picked in the map: a label naming its source and destination steps, above the
 * condition editor. This panel and the condition panel it creates are both driven by the selection
 * notifier of the shared property data. init must run before any selection arrives, and
 * releaseReferences removes this panel's registration. The last selected route is kept so that
 * reselectRoute can send it again to every listener.
 */
package filenet.vw.toolkit.design.property.routes;

import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWHelp;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The route card of the property pane: which steps the selected route joins, and the editor of
 * its condition, enabled while the current map can be edited.
 */
public class VWRoutePropertyPanel extends JPanel implements ItemListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	/**
	 * Last route received; it stays null until the first route selection and is cleared by
	 * releaseReferences.
	 */
	private VWRouteDefinition m_selectedRoute = null;
	private JLabel m_routeLabel = null;
	private VWRouteConditionPanel m_conditionPanel = null;

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		setLayout(new BorderLayout());
		m_routeLabel = new JLabel(" ");
		m_routeLabel.setName("m_routeLabel_VWRoutePropertyPanel");
		m_routeLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 6));
		add(m_routeLabel, BorderLayout.NORTH);
		m_conditionPanel = new VWRouteConditionPanel(authPropertyData);
		// Starts disabled so that no condition can be edited before a route has been chosen.
		m_conditionPanel.setEnabled(false);
		add(m_conditionPanel, BorderLayout.CENTER);
		authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void itemStateChanged(ItemEvent event)
	{
		if (event.getStateChange() != ItemEvent.SELECTED || !(event.getItem() instanceof VWRouteDefinition))
			return;
		m_selectedRoute = (VWRouteDefinition) event.getItem();
		m_routeLabel.setText(VWResource.s_routeFromTo.toString(getName(m_selectedRoute.getSourceStep()), getName(m_selectedRoute.getDestinationStep())));
		// Checked again on every route selection, so the editor turns on or off as the map shown
		// changes between editable and not editable.
		m_conditionPanel.setEnabled(m_authPropertyData.isCurrentMapEditable());
	}

	/**
	 * Tells the panels again of the route selected last.
	 */
	public void reselectRoute()
	{
		// When no route was selected yet, or references were released, nothing is sent. The notice
		// goes to every listener of the notifier, this panel included, so the label and the
		// enabled state are refreshed too.
		if (m_selectedRoute != null)
			m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(ItemEvent.SELECTED, m_selectedRoute);
	}

	public void displayHelpPage()
	{
		VWHelp.displayPage("designer/routeproppanel.htm");
	}

	public void releaseReferences()
	{
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		// After this, reselectRoute does nothing because the stored route is cleared.
		m_authPropertyData = null;
		m_selectedRoute = null;
	}

	private static String getName(VWMapNode node)
	{
		// A route end without a step shows as an empty name in the label.
		return (node != null) ? node.getName() : "";
	}
}
