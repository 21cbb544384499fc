package filenet.vw.toolkit.utils.ws.wsrr;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.images.VWImageLoader;
import filenet.vw.toolkit.utils.resources.VWResource;
import filenet.vw.toolkit.utils.ws.VWWSWorkflow;
import filenet.vw.toolkit.utils.ws.base.VWUDDIPublishStatus;
import filenet.vw.toolkit.utils.ws.base.wsrr.IVWWSRREventListener;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRREvent;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRRRegistryItem;
import filenet.ws.api.wsrr.WSWSRRWsdlDocument;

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
 * Runs as the event listener of the registry manager and as the body of the worker thread that
 * drives a publish or a WSDL delete. It shows per-item progress and ends with a summary whose
 * status getStatus() returns.
 */
@SuppressWarnings("unchecked")
public class VWWSRRProcessMonitorDialog extends VWModalDialog  implements ActionListener, IVWWSRREventListener, Runnable
{
	// Process status
	public final static int STATUS_INTERRUPTED = 3;
	public final static int STATUS_COMPLETED = 4;
	public final static int STATUS_FAILED = 5;
	public final static int STATUS_CANCELED = 6;

	// Process Options
	public final static int OPTION_PUBLISH_WORKFLOW = 1;
	public final static int OPTION_DELETE_WSDL = 2;

	// Action commands
	private static final String CLOSE = VWResource.s_close;
	private static final String INTERRUPT = VWResource.s_interrupt;
	private static final String SHOW_DETAILS = VWResource.s_details;
	private static final String HIDE_DETAILS = VWResource.s_hideDetails;
	private static final String HELP = VWResource.s_help;

	private Frame m_parentFrame = null;  // parent frame for message dialog
	private VWWSRRRegistryManager m_wsrrRegistryManager = null;  // WSRR registry manager handling the publish/delete
	private VWWSRRRegistryItem m_registryItem = null;  // WSRR registry item
	private WSWSRRWsdlDocument m_documentItem = null; // WSDL document information under WSRR registry
	
	private VWWSWorkflow[] m_workflows = null; // Array of workflow objects to be added

	private int m_processOption;

	private JPanel m_progressPanel = null;
	private JPanel m_detailsPanel = null;
	private JPanel m_buttonPanel = null;

	private JLabel m_progressStatusLeft = new JLabel();	// Progress status label on upper left
	private JLabel m_progressStatusRight = new JLabel();	// Progress status label on upper right
	private JLabel m_progressDetailLeft = new JLabel();	// Progress status label on lower left
	private JLabel m_progressDetailRight = new JLabel();	// Progress status label on lower right

	private JProgressBar m_progressBar = null;  // Progress Bar

	private DefaultListModel m_detailMessageListMode = new DefaultListModel();  
	private JList m_detailsMessageJList = new JList(m_detailMessageListMode);

	/**
	 * Starts as Stop; it turns into Close when the summary event arrives or Stop is pressed.
	 */
	private JButton m_closeStopButton = new JButton(VWResource.s_stop);
	private JButton m_detailsButton = new JButton(); // Detail button on progress monitor dialog
	private JButton m_helpButton = new JButton(HELP);

	private int m_status;
	private boolean m_bStopProcessing = false;  // Flag to stop the processing

	private int m_errorCount = 0;  // Number of failed items
	private int m_successCount = 0;  // Number of items successfully published/removed
	private int m_totalItems = 0;  // Total items to process
	private int m_numItemlProcessed = 0;  // Items processed so far
	/**
	 * Upper bound of the progress bar. The bar is set from the event reference count plus one, so
	 * this must cover the largest count the manager reports.
	 */
	private int m_processDuration = 0;  // Maximum value of the progress bar
	private int m_referenceCount = 0; // current processing count

	private String m_title = null;

