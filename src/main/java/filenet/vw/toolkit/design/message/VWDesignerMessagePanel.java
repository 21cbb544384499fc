/*
 * Runs validation of a workflow or a workflow collection, and scans workflow definitions for
 * purely numeric attachment IDs and for step processors without a location that isP8WebApp
 * accepts. The results go either to an embedded validation panel or to a results dialog, as chosen
 * in init. Each entry point turns its findings into a VWDesignerValidationItem array and passes it
 * to evaluateValidationItems, which counts errors and warnings, decides pass or fail, and shows a
 * message or the dialog. When an item is picked, notifyListeners builds a selection array from the
 * item's error type and fires an ItemEvent to registered ItemListeners. init must run before the
 * other methods, because they read the property data it stores; releaseReferences drops all of
 * that state.
 */
package filenet.vw.toolkit.design.message;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWValidationError;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.message.resources.VWResource;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWFieldValues;
import filenet.vw.toolkit.utils.VWInstruction;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Acts as the ItemSelectable source for picked validation items: the current selection lives in
 * m_selectedItems, and listeners sit in an EventListenerList that is created on first use.
 */
public class VWDesignerMessagePanel extends JPanel implements ItemSelectable
{
	//display types
	public static final int DISPLAY_TYPE_PANEL  = 0;
	/**
	 * Passed to init as nDisplayType; any other value creates neither a panel nor a dialog, and
	 * the steps that use them are then skipped.
	 */
	public static final int DISPLAY_TYPE_DIALOG = 1;
	
	//listeners/observers for receiving selection change notifications
	private EventListenerList m_selectionChangeListeners = null;
	/**
	 * Set by notifyListeners; element 0 is the object sent as the ItemEvent item, and the later
	 * elements depend on the error type.
	 */
	private Object[] m_selectedItems = null;
	
	private VWAuthPropertyData m_authPropertyData = null;	
	/**
	 * Non-null only in panel mode; setWorkflowDefinition forwards only to this.
	 */
	private VWValidationPanel m_validationPanel = null;
	/**
	 * Non-null only in dialog mode; evaluateValidationItems hides it, or fills it and shows it.
	 */
	private VWValidationResultsDialog m_validationDialog = null;
	
