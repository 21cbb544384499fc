package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.resources.VWResource;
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
import java.text.DateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Represents the window to display the details of a console message.
 */

public class VWConsoleMsgDialog extends VWModalDialog implements ActionListener
{
  // The owning frame of the dialog.
  private Frame m_parent = null;

  // The control fields.
  private VWConsoleMsg m_message = null;
  private VWTaskTabPanel m_mainPanel = null;
  private JButton m_okButton = null;
  private JTextArea m_messageArea = null;
  private JLabel m_time = null;
  private JLabel m_source = null;
  private JLabel m_sourceIcon = null;
  private JLabel m_type = null;
  private JLabel m_typeIcon = null;

  // the initial width of this dialog
  private static final int WIDTH = 400;
  // the initial height of this dialog
  private static final int HEIGHT = 250;

  /**
   * Create the console message dialog.
   * 
   * @param parent
   *          The owning frame.
   * @throws Exception
   */

  public VWConsoleMsgDialog(Frame parent) throws Exception
  {
    super(parent);
    m_parent = parent;

    setTitle(VWResource.ConsoleMessage);
    getContentPane().setLayout(new BorderLayout());
    // A size in the resource string takes precedence. If stringToDimension returns null, the
    // dialog falls back to 400 x 250.
    Dimension dim = VWStringUtils.stringToDimension(VWResource.ConsoleMsgDialogDim);
    if (dim != null)
    {
        setSize(dim);
    }
    else
    {
        setSize(WIDTH, HEIGHT);
    }

    m_mainPanel = getMainPanel();
    getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Method invoked to display the message.
   * 
   * @param msg
   *          The VWConsoleMsg object to display.
   */

  public void displayMessage (VWConsoleMsg msg)
  {
    // While the dialog is already showing, the call does nothing and the message on screen stays.
    // The msg argument must not be null, because it is dereferenced.
    if (isVisible() == false)
    {
      m_message = msg;

      //set all the fields
      m_time.setText(DateFormat.getDateTimeInstance().format(msg.getTime()));
      m_source.setText(msg.getSourceName());
      m_sourceIcon.setIcon(msg.getSourceIcon());
      m_type.setText(msg.getType());
      m_typeIcon.setIcon(msg.getTypeIcon());
      m_messageArea.setText(msg.getMessage());
      
      // All fields are filled in before the dialog is shown, so it never appears with the previous
      // message's values.
      setVisible(true);
    }
  }
  // ActionListener method

  public void actionPerformed(ActionEvent event)
  {
    String actionCMD = event.getActionCommand();
    // Only OK hides the dialog, and other commands are ignored. The dialog is only hidden, not
    // disposed, so VWConsoleMsgPanel can reuse it.
    if (actionCMD.equals(VWTaskActionCommand.OK) == true)
    {
      setVisible(false);
    }
  }
  
  /* Private Methods */

  /**
   * Create the main panel.
   * 
   * @return The main panel.
   */
  private VWTaskTabPanel getMainPanel ()
  {
    VWTaskTabPanel panel = new VWTaskTabPanel();
    panel.setLayout(new GridBagLayout());
    
    // This one constraints object is reused for every cell. GridBagLayout copies the constraints
    // on add, so changing c after each add does not affect cells already placed.
    GridBagConstraints c =new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 10, 0, 5);
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridy = 0;
    c.gridx = 0;
    // Caption cells get weightx 0 and value cells get 1.0, so all extra width goes to the value
    // column.
    c.weightx = 0.0;
    c.weighty = 0.0;
    
    panel.add(new JLabel(VWResource.Time + ":"), c);
    
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 1;
    m_time = new JLabel("");    //$NON-NLS-1$
    panel.add(m_time,c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 0.0;
    c.weighty = 0.0;
    // Source on its own row
    panel.add(new JLabel(VWResource.Source + ":"), c);    //$NON-NLS-1$

    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 1;
    m_source = new JLabel("");     //$NON-NLS-1$
    m_sourceIcon = new JLabel(VWImageLoader.createImageIcon("unknode16.gif"), SwingConstants.LEFT);  //$NON-NLS-1$
    panel.add(getIconLabelPanel(m_sourceIcon, m_source), c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 0.0;
    c.weighty = 0.0;
    // Type on its own row
    panel.add(new JLabel(VWResource.Type + ":"), c);    //$NON-NLS-1$
    
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 1;
    m_type = new JLabel("");  //$NON-NLS-1$
    m_typeIcon = new JLabel(VWImageLoader.createImageIcon("unknode16.gif"), SwingConstants.LEFT);  //$NON-NLS-1$
    panel.add(getIconLabelPanel(m_typeIcon, m_type), c);
    
    // The Message caption spans both columns. Its 20-pixel top inset separates it from the rows
    // above.
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(20, 10, 5, 2);
    panel.add(new JLabel(VWResource.Message + ":"),c);     //$NON-NLS-1$
    
    c.weightx = 1.0;
    // Only the message row has a nonzero weighty, so extra height when the dialog is resized goes
    // to the text area.
    c.weighty = 1.0;
    c.gridx = 0;
    c.gridy++;
    c.insets = new Insets(0, 10, 5, 5);
    m_messageArea = new JTextArea();    
    // Five rows sets the text area's preferred height. Longer text scrolls vertically.
    m_messageArea.setRows(5);
    m_messageArea.setEditable(false);
    m_messageArea.setLineWrap(true);
    m_messageArea.setWrapStyleWord(true);
    // Set background to match dialog
    m_messageArea.setBackground(getContentPane().getBackground());
    // Lines wrap at word boundaries, so a horizontal scrollbar is never needed.
    panel.add(new JScrollPane(m_messageArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),c);

    return panel;
  }
  /**
   * Helper method for returning a JPanel that contains an icon label and
   * a text label.
   * 
   * @param iconLabel
   *          The label showing the icon.
   * @param txtLabel
   *          The label showing the text.
   * @return The panel containing both labels.
   */
  private JPanel getIconLabelPanel(JLabel iconLabel, JLabel txtLabel)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(0, 0, 0, 5);
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridy = 0;
    c.weighty = 0.0;
    c.weightx = 0.0;
    // The icon column has weightx 0 and the text column 1.0, so the text label takes any extra
    // width.
    c.gridx = 1;
    panel.add(iconLabel, c);
    c.weightx = 1.0;
    c.gridx = 2;
    panel.add(txtLabel, c);
    return panel;
  }  
  /**
   * Create and return the OK button panel.
   * 
   * @return The panel containing the OK button.
   */
  private JPanel getButtonPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setDoubleBuffered(true);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    // With no fill and no weight, the button keeps its preferred size and sits centred in the
    // panel.
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(8, 0, 8, 8);

    m_okButton = new JButton(VWResource.OK);
    m_okButton.setEnabled(true);
    m_okButton.addActionListener(this);
    // This command string is what actionPerformed compares against to close the dialog.
    m_okButton.setActionCommand(VWTaskActionCommand.OK);
    panel.add(m_okButton, c);

    return panel;
  }
}
