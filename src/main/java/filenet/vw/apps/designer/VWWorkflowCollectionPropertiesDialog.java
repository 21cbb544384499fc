/*
 * A modal dialog for editing a workflow collection definition's name and description. The
 * constructor builds the text fields and the OK, Cancel and Help buttons. reinitialize must be
 * called with a definition before OK is pressed, because saveChanges reads from and writes to it.
 * OK writes both fields into the definition, records in m_bHasChanged whether either one differed,
 * and sets exit status 0; Cancel sets status 1 and leaves the definition untouched. Callers read
 * the outcome through getHasChanged after the dialog closes.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog to view and edit workflow collection properties.
 *
 */
class VWWorkflowCollectionPropertiesDialog extends VWModalDialog implements ActionListener
{
    // Private(s)
    private static final int        DEFAULT_WIDTH           = 350;
    private static final int        DEFAULT_HEIGHT          = 250;
    
    private JTextField              m_nameTextField         = null;
    private JTextArea               m_descriptionTextArea   = null;
    private JButton                 m_okButton              = null;
    private JButton                 m_cancelButton          = null;
    private JButton                 m_helpButton            = null;
    private VWWorkflowCollectionDefinition
                                    m_workflowCollectionDef = null;
    /**
     * Only saveChanges sets this, and only to true; reinitialize does not clear it, so it stays
     * true across later reinitialize calls.
     */
    private boolean                 m_bHasChanged           = false;

    /**
     * Creates a workflow collection properties dialog specifying a Dialog as the parent.
     * @param parentDialog The parent Dialog.
     */
    public VWWorkflowCollectionPropertiesDialog(JDialog parentDialog)
    {
        super(parentDialog);
        
        // Set the title of the dialog.
        setTitle(VWResource.s_workflowCollectionPropertiesDialogTitle);

        // If the saved size of the dialog is not valid then resize to the default dimension; otherwise, use
        // saved dimension.
        Dimension dim = VWStringUtils.stringToDimension(VWResource.s_workflowCollectionPropertiesDialogDim);

        if (dim == null)
            setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        else
            setSize(dim);

        // Initialize the Dialog controls
        getContentPane().setLayout(new BorderLayout(5, 5));

        createMainPanel();
        createButtonPanel();
    }
    
