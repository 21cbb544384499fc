package filenet.vw.toolkit.design.palette;

import filenet.vw.api.VWException;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The step palette: the tool that a click on the map applies. The selector selects and moves; a
 * step kind (1 general, 9 submap, 11 system, 13 component) or a step of My Palette creates a
 * step; the route tool draws a route from one step to another; the text annotation tool places a
 * text annotation. My Palette holds steps taken from maps, kept in the user's palette file (a
 * workflow definition whose map "Palette" holds them).
 */
public class VWStepPalettePanel extends JPanel
{
	public static final Integer ROUTE_TOOL = Integer.valueOf(-1);
	public static final Integer TEXT_ANNOTATION_TOOL = Integer.valueOf(-2);
	private static final String PALETTE_MAP = "Palette";
	private static final String s_route = new VWString("vw.toolkit.design.palette.VWStepPalettePanel.route", "Route").toString();
	private static final String s_textAnnotation = new VWString("vw.toolkit.design.palette.VWStepPalettePanel.textAnnotation", "Text Annotation").toString();
	private static final String s_myPalette = new VWString("vw.toolkit.design.palette.VWStepPalettePanel.myPalette", "My Palette:").toString();

	private VWAuthPropertyData m_authPropertyData = null;
	private Component m_owner = null;
	private ButtonGroup m_toolGroup = new ButtonGroup();
	private JToggleButton m_selector = null;
	private JPanel m_toolPanel = new JPanel(new GridLayout(0, 4, 2, 2));
	private VWWorkflowDefinition m_paletteWorkflow = null;
	private boolean m_bIsDirty = false;

	public VWStepPalettePanel()
	{
		super(new BorderLayout());
	}

	public void initialize(VWAuthPropertyData authPropertyData, Component owner)
	{
		m_authPropertyData = authPropertyData;
		m_owner = owner;
		setBorder(BorderFactory.createTitledBorder(VWResource.s_stepPaletteStr));
		add(m_toolPanel, BorderLayout.NORTH);
		try
		{
			File file = getPaletteFile();
			m_paletteWorkflow = file.isFile() ? VWWorkflowDefinition.readFromFile(file.getPath()) : null;
		}
		catch (VWException ex)
		{
			VWDebug.logException(ex);
		}
		if (m_paletteWorkflow == null || m_paletteWorkflow.getMap(PALETTE_MAP) == null)
			newPaletteWorkflow();
		fillTools();
	}

	/**
	 * The tool chosen: null for the selector, the Integer of a step kind or of the route or text
	 * annotation tool, or a step of My Palette.
	 */
	public Object getSelectedTool()
	{
		for (int i = 0; i < m_toolPanel.getComponentCount(); i++)
			if (m_toolPanel.getComponent(i) instanceof JToggleButton && ((JToggleButton) m_toolPanel.getComponent(i)).isSelected())
				return ((JToggleButton) m_toolPanel.getComponent(i)).getClientProperty("tool");
		return null;
	}

	/**
	 * Goes back to the selector.
	 */
	public void resetTool()
	{
		m_selector.setSelected(true);
	}

	/**
	 * The base of the names of the steps the tool creates, or the first text of a text annotation.
	 */
	public String getToolName(Object tool)
	{
		if (tool instanceof VWMapNode)
			return ((VWMapNode) tool).getName();
		if (tool == TEXT_ANNOTATION_TOOL)
			return s_textAnnotation;
		int kind = ((Integer) tool).intValue();
		String label = kind == 9 ? VWResource.s_menuSubmapStep_withHK : kind == 11 ? VWResource.s_menuSystemStep_withHK
			: kind == 13 ? VWResource.s_menuComponentStep_withHK : VWResource.s_menuGeneralStep_withHK;
		return label.replaceAll("\\W", "");
	}

