/*
 * A Swing panel that keeps the designer's map canvas, map combo and buttons in step with the
 * workflow, and holds clipboard and print state for it. init must run before any other method that
 * reaches the map cache or the shared property data, since both are set only there, and it
 * registers the panel with the toolbar, map-change and property-change notifiers. Every change of
 * the shown map goes through showMap, which updates the canvas, the combo and the buttons and
 * announces the map name. Copy and cut fill the two copied arrays that paste reads. Printing
 * builds its map list and property pages on page 0, and every later page reads them.
 */
package filenet.vw.toolkit.design.mapui;

import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWTextAnnotationDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.VWMapCache;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.utils.IVWPrintable;
import filenet.vw.toolkit.utils.event.IVWPropertyChangeListener;
import filenet.vw.toolkit.utils.event.IVWToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWPropertyChangeEvent;
import filenet.vw.toolkit.utils.event.VWToolbarActionEvent;
import filenet.vw.toolkit.utils.event.VWToolbarMouseAdapter;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;
import filenet.vw.toolkit.utils.mapui.VWPrintableProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The designer's workflow pane: the map toolbar (the map shown, create, delete and go to a map)
 * over the canvas of the current map. It shows the map that a toolbar action 503 names and tells
 * every pane which map it shows (502); its create and delete buttons ask the designer (500, 501),
 * which calls newMap and deleteCurrentMap. It holds the cut, copy, paste and delete of map items,
 * the step palette's My Palette changes, and prints the workflow's maps and properties.
 */
public class VWDesignerWorkflowPane extends JPanel implements ItemListener, IVWPrintable, IVWToolbarActionListener, IVWMapChangedListener, IVWPropertyChangeListener, ActionListener
{
	/**
	 * The one map that deleteCurrentMap refuses to remove and that is shown after a delete or a
	 * load.
	 */
	private static final String MAIN_MAP = "Workflow";
	private static final String s_mapName = new VWString("vw.toolkit.design.mapui.VWDesignerWorkflowPane.mapName", "Map name:").toString();
	private static final VWString s_mapExists = new VWString("vw.toolkit.design.mapui.VWDesignerWorkflowPane.mapExists", "The workflow already has a map named {0}.");
	private static final VWString s_deleteMap = new VWString("vw.toolkit.design.mapui.VWDesignerWorkflowPane.deleteMap", "Delete the map {0}?");

	private VWAuthPropertyData m_authPropertyData = null;
	private VWStepPalettePanel m_stepPalette = null;
	private VWMapCache m_mapCache = null;
	/**
	 * Created with the panel rather than in init, so getActiveMapPane and the selection getters
	 * have a canvas before init runs.
	 */
	private VWDesignerWorkflowMapPane m_mapPane = new VWDesignerWorkflowMapPane(this);
	/**
	 * A subclass whose display setters also repaint the canvas, so toggling what is drawn shows at
	 * once.
	 */
	private VWMapAttribs m_mapAttribs = new RepaintingMapAttribs();
	private JToolBar m_mapToolBar = new JToolBar();
	private JComboBox m_mapCombo = new JComboBox();
	private JButton m_createMapButton = new JButton(VWResource.s_menuCreateMap_withHK);
	private JButton m_deleteMapButton = new JButton(VWResource.s_menuDeleteCurrentMap_withHK);
	private JButton m_gotoMapButton = new JButton(VWResource.s_menuGotoMap_withHK);
	private Vector m_itemListeners = new Vector();
	private Vector m_mapItemsListeners = new Vector();
	/**
	 * Clipboard of copySelectedItems: null until the first copy that finds items, after which it
	 * and m_copiedAnnotations are always set together, either of them possibly empty.
	 */
	private VWMapNode[] m_copiedSteps = null;
	private VWTextAnnotationDefinition[] m_copiedAnnotations = null;
	private boolean m_bViewOnly = false;
	private boolean m_bIsDirty = false;
	/**
	 * Maps chosen on print page 0; later pages and PropertyPages read the same list.
	 */
	private ArrayList m_printMaps = new ArrayList();
	private PropertyPages m_propertyPages = null;

