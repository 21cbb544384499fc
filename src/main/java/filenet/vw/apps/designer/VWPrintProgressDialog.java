/*
 * Shows a modeless progress dialog while a background thread prints a workflow collection's
 * properties page and its workflow definitions. printWorkflows stores what to print, resets the
 * label, bar and flags, shows the dialog and starts a thread that runs run. run may first print
 * the collection properties by pointing the shared VWPrinter at that printable and then back at
 * its previous one. It then prints each definition after selecting its row in the collection
 * window. The button sets a cancel flag that the print loop polls, and once run ends it closes the
 * dialog instead.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.IVWPrintable;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModelessDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog to show progress as a series of workflow definitions are being printed.
 *
 */
class VWPrintProgressDialog extends VWModelessDialog implements ActionListener, Runnable
{
    // Private(s)
    private static final int    WINDOW_WIDTH  = 400;
    private static final int    WINDOW_HEIGHT = 150;
    
    private JLabel              m_workflowNameLabel = null;
    private JProgressBar        m_progressBar       = null;
    private JButton             m_cancelButton      = null;
    /**
     * Volatile because actionPerformed sets it on the event thread while the printing thread reads
     * it in the loop condition of run.
     */
    private volatile boolean    m_bUserCanceled     = false;
    /**
     * Stays false while printing so the button only requests cancellation; run's finally block
     * sets it to true so the next click closes the dialog.
     */
    private boolean             m_bCanClose         = false;
    /**
     * Null when no collection properties page is wanted; run then sizes the progress bar to the
     * workflow count alone.
     */
    private VWPrintableWorkflowCollectionProperty
                                m_collPrintable     = null;
    private VWWorkflowDefinition[]
                                m_wflDefs           = null;
    /**
     * Only the first print call that completes uses a true value; it is cleared right after that
     * call, so later pages print without asking again.
     */
    private boolean             m_bDisplayPrintDialog
                                                    = false;
    private VWWorkflowCollectionWindow
                                m_wflCollectionWindow
                                                    = null;
    private VWPrinter           m_vwPrinter         = null;

    public VWPrintProgressDialog(Frame parentFrame, VWWorkflowCollectionWindow wflCollectionWindow, VWPrinter vwPrinter)
    {
        super(parentFrame, null);

        m_wflCollectionWindow = wflCollectionWindow;
        m_vwPrinter           = vwPrinter;
        
        // Set the title of the dialog.
        setTitle(VWResource.s_printProgressDialogTitle);

        // If the saved size of the dialog is not valid then resize to the default dimension; otherwise, use
        // saved dimension.
        Dimension dim = VWStringUtils.stringToDimension(VWResource.s_printProgressDialogDim);
        
        if (dim == null)
            setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        else
            setSize(dim.width, dim.height);

        // Center dialog relative to it's parent.
        setLocationRelativeTo(parentFrame); 

        // Setup the dialog controls and Main Dialog Panel
        createControls();
    }
    
    /**
     * Hiding the dialog re-enables the parent container, which run disables when printing starts.
     */
    public void setVisible(boolean bVisible)
    {
        super.setVisible(bVisible);
        
        if (!bVisible)
        	m_parentContainer.setEnabled(true);
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Object source = event.getSource();
            
            // Mid-print, a click only raises the cancel flag, which the multi-workflow loop checks
            // before each definition. After printing, it posts WINDOW_CLOSING to the system event
            // queue so the dialog closes through its normal window-closing handling.
            if (source.equals(m_cancelButton))
            {
            	if (m_bCanClose)
            		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            	else
                    m_bUserCanceled = true;
            }
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }
    
