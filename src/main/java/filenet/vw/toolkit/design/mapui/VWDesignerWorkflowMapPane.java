/*
 * Mouse presses take one of three paths. With a palette tool on an editable map, they create a
 * step or text annotation. With the route tool, they start a route drag that mouseReleased turns
 * into a route. Otherwise, they hit-test and change the selection, and drags then move the
 * selected steps and annotations. Every edit marks the workflow pane dirty, and added or removed
 * steps are also reported through fireMapItemsChanged. Drawing, hit tests and the preferred size
 * all use the same geometry from the getBounds methods and getLine, so what is drawn is what can
 * be clicked.
 */
package filenet.vw.toolkit.design.mapui;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWTextAnnotationDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.palette.VWStepPalettePanel;
import filenet.vw.toolkit.utils.VWStepUtils;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The canvas of the workflow pane's current map: it draws the map's steps, routes and text
 * annotations with the display options of the map attributes, and edits them with the tool of the
 * step palette (select and move, create a step, draw a route, place a text annotation). Each
 * change of its selection reaches the workflow pane's item listeners as an ItemEvent whose source
 * is this pane: SELECTED with the item selected last, DESELECTED when nothing stays selected.
 */
public class VWDesignerWorkflowMapPane extends JComponent implements ItemSelectable, MouseListener, MouseMotionListener
{
	/**
	 * Every step is a fixed box of this size, with its location as the top-left corner. Hit tests,
	 * route ends and the preferred size depend on it.
	 */
	public static final int STEP_WIDTH = 110;
	public static final int STEP_HEIGHT = 40;
	private static final int MARGIN = 40;
	private static final Color SELECTED_COLOR = new Color(0, 70, 200);
	/**
	 * The stroke draws four pixels and skips four. It is used for page boundary lines and for the
	 * rubber-band line of a route being drawn.
	 */
	private static final Stroke s_dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);

	private VWDesignerWorkflowPane m_workflowPane = null;
	private VWMapDefinition m_mapDefinition = null;
	/**
	 * The selection is kept in selection order. Its last element is the item that SELECTED events
	 * report after a removal or a type change.
	 */
	private Vector m_selection = new Vector();
	/**
	 * This is the mouse position of the last press or drag event. Drags move items by the offset
	 * from it, and a route drag draws its line to it.
	 */
	private Point m_lastPoint = null;
	/**
	 * This is set only between a press with the route tool on a step and the next release. While
	 * it is set, drags draw a line instead of moving items.
	 */
	private VWMapNode m_routeSource = null;
	/**
	 * This is true after a press that hit an item, until release, and only then can a drag move
	 * the selection.
	 */
	private boolean m_bPressed = false;

	VWDesignerWorkflowMapPane(VWDesignerWorkflowPane workflowPane)
	{
		m_workflowPane = workflowPane;
		setOpaque(true);
		setBackground(Color.white);
		setFont(new Font("SansSerif", Font.PLAIN, 11));
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public String getMapName()
	{
		return (m_mapDefinition != null) ? m_mapDefinition.getName() : null;
	}

	public VWMapDefinition getMapDefinition()
	{
		return m_mapDefinition;
	}

	void setMapDefinition(VWMapDefinition mapDefinition)
	{
		// Any selection is cleared with a DESELECTED event before the map is swapped, so listeners
		// hear of the empty selection before the new map is shown.
		clearSelection(null);
		m_mapDefinition = mapDefinition;
		revalidate();
		repaint();
	}

	/**
	 * The selected steps, routes and text annotations, or null when nothing is selected.
	 */
	public Object[] getSelectedObjects()
	{
		return m_selection.isEmpty() ? null : m_selection.toArray();
	}

	/**
	 * The listeners of the selection are the workflow pane's.
	 */
	public void addItemListener(ItemListener listener)
	{
		m_workflowPane.addItemListener(listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		m_workflowPane.removeItemListener(listener);
	}

	/**
	 * Selects the item, alone or added to the selection; every item listener but exclude is told.
	 */
	void select(Object item, boolean bAdd, Object exclude)
	{
		// With bAdd false, the selection becomes just this item. An item already selected is not
		// added twice, but the event still names it, so it is reported even when it is not the
		// last element.
		if (!bAdd)
			m_selection.clear();
		if (!m_selection.contains(item))
			m_selection.addElement(item);
		repaint();
		m_workflowPane.fireItemEvent(ItemEvent.SELECTED, item, exclude);
	}

	/**
	 * Removes the item (null: every item) from the selection.
	 */
	void deselect(Object item, Object exclude)
	{
		if (m_selection.isEmpty() || (item != null && !m_selection.contains(item)))
			return;
		// For a full clear, the DESELECTED event names the first element, taken before clearing.
		Object first = (item != null) ? item : m_selection.firstElement();
		if (item == null)
			m_selection.clear();
		else
			m_selection.removeElement(item);
		repaint();
		// For example, with [A, B] selected, deselect(B) fires SELECTED with A. A later
		// deselect(A) empties the selection and fires DESELECTED with A.
		if (m_selection.isEmpty())
			m_workflowPane.fireItemEvent(ItemEvent.DESELECTED, first, exclude);
		else
			m_workflowPane.fireItemEvent(ItemEvent.SELECTED, m_selection.lastElement(), exclude);
	}

	void clearSelection(Object exclude)
	{
		deselect(null, exclude);
	}

	/**
	 * Gives the selected steps the kind: 7 general, 9 submap, 11 system, 13 component. A step that
	 * becomes or stops being a compound step is replaced by one with the same id, name and
	 * routes; a submap step gets its call instruction.
	 */
	public void changeStepType(int nType)
	{
		if (!m_workflowPane.isMapEditable())
			return;
		try
		{
			// Kinds 9 and 11 are compound steps; kinds 7 and 13 are plain ones.
			boolean bCompound = nType == 9 || nType == 11;
			Vector oldSteps = new Vector();
			Vector newSteps = new Vector();
			for (int i = 0; i < m_selection.size(); i++)
			{
				// Routes, text annotations and the launch step are left as they are.
				if (!(m_selection.elementAt(i) instanceof VWMapNode) || ((VWMapNode) m_selection.elementAt(i)).getMapNodeType() == VWMapNode.TYPE_LAUNCH)
					continue;
				VWMapNode step = (VWMapNode) m_selection.elementAt(i);
				// The map builds a replacement only when the step's compound-ness differs;
				// otherwise the same step is just retyped. For example, a plain step changed to
				// kind 13 stays the same object, but changed to kind 9 it is replaced.
				VWMapNode changed = (bCompound == (step instanceof VWCompoundStepDefinition)) ? step : m_mapDefinition.changeStepType(step, bCompound);
				// Kind 7 is stored as 1; kinds 9, 11 and 13 are stored as given.
				VWStepUtils.setStepType(changed, Integer.valueOf(nType == 7 ? 1 : nType));
				// A call instruction is added only if none exists, so repeated changes to kind 9
				// do not stack them.
				if (nType == 9 && !hasCallInstruction((VWCompoundStepDefinition) changed))
					((VWCompoundStepDefinition) changed).createInstruction(VWInstructionDefinition.ACTION_CALL);
				// The step is replaced in place, so the selection keeps its order and holds the
				// live step.
				m_selection.setElementAt(changed, i);
				if (changed != step)
				{
					oldSteps.addElement(step);
					newSteps.addElement(changed);
				}
			}
			m_workflowPane.setIsDirty(true);
			// Listeners hear of the removed objects first, then of their replacements. Both calls
			// happen even when the arrays are empty.
			m_workflowPane.fireMapItemsChanged(toSteps(oldSteps), false);
			m_workflowPane.fireMapItemsChanged(toSteps(newSteps), true);
			// Reselecting the last item with bAdd true keeps the whole selection but fires
			// SELECTED, so listeners pick up any replaced objects.
			if (!m_selection.isEmpty())
				select(m_selection.lastElement(), true, null);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	/**
	 * Creates a step with the palette tool (a step kind or a step of My Palette) centred at the
	 * point, and selects it.
	 */
	void createStep(Object tool, Point p) throws Exception
	{
		VWMapNode step = null;
		// This centres the box on the point, clamped at 0. For example, p = (30, 100) gives x =
		// max(0, 30 - 55) = 0 and y = 80.
		int x = Math.max(0, p.x - STEP_WIDTH / 2);
		int y = Math.max(0, p.y - STEP_HEIGHT / 2);
		if (tool instanceof VWMapNode)
		{
			Point from = ((VWMapNode) tool).getLocation();
			// A template step is copied with the offset that lands it at x, y. For example, a
			// template at (200, 50) and a target of (0, 80) give offsets of -200 and 30.
			step = m_mapDefinition.copySteps(new VWMapNode[] { (VWMapNode) tool }, x - from.x, y - from.y)[0];
			step.setName(uniqueName(step.getName(), step, 0));
		}
		else
		{
			int kind = ((Integer) tool).intValue();
			// Kinds 9 and 11 get a compound step, as in changeStepType; any other kind gets a
			// plain step.
			step = (kind == 9 || kind == 11) ? (VWMapNode) m_mapDefinition.createCompoundStep(null) : m_mapDefinition.createStep(null);
			VWStepUtils.setStepType(step, (Integer) tool);
			if (kind == 9)
				((VWCompoundStepDefinition) step).createInstruction(VWInstructionDefinition.ACTION_CALL);
			step.setLocation(new Point(x, y));
			// New steps always carry a number. For example, with tool name Step and Step1 already
			// taken, the name becomes Step2.
			step.setName(uniqueName(m_workflowPane.getStepPalette().getToolName(tool), step, 1));
		}
		added(new VWMapNode[] { step }, new VWTextAnnotationDefinition[0]);
	}

	/**
	 * Adds copies of the steps and text annotations moved by dx and dy, renamed where a step of
	 * this map has the name, and selects them.
	 */
	void paste(VWMapNode[] steps, VWTextAnnotationDefinition[] annotations, int dx, int dy) throws Exception
	{
		// Each copy keeps its name if no other step of the map has it; otherwise it gets the
		// lowest free number from 1.
		VWMapNode[] copies = m_mapDefinition.copySteps(steps, dx, dy);
		for (int i = 0; i < copies.length; i++)
			copies[i].setName(uniqueName(copies[i].getName(), copies[i], 0));
		VWTextAnnotationDefinition[] notes = new VWTextAnnotationDefinition[annotations.length];
		for (int i = 0; i < annotations.length; i++)
		{
			// Annotations are rebuilt from their text and moved location only.
			notes[i] = m_mapDefinition.createTextAnnotation(annotations[i].getText());
			Point p = annotations[i].getLocation();
			p.translate(dx, dy);
			notes[i].setLocation(p);
		}
		added(copies, notes);
	}

	/**
	 * Deletes the selected items, except the launch step and the start step of the map.
	 */
	void deleteSelection()
	{
		Vector steps = new Vector();
		for (int i = 0; i < m_selection.size(); i++)
		{
			Object item = m_selection.elementAt(i);
			// The launch and start steps are skipped here, but the clear below still drops them
			// from the selection.
			if (item instanceof VWMapNode && !isStartStep((VWMapNode) item))
			{
				m_mapDefinition.deleteStep((VWMapNode) item);
				steps.addElement(item);
			}
			else if (item instanceof VWRouteDefinition)
				m_mapDefinition.deleteRoute((VWRouteDefinition) item);
			else if (item instanceof VWTextAnnotationDefinition)
				m_mapDefinition.deleteTextAnnotation((VWTextAnnotationDefinition) item);
		}
		clearSelection(null);
		m_workflowPane.setIsDirty(true);
		// Only deleted steps are reported; removed routes and annotations do not reach map item
		// listeners.
		m_workflowPane.fireMapItemsChanged(toSteps(steps), false);
		revalidate();
	}

	boolean isStartStep(VWMapNode step)
	{
		return step.getMapNodeType() == VWMapNode.TYPE_LAUNCH || m_mapDefinition.getStartStep() == step;
	}

	public Dimension getPreferredSize()
	{
		// For example, one step at (300, 200) gives content bounds reaching (410, 240) and a
		// preferred size of 450 by 280.
		Rectangle r = getContentBounds(m_mapDefinition);
		return new Dimension(r.x + r.width + MARGIN, r.y + r.height + MARGIN);
	}

	/**
	 * The area that the map's steps and text annotations cover.
	 */
	Rectangle getContentBounds(VWMapDefinition map)
	{
		// Starting with a 1 by 1 box at the origin keeps the origin inside, so an empty or null
		// map gives 41 by 41.
		Rectangle r = new Rectangle(0, 0, 1, 1);
		VWMapNode[] steps = (map != null) ? map.getSteps() : new VWMapNode[0];
		for (int i = 0; i < steps.length; i++)
			r = r.union(getBounds(steps[i]));
		VWTextAnnotationDefinition[] notes = (map != null) ? map.getTextAnnotations() : new VWTextAnnotationDefinition[0];
		for (int i = 0; i < notes.length; i++)
			r = r.union(getBounds(notes[i]));
		return r;
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (m_mapDefinition == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		VWMapAttribs attribs = m_workflowPane.getMapAttributes();
		if (attribs.isPageBoundaryVisible())
		{
			PageFormat pf = new PageFormat();
			g2.setColor(Color.lightGray);
			g2.setStroke(s_dashed);
			// Lines start one imageable width and one imageable height from the origin. They are
			// spaced by a fresh PageFormat's default imageable size.
			for (int x = (int) pf.getImageableWidth(); x < getWidth(); x += (int) pf.getImageableWidth())
				g2.drawLine(x, 0, x, getHeight());
			for (int y = (int) pf.getImageableHeight(); y < getHeight(); y += (int) pf.getImageableHeight())
				g2.drawLine(0, y, getWidth(), y);
		}
		paintMap(g2, m_mapDefinition, true);
		// This draws a rubber-band line from the source step's centre to the mouse while a route
		// is being drawn.
		if (m_routeSource != null && m_lastPoint != null)
		{
			Rectangle r = getBounds(m_routeSource);
			g2.setColor(SELECTED_COLOR);
			g2.setStroke(s_dashed);
			g2.drawLine((int) r.getCenterX(), (int) r.getCenterY(), m_lastPoint.x, m_lastPoint.y);
		}
	}

	/**
	 * Draws the map: routes, then steps, then text annotations; bSelection marks the selection.
	 */
	void paintMap(Graphics2D g2, VWMapDefinition map, boolean bSelection)
	{
		VWMapAttribs attribs = m_workflowPane.getMapAttributes();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		VWMapNode[] steps = map.getSteps();
		// This counts routes per destination step while the routes are drawn. Routes go first so
		// the counts exist when steps draw their collector dot.
		HashMap incoming = new HashMap();
		for (int i = 0; i < steps.length; i++)
		{
			VWRouteDefinition[] routes = steps[i].getNextRoutes();
			for (int j = 0; j < routes.length; j++)
			{
				VWMapNode dest = routes[j].getDestinationStep();
				// Routes without a destination are neither drawn nor counted.
				if (dest == null)
					continue;
				// For example, two routes into step C store 1 and then 2, so C gets the dot.
				incoming.put(dest, Integer.valueOf(incoming.containsKey(dest) ? ((Integer) incoming.get(dest)).intValue() + 1 : 1));
				Line2D line = getLine(routes[j]);
				boolean bSelected = bSelection && m_selection.contains(routes[j]);
				g2.setColor(bSelected ? SELECTED_COLOR : Color.darkGray);
				g2.setStroke(new BasicStroke(bSelected ? 2f : 1f));
				g2.draw(line);
				drawArrowHead(g2, line);
				// This is the midpoint of the drawn segment, where the condition diamond (10
				// pixels wide) and the route name go.
				int mx = (int) ((line.getX1() + line.getX2()) / 2);
				int my = (int) ((line.getY1() + line.getY2()) / 2);
				if (attribs.isConditionAttrsVisible() && routes[j].getCondition() != null)
					g2.fill(new Polygon(new int[] { mx - 5, mx, mx + 5, mx }, new int[] { my, my - 5, my, my + 5 }, 4));
				if (attribs.isRouteNameVisible() && routes[j].getName() != null)
					g2.drawString(routes[j].getName(), mx + 7, my - 4);
			}
		}
		for (int i = 0; i < steps.length; i++)
		{
			Rectangle r = getBounds(steps[i]);
			int type = VWStepUtils.getStepType(steps[i]);
			// The fill depends on the kind: 0 is green, 13 and up is blue, 11 and 12 are grey, and
			// the rest are white. The test for 13 must come before the test for 11.
			g2.setColor(type == 0 ? new Color(200, 235, 200) : type >= 13 ? new Color(215, 230, 250) : type >= 11 ? new Color(225, 225, 225) : Color.white);
			g2.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
			boolean bSelected = bSelection && m_selection.contains(steps[i]);
			g2.setColor(bSelected ? SELECTED_COLOR : Color.black);
			// The border width is 2.5 when selected, otherwise 2 for even kinds and 1 for odd
			// ones.
			g2.setStroke(new BasicStroke(bSelected ? 2.5f : (type % 2 == 0) ? 2f : 1f));
			g2.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);
			if (VWStepUtils.isSubmapStep(type))
			{
				g2.drawLine(r.x + 6, r.y, r.x + 6, r.y + r.height);
				g2.drawLine(r.x + r.width - 6, r.y, r.x + r.width - 6, r.y + r.height);
			}
			// The dot marks a step that more than one drawn route enters.
			if (attribs.isCollectorAttrsVisible() && incoming.containsKey(steps[i]) && ((Integer) incoming.get(steps[i])).intValue() > 1)
				g2.fillOval(r.x + r.width - 12, r.y + 4, 7, 7);
			if (attribs.isStepNameVisible() && steps[i].getName() != null)
			{
				String name = steps[i].getName();
				// This drops trailing characters until the name fits 14 pixels inside the box,
				// keeping at least one character. No ellipsis is added.
				while (name.length() > 1 && fm.stringWidth(name) > r.width - 14)
					name = name.substring(0, name.length() - 1);
				// The name is centred horizontally; placing it half the ascent below the centre
				// line approximates vertical centring.
				g2.drawString(name, (int) r.getCenterX() - fm.stringWidth(name) / 2, (int) r.getCenterY() + fm.getAscent() / 2 - 1);
			}
		}
		// Hidden annotations are neither drawn nor, through itemAt, clickable.
		VWTextAnnotationDefinition[] notes = attribs.isTextAnnotationsVisible() ? map.getTextAnnotations() : new VWTextAnnotationDefinition[0];
		for (int i = 0; i < notes.length; i++)
		{
			Rectangle r = getBounds(notes[i]);
			g2.setColor(attribs.getTextAnnotationBgColor());
			g2.fill(r);
			g2.setStroke(new BasicStroke(1f));
			g2.setColor(bSelection && m_selection.contains(notes[i]) ? SELECTED_COLOR : Color.gray);
			g2.draw(r);
			g2.setColor(Color.black);
			String[] lines = getLines(notes[i]);
			// Line j sits j line heights below the first line, which starts 3 pixels under the box
			// top.
			for (int j = 0; j < lines.length; j++)
				g2.drawString(lines[j], r.x + 4, r.y + 3 + fm.getAscent() + j * fm.getHeight());
		}
	}

	public void mousePressed(MouseEvent event)
	{
		if (m_mapDefinition == null || !SwingUtilities.isLeftMouseButton(event))
			return;
		requestFocusInWindow();
		Point p = event.getPoint();
		m_lastPoint = p;
		VWStepPalettePanel palette = m_workflowPane.getStepPalette();
		Object tool = (palette != null) ? palette.getSelectedTool() : null;
		try
		{
			// On a read-only map, a chosen tool is ignored and the press selects as if no tool
			// were chosen.
			if (tool != null && m_workflowPane.isMapEditable())
			{
				if (tool == VWStepPalettePanel.ROUTE_TOOL)
				{
					// A press off any step leaves m_routeSource null, so no route drag starts. The
					// route tool is reset only after a route is made in mouseReleased.
					m_routeSource = stepAt(p);
					return;
				}
				if (tool == VWStepPalettePanel.TEXT_ANNOTATION_TOOL)
				{
					VWTextAnnotationDefinition note = m_mapDefinition.createTextAnnotation(palette.getToolName(tool));
					note.setLocation(p);
					added(new VWMapNode[0], new VWTextAnnotationDefinition[] { note });
				}
				else
					createStep(tool, p);
				// resetTool is called after each step or annotation is created.
				palette.resetTool();
				return;
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			return;
		}
		Object item = itemAt(p);
		// Only a press on an item lets a later drag move the selection.
		m_bPressed = item != null;
		// A press on nothing clears the selection, and Ctrl or Shift toggles the item. A plain
		// press on an unselected item selects it alone; on a selected item the whole selection
		// stays, so a drag moves all of it.
		if (item == null)
			clearSelection(null);
		else if (event.isControlDown() || event.isShiftDown())
		{
			if (m_selection.contains(item))
				deselect(item, null);
			else
				select(item, true, null);
		}
		else
			select(item, m_selection.contains(item), null);
	}

	public void mouseDragged(MouseEvent event)
	{
		Point p = event.getPoint();
		// The drag continues only while a route is being drawn, or when the press hit an item on
		// an editable map. m_lastPoint comes from mousePressed.
		if (m_routeSource == null && (!m_bPressed || !m_workflowPane.isMapEditable()))
			return;
		// The offset is taken from the previous event, not from the press, so each event moves
		// items by the increment.
		int dx = p.x - m_lastPoint.x;
		int dy = p.y - m_lastPoint.y;
		m_lastPoint = p;
		for (int i = 0; m_routeSource == null && i < m_selection.size(); i++)
		{
			Object item = m_selection.elementAt(i);
			if (item instanceof VWMapNode || item instanceof VWTextAnnotationDefinition)
			{
				Point location = (item instanceof VWMapNode) ? ((VWMapNode) item).getLocation() : ((VWTextAnnotationDefinition) item).getLocation();
				// Each coordinate is clamped at 0 per item. For example, an item at x = 3 dragged
				// by -10 stops at 0, while items further right move the full 10, so their spacing
				// changes.
				location.setLocation(Math.max(0, location.x + dx), Math.max(0, location.y + dy));
				if (item instanceof VWMapNode)
					((VWMapNode) item).setLocation(location);
				else
					((VWTextAnnotationDefinition) item).setLocation(location);
				m_workflowPane.setIsDirty(true);
			}
		}
		revalidate();
		repaint();
	}

	public void mouseReleased(MouseEvent event)
	{
		m_bPressed = false;
		if (m_routeSource == null)
			return;
		VWMapNode destination = stepAt(event.getPoint());
		VWMapNode source = m_routeSource;
		m_routeSource = null;
		repaint();
		// Releasing off a step, or back on the source step, makes no route and keeps the route
		// tool.
		if (destination == null || destination == source)
			return;
		VWRouteDefinition route = m_mapDefinition.createRoute(source, destination);
		m_workflowPane.setIsDirty(true);
		m_workflowPane.getStepPalette().resetTool();
		select(route, false, null);
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mouseMoved(MouseEvent event)
	{
	}

	/**
	 * The text annotation, step or route at the point, in that order, or null.
	 */
	Object itemAt(Point p)
	{
		// Annotations are tested first, from last to first, since the last drawn lie on top; steps
		// are tested next, then routes.
		VWTextAnnotationDefinition[] notes = m_workflowPane.getMapAttributes().isTextAnnotationsVisible() ? m_mapDefinition.getTextAnnotations() : new VWTextAnnotationDefinition[0];
		for (int i = notes.length - 1; i >= 0; i--)
			if (getBounds(notes[i]).contains(p))
				return notes[i];
		VWMapNode step = stepAt(p);
		if (step != null)
			return step;
		VWMapNode[] steps = m_mapDefinition.getSteps();
		for (int i = 0; i < steps.length; i++)
		{
			VWRouteDefinition[] routes = steps[i].getNextRoutes();
			// A route counts as hit within 5 pixels of its drawn segment.
			for (int j = 0; j < routes.length; j++)
				if (routes[j].getDestinationStep() != null && getLine(routes[j]).ptSegDist(p) < 5)
					return routes[j];
		}
		return null;
	}

	VWMapNode stepAt(Point p)
	{
		VWMapNode[] steps = m_mapDefinition.getSteps();
		// Steps are tested from last to first, so the step drawn on top wins where boxes overlap.
		for (int i = steps.length - 1; i >= 0; i--)
			if (getBounds(steps[i]).contains(p))
				return steps[i];
		return null;
	}

	static Rectangle getBounds(VWMapNode step)
	{
		Point p = step.getLocation();
		return new Rectangle(p.x, p.y, STEP_WIDTH, STEP_HEIGHT);
	}

	Rectangle getBounds(VWTextAnnotationDefinition note)
	{
		FontMetrics fm = getFontMetrics(getFont());
		String[] lines = getLines(note);
		// The box is at least 20 pixels wide, or as wide as its widest line plus 8, and as tall as
		// its lines plus 6.
		int width = 20;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]) + 8);
		Point p = note.getLocation();
		return new Rectangle(p.x, p.y, width, lines.length * fm.getHeight() + 6);
	}

	/**
	 * The route from the edge of its source step to the edge of its destination step.
	 */
	static Line2D getLine(VWRouteDefinition route)
	{
		Rectangle from = getBounds(route.getSourceStep());
		Rectangle to = getBounds(route.getDestinationStep());
		double dx = to.getCenterX() - from.getCenterX();
		double dy = to.getCenterY() - from.getCenterY();
		// s scales the centre-to-centre vector so each end lands on a box edge. For example,
		// centres (55, 20) and (355, 20) give dx = 300 and s = 55 / 300, so the line runs from x =
		// 110 to x = 300.
		double s = Math.min(dx == 0 ? Double.MAX_VALUE : STEP_WIDTH / 2.0 / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : STEP_HEIGHT / 2.0 / Math.abs(dy));
		// The cap of 0.5 applies to close or overlapping boxes. For example, centres 20 apart
		// horizontally give s = 0.5 and a zero-length line at the midpoint.
		s = Math.min(s, 0.5);
		return new Line2D.Double(from.getCenterX() + dx * s, from.getCenterY() + dy * s, to.getCenterX() - dx * s, to.getCenterY() - dy * s);
	}

	private void added(VWMapNode[] steps, VWTextAnnotationDefinition[] notes)
	{
		m_workflowPane.setIsDirty(true);
		m_workflowPane.fireMapItemsChanged(steps, true);
		Object[] items = new Object[steps.length + notes.length];
		System.arraycopy(steps, 0, items, 0, steps.length);
		System.arraycopy(notes, 0, items, steps.length, notes.length);
		// The first item replaces the selection and the rest are added, with one SELECTED event
		// each, so the last item ends up reported.
		for (int i = 0; i < items.length; i++)
			select(items[i], i > 0, null);
		revalidate();
	}

	/**
	 * The name, or with n > 0 the name followed by the lowest number from n, that no other step of
	 * the map has.
	 */
	private String uniqueName(String name, VWMapNode step, int n)
	{
		// With n = 0, this tries the bare name, then name1, name2 and so on; with n = 1, it starts
		// at name1. For example, name Step with Step and Step1 taken and n = 0 gives Step2.
		String candidate = (n == 0) ? name : name + n;
		VWMapNode[] steps = m_mapDefinition.getSteps();
		for (int i = 0; i < steps.length; i++)
			if (steps[i] != step && candidate.equals(steps[i].getName()))
				return uniqueName(name, step, n + 1);
		return candidate;
	}

	private static void drawArrowHead(Graphics2D g2, Line2D line)
	{
		// The two barbs sit 10 pixels back from the end point, 0.4 radians either side of the
		// line's direction.
		double angle = Math.atan2(line.getY2() - line.getY1(), line.getX2() - line.getX1());
		int x = (int) line.getX2();
		int y = (int) line.getY2();
		Polygon head = new Polygon();
		head.addPoint(x, y);
		head.addPoint((int) (x - 10 * Math.cos(angle - 0.4)), (int) (y - 10 * Math.sin(angle - 0.4)));
		head.addPoint((int) (x - 10 * Math.cos(angle + 0.4)), (int) (y - 10 * Math.sin(angle + 0.4)));
		g2.fill(head);
	}

	private static String[] getLines(VWTextAnnotationDefinition note)
	{
		// Empty or null text becomes one space, so the box keeps one line's height.
		return (note.getText() == null || note.getText().length() == 0) ? new String[] { " " } : note.getText().split("\n");
	}

	private static boolean hasCallInstruction(VWCompoundStepDefinition step)
	{
		VWInstructionDefinition[] instructions = step.getInstructions();
		for (int i = 0; i < instructions.length; i++)
			if (instructions[i].getAction() == VWInstructionDefinition.ACTION_CALL)
				return true;
		return false;
	}

	private static VWMapNode[] toSteps(Vector steps)
	{
		VWMapNode[] result = new VWMapNode[steps.size()];
		steps.copyInto(result);
		return result;
	}
}
