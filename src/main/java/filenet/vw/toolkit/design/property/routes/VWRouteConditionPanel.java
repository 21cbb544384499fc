/*
 * A panel that edits the condition text of the currently selected route. A tabbed pane of response
 * and field builders sits above an expression toolbar and a wrapping text area. The shared
 * selection notifier supplies the route, whose condition is loaded into the area while the
 * document listener is detached. Every later edit writes the whole text back to the route, marks
 * the property data dirty and fires a property-change notification naming that route. Toolbar
 * actions insert builder output or clear the area, and a double-click opens the expression
 * builder, whose accepted result replaces the text.
 */
package filenet.vw.toolkit.design.property.routes;

import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.event.IVWExpressionToolbarActionListener;
import filenet.vw.toolkit.utils.event.IVWPropertyChangeSource;
import filenet.vw.toolkit.utils.event.VWExpressionToolbarActionEvent;
import filenet.vw.toolkit.utils.uicontrols.expressionbuilder.VWExpressionBuilderDialog;
import filenet.vw.toolkit.utils.uicontrols.expressionbuilder.VWExpressionToolbar;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VWRouteConditionPanel 
	extends JPanel
	implements ItemListener, DocumentListener, IVWExpressionToolbarActionListener,
						MouseListener, IVWPropertyChangeSource
{
	private final String s_andStr = " and ";
	private final String s_orStr = " or ";

    private VWRouteTabbedPane m_routeTabbedPane = null;
	private VWExpressionToolbar m_toolbar = null;
	private JTextArea m_conditionArea = null;
	private Vector m_controls = null;
	/**
	 * This is the route being edited; while it is null, edits to the text are not saved anywhere.
	 */
	private VWRouteDefinition m_routeDefinition = null;
	private VWAuthPropertyData m_authPropertyData = null;
	/**
	 * Replaced on each edit with a vector holding just the edited route; it is null until the
	 * first edit.
	 */
	private Vector m_changedItems = null;
    
    public VWRouteConditionPanel(VWAuthPropertyData authPropertyData)
    {
    	try
    	{
    		m_authPropertyData = authPropertyData;
            
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            
        	m_controls = new Vector();
        	
        	m_routeTabbedPane = new VWRouteTabbedPane(authPropertyData);
            this.add(m_routeTabbedPane, BorderLayout.NORTH);
            m_controls.addElement(m_routeTabbedPane);
            
            // createExpressionPanel must run before the listeners below are attached because it
            // creates m_toolbar and m_conditionArea; if it fails, those calls throw and the catch
            // only logs the exception.
            this.add(createExpressionPanel(), BorderLayout.CENTER);         
            
            authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
            m_toolbar.addExpressionToolbarActionListener(this);
            m_conditionArea.getDocument().addDocumentListener(this);
            m_conditionArea.addMouseListener(this);
            
            m_conditionArea.requestDefaultFocus();
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    public void setEnabled(boolean bEnable)
    {
    	JComponent component = null;
    	    	
    	// After switching each tracked control, the current route's condition is reloaded;
    	// setSelectedRoute detaches the document listener, so this reload does not mark the route
    	// changed.
    	super.setEnabled(bEnable);
    	if (m_controls == null)
    		return;
    	for (int i = 0; i < m_controls.size(); i++)
    	{
    		component = (JComponent)m_controls.elementAt(i);
    		if (component != null)
    			component.setEnabled(bEnable);
    	}

    	setSelectedRoute(m_routeDefinition);
    }
    
    public void itemStateChanged(ItemEvent event)
    {
    	Object item = null;
        
        if (event.getStateChange() != ItemEvent.SELECTED)
            return;
        
        item = event.getItem();
        
        if (item != null)
        {
	        // Only selections of a route switch the edited route; deselections and other selected
	        // objects leave the previous route loaded.
	        if (item instanceof VWRouteDefinition)
	    		setSelectedRoute((VWRouteDefinition)item);
        }
    }
    
    /**
     * All three document callbacks save the whole text, so every keystroke, paste or setText
     * writes back and notifies; a setText that replaces existing text may fire both a remove and
     * an insert, giving two saves.
     */
    public void changedUpdate(DocumentEvent event)
    {
    	updateRouteCondition();
    }
    
    public void insertUpdate(DocumentEvent event)
    {
    	updateRouteCondition();
    }
    
    public void removeUpdate(DocumentEvent event)
    {
    	updateRouteCondition();
    }
    
    public void expressionToolbarActionPerformed(VWExpressionToolbarActionEvent event)
    {
    	Object src = event.getSource();
    
    	if (src == m_toolbar)
    	{
	    	int eventID = event.getID();
	    	
	    	// Case 1 inserts the active builder tab's condition at the caret, case 3 clears the
	    	// area, and case 4 inserts the event data's text at the caret; each change reaches the
	    	// route through the document listener.
	    	switch (eventID)
	    	{
		    	case 1 :
		    		m_conditionArea.insert(m_routeTabbedPane.getConditionString(), m_conditionArea.getCaretPosition());
		    		break;
		    	case 3 :
		    		m_conditionArea.setText("");
		    		break;
		    	case 4 :
		    		m_conditionArea.insert(event.getData().toString(), m_conditionArea.getCaretPosition());
		    		break;
		    	default :
		    		break; 
	    	}
    	}
    }
    
    public void mouseClicked(MouseEvent e) 
    {
        Object src = e.getSource();

        if (src == m_conditionArea)
        {
            // A double-click opens the builder only when the area is enabled; otherwise the click
            // is ignored.
            if (e.getClickCount() == 2)
            {
                if (m_conditionArea.isEnabled() == true)
                    launchExpressionBuilder();
                return;
            }
        }    
    }

    public void mouseEntered(MouseEvent e) 
    {
    }

    public void mouseExited(MouseEvent e) 
    {
    }

    public void mousePressed(MouseEvent e) 
    {
    }

    public void mouseReleased(MouseEvent e) 
    {
    }
  
    public void notifyPropertyChange()
    {
    	// Sends event ID 503 with this panel as the source; listeners can then call
    	// getItemsChanged to learn which route was edited.
    	m_authPropertyData.getPropertyChangeEventNotifier().notifyPropertyChange(this, 503);
    }

	public Vector getItemsChanged()
	{
		return m_changedItems;
	}   
    
    /**
     * The toolbar goes in row 0 with horizontal fill only, and the scrolled text area goes in row
     * 1 with weighty 1.0, so it takes all the extra height. The panel is returned even if building
     * failed partway.
     */
    private JPanel createExpressionPanel()
    {
    	JPanel panel = null;
    	GridBagConstraints gbCons = null;
    	
    	try
    	{
	    	panel = new JPanel();
	    	panel.setLayout(new GridBagLayout());
	
	    	gbCons = new GridBagConstraints();
	    	
	    	gbCons.anchor = GridBagConstraints.NORTHWEST;
	    	gbCons.fill = GridBagConstraints.HORIZONTAL;
	    	gbCons.gridx = 0;
	    	gbCons.gridy = 0;
	    	gbCons.gridwidth = 1;
	    	gbCons.gridheight = 1;
	    	gbCons.weightx = 1.0;
	    	gbCons.weighty = 0.0;
	    	gbCons.insets = new Insets(4, 1, 0, 1);
	    	panel.add(createOperationButtons(), gbCons);
	    	
	    	gbCons.fill = GridBagConstraints.BOTH;
	    	gbCons.gridy++;
	    	gbCons.weightx = 1.0;
	    	gbCons.weighty = 1.0;
	    	gbCons.insets = new Insets(0, 1, 0, 1);
	    	m_conditionArea = new JTextArea();
	    	m_conditionArea.setLineWrap(true);
	    	m_conditionArea.setWrapStyleWord(true);
	    	panel.add(new JScrollPane(m_conditionArea), gbCons);
            m_controls.addElement(m_conditionArea);
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    	
    	return(panel);
    }
    
    private JPanel createOperationButtons()
    {
		m_toolbar = new VWExpressionToolbar(2);
		// The toolbar starts disabled and becomes usable only when setEnabled(true) reaches it
		// through m_controls.
		m_toolbar.setEnabled(false);
		m_controls.addElement(m_toolbar);	
		return(m_toolbar);	
    }
    
    private void enableListButtons(boolean bEnable)
    {
    	m_toolbar.setEnabled(bEnable);
    }     
    
    private void setSelectedRoute(VWRouteDefinition routeDefinition)
    {
    	String routeCondition = null;

    	try
    	{
    		m_routeDefinition = routeDefinition;
    		// A null route, or a route with no condition, passes null to setText, which leaves the
    		// area empty.
    		if (routeDefinition != null)
    			routeCondition = routeDefinition.getCondition();

    		// detach the listener so loading the text does not mark the route as changed
    		m_conditionArea.getDocument().removeDocumentListener(this);
	    	m_conditionArea.setText(routeCondition);
	    	m_conditionArea.getDocument().addDocumentListener(this);
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    private void updateRouteCondition()
    {
    	String condition = null;
    	
    	if (m_conditionArea != null && m_routeDefinition != null && m_authPropertyData != null)
    	{
	    	condition = m_conditionArea.getText();
	    	// Empty text is stored as a null condition; for example, deleting the last character
	    	// sets the condition to null.
	    	if (condition != null && condition.length() > 0)
	        	m_routeDefinition.setCondition(condition);
	    	else
	    		m_routeDefinition.setCondition(null);
	    	
	    	m_authPropertyData.setDirty();

	    	// The changed-items vector must be set before notifyPropertyChange, so that listeners
	    	// calling getItemsChanged during the notification see this route.
	    	m_changedItems = new Vector();		    	
	    	m_changedItems.addElement(m_routeDefinition);
	    	
	    	notifyPropertyChange();
    	}
    }
    
    private void launchExpressionBuilder()
    {
    	VWStepDefinition stepDef = null;
    	
    	try
    	{    		
    		// With no route selected, this call throws and the exception is only logged; the
    		// source step is passed on only when it is a VWStepDefinition, otherwise as null.
    		VWMapNode mapNode = m_routeDefinition.getSourceStep();
    		if (mapNode instanceof VWStepDefinition)
    			stepDef = (VWStepDefinition)mapNode;

    		VWExpressionBuilderDialog expressionBuilderDlg = new VWExpressionBuilderDialog(m_authPropertyData.getMainContainer(),
                                                                                           m_authPropertyData, stepDef, m_conditionArea.getText(),
                                                                                           671); 
    		
    		expressionBuilderDlg.init();
    		expressionBuilderDlg.setVisible(true);
    		
    		// The result is read after setVisible returns; a result of 0 copies the expression
    		// into the area, and the document listener then saves it to the route.
    		if (expressionBuilderDlg.getDialogResult() == 0)
    		{    			
    			String expressionString = expressionBuilderDlg.getExpressionString();
    			m_conditionArea.setText(expressionString);
    		}
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
}