    public void run()
    {
        try
        {
        	// Keeps the parent from being used while the thread changes its selection and prints.
        	m_parentContainer.setEnabled(false);
        	
        	boolean bContinue = true;
        	
        	if (m_collPrintable != null)
        	{
        		// Saved so the printer can be pointed back at its previous printable once the
        		// collection page has printed.
        		IVWPrintable 	vwPrintable 		= m_vwPrinter.getCurrentPrintable();
        		
        		m_vwPrinter.setupPrintable(m_collPrintable);
        		
                m_progressBar.setMinimum(0);
                // One extra step for the properties page. For example, 3 definitions give a
                // maximum of 4, and the bar reads 1 after the properties page.
                m_progressBar.setMaximum(m_wflDefs.length + 1);
                m_workflowNameLabel.setText(VWResource.s_workflowCollectionPropertiesDialogTitle);

        		Thread.yield();
        		// A false result skips all workflow printing and goes straight to the finally
        		// block.
        		bContinue = m_vwPrinter.print(m_bDisplayPrintDialog);
        		m_bDisplayPrintDialog = false;
        		
                m_progressBar.setValue(m_progressBar.getValue() + 1);
        		
        		m_vwPrinter.setupPrintable(vwPrintable);
        	}
        	else
        	{
                m_progressBar.setMinimum(0);
                m_progressBar.setMaximum(m_wflDefs.length);
        	}
        	
        	if (bContinue)
        	{
	            // Exactly one definition takes the else branch: Cancel is disabled there and the
	            // print result is ignored. Zero definitions fall into this branch, and its loop
	            // does nothing.
	            if (m_wflDefs.length != 1)
	            {
		            // Print all of the workflow definitions.
		            for (int nRowIndex = 0; nRowIndex < m_wflDefs.length && !m_bUserCanceled; nRowIndex++)
		            {
		                m_workflowNameLabel.setText(m_wflDefs[nRowIndex].getName());
		                // print takes no definition argument, so the row is selected in the
		                // collection window before each call.
		                m_wflCollectionWindow.setSelectedWorkflowDefinition(nRowIndex);
		                Thread.yield();
		                // A false result stops the loop and leaves the bar at the number of
		                // definitions printed so far.
		                if (!m_vwPrinter.print(m_bDisplayPrintDialog))
		                	break;
		            	m_bDisplayPrintDialog = false;
		                m_progressBar.setValue(m_progressBar.getValue() + 1);
		            }
	            }
	            else
	            {
	            	// A single workflow print cannot be canceled.
	            	m_cancelButton.setEnabled(false);
	                m_workflowNameLabel.setText(m_wflDefs[0].getName());
	                Thread.yield();
	                m_vwPrinter.print(m_bDisplayPrintDialog);
	                m_progressBar.setValue(m_progressBar.getValue() + 1);
	            }
        	}
        }
        catch(Exception ex)
        {
            // Exceptions are only written to standard output, and the finally block still closes
            // the dialog.
            System.out.println("Exception in VWPrintProgressDialog::run - " + ex.getMessage());
        }
        finally
        {
            // The order matters. m_bCanClose must be true before doClick so the click closes the
            // dialog instead of canceling. The button must be re-enabled because the
            // single-workflow path disabled it, and a disabled button's doClick fires no action.
            m_bCanClose = true;
            m_cancelButton.setEnabled(true);
        	m_cancelButton.doClick();
        }
    }

    /**
     * wflDefs must be non-null because run reads its length. The method returns right after
     * starting the thread, and printing continues in the background.
     */
    protected void printWorkflows(VWPrintableWorkflowCollectionProperty collPrintable, VWWorkflowDefinition[] wflDefs, boolean bDisplayPrintDialog)
    {
    	m_collPrintable			= collPrintable;
    	m_wflDefs               = wflDefs;
    	m_bDisplayPrintDialog	= bDisplayPrintDialog;

    	m_workflowNameLabel.setText(null);
        m_progressBar.setValue(0);
    	m_bUserCanceled			= false;
    	m_bCanClose 			= false;
        // The dialog is modeless, so this returns at once and the printing thread starts while the
        // dialog is showing.
        show();
        
		// Create the printing thread
		Thread printerThread = new Thread(this, "VWPrintProgressDialog");
		
		// Now start the thread
		printerThread.start();
    }

    private void createControls()
    {
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(createMainPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    }
    
    // Create main panel controls and container.
    private JPanel createMainPanel()
    {
        try
        {
            JPanel mainPanel = new JPanel(new GridBagLayout());

            GridBagConstraints gbCons = new GridBagConstraints();

            gbCons.gridx	   = 0;
            gbCons.gridy       = 0;
            gbCons.anchor      = GridBagConstraints.CENTER;
            gbCons.gridwidth   = 1;
            gbCons.gridheight  = 1;
            gbCons.fill        = GridBagConstraints.NONE;
            gbCons.weightx     = 0.0;
            gbCons.weighty     = 0.0;
            gbCons.insets      = new Insets(6, 6, 6, 6);
            
            mainPanel.add(new JLabel(VWResource.s_printing), gbCons);

            // Workflow name label
            gbCons.gridx++;
            gbCons.fill        = GridBagConstraints.HORIZONTAL;
            gbCons.weightx     = 1.0;
            gbCons.gridwidth   = GridBagConstraints.REMAINDER;
            
            m_workflowNameLabel = new JLabel();
            mainPanel.add(m_workflowNameLabel, gbCons);
            
            // The progress bar goes on row 1 at column 0. It keeps HORIZONTAL fill and REMAINDER
            // width, so it spans the whole row under the label.
            gbCons.gridx        = 0;
            gbCons.gridy++;

            // Progress bar
            m_progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
            mainPanel.add(m_progressBar, gbCons);
            
            return mainPanel;

        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
        
        return null;
    }
    
    private JPanel createButtonPanel()
    {
        try
        {
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			
			GridBagConstraints gbCons = new GridBagConstraints();

			gbCons.gridx        = 0;
			gbCons.gridy        = 0;
			gbCons.anchor       = GridBagConstraints.CENTER;
			gbCons.gridwidth    = 1;
			gbCons.gridheight   = 1;
			gbCons.fill         = GridBagConstraints.NONE;
			gbCons.weightx      = 0.0;
			gbCons.weighty      = 0.0;
			gbCons.insets       = new Insets(6, 6, 6, 6);

			// Labeled with the close text, yet it acts as a cancel request while printing is in
			// progress.
			m_cancelButton = new JButton(VWResource.s_close);
			m_cancelButton.setName("m_cancelButton_VWPrintProgressDialog");
			m_cancelButton.addActionListener(this);
			buttonPanel.add(m_cancelButton, gbCons);
			
			return buttonPanel;
        }
        catch(Exception ex)
        {
        	VWDebug.logException(ex);
        }
        return null;
   }
}

// This is the end of the VWPrintProgressDialog.java file.
