/*
 * Runs a modeless dialog that lists the workflow definitions of one workflow collection in a table
 * and lets the user add, delete, choose, edit, save, print, validate, transfer and launch them. A
 * VWWorkflowCollectionTableModel backs the table and keeps the selected, main and dirty state of
 * each row, while m_workflowCollectionDefinition holds the collection itself and is handed to the
 * designer core's authoring property data whenever it is reloaded. Toolbar actions and double
 * clicks send selection changes through setSelectedWorkflowDefinition, which hands the chosen row
 * to the designer core; after the row set changes, the edit-workflow menu is rebuilt from the item
 * names. tableChanged only moves the table's row selection after inserts and deletes, and the
 * callers then read that row back. The choice between saving one workflow definition and saving
 * the whole collection depends on getCanSaveAsPep, which looks at the collection's source and the
 * row count.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWException;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.apps.designer.images.VWImageLoader;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMDocument;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.design.message.VWDesignerMessagePanel;
import filenet.vw.toolkit.design.property.dialog.VWCheckWorkflowNameDialog;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWOpenItem;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWModelessDialog;
import filenet.vw.toolkit.utils.table.VWTable;
import filenet.vw.toolkit.utils.table.VWTableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

class VWWorkflowCollectionWindow 
	extends VWModelessDialog
	implements ActionListener, ListSelectionListener, MouseListener, TableModelListener, IVWMapChangedListener
{
	/**
	 * Indexes into the two-element {width, height} arrays below.
	 */
	private final static int		INDEX_WIDTH = 0;
	private final static int		INDEX_HEIGHT = 1;
	/**
	 * Fallback window size, used only when no stored position exists and the resource dimension
	 * string does not parse.
	 */
	private final static int[]		MAIN_WINDOW_DIMENSIONS = new int[] { 375, 250 };
	/**
	 * Fallback size of the author-tool prompt in checkAuthorToolSignature.
	 */
	private final static int[]		OPTION_DIALOG_DIMENSIONS = new int[] { 600, 100 };
	/**
	 * Fallback size of the multi-error dialog in transferWorkflowCollection.
	 */
	private final static int[]		ERROR_DIALOG_DIMENSIONS = new int[] { 525, 250 };
	/**
	 * Pixel width fixed on the icon columns 0, 1, 3 and 4; column 2 holds the workflow name and
	 * gets no fixed width.
	 */
	private final static int		FIXED_COLUMN_WIDTH = 20;
	
	/**
	 * Author tool written on new collections and on each save that checkAuthorToolSignature lets
	 * through; any other non-null value makes that method prompt before saving.
	 */
	protected final static String	TAG_PROCESS_DESIGNER = "Process Designer";
	
	private AbstractButton							m_newWorkflowButton = null;
	private AbstractButton							m_openLocalButton = null;
	/**
	 * This button and m_fileNetAddButton are created only when the session may save to the
	 * document store, so they stay null otherwise and updateButtonStates checks for that.
	 */
	private AbstractButton							m_fileNetOpenButton = null;
	private AbstractButton							m_collectionPropertiesButton = null;
	private AbstractButton							m_editWorkflowButton = null;
	private AbstractButton							m_setMainWorkflowButton = null;
	private AbstractButton							m_saveLocalButton = null;
	private AbstractButton							m_fileNetAddButton = null;
	private AbstractButton							m_deleteWorkflowButton = null;
	/**
	 * Model behind m_wflDefTable; its selected item, not the table's highlighted row, is what most
	 * methods treat as the current workflow.
	 */
	private VWWorkflowCollectionTableModel			m_wflDefTableModel = null;
	private VWTable									m_wflDefTable = null;
	private JButton									m_closeButton = null;
	private JButton									m_helpButton = null;
	private VWDesignerCore							m_designerCore = null;
	/**
	 * The collection being edited; reinitialize replaces it and addImportedWorkflows changes it in
	 * place.
	 */
	private VWWorkflowCollectionDefinition			m_workflowCollectionDefinition = null;
	/**
	 * Collection-level dirty flag, set by new, added and imported workflows; getIsCollectionDirty
	 * also checks the designer core and each row's flag.
	 */
	private boolean									m_bIsDirty = false;
	/**
	 * When true, printing, validating, examining references, transferring and launching work on
	 * the whole collection instead of only the selected workflow.
	 */
	private boolean									m_bApplyToCollection = false;
	private VWOpenItem								m_vwOpenItem = null;
	/**
	 * The helpers from here down are created on first use and then reused; removeReferences drops
	 * them.
	 */
	private VWWorkflowCollectionPropertiesDialog	m_propertiesDialog = null;
	private VWPrintProgressDialog					m_printProgressDialog = null;
	private VWDesignerMessagePanel					m_messagePanel = null;
	private FileDialog								m_saveFileDialog = null;
	private FileDialog								m_openFileDialog = null;
	
    /**
     * Constructor with a parent.
     */
    public VWWorkflowCollectionWindow(VWDesignerCore designerCore)
    {
    	// The dialog is parented to the designer's main container and shares its session
    	// information.
    	super(designerCore.m_authPropertyData.getMainContainer(),
    			designerCore.m_authPropertyData.getSessionInfo());
		
    	m_designerCore = designerCore;
		setTitle(VWResource.s_workflowCollectionWindowTitle);
		// A stored position under these keys takes priority; otherwise the size comes from the
		// resource string, and if that fails to parse, from MAIN_WINDOW_DIMENSIONS (375 by 250).
		if (updateWindowPosition("workflow_list_location", "workflow_list_size") == false) {
			Dimension dim = VWStringUtils.stringToDimension(VWResource.s_workflowCollectionWindowDim);
			if (dim == null) {
				updateWindowPosition(MAIN_WINDOW_DIMENSIONS[INDEX_WIDTH], MAIN_WINDOW_DIMENSIONS[INDEX_HEIGHT], Frame.NORMAL);
			}
			else {
				updateWindowPosition(dim.width, dim.height, Frame.NORMAL);
			}
		}
		// Builds the toolbar, the table with its model, and the close and help buttons; the table
		// model used by every later call is created here.
		createControls();
		
		// Listen for map change events
		m_designerCore.m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
    }
    
    /**
     * Saves the window position under the keys the constructor reads, but only when a visible
     * window is being hidden, so hiding a window that is already hidden does not store its bounds
     * again.
     */
    public void setVisible(
    	boolean bShow
    	)
    {
    	boolean bWasVisible = isVisible();
    	if (bWasVisible && bShow == false) {
			saveWindowPosition("workflow_list_location", "workflow_list_size");
    	}
    	super.setVisible(bShow);
    }
    
    /**
     * Remove all references held by this Object so that
     * it can be garbage collected.
     */
    public void removeReferences()
    {
    	// Clears every held object; the open-item helper releases its own references first.
    	// Methods that use these fields cannot run after this.
    	m_wflDefTableModel = null;
    	m_wflDefTable = null;
    	m_designerCore = null;
    	m_workflowCollectionDefinition = null;
    	if (m_vwOpenItem != null) {
    		m_vwOpenItem.releaseReferences();
    		m_vwOpenItem = null;
    	}
    	m_propertiesDialog = null;
    	m_printProgressDialog = null;
    	m_messagePanel = null;
    	m_saveFileDialog = null;
    	m_openFileDialog = null;
    	
    	super.removeReferences();
    }
    
	/**
	 * Listener for the toolbar buttons.
     */
    public void actionPerformed(ActionEvent event)
    {
    	// Dispatches on the event source; an exception from any branch is only logged, so the user
    	// sees nothing beyond the dialogs the helpers show themselves.
    	try {
			Object source = event.getSource();
			if (source.equals(m_newWorkflowButton) == true) {
				// A null definition makes the model add a blank workflow built from the designer
				// preferences; tableChanged moves the row selection on inserts, and that row is
				// then read back and made current.
				m_wflDefTableModel.addItem(null, m_designerCore.m_designerPreferences);
				m_bIsDirty = true;
	   			setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
	   			// Each branch that changes the row set rebuilds the edit-workflow menu from all
	   			// item names, marking the selected item's name.
	   			m_designerCore.initEditWorkflowMenu(
	   					m_wflDefTableModel.getItemNames(),
	   					m_wflDefTableModel.getSelectedItem().getName()
	   					);
			}
			else if (source.equals(m_openLocalButton) == true) {
   				// The helper reports its own errors; if the user cancels, the current row is
   				// simply made current again.
   				addWorkflowFromLocalFile();
   	   			setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
	   			m_designerCore.initEditWorkflowMenu(
	   					m_wflDefTableModel.getItemNames(),
	   					m_wflDefTableModel.getSelectedItem().getName()
	   					);
			}
			else if (source.equals(m_fileNetOpenButton) == true) {
   				// Same sequence as the local-file branch, with the workflow taken from the
   				// document store.
   				addWorkflowFromFileNetRepository();
   	   			setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
	   			m_designerCore.initEditWorkflowMenu(
	   					m_wflDefTableModel.getItemNames(),
	   					m_wflDefTableModel.getSelectedItem().getName()
	   					);
			}
			else if (source.equals(m_collectionPropertiesButton) == true) {
				// The properties dialog is built once and loaded with the current collection every
				// time it opens.
				if (m_propertiesDialog == null) {
					m_propertiesDialog = new VWWorkflowCollectionPropertiesDialog(this);
				}
				m_propertiesDialog.reinitialize(m_workflowCollectionDefinition);
				m_propertiesDialog.show();
			}
			else if (source.equals(m_editWorkflowButton) == true) {
				// Makes the highlighted row the workflow being edited.
				setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
			}
			else if (source.equals(m_setMainWorkflowButton) == true) {
				// getSelectedRow returns -1 when nothing is selected; updateButtonStates disables
				// this button in that case.
				int nIndex = m_wflDefTable.getSelectedRow();
    			m_wflDefTableModel.setMainWorkflowItem(nIndex);
				// Refreshed so m_setMainWorkflowButton turns off for the row that is now main.
				updateButtonStates();
			}
			else if (source.equals(m_saveLocalButton) == true) {
				saveWorkflowToLocalFile();
			}
			else if (source.equals(m_fileNetAddButton) == true) {
				saveWorkflowToFileNetRepository();
			}
			else if (source.equals(m_deleteWorkflowButton) == true) {
				int nIndex = m_wflDefTable.getSelectedRow();
    			// After a delete, tableChanged clamps the selection into range; for example,
    			// deleting the last of three rows selects index 1, and that row becomes the edited
    			// workflow.
    			m_wflDefTableModel.deleteItem(nIndex);
    			setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
	   			m_designerCore.initEditWorkflowMenu(
	   					m_wflDefTableModel.getItemNames(),
	   					m_wflDefTableModel.getSelectedItem().getName()
	   					);
			}
			else if (source.equals(m_closeButton) == true) {
				// Posts a WINDOW_CLOSING event instead of hiding directly, so window listeners
				// handle it exactly like a close from the window frame.
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
	    				new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
			else if (source.equals(m_helpButton) == true) {
    			VWHelp.displayPage("designer/workflowcollectionwindow.htm");
			}
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
		}
    }

    /**
     * Interface implementation - List selection change listener.
     */
    public void valueChanged(
    	ListSelectionEvent event
    	)
    {
    	// Capture list value changes, but not individual row click changes
    	if (event.getValueIsAdjusting() == false) {
    		// If the list selection changes, then update the button states
    		updateButtonStates();
    	}
    }

    /**
     * Interface implementation - Mouse listener.
     */
    public void mouseClicked(
    	MouseEvent event
    	)
    {
    	// Only double clicks on the table itself count; rowAtPoint returns -1 for a click below
    	// the last row, and that click is ignored.
    	Object	source = event.getSource();
    	
    	if (source.equals(m_wflDefTable) == false) {
    		return;
    	}

    	// Capture double clicks on the workflow table
    	if (event.getClickCount() == 2) {
    		int nRowIndex = m_wflDefTable.rowAtPoint(event.getPoint());
    		if (nRowIndex != -1) {
    			setSelectedWorkflowDefinition(nRowIndex);
    		}
    	}
    }

    /**
     * Interface implementation - Mouse listener.
     */
    public void mouseEntered(
    	MouseEvent event
    	)
    {
    }

    /**
     * Interface implementation - Mouse listener.
     */
    public void mouseExited(
    	MouseEvent event
    	)
    {
    }

    /**
     * Interface implementation - Mouse listener.
     */
    public void mousePressed(
    	MouseEvent event
    	)
    {
    }

    /**
     * Interface implementation - Mouse listener.
     */
    public void mouseReleased(
    	MouseEvent event
    	)
    {
    }
    
    /**
     * Interface implementation - Table model change listener.
     */
    public void tableChanged(
    	TableModelEvent event
    	)
    {
    	// On inserts and deletes, selects the event's last row clamped to 0 through rowCount-1.
    	// Example: deleting index 4 of five rows leaves four rows, so nRow becomes 3.
    	switch (event.getType()) {
    	case TableModelEvent.DELETE:
    	case TableModelEvent.INSERT:
			int nRow = event.getLastRow();
			if (nRow < 0) {
				nRow = 0;
			}
			if (nRow > m_wflDefTable.getRowCount() - 1) {
				nRow = m_wflDefTable.getRowCount() - 1;
			}
			// Deselect first to make sure we refresh the selection
			if (nRow == m_wflDefTable.getSelectedRow()) {
				// Clearing first means a selection event fires even when the same row is selected
				// again, so valueChanged still recomputes the button states.
				m_wflDefTable.clearSelection();
			}
			m_wflDefTable.setRowSelectionInterval(nRow, nRow);
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Interface implementation of IVWMapChangedListener.
     */
    public void mapChanged(
    	VWMapChangedEvent event
    	)
    {
    	// Reacts only to ID 555, which checkWorkflowName posts after renaming a workflow; the
    	// model refreshes the selected row and the menu picks up the new name. Other IDs,
    	// including the 556 that transferWorkflowCollection posts, are ignored here.
    	switch (event.getID()) {
    	case 555:
    		m_wflDefTableModel.updateSelectedItem();
   			m_designerCore.initEditWorkflowMenu(
   					m_wflDefTableModel.getItemNames(),
   					m_wflDefTableModel.getSelectedItem().getName()
   					);
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * Reinitialize the dialog based on the PEP file opened.
     */
    protected void reinitialize(
    	InputStream	inStream
    	)
    	throws VWException
    {
    	// A null stream starts a new collection with the default name, TAG_PROCESS_DESIGNER as
    	// author and, further down, one blank workflow. A stream that does not parse to a
    	// collection raises a VWException before the table is touched.
    	boolean		bCreateNewWorkflow = false;
    	
    	if (inStream == null) {
    		// New collection created
    		m_workflowCollectionDefinition = new VWWorkflowCollectionDefinition();
    		m_workflowCollectionDefinition.setName(VWResource.s_defaultWorkflowCollectionName);
    		m_workflowCollectionDefinition.setAuthorTool(TAG_PROCESS_DESIGNER);
    		bCreateNewWorkflow = true;
    	}
    	else {
    		// Existing collection opened or saved
    		m_workflowCollectionDefinition = VWWorkflowCollectionDefinition.read(inStream);
    		if (m_workflowCollectionDefinition == null) {
    	    	throw new VWException("vw.apps.designer.NotAPepFile", "The selected file is not a PEP file.");
    		}
    	}
		// Reinitialize the table
    	m_bIsDirty = false;
    	if (m_wflDefTableModel != null) {
    		// The model is reloaded from the collection, and a new collection also gets one blank
    		// workflow built from the designer preferences.
    		m_wflDefTableModel.reinitialize(m_workflowCollectionDefinition);
    		if (bCreateNewWorkflow == true) {
    			m_wflDefTableModel.addItem(null, m_designerCore.m_designerPreferences);
    		}
    	}
		// Update the authoring properties
		m_designerCore.m_authPropertyData.setWorkflowCollectionDefinition(m_workflowCollectionDefinition);
		// Select the first row
		if (m_wflDefTable != null) {
			// Clearing before selecting row 0 forces a selection event even if row 0 was already
			// selected, so the button states are recomputed for the reloaded rows.
			m_wflDefTable.clearSelection();
			m_wflDefTable.setRowSelectionInterval(0, 0);
		}
		
		// Only the edit-workflow menu is refreshed here; this method does not pass row 0 through
		// setSelectedWorkflowDefinition.
		m_designerCore.initEditWorkflowMenu(
				m_wflDefTableModel.getItemNames(),
				m_wflDefTableModel.getSelectedItem().getName()
				);
    }

    /**
     * Return the VWWorkflowCollectionDefinition object.
     */
    protected VWWorkflowCollectionDefinition getWorkflowCollectionDefinition()
    {
    	return m_workflowCollectionDefinition;
    }
    
    /**
     * Return the selected workflow definition.
     */
    protected VWWorkflowDefinition getSelectedWorkflowDefinition()
    	throws VWException
    {
    	// The model's selected item can differ from the table's highlighted row until
    	// setSelectedWorkflowDefinition brings them together.
    	return m_wflDefTableModel.getSelectedItem();
    }
    
    /**
     * Set the specified row as the selected workflow definition.
     */
    protected void setSelectedWorkflowDefinition(
    	int nRowIndex
    	)
    {
    	VWWorkflowDefinition	wflDef;
    	
    	// A row of -1 (no selection) is ignored. Before switching, the designer core's dirty flag
    	// for the workflow being edited is copied onto the item currently selected in the model,
    	// so unsaved edits stay recorded on the item being left.
    	if (nRowIndex != -1) {
    		// Update objects before selecting a different workflow
    		if (m_designerCore.getIsCurrentWorkflowDirty()) {
    			m_wflDefTableModel.setSelectedItemDirty();
    		}
    		// setSelectedItem returns the definition at that row, and it is passed to the designer
    		// core's updateBeans.
    		wflDef = m_wflDefTableModel.setSelectedItem(nRowIndex);
    		updateButtonStates();
    		m_designerCore.updateBeans(wflDef, null);
    	}
    }
    
    /**
     * Set the specified workflow name as the selected workflow definition.
     */
    protected void setSelectedWorkflowDefinition(
    	String workflowName
    	)
    {
    	// Linear search over column 2, the workflow name; the first match is selected, so a later
    	// row with the same name is never reached, and no match leaves the selection unchanged.
    	for (int nRowIndex = 0; nRowIndex < m_wflDefTableModel.getRowCount(); nRowIndex++) {
    		String tempName = (String) m_wflDefTableModel.getValueAt(nRowIndex, 2);
    		if (VWStringUtils.compare(workflowName, tempName) == 0) {
    			setSelectedWorkflowDefinition(nRowIndex);
    			break;
    		}
    	}
    }
    
    /**
     * Set the selected workflow definition as being dirty.
     */
    protected void setSelectedWorkflowDefinitionAsDirty()
    	throws VWException
    {
		m_wflDefTableModel.setSelectedItemDirty();
    }
    
    /**
     * Set the apply to collection flag.
     */
    protected void setApplyToCollectionFlag(
    	boolean 	bApplyToCollection
    	)
    {
    	m_bApplyToCollection = bApplyToCollection;
    }
    
    /**
     * Print workflows in the collection.
     */  
	protected void printWorkflowCollection(
		VWPrinter	vwPrinter,
		boolean		bDisplayPrintDialog
		)
	{
		try {
			// The progress dialog is created on the first print and reused for later ones.
			if (m_printProgressDialog == null) {
				m_printProgressDialog = new VWPrintProgressDialog(
						m_designerCore.m_authPropertyData.getMainContainer(),
						this,
						vwPrinter
						);
			}
			VWPrintableWorkflowCollectionProperty	collPrintable = null;
			VWWorkflowDefinition[]					wflDefs = null;

			// In collection mode every row is printed in table order, together with a
			// collection-properties printable only when the map attributes ask for it; otherwise
			// collPrintable stays null and only the model's selected workflow is printed.
			if (m_bApplyToCollection == true) {
				// Printing collection
				if (m_designerCore.m_workflowPane.getMapAttributes().isPrintWflCollectionProperties()) {
					// The properties printable is laid out against the graphics of the printer's
					// current printable.
					Graphics	g = vwPrinter.getCurrentPrintable().getGraphics();
					collPrintable = new VWPrintableWorkflowCollectionProperty(
							m_workflowCollectionDefinition,
							g,
							vwPrinter
							);
				}
				wflDefs = new VWWorkflowDefinition[m_wflDefTableModel.getRowCount()];
				for (int nRowIndex = 0; nRowIndex < m_wflDefTableModel.getRowCount(); nRowIndex++) {
					wflDefs[nRowIndex] = m_wflDefTableModel.getItem(nRowIndex);
				}
			}
			else {
				// Printing a single workflow
				wflDefs = new VWWorkflowDefinition[1];
				wflDefs[0] = m_wflDefTableModel.getSelectedItem();
			}
			m_printProgressDialog.printWorkflows(collPrintable, wflDefs, bDisplayPrintDialog);
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
			// A failure is logged and shown to the user with its localized message.
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					1
					);
		}
	}
    
    /**
     * Indicate whether the collection is dirty.
     */ 
    protected boolean getIsCollectionDirty()
    {
    	// Checks, in order, the collection flag, the designer core's flag for the edited workflow,
    	// and each row's flag, and stops at the first that is set. The middle check also copies
    	// the core's dirty state onto the selected item.
    	if (m_bIsDirty) {
    		return true;
    	}

    	// Check the dirty flag of the workflow window
    	if (m_designerCore.getIsCurrentWorkflowDirty()) {
    		// Set selected workflow as dirty
			m_wflDefTableModel.setSelectedItemDirty();
    		return true;
    	}

    	for (int nIndex = 0; nIndex < m_wflDefTableModel.getRowCount(); nIndex++) {
    		if (m_wflDefTableModel.isItemDirty(nIndex) == true) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Clear the dirty flag.
     */
    protected void clearCollectionDirtyFlag()
    {
    	// Resets the collection flag and every row flag; the designer core's own flag for the
    	// edited workflow is not changed here, so getIsCollectionDirty reports true while that
    	// flag is still set.
    	m_bIsDirty = false;
    	for (int nIndex = 0; nIndex < m_wflDefTableModel.getRowCount(); nIndex++) {
    		m_wflDefTableModel.setItemDirty(nIndex, false);
    	}
    }
    
    /**
     * Verify whether we can save changes to the current workflow collection.
     */
    protected boolean checkAuthorToolSignature()
    {
    	// Returns true when saving may go ahead. A null author tool or TAG_PROCESS_DESIGNER passes
    	// without a prompt; any other value asks the user, and only YES continues. Each passing
    	// path sets the author tool to TAG_PROCESS_DESIGNER, so the next save does not prompt. An
    	// exception is logged and counts as a refusal.
    	try {
    		String authorToolSignature = m_workflowCollectionDefinition.getAuthorTool();
    		if (authorToolSignature != null
    				&& VWStringUtils.compare(authorToolSignature, TAG_PROCESS_DESIGNER) != 0) {
		    	// Prompt size comes from the resource string, with a fallback of 600 by 100.
		    	Dimension dim = VWStringUtils.stringToDimension(VWResource.s_workflowCollectionWindowOptionDialogDim);
		    	if (dim == null) {
		    		dim = new Dimension(OPTION_DIALOG_DIMENSIONS[INDEX_WIDTH], OPTION_DIALOG_DIMENSIONS[INDEX_HEIGHT]);
		    	}
		    	int result = VWMessageDialog.showOptionDialog(
		    			this,
		    			VWResource.s_foreignWorkflowDefinition,
		    			VWResource.s_overwriting,
		    			4,
		    			3,
		    			VWImageLoader.createImageIcon("question.gif"),
		    			dim.width,
		    			dim.height);
		    	if (result == VWMessageDialog.YES) {
		    		m_workflowCollectionDefinition.setAuthorTool(TAG_PROCESS_DESIGNER);
		    		return true;
		    	}
    			return false;
    		}
    		m_workflowCollectionDefinition.setAuthorTool(TAG_PROCESS_DESIGNER);    		
    		return true;
    	}
    	catch (Exception ex) {
			VWDebug.logException(ex);
    	}
    	return false;
    }
    
    /**
     * Return the default workflow collection file name that should be
     * used based on whether this is a workflow or workflow collection
     * document.
     */
    protected String getDefaultFileName(
    	boolean bAllowPep
    	)
    	throws VWException
    {
    	String	retName;
    	
    	// When bAllowPep is set and one definition can be saved alone, the name comes from the
    	// selected workflow and the PEP template; otherwise from the collection name and the XPDL
    	// template. A null or empty name becomes the untitled string first.
    	if (bAllowPep == true && getCanSaveAsPep() == true) {
    		String	workflowName = getSelectedWorkflowDefinition().getName();
    		if (workflowName == null || workflowName.length() == 0) {
    			workflowName = VWResource.s_untitled;
    		}
    		retName = VWResource.s_fileSaveFilterNameTemplatePep.toString(workflowName);
    	}
   		else {
   			String	workflowCollectionName = m_workflowCollectionDefinition.getName();
   			if (workflowCollectionName == null || workflowCollectionName.length() == 0) {
   				workflowCollectionName = VWResource.s_untitled;
   			}
   			retName = VWResource.s_fileSaveFilterNameTemplateXpdl.toString(workflowCollectionName);
    	}
    	return retName;
    }
    
    /**
     * Return the default document class that should be used.
     */
    protected String getDocClass()
    	throws VWException
    {
    	String	retDocClass = null;
    	
    	// Same test as writeToStream: one workflow definition gets this class, the whole
    	// collection gets the XPDL class.
    	if (getCanSaveAsPep() == true) {
    		retDocClass = "WorkflowDefinition";
    	}
    	else {
    		retDocClass = "XPDL_WorkflowDefinition";
    	}
    	return retDocClass;
    }

    /**
     * Return the default mime type that should be used.
     */
    protected int getMimeType()
    	throws VWException
    {
    	// Returns 1 for a single-definition save and 2 for a collection save, matching
    	// getDocClass; the initial -1 is never returned.
    	int	retMimeType = -1;
    	
    	if (getCanSaveAsPep() == true) {
    		retMimeType = 1;
    	}
    	else {
    		retMimeType = 2;
    	}
    	return retMimeType;
    }

    /**
     * Validate the workflow collection.
     */
    protected boolean validateWorkflowCollection(
    	boolean	bDisplayMessage
    	)
    {
    	try {
			// The message panel is built on first use and connected to the workflow property pane;
			// examineReferences shares it. In collection mode the whole collection is validated,
			// otherwise only the current workflow, and any exception is shown and gives false.
			if (m_messagePanel == null) {
				m_messagePanel = new VWDesignerMessagePanel();
				m_messagePanel.init(
						m_designerCore.m_authPropertyData,
						1
						);
				m_messagePanel.addItemListener(m_designerCore.m_workflowPropertyPane);
			}
			if (m_bApplyToCollection == true) {
				return m_messagePanel.validateWorkflowCollection(m_workflowCollectionDefinition, bDisplayMessage);
			}
			return m_messagePanel.validateWorkflow(bDisplayMessage);    	
    	}
    	catch (Exception ex) {
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					1
					);
    	}
    	return false;
    }

    /**
     * Write the workflow collection to the output stream.
     */
    protected void writeToStream(
    	OutputStream	outStream
    	)
    	throws VWException
    {
    	if (getCanSaveAsPep() == true) {
			// In single-definition mode the name in the first row (column 2) is looked up in the
			// collection and only that definition is written; for sources 0 and 1, getCanSaveAsPep
			// is true only when the table has exactly one row.
			String					wflName = (String) m_wflDefTableModel.getValueAt(0, 2);
			VWWorkflowDefinition	wflDef = m_workflowCollectionDefinition.getWorkflow(wflName);
      		wflDef.write(outStream);
    	}
    	else {
			m_workflowCollectionDefinition.write(outStream);
    	}
    }

    /**
     * Check all the workflow names.
     */
    protected boolean checkWorkflowNames()
    {
    	// Checks each non-null row in table order and stops at the first one the user does not
    	// confirm, leaving later rows unchecked.
    	for (int nRowIndex = 0; nRowIndex < m_wflDefTableModel.getRowCount(); nRowIndex++) {
    		VWWorkflowDefinition	workflowDef = m_wflDefTableModel.getItem(nRowIndex);
    		if (workflowDef != null) {
    			if (checkWorkflowName(workflowDef) == false) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Transfer the workflow collection or the selected workflow.
     */
    protected String transferWorkflowCollection(
    	String	vwVersion,
        String	documentName,
        boolean	bDisplayMessage
        )
    {
    	try {
    		// Without a session nothing is transferred and null is returned.
    		if (m_designerCore.m_authPropertyData.getSessionInfo().getSession() == null) {
    			// No session available
    			return null;
    		}
    		
    		VWTransferResult	vwTransferResult = null;
    		
			// The whole collection is transferred only in collection mode when a single-definition
			// save is not possible; otherwise just the selected workflow goes. A null documentName
			// defaults to the collection or workflow name.
			if (m_bApplyToCollection == true && getCanSaveAsPep() == false) {
	    		if (documentName == null) {
	    			documentName = m_workflowCollectionDefinition.getName();
	    		}
				vwTransferResult = m_designerCore.m_authPropertyData.getSessionInfo().getSession().transferWFCollection(
							m_workflowCollectionDefinition,
							documentName,
							false,
							false
							);
    		}
    		else {
    			VWWorkflowDefinition	selectedWorkflowDef = getSelectedWorkflowDefinition();
	    		if (documentName == null) {
	    			documentName = selectedWorkflowDef.getName();
	    		}
				try {
					// When an earlier version is known, the transfer is skipped unless the
					// selected item is dirty or its stored signature is older than its base work
					// class's signature. Example: workflow transferred at time 100 and base at 200
					// gives 100 < 200, so the workflow is transferred again.
					if (vwVersion != null) {
						// Check to see if the workflow has already been transferred
						if (m_designerCore.getIsCurrentWorkflowDirty()) {
			    			// The editor's dirty state is copied onto the item first, so unsaved
			    			// edits always force a transfer.
			    			m_wflDefTableModel.setSelectedItemDirty();
						}
						boolean	bTransferWfl = m_wflDefTableModel.isSelectedItemDirty();
						try {
							if (bTransferWfl == false) {
					    		String workClassName = selectedWorkflowDef.getName();
					    		String baseWorkClassName = selectedWorkflowDef.getBaseWorkClassName();
								// If either name or either signature is missing, bTransferWfl
								// stays false and the skip path follows.
								if (workClassName != null && baseWorkClassName != null) {
									VWWorkflowSignature	wflSignature = m_designerCore.m_authPropertyData.getVWSession().fetchWorkflowSignature(workClassName);
									VWWorkflowSignature	baseWflSignature = m_designerCore.m_authPropertyData.getVWSession().fetchWorkflowSignature(baseWorkClassName);
									if (wflSignature != null && baseWflSignature != null) {
										bTransferWfl = wflSignature.getTransferDateTime().getTime() < baseWflSignature.getTransferDateTime().getTime();
									}
								}
				    		}
						}
						catch (Exception ex2) {
							// A failed signature lookup is only logged, and bTransferWfl keeps the
							// value it had.
							VWDebug.logException(ex2);
						}
						if (bTransferWfl == false) {
							if (bDisplayMessage == true) {
								VWMessageDialog.showOptionDialog(
										this,
										VWResource.s_workflowAlreadyTransferred,
										VWResource.s_transferWorkflowStr,
										2
										);
							}
							// A skipped transfer returns the same version that was passed in.
							return vwVersion;
						}
					}
				}
				catch (Exception ex1) {
					// An error in the skip check is logged and falls through to a normal transfer.
					VWDebug.logException(ex1);
				}
				vwTransferResult = m_designerCore.m_authPropertyData.getSessionInfo().getSession().transfer(
						selectedWorkflowDef,
						documentName,
						false,
						false
						);
    		}
			// On failure the version is cleared; a single error is shown on its own, and several
			// errors go to a larger dialog sized from the resource string or 525 by 250.
			if (vwTransferResult.success() == false) {
				vwVersion = null;
				String[] errors = vwTransferResult.getErrors();
    			if (errors == null || errors.length <= 1) {
    				VWMessageDialog.showOptionDialog(
    						m_designerCore.m_authPropertyData.getMainContainer(),
    						errors[0],
    						VWResource.s_transferWorkflowStr,
    						1
    						);
    			}
        		else {
        			Dimension dim = VWStringUtils.stringToDimension(VWResource.s_genericErrorDialogDim);
        			if (dim == null) {
        				dim = new Dimension(ERROR_DIALOG_DIMENSIONS[INDEX_WIDTH], ERROR_DIALOG_DIMENSIONS[INDEX_HEIGHT]);
        			}
        			VWMessageDialog.showOptionDialog(
        					m_designerCore.m_authPropertyData.getMainContainer(),
        					errors,
        					VWResource.s_transferWorkflowStr,
        					1,
        					16,
        					null,
        					dim.width,
        					dim.height
        					);
        		}
		    }
			else {
				// On success the new version is returned, and map-change listeners receive ID 556.
				vwVersion = vwTransferResult.getVersion();
				m_designerCore.m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(556);
				if (bDisplayMessage == true) {
					VWMessageDialog.showOptionDialog(
							this,
							VWResource.s_transferSuccessStr,
							VWResource.s_transferWorkflowStr,
							2
							);
				}
			}
    	}
    	catch (Exception ex1) {
			// An exception is logged and shown, and vwVersion is returned as it stood at that
			// point.
			VWDebug.logException(ex1);
			VWMessageDialog.showOptionDialog(
					this,
					ex1.getLocalizedMessage(),
					VWResource.s_transferWorkflowStr,
					1
					);
    	}
    	return vwVersion;
    }
    
    /**
     * Launch the VWOpenItem to execute the workflow.
     */
    protected void launchWorkflow(
    	String	vwVersion
    	)
    throws VWException
    {
        VWWorkflowDefinition	wflDef = null;
        VWStepDefinition		launchStep = null;
        
		// In collection mode, when a single-definition save is not possible, the collection's main
		// workflow is launched; otherwise the selected one. Its main map's start step is resolved
		// to a step processor, which is opened with vwVersion.
		if (m_bApplyToCollection == true && getCanSaveAsPep() == false) {
			wflDef = m_workflowCollectionDefinition.getMainWorkflow();
		}
		else {
			wflDef = getSelectedWorkflowDefinition();
		}
		try {
			VWMapDefinition vwMapDef = wflDef.getMainMap();
	        if (vwMapDef != null) {
	        	launchStep = (VWStepDefinition) vwMapDef.getStartStep();
	        }
		}
		catch (Exception ex1) {
			// No main map, need to see if base has one
			VWWorkflowDefinition vwBaseWflDef = m_designerCore.m_authPropertyData.fetchBaseWorkflowDefinition(wflDef.getBaseWorkClassName());
			if (vwBaseWflDef != null) {
				VWMapDefinition vwMapDef = vwBaseWflDef.getMainMap();
		        if (vwMapDef != null) {
		        	launchStep = (VWStepDefinition) vwMapDef.getStartStep();
		        }
			}
		}

        // determine processor for launch step
        String processorId = launchStep.getRequestedInterface();
        // The launch step's requested interface is the id used to fetch its step processor from
        // the session.
        VWStepProcessorInfo launchStepProcessor = m_designerCore.m_authPropertyData.getSessionInfo().getSession().fetchStepProcessorInfo(processorId);

        // The open-item helper is kept for reuse and released in removeReferences.
        if (m_vwOpenItem == null) {
            m_vwOpenItem = new VWOpenItem(m_designerCore.m_authPropertyData.getSessionInfo());
        }
        // check for main attachment doc Id   
        String mainAttachmentDocId = m_designerCore.m_authPropertyData.getSessionInfo().getProperty("mainAttachmentDocID");
        // A missing mainAttachmentDocID session property is passed on as an empty string.
        if (mainAttachmentDocId == null)
        	mainAttachmentDocId = "";
        m_vwOpenItem.openLaunchStepProcessor(launchStepProcessor, vwVersion, "", mainAttachmentDocId);        
    }

    /**
     * Examine references for the workflow collection.
     */
    protected boolean examineReferences(
    	boolean	bIsInheritanceEnabled
    	)
    {
    	try {
			// Uses the same message panel as validateWorkflowCollection, built here if needed,
			// then collects every row in collection mode or only the selected item otherwise, and
			// has the panel examine them with the inheritance flag.
			if (m_messagePanel == null) {
				m_messagePanel = new VWDesignerMessagePanel();
				m_messagePanel.init(
						m_designerCore.m_authPropertyData,
						1
						);
				m_messagePanel.addItemListener(m_designerCore.m_workflowPropertyPane);
			}
			VWWorkflowDefinition[]	wflDefs = null;

			if (m_bApplyToCollection == true) {
				// Examining a collection
				wflDefs = new VWWorkflowDefinition[m_wflDefTableModel.getRowCount()];
				for (int nRowIndex = 0; nRowIndex < m_wflDefTableModel.getRowCount(); nRowIndex++) {
					wflDefs[nRowIndex] = m_wflDefTableModel.getItem(nRowIndex);
				}
			}
			else {
				// Examining a single workflow
				wflDefs = new VWWorkflowDefinition[1];
				wflDefs[0] = m_wflDefTableModel.getSelectedItem();
			}
			return m_messagePanel.examineReferences(wflDefs, bIsInheritanceEnabled);
    	}
    	catch (Exception ex) {
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					1
					);
    	}
    	return false;
    }
    
    /**
     * Return whether the main workflow is selected.
     */
    protected boolean getIsMainWorkflowSelected()
    {
    	// Gives false while the table model does not exist.
    	if (m_wflDefTableModel != null) {
    		return m_wflDefTableModel.isSelectedItemTheMainWorkflow();
    	}
    	return false;
    }
    
    /**
     * Return whether we can save to the same file.
     */
    protected boolean getCanSaveToSameFile()
    {
    	// Source values 0 and 2 allow saving to the same file, source 1 only when the table has
    	// exactly one row, and any other source value allows it too.
    	switch (m_workflowCollectionDefinition.getSource()) {
    	case 0:
    	case 2:
    		return true;
    	case 1:
    		// Only when the one workflow is present
    		return m_wflDefTableModel.getRowCount() == 1;
    	default:
    		break;
    	}
    	return true;
    }

    /**
     * Return whether a workflow collection is new.
     */
    protected boolean getIsNewCollection()
    {
    	// Only source 0 counts as a new collection.
    	switch (m_workflowCollectionDefinition.getSource()) {
    	case 0:
    		return true;
    	case 1:
    	case 2:
    		return false;
    	default:
    		break;
    	}
    	return false;
    }
    
    /**
     * Add the list of workflow definitions to the table.
     */
    protected void addImportedWorkflows(
    	VWWorkflowCollectionDefinition	newWflCol,
    	boolean							bRenameNewWorkflows
    	)
    {
    	try {
    		// Nothing happens when the incoming collection is null or has no workflows.
    		if (newWflCol != null
    				&& newWflCol.getWorkflows() != null
    				&& newWflCol.getWorkflows().length > 0) {
    			// Remember the old main workflow
    			String	mainWorkflowName = m_workflowCollectionDefinition.getMainWorkflow().getName();
    			
    			// An untouched new collection is treated as a placeholder: its workflows are
    			// removed and it takes the imported collection's name and description, so the
    			// import replaces it instead of merging into it. Because getIsCollectionDirty is
    			// asked first, any edit to the blank workflow is enough to merge instead.
    			if (getIsCollectionDirty() == false && getIsNewCollection() == true) {
    				// Remove the old workflow from the collection
    				VWWorkflowDefinition[]	oldWflDefs = m_workflowCollectionDefinition.getWorkflows();
    				if (oldWflDefs != null) {
    					for (int nIndex = 0; nIndex < oldWflDefs.length; nIndex++) {
    						m_workflowCollectionDefinition.removeWorkflow(oldWflDefs[nIndex].getName());
    					}
    				}
    				// Replace the name of the collection
    				if (newWflCol.getName() != null) {
    					m_workflowCollectionDefinition.setName(newWflCol.getName());
    				}
    				// Replace the description of the collection
    				if (newWflCol.getDescription() != null) {
    					m_workflowCollectionDefinition.setDescription(newWflCol.getDescription());
    				}
    			}
				// Get a list of new workflows to add
    			VWWorkflowDefinition[]	newWflDefs = newWflCol.getWorkflows();
    			for (int nIndex = 0; nIndex < newWflDefs.length; nIndex++) {
    				// If there is a name conflict, resolve how it should be handled
    				String	newWflName = newWflDefs[nIndex].getName();
    				// A name clash is resolved either by renaming the incoming workflow or by
    				// removing the existing one before the add.
    				if (m_workflowCollectionDefinition.isExistingWorkflowName(newWflName) == true) {
    					if (bRenameNewWorkflows == true) {
    						// Rename workflow indiscriminately
    						int nCounter = 1;
    						// Appends 1, 2, 3 and so on to the original name until the name is
    						// free; with Order and Order1 present, an incoming Order becomes
    						// Order2.
    						do {
    							newWflName = new StringBuffer().append(newWflDefs[nIndex].getName()).append(nCounter++).toString();
    						} while (m_workflowCollectionDefinition.isExistingWorkflowName(newWflName) == true);
							newWflDefs[nIndex].setName(newWflName);
    					}
    					else {
       						// Remove old workflow and replace it with the new contents
    						m_workflowCollectionDefinition.removeWorkflow(newWflName);
    					}
    				}
    				// Okay to add the new workflow
					m_workflowCollectionDefinition.addWorkflow(newWflDefs[nIndex]);
    			}
    			// Make sure that the main workflow did not change
    			if (m_workflowCollectionDefinition.isExistingWorkflowName(mainWorkflowName) == true) {
    				// Restores the main workflow remembered before the import, but only if a
    				// workflow with that name still exists afterwards.
    				m_workflowCollectionDefinition.setMainWorkflowByName(mainWorkflowName);
    			}
    			m_bIsDirty = true;
    			// Reinitialize the table
				m_wflDefTableModel.reinitialize(m_workflowCollectionDefinition);
				// Update the authoring properties
				m_designerCore.m_authPropertyData.setWorkflowCollectionDefinition(m_workflowCollectionDefinition);
				// Select the first new row
				if (m_wflDefTable != null) {
					m_wflDefTable.clearSelection();
					// The first imported workflow is found by its name after any renaming and made
					// current; if it has no name, row 0 is selected and made current instead.
					if (newWflDefs.length > 0 && newWflDefs[0].getName() != null) {
						setSelectedWorkflowDefinition(newWflDefs[0].getName());
					}
					else {
						m_wflDefTable.setRowSelectionInterval(0, 0);
						setSelectedWorkflowDefinition(m_wflDefTable.getSelectedRow());
					}
				}
	   			m_designerCore.initEditWorkflowMenu(
	   					m_wflDefTableModel.getItemNames(),
	   					m_wflDefTableModel.getSelectedItem().getName()
	   					);
    		}
    	}
    	catch (VWException ex) {
			// Only VWException is caught here; any other exception reaches the caller.
			VWDebug.logException(ex);
    	}
    }
    
    /**
     * Places the toolbar at the top, the table in the center and the close and help buttons at the
     * bottom; a part whose builder failed and returned null is left out.
     */
    private void createControls()
    {
		/* Add the main components to the dialog */
	    getContentPane().setLayout(new BorderLayout());
		JToolBar mainToolBar = createToolBar();
		if (mainToolBar != null) {
		    getContentPane().add(mainToolBar, BorderLayout.NORTH);
		}
		JPanel	mainPanel = createMainPanel();
		if (mainPanel != null) {
		    getContentPane().add(mainPanel, BorderLayout.CENTER);
		}
		JPanel	buttonPanel = createButtonPanel();
		if (buttonPanel != null) {
		    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		}
    }

	/**
	 * Builds a fixed, rollover toolbar in three groups split by separators. The two document-store
	 * buttons are added only when the session allows saving there, and any failure is logged and
	 * gives no toolbar.
	 */
	private JToolBar createToolBar()
	{
		try {
			JToolBar mainToolBar = new JToolBar();
			mainToolBar.setFloatable(false);
			mainToolBar.setMargin(new Insets(0, 0, 0, 0));

			m_newWorkflowButton = addToolBarButton(mainToolBar, "new.gif",
					VWResource.s_newWorkflow, false,
					"m_newWorkflowButton");
			m_openLocalButton = addToolBarButton(mainToolBar, "open.gif",
					VWResource.s_ellipse.toString(VWResource.s_addLocalWorkflow), false,
					"m_openLocalButton");
			if (m_designerCore.m_authPropertyData.getSessionInfo().getCanSaveToDMS()) {
				m_fileNetOpenButton = addToolBarButton(mainToolBar, "checkoutopen.gif",
						VWResource.s_ellipse.toString(VWResource.s_addWorkflowFromObjectStore), false,
						"m_fileNetOpenButton");
			}
			VWImageLoader.addToolbarSeparator(mainToolBar);
			m_collectionPropertiesButton = addToolBarButton(mainToolBar, "collectionProperties.gif",
					VWResource.s_ellipse.toString(VWResource.s_collectionPropertiesStr), false,
					"m_collectionPropertiesButton");
			VWImageLoader.addToolbarSeparator(mainToolBar);
			m_editWorkflowButton = addToolBarButton(mainToolBar, "editWorkflow.gif",
					VWResource.s_editWorkflow, false,
					"m_editWorkflowButton");
			m_setMainWorkflowButton = addToolBarButton(mainToolBar, "setMainWorkflow.gif",
					VWResource.s_setMainWorkflow, false,
					"m_setMainWorkflowButton");
			m_saveLocalButton = addToolBarButton(mainToolBar, "save.gif",
					VWResource.s_ellipse.toString(VWResource.s_saveSelectedWorkflowToLocalFile), false,
					"m_saveLocalButton");
			if (m_designerCore.m_authPropertyData.getSessionInfo().getCanSaveToDMS()) {
				m_fileNetAddButton = addToolBarButton(mainToolBar, "add.gif",
						VWResource.s_ellipse.toString(VWResource.s_saveSelectedWorkflowToObjectStore), false,
						"m_fileNetAddButton");
			}
			m_deleteWorkflowButton = addToolBarButton(mainToolBar, "delete.gif",
					VWResource.s_deleteSelectedWorkflow, false,
					"m_deleteWorkflowButton");

			mainToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
			return mainToolBar;
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
		}
		return null;
	}

	/**
	 * Creates one icon button, connects it to actionPerformed and gives it a distinct component
	 * name ending in _VWWorkflowCollectionWindow; a null button from the image loader is returned
	 * without being added.
	 */
	private AbstractButton addToolBarButton(JToolBar toolBar, String fileName, String toolTip,
			boolean bUseToggleButton, String name)
	{
		AbstractButton button = VWImageLoader.createToolBarButton(fileName, toolTip, bUseToggleButton);
		if (button != null) {
			toolBar.add(button);
			button.setRolloverEnabled(true);
			button.addActionListener(this);
			button.setName(new StringBuffer().append(name).append("_VWWorkflowCollectionWindow").toString());
		}
		return button;
	}

	/**
	 * Builds the table over a new model, with this window listening for model changes, selection
	 * changes and mouse clicks. Columns 0, 1, 3 and 4 are fixed-width icon columns for main,
	 * current, validate and transfer, and each header renderer also serves as its column's
	 * identifier.
	 */
	private JPanel createMainPanel()
	{
		try {
			JPanel mainPanel = new JPanel(new BorderLayout());
			m_wflDefTableModel = new VWWorkflowCollectionTableModel(this, m_designerCore.m_authPropertyData);
			m_wflDefTableModel.addTableModelListener(this);						
			m_wflDefTable = new VWTable(m_wflDefTableModel);
			m_wflDefTable.setRowSelectionAllowed(true);
			m_wflDefTable.addMouseListener(this);
			m_wflDefTable.getSelectionModel().addListSelectionListener(this);
			// Single selection makes getSelectedRow name the one row that every action works on.
			m_wflDefTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			mainPanel.add(new JScrollPane(m_wflDefTable), BorderLayout.CENTER);
			
			// Set the column properties
			TableColumn tcElement = m_wflDefTable.getColumnModel().getColumn(0);
			if (tcElement != null) {
				tcElement.setMaxWidth(FIXED_COLUMN_WIDTH);
				tcElement.setMinWidth(FIXED_COLUMN_WIDTH);
				tcElement.setHeaderRenderer(new VWTableHeaderRenderer(
						VWImageLoader.createImageIcon("blank.gif"),
						VWResource.s_mainWorkflow
						));
				tcElement.setIdentifier(tcElement.getHeaderRenderer());
			}
			tcElement = m_wflDefTable.getColumnModel().getColumn(1);
			if (tcElement != null) {
				tcElement.setMaxWidth(FIXED_COLUMN_WIDTH);
				tcElement.setMinWidth(FIXED_COLUMN_WIDTH);
				tcElement.setHeaderRenderer(new VWTableHeaderRenderer(
						VWImageLoader.createImageIcon("blank.gif"),
						VWResource.s_currentWorkflow
						));
				tcElement.setIdentifier(tcElement.getHeaderRenderer());
			}
			tcElement = m_wflDefTable.getColumnModel().getColumn(3);
			if (tcElement != null) {
				tcElement.setMaxWidth(FIXED_COLUMN_WIDTH);
				tcElement.setMinWidth(FIXED_COLUMN_WIDTH);
				tcElement.setHeaderRenderer(new VWTableHeaderRenderer(
						VWImageLoader.createImageIcon("validate_tbl.gif"),
						VWResource.s_validateStr
						));
				tcElement.setIdentifier(tcElement.getHeaderRenderer());
			}
			tcElement = m_wflDefTable.getColumnModel().getColumn(4);
			if (tcElement != null) {
				tcElement.setMaxWidth(FIXED_COLUMN_WIDTH);
				tcElement.setMinWidth(FIXED_COLUMN_WIDTH);
				tcElement.setHeaderRenderer(new VWTableHeaderRenderer(
						VWImageLoader.createImageIcon("transfer_tbl.gif"),
						VWResource.s_transferWorkflowStr
						));
				tcElement.setIdentifier(tcElement.getHeaderRenderer());
			}
			return mainPanel;
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
		}
		return null;
	}
	
	/**
	 * Puts the close and help buttons side by side in one grid-bag row, each with 6-pixel insets.
	 */
	private JPanel createButtonPanel()
	{
		try {
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbCons = new GridBagConstraints();
			gbCons.gridx = 0;
			gbCons.gridy = 0;
			gbCons.anchor = GridBagConstraints.CENTER;
			gbCons.gridwidth = 1;
			gbCons.gridheight = 1;
			gbCons.fill = GridBagConstraints.NONE;
			gbCons.weightx = 0.0;
			gbCons.weighty = 0.0;
			gbCons.insets = new Insets(6, 6, 6, 6);
			
			m_closeButton = new JButton(VWResource.s_close);
			m_closeButton.setName("m_closeButton_VWWorkflowCollectionWindow");
			m_closeButton.addActionListener(this);
			buttonPanel.add(m_closeButton, gbCons);
			
			gbCons.gridx++;
			m_helpButton = new JButton(VWResource.s_help);
			m_helpButton.setName("m_helpButton_VWWorkflowCollectionWindow");
			m_helpButton.addActionListener(this);
			buttonPanel.add(m_helpButton, gbCons);
			
			return buttonPanel;
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
		}
		return null;
	}

	/**
	 * Recomputes which toolbar buttons apply to the selected row. A non-null value in column 1
	 * marks the workflow being edited, and in column 0 the main workflow. Edit and set-main turn
	 * off for a row already in that role, and delete needs at least two rows, so this button can
	 * never remove the last workflow.
	 */
	private void updateButtonStates()
	{
		int nIndex = m_wflDefTable.getSelectedRow();
		boolean bIsEditedWorkflow = m_wflDefTableModel.getValueAt(nIndex, 1) != null;
		boolean bIsMainWorkflow = m_wflDefTableModel.getValueAt(nIndex, 0) != null;

		m_editWorkflowButton.setEnabled(bIsEditedWorkflow == false && nIndex != -1);
		m_setMainWorkflowButton.setEnabled(bIsMainWorkflow == false && nIndex != -1);
		m_saveLocalButton.setEnabled(nIndex != -1);
		// Only created when saving to the object store is allowed
		if (m_fileNetAddButton != null) {
			m_fileNetAddButton.setEnabled(nIndex != -1);
		}
		m_deleteWorkflowButton.setEnabled(m_wflDefTableModel.getRowCount() > 1 && nIndex != -1);
	}
	
	/**
	 * Decides whether a save writes one workflow definition instead of the collection: for source
	 * 0 or 1 only with one row, never for source 2, and always for any other source value.
	 */
	private boolean getCanSaveAsPep()
	{
		switch (m_workflowCollectionDefinition.getSource()) {
		case 0:
		case 1:
			// Only when the one workflow is present
			return m_wflDefTableModel.getRowCount() == 1;
		case 2:
			return false;
		default:
			break;
		}
		return true;
	}

	/**
	 * Reuses one LOAD file dialog, preset with the PEP open filter each time. A chosen file is
	 * read as a single workflow definition and added to the model, Cancel does nothing, and a file
	 * that does not parse is reported through the message dialog.
	 */
	private void addWorkflowFromLocalFile()
	{
		try {
			if (m_openFileDialog == null) {
				m_openFileDialog = new java.awt.FileDialog(m_designerCore.m_authPropertyData.getMainContainer());
				m_openFileDialog.setMode(FileDialog.LOAD);
				m_openFileDialog.setTitle(VWResource.s_openStr);
			}
			m_openFileDialog.setFile(VWResource.s_fileOpenFilterNamePep);
			m_openFileDialog.setVisible(true);
			String fileToOpen = m_openFileDialog.getFile();
			if (fileToOpen != null) {
				// The full path is the dialog's directory joined directly to the file name.
				VWWorkflowDefinition	newWflDef = VWWorkflowDefinition.readFromFile(
						new StringBuffer().append(m_openFileDialog.getDirectory()).append(fileToOpen).toString()
						);
				if (newWflDef == null) {
					throw new VWException("vw.apps.designer.NotAPepFile", "The selected file is not a PEP file.");
				}
				m_wflDefTableModel.addItem(newWflDef, m_designerCore.m_designerPreferences);
				m_bIsDirty = true;
			}
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					1
					);
		}
	}

	private void addWorkflowFromFileNetRepository()
	{
		try {
			// Opens the document-store browse dialog for the WorkflowDefinition class; a return
			// value of 0 with a selected document reads its bytes as a workflow definition and
			// adds it to the model.
			IVWIDMDialog	dialog = VWIDMBaseFactory.instance().getBrowseDialog(
					m_designerCore.m_IDMContext,
					17,
					VWResource.s_select_withHK,
					null,
					"WorkflowDefinition"
					);

			dialog.setTitle(VWResource.s_importFromDMSTitle);
			dialog.setButtonMnemonic(VWResource.s_selectNMonic);
			dialog.setButtonTooltip(VWResource.s_select);
			int returnVal = dialog.showDialog(m_designerCore.m_authPropertyData.getMainContainer());
			if (0 == returnVal) {
				IVWIDMDocument IDMDoc = (IVWIDMDocument) dialog.getSelectedItem();
				if (IDMDoc != null) {
					byte[] fileContents = IDMDoc.getContents();
					if (fileContents != null) {
						InputStream inStream = new ByteArrayInputStream(fileContents); 
						VWWorkflowDefinition	newWflDef = VWWorkflowDefinition.read(inStream);
						fileContents = null;
						// Closing a ByteArrayInputStream has no effect; the bytes were already
						// parsed.
						inStream.close();
						if (newWflDef == null) {
							throw new VWException("vw.apps.designer.NoWorkflowDefinition", "The selected file is not a PEP file.");
						}
						m_wflDefTableModel.addItem(newWflDef, m_designerCore.m_designerPreferences);
						m_bIsDirty = true;
					}
				}
			}
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					VWResource.s_FNOpenErrTitle,
					1
					);
		}
	}

	/**
	 * Saves only the selected row's definition; with no row selected nothing happens, and errors
	 * are only logged.
	 */
	private void saveWorkflowToLocalFile()
	{
		try {
			int nIndex = m_wflDefTable.getSelectedRow();
			if (nIndex == -1) {
				return;
			}
			if (m_saveFileDialog == null) {
				m_saveFileDialog = new java.awt.FileDialog(m_designerCore.m_authPropertyData.getMainContainer());
				m_saveFileDialog.setMode(FileDialog.SAVE);
				m_saveFileDialog.setTitle(VWResource.s_saveStr);
				m_saveFileDialog.setFile(VWResource.s_fileSaveFilterNameTemplatePep.toString(VWResource.s_untitled));
			}
			// The previous directory and file are kept so that a cancel puts them back, and the
			// next save starts from the last path the user accepted.
			String	savedDir = m_saveFileDialog.getDirectory();
			String	savedFile = m_saveFileDialog.getFile();
			VWWorkflowDefinition	wflDef = m_wflDefTableModel.getItem(nIndex);
			if (wflDef != null) {
     			String	wflName = wflDef.getName();
    			if (wflName != null && wflName.length() > 0) {
    				// The suggested file name comes from the workflow name through the PEP
    				// template; an unnamed workflow keeps the earlier suggestion.
    				m_saveFileDialog.setFile(VWResource.s_fileSaveFilterNameTemplatePep.toString(wflName));
    			}
	     		m_saveFileDialog.setVisible(true);
	     		if (m_saveFileDialog.getFile() == null) {
	     			// Cancelled, restore the selection
	    			m_saveFileDialog.setDirectory(savedDir);
	    			m_saveFileDialog.setFile(savedFile);
	     		}
	     		else {
		     		wflDef.writeToFile(new StringBuffer()
		     					.append(m_saveFileDialog.getDirectory())
		     					.append(m_saveFileDialog.getFile())
		     					.toString());
	     		}
			}
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
		}
	}

	/**
	 * Writes the selected definition into memory and hands the bytes to the document-store add
	 * dialog, suggesting a PEP file name built from the workflow name.
	 */
	private void saveWorkflowToFileNetRepository()
	{
		try {
			int nIndex = m_wflDefTable.getSelectedRow();
			if (nIndex == -1) {
				return;
			}
			VWWorkflowDefinition	wflDef = m_wflDefTableModel.getItem(nIndex);
			if (wflDef != null) {
    			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				wflDef.write(outStream);
				byte[] fileContents = outStream.toByteArray();
				outStream.close();
				IVWIDMDialog	dialog = VWIDMBaseFactory.instance().getAddDialog(
						m_designerCore.m_authPropertyData.getMainContainer(),
						m_designerCore.m_IDMContext,
						fileContents,
						"WorkflowDefinition"
						);
				dialog.setTitle(VWIDMBaseFactory.instance().getVWString(21).toString());
				// Default to workflow name
    			String	wflName = wflDef.getName();
    			if (wflName != null && wflName.length() > 0) {
    				dialog.setFilename(VWResource.s_fileSaveFilterNameTemplatePep.toString(wflName));
    			}
				dialog.showDialog(m_designerCore.m_authPropertyData.getMainContainer());
			}
		}
		catch (Exception ex) {
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(
					this,
					ex.getLocalizedMessage(),
					VWResource.s_FNSaveAsErrTitle,
					1
					);
		}
	}
	
	/**
	 * Returns true to go on. If the name already exists, the user confirms or edits it in the
	 * dialog. Exit status 0 accepts, and a changed name marks the authoring data dirty, renames
	 * the definition and posts map change 555 so that mapChanged refreshes the row and the menu.
	 * Any other exit status returns false.
	 */
	private boolean checkWorkflowName(
		VWWorkflowDefinition	workflowDef
		)
	{
		boolean bContinue = false;
		VWCheckWorkflowNameDialog checkWorkflowNameDialog = new VWCheckWorkflowNameDialog(m_designerCore.m_authPropertyData, workflowDef.getName());
		boolean bFound = checkWorkflowNameDialog.isExist(workflowDef.getName());
		
		if (bFound == true) {
			checkWorkflowNameDialog.setVisible(true);
			if (checkWorkflowNameDialog.getExitStatus() == 0) {
				try {
					if (m_designerCore.m_authPropertyData != null) {
						bContinue = true;
						String newWorkflowName = checkWorkflowNameDialog.getWorkflowName();
						if (VWStringUtils.compare(workflowDef.getName(), newWorkflowName) != 0) {
							m_designerCore.m_authPropertyData.setDirty();
							workflowDef.setName(newWorkflowName);
							m_designerCore.m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(555);
						}
					}
				}
				catch (Exception ex) {
					VWDebug.logException(ex);
				}
			}
		}
		else {
			bContinue = true;
		}
		return bContinue;
	}
}
