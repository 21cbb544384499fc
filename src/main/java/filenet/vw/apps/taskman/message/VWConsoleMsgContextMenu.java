/*
 * Builds the right-click menu for the console message table: a checkable toggle for the message
 * pane, a separator, then Options and Clear items. Each item uses one VWTaskActionCommand constant
 * as both its label and its action command. All items report to the single listener passed in,
 * which tells them apart by that command string.
 */
package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Represents the popup menu that is used by the console message window.
 */

public class VWConsoleMsgContextMenu extends JPopupMenu 
{ 
  //the following members represent the menu items.  
    
  private JCheckBoxMenuItem m_consoleMsgPaneItem = new JCheckBoxMenuItem();
  private JMenuItem m_optionsItem = new JMenuItem();
  private JMenuItem m_clearItem = new JMenuItem();
 
  /**
   * Constructor.
   * 
   * @param listener
   *          To listen for menu events. 
   */ 
  
  public VWConsoleMsgContextMenu(ActionListener listener)
  {
    super();
   
    // createPopup builds a new menu on every right-click, so this item always opens checked.
    m_consoleMsgPaneItem.setState(true);
    m_consoleMsgPaneItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.ViewMessagesNMonic));
    m_consoleMsgPaneItem.setText(VWTaskActionCommand.VIEW_MSG_PANE);
    // The listener (the task core, in createPopup) dispatches on this string, so it must match
    // what that listener checks for.
    m_consoleMsgPaneItem.setActionCommand(VWTaskActionCommand.VIEW_MSG_PANE);
    m_consoleMsgPaneItem.addActionListener(listener);           
    add(m_consoleMsgPaneItem);
    
    // Separates the view toggle from the two action items below it.
    addSeparator();
    
    m_optionsItem.setText(VWTaskActionCommand.OPTIONS);
    m_optionsItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.OptionsNMonic));
    m_optionsItem.setActionCommand(VWTaskActionCommand.OPTIONS);
    m_optionsItem.addActionListener(listener);           
    add(m_optionsItem);
       
    m_clearItem.setText(VWTaskActionCommand.CLEAR);
    m_clearItem.setMnemonic(VWStringUtils.stringToMnemonic(VWResource.ClearNMonic));
    m_clearItem.setActionCommand(VWTaskActionCommand.CLEAR);
    m_clearItem.addActionListener(listener);           
    add(m_clearItem); 
  }
  
}
