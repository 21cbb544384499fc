package filenet.vw.toolkit.design.property;

import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWTextAnnotationDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.mapui.IVWMapItemsListener;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWSelectionChangeNotifier;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;

import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.EventListenerList;

/**
 * The designer's property pane: the property panel joined to the workflow pane. A selection made
 * on the map (an ItemEvent from the workflow pane) goes to the panels through the selection
 * notifier and shows the card of the selected item; a selection made in the panels (the step
 * combo box) goes to the pane's own ItemListeners, the workflow pane. A finding picked in the
 * message panel ([item, map name] or [workflow, type, name]) goes to the workflow pane, which
 * shows the map (toolbar action 503) and selects the item, and to the panels; workflow-level
 * findings open the Workflow Properties dialog at their tab.
 */
public class VWDesignerPropertyPane extends VWPropertyPanel implements ItemSelectable, IVWMapItemsListener
{
	private VWAuthPropertyData m_authData = null;
	private EventListenerList m_itemListeners = new EventListenerList();
	private Object[] m_selectedObjects = null;
	private boolean m_bForwarding = false;

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authData = authPropertyData;
		super.init(authPropertyData);
	}

	public void itemStateChanged(ItemEvent event)
	{
		Object item = event.getItem();
		if (event.getSource() instanceof VWSelectionChangeNotifier)
		{
			super.itemStateChanged(event);
			if (!m_bForwarding)
				fireSelection(event.getStateChange(), new Object[] { item });
			return;
		}
		if (m_bForwarding)
			return;
		m_bForwarding = true;
		try
		{
			Object[] finding = (event.getSource() instanceof ItemSelectable) ? ((ItemSelectable) event.getSource()).getSelectedObjects() : null;
			if (item instanceof VWWorkflowDefinition && finding != null && finding.length == 3 && finding[1] instanceof Integer)
			{
				showWorkflowProperties(true, ((Integer) finding[1]).intValue(), (String) finding[2]);
				return;
			}
			if (finding != null && finding.length == 2 && finding[1] instanceof String)
			{
				if (!finding[1].equals(m_authData.getCurrentMapName()))
					m_authData.getToolbarActionNotifier().notifyToolbarAction(this, 503, finding[1]);
				fireSelection(event.getStateChange(), finding);
			}
			m_authData.getSelectionChangeEventNotifier().notifySelectionChange(event.getStateChange(), item);
			if (event.getStateChange() == ItemEvent.SELECTED && item != null)
				showPanel(getPanelIndex(item));
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		finally
		{
			m_bForwarding = false;
		}
	}

	public void addItemListener(ItemListener listener)
	{
		m_itemListeners.remove(ItemListener.class, listener);
		m_itemListeners.add(ItemListener.class, listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		m_itemListeners.remove(ItemListener.class, listener);
	}

	/**
	 * The selection passed on last: the item and, for a finding, its map name.
	 */
	public Object[] getSelectedObjects()
	{
		return m_selectedObjects;
	}

	public void addMapChangedListener(IVWMapChangedListener listener)
	{
		m_authData.getMapChangeEventNotifier().addMapChangedListener(listener);
	}

	/**
	 * 100 commits the cells being edited in the pane and in the dialogs it owns.
	 */
	public void fireTableActionNotification(int nAction)
	{
		if (nAction != 100)
			return;
		VWRowsPanel.stopEditing(this);
		Window[] owned = m_authData.getMainContainer().getOwnedWindows();
		for (int i = 0; i < owned.length; i++)
			VWRowsPanel.stopEditing(owned[i]);
	}

	public boolean getIsDirty()
	{
		return m_authData != null && m_authData.getIsDirty();
	}

	public void setIsDirty(boolean bIsDirty)
	{
		if (m_authData != null)
			m_authData.setIsDirty(bIsDirty);
	}

	/**
	 * Also asks the designer to load the panes again (map change 103), with or without the base
	 * workflow.
	 */
	public void showInheritedWorkflowInformation(boolean bShow)
	{
		super.showInheritedWorkflowInformation(bShow);
		m_authData.getMapChangeEventNotifier().notifyMapChange(103);
	}

	public void mapItemsAdded(VWMapNode[] steps)
	{
		m_authData.getMapChangeEventNotifier().notifyStepsChanged(101, steps);
	}

	public void mapItemsDeleted(VWMapNode[] steps)
	{
		m_authData.getMapChangeEventNotifier().notifyStepsChanged(102, steps);
	}

	private int getPanelIndex(Object item)
	{
		if (item instanceof VWMapNode)
			return STEPS_PANEL;
		if (item instanceof VWRouteDefinition)
			return ROUTES_PANEL;
		if (item instanceof VWTextAnnotationDefinition)
			return TEXT_ANNOTATIONS_PANEL;
		return ASSOCIATIONS_PANEL;
	}

	private void fireSelection(int nStateChange, Object[] selectedObjects)
	{
		m_selectedObjects = selectedObjects;
		ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObjects[0], nStateChange);
		Object[] listeners = m_itemListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			((ItemListener) listeners[i + 1]).itemStateChanged(event);
	}
}