	/**
	 * Stores the property data that every later method reads, then builds the chosen display; an
	 * exception is only logged, so the panel keeps whatever partial state it had reached.
	 */
	public void init(VWAuthPropertyData authPropertyData, int nDisplayType)
	{
		try
		{
			m_authPropertyData = authPropertyData;
	        this.setLayout(new BorderLayout(6, 6));
	         
	        switch(nDisplayType)
	        {
	        	case DISPLAY_TYPE_PANEL:
	        		m_validationPanel = new VWValidationPanel(m_authPropertyData.getMainContainer(), this);
	        		this.add(m_validationPanel, BorderLayout.CENTER);
	        		break;
	        		
	        	case DISPLAY_TYPE_DIALOG:
	        		// The dialog is created here but stays hidden until evaluateValidationItems
	        		// has items to show.
	        		m_validationDialog = new VWValidationResultsDialog(m_authPropertyData, this);
	        		break;
	        }
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
	
	public void setWorkflowDefinition(VWWorkflowDefinition workflowDefinition)
	{
		if(m_validationPanel != null)
			m_validationPanel.setWorkflowDefinition(workflowDefinition);
	}
	
	/**
	 * Wraps each VWValidationError of the current workflow with the workflow name and source type
	 * 0; with no property data, no current workflow, or a null result from validate,
	 * validationItems stays null and the outcome is reported as a pass.
	 */
	public boolean validateWorkflow(boolean bDisplayMessage)
	{
		try
		{
			VWValidationError[] validationErrors = null;
			VWDesignerValidationItem[] validationItems = null;
				
			if ((m_authPropertyData != null) && (m_authPropertyData.getWorkflowDefinition() != null))
			{
				VWWorkflowDefinition wflDef = m_authPropertyData.getWorkflowDefinition();
				validationErrors = wflDef.validate(m_authPropertyData.getVWSession(), true);
				if (validationErrors != null)
				{
					validationItems = new VWDesignerValidationItem[validationErrors.length];
					for(int nIndex = 0; nIndex < validationErrors.length; nIndex++)
						validationItems[nIndex] = new VWDesignerValidationItem(validationErrors[nIndex], wflDef.getName(), 0);
				}
			}
			
			// Action type 700 keeps the standard success message; only 701 swaps it.
			return evaluateValidationItems(validationItems, bDisplayMessage, 700);
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		    return false;
		}
	}
	
	/**
	 * The collection's validate returns a map from a source name to that source's
	 * VWValidationError array; every error in every entry becomes one item tagged with its key as
	 * the source.
	 */
	public boolean validateWorkflowCollection(VWWorkflowCollectionDefinition wflCollectionDef, boolean bDisplayMessage)
	{
		try
		{
			HashMap validationErrorMap = null;

			Vector validationItemVector = new Vector();
			VWValidationError[] errors = null;
			String validationSource = null;
			int nSourceType = 0;
			Map.Entry mapentry;
				
			if(m_authPropertyData != null)
			{
				validationErrorMap = wflCollectionDef.validate(m_authPropertyData.getVWSession(), true);
				if (validationErrorMap != null && validationErrorMap.size() > 0)
				{
					for (Iterator iterator = validationErrorMap.entrySet().iterator(); iterator.hasNext();)
					{
						// Reset for each entry so that a source type of 1 never carries over to
						// the next key.
						nSourceType = 0;
						mapentry = ((Map.Entry) iterator.next());
						
						validationSource = (String) mapentry.getKey();						
						// Only the entry whose key VWStringUtils.compare reports equal to
						// ~CollectionKey gets source type 1; every other key stays 0.
						if(VWStringUtils.compare(validationSource, "~CollectionKey") == 0)
							nSourceType = 1;
						
						errors = (VWValidationError[]) mapentry.getValue();
						if(errors != null && errors.length > 0)
							for (int nIndex = 0; nIndex < errors.length; nIndex++)
								validationItemVector.addElement(new VWDesignerValidationItem(errors[nIndex], validationSource, nSourceType));
					}
				}
			}

			// An empty vector leaves the array null, which evaluateValidationItems treats the same
			// as no items, that is, a pass.
			VWDesignerValidationItem[] validationItems = null;
			if (validationItemVector.size() > 0)
			{
				validationItems = new VWDesignerValidationItem[validationItemVector.size()];
				validationItemVector.copyInto(validationItems);
			}
			
			return evaluateValidationItems(validationItems, bDisplayMessage, 700);
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		    return false;
		}
	}
	
	/**
	 * Runs the attachment and step-processor reference checks over every given definition and
	 * merges all findings in input order. It always displays the outcome, with action type 701, so
	 * a clean result shows s_examinationSuccessful instead of the normal valid message.
	 */
	public boolean examineReferences(VWWorkflowDefinition[] wflDefs, boolean bIsInheritanceEnabled)
	{
		try
		{
			Vector validationItemVector = new Vector();
			VWDesignerValidationItem[] validationErrors = null;
				
			if ((m_authPropertyData != null) && (wflDefs != null))
			{
				VWWorkflowDefinition wflDef = null;
				for(int nIndex = 0; nIndex < wflDefs.length; nIndex++)
				{
					wflDef = wflDefs[nIndex];
					
					// Returns null both for a null definition and for one with no findings, so
					// neither case adds anything.
					validationErrors = checkForIMSuiteReferences(wflDef);
					if (validationErrors != null && validationErrors.length > 0)
					{
						for(int nErrorIndex = 0; nErrorIndex < validationErrors.length; nErrorIndex++)
							validationItemVector.addElement(validationErrors[nErrorIndex]);
					}
				}	
			}
			
			VWDesignerValidationItem[] validationItems = null;
			if(validationItemVector.size() > 0)
			{
				validationItems = new VWDesignerValidationItem[validationItemVector.size()];
				validationItemVector.copyInto(validationItems);
			}
			
			return evaluateValidationItems(validationItems, true, 701);
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		    return false;
		}
	}
	
	/**
	 * Hides the dialog before dropping it, then clears the listeners, the selection and the
	 * property data.
	 */
	public void releaseReferences()
	{
		if(m_validationPanel != null)
		{
			m_validationPanel.releaseReferences();
			m_validationPanel = null;
		}
		if(m_validationDialog != null)
		{
			m_validationDialog.setVisible(false);
			m_validationDialog = null;
		}
		m_selectionChangeListeners = null;
		m_selectedItems = null;
		m_authPropertyData = null;
	}
	
	//implementation of ItemSelectable interface methods
	public void addItemListener(ItemListener listener) 
	{
		// The list is created on the first registration; removal before any registration does
		// nothing.
		if (m_selectionChangeListeners == null) 
			m_selectionChangeListeners = new EventListenerList();
				
		m_selectionChangeListeners.add(ItemListener.class, listener);
	}
	
	/**
	 * Returns the stored array itself, or null before any selection; notifyListeners assigns a new
	 * array rather than editing the old one, so an array already handed out keeps its contents.
	 */
	public Object[] getSelectedObjects() 
	{
		return m_selectedItems;
	}
	
	public void removeItemListener(ItemListener listener)
	{
		if (m_selectionChangeListeners != null)
			m_selectionChangeListeners.remove(ItemListener.class, listener);
	}

	/**
	 * Turns a picked item into a selection. If the item belongs to a workflow other than the
	 * current one, toolbar action 801 is sent first with that workflow's name. The item's map is
	 * then looked up, and m_selectedItems is built by error type before listeners are told.
	 */
	protected void notifyListeners(VWDesignerValidationItem validationItem, 
								   VWWorkflowDefinition wflDef)
	{
		try
		{
			if(validationItem == null)
				return;
				
			if(VWStringUtils.compare(wflDef.getName(), m_authPropertyData.getWorkflowDefinition().getName()) != 0)
			{
				//switch to the other workflow definition
				m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 801, wflDef.getName());
			}
			
			VWMapDefinition vwMapDefinition = null;
			// mapName may be null for workflow-level items; vwMapDefinition then stays null, so
			// the step and annotation cases rely on the item carrying a map name.
			String mapName = validationItem.getMapName();
			if((mapName != null) && (wflDef != null))
				vwMapDefinition = wflDef.getMap(mapName);
			
			int nErrorType = validationItem.getErrorType();
			// These error types match those set by the check methods below. Types 1 (step
			// processors and step assignments), 3 (step parameters) and 7 (compound-step
			// instructions) all select the step; type 4 (workflow fields) selects the workflow.
			switch(nErrorType)
			{
				//step
				case 1:
				case 3:
				case 7:
					m_selectedItems = new Object[2];
					m_selectedItems[0] = vwMapDefinition.getStep(validationItem.getStepId());
					m_selectedItems[1] = mapName;
					break;
				
				//route
				case 2:
					m_selectedItems = new Object[2];
					// The route is found by the item's sub-step ID through getRoute, which
					// searches the outgoing routes of every node.
					m_selectedItems[0] = getRoute(vwMapDefinition, validationItem.getSubStepId());
					m_selectedItems[1] = mapName;
					break;
				
				//workflow definition
				case 4:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
					m_selectedItems = new Object[3];
					m_selectedItems[0] = wflDef;
					// The layout for these types is [definition, boxed error type, item name].
					m_selectedItems[1] = new Integer(nErrorType);
					m_selectedItems[2] = validationItem.getName();
					break;
				
				//map text annotation
				case 12:
					m_selectedItems = new Object[2];
					m_selectedItems[0] = vwMapDefinition.getTextAnnotation(validationItem.getStepId());
					m_selectedItems[1] = mapName;
					break;
					
				// Type 13 hands off to toolbar action 800 and returns, so no selection is stored
				// and no ItemEvent is fired.
				case 13:
					m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 800);
					return;
			}
			
			//fire notifications to listeners
			fireSelectionChangeNotification(ItemEvent.SELECTED);		
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
		}
	}	

