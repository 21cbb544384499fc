package filenet.vw.apps.taskman;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is the scope tree which is shown in the scope pane. Here is also where
 * the focus is kept.
 */
class VWTaskScopeTree extends JTree implements ActionListener,
										DragGestureListener,
										DragSourceListener,
										DropTargetListener
{
    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    Instance variables
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * The node that has the user focus.
     */
    private VWTaskBaseNode m_focus = null;
    
	/**
	 * The scope pane which hosts this tree
	 */
	private VWTaskScopePane m_scopePane = null;

	/**
	 * The drag source
	 */
	private DragSource m_dragSource = null;

	/**
	 * The path being dragged
	 */
	private TreePath m_activeDragPath = null;

    /**
     * Do we have focus ?
     */
    private boolean m_bHasApplicationFocus = true;

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    Public methods
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * 
     * @param treeModel The scope tree's model.
     * @param scopeViewPane The parent container of the scope tree.
     */
    public VWTaskScopeTree(TreeModel treeModel, VWTaskScopePane scopeViewPane)
    {
        super(treeModel);
        // Focus starts at the root, so getFocus is non-null even before any selection.
        m_focus = (VWTaskBaseNode) treeModel.getRoot();
        m_scopePane = scopeViewPane;

		m_dragSource=DragSource.getDefaultDragSource();
		m_dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE,this);
		// The DropTarget attaches itself to this tree in its constructor, so no reference needs to
		// be kept.
		new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,this);

		this.addMouseListener(new VWTaskTreeMouseListener(this));		
    }

	/////////////////////////////////////////////////////////////////////////////////////////
    //
    //    DragGestureListener implementation
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    public void dragGestureRecognized(DragGestureEvent e)
    {
    }

	/////////////////////////////////////////////////////////////////////////////////////////
    //
    //    DragSourceListener implementation
    //
    /////////////////////////////////////////////////////////////////////////////////////////
	public void dragDropEnd(DragSourceDropEvent e)
	{
	}

	public void dragEnter(DragSourceDragEvent e)
	{
	}

	public void dragExit(DragSourceEvent e)
	{
	}

	public void dragOver(DragSourceDragEvent e)
	{
	}

	public void dropActionChanged(DragSourceDragEvent e)
	{
	}
    
	/////////////////////////////////////////////////////////////////////////////////////////
    //
    //    DropTargetListener implementation
    //
    /////////////////////////////////////////////////////////////////////////////////////////
	public void drop(DropTargetDropEvent e)
	{
	}

	public void dragEnter(DropTargetDragEvent e)
	{
	}

	public void dragExit(DropTargetEvent e)
	{
	}

	public void dragOver(DropTargetDragEvent e)
	{
	}

	public void dropActionChanged(DropTargetDragEvent e)
	{
	}
    
    /**
     * Implementation of the ActionListener interface. This passes action events
     * to the scope pane.
     * 
     * @param event The action event.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The pane rebroadcasts the event to its own registered action listeners.
        m_scopePane.actionPerformed(event);
    }

    protected void refresh()
    {
        this.revalidate();
        this.repaint();
        this.updateUI();
        // Reselecting the focus node after updateUI brings the selection back in line with the
        // focus. m_focus must still be in the model.
        this.setSelectionPath(new TreePath(m_focus.getPath()));
    }
    
    /**
     * Make the given node the current focus for the application.
     * 
     * @param node The node which has the context focus.
     */
    protected void setFocus(VWTaskBaseNode node)
    {
        // This only records the node. Selection and scrolling are done by
        // VWTaskScopePane.setFocus, whose selection listener then calls this.
        m_focus = node;
    }

    /**
     * Retrieve the node which has the context focus.
     * 
     * @return The node which has the focus.
     */
    protected VWTaskBaseNode getFocus()
    {
        return m_focus;
    }

    protected void setHasApplicationFocus(boolean hasFocus)
    {
        m_bHasApplicationFocus = hasFocus;
    }

    protected boolean hasApplicationFocus()
    {
        return m_bHasApplicationFocus;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    Private class 
    //
    /////////////////////////////////////////////////////////////////////////////////////////
	private static class VWTaskTreeMouseListener extends MouseAdapter
	{
		private final VWTaskScopeTree tree;

		private VWTaskTreeMouseListener(VWTaskScopeTree tree)
		{
			this.tree = tree;
		}

		public void mousePressed(MouseEvent e)
		{
			tree.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

			if (selPath != null)
			{
				VWTaskBaseNode nodeClicked = (VWTaskBaseNode) selPath.getLastPathComponent();
				// Re-fire the selection when the focused node is clicked while the application lacks focus
				if (!tree.m_bHasApplicationFocus && 
                     (nodeClicked == tree.m_focus))
				{
					// The clicked path is used as both old and new lead path, so
					// getNewLeadSelectionPath is non-null and the pane acts on the event.
					TreeSelectionEvent event = new TreeSelectionEvent(this, 
                                                                      selPath, 
                                                                      true, 
                                                                      selPath, 
                                                                      selPath);
					tree.fireValueChanged(event);
				}
			}
		}
	}
}
