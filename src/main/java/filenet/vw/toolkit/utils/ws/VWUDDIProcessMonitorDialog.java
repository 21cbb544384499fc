/*
 * Runs one UDDI operation (publish a business, publish workflow services, or delete a business) on
 * a background thread and shows its progress in a modal dialog. Each constructor stores its
 * inputs, builds the compact layout through init, then calls startProcess, which registers the
 * dialog as a publish listener on the registry manager and starts a thread whose run method calls
 * the matching manager operation. Events delivered to UDDIBusinessChanged update the labels, the
 * progress bar, the success and error counters, and a list model of status entries; an event of
 * type 4 records the final status and turns the button into an enabled Close. Button commands
 * switch between the compact and detail layouts, ask the manager to cancel, or unregister and hide
 * the dialog. A nested renderer turns each status entry into a line of text with an icon.
 */
package filenet.vw.toolkit.utils.ws;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.images.VWImageLoader;
import filenet.vw.toolkit.utils.resources.VWResource;
import filenet.vw.toolkit.utils.ws.base.IVWUDDIEventListener;
import filenet.vw.toolkit.utils.ws.base.VWUDDIBusinessItem;
import filenet.vw.toolkit.utils.ws.base.VWUDDIEvent;
import filenet.vw.toolkit.utils.ws.base.VWUDDIPublishStatus;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * VWUDDIProcessMonitorDialog
 * This class defines a dialog box that provides UDDI process
 * progress monitoring capability.
 */
public class VWUDDIProcessMonitorDialog extends VWModalDialog implements ActionListener, IVWUDDIEventListener, Runnable
{
    // Constants
    public final static int STATUS_INTERRUPTED      = 3;
    /**
     * Status codes 3 to 6 are compared with event statuses in UDDIBusinessChanged and in the
     * renderer; codes 1 and 2 appear there only as literals, meaning one item succeeded or failed.
     */
    public final static int STATUS_COMPLETED        = 4;
    public final static int STATUS_FAILED           = 5;
    public final static int STATUS_CANCELED         = 6;
    /**
     * The option chooses which manager call run makes and how init sets the item count, the
     * progress bar range and the button state.
     */
    public final static int OPTION_PUBLISH_BUSINESS = 1;
    public final static int OPTION_PUBLISH_WORKFLOW = 2;
    public final static int OPTION_DELETE_BUSINESS  = 3;

    /**
     * Commands are resource strings, so a button's command equals its visible label;
     * actionPerformed matches incoming commands against these values.
     */
    private static final String ACTION_CLOSE        = VWResource.s_close;
    private static final String ACTION_INTERRUPT    = VWResource.s_interrupt;
    private static final String ACTION_SHOW_DETAILS = VWResource.s_details;
    private static final String ACTION_HIDE_DETAILS = VWResource.s_hideDetails;
    private static final String ACTION_HELP         = VWResource.s_help;

    // Protected or private instance variables
    private Frame m_parentFrame = null;
    private VWUDDIRegistryManager m_uddiRegistryManager = null;
    private VWUDDIRegistryItem m_registryItem = null;
    /**
     * Set only by the first constructor; init reads its length for OPTION_PUBLISH_WORKFLOW, so
     * that option needs a non-null array.
     */
    private VWWSWorkflow[] m_workflows = null;
    /**
     * Read by init, run, the event handler and the nested renderer, which reaches it through its
     * dialog reference.
     */
    private int m_processOption;                    