	//Assumes unique route IDs within a given workflow map
	private VWRouteDefinition getRoute(VWMapDefinition vwMapDef, int routeID)
	{
		try
		{
			if(vwMapDef == null)
				return null;
			
			// Scans each node's next routes in node order and returns the first route whose ID
			// equals routeID; a null map, a null step list, no match or any exception gives null.
			VWMapNode[] vwMapDefs = vwMapDef.getSteps();
			if(vwMapDefs == null)
				return null;
			
			for(int nIndex1 = 0; nIndex1 < vwMapDefs.length; nIndex1++)
			{
				VWMapNode vwMapNode = vwMapDefs[nIndex1];
				VWRouteDefinition[] vwRouteDefs = vwMapNode.getNextRoutes();
				if (vwRouteDefs != null)
				{
					for (int nIndex2 = 0; nIndex2 < vwRouteDefs.length; nIndex2++)
					{
						VWRouteDefinition routeDef = vwRouteDefs[nIndex2];
						if(routeDef != null && routeDef.getRouteId() == routeID)
							return routeDef;
					}
				}
			}
			return null;
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			return null;
		}		
	}

	/**
	 * Builds one ItemEvent that carries m_selectedItems[0], or null when there is no selection,
	 * and hands it to each ItemListener; nothing is built when no listener is registered.
	 */
	private void fireSelectionChangeNotification(int nStateChange)
	{
		try 
		{
			if ((m_selectionChangeListeners == null) ||
				(m_selectionChangeListeners.getListenerCount(ItemListener.class) == 0))
				return;
				
			Object selectedItem = null;
			if(m_selectedItems != null && m_selectedItems.length > 0)
				selectedItem = m_selectedItems[0];
			ItemEvent event = new ItemEvent(this, 0, selectedItem, nStateChange);
			
			// Guaranteed to return a non-null array
			Object[] listeners = m_selectionChangeListeners.getListenerList();

			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length-2; i>=0; i-=2) 
			{
				// The list holds class/listener pairs, so stepping back by two from length-2
				// visits each pair once. With two listeners the array has length 4, i runs 2 then
				// 0, and the later-registered listener hears first.
				if (listeners[i]==ItemListener.class) 
					((ItemListener)listeners[i+1]).itemStateChanged(event);
			}
		} 
		catch (Exception e) 
		{
			VWDebug.logException(e);
		}
	}
	
	/**
	 * Returns true for no items or for warnings only, and false when any level-1 item exists or an
	 * exception occurs. Items at levels other than 1 and 2 are not counted, so an array holding
	 * only such items leaves both counts at 0 and bValid false.
	 */
	private boolean evaluateValidationItems(VWDesignerValidationItem[] validationItems, boolean bDisplayMessage, int nActionType)
	{
	    boolean bValid = false;
	    
		try
		{			
			// Null and empty arrays both take the pass path: any open dialog is hidden and, if
			// bDisplayMessage is set, a success message is shown.
			if ((validationItems == null) || (validationItems.length == 0))
			{
				//pass
				if(m_validationDialog != null)
					m_validationDialog.setVisible(false);
				
				if(bDisplayMessage)
				{
					String message = VWResource.s_validMessage;
					if(nActionType == 701)
						message = VWResource.s_examinationSuccessful;
					VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), message, 2);
				}
				bValid = true;
			}
			else
			{			
				int nWarningCount = 0;
				int nErrorCount = 0;
				for (int nIndex = 0; nIndex < validationItems.length; nIndex++)
				{
					switch(validationItems[nIndex].getLevel())
					{
						//error
						case 1:
							nErrorCount++;
							break;
						
						//warning
						case 2:
							nWarningCount++;
							break;
					}
				}
				
				// Any error fails regardless of warnings: 2 errors and 5 warnings fail, while 0
				// errors and 3 warnings pass.
				if((nErrorCount > 0) && (nWarningCount > 0))
				{
					//fail
	                bValid = false;
				}
				else if (nErrorCount > 0)
				{
					//fail
	                bValid = false;
				}
				else if (nWarningCount > 0)
				{
					//pass (with warnings)
	                bValid = true;
				}
				
				// A failure always opens the dialog with the counts; a pass with warnings opens it
				// only when bDisplayMessage is true, so validateWorkflow(false) with only warnings
				// returns true without showing anything. Panel mode has no dialog here.
				if(m_validationDialog != null &&
				  (bValid == false || (bValid == true && bDisplayMessage == true)))
				{
					m_validationDialog.setToolbarActionType(nActionType);
					m_validationDialog.displayValidationMessages(validationItems, nErrorCount, nWarningCount);
					m_validationDialog.setVisible(true);
				}
			}
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		    bValid = false;	
		}
		
		return bValid;
	}
	
	/**
	 * Field checks run before step checks, so workflow-field items come first in the result; null
	 * is returned when nothing is found.
	 */
	private VWDesignerValidationItem[] checkForIMSuiteReferences(VWWorkflowDefinition wflDef)
	{
		VWDesignerValidationItem[] validationItems = null;
		try
		{
			if(wflDef == null)
				return null;
			
			Vector foundItems = new Vector();
			
			checkWorkflowFields(wflDef, foundItems);
			
			checkSteps(wflDef, foundItems);
			
			if (foundItems != null && foundItems.size() > 0)
			{
				validationItems = new VWDesignerValidationItem[foundItems.size()];
				foundItems.copyInto(validationItems);
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}	
		return validationItems;
	}

	/**
	 * Only attachment-type fields are inspected; each field that holds at least one numeric
	 * attachment ID adds one item of error type 4, carrying the field name and the workflow name.
	 */
	private void checkWorkflowFields(VWWorkflowDefinition wflDef, Vector foundItems)
	{
		try
		{
			VWFieldDefinition[] fields = wflDef.getFields();
			if(fields != null)
			{
				boolean bFound;
				for (int i = 0; i < fields.length; i++)
				{
					//attachment fields
					if(fields[i].getFieldType() == VWFieldType.FIELD_TYPE_ATTACHMENT)
					{
						bFound = checkAttachmentFieldValue(fields[i].getValue(), fields[i].isArray());

						if(bFound)
							foundItems.addElement(new VWDesignerValidationItem(fields[i].getName(),
																			   4,
																			   VWResource.s_incompatibleAttachment,
																			   null,
																			   wflDef.getName(),
																			   0));
					}
				}
			}			
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}
	
	//Checks single attachment field/paramater value for IM Suite ID's
	private boolean checkAttachmentFieldValue(Object value, boolean bIsArray)
	{
		boolean bFound = false;
		try
		{
			VWAttachment[] attArray = null;
			
			// The array flag decides the expected shape. With bIsArray true only a VWAttachment[]
			// is scanned; otherwise only a single VWAttachment is, wrapped into a one-element
			// array. Any other value, including null, yields false.
			if(bIsArray)
			{
				if(value instanceof VWAttachment[])
					attArray = (VWAttachment[])value;
			}
			else
			{
				if(value instanceof VWAttachment)
				{
					attArray = new VWAttachment[1];
					attArray[0] = (VWAttachment)value;
				}
			}
			
			if(attArray != null)
			{
				for (int j = 0; j < attArray.length; j++)
				{
					// Stops at the first numeric ID, so one hit in a three-element array is enough
					// to return true.
					bFound = isIMSuiteId(attArray[j].getId());
					if(bFound)
						break;
				}
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
		return bFound;
	}
	
	//a purely numeric attachment ID is treated as an IM Suite ID
	private boolean isIMSuiteId(String attachmentId)
	{
		try
		{
			if(attachmentId == null)
				return false;
			
			// Only whether the parse succeeds matters: "1234" and "-7" parse and count, while
			// "12ab", or a digit string beyond int range such as "3000000000", throws
			// NumberFormatException and does not count.
			Integer.parseInt(attachmentId);
			return true;
		}
		catch(NumberFormatException ex)
		{
			return false;
		}	
	}
	
	/**
	 * Walks the nodes of every map. Plain step definitions get the processor, pre-assignment,
	 * post-assignment and parameter checks in that order; compound steps get only the
	 * assign-instruction check; other node types are skipped.
	 */
	private void checkSteps(VWWorkflowDefinition wflDef, Vector foundItems)
	{
		try
		{
			VWMapDefinition[] maps = wflDef.getMaps();
			if (maps != null)
			{
				VWMapNode[] steps;
				VWStepDefinition stepDef;
				
				// The step processor list is fetched once with flags 15 and reused for every step
				// in every map.
				int nFlags = 15;
				VWStepProcessorInfo[] stepProcessors = m_authPropertyData.getVWSession().fetchStepProcessors(nFlags);
				
				for (int i = 0; i < maps.length; i++)
				{
					steps = maps[i].getSteps();
					if(steps != null)
					{
						for (int j = 0; j < steps.length; j++)
						{
							if(steps[j] instanceof VWStepDefinition)
							{
								//verify step processor location and attachment references in step: 
								//  pre-assignments, 
								//  post-assignments, 
								//  parameters
								stepDef = (VWStepDefinition)steps[j];
								
								// Each check catches its own exceptions, so a failure in one still
								// lets the following checks and steps run.
								checkStepProcessor(stepDef, maps[i].getName(), stepProcessors, wflDef.getName(), foundItems);
								
								checkStepAssignments(stepDef, stepDef.getPreAssignments(), maps[i].getName(), wflDef, foundItems);
								
								checkStepAssignments(stepDef, stepDef.getPostAssignments(), maps[i].getName(), wflDef, foundItems);
								
								checkStepParameters(stepDef, maps[i].getName(), wflDef, foundItems);
							}
							else if(steps[j] instanceof VWCompoundStepDefinition)
							{
								//verify attachment references in assignment instructions
							
								checkAssignmentInstructions((VWCompoundStepDefinition) steps[j], maps[i].getName(), wflDef, foundItems);
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}
	
	/**
	 * A step with no requested interface is skipped. Otherwise the first processor whose name
	 * matches ends the search, and adds an s_incompatibleStepProcessor item unless one of its
	 * location keys is a web app ID that isP8WebApp accepts. No match at all adds an
	 * s_stepProcessorNotFound item; both items use error type 1.
	 */
	private void checkStepProcessor(VWStepDefinition stepDef,
									String mapName,
									VWStepProcessorInfo[] stepProcessors,
									String wflName,
									Vector foundItems)
	{
		try
		{
			String spName = stepDef.getRequestedInterface();
			if(spName != null)
			{
				boolean bFoundP8Location = false;
				boolean bFoundStepProcessor = false;
				for(int i = 0; i < stepProcessors.length; i++)
				{
					if(VWStringUtils.compare(spName, stepProcessors[i].getName()) == 0)
					{
						bFoundStepProcessor = true;
						
						Hashtable locationTable = stepProcessors[i].getLocations();
						if (locationTable != null && !locationTable.isEmpty())
						{
							for (Enumeration keyEnum = locationTable.keys(); keyEnum.hasMoreElements();)
							{
								// Location keys are cast to Integer, so a key of any other type
								// throws and ends this check through the catch.
								int nWebAppId = ((Integer) keyEnum.nextElement()).intValue();
								if(m_authPropertyData.getSessionInfo().isP8WebApp(nWebAppId))
								{
									bFoundP8Location = true;
									break;
								}
							}
						}
						
						if(!bFoundP8Location)
						{
							foundItems.addElement(new VWDesignerValidationItem(stepDef.getName(),
																			   1,
																			   VWResource.s_incompatibleStepProcessor,
																			   spName, mapName, stepDef.getStepId(),
																			   wflName,
																			   0));		
						}
						break;
					}
				}
				
				if(!bFoundStepProcessor)
				{
					foundItems.addElement(new VWDesignerValidationItem(stepDef.getName(),
																	   1,
																	   VWResource.s_stepProcessorNotFound,
																	   spName, mapName, stepDef.getStepId(),
																	   wflName,
																	   0));
				}
			}			
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}	
	
	/**
	 * Column 0 of each row is looked up as a workflow field name; rows that name no field, or a
	 * field whose type is not 32, are skipped; column 1, the expression assigned, is checked as the value.
	 */
	private void checkStepAssignments(VWStepDefinition stepDef,
									  String[][] stepAssignments,
									  String mapName,
									  VWWorkflowDefinition wflDef,
									  Vector foundItems)
	{
		// Each matching row adds its own item, so two attachment assignments with numeric IDs on
		// one step give two items, each named by its field, with error type 1 and the step's name
		// and ID.
		try
		{
			if(stepAssignments != null)
			{
				VWFieldDefinition fieldDef;
				boolean bFound;
				for (int i = 0; i < stepAssignments.length; i++)
				{
					fieldDef = wflDef.getField(stepAssignments[i][0]);
					if(fieldDef != null && fieldDef.getFieldType() == VWFieldType.FIELD_TYPE_ATTACHMENT)
					{
						bFound = checkAttachmentFieldValue(VWFieldValues.fromText(stepAssignments[i][1], VWFieldType.FIELD_TYPE_ATTACHMENT, fieldDef.isArray()), fieldDef.isArray());
						
						if(bFound)
							foundItems.addElement(new VWDesignerValidationItem(stepAssignments[i][0],
																			   1,
																			   VWResource.s_incompatibleAttachment,
																			   stepDef.getName(),
																			   mapName,
																			   stepDef.getStepId(),
																			   wflDef.getName(),
																			   0));
					}
				}
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}
	
	/**
	 * Only parameters with data type 32 are inspected, using the parameter's own value and array
	 * flag; each hit adds an item of error type 3 named by the parameter.
	 */
	private void checkStepParameters(VWStepDefinition stepDef,
									 String mapName,
									 VWWorkflowDefinition wflDef,
									 Vector foundItems)
	{
		try
		{
			VWParameterDefinition[] paramDefs = stepDef.getParameterDefinitions();
			if(paramDefs != null)
			{
				boolean bFound;
				for(int nIndex = 0; nIndex < paramDefs.length; nIndex++)
				{
					if(paramDefs[nIndex].getDataType() == 32)
					{
						bFound = checkAttachmentFieldValue(paramDefs[nIndex].getValue(), paramDefs[nIndex].getIsArray());
						
						if(bFound)
							foundItems.addElement(new VWDesignerValidationItem(paramDefs[nIndex].getName(),
																			   3,
																			   VWResource.s_incompatibleAttachment,
																			   stepDef.getName(),
																			   mapName,
																			   stepDef.getStepId(),
																			   wflDef.getName(),
																			   0));
					}
				}
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}
	
	/**
	 * Only assign instructions are read. VWInstruction.AssignInstructionGetAssignment yields
	 * field/expression rows that are checked like step assignments, but each hit is reported under
	 * the compound step's name with error type 7, so one step can produce several items that look
	 * the same.
	 */
	private void checkAssignmentInstructions(VWCompoundStepDefinition stepDef,
											 String mapName,
											 VWWorkflowDefinition wflDef,
											 Vector foundItems)
	{
		try
		{
			String[][] assignments;
			VWInstructionDefinition[] instructionDefs = stepDef.getInstructions();
			if(instructionDefs != null)
			{
				for(int nIndex = 0; nIndex < instructionDefs.length; nIndex++)
				{
					if(instructionDefs[nIndex].getAction() == VWInstructionDefinition.ACTION_ASSIGN)
					{
						assignments = VWInstruction.AssignInstructionGetAssignment(instructionDefs[nIndex]);
						if(assignments != null)
						{
							VWFieldDefinition fieldDef;
							boolean bFound;
							for (int i = 0; i < assignments.length; i++)
							{
								fieldDef = wflDef.getField(assignments[i][0]);
								if(fieldDef != null && fieldDef.getFieldType() == VWFieldType.FIELD_TYPE_ATTACHMENT)
								{
									bFound = checkAttachmentFieldValue(VWFieldValues.fromText(assignments[i][1], VWFieldType.FIELD_TYPE_ATTACHMENT, fieldDef.isArray()), fieldDef.isArray());
									
									if(bFound)
										foundItems.addElement(new VWDesignerValidationItem(stepDef.getName(),
																						   7,
																						   VWResource.s_incompatibleAttachment,
																						   null,
																						   mapName,
																						   stepDef.getStepId(),
																						   wflDef.getName(),
																						   0));
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
	        VWDebug.logException(ex);
	        VWMessageDialog.showOptionDialog(m_authPropertyData.getMainContainer(), ex.getLocalizedMessage(), 1);
		}
	}
}
