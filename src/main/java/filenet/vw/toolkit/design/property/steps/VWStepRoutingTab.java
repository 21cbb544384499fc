/*
 * Lists the routes leaving the selected step as pairs of destination name and condition. When the
 * tab is built to show them, it also lists the routes from any step of the map that point at this
 * step. Only conditions of outgoing routes can be edited, and those edits are written back through
 * storeRows. Rows are matched to the route array by index.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;

import java.awt.GridLayout;
import java.util.Vector;

/**
 * The routes of a step: those leaving it, with their conditions (editable when the tab was made
 * so), and, when shown, those arriving at it.
 */
class VWStepRoutingTab extends VWStepTab
{
	/**
	 * Both flags are fixed at construction and are read once in createControls.
	 */
	private boolean m_bEditConditions = false;
	private boolean m_bShowIncoming = false;
	private VWRowsPanel m_outgoing = null;
	private VWRowsPanel m_incoming = null;
	/**
	 * Holds the routes shown by the latest showStep, so that storeRows can write each edited row
	 * back to the route at the same index.
	 */
	private VWRouteDefinition[] m_routes = null;

	VWStepRoutingTab(boolean bEditConditions, boolean bShowIncoming, int nStepType)
	{
		super(nStepType);
		m_bEditConditions = bEditConditions;
		m_bShowIncoming = bShowIncoming;
	}

	protected void createControls()
	{
		// Uses a single column, so the incoming table sits below the outgoing table when it is
		// shown.
		setLayout(new GridLayout(0, 1, 5, 5));
		m_outgoing = new VWRowsPanel(VWResource.s_outgoingRoutes, new String[] { VWResource.s_toStep, VWResource.s_condition },
				new boolean[] { false, m_bEditConditions }, null, this);
		add(m_outgoing);
		if (m_bShowIncoming)
		{
			m_incoming = new VWRowsPanel(VWResource.s_incomingRoutes, new String[] { VWResource.s_fromStep, VWResource.s_condition },
					new boolean[] { false, false }, null, this);
			add(m_incoming);
		}
	}

	protected void showStep()
	{
		m_routes = m_step.getNextRoutes();
		Object[][] rows = new Object[m_routes.length][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] { getName(m_routes[i].getDestinationStep()), m_routes[i].getCondition() };
		m_outgoing.setRows(rows);
		if (m_incoming != null)
		{
			Vector incoming = new Vector();
			// Checks every route of every step in the map and keeps those whose destination is
			// this very step object.
			VWMapNode[] steps = m_step.getMapDefinition().getSteps();
			for (int i = 0; i < steps.length; i++)
			{
				VWRouteDefinition[] routes = steps[i].getNextRoutes();
				for (int j = 0; j < routes.length; j++)
					if (routes[j].getDestinationStep() == m_step)
						incoming.addElement(new Object[] { steps[i].getName(), routes[j].getCondition() });
			}
			rows = new Object[incoming.size()][];
			incoming.copyInto(rows);
			m_incoming.setRows(rows);
		}
	}

	protected void storeRows(Object rowsPanel)
	{
		// Ignores the read-only incoming panel, and does nothing until showStep has loaded routes.
		if (rowsPanel != m_outgoing || m_routes == null)
			return;
		String[][] rows = m_outgoing.getRows();
		// Row i belongs to m_routes[i], and column 1 holds the condition text. A missing cell
		// comes back as "".
		for (int i = 0; i < rows.length && i < m_routes.length; i++)
			m_routes[i].setCondition(rows[i][1]);
	}

	private static String getName(VWMapNode node)
	{
		return (node != null) ? node.getName() : "";
	}
}
