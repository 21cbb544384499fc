/*
 * Builds the region's property pane according to whether the region is initialized, and acts on
 * its single button. For an initialized region the button applies: the UDDI panel is updated
 * first, and only if it accepts its data are the log options written and the region committed
 * through the static commit, which the queue panel also uses. Otherwise the button initializes the
 * region and fires status 2, so the console redraws the region's subtree and rebuilds this pane.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.admin.property.region.VWConfigLogOptionPane;
import filenet.vw.toolkit.admin.property.uddi.VWConfigUDDIInfoPanel;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * The properties of a region: for an initialized region its event-logging options and its web
 * services (UDDI) tabs, which Apply writes into the region's configuration and commits; for a
 * region not initialized, a note saying so and a button that initializes it.
 */
public class VWConfigRegionPropertyPanel extends JPanel implements ActionListener
{
	private Frame m_parentFrame = null;
	private VWConfigRegionNode m_regionNode = null;
	/**
	 * Null exactly when the region was not initialized at construction; actionPerformed relies on
	 * this to choose initialize over apply.
	 */
	private VWConfigLogOptionPane m_logOptionPane = null;
	private VWConfigUDDIInfoPanel m_uddiInfoPanel = null;

	public VWConfigRegionPropertyPanel(Frame parentFrame, VWConfigRegionNode regionNode)
	{
		m_parentFrame = parentFrame;
		m_regionNode = regionNode;
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(4, 4));
		JButton button = null;
		if (regionNode.isRegionInitialized())
		{
			VWSystemConfiguration config = regionNode.getSystemConfiguration();
			m_logOptionPane = new VWConfigLogOptionPane(config);
			m_uddiInfoPanel = new VWConfigUDDIInfoPanel(parentFrame, regionNode.getSessionInfo(), config.getAttributeInfo());
			JTabbedPane tabs = new JTabbedPane();
			tabs.add(VWResource.EventLoggingOptions, m_logOptionPane);
			tabs.add(VWResource.WebServices, m_uddiInfoPanel);
			add(tabs, BorderLayout.CENTER);
			button = new JButton(VWResource.Apply);
		}
		else
		{
			add(new JLabel(VWResource.RegionNotInitialized.toString(regionNode.getRegionIDString())), BorderLayout.NORTH);
			button = new JButton(VWResource.InitializeRegion);
		}
		button.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(button);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Commits the region's configuration changes; the engine's messages, if any, are shown.
	 */
	public static void commit(Frame parentFrame, VWConfigRegionNode regionNode)
	{
		// Marks the region dirty before every commit, whether or not anything was edited.
		regionNode.setDirty(true);
		String[] messages = regionNode.commitChanges();
		// A null result means no messages and no dialog; otherwise all messages go into one error
		// box.
		if (messages != null)
			VWMessageDialog.showOptionDialog(parentFrame, messages, VWResource.ErrorMessage, 1, VWMessageDialog.OK, null, 0, 0);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (m_logOptionPane == null)
			{
				m_regionNode.initRegion();
				m_regionNode.fireStatusEvent(2);
			}
			else if (m_uddiInfoPanel.update())
			{
				m_logOptionPane.update();
				commit(m_parentFrame, m_regionNode);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentFrame, ex.getLocalizedMessage(), VWResource.ErrorMessage, 1);
		}
	}

	/**
	 * The console calls this before it replaces the pane; only the UDDI panel needs releasing, and
	 * it exists only for an initialized region.
	 */
	public void releaseResources()
	{
		if (m_uddiInfoPanel != null)
			m_uddiInfoPanel.releaseResources();
	}
}
