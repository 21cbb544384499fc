package filenet.vw.toolkit.design.property.associations;

import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWTextAnnotationDefinition;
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
 * The association card of the property pane. An association (a link that the map draws between a
 * text annotation and what it annotates) has no property of its own: the card names the selected
 * association, which is any selected item that is not a step, route or text annotation.
 */
public class VWAssociationPropertyPanel extends JPanel implements ItemListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	private Object m_association = null;
	private JLabel m_label = null;

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_label = new JLabel(VWResource.s_associations);
		add(m_label, BorderLayout.NORTH);
		authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void itemStateChanged(ItemEvent event)
	{
		Object item = event.getItem();
		if (event.getStateChange() != ItemEvent.SELECTED || item == null || item instanceof VWMapNode || item instanceof VWRouteDefinition
				|| item instanceof VWTextAnnotationDefinition)
			return;
		m_association = item;
		m_label.setText(VWResource.s_associations + ": " + item);
	}

	public void reselectAssociation()
	{
		if (m_association != null)
			m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(ItemEvent.SELECTED, m_association);
	}

	public void displayHelpPage()
	{
		VWHelp.displayPage("designer/associationproppanel.htm");
	}

	public void releaseReferences()
	{
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		m_authPropertyData = null;
		m_association = null;
	}
}