    private JPanel m_progressPanel = null;
    private JPanel m_detailsPanel = null;
    private JPanel m_buttonPanel = null;
    private JLabel m_progressStatusLeft = new JLabel();
    private JLabel m_progressStatusRight = new JLabel();
    private JLabel m_progressDetailLeft = new JLabel();
    private JLabel m_progressDetailRight = new JLabel();
    private JProgressBar m_progressBar = null;
    /**
     * Holds the VWUDDIPublishStatus entries appended by events; the detail JList below displays
     * this same model.
     */
    private DefaultListModel m_detailMessageListMode = new DefaultListModel();
    private JList m_detailsMessageJList = new JList(m_detailMessageListMode);
    /**
     * One button serves as either Stop (command ACTION_INTERRUPT) or Close, depending on the
     * option and on whether the end event has arrived.
     */
    private JButton m_closeStopButton = new JButton(VWResource.s_stop);
    private JButton m_detailsButton = new JButton();
    private JButton m_helpButton = new JButton(ACTION_HELP);
    /**
     * Zero until an event of type 4 stores its status here; getStatus returns it.
     */
    private int m_status;
    private boolean m_bStopProcessing = false;
    private int m_errorCount = 0;
    private int m_successCount = 0;
    private int m_totalItems = 0;
    /**
     * Counts type 3 events and is the M in the "M of N" text, where N is m_totalItems.
     */
    private int m_numItemlProcessed = 0;
    /**
     * Maximum of the progress bar; init derives it from the option before the bar is built.
     */
    private int m_processDuration = 0;
    /**
     * Bar position, one more than the reference count of the latest event.
     */
    private int m_referenceCount = 0;
    private String m_title = null;
    private String m_currentService = null;
    /**
     * Sizes are parsed from resource strings; wherever either is null, the code uses 450x155 for
     * the compact view and 450x350 for the detail view.
     */
    private Dimension m_progressViewDim = VWStringUtils.stringToDimension(VWResource.s_publishMonitorDialogDim);
    private Dimension m_progressDetailViewDim = VWStringUtils.stringToDimension(VWResource.s_publishMonitorDialogDetailDim);
    /**
     * Result of publishBusiness, assigned on the worker thread; it stays null for the other
     * options.
     */
    private VWUDDIBusinessItem m_businessItem = null;

    /**
     * Creates a new progress monitor dialog with the specified parameters.
     *
     * @param uddiRegistryManager Manager of UDDI registries
     * @param registryItem The selected UDDI registry item
     * @param workflows List of workflow definitions to publish
     * @param title Title for this dialog
     */
    public VWUDDIProcessMonitorDialog(Frame       parent,
                                      VWUDDIRegistryManager uddiRegistryManager,
                                      VWUDDIRegistryItem  registryItem,
                                      VWWSWorkflow[]      workflows,
                                      int                 option,
                                      String              title)
    {
        // init must run before startProcess, because the progress bar that events update is
        // created inside init's layout call.
        super(parent);
        m_parent = parent;
        m_processOption = option;
        m_uddiRegistryManager = uddiRegistryManager;
        m_registryItem = registryItem;
        m_workflows = workflows;
        m_parentFrame = parent;
        m_title = title;
        init();
        startProcess();
    }

    /**
     * Creates a new progress monitor dialog with the specified parameters.
     *
     * @param uddiRegistryManager Manager of UDDI registries
     * @param registryItem The selected UDDI registry item
     * @param title Title for this dialog
     */
    public VWUDDIProcessMonitorDialog(Frame parent, VWUDDIRegistryManager uddiRegistryManager,
            VWUDDIRegistryItem registryItem, int option, String title)
    {
        // Leaves m_workflows null, so it suits only the business publish and delete options.
        super(parent);
        m_parent = parent;
        m_processOption = option;
        m_uddiRegistryManager = uddiRegistryManager;
        m_registryItem = registryItem;
        m_parentFrame = parent;
        m_title = title;
        init();
        startProcess();
    }

