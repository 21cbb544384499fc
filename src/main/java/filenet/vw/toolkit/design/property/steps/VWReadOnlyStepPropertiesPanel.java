/*
 * Displays the name and description of each map node selected through the shared selection
 * notifier, as text that cannot be edited. init builds the text area and registers the panel.
 * releaseReferences removes the registration.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapNode;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWHelp;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the name and description of the selected step of a map that cannot be edited (such as an
 * inherited map), without letting them be changed.
 */
public class VWReadOnlyStepPropertiesPanel extends VWBaseStepPropertiesPanel implements ItemListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	private JTextArea m_textArea = null;

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_textArea = new JTextArea();
		m_textArea.setName("m_textArea_VWReadOnlyStepPropertiesPanel");
		// Not editable, so nothing typed here can reach the node.
		m_textArea.setEditable(false);
		m_textArea.setLineWrap(true);
		m_textArea.setWrapStyleWord(true);
		add(new JScrollPane(m_textArea), BorderLayout.CENTER);
		m_authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void itemStateChanged(ItemEvent event)
	{
		// Any selected map node is shown; deselection events leave the text as it is.
		if (event.getStateChange() == ItemEvent.SELECTED && event.getItem() instanceof VWMapNode)
		{
			VWMapNode node = (VWMapNode) event.getItem();
			String description = (node.getDescription() != null) ? node.getDescription() : "";
			// Example: a node named Review with no description shows the step name label, "Review"
			// and two line breaks; a null description is treated as empty.
			m_textArea.setText(VWResource.s_stepName + " " + node.getName() + "\n\n" + description);
		}
	}

	public void releaseReferences()
	{
		// Guarded so that a release before init, or a second release, does not touch the notifier.
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		m_authPropertyData = null;
	}

	public void displayHelpPage()
	{
		VWHelp.displayPage("designer/stepproppanel_readonly.htm");
	}
}