	// initial sizes for the progress monitor, read from the resources
	private Dimension m_progressViewDim = VWStringUtils.stringToDimension(VWResource.s_publishMonitorDialogDim);
	private Dimension m_progressDetailViewDim = VWStringUtils.stringToDimension(VWResource.s_publishMonitorDialogDetailDim);

	/**
	 * Constructor.
	 * 
	 * @param parent [in] parent Frame
	 * @param wsrrRegistryManager [in] WSRR registry manager
	 * @param registryItem [in] VWWSRRRegistryItem
	 * @param workflows [in] Workflows selected to work with (optional)
	 * @param option [in] OPTION_PUBLISH_WORKFLOW, or OPTION_DELETE_WSDL
	 * @param title [in] dialog title
	 */
	public VWWSRRProcessMonitorDialog(Frame parent, VWWSRRRegistryManager wsrrRegistryManager, VWWSRRRegistryItem registryItem
			, VWWSWorkflow[] workflows, int option, String title)
	{
		super(parent);

		m_parent = parent;
		m_processOption = option;
		m_wsrrRegistryManager = wsrrRegistryManager;
		m_registryItem = registryItem;
		m_workflows = workflows;
		m_parentFrame = parent;
		m_title = title;
		
		// init() must run before startProcess(). It sets m_totalItems, m_processDuration and the
		// progress bar, which the first events read.
		init();

		startProcess();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent [in] Parent Frame
	 * @param wsrrRegistryManager [in] WSRR registry manager
	 * @param registryItem [in] VWWSRRRegistryItem
	 * @param documentItem [in] WSWSRRWsdlDocument
	 * @param option [in] OPTION_DELETE_WSDL
	 * @param title [in] dialog title
	 */
	public VWWSRRProcessMonitorDialog(Frame parent, VWWSRRRegistryManager wsrrRegistryManager, VWWSRRRegistryItem registryItem
			, WSWSRRWsdlDocument documentItem, int option, String title)
	{
		super(parent);

		m_parent = parent;
		m_processOption = option;
		m_wsrrRegistryManager = wsrrRegistryManager;
		m_registryItem = registryItem;
		m_documentItem = documentItem;
		m_parentFrame = parent;
		m_title = title;
		
		init();

		startProcess();
	}
	
	/**
	 * Initialize the dialog.
	 */
	private void init()
	{
		try
		{
			// set the initial size. This size is overridden in the display
			// methods if the user has resized the dialog before
			if (m_progressViewDim == null)
				m_progressViewDim = new Dimension(450, 155);

			setSize(m_progressViewDim.width, m_progressViewDim.height);

			setTitle(m_title);
			
			// Set the status message according to the current option
			switch (m_processOption)
			{
				// Publish registered service into WSRR for the specified business
				case OPTION_PUBLISH_WORKFLOW:
					m_closeStopButton.setText(VWResource.s_stop);
					m_closeStopButton.setActionCommand(INTERRUPT);
					m_closeStopButton.setEnabled(true);
					// For this option the workflow array must be non-null. A null array throws
					// here, the catch below only logs it, and the rest of init is skipped.
					m_totalItems = m_workflows.length;
					// Two more steps than workflows, e.g. 3 workflows give a bar range of 0..5.
					m_processDuration = m_totalItems + 2;
					break;

				// Remove selected WSDL document from WSRR
				case OPTION_DELETE_WSDL:
					m_closeStopButton.setText(CLOSE);
					m_closeStopButton.setActionCommand(CLOSE);
					// A delete cannot be interrupted. Close stays disabled until the summary event
					// (type 4) enables it.
					m_closeStopButton.setEnabled(false);
					m_totalItems = 1;
					m_processDuration = 4;
					break;

				default:
					break;
			}

			// Create and display the progress info layout
			// Initially this is the only layout shown. The possible other
			// layout is the detail layout.
			displayProgressInfoLayout(false);

			// Keep the dialog hidden for now
			setVisible(false);

			// Add action listeners for the buttons
			m_closeStopButton.addActionListener(this);
			m_detailsButton.addActionListener(this);
			m_helpButton.addActionListener(this);
			m_helpButton.setActionCommand(HELP);

			setLocationRelativeTo(m_parent);
			
		}
		catch (Exception e)
		{
			VWDebug.logException(e);
		}
	}
	
	/**
	 * Start the publish/remove process
	 */
	private void startProcess()
	{
		// Register this instance as a publish listener
		m_wsrrRegistryManager.addPublishListener(this);

		// Run the publishing process in a separate thread.
		Thread publishThread = new Thread(this);
		// The worker is not a daemon thread, and this constructor returns while the process is
		// still running.
		publishThread.start();
	}
		
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			switch (m_processOption)
			{
				case OPTION_PUBLISH_WORKFLOW:
					m_wsrrRegistryManager.publishService(m_parentFrame, m_registryItem, m_workflows);
					break;

				case OPTION_DELETE_WSDL:
					m_wsrrRegistryManager.deleteWSDL(m_parentFrame, m_registryItem, m_documentItem);
					break;

				default:
					break;
			}
		}
		catch (InterruptedException e)
		{
			// Do nothing
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the exit status of the dialog
	 * @return the exit status code for the dialog. It can be one of the following:
	 *  - STATUS_INTERRUPTED: the process was interupted before it was finished
	 *  - STATUS_COMPLETED: the process completed successfully
	 *  - STATUS_FAILED: the process failed to complete successfully
	 */
	public int getStatus()
	{
		// 0 until a summary event arrives. After that it is whatever status that event carried,
		// which may be a value outside the listed constants.
		return m_status;
	}

	/* Implement the handler here to accept the WSRR input publish event
	 * @see filenet.vw.toolkit.utils.ws.base.wsrr.IVWWSRREventListener#WSRRBusinessChanged(filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRREvent)
	 */
	public synchronized void WSRRBusinessChanged(VWWSRREvent evt)
	{
		int eventType = evt.getEventType();
		int status = evt.getStatus();
		Object eventObj = evt.getSource();
		String message = evt.getMessage();
		// The bar value is one ahead of the reported count, e.g. a count of 2 shows as 3 of
		// m_processDuration.
		m_referenceCount = evt.getReferenceCount() + 1;

		switch (eventType)
		{
			// Process Started
			case 1:
				// Process started: the source must be a String (the item name) or null, otherwise
				// the cast below throws.
				m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed), Integer.toString(m_totalItems)));