	public VWDesignerWorkflowPane()
	{
		super(new BorderLayout());
	}

	/**
	 * Must be called before the other methods; m_mapCache and m_authPropertyData stay null until
	 * here.
	 */
	public void init(VWAuthPropertyData authPropertyData, VWStepPalettePanel stepPalette)
	{
		m_authPropertyData = authPropertyData;
		m_stepPalette = stepPalette;
		m_mapCache = new VWMapCache(authPropertyData);
		m_mapToolBar.setFloatable(false);
		m_mapToolBar.add(m_mapCombo);
		m_mapToolBar.add(m_gotoMapButton);
		// Without full functionality the create and delete buttons are never added to the toolbar,
		// though they still get listeners and enabled states.
		if (authPropertyData.getSessionInfo().getDisplayFullBPMFunctionality())
		{
			m_mapToolBar.add(m_createMapButton);
			m_mapToolBar.add(m_deleteMapButton);
		}
		m_mapToolBar.addMouseListener(new VWToolbarMouseAdapter(m_mapToolBar, 7, authPropertyData.getToolbarActionNotifier()));
		m_mapCombo.addActionListener(this);
		m_createMapButton.addActionListener(this);
		m_deleteMapButton.addActionListener(this);
		m_gotoMapButton.addActionListener(this);
		add(m_mapToolBar, BorderLayout.NORTH);
		add(new JScrollPane(m_mapPane), BorderLayout.CENTER);
		// Registers for the three event streams that drive toolbarActionPerformed, mapChanged and
		// propertyChange.
		authPropertyData.getToolbarActionNotifier().addToolbarActionListener(this);
		authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
		authPropertyData.getPropertyChangeEventNotifier().addPropertyChangeListener(this);
	}

	public void setViewOnly(boolean bViewOnly)
	{
		m_bViewOnly = bViewOnly;
		updateMapButtons();
	}

	public VWMapAttribs getMapAttributes()
	{
		return m_mapAttribs;
	}

	public VWMapCache getMapCache()
	{
		return m_mapCache;
	}

	public VWStepPalettePanel getStepPalette()
	{
		return m_stepPalette;
	}

	public VWDesignerWorkflowMapPane getActiveMapPane()
	{
		return m_mapPane;
	}

	public Object[] getSelectedObjects()
	{
		return m_mapPane.getSelectedObjects();
	}

	public boolean getIsDirty()
	{
		return m_bIsDirty;
	}

	public void setIsDirty(boolean bIsDirty)
	{
		m_bIsDirty = bIsDirty;
	}

	/**
	 * Whether the current map may be changed: not in view-only mode and not inherited.
	 */
	public boolean isMapEditable()
	{
		// With no map shown the name is null and the cache is not asked, so the result is false.
		return !m_bViewOnly && m_mapPane.getMapName() != null && m_mapCache.isEditable(m_mapPane.getMapName());
	}