    /**
     * Initializes this dialog
     */
    private void init()
    {
        // Every setup step sits in this try, so an exception is logged and the dialog is left
        // partly built instead of failing the constructor.
        try
        {
            // The fallback is needed when the resource dimension could not be parsed.
            if (m_progressViewDim == null)
                m_progressViewDim = new Dimension(450, 155);
            setSize(m_progressViewDim.width, m_progressViewDim.height);
            setTitle(m_title);

            // Set process duration and display total work-items
            switch(m_processOption)
            {
                // A single business item: the button reads Close but stays disabled until the end
                // event enables it, so the user cannot dismiss the dialog mid-run. Four progress
                // steps are assumed.
                case OPTION_PUBLISH_BUSINESS:
                    m_closeStopButton.setText(ACTION_CLOSE);
                    m_closeStopButton.setActionCommand(ACTION_CLOSE);
                    m_closeStopButton.setEnabled(false);
                    m_totalItems = 1;
                    m_processDuration = 4;
                    break;

                // Workflows can be stopped, so the enabled button carries ACTION_INTERRUPT. The
                // range is two more than the item count; for example, 3 workflows give "0 of 3"
                // and a bar maximum of 5.
                case OPTION_PUBLISH_WORKFLOW:
                    m_closeStopButton.setText(VWResource.s_stop);
                    m_closeStopButton.setActionCommand(ACTION_INTERRUPT);
                    m_closeStopButton.setEnabled(true);
                    m_totalItems = m_workflows.length;
                    m_processDuration = m_totalItems + 2;
                    break;

                // Deletion is set up exactly like the business publish case: one item, four steps,
                // and a disabled Close button.
                case OPTION_DELETE_BUSINESS:
                    m_closeStopButton.setText(ACTION_CLOSE);
                    m_closeStopButton.setActionCommand(ACTION_CLOSE);
                    m_closeStopButton.setEnabled(false);
                    m_totalItems = 1;
                    m_processDuration = 4;
                    break;

                // An unknown option leaves zero items and a zero bar range, and run then makes no
                // manager call.
                default:
                    break;
            }

            // Create layout
            displayProgressInfoLayout(false);

            // The dialog is only laid out here and is not shown.
            setVisible(false);

            // Listeners are attached after layout; the same handler serves all three buttons and
            // tells them apart by command.
            m_closeStopButton.addActionListener(this);
            m_detailsButton.addActionListener(this);
            m_helpButton.addActionListener(this);
            // Setting the command explicitly makes the help command not depend on any later change
            // to the button text.
            m_helpButton.setActionCommand(ACTION_HELP);

            setLocationRelativeTo(m_parent);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }
    }

    // ***********************************************************
    // ***                  private functions                ***
    // ***********************************************************

    private void startProcess()
    {
        // Add dialog as a publish listener.
        m_uddiRegistryManager.addPublishListener(this);

        // Kick off a thread to execute the operation
        Thread publishThread = new Thread(this);
        // The listener is registered before the thread starts, so events fired at the very start
        // of the operation still reach the dialog. The thread reference is not kept.
        publishThread.start();
    }