				if (eventObj != null)
				{
					String name = (String)eventObj;
					
					if (m_processOption == OPTION_DELETE_WSDL)
						m_progressDetailLeft.setText(VWResource.s_deletingCurrentItem.toString(name));
					else
						m_progressDetailLeft.setText(VWResource.s_publishingCurrentItem.toString(name));
				}
				break;

			// Progress
			case 2:
				// Progress: a row is added to the detail list only when the event carries a
				// non-empty message.
				m_progressBar.setValue(m_referenceCount);

				if (message != null && message.length() > 0)
				{
					String name = (String)eventObj;
					VWUDDIPublishStatus pst = new VWUDDIPublishStatus(name, status, message);
					m_detailMessageListMode.addElement(pst);
				}

				break;

			// Detail
			case 3:
				{
					String name = (String)eventObj;
					// Item finished: every item counts as processed, but only status 2 or 1 counts
					// as an error or success. Any other status raises neither counter.
					m_numItemlProcessed++;

					// 2 = error, 1 = succeeded
					if (status == 2)
						m_errorCount++;
					else if (status == 1)
						m_successCount++;

					VWUDDIPublishStatus pst = new VWUDDIPublishStatus(name, status, message);
					m_detailMessageListMode.addElement(pst);

					m_progressBar.setValue(m_referenceCount);
					m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed), Integer.toString(m_totalItems)));

					if (name != null && name.length() > 0)
					{
						if (m_processOption == OPTION_DELETE_WSDL)
							m_progressDetailLeft.setText(VWResource.s_deletingCurrentItem.toString(name));
						else
							m_progressDetailLeft.setText(VWResource.s_publishingCurrentItem.toString(name));
					}
				}
				break;

			// Summary message
			case 4:
				{
					m_progressStatusRight.setText(VWResource.s_numOfErrors.toString(Integer.toString(m_errorCount)));
					m_progressDetailLeft.setText(VWResource.s_totalProcessed);
					m_closeStopButton.setText(CLOSE);
					m_closeStopButton.setActionCommand(CLOSE);
					m_closeStopButton.setEnabled(true);

					String msg = VWResource.s_publishSummary.toString(Integer.toString(m_numItemlProcessed)
							, Integer.toString(m_successCount), Integer.toString(m_errorCount));

					// Summary: m_status keeps the raw event status even when the list row below
					// falls back to status 0.
					m_status = status;
					
					VWUDDIPublishStatus pstSummary;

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
						// An unrecognised status is stored as 0, which the renderer shows through
						// its default branch as "": followed by the summary text.
						pstSummary = new VWUDDIPublishStatus("", 0, msg);
					}

					m_detailMessageListMode.addElement(pstSummary);
				}
				break;

			default:
				break;
		}

		validate();
		repaint();
	}
	
	public void actionPerformed(ActionEvent event)
	{
		String actionCMD = event.getActionCommand();

		// The commands are the localized resource texts, compared in this order. If two of them
		// had the same text, the first matching branch would always win.
		if (VWStringUtils.compare(actionCMD, CLOSE) == 0)
		{
			m_wsrrRegistryManager.removePublishListener(this);
			// Only hides the dialog; components and counters stay until releaseResources() is
			// called.
			setVisible(false);
		}
		else if (VWStringUtils.compare(actionCMD, SHOW_DETAILS) == 0)
		{
			displayDetailInfoLayout();
		}
		else if (VWStringUtils.compare(actionCMD, HIDE_DETAILS) == 0)
		{
			displayProgressInfoLayout(true);
		}
		else if (VWStringUtils.compare(actionCMD, INTERRUPT) == 0)
		{
			// Cancelling is delegated to the manager. The button becomes Close at once, so the
			// dialog can be closed before the summary arrives.
			m_bStopProcessing = true;
			m_closeStopButton.setText(CLOSE);
			m_closeStopButton.setActionCommand(CLOSE);
			m_wsrrRegistryManager.setPublishCanceled(true);
		}
		else if (VWStringUtils.compare(actionCMD, HELP) == 0)
		{
			VWHelp.displayPage("config/vwuddipublishmonitordialog.htm");
		}
	}

	/**
	 * Release all resources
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

		// Removing the listener stops events from touching the model and list nulled above. Those
		// events would otherwise throw.
		m_wsrrRegistryManager.removePublishListener(this);
		removeAll();
	}

	/**
	 * Create the progress panel.
	 * @return a JPanel object
	 */
	private JPanel createProgressPanel()
	{
		m_progressPanel = new JPanel();
		m_progressPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbCons = new GridBagConstraints();

		// Create the icon
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx = 0;
		gbCons.gridy = 0;
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		gbCons.insets = new Insets(5,5,5,5);
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0;  // reset weight
		gbCons.weighty = 0;
		// The icon spans every row of column 0, so the labels and bar start at column 1.
		gbCons.gridheight = GridBagConstraints.REMAINDER;

		ImageIcon infoIcon = VWImageLoader.createImageIcon("info.gif");
		JLabel iconLabel = new JLabel(infoIcon);
		m_progressPanel.add(iconLabel, gbCons);

		// Reset the layout manager
		gbCons.gridheight = 1;

		// Create the first status indicator
		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		// The left labels take all extra width, and the right labels keep their preferred size.
		gbCons.weightx = 1.0;
		m_progressStatusLeft.setText(VWResource.s_processInProgress);
		m_progressPanel.add(m_progressStatusLeft, gbCons);

		// Create the second status indicator
		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0;
		m_progressStatusRight.setText(VWResource.s_numOfErrors.toString(Integer.toString(m_errorCount)));
		m_progressPanel.add(m_progressStatusRight, gbCons);

		// Create progress detail message (left justified)
		gbCons.gridx = 1;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_progressPanel.add(m_progressDetailLeft, gbCons);

		// Create progress detail message (right justified)
		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0;
		m_progressDetailRight.setText(VWResource.s_processMofN.toString(Integer.toString(m_numItemlProcessed), Integer.toString(m_totalItems)));
		m_progressPanel.add(m_progressDetailRight, gbCons);

		// Create progress bar
		m_progressBar = new JProgressBar(0, m_processDuration);
		m_progressBar.setValue(0);
		m_progressBar.setStringPainted(true);
		gbCons.gridx = 1;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		// The bar runs from column 1 to the last column.
		gbCons.gridwidth = GridBagConstraints.REMAINDER;
		m_progressPanel.add(m_progressBar, gbCons);

		return m_progressPanel;
	}

	/**
	 * Create the detail panel.
	 * @return a JPanel object
	 */
	private JPanel createDetailPanel()
	{
		m_detailsPanel = new JPanel();
		m_detailsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbCons = new GridBagConstraints();

		// Layout for the message list
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx = 0;
		gbCons.gridy = 0;
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		gbCons.insets = new Insets(5,5,5,5);
		gbCons.fill = GridBagConstraints.BOTH;
		gbCons.weightx = 1;
		gbCons.weighty = 1;

		m_detailsMessageJList.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		PublishStatusListCellRenderer renderer = new PublishStatusListCellRenderer(this);
		m_detailsMessageJList.setCellRenderer(renderer);

		m_detailsPanel.add(new JScrollPane(m_detailsMessageJList), gbCons);

		return m_detailsPanel;
	}

	/**
	 * Create the button panel.
	 * @return a JPanel object
	 */
	private JPanel createButtonPanel()
	{
		m_buttonPanel = new JPanel();

		try
		{
			m_buttonPanel.add(m_closeStopButton);
			m_buttonPanel.add(m_detailsButton);
			m_buttonPanel.add(m_helpButton);
		}
		catch (Exception e)
		{
			VWDebug.logException(e);
		}

		return m_buttonPanel;
	}

	/**
	 * Display the progress info layout
	 * @param bResize Flag indicating if we need to resize to the default size.
	 * We don't want to resize if we are opening the dialog for the first time;
	 * but we do when switching from detail layout to progress layout.
	 */
	private synchronized void displayProgressInfoLayout(boolean bResize)
	{
		// restore the progress view size, which holds the size the dialog
		// had before switching to the detail layout
		if (bResize)
		{
			if (m_progressViewDim == null)
				m_progressViewDim = new Dimension(450, 155);

			setSize(m_progressViewDim.width, m_progressViewDim.height);

			// The cached panels are detached and added again below, so labels, bar and list keep
			// their state across layout switches.
			getContentPane().removeAll();  // remove from the old layout
		}

		if (m_progressPanel == null)
			createProgressPanel();

		if (m_buttonPanel == null)
			createButtonPanel();

		m_detailsButton.setText(SHOW_DETAILS);
		m_detailsButton.setActionCommand(SHOW_DETAILS);

		JPanel subPanel = new JPanel(new BorderLayout(6,6));
		subPanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		subPanel.add(m_progressPanel, BorderLayout.NORTH);
		subPanel.add(m_buttonPanel, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout(6,6));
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
		// remember the current size of this dialog for the progress layout
		m_progressViewDim = getSize();

		// set the display to detail info
		if (m_progressDetailViewDim == null)
			m_progressDetailViewDim = new Dimension(450, 350);

		setSize(m_progressDetailViewDim.width, m_progressDetailViewDim.height);

		getContentPane().removeAll();

		if (m_progressPanel == null)
			createProgressPanel();

		if (m_detailsPanel == null)
			createDetailPanel();

		if (m_buttonPanel == null)
			createButtonPanel();

		m_detailsButton.setText(HIDE_DETAILS);
		m_detailsButton.setActionCommand(HIDE_DETAILS);

		JPanel subPanel = new JPanel(new BorderLayout(6,6));
		subPanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		subPanel.add(m_progressPanel, BorderLayout.NORTH);
		subPanel.add(m_detailsPanel, BorderLayout.CENTER);
		subPanel.add(m_buttonPanel, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout(6,6));
		getContentPane().add(subPanel, BorderLayout.CENTER);

		invalidate();
		validate();
		repaint();
	}

	/**
	 * Renders VWUDDIPublishStatus rows. Status 1 and 2 are item results, and 3 to 6 are summaries,
	 * so the two sets must stay distinct.
	 */
	protected static class PublishStatusListCellRenderer extends DefaultListCellRenderer
	{
	    /**
	     * Constants
	     */
	    private final ImageIcon ICON_SUCCEEDED;
	    private final ImageIcon ICON_ERROR;
	    private final ImageIcon ICON_BLANK;
	    
	    /**
	     * Kept only to read m_processOption, which decides between the deleted and published
	     * texts.
	     */
	    private final VWWSRRProcessMonitorDialog dialog;

		/**
		 * Constructor
		 * @param dialog The progress monitor dialog
		 */
		protected PublishStatusListCellRenderer(VWWSRRProcessMonitorDialog dialog)
	    {
			this.dialog = dialog;
			ICON_SUCCEEDED = VWImageLoader.createImageIcon("check_16.gif");
			ICON_ERROR = VWImageLoader.createImageIcon("error_16.gif");
			ICON_BLANK = VWImageLoader.createImageIcon("blank.gif"); 
	    }
		
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The superclass sets the text from value.toString() and clears the icon, so null or
			// foreign values and the summary rows below show no icon.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value != null)
			{
				if (value instanceof VWUDDIPublishStatus)
				{
					VWUDDIPublishStatus pst = (VWUDDIPublishStatus)value;
					String id = pst.getId();
					String message = pst.getMessage();

					switch (pst.getStatus())
					{
						// Succeeded
						case 1:
							if (dialog.m_processOption == VWWSRRProcessMonitorDialog.OPTION_DELETE_WSDL)
								setText(VWResource.s_businessArgDeleted.toString(id));
							else
								setText(VWResource.s_publishSucceeded.toString(id));

							setIcon(ICON_SUCCEEDED);
							break;

						// Error
						case 2:
							// An empty id means the failure is not tied to one item, so the
							// one-argument message is used.
							if (id != null && id.length() > 0)
								setText(VWResource.s_failedToPublishWorkflow2.toString(id, message));
							else
								setText(VWResource.s_failedToPublishWorkflow1.toString(message));

							setIcon(ICON_ERROR);
							break;

						case VWWSRRProcessMonitorDialog.STATUS_INTERRUPTED:
							setText(VWResource.s_processInterruptedArg.toString(message));
							break;

						case VWWSRRProcessMonitorDialog.STATUS_COMPLETED:
							setText(VWResource.s_processCompletedArg.toString(message));
							break;

						case VWWSRRProcessMonitorDialog.STATUS_FAILED:
							setText(VWResource.s_publishFailedArg.toString(message));
							break;

						case VWWSRRProcessMonitorDialog.STATUS_CANCELED:
							setText(VWResource.s_publishCanceled);
							break;

						default:
							// For example, id "" and message "done" give "": done.
							setText("\"" + id + "\": " + message);
							setIcon(ICON_BLANK);
							break;
					}
				}
			}

			return this;
		}
	}
}