	public void addItemListener(ItemListener listener)
	{
		// A listener added twice is kept only once, so it is told once per event.
		if (!m_itemListeners.contains(listener))
			m_itemListeners.addElement(listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		m_itemListeners.removeElement(listener);
	}

	public void addIVWMapItemsListener(IVWMapItemsListener listener)
	{
		if (!m_mapItemsListeners.contains(listener))
			m_mapItemsListeners.addElement(listener);
	}

	public void removeIVWMapItemsListener(IVWMapItemsListener listener)
	{
		m_mapItemsListeners.removeElement(listener);
	}

	/**
	 * Selects the step with the id in the current map.
	 */
	public void setFocusStep(int stepId)
	{
		// With no map shown, or an id the map does not have, nothing is selected or scrolled.
		VWMapNode step = (m_mapPane.getMapDefinition() != null) ? m_mapPane.getMapDefinition().getStep(stepId) : null;
		if (step != null)
		{
			m_mapPane.select(step, false, null);
			m_mapPane.scrollRectToVisible(VWDesignerWorkflowMapPane.getBounds(step));
		}
	}

	/**
	 * Keeps the selected steps (but the launch and start steps) and text annotations for a paste;
	 * with bCut they are deleted from the map.
	 */
	public void copySelectedItems(boolean bCut)
	{
		Object[] selected = m_mapPane.getSelectedObjects();
		Vector steps = new Vector();
		Vector notes = new Vector();
		// The null check in the condition allows a null selection; start steps and anything that
		// is neither a step nor an annotation, such as a route, are left out.
		for (int i = 0; selected != null && i < selected.length; i++)
			if (selected[i] instanceof VWMapNode && !m_mapPane.isStartStep((VWMapNode) selected[i]))
				steps.addElement(selected[i]);
			else if (selected[i] instanceof VWTextAnnotationDefinition)
				notes.addElement(selected[i]);
		// A selection with nothing copyable keeps the earlier clipboard instead of clearing it.
		if (steps.isEmpty() && notes.isEmpty())
			return;
		m_copiedSteps = new VWMapNode[steps.size()];
		steps.copyInto(m_copiedSteps);
		m_copiedAnnotations = new VWTextAnnotationDefinition[notes.size()];
		notes.copyInto(m_copiedAnnotations);
		// On a map that cannot be edited a cut acts as a copy: the items are kept but stay in the
		// map.
		if (bCut && isMapEditable())
			m_mapPane.deleteSelection();
		m_authPropertyData.getPropertyChangeEventNotifier().notifyPropertyChange(this, 504);
	}

	/**
	 * Adds copies of the copied items to the current map, at the point given for the first one
	 * (null: 20 points below and right of where they were).
	 */
	public void pasteCopiedItems(Point p)
	{
		// Does nothing before the first copy or when the current map cannot be changed.
		if (m_copiedSteps == null || !isMapEditable())
			return;
		try
		{
			// The anchor is the first copied step, or the first annotation when no step was
			// copied; copySelectedItems never stores two empty arrays, so one of them exists.
			Point from = m_copiedSteps.length > 0 ? m_copiedSteps[0].getLocation() : m_copiedAnnotations[0].getLocation();
			// Offsets move the whole group by the same amount: anchor at (100,50) and p at
			// (300,80) give dx 200 and dy 30; a null p gives 20 and 20.
			int dx = (p != null) ? p.x - from.x : 20;
			int dy = (p != null) ? p.y - from.y : 20;
			m_mapPane.paste(m_copiedSteps, m_copiedAnnotations, dx, dy);
		}
		catch (Exception ex)
		{
			// A failed paste is only logged; the user sees no message.
			VWDebug.logException(ex);
		}
	}

	public void deleteSelectedItems()
	{
		if (isMapEditable())
			m_mapPane.deleteSelection();
	}

	public void addSelectedStepsToStepPalette()
	{
		m_stepPalette.addSteps(getSelectedSteps());
	}

	public void replaceSelectedStepsInStepPalette()
	{
		m_stepPalette.replaceSteps(getSelectedSteps());
	}

	/**
	 * Saves the changes of My Palette, after asking with bPrompt; false when the user cancels.
	 */
	public boolean saveStepPaletteChanges(boolean bPrompt)
	{
		// With no palette there is nothing to save, so the answer is true and the caller goes on.
		return m_stepPalette == null || m_stepPalette.saveChanges(bPrompt);
	}

	public void releaseReferences()
	{
		// Drops listeners and shared data; no method that uses m_authPropertyData or m_stepPalette
		// may run after this.
		m_itemListeners.removeAllElements();
		m_mapItemsListeners.removeAllElements();
		m_authPropertyData = null;
		m_stepPalette = null;
	}

	public void showGotoMapDialog()
	{
		// Offers the current map names with the shown map preselected; cancelling returns null and
		// nothing changes.
		Object name = JOptionPane.showInputDialog(this, s_mapName, VWResource.s_menuGotoMap_withHK, JOptionPane.QUESTION_MESSAGE, null, getMapNames(), m_mapPane.getMapName());
		if (name != null)
			showMap((String) name);
	}

	/**
	 * Asks for the name of a new map of the workflow and shows it.
	 */
	public void newMap()
	{
		VWWorkflowDefinition workflow = m_authPropertyData.getWorkflowDefinition();
		// Nothing happens while no workflow is loaded or the panel is view-only.
		if (workflow == null || m_bViewOnly)
			return;
		String name = JOptionPane.showInputDialog(this, s_mapName, VWResource.s_menuCreateMap_withHK, JOptionPane.QUESTION_MESSAGE);
		// Cancel and blank input stop here; otherwise the name is trimmed, so "  Review " becomes
		// "Review".
		if (name == null || name.trim().length() == 0)
			return;
		name = name.trim();
		try
		{
			// A taken name is thrown so that the shared catch below logs it and shows it to the
			// user as an error.
			if (m_mapCache.isMapExist(name, true))
				throw new Exception(s_mapExists.toString(name));
			workflow.insertMap(new VWMapDefinition(name));
			setIsDirty(true);
			// The 516 notice reaches this panel's mapChanged, which rebuilds the combo; it goes
			// out before showMap so the new name is in the combo when showMap selects it.
			m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(516);
			showMap(name);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), VWResource.s_menuCreateMap_withHK, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Deletes the current map, after asking; the main map stays.
	 */
	public void deleteCurrentMap()
	{
		String name = m_mapPane.getMapName();
		// The checks short-circuit, so the confirmation is shown only for an editable map other
		// than the main one; any answer but Yes leaves the map.
		if (!isMapEditable() || MAIN_MAP.equals(name)
			|| JOptionPane.showConfirmDialog(this, s_deleteMap.toString(name), VWResource.s_menuDeleteCurrentMap_withHK, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		m_authPropertyData.getWorkflowDefinition().deleteMap(name);
		setIsDirty(true);
		Vector params = new Vector();
		params.addElement(name);
		// The removed map's name rides along as the event's only parameter.
		m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(517, params);
		showMap(MAIN_MAP);
	}

	/**
	 * Shows the map of the workflow, or the inherited one, of that name, and tells the panes (502).
	 */
	public void showMap(String name)
	{
		VWMapDefinition map = m_authPropertyData.getMapDefinition(name);
		// An unknown name changes nothing: the canvas keeps its map and no notice is sent.
		if (map == null)
			return;
		m_mapPane.setMapDefinition(map);
		// The listener is detached while the combo's selection is set, or actionPerformed would
		// call showMap again for the same name.
		m_mapCombo.removeActionListener(this);
		m_mapCombo.setSelectedItem(name);
		m_mapCombo.addActionListener(this);
		m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 502, name);
		updateMapButtons();
	}

	/**
	 * Selects an item of the current map chosen in another pane, and tells the other listeners.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		Object item = event.getItem();
		VWMapDefinition map = m_mapPane.getMapDefinition();
		// An item counts as in the current map when a step belongs to it, a route's source step
		// belongs to it, or the map's annotation with that id is this very object; items of other
		// maps are ignored.
		boolean bInMap = map != null && ((item instanceof VWMapNode && ((VWMapNode) item).getMapDefinition() == map)
			|| (item instanceof VWRouteDefinition && ((VWRouteDefinition) item).getSourceStep().getMapDefinition() == map)
			|| (item instanceof VWTextAnnotationDefinition && map.getTextAnnotation(((VWTextAnnotationDefinition) item).getId()) == item));
		if (!bInMap)
			return;
		if (event.getStateChange() == ItemEvent.SELECTED)
		{
			m_mapPane.select(item, false, event.getSource());
			// Only a step gets its bounds here; routes and annotations pass an empty rectangle.
			m_mapPane.scrollRectToVisible(item instanceof VWMapNode ? VWDesignerWorkflowMapPane.getBounds((VWMapNode) item) : new Rectangle());
		}
		else
			m_mapPane.deselect(item, event.getSource());
	}

	public void toolbarActionPerformed(VWToolbarActionEvent event)
	{
		// 503 shows the map named in the parameter, 602 shows the map toolbar and 603 hides it,
		// 606 redraws the canvas; other ids are ignored.
		switch (event.getID())
		{
		case 503:
			showMap((String) event.getParam());
			break;
		case 602:
		case 603:
			m_mapToolBar.setVisible(event.getID() == 602);
			// Revalidating lets the layout give the toolbar's space to the canvas or take it back.
			revalidate();
			break;
		case 606:
			m_mapPane.repaint();
			break;
		default:
			break;
		}
	}

	/**
	 * A loaded workflow (554) shows its main map; changed, removed or renamed maps (516, 517, 519)
	 * refresh the map list.
	 */
	public void mapChanged(VWMapChangedEvent event)
	{
		switch (event.getID())
		{
		case 554:
		case 516:
		case 517:
		case 519:
			// The listener is off while the combo is emptied and refilled, so each change does not
			// call showMap.
			m_mapCombo.removeActionListener(this);
			m_mapCombo.removeAllItems();
			Object[] names = getMapNames();
			for (int i = 0; i < names.length; i++)
				m_mapCombo.addItem(names[i]);
			m_mapCombo.addActionListener(this);
			String current = m_mapPane.getMapName();
			// After a load, or when the shown map is gone, the main map is shown, or the first
			// name if there is no main map but other maps exist: names A and B without a main map
			// show A. With no maps at all showMap finds nothing and returns.
			if (event.getID() == 554 || m_authPropertyData.getMapDefinition(current) == null)
				showMap(m_authPropertyData.getMapDefinition(MAIN_MAP) != null || names.length == 0 ? MAIN_MAP : (String) names[0]);
			else
				showMap(current);
			break;
		default:
			break;
		}
	}

	/**
	 * A step, route or workflow property changed: its drawing may change.
	 */
	public void propertyChange(VWPropertyChangeEvent event)
	{
		// Every property change repaints, whatever the event says.
		m_mapPane.repaint();
	}

	public void actionPerformed(ActionEvent event)
	{
		// The selected item is null while the combo is empty, and then the event is ignored.
		if (event.getSource() == m_mapCombo && m_mapCombo.getSelectedItem() != null)
			showMap((String) m_mapCombo.getSelectedItem());
		else if (event.getSource() == m_createMapButton)
			m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 500);
		else if (event.getSource() == m_deleteMapButton)
			m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 501);
		else if (event.getSource() == m_gotoMapButton)
			showGotoMapDialog();
	}

	/**
	 * The pages of the workflow: its maps as the print options ask (none, the current one or all),
	 * each scaled to fit a page, then its properties.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		// Page 0 rebuilds the map list and property pages, so a print job must request page 0
		// before the later pages.
		if (pageIndex == 0)
		{
			m_printMaps.clear();
			if (m_mapAttribs.isPrintMap())
			{
				if (m_mapAttribs.isPrintAll())
					m_printMaps.addAll(Arrays.asList(m_mapCache.getMapDefinitions()));
				else if (m_mapPane.getMapDefinition() != null)
					m_printMaps.add(m_mapPane.getMapDefinition());
			}
			m_propertyPages = new PropertyPages(g);
			// Property pages are numbered after the map pages: with three maps printed, pages 0 to
			// 2 are maps and properties begin at page 3.
			m_propertyPages.setStartingPage(m_printMaps.size());
		}
		if (pageIndex >= m_printMaps.size())
			return m_propertyPages.print(g, pf, pageIndex);
		VWMapDefinition map = (VWMapDefinition) m_printMaps.get(pageIndex);
		Graphics2D g2 = (Graphics2D) g;
		Rectangle bounds = m_mapPane.getContentBounds(map);
		// Fits the map to the page below a 20-point title band and never enlarges it; the +1 keeps
		// the divisors above zero. With a 468 by 648 area and content ending at (935, 599),
		// 468/936 is 0.5 and 628/600 is about 1.05, so the scale is 0.5.
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / (bounds.x + bounds.width + 1), (pf.getImageableHeight() - 20) / (bounds.y + bounds.height + 1)));
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.setColor(Color.black);
		g2.drawString(map.getName(), 0, 12);
		// The title is drawn before scaling so it keeps full size, and the shift by 20 puts the
		// map below it.
		g2.translate(0, 20);
		g2.scale(scale, scale);
		m_mapPane.paintMap(g2, map, false);
		return PAGE_EXISTS;
	}

	/**
	 * Tells the map-items listeners of the steps added (bAdded) or deleted.
	 */
	void fireMapItemsChanged(VWMapNode[] steps, boolean bAdded)
	{
		// An empty array sends no notice.
		if (steps.length == 0)
			return;
		// Listeners are copied to an array first, so one that adds or removes listeners while
		// being told does not disturb the loop.
		Object[] listeners = m_mapItemsListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			if (bAdded)
				((IVWMapItemsListener) listeners[i]).mapItemsAdded(steps);
			else
				((IVWMapItemsListener) listeners[i]).mapItemsDeleted(steps);
	}

	/**
	 * Tells the item listeners, but the one the selection came from, of a selection change.
	 */
	void fireItemEvent(int nStateChange, Object item, Object exclude)
	{
		// The event's source is the canvas, not this panel.
		ItemEvent event = new ItemEvent(m_mapPane, ItemEvent.ITEM_STATE_CHANGED, item, nStateChange);
		Object[] listeners = m_itemListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] != exclude)
				((ItemListener) listeners[i]).itemStateChanged(event);
	}

	private VWMapNode[] getSelectedSteps()
	{
		Object[] selected = m_mapPane.getSelectedObjects();
		Vector steps = new Vector();
		// Unlike copySelectedItems, this keeps start steps too.
		for (int i = 0; selected != null && i < selected.length; i++)
			if (selected[i] instanceof VWMapNode)
				steps.addElement(selected[i]);
		VWMapNode[] result = new VWMapNode[steps.size()];
		steps.copyInto(result);
		return result;
	}

	private Object[] getMapNames()
	{
		VWMapDefinition[] maps = m_mapCache.getMapDefinitions();
		Object[] names = new Object[maps.length];
		for (int i = 0; i < maps.length; i++)
			names[i] = maps[i].getName();
		return names;
	}

	private void updateMapButtons()
	{
		m_createMapButton.setEnabled(!m_bViewOnly);
		// Delete also needs an editable map and is off on the main map, matching the checks in
		// deleteCurrentMap.
		m_deleteMapButton.setEnabled(isMapEditable() && !MAIN_MAP.equals(m_mapPane.getMapName()));
	}

	/**
	 * The workflow's properties, and with the print options the steps, routes and text annotations
	 * of the printed maps.
	 */
	private class PropertyPages extends VWPrintableProperty
	{
		/**
		 * renderPage tells title lines from text lines by finding the line in this list.
		 */
		private ArrayList m_titles = new ArrayList();

		PropertyPages(Graphics g)
		{
			super(g, null);
		}

		void setStartingPage(int nPage)
		{
			// The inherited starting page lets renderPage turn a print-job page index into an
			// index among the property pages.
			m_startingPage = nPage;
		}

		protected void repaginate(PageFormat pf)
		{
			m_ImageableHeight = (int) pf.getImageableHeight();
			m_ImageableWidth = (int) pf.getImageableWidth();
			VWWorkflowDefinition workflow = m_authPropertyData.getWorkflowDefinition();
			try
			{
				// The workflow section is written only when that print option is on and a workflow
				// is loaded.
				if (m_mapAttribs.isPrintWflProperty() && workflow != null)
				{
					newChapter(workflow.getName());
					title(VWResource.s_workflowProperties);
					appendTextLine(VWResource.s_colon.toString(VWResource.s_name) + workflow.getName(), 0, false);
					if (workflow.getBaseWorkClassName() != null)
						appendTextLine(VWResource.s_colon.toString(VWResource.s_baseWorkflow) + workflow.getBaseWorkClassName(), 0, false);
					appendTextLine(VWResource.s_colon.toString(VWResource.s_dataFields), 0, false);
					for (int i = 0; i < workflow.getFields().length; i++)
						appendTextLine(workflow.getFields()[i].getName(), 1, false);
					appendTextLine(VWResource.s_colon.toString(VWResource.s_maps), 0, false);
					for (int i = 0; i < workflow.getMaps().length; i++)
						appendTextLine(workflow.getMaps()[i].getName(), 1, false);
				}
				// Step, route and annotation sections cover only maps chosen on page 0, so
				// printing no maps prints none of them.
				for (int i = 0; i < m_printMaps.size(); i++)
				{
					VWMapDefinition map = (VWMapDefinition) m_printMaps.get(i);
					if (m_mapAttribs.isPrintStepRouteProperty())
					{
						newChapter(map.getName());
						title(VWResource.s_steps);
						VWMapNode[] steps = map.getSteps();
						for (int j = 0; j < steps.length; j++)
						{
							appendTextLine(steps[j].getName(), 0, false);
							if (steps[j].getDescription() != null)
								appendTextLine(steps[j].getDescription(), 1, true);
						}
						title(VWResource.s_routes);
						for (int j = 0; j < steps.length; j++)
						{
							VWRouteDefinition[] routes = steps[j].getNextRoutes();
							for (int k = 0; k < routes.length; k++)
								if (routes[k].getDestinationStep() != null)
									appendTextLine(VWResource.s_routeFromTo.toString(steps[j].getName(), routes[k].getDestinationStep().getName())
										+ (routes[k].getCondition() != null ? "  " + VWResource.s_colon.toString(VWResource.s_condition) + routes[k].getCondition() : ""), 0, true);
						}
					}
					// The annotation chapter is skipped for a map without annotations, even with
					// the option on.
					if (m_mapAttribs.isPrintTextAnnotationProperties() && map.getTextAnnotations().length > 0)
					{
						newChapter(map.getName());
						title(VWResource.s_textAnnotations);
						for (int j = 0; j < map.getTextAnnotations().length; j++)
							appendTextLine(String.valueOf(map.getTextAnnotations()[j].getText()), 0, true);
					}
				}
				// Flushing keeps the last, partly filled page.
				flushLastPage();
			}
			catch (Exception ex)
			{
				VWDebug.logException(ex);
			}
		}

		protected void renderPage(Graphics2D g2, PageFormat pf, int idx)
		{
			Point p = new Point(0, 0);
			// Job page index minus the starting page: with properties starting at page 3, job page
			// 4 renders property page 1.
			ArrayList page = getPage(idx - m_startingPage);
			for (int i = 0; i < page.size(); i++)
			{
				String line = (String) page.get(i);
				// Footer lines carry FOOTER_TAG as a prefix, which is stripped before printing.
				if (line.startsWith(FOOTER_TAG))
					printFooterLine(line.substring(FOOTER_TAG.length()));
				else if (m_titles.contains(line))
					printTitleLine(null, line, p);
				else
					printTextLine(line, p);
			}
		}

		private void title(String title)
		{
			m_titles.add(title);
			appendTitleLine(title);
		}
	}

	/**
	 * Map attributes whose display changes redraw the map.
	 */
	private class RepaintingMapAttribs extends VWMapAttribs
	{
		public void setStepNameVisible(boolean bVisible)
		{
			// The superclass setter runs first so the repaint draws the new value.
			super.setStepNameVisible(bVisible);
			m_mapPane.repaint();
		}

		public void setRouteNameVisible(boolean bVisible)
		{
			super.setRouteNameVisible(bVisible);
			m_mapPane.repaint();
		}

		public void setConditionAttrsVisible(boolean bVisible)
		{
			super.setConditionAttrsVisible(bVisible);
			m_mapPane.repaint();
		}

		public void setCollectorAttrsVisible(boolean bVisible)
		{
			super.setCollectorAttrsVisible(bVisible);
			m_mapPane.repaint();
		}

		public void setTextAnnotationsVisible(boolean bVisible)
		{
			super.setTextAnnotationsVisible(bVisible);
			m_mapPane.repaint();
		}
	}
}
