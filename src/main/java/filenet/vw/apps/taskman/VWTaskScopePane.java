package filenet.vw.apps.taskman;

import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the scope pane which contains the scope tree. It derives from
 * JScrollPane. Here is also where selection events are actually handled.
 */
public class VWTaskScopePane extends JScrollPane implements TreeSelectionListener,
																TreeModelListener,
																ActionListener,
																VWTaskContentListener
{
    /**
     * The parent container
     */
	private Container m_parentContainer = null;

    /**
     * The parent frame
     */
    private Frame m_parentFrame = null;
    

    /**
     * The scope tree
     */
    private VWTaskScopeTree m_scopeTree = null;

    /**
     * Listen for mouse events on the tree.
     */
    private VWScopeTreeMouseAdapter m_scopeTreeMouseAdapter = null;

    /**
     * The root node in the scope tree.
     */
    private VWTaskRootNode m_root = null;

    /**
     * The listener list for the task manager action listeners
     */
	private EventListenerList m_listenerList=null;

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    Public methods
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * 
     * The JScrollPane has several constructors that take a component that gets
     * added to the scroll pane. We don't want to use that functionality because
     * we have to do something with the tree after it's added to the scroll
     * pane. So when we use this constructor we have to be sure and add the tree
     * ourselves. See the init method below.
     *  
     */
    public VWTaskScopePane()
    {
    	super();

    	this.setDoubleBuffered(true);
    	
    	// When the resource yields no dimension the size falls back to 0x0. The preferred size
    	// below falls back to 200x700.
    	Dimension dim = VWStringUtils.stringToDimension(VWResource.ScopeViewPaneDim);
    	if (dim == null)
    		dim = new Dimension(0,0);
    	
    	this.setSize(dim.width,dim.height);
    	
    	m_listenerList = new EventListenerList();

    	this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);

        // A zero minimum lets the enclosing layout shrink this pane completely.
        this.setMinimumSize(new Dimension(0,0));
        
        dim = VWStringUtils.stringToDimension(VWResource.ScopeViewPanePrefDim);
        if (dim == null)
        	dim = new Dimension(200,700);
        
        this.setPreferredSize(dim);
    }

    /**
     * Call this after the pane is instantiated.
     * 
     * @param treeModel The scope tree's model.
     * @param parentContainer The parent of this container.
     * @param parentFrame The parent frame of the scope pane
     */
    public void init(TreeModel treeModel, Container parentContainer, Frame parentFrame)
    {
    	m_parentContainer = parentContainer;
        m_parentFrame = parentFrame;

    	// The model root must be a VWTaskRootNode, and every node a VWTaskBaseNode, or the casts
    	// in this class fail.
    	m_root = (VWTaskRootNode) treeModel.getRoot();
        m_scopeTree = new VWTaskScopeTree(treeModel, this);
        // Single selection keeps the selected path and the tree's focus node one to one.
        m_scopeTree.getSelectionModel().
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The listener must be added before expandScopeTree below. Its initial selection sets the
        // tree's focus through valueChanged.
        m_scopeTree.addTreeSelectionListener(this);
        m_scopeTree.setCellRenderer( new VWTaskTreeCellRender(this));
        m_scopeTreeMouseAdapter = new VWScopeTreeMouseAdapter(m_scopeTree);
        m_scopeTree.addMouseListener(m_scopeTreeMouseAdapter);

        // Registered so that removing the selected node moves focus to its parent.
        treeModel.addTreeModelListener(this);

        this.expandScopeTree(m_root);
        
        // The tree is added to the viewport only after it is configured, rather than through a
        // JScrollPane constructor.
        this.getViewport().add(m_scopeTree);
    }
    
    public JTree getTree()
    {
    	return m_scopeTree;
    }
    
    /**
     * Move context focus on the tree up one level. Use the focus node's
     * getParent method to determine which node in the model is the
     * parent.
     */
    public void moveFocusUp()
    {
        // At the root getParent is null and nothing happens. init must have run first.
        if (m_scopeTree.getFocus().getParent() != null)
        {
            VWTaskBaseNode parent = 
                (VWTaskBaseNode) m_scopeTree.getFocus().getParent();
            setFocus(parent);
        }
    }

    /**
     * 
     * @param al
     */
    public void addActionListener(ActionListener al)
	{
		// Registered under the ActionListener class key. fireActionEvent only notifies entries
		// with this exact key.
		m_listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, al);
	}
    
    /**
     * 
     * @param al
     */
    public void removeActionListener(ActionListener al)
	{
		m_listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, al);
	}
    
    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    TreeSelectionListener implementation
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    public void valueChanged(TreeSelectionEvent event)
    {
    	// The lead path is null when the selection is cleared. The focus then stays on the last
    	// node.
    	TreePath path = event.getNewLeadSelectionPath();
    	if(path != null)
    	{
	    	// Any new selection also restores application focus and repaints, so the tree shows
	    	// the new state at once.
	    	VWTaskBaseNode node = (VWTaskBaseNode)(path.getLastPathComponent());
	        m_scopeTree.setFocus(node);
            m_scopeTree.setHasApplicationFocus(true);
            m_scopeTree.invalidate();
            m_scopeTree.validate();
            m_scopeTree.repaint();
    	}
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //    TreeModelListener implementation
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    public void treeNodesInserted(TreeModelEvent event)
    {
    }
    
    public void treeNodesChanged(TreeModelEvent event)
    {
    }

	/**
	 * Set the context focus to the node from which nodes have been removed.
	 * Only do this when a selected node will be removed from the tree. This
	 * allows deselection of nodes without the parent of each change the focus
	 * back to itself.
	 *  
	 */
	public void treeNodesRemoved(TreeModelEvent event)
	{
		// Focus moves to the parent of the removed nodes only when the selected node was removed
		// or nothing was selected. Removing other nodes leaves the focus where it is.
		Object selectedNode = null;
		boolean deletedNodeSelected = false;

		// See if any of the nodes to be removed are selected
		TreePath selectionPath = m_scopeTree.getSelectionPath();
		if (selectionPath != null)
		{
			selectedNode = selectionPath.getLastPathComponent();

			Object[] children = event.getChildren();
			if (children != null && selectedNode != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					if (children[i].equals(selectedNode))
					{
						// The selected node was deleted
						deletedNodeSelected = true;
					}
				}
			}
		}

		// The event path leads to the parent of the removed children, so its last component is the
		// node that receives focus.
		Object[] path = event.getPath();
		if (path != null)
		{
			if (deletedNodeSelected || selectedNode == null)
			{
				// Set focus to the node whose children are being deleted.
				TreePath pathToItem = new TreePath(path);
				VWTaskBaseNode parentNode = 
					(VWTaskBaseNode)pathToItem.getLastPathComponent();
				setFocus(parentNode);
			}
		}
	}
    
    public void treeStructureChanged(TreeModelEvent event)
    {
    }

    public void actionPerformed(ActionEvent event)
	{
		fireActionEvent(event);
	}
    
	public void taskContentChanged(VWTaskContentEvent evt)
	{
		// baseNode is only used for action 1. Other action codes are ignored.
		VWTaskBaseNode baseNode = evt.getBaseNode();

		try
		{
			// action 1 focuses the node, action 2 drops the application focus
			if (evt.getAction() == VWTaskContentEvent.FOCUS_NODE)
			{
				setFocus(baseNode);
			}
			else if (evt.getAction() == VWTaskContentEvent.FOCUS_LOST)
			{
				m_scopeTree.setHasApplicationFocus(false);
				m_scopeTree.invalidate();
				m_scopeTree.validate();
				m_scopeTree.repaint();
			}
		}
		catch (Exception ex)
		{
			// Exceptions, for example from a null node in setFocus, are logged and do not reach
			// the sender of the event.
			VWDebug.logException(ex);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////
    //
    //    Protected and private methods 
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    
    protected boolean hasApplicationFocus()
    {
        return m_scopeTree.hasApplicationFocus();
    }
    
    /**
     * Get the node which has the context focus.
     * 
     * @return The node which has the context focus.
     */
    protected VWTaskBaseNode getFocus()
    {
        return m_scopeTree.getFocus();
    }
    
	protected void collapsePath(VWTaskBaseNode aNode)
	{
		TreePath treePath = new TreePath(aNode.getPath());
		m_scopeTree.collapsePath(treePath);
	}

	/**
     * Expand a path in the scope tree.
     * 
     * @param aNode The node to expand.
     */
    protected void expandScopeTree(VWTaskBaseNode aNode, boolean setFocus)
    {
        // Focus is set before expanding, so the selection and scrolling apply to the node being
        // expanded.
        TreePath treePath = new TreePath(aNode.getPath());
        if(setFocus)
        	setFocus(aNode);
        m_scopeTree.expandPath(treePath);
    }
    
    /**
	 * Expand a path in the scope tree.
	 * 
	 * @param aNode
	 *            The node to expand.
	 *  
	 */
	protected void expandScopeTree(VWTaskBaseNode aNode)
	{
		expandScopeTree(aNode, true);
	}

	/**
     * Give a node the context focus.
     * 
     * @param node The node which will have the context focus
     */
    protected void setFocus(VWTaskBaseNode node)
    {
        // The tree's focus follows only when the selection actually changes. Selecting the already
        // selected path fires no valueChanged, so application focus is not restored here.
        TreePath treePath = new TreePath(node.getPath());
        // The tree's focus is set through the selection listener.
        m_scopeTree.setSelectionPath(treePath);
        // scroll the scope tree so that the selection is visible 
        m_scopeTree.scrollPathToVisible(treePath);
    }

    /**
     *
     * @param event
     */
    private void fireActionEvent(ActionEvent event)
	{
       // A null event is ignored instead of being passed to listeners.
       if(event == null){
           return;    
       }
       
       // Guaranteed to return a non-null array
       Object[] listeners = m_listenerList.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length-2; i>=0; i-=2){
           // The array alternates class and listener, and is walked backwards. For three listeners
           // the length is 6 and indexes 4, 2, 0 are read, so the last registered listener is
           // notified first.
           if (listeners[i]==(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)){
               ((ActionListener)listeners[i+1]).actionPerformed(event);
           }
       }
	}

    static Class actionListenerClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
