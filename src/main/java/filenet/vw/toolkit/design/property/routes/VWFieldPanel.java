/*
 * A panel for picking a workflow field, a comparison operator and a typed value, and turning those
 * choices into a condition fragment when asked. The constructor builds three labelled controls and
 * subscribes the panel to the shared property data's map-change and property-change notifiers. For
 * the listed event IDs, either notifier refills the field combo from the current field definitions
 * and clears the value. getFieldNames labels each field with its localized type, adding "[]" for
 * arrays. getConditionString later parses that label back to decide whether to append an array
 * index.
 */
package filenet.vw.toolkit.design.property.routes;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.event.IVWPropertyChangeListener;
import filenet.vw.toolkit.utils.event.VWPropertyChangeEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VWFieldPanel
    extends JPanel
	implements IVWMapChangedListener, IVWConditionParameterSource, IVWPropertyChangeListener
{
    private JComboBox m_fieldsCombo = null;
    private JComboBox m_operatorsCombo = null;
    private JTextField m_valueTextField = null;
    /**
     * Holds the input widgets in creation order, but not the labels; setEnabled walks this list,
     * so any new input control must be added here to follow the panel's enabled state.
     */
    private Vector m_controls = null;
	/**
	 * Supplies the workflow definition, the field list and both notifiers; if it is null, the
	 * constructor's registration throws and the exception is only logged.
	 */
	private VWAuthPropertyData m_authPropertyData = null;
    
    public VWFieldPanel(VWAuthPropertyData authPropertyData)
    {
    	try
    	{
    		m_authPropertyData = authPropertyData;
            
            this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            
        	m_controls = new Vector();
            // Controls are built before the listeners are registered so that reinitialize finds
            // both controls in place; the field combo stays empty until one of the handled events
            // arrives.
            createControls();
            
            m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
            m_authPropertyData.getPropertyChangeEventNotifier().addPropertyChangeListener(this);
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    /**
     * Swing does not pass the enabled state on to child components, so each tracked control is
     * switched here; the null check covers a call made before the vector exists.
     */
    public void setEnabled(boolean bEnable)
    {
    	JComponent component = null;
    	
    	super.setEnabled(bEnable);
    	if (m_controls == null)
    		return;
    	for (int i = 0; i < m_controls.size(); i++)
    	{
    		component = (JComponent)m_controls.elementAt(i);
    		if (component != null)
    			component.setEnabled(bEnable);
    	}
    }
    
    public void mapChanged(VWMapChangedEvent event)
    {
        try
        {
            // Only event ID 554 refills the fields; exceptions from reinitialize are logged here
            // rather than passed back to the notifier.
            switch(event.getID())
            {
            	case 554:
                    reinitialize();
                    break;
                default:
                    break;
            }
        }
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    /**
     * Builds "name op value" from the current selections. For example, "Total (<type>)" with the
     * greater-than operator and value 5 gives "Total > 5", and an array entry "Names (<type>[])"
     * gives "Names[1] > 5". Returns null if no field is selected or if any step throws.
     */
    public String getConditionString()
    {
    	String fieldString = null;
    	int nIndex = -1;
    	boolean bIsString = false;
    	boolean bIsArray = false;
    	String opString = null;
    	String valueString = null;
    	StringBuffer buffer = null;
    	
    	try
    	{
	    	// The cast holds because the field combo is only filled with strings from
	    	// getFieldNames.
	    	fieldString = (String)m_fieldsCombo.getSelectedItem();
	    	if (fieldString == null)
	    		return (null);
	    	if (fieldString != null)
	    	{
		    	// strip the " (type)" suffix shown in the combo box
		    	nIndex = fieldString.indexOf(" (");
		    	if (nIndex != -1)
		    	{
		    		// Takes the text between " (" and the last character, which assumes the label
		    		// ends with ")"; for example, "Names (<type>[])" gives "<type>[]", which sets
		    		// bIsArray.
		    		String tempString = fieldString.substring(nIndex + 2, fieldString.length() - 1);
		    		if (tempString != null)
		    		{
		    			bIsString = (tempString.lastIndexOf(VWFieldType.getLocalizedString(VWFieldType.FIELD_TYPE_STRING)) != -1) ? true : false;
		    			bIsArray = (tempString.lastIndexOf("[]") != -1) ? true : false;
		    		}
		    		// Keeps the bare name, and for arrays appends the fixed index [1], so an array
		    		// field is always tested at that one element.
		    		fieldString = fieldString.substring(0, nIndex);
		    		if (bIsArray == true)
		    			fieldString += "[1]";
		    	}
	    	}
	    	   		
	   		// The combo holds only the six localized labels, and each maps below to its symbol
	   		// padded with spaces; if nothing is selected, equals throws and the method returns
	   		// null.
	   		opString = (String)m_operatorsCombo.getSelectedItem();
	   		
	   		if (opString.equals(VWResource.s_isEqualOp) == true)
	   			opString = " = ";
	   		else if (opString.equals(VWResource.s_notEqualOp) == true)
	   			opString = " <> ";
	   		else if (opString.equals(VWResource.s_isGreaterThanOp) == true)
	   			opString = " > ";
	   		else if (opString.equals(VWResource.s_isGreaterThanOrEqualOp) == true)
	   			opString = " >= ";
	   		else if (opString.equals(VWResource.s_isLessThanOp) == true)
	   			opString = " < ";
	   		else if (opString.equals(VWResource.s_isLessThanOrEqualOp) == true)
	   			opString = " <= ";
	    	
	    	// The typed value is appended exactly as entered, without quoting or escaping.
	    	valueString = m_valueTextField.getText();
	    	
	    	buffer = new StringBuffer();            
            buffer.append(fieldString);
            buffer.append(opString);
            buffer.append(valueString);
            
	    	return (buffer.toString());
    	}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
		
		return (null);
    }

	/**
	 * Refills the field list for the sixteen listed event IDs and ignores the rest; unlike
	 * mapChanged, this handler has no try block around reinitialize.
	 */
	public void propertyChange(VWPropertyChangeEvent event)
	{
		switch (event.getID())
		{
			case 506:
			case 507:
			case 508:
			case 509:
			case 511:
			case 512:
			case 513:
			case 514:
			case 558:
			case 559:
			case 560:
			case 561:
			case 563:
			case 564:
			case 565:
			case 566:
				reinitialize();
				break;
							
			default:
				break;
		}
	}

    /**
     * Lays out three rows, each a label followed by its control. RELATIVE width puts the label
     * before the row's last cell and REMAINDER ends the row. Weight 1.0 with HORIZONTAL fill lets
     * only the controls stretch. A single constraints object is reused, so every value changed for
     * a control must be reset before the next label is added.
     */
    private void createControls()
    {
    	GridBagConstraints gbCons = null;
    	
        try
        {
        	this.setLayout(new GridBagLayout());
        	
	    	gbCons = new GridBagConstraints();	    
	    	gbCons.gridwidth = GridBagConstraints.RELATIVE;
	    	gbCons.gridheight = 1;	 	     	 
	    	gbCons.anchor = GridBagConstraints.WEST;
	    	gbCons.fill = GridBagConstraints.NONE;
	    	gbCons.weightx = 0.0;
	    	gbCons.weighty = 0.0;
	    	gbCons.insets = new Insets(4,4,4,4);
	    	this.add(new JLabel(VWResource.s_field), gbCons);
	    	
	    	gbCons.gridwidth = GridBagConstraints.REMAINDER;
	    	gbCons.fill = GridBagConstraints.HORIZONTAL;
	    	gbCons.weightx = 1.0;
	    	m_fieldsCombo = new JComboBox();	    	
	    	this.add(m_fieldsCombo, gbCons);
            m_controls.addElement(m_fieldsCombo);
	    	
	    	gbCons.gridwidth = GridBagConstraints.RELATIVE;
	    	gbCons.fill = GridBagConstraints.NONE;
	    	gbCons.weightx = 0.0;
	    	this.add(new JLabel(VWResource.s_operator), gbCons);
	    	
	    	m_operatorsCombo = new JComboBox();
	    	// The first item added becomes the default selection, so the operator starts as the
	    	// equality label.
	    	m_operatorsCombo.addItem(VWResource.s_isEqualOp);
	    	m_operatorsCombo.addItem(VWResource.s_notEqualOp);
	    	m_operatorsCombo.addItem(VWResource.s_isGreaterThanOp);
	    	m_operatorsCombo.addItem(VWResource.s_isGreaterThanOrEqualOp);
	    	m_operatorsCombo.addItem(VWResource.s_isLessThanOp);
	    	m_operatorsCombo.addItem(VWResource.s_isLessThanOrEqualOp);
            m_controls.addElement(m_operatorsCombo);
	    	gbCons.gridwidth = GridBagConstraints.REMAINDER;
	    	gbCons.fill = GridBagConstraints.HORIZONTAL;
	    	gbCons.weightx = 1.0;
	    	this.add(m_operatorsCombo, gbCons);
	    	
            gbCons.gridwidth = GridBagConstraints.RELATIVE;
	    	gbCons.gridheight = 1;	 	     	 
	    	gbCons.anchor = GridBagConstraints.WEST;
	    	gbCons.fill = GridBagConstraints.NONE;
	    	gbCons.weightx = 0.0;
	    	gbCons.weighty = 0.0;
	    	this.add(new JLabel(VWResource.s_value), gbCons);
	    	
	    	gbCons.gridwidth = GridBagConstraints.REMAINDER;
	    	gbCons.fill = GridBagConstraints.HORIZONTAL;
	    	gbCons.weightx = 1.0;
	    	m_valueTextField=new JTextField();
	    	this.add(m_valueTextField, gbCons);
            m_controls.addElement(m_valueTextField);
        }
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
    }
    
    /**
     * Rebuilds the field combo with type labels and clears the value; the operator selection is
     * kept.
     */
    private void reinitialize()
    {
    	initializeComboBox(m_fieldsCombo, getFieldNames(true));
    	m_valueTextField.setText("");
    }
    
    /**
     * Returns null when there is no workflow definition, no field array, or an exception before
     * the array is built. Otherwise it returns one entry per field, in definition order. With
     * bShowType, a field Total gives "Total (<type>)" and an array Names gives "Names (<type>[])",
     * the form getConditionString parses back.
     */
    private String[] getFieldNames(boolean bShowType)
    {
    	VWFieldDefinition[] vwFieldDefs = null;    	
		Vector fieldNames = null;
		String fieldName = null;
		String[] items = null;
		
		try
		{
			if (m_authPropertyData.getWorkflowDefinition() == null)
				return(null);
			
	    	vwFieldDefs = m_authPropertyData.getFields();
	    	if (vwFieldDefs == null)
	    		return(null);

	    	fieldNames = new Vector();

	    	for (int i = 0; i < vwFieldDefs.length; i++)
	    	{
	    		fieldName = vwFieldDefs[i].getName();
	    		
	    		// This field is left out of the list by exact, case-sensitive name.
	    		if (fieldName.equals("F_Trackers") == true)
	    			continue;
	    		
	    		if (bShowType == true)
	    		{
	    			String fieldType = VWFieldType.getLocalizedString(vwFieldDefs[i].getFieldType());
		    		if (vwFieldDefs[i].isArray() == true)
		    			fieldName += (" (" + fieldType + "[])");
		    		else	    		
		    			fieldName += (" (" + fieldType + ")");
	            }
	    		
	    		fieldNames.addElement(fieldName);
	    	}

	    	items = new String[fieldNames.size()];
	    	fieldNames.copyInto(items);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}    	
    	
        return(items);
    }    
    
    private void initializeComboBox(JComboBox comboBox, String[] items)
	{
		try
		{
            // The cast holds for combos made with the no-argument JComboBox constructor, which
            // uses a DefaultComboBoxModel. A null item array leaves the combo empty, and a
            // nonempty list always starts on its first entry.
            DefaultComboBoxModel dataModel = (DefaultComboBoxModel)comboBox.getModel(); 
			if (dataModel.getSize() > 0)
				dataModel.removeAllElements();
			
			if (items != null)
			{			
				for (int i = 0; i < items.length; i++)
					dataModel.addElement(items[i]);
			}
			
			if (comboBox.getItemCount() > 0)
				comboBox.setSelectedIndex(0);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);							
		}
	}
}
