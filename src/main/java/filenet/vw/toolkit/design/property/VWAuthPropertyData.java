package filenet.vw.toolkit.design.property;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.design.property.event.VWMapChangeNotifier;
import filenet.vw.toolkit.design.property.event.VWSelectionChangeNotifier;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.event.IVWToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWPropertyChangeNotifier;
import filenet.vw.toolkit.utils.event.VWToolbarActionEvent;
import filenet.vw.toolkit.utils.event.VWToolbarActionNotifier;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The authoring context that the designer's panes share: the session, the main frame, the
 * workflow being designed with its base workflow and collection, the current map, and the four
 * event hubs (selection, map changes, toolbar actions, property changes). Loading a workflow
 * sends map change 554, on which the panels fill their lists. Toolbar action 502 (a map was
 * shown, the parameter is its name) makes that map the current one.
 */
public class VWAuthPropertyData implements IVWToolbarActionListener
{
	protected static Logger logger = Logger.getLogger("filenet.vw.toolkit.design.property");
	private static final String m_className = "VWAuthPropertyData";

	private VWSessionInfo m_sessionInfo = null;
	private VWSelectionChangeNotifier m_selectionNotifier = new VWSelectionChangeNotifier();
	private VWMapChangeNotifier m_mapChangeNotifier = new VWMapChangeNotifier();
	private VWToolbarActionNotifier m_toolbarNotifier = new VWToolbarActionNotifier();
	private VWPropertyChangeNotifier m_propertyChangeNotifier = new VWPropertyChangeNotifier();
	private VWMapCache m_mapCache = null;
	private VWWorkflowDefinition m_workflowDefinition = null;
	private VWWorkflowDefinition m_baseWorkflowDefinition = null;
	private VWWorkflowCollectionDefinition m_collectionDefinition = null;
	private String m_currentMapName = "Workflow";
	private boolean m_bShowInheritedProperties = false;
	private boolean m_bIsDirty = false;

	public VWAuthPropertyData(VWSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
		// registered first, so the current map is known before any pane hears of the switch
		m_toolbarNotifier.addToolbarActionListener(this);
	}

	public VWSessionInfo getSessionInfo()
	{
		return m_sessionInfo;
	}

	public VWSession getVWSession()
	{
		return (m_sessionInfo != null) ? m_sessionInfo.getSession() : null;
	}

	/**
	 * The frame of the host container (a hidden shared frame when the host has none), the owner
	 * of the designer's dialogs.
	 */
	public Frame getMainContainer()
	{
		Component parent = (m_sessionInfo != null) ? m_sessionInfo.getParentContainer() : null;
		return (parent instanceof Frame) ? (Frame) parent : JOptionPane.getFrameForComponent(parent);
	}

