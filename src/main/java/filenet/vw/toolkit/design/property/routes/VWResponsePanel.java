/*
 * Builds the response condition for a selected route. It listens to the selection notifier of the
 * shared property data. Each route selection refills the editable combo box from the "Responses"
 * attribute of the route's source step. getConditionString turns whatever is selected or typed
 * into the condition text.
 */
package filenet.vw.toolkit.design.property.routes;

import filenet.vw.api.VWRouteDefinition;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab that builds a condition on the response given at the source step of the selected route:
 * F_StepResponse = "response". The responses offered are those kept on the source step (its
 * attribute "Responses", text separated by commas); another can be typed.
 */
class VWResponsePanel extends JPanel implements IVWConditionParameterSource, ItemListener
{
	/**
	 * Attribute read from the source step; its value is taken as comma-separated text.
	 */
	static final String RESPONSES_ATTRIBUTE = "Responses";

	private JComboBox m_responseCombo = null;

	VWResponsePanel(VWAuthPropertyData authPropertyData)
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JPanel row = new JPanel(new BorderLayout(4, 4));
		row.add(new JLabel(VWResource.s_response), BorderLayout.WEST);
		m_responseCombo = new JComboBox();
		m_responseCombo.setName("m_responseCombo_VWResponsePanel");
		// Editable so that a response not listed on the source step can be typed in.
		m_responseCombo.setEditable(true);
		row.add(m_responseCombo, BorderLayout.CENTER);
		add(row, BorderLayout.NORTH);
		authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void setEnabled(boolean bEnable)
	{
		super.setEnabled(bEnable);
		m_responseCombo.setEnabled(bEnable);
	}

	public void itemStateChanged(ItemEvent event)
	{
		// Only a route selection matters; deselections and selections of other items leave the
		// list as it is.
		if (event.getStateChange() != ItemEvent.SELECTED || !(event.getItem() instanceof VWRouteDefinition))
			return;
		m_responseCombo.removeAllItems();
		Object responses = ((VWRouteDefinition) event.getItem()).getSourceStep().getAttribute(RESPONSES_ATTRIBUTE);
		// Example: "Approve, Reject,," splits into "Approve", " Reject", "", "". The loop trims
		// each piece and skips empty ones, leaving Approve and Reject. A missing attribute gives
		// an empty list.
		String[] items = (responses != null) ? responses.toString().split(",") : new String[0];
		for (int i = 0; i < items.length; i++)
			if (items[i].trim().length() > 0)
				m_responseCombo.addItem(items[i].trim());
	}

	public String getConditionString()
	{
		Object response = m_responseCombo.getSelectedItem();
		// Double quotes in the response are doubled so the text stays one quoted literal: a"b
		// gives F_StepResponse = "a""b". With nothing selected or typed, the result is
		// F_StepResponse = "".
		return "F_StepResponse = \"" + ((response != null) ? response.toString().replace("\"", "\"\"") : "") + "\"";
	}
}