    /**
     * Runs on the worker thread created in startProcess. The outcome reaches the dialog through
     * listener events, not through this method. InterruptedException is absorbed silently, and any
     * other exception is only printed.
     */
    public void run()
    {
        try
        {
            switch(m_processOption)
            {
                case OPTION_PUBLISH_BUSINESS:
                    // Publish the business entity
                    m_businessItem = m_uddiRegistryManager.publishBusiness(null, m_registryItem);
                    break;

                case OPTION_PUBLISH_WORKFLOW:
                    // Publish workflow services
                    m_uddiRegistryManager.publishService(m_parentFrame, m_registryItem, m_workflows);
                    break;

                case OPTION_DELETE_BUSINESS:
                    m_uddiRegistryManager.deleteBusiness(m_registryItem, true);
                    break;

                default:
                    break;
            }
        }
        catch (InterruptedException interrupted)
        {
            // Process was interrupted.
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the status from the type 4 event, or 0 if no end event has arrived yet.
     */
    public int getStatus()
    {
        return m_status;
    }

    /**
     * Null unless the business publish option ran and publishBusiness returned.
     */
    public VWUDDIBusinessItem getBusinessItem()
    {
        return m_businessItem;
    }

    // ***********************************************************
    // ***           interface UDDIEventListener           ***
    // ***********************************************************

    public synchronized void UDDIBusinessChanged(VWUDDIEvent evt)
    {
        // Synchronized on the dialog, as are both layout methods, so an event cannot change the
        // labels or list model while a layout switch rebuilds the content pane. The source is cast
        // to String in types 1 to 3, so events must carry a String name or null.
        int eventType = evt.getEventType();
        int status = evt.getStatus();
        Object eventObj = evt.getSource();
        String message = evt.getMessage();

        // Progress position reported by the event
        m_referenceCount = evt.getReferenceCount() + 1;

        // Event types are 1 (item starting), 2 (progress step), 3 (item finished) and 4 (end). The
        // bar position is the event's reference count plus one; for example, a reference count of
        // 2 sets the bar to 3 out of a maximum of 5.
        switch(eventType)
        {
            // The counter has not been incremented yet, so while the second of three workflows
            // starts the text still reads "1 of 3". The label wording depends on whether this is a
            // delete.
            case 1:
            {
                m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed),
                                                                                               Integer.toString(m_totalItems)));
                if (eventObj != null)
                {
                	String name = (String)eventObj;
                	if (m_processOption == OPTION_DELETE_BUSINESS)
                        m_progressDetailLeft.setText(VWResource.s_deletingCurrentItem.toString(name));
                	else
                        m_progressDetailLeft.setText(VWResource.s_publishingCurrentItem.toString(name));
                }
                break;
            }

            // The bar advances on every step, but only a non-empty message adds a list entry.
            case 2:
            {
                m_progressBar.setValue(m_referenceCount);

                if (message != null && message.length() > 0)
                {
                	String name = (String)eventObj;
                	VWUDDIPublishStatus pst = new VWUDDIPublishStatus(name, status, message);
                    m_detailMessageListMode.addElement(pst);
                }
                break;
            }

            // Status 2 counts as an error and 1 as a success; any other status increments only the
            // processed count. An entry is always appended, even with a null message. An empty
            // name keeps the previous current-item label.
            case 3:
            {
                // An item has been processed
            	String name = (String)eventObj;
                m_numItemlProcessed++;
                if (status == 2)
                    m_errorCount++;
                else if (status == 1)
                    m_successCount++;

                VWUDDIPublishStatus pst = new VWUDDIPublishStatus(name, status, message);
                m_detailMessageListMode.addElement(pst);

                m_progressBar.setValue(m_referenceCount);
                m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed),
                                                                                                Integer.toString(m_totalItems)));
                if (name != null && name.length() > 0)
                {
                	if (m_processOption == OPTION_DELETE_BUSINESS)
                        m_progressDetailLeft.setText(VWResource.s_deletingCurrentItem.toString(name));
                	else
                        m_progressDetailLeft.setText(VWResource.s_publishingCurrentItem.toString(name));
                }
                break;
            }

            // The button becomes an enabled Close for every option, which is what lets the
            // single-item dialogs be dismissed.
            case 4:
            {
                // Reached the end of the process.
                VWUDDIPublishStatus pstSummary;
                m_progressStatusRight.setText(VWResource.s_numOfErrors.toString(Integer.toString(m_errorCount)));
                m_progressDetailLeft.setText(VWResource.s_totalProcessed);
                m_closeStopButton.setText(ACTION_CLOSE);
                m_closeStopButton.setActionCommand(ACTION_CLOSE);
                m_closeStopButton.setEnabled(true);

                // For example, 3 processed, 2 succeeded and 1 error fill the three placeholders in
                // that order.
                String msg = VWResource.s_publishSummary.toString(Integer.toString(m_numItemlProcessed),
                                                                                  Integer.toString(m_successCount),
                                                                                  Integer.toString(m_errorCount));
                // Any status is stored, but only 3, 4 and 5 change the status label; any other
                // status yields a summary entry with status 0, which the renderer shows through
                // its default branch.
                m_status = status;
                if (status == STATUS_COMPLETED)
                {
                    m_progressStatusLeft.setText(VWResource.s_processCompleted);
                    pstSummary = new VWUDDIPublishStatus("", STATUS_COMPLETED, msg);
                }
                else if (status == STATUS_INTERRUPTED)
                {
                    m_progressStatusLeft.setText(VWResource.s_processInterrupted);
                    pstSummary = new VWUDDIPublishStatus("", STATUS_INTERRUPTED, msg);
                }
                else if (status == STATUS_FAILED)
                {
                    m_progressStatusLeft.setText(VWResource.s_processFailed);
                    pstSummary = new VWUDDIPublishStatus("", STATUS_FAILED, msg);
                }
                else
                {
                	pstSummary = new VWUDDIPublishStatus("", 0, msg);
                }
                m_detailMessageListMode.addElement(pstSummary);
                break;
            }

            default:
                break;
        }
        // Re-layout is needed because the label texts changed length.
        validate();
        repaint();
    }

    // ***********************************************************
    // ***           implement ActionListener           ***
    // ***********************************************************

    public void actionPerformed(ActionEvent event)
    {
        // VWStringUtils.compare returning 0 is treated as equality of the command strings.
        String actionCMD = event.getActionCommand();
        // Close only unregisters the listener and hides the dialog; it does not call
        // releaseResources.
        if (VWStringUtils.compare(actionCMD, ACTION_CLOSE) == 0)
        {
            // Remove dialog as an UDDI change listener.
            m_uddiRegistryManager.removePublishListener(this);
            setVisible(false);
        }
        else if (VWStringUtils.compare(actionCMD, ACTION_SHOW_DETAILS) == 0)
            displayDetailInfoLayout();
        else if (VWStringUtils.compare(actionCMD, ACTION_HIDE_DETAILS) == 0)
            displayProgressInfoLayout(true);
        else if (VWStringUtils.compare(actionCMD, ACTION_INTERRUPT) == 0)
        {
        	// The button changes to Close at once and stays enabled. The dialog does not stop the
        	// worker thread itself; cancellation is signalled to the manager through
        	// setPublishCanceled.
        	m_bStopProcessing = true;
            m_closeStopButton.setText(ACTION_CLOSE);
            m_closeStopButton.setActionCommand(ACTION_CLOSE);
            m_uddiRegistryManager.setPublishCanceled(true);
        }
        else if (VWStringUtils.compare(actionCMD, ACTION_HELP) == 0)
            VWHelp.displayPage("config/vwuddipublishmonitordialog.htm");
    }

    /**
     * Detaches the button listeners, empties the list model and nulls the buttons, model and list.
     * The layout methods and the event handler dereference these fields, so call this only after
     * the run has ended and the dialog will not be shown again.
     */
    public void releaseResources()
    {
        if (m_closeStopButton != null)
        {
            m_closeStopButton.removeActionListener(this);
            m_closeStopButton.removeAll();
            m_closeStopButton = null;
        }

        if (m_detailsButton != null)
        {
            m_detailsButton.removeActionListener(this);
            m_detailsButton.removeAll();
            m_detailsButton = null;
        }
 
        if (m_helpButton != null)
        {
            m_helpButton.removeActionListener(this);
            m_helpButton.removeAll();
            m_helpButton = null;
        }

        if (m_detailMessageListMode != null)
        {
            m_detailMessageListMode.removeAllElements();
            m_detailMessageListMode = null;
        }

        if (m_detailsMessageJList != null)
        {
            m_detailsMessageJList.removeAll();
            m_detailsMessageJList = null;
        }

        // Remove dialog as an UDDI change listener.
        m_uddiRegistryManager.removePublishListener(this);
        // Also unregisters from the manager, so no further events reach the cleared fields.
        removeAll();
    }

    // ***********************************************************
    // ***                  private functions                ***
    // ***********************************************************

    private JPanel createProgressPanel()
    {
        // Create process panel
        m_progressPanel = new JPanel();
        // Three rows: the icon with the status text and error count, then the current item with "M
        // of N", then the progress bar.
        m_progressPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbCons = new GridBagConstraints();
        gbCons.anchor = GridBagConstraints.NORTHWEST;
        gbCons.gridx = 0;
        gbCons.gridy = 0;
        gbCons.gridheight = 1;
        gbCons.gridwidth = 1;
        gbCons.insets = new Insets(5, 5, 5, 5);
        gbCons.fill = GridBagConstraints.NONE;
        gbCons.weightx = 0.0;
        gbCons.weighty = 0.0;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the icon spans column 0 down to
        // the last row.
        gbCons.gridheight = 0;

        // Show image
        ImageIcon infoIcon = VWImageLoader.createImageIcon("info.gif");
        JLabel iconLabel = new JLabel(infoIcon);
        m_progressPanel.add(iconLabel, gbCons);

        // Display status
        gbCons.gridheight = 1;
        // Reset so the later cells take a single row each.
        gbCons.gridx ++;
        gbCons.fill = GridBagConstraints.HORIZONTAL;
        gbCons.weightx = 1.0;
        m_progressStatusLeft.setText(VWResource.s_processInProgress);

        m_progressPanel.add(m_progressStatusLeft, gbCons);

        gbCons.gridx ++;
        gbCons.fill = GridBagConstraints.NONE;
        gbCons.weightx = 0.0;
        m_progressStatusRight.setText(VWResource.s_numOfErrors.toString(Integer.toString(m_errorCount)));

        m_progressPanel.add(m_progressStatusRight, gbCons);

        // Show detail process status
        gbCons.gridx = 1;
        // The second row starts at column 1, leaving column 0 to the icon.
        gbCons.gridy ++;
        gbCons.fill = GridBagConstraints.HORIZONTAL;
        gbCons.weightx = 1.0;

        m_progressPanel.add(m_progressDetailLeft, gbCons);

        gbCons.gridx ++;
        gbCons.fill = GridBagConstraints.NONE;
        gbCons.weightx = 0.0;
        m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed),
                                                                        Integer.toString(m_totalItems)));
        m_progressPanel.add(m_progressDetailRight, gbCons);

        // Display progress bar
        m_progressBar = new JProgressBar(0, m_processDuration);
        // The range 0 to m_processDuration depends on init's switch having run first.
        m_progressBar.setValue(0);
        m_progressBar.setStringPainted(true);

        gbCons.gridx = 1;
        gbCons.gridy ++;
        gbCons.fill = GridBagConstraints.HORIZONTAL;
        gbCons.weightx = 1.0;
        // REMAINDER lets the bar span both text columns.
        gbCons.gridwidth = GridBagConstraints.REMAINDER;

        m_progressPanel.add(m_progressBar, gbCons);

        return m_progressPanel;
    }

    private JPanel createDetailPanel()
    {
        // Create detail info panel
        m_detailsPanel = new JPanel();
        // Fill BOTH with full weights lets the message list grow when the dialog is enlarged.
        m_detailsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbCons = new GridBagConstraints();
        gbCons.anchor = GridBagConstraints.NORTHWEST;
        gbCons.gridx = 0;
        gbCons.gridy = 0;
        gbCons.gridheight = 1;
        gbCons.gridwidth = 1;
        gbCons.insets = new Insets(5, 5, 5, 5);
        gbCons.fill = GridBagConstraints.BOTH;
        gbCons.weightx = 1.0;
        gbCons.weighty = 1.0;

        m_detailsMessageJList.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The renderer gets this dialog so it can read m_processOption when wording success
        // entries.
        m_detailsMessageJList.setCellRenderer(new PublishStatusListCellRenderer(this));
        m_detailsPanel.add(new JScrollPane(m_detailsMessageJList), gbCons);

        return m_detailsPanel;
    }

    private JPanel createButtonPanel()
    {
        // Create button panel
        m_buttonPanel = new JPanel();

        // Add buttons
        try
        {
            // The same button instances are reused whenever the layout is rebuilt.
            m_buttonPanel.add(m_closeStopButton);
            m_buttonPanel.add(m_detailsButton);
            m_buttonPanel.add(m_helpButton);
        }
        catch(Exception ex)
        {
            VWDebug.logException(ex);
        }

        return m_buttonPanel;
    }

    /**
     * Builds the compact view from the progress and button panels. The panels are created once and
     * reused, so their contents survive switching views. When bResize is false, as on the first
     * call from init, nothing is resized or cleared; when true, the saved compact size is restored
     * and the old content is removed first.
     */
    private synchronized void displayProgressInfoLayout(boolean bResize)
    {
        if (bResize)
        {
            if (m_progressViewDim == null)
                m_progressViewDim = new Dimension(450, 155);
            setSize(m_progressViewDim.width, m_progressViewDim.height);
            getContentPane().removeAll();
        }

        // Create progress panel
        if (m_progressPanel == null)
            createProgressPanel();

        if (m_buttonPanel == null)
            createButtonPanel();

        // The details button now offers Show Details.
        m_detailsButton.setText(ACTION_SHOW_DETAILS);
        m_detailsButton.setActionCommand(ACTION_SHOW_DETAILS);

        // Create subpanel
        JPanel subPanel = new JPanel(new BorderLayout(6, 6));
        subPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        subPanel.add(m_progressPanel, BorderLayout.NORTH);
        subPanel.add(m_buttonPanel, BorderLayout.SOUTH);

        // Place subpanel in frame
        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(subPanel, BorderLayout.CENTER);

        if (bResize)
        {
            invalidate();
            validate();
            repaint();
        }
    }

    private synchronized void displayDetailInfoLayout()
    {
        // The current size is saved as the compact size, so hiding details returns to the size the
        // user left it at.
        m_progressViewDim = getSize();
        if (m_progressDetailViewDim == null)
            m_progressDetailViewDim = new Dimension(450, 350);
        setSize(m_progressDetailViewDim.width, m_progressDetailViewDim.height);

        // Clearing first removes the previous subpanel, since the reused panels are placed in a
        // new subpanel below.
        getContentPane().removeAll();

        // Create panels
        if (m_progressPanel == null)
            createProgressPanel();

        // The detail panel is built on first use, so it exists only after the user first asks for
        // details.
        if (m_detailsPanel == null)
            createDetailPanel();

        if (m_buttonPanel == null)
            createButtonPanel();

        // The details button now offers Hide Details.
        m_detailsButton.setText(ACTION_HIDE_DETAILS);
        m_detailsButton.setActionCommand(ACTION_HIDE_DETAILS);

        // Create subpanel
        JPanel subPanel = new JPanel(new BorderLayout(6, 6));
        subPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        subPanel.add(m_progressPanel, BorderLayout.NORTH);
        subPanel.add(m_detailsPanel, BorderLayout.CENTER);
        subPanel.add(m_buttonPanel, BorderLayout.SOUTH);

        // Place subpanel in frame
        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(subPanel, BorderLayout.CENTER);

        invalidate();
        validate();
        repaint();
    }

	// ***********************************************************
	// *** protected class.
	// ***********************************************************

    protected static class PublishStatusListCellRenderer extends DefaultListCellRenderer
    {
        // ***********************************************************
        // ***                  private fields                   ***
        // ***********************************************************
        private final ImageIcon ICON_SUCCEEDED;
        private final ImageIcon ICON_ERROR;
        private final ImageIcon ICON_BLANK;

        /**
         * Used only to read the owning dialog's process option.
         */
        private final VWUDDIProcessMonitorDialog dialog;

        // ***********************************************************
        // ***                 constructor                     ***
        // ***********************************************************

        protected PublishStatusListCellRenderer(VWUDDIProcessMonitorDialog dialog)
        {
        	this.dialog = dialog;

            // Icons are loaded once per renderer and shared by every cell.
            ICON_SUCCEEDED = VWImageLoader.createImageIcon("check_16.gif");
            ICON_ERROR = VWImageLoader.createImageIcon("error_16.gif");
            ICON_BLANK = VWImageLoader.createImageIcon("blank.gif");
        }

        // ***********************************************************
        // ***                override ListCellRender          ***
        // ***********************************************************

        public Component getListCellRendererComponent(JList list,
                                                            Object value,
                                                            int index,
                                                            boolean isSelected,
                                                            boolean cellHasFocus)
        {
            // The superclass call sets the colours, the text from toString and a null icon; the
            // branches below then replace text and icon for status entries. Other values keep the
            // superclass result.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if ( value != null && value instanceof VWUDDIPublishStatus)
            {
                VWUDDIPublishStatus pst = (VWUDDIPublishStatus)value;
                String id = pst.getId();
                String message = pst.getMessage();
                switch(pst.getStatus())
                {
                    // Entries with statuses 3 to 6 (the summary codes and cancel) keep the null
                    // icon from the superclass call.
                    case STATUS_INTERRUPTED:
                        this.setText(VWResource.s_processInterruptedArg.toString(message));
                        break;

                    case STATUS_COMPLETED:
                        this.setText(VWResource.s_processCompletedArg.toString(message));
                        break;

                    case STATUS_FAILED:
                        this.setText(VWResource.s_publishFailedArg.toString(message));
                        break;

                    case STATUS_CANCELED:
                        this.setText(VWResource.s_publishCanceled);
                        break;

                    // A success is worded as a deletion or a publish, depending on the dialog's
                    // option.
                    case 1:
                    	if (dialog.m_processOption == OPTION_DELETE_BUSINESS)
                            this.setText(VWResource.s_businessArgDeleted.toString(id));
                    	else
                            this.setText(VWResource.s_publishSucceeded.toString(id));
                        this.setIcon(ICON_SUCCEEDED);
                        break;

                    // A failed item includes its id in the text only when the id is non-empty.
                    case 2:
                        if (id != null && id.length() > 0)
                            this.setText(VWResource.s_failedToPublishWorkflow2.toString(id, message));
                        else
                            this.setText(VWResource.s_failedToPublishWorkflow1.toString(message));
                        this.setIcon(ICON_ERROR);
                        break;

                    default:
                        // Any other status, including the summary entry with status 0, shows the
                        // id in double quotes, then a colon and the message; for example, id Order
                        // with message Done gives "Order": Done.
                        this.setText("\"" + id + "\": " + message);
                        this.setIcon(ICON_BLANK);
                        break;
                }
            }
            return this;
        }
    }
}