	public void displayWaitCursor(Component component)
	{
		if (component != null)
			component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void restoreDefaultCursor(Component component)
	{
		if (component != null)
			component.setCursor(Cursor.getDefaultCursor());
	}

	public VWSelectionChangeNotifier getSelectionChangeEventNotifier()
	{
		return m_selectionNotifier;
	}

	public VWMapChangeNotifier getMapChangeEventNotifier()
	{
		return m_mapChangeNotifier;
	}

	public VWToolbarActionNotifier getToolbarActionNotifier()
	{
		return m_toolbarNotifier;
	}

	public VWPropertyChangeNotifier getPropertyChangeEventNotifier()
	{
		return m_propertyChangeNotifier;
	}

	/**
	 * The map cache of the workflow pane, or one of this data's own when none was set.
	 */
	public VWMapCache getMapCache()
	{
		if (m_mapCache == null)
			m_mapCache = new VWMapCache(this);
		return m_mapCache;
	}

	public void setMapCache(VWMapCache mapCache)
	{
		m_mapCache = mapCache;
	}

	public VWWorkflowDefinition getWorkflowDefinition()
	{
		return m_workflowDefinition;
	}

	public VWWorkflowDefinition getBaseWorkflowDefinition()
	{
		return m_baseWorkflowDefinition;
	}

	/**
	 * Loads a workflow and its base workflow (null when inherited information is not shown) for
	 * the pane that shows them: the map "Workflow" becomes current, nothing is dirty, and map
	 * change 554 tells every panel to fill its lists from the definitions.
	 */
	public void setWorkflowDefinitions(VWWorkflowDefinition workflowDef, VWWorkflowDefinition baseWorkflowDef, Component workflowPane)
	{
		logger.entering(m_className, "setWorkflowDefinitions");
		m_workflowDefinition = workflowDef;
		m_baseWorkflowDefinition = baseWorkflowDef;
		m_currentMapName = "Workflow";
		m_bIsDirty = false;
		m_mapChangeNotifier.notifyMapChange(554);
		logger.exiting(m_className, "setWorkflowDefinitions");
	}

	public VWWorkflowCollectionDefinition getWorkflowCollectionDefinition()
	{
		return m_collectionDefinition;
	}

	public void setWorkflowCollectionDefinition(VWWorkflowCollectionDefinition collectionDef)
	{
		m_collectionDefinition = collectionDef;
	}

	/**
	 * The base workflow of the work class name: the collection's workflow of that name, else the
	 * version transferred to the engine last; null for no name.
	 */
	public VWWorkflowDefinition fetchBaseWorkflowDefinition(String baseWorkClassName) throws VWException
	{
		if (baseWorkClassName == null || baseWorkClassName.length() == 0)
			return null;
		VWWorkflowDefinition base = (m_collectionDefinition != null) ? m_collectionDefinition.getWorkflow(baseWorkClassName) : null;
		if (base == null && getVWSession() != null)
			base = getVWSession().fetchWorkflowDefinition(0, baseWorkClassName, false);
		return base;
	}

	/**
	 * Reloads the base workflow of that name, and tells the panels that the maps changed (516).
	 */
	public void updateWorkflowBaseClass(String baseWorkClassName)
	{
		try
		{
			m_baseWorkflowDefinition = fetchBaseWorkflowDefinition(baseWorkClassName);
			m_mapChangeNotifier.notifyMapChange(516);
		}
		catch (VWException ex)
		{
			logger.throwing(m_className, "updateWorkflowBaseClass", ex);
			JOptionPane.showMessageDialog(getMainContainer(), ex.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A map of the workflow, else an inherited one, or null.
	 */
	public VWMapDefinition getMapDefinition(String mapName)
	{
		VWMapDefinition mapDef = (m_workflowDefinition != null) ? m_workflowDefinition.getMap(mapName) : null;
		if (mapDef == null && m_baseWorkflowDefinition != null)
			mapDef = m_baseWorkflowDefinition.getMap(mapName);
		return mapDef;
	}

	/**
	 * A field of the workflow, else an inherited one, or null.
	 */
	public VWFieldDefinition getField(String fieldName)
	{
		VWFieldDefinition fieldDef = (m_workflowDefinition != null) ? m_workflowDefinition.getField(fieldName) : null;
		if (fieldDef == null && m_baseWorkflowDefinition != null)
			fieldDef = m_baseWorkflowDefinition.getField(fieldName);
		return fieldDef;
	}

	/**
	 * The fields of the workflow, then the inherited ones it does not define.
	 */
	public VWFieldDefinition[] getFields() throws VWException
	{
		Vector fields = new Vector();
		VWWorkflowDefinition[] workflows = { m_workflowDefinition, m_baseWorkflowDefinition };
		for (int i = 0; i < workflows.length; i++)
		{
			VWFieldDefinition[] fieldDefs = (workflows[i] != null) ? workflows[i].getFields() : new VWFieldDefinition[0];
			for (int j = 0; j < fieldDefs.length; j++)
				if (i == 0 || m_workflowDefinition == null || m_workflowDefinition.getField(fieldDefs[j].getName()) == null)
					fields.addElement(fieldDefs[j]);
		}
		VWFieldDefinition[] result = new VWFieldDefinition[fields.size()];
		fields.copyInto(result);
		return result;
	}

	public String getCurrentMapName()
	{
		return m_currentMapName;
	}

	public boolean isCurrentMapEditable()
	{
		return m_workflowDefinition != null && getMapCache().isEditable(m_currentMapName);
	}

	/**
	 * Rules are part of the full BPM functions.
	 */
	public boolean getAreRulesEnabled()
	{
		return m_sessionInfo != null && m_sessionInfo.getDisplayFullBPMFunctionality();
	}

	/**
	 * Marks the workflow changed.
	 */
	public void setDirty()
	{
		m_bIsDirty = true;
	}

	public boolean getIsDirty()
	{
		return m_bIsDirty;
	}

	public void setIsDirty(boolean bIsDirty)
	{
		m_bIsDirty = bIsDirty;
	}

	public boolean getShowInheritedProperties()
	{
		return m_bShowInheritedProperties;
	}

	public void setShowInheritedProperties(boolean bShow)
	{
		m_bShowInheritedProperties = bShow;
	}

	public void toolbarActionPerformed(VWToolbarActionEvent event)
	{
		if (event.getID() == 502 && event.getParam() instanceof String)
			m_currentMapName = (String) event.getParam();
	}
}