    /**
     * Reinitializes this dialog with the name and description of a workflow collection.
     * @param workflowCollectionDef The workflow collection definition to query for its name & description.
     */
    protected void reinitialize(VWWorkflowCollectionDefinition workflowCollectionDef)
    {
        // Stored before the try block, so saveChanges uses this definition even if reading its
        // name or description fails.
        m_workflowCollectionDef = workflowCollectionDef;
        
        try
        {
            // Show the name and description of the collection.
            m_nameTextField.setText(m_workflowCollectionDef.getName());
            m_descriptionTextArea.setText(m_workflowCollectionDef.getDescription());
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    /**
     * Determines if anything has changed in the dialog.
     * @return true if data in dialog has changed
     */
    protected boolean getHasChanged()
    {
        return m_bHasChanged;
    }

    /**
     * Processes the OK, Cancel and Help buttons.
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Object source = event.getSource();

            if (source.equals(m_okButton))
            {
                // When saveChanges fails, the dialog stays open with the user's input, after the
                // error has been shown.
                if (saveChanges())
                {
                    m_nExitStatus = 0;
                    setVisible(false);
                }
            }
            else if (source.equals(m_cancelButton))
            {
                // Cancel writes nothing back, so field edits are discarded and m_bHasChanged keeps
                // its value.
                m_nExitStatus = 1;
                setVisible(false);
            }
            else if (source.equals(m_helpButton))
            {
                VWHelp.displayPage("designer/workflowcollectionpropertiesdialog.htm");
            }
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    private void createMainPanel()
    {
        try
        {
            JPanel mainPanel = new JPanel(new GridBagLayout());
            
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            GridBagConstraints gbCons = new GridBagConstraints();

            gbCons.gridx      = 0;
            gbCons.gridy      = 0;
            gbCons.anchor     = GridBagConstraints.WEST;
            gbCons.gridwidth  = 1;
            gbCons.gridheight = 1;
            gbCons.fill       = GridBagConstraints.NONE;
            gbCons.weightx    = 0.0;
            gbCons.weighty    = 0.0;
            // Only the top and left insets are set, so controls sit 4 pixels from the previous row
            // and from the panel's left edge.
            gbCons.insets     = new Insets(4, 4, 0, 0);
            
            // Collection Name
            mainPanel.add(new JLabel(VWResource.s_colon.toString(VWResource.s_nameStr)), gbCons);
            
            // The text field takes the rest of row 0 and stretches horizontally with the dialog
            // width.
            gbCons.gridx++;
            gbCons.gridwidth  = GridBagConstraints.REMAINDER;
            gbCons.fill       = GridBagConstraints.HORIZONTAL;
            gbCons.weightx    = 1.0;

            m_nameTextField = new JTextField();
            m_nameTextField.setName("m_nameTextField_VWWorkflowCollectionPropertiesDialog");
            mainPanel.add(m_nameTextField, gbCons);
            
            // The description label goes on row 1. Its gridwidth is still REMAINDER and its fill
            // is still HORIZONTAL from the name field.
            gbCons.gridx        = 0;
            gbCons.gridy++;

            // Description
            mainPanel.add(new JLabel(VWResource.s_colon.toString(VWResource.s_description)), gbCons);

            // The description area on row 2 fills both directions with weighty 1.0, so it takes
            // any extra height when the dialog is resized.
            gbCons.gridy++;
            gbCons.fill         = GridBagConstraints.BOTH;
            gbCons.weighty      = 1.0;
            
            m_descriptionTextArea = new JTextArea();
            m_descriptionTextArea.setName("m_descriptionTextArea_VWWorkflowCollectionPropertiesDialog");
            // Word wrapping keeps long descriptions inside the viewport, so the scroll pane only
            // needs to scroll vertically.
            m_descriptionTextArea.setLineWrap(true);
            m_descriptionTextArea.setWrapStyleWord(true);
            JScrollPane descriptionScrollPane = new JScrollPane(m_descriptionTextArea);
            mainPanel.add(descriptionScrollPane, gbCons);
            
            getContentPane().add(mainPanel, BorderLayout.CENTER);   
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    private void createButtonPanel()
    {
        try
        {
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			
			GridBagConstraints gbCons = new GridBagConstraints();
			
			gbCons.gridx		= 0;
			gbCons.gridy		= 0;
			gbCons.anchor		= GridBagConstraints.CENTER;
			gbCons.gridwidth	= 1;
			gbCons.gridheight	= 1;
			gbCons.fill			= GridBagConstraints.NONE;
			gbCons.weightx		= 0.0;
			gbCons.weighty		= 0.0;
			gbCons.insets		= new Insets(6, 6, 6, 6);
			
			m_okButton = new JButton(VWResource.s_ok);
			m_okButton.setName("m_okButton_VWWorkflowCollectionPropertiesDialog");
			m_okButton.addActionListener(this);
			buttonPanel.add(m_okButton, gbCons);
			
			gbCons.gridx++;
			m_cancelButton = new JButton(VWResource.s_cancel);
			m_cancelButton.setName("m_cancelButton_VWWorkflowCollectionPropertiesDialog");
			m_cancelButton.addActionListener(this);
			buttonPanel.add(m_cancelButton, gbCons);
			
			gbCons.gridx++;
			m_helpButton = new JButton(VWResource.s_help);
			m_helpButton.setName("m_helpButton_VWWorkflowCollectionPropertiesDialog");
			m_helpButton.addActionListener(this);
			buttonPanel.add(m_helpButton, gbCons);
			
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    private boolean saveChanges()
    {
        try
        {
            // Each comparison must run before its setter. Once the value is written, it always
            // equals the field text, and the change would go unrecorded.
            if (VWStringUtils.compare(m_nameTextField.getText(), m_workflowCollectionDef.getName()) != 0)
                m_bHasChanged = true;

            // If setName throws, the description is not saved, though m_bHasChanged may already be
            // true from the name comparison.
            m_workflowCollectionDef.setName(m_nameTextField.getText());

            if (VWStringUtils.compare(m_descriptionTextArea.getText(), m_workflowCollectionDef.getDescription()) != 0)
                m_bHasChanged = true;

            m_workflowCollectionDef.setDescription(m_descriptionTextArea.getText());
            
            return true;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            // The exception's localized message is shown to the user, and saveChanges returns
            // false so actionPerformed keeps the dialog open.
            VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), 1);
        }

        return false;
    }
}

// This is the end of the VWWorkflowCollectionPropertiesDialog.java file.
