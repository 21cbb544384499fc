package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskNumericProperty;
import filenet.vw.apps.taskman.VWTaskOkButtonPanel;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.logging.Level;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents the window to collect a user selection of the display filter
 * for the console message window.
 */

public class VWConsoleMsgOptionsDialog extends VWModalDialog implements ActionListener
{
  // The owning frame of the dialog.
  private Frame m_parent = null;

  // The fields that store the user input.
  private int m_userChoice = CANCEL;
  private JComboBox m_messageLevelCombo = null;
  private VWTaskNumericProperty m_maxMessages = null;

  // The control fields.
  private VWTaskTabPanel m_mainPanel = null;
  
  // The user actions.
  public static final int OK = 0;
  /**
   * m_userChoice starts as CANCEL. Closing the dialog in any way other than an OK that passes
   * validation reports CANCEL.
   */
  public static final int CANCEL = 1;
  
  // the initial width and height of this dialog
  private static final int WIDTH = 375;
  private static final int HEIGHT = 325;
  
  // The valid message levels.
  private final static String[] MESSAGE_LEVELS = { VWResource.Error, VWResource.Warning, VWResource.Info };

  /**
   * Create the options dialog.
   * 
   * @param parent
   *          The owning frame.
   * @param messageLevel
   *          The currently selected message level.
   * @param maxMessages
   *          The current maximum number of messages.
   * @throws Exception
   */

  public VWConsoleMsgOptionsDialog(Frame parent, Level messageLevel, int maxMessages) throws Exception
  {
    super(parent);
    m_parent = parent;

    setTitle(VWResource.ConsoleOptions);

    getContentPane().setLayout(new BorderLayout());
    Dimension dim = VWStringUtils.stringToDimension(VWResource.ConsoleOptionDialogDim);
    if (dim != null)
    {
        setSize(dim);
    }
    else
    {
        setSize(WIDTH, HEIGHT);
    }

    // Combo items are resource strings. Converting to and from Level is done by string equality,
    // so the Error, Warning and Info strings must all differ.
    m_messageLevelCombo = new JComboBox(MESSAGE_LEVELS);
    
    // messageLevel must not be null. A level other than SEVERE, WARNING or INFO leaves the combo
    // on its first item, Error.
    if ( messageLevel.equals(Level.SEVERE))
    	m_messageLevelCombo.setSelectedItem(VWResource.Error);
    else if ( messageLevel.equals(Level.WARNING))
    	m_messageLevelCombo.setSelectedItem(VWResource.Warning);
    else if ( messageLevel.equals(Level.INFO))
    	m_messageLevelCombo.setSelectedItem(VWResource.Info);

    m_maxMessages = new VWTaskNumericProperty(Integer.toString(maxMessages), "####");   //$NON-NLS-1$
    
    m_mainPanel = getMainPanel();
    getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Gets the user choice.
   * 
   * @return The user choice.
   */
  
  public int getUserChoice ()
  {
    return m_userChoice;
  }
  
  /**
   * Gets the message level selected by the user.
   * 
   * @return The new message level
   */
  public Level getMessageLevel()
  {
    String level = (String)m_messageLevelCombo.getSelectedItem();
    // Error maps to SEVERE and Warning to WARNING. Any other selection maps to INFO.
    if ( level.equals(VWResource.Error))
    	return Level.SEVERE;
    else if ( level.equals(VWResource.Warning))
      	return Level.WARNING;
    else
    	return Level.INFO;
  }

  /**
   * Gets the max number of messages to be displayed, as entered by the user.
   * 
   * @return The max number of messages to be displayed.
   */
  public int getMaxMessages()
  {
    // Integer.parseInt throws NumberFormatException if the text is not a decimal int.
    // VWConsoleMsgPanel reads this only after the user choice is OK.
    return Integer.parseInt(m_maxMessages.getText());
  }
  
  // ActionListener method
  
  public void actionPerformed(ActionEvent event)
  {
    String actionCMD = event.getActionCommand();
    boolean keepVisible = false;
    
    if (VWStringUtils.compare(actionCMD, VWTaskActionCommand.OK) == 0)
    {
      // If validation throws, the dialog stays open and m_userChoice keeps its previous value.
      try
      {
        //validate the fields on the dialog.  If not valid, do not close window.
        m_mainPanel.validateTextFields();
        // OK is recorded only after every text field has validated.
        m_userChoice = OK;
        keepVisible = false;
      }
      catch (Exception e)
      {
        keepVisible = true;
      }
    }
    else
    {
      // Any command other than OK, such as Cancel, records CANCEL and closes without validating.
      m_userChoice = CANCEL;
    }
    // A single call here either closes the dialog or, after a validation failure, leaves it open.
    setVisible(keepVisible);
  }
  
  /* Private Methods */

  /**
   * Create the main panel.
   * 
   * @return The main panel.
   */
  private VWTaskTabPanel getMainPanel()
  {
    // Label cells span one column, and field cells use REMAINDER to end the row. This puts each
    // label and field pair on its own row without setting gridy.
    final GridBagConstraints LABEL_CONSTRAINTS = new GridBagConstraints();
    LABEL_CONSTRAINTS.anchor = GridBagConstraints.NORTHWEST;
    LABEL_CONSTRAINTS.insets = new Insets(5, 10, 5, 5);
    LABEL_CONSTRAINTS.fill = GridBagConstraints.NONE;
    LABEL_CONSTRAINTS.gridwidth = 1;
    LABEL_CONSTRAINTS.weightx = 0.0;

    final GridBagConstraints FIELD_CONSTRAINTS = new GridBagConstraints();
    FIELD_CONSTRAINTS.anchor = GridBagConstraints.NORTHWEST;
    FIELD_CONSTRAINTS.insets = new Insets(5, 10, 5, 5);
    FIELD_CONSTRAINTS.fill = GridBagConstraints.HORIZONTAL;
    FIELD_CONSTRAINTS.gridwidth = GridBagConstraints.REMAINDER;
    FIELD_CONSTRAINTS.weightx = 1.0;

    VWTaskTabPanel panel = new VWTaskTabPanel();
    panel.setLayout(new GridBagLayout());

    panel.add(new JLabel(VWResource.ConsoleMessageLevel + ":"), LABEL_CONSTRAINTS);    // //$NON-NLS-1$
    panel.add(m_messageLevelCombo, FIELD_CONSTRAINTS);
    
    // The name is set first because the caption label below reads it back through getName.
    m_maxMessages.setName(VWResource.MaximumMessages);
    panel.add(new JLabel(m_maxMessages.getName() + ":"), LABEL_CONSTRAINTS);     //$NON-NLS-1$
    panel.add(m_maxMessages, FIELD_CONSTRAINTS, true);

    return panel;
  }
  /**
   * Create and return the Ok and Cancel button panel.
   * 
   * @return The panel containing the OK and Cancel buttons.
   */
  private JPanel getButtonPanel()
  {
    VWTaskOkButtonPanel panel = new VWTaskOkButtonPanel();
    panel.addActionListener(this);
    
    return panel;
  }
}