	public void addSteps(VWMapNode[] steps)
	{
		try
		{
			VWMapDefinition map = m_paletteWorkflow.getMap(PALETTE_MAP);
			VWMapNode[] copies = map.copySteps(steps, 0, 0);
			for (int i = 0; i < copies.length; i++)
				for (int n = 1; isNameUsed(map, copies[i]); n++)
					copies[i].setName(steps[i].getName() + n);
			m_bIsDirty = true;
			fillTools();
		}
		catch (VWException ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * My Palette then holds the steps instead of its former ones.
	 */
	public void replaceSteps(VWMapNode[] steps)
	{
		newPaletteWorkflow();
		addSteps(steps);
	}

	/**
	 * Writes My Palette to the palette file when it was changed, after asking with bPrompt.
	 * Returns false when the user cancels.
	 */
	public boolean saveChanges(boolean bPrompt)
	{
		if (!m_bIsDirty)
			return true;
		int nReply = bPrompt ? JOptionPane.showConfirmDialog(m_owner, VWResource.s_saveStepPaletteLocal + "?", VWResource.s_stepPaletteStr, JOptionPane.YES_NO_CANCEL_OPTION)
			: JOptionPane.YES_OPTION;
		if (nReply == JOptionPane.YES_OPTION)
		{
			try
			{
				m_paletteWorkflow.writeToFile(getPaletteFile().getPath());
				m_bIsDirty = false;
			}
			catch (VWException ex)
			{
				VWDebug.logException(ex);
				JOptionPane.showMessageDialog(m_owner, ex.getLocalizedMessage(), VWResource.s_stepPaletteStr, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return nReply == JOptionPane.YES_OPTION || nReply == JOptionPane.NO_OPTION;
	}

	public static File getPaletteFile()
	{
		return new File(System.getProperty("user.home"), "vwsteppalette.pep");
	}

	private void newPaletteWorkflow()
	{
		try
		{
			m_paletteWorkflow = new VWWorkflowDefinition();
			m_paletteWorkflow.setName(PALETTE_MAP);
			m_paletteWorkflow.insertMap(new VWMapDefinition(PALETTE_MAP));
		}
		catch (VWException ex)
		{
			VWDebug.logException(ex);
		}
	}

	private static boolean isNameUsed(VWMapDefinition map, VWMapNode step)
	{
		VWMapNode[] steps = map.getSteps();
		for (int i = 0; i < steps.length; i++)
			if (steps[i] != step && steps[i].getName() != null && steps[i].getName().equals(step.getName()))
				return true;
		return false;
	}

	private void fillTools()
	{
		m_toolPanel.removeAll();
		m_toolGroup = new ButtonGroup();
		m_selector = addTool(VWResource.s_selectorStr, VWResource.s_selectorStr, null);
		m_selector.setSelected(true);
		boolean bFull = m_authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality();
		addTool(VWResource.s_menuGeneralStep_withHK, VWResource.s_createGeneralStepStr, Integer.valueOf(1));
		if (bFull)
		{
			addTool(VWResource.s_menuSubmapStep_withHK, VWResource.s_createSubmapStepStr, Integer.valueOf(9));
			addTool(VWResource.s_menuSystemStep_withHK, VWResource.s_createSystemStepStr, Integer.valueOf(11));
			addTool(VWResource.s_menuComponentStep_withHK, VWResource.s_createComponentStepStr, Integer.valueOf(13));
		}
		addTool(s_route, s_route, ROUTE_TOOL);
		if (bFull)
			addTool(s_textAnnotation, s_textAnnotation, TEXT_ANNOTATION_TOOL);
		VWMapNode[] steps = m_paletteWorkflow.getMap(PALETTE_MAP).getSteps();
		if (steps.length > 0)
			m_toolPanel.add(new JLabel(s_myPalette));
		for (int i = 0; i < steps.length; i++)
			addTool(steps[i].getName(), steps[i].getDescription(), steps[i]);
		m_toolPanel.revalidate();
		m_toolPanel.repaint();
	}

	private JToggleButton addTool(String label, String toolTip, Object tool)
	{
		JToggleButton button = new JToggleButton(label);
		button.setToolTipText(toolTip);
		button.putClientProperty("tool", tool);
		button.setName("m_tool_" + label);
		m_toolGroup.add(button);
		m_toolPanel.add(button);
		return button;
	}
}
