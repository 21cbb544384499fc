/*
 * Builds the designer's main menu bar from File, View, Tools and Help menus and registers the
 * designer core as the action listener of every item. The constructor stores the core and calls
 * init, which runs the four menu builders in that order, attaches the menus to the bar, then
 * applies status 100 through updateMenuStatus to set the starting state of the DMS items. Those
 * five DMS items exist only when the constructor's bCanSaveToDMS flag is true, so later calls to
 * updateMenuStatus must pass the same flag. releaseReferences dereferences each menu before
 * nulling it, so it must run at most once, and no other method may run after it.
 */
package filenet.sim.apps.designer;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.vw.toolkit.utils.VWStringUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class is a menu class for VW StateModel Designer Applications
 * 
 * The constructor takes a boolean telling whether this menu will have
 * FileNET DMS menu items.
 * 
 * Main methods:
 * public void updateMenuStatus( int nStatus, boolean bCanSaveToDMS )
 * public void releaseReferences()
 * 
 */
class VWSIMDesignerMainMenuBar extends JMenuBar
{
   // member variable ------------------------------------------------------
   private VWSIMDesignerCore   m_designerCore    = null;

   // File menu
   private JMenu               m_fileMenu        = null;
   /**
    * The item fields are public and stay null until init builds them; releaseReferences sets them
    * back to null.
    */
   public JMenuItem            m_newMenuItem     = null;
   public JMenuItem            m_openMenuItem    = null;
   public JMenuItem            m_closeMenuItem   = null;
   public JMenuItem            m_saveMenuItem    = null;
   public JMenuItem            m_saveAsMenuItem  = null;
   /**
    * These five DMS item fields are assigned only inside the bCanSaveToDMS branch of initFileMenu,
    * so they stay null for the whole life of a bar built without DMS support.
    */
   public JMenuItem            m_fileNETOpenMenuItem = null;
   public JMenuItem            m_fileNETAddNewMenuItem = null;
   public JMenuItem            m_fileNETCheckInMenuItem = null;
   public JMenuItem            m_fileNETCancelCheckOutMenuItem = null;
   public JMenuItem            m_fileNETSaveMenuItem = null;
   public JMenuItem            m_validateMenuItem     = null;
   public JMenuItem            m_startSimulationMenuItem     = null;
   public JMenuItem            m_exitMenuItem    = null;
   // View menu
   private JMenu               m_viewMenu        = null;
   /**
    * Check box items whose starting checked state is set in initViewMenu; this class never changes
    * that state afterwards, so toggling is left to the user and the listener.
    */
   public JCheckBoxMenuItem    m_scenarioPropertiesMenuItem = null;
   public JCheckBoxMenuItem    m_toolbarMenuItem     = null;
   public JCheckBoxMenuItem    m_mapToolbarMenuItem  = null;
   public JCheckBoxMenuItem    m_statusBarMenuItem   = null;
   // Tools menu
   private JMenu               m_toolsMenu           = null;
   /**
    * Tools menu items, all sharing the core as listener like the File items.
    */
   public JMenuItem            m_importWorkflowMenuItem     = null;
   public JMenuItem            m_replaceWorkflowMenuItem     = null;
   public JMenuItem            m_removeWorkflowMenuItem     = null;
   public JMenuItem            m_preferencesMenuItem     = null;
   // Help menu
   private JMenu               m_helpMenu        = null;
   /**
    * Help menu items; a separator is placed between these two in initHelpMenu.
    */
   public JMenuItem            m_contentsAndIndexMenuItem    = null;
   public JMenuItem            m_aboutMenuItem   = null;

   // constructors ---------------------------------------------------------
    /**
     * Constructor with the designer core and the DMS save flag
     */
   public VWSIMDesignerMainMenuBar( VWSIMDesignerCore designerCore, boolean bCanSaveToDMS )
   {
      // The core must be stored before init runs, because every builder passes m_designerCore to
      // addActionListener on each item it creates.
      m_designerCore = designerCore;
      // Builds all four menus and attaches them to the bar.
      init( bCanSaveToDMS );
   }
   // public methods -------------------------------------------------------
   /**
    * This method updates the enabled/disabled status of menuitems
    * according to the nStatus flag given
    * @param int nStatus: the menu item latest status
    * @return void
    */
   public void updateMenuStatus( int nStatus, boolean bCanSaveToDMS )
   {
      // With false nothing changes; with true every DMS field is dereferenced, so true is only
      // valid on a bar built with DMS support.
      if ( bCanSaveToDMS )
      {
         // Status values other than 100, 101 and 102 match no case and leave every DMS item's
         // enabled state as it was.
         switch (nStatus)
         {
            // Only Open and Add New are enabled; Check In, Cancel Check Out and Save are disabled,
            // and init applies this case right after construction.
            case 100:
               m_fileNETAddNewMenuItem.setEnabled(true);
               m_fileNETCancelCheckOutMenuItem.setEnabled(false);
               m_fileNETCheckInMenuItem.setEnabled(false);
               m_fileNETOpenMenuItem.setEnabled(true);
               m_fileNETSaveMenuItem.setEnabled(false);
               break;

            // All five DMS items are enabled; for example, after updateMenuStatus(101, true) the
            // Check In item, which starts disabled, becomes usable.
            case 101:
               m_fileNETAddNewMenuItem.setEnabled(true);
               m_fileNETCancelCheckOutMenuItem.setEnabled(true);
               m_fileNETCheckInMenuItem.setEnabled(true);
               m_fileNETOpenMenuItem.setEnabled(true);
               m_fileNETSaveMenuItem.setEnabled(true);
               break;

            // The settings are identical to status 100: only Open and Add New stay enabled.
            case 102:
               m_fileNETAddNewMenuItem.setEnabled(true);
               m_fileNETCancelCheckOutMenuItem.setEnabled(false);
               m_fileNETCheckInMenuItem.setEnabled(false);
               m_fileNETOpenMenuItem.setEnabled(true);
               m_fileNETSaveMenuItem.setEnabled(false);
               break;
         }
      }
   }
 
   /**
    * This method releases the references in this VWSIMDesignerMainMenuBar object
    */
   public void releaseReferences()
   {
       // File menu
       m_fileMenu.removeAll();
       // The File menu has been emptied just above before its item fields are cleared; the
       // listeners registered on the items are not removed here.
       m_newMenuItem = null;
       m_openMenuItem = null;
       m_closeMenuItem = null;
       m_saveMenuItem = null;
       m_saveAsMenuItem = null;
       m_fileNETOpenMenuItem = null;
       m_fileNETAddNewMenuItem = null;
       m_fileNETCheckInMenuItem = null;
       m_fileNETCancelCheckOutMenuItem = null;
       m_fileNETSaveMenuItem = null;
       m_validateMenuItem = null;
       m_startSimulationMenuItem = null;
       m_exitMenuItem = null;
       // The menu field is nulled only after its removeAll, and because the menu fields are
       // dereferenced with no null check, a second call would fail at that removeAll.
       m_fileMenu = null;
       // View menu
       m_viewMenu.removeAll();
       // The View check items are cleared after the View menu has been emptied, in the same
       // pattern as the File group.
       m_scenarioPropertiesMenuItem = null;
       m_toolbarMenuItem = null;
       m_mapToolbarMenuItem = null;
       m_statusBarMenuItem = null;
       m_viewMenu = null;
       // Tools menu
       m_toolsMenu.removeAll();
       // The Tools items are cleared in the same way after their menu is emptied.
       m_importWorkflowMenuItem = null;
       m_replaceWorkflowMenuItem = null;
       m_removeWorkflowMenuItem = null;
       m_preferencesMenuItem = null;
       m_toolsMenu = null;
       // Help menu
       m_helpMenu.removeAll();
       // The Help items are cleared last before the bar itself is emptied.
       m_contentsAndIndexMenuItem = null;
       m_aboutMenuItem = null;
       m_helpMenu = null;

       // Detaches the four menus that init added, leaving the bar as an empty component.
       removeAll();
   }
   // private methods ------------------------------------------------------
   /**
    * This method initialize this VWSIMDesignerMainMenuBar object
    * @param void
    * @return void
    */
   private void init( boolean bCanSaveToDMS )
   {
      // The builders run in menu order, and each assigns the menu field that the add calls below
      // read.
      initFileMenu(bCanSaveToDMS);
      initViewMenu();
      initToolsMenu();
      initHelpMenu();

      // Clears the bar first so that its only children are the menus added below, in the order
      // File, View, Tools, Help.
      removeAll();

      if ( m_fileMenu != null )
         add( m_fileMenu );
      if ( m_viewMenu != null )
         add( m_viewMenu );
      if ( m_toolsMenu != null )
         add( m_toolsMenu );
      if ( m_helpMenu != null )
         add( m_helpMenu );

      // Sets the starting DMS item state through status 100; with bCanSaveToDMS false the call
      // changes nothing.
      updateMenuStatus( 100, bCanSaveToDMS );
   }

    /**
     * This method initialize File menu
     * @param void
     * @return void
     */
   private void initFileMenu( boolean bCanSaveToDMS )
   {
      // The resulting layout is New, Open, Close, Save, Save As and a separator; then, only when
      // bCanSaveToDMS is true, the five DMS items and another separator; then Validate, Start
      // Simulation, a separator and Exit.
      m_fileMenu = new JMenu( VWSIMResource.s_fileMenuString_withHK );
      if ( m_fileMenu != null )
      {
         m_fileMenu.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileMenuNMonic ) );

         m_newMenuItem = new JMenuItem( VWSIMResource.s_newMenuItemString_withHK );
         if ( m_newMenuItem != null )
         {
            m_newMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            // The mnemonic character comes from a resource string through
            // VWStringUtils.stringToMnemonic, the same pattern used for every menu and item in the
            // bar.
            m_newMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_newMenuItemNMonic ) );
            // Only New, Open and Save get accelerators, namely Ctrl+N, Ctrl+O and Ctrl+S; the
            // other items are reached by mnemonic or mouse.
            m_newMenuItem.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_N, InputEvent.CTRL_MASK ) );
            // Every item in the bar registers the same core, so the core receives the action
            // events of all of them.
            m_newMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_newMenuItem );
         }
         
         m_openMenuItem = new JMenuItem( VWSIMResource.s_openMenuItemString_withHK );
         if ( m_openMenuItem != null )
         {
            m_openMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_openMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_openMenuItemNMonic ) );
            m_openMenuItem.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_MASK ) );
            m_openMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_openMenuItem );
         }
        
         m_closeMenuItem = new JMenuItem( VWSIMResource.s_closeMenuItem_withHK );
         if ( m_closeMenuItem != null )
         {
            m_closeMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_closeMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_closeMenuItemNMonic ) );
            m_closeMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_closeMenuItem );
         }
        
         m_saveMenuItem = new JMenuItem( VWSIMResource.s_saveMenuItemString_withHK );
         if ( m_saveMenuItem != null )
         {
            m_saveMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_saveMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_saveMenuItemNMonic ) );
            m_saveMenuItem.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK ) );
            m_saveMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_saveMenuItem );
         }
         
         m_saveAsMenuItem = new JMenuItem( VWSIMResource.s_saveAsMenuItemString_withHK );
         if ( m_saveAsMenuItem != null )
         {
            m_saveAsMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_saveAsMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_saveAsMenuItemNMonic ) );
            m_saveAsMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_saveAsMenuItem );
         }

         // Separates the local file commands from the DMS group, or from Validate when there is no
         // DMS group.
         m_fileMenu.addSeparator();

         // FileNET menu items
         if ( bCanSaveToDMS )
         {
             // The DMS items are created only here, so their fields remain null when bCanSaveToDMS
             // is false.
             m_fileNETOpenMenuItem = new JMenuItem( VWSIMResource.s_fileNETOpenCheckOutMenuItemString_withHK );
             if ( m_fileNETOpenMenuItem != null )
             {
                m_fileNETOpenMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_fileNETOpenMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileNETOpenCheckOutMenuItemNMonic ) );
                m_fileNETOpenMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_fileNETOpenMenuItem );
             }
             
             m_fileNETAddNewMenuItem = new JMenuItem( VWSIMResource.s_fileNETAddNewMenuItemString_withHK );
             if ( m_fileNETAddNewMenuItem != null )
             {
                m_fileNETAddNewMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_fileNETAddNewMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileNETAddNewMenuItemNMonic ) );
                m_fileNETAddNewMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_fileNETAddNewMenuItem );
             }
             
             m_fileNETCheckInMenuItem = new JMenuItem( VWSIMResource.s_fileNETCheckInMenuItemString_withHK );
             if ( m_fileNETCheckInMenuItem != null )
             {
                m_fileNETCheckInMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_fileNETCheckInMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileNETCheckInMenuItemNMonic ) );
                // Check In, Cancel Check Out and Save start disabled, matching status 100, which
                // init applies right after; Open and Add New keep the default enabled state.
                m_fileNETCheckInMenuItem.setEnabled(false);
                m_fileNETCheckInMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_fileNETCheckInMenuItem );
             }
             
             m_fileNETCancelCheckOutMenuItem = new JMenuItem( VWSIMResource.s_fileNETCancelCheckOutMenuItemString_withHK );
             if ( m_fileNETCancelCheckOutMenuItem != null )
             {
                m_fileNETCancelCheckOutMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_fileNETCancelCheckOutMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileNETCancelCheckOutMenuItemNMonic ) );
                m_fileNETCancelCheckOutMenuItem.setEnabled(false);
                m_fileNETCancelCheckOutMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_fileNETCancelCheckOutMenuItem );
             }
             
             m_fileNETSaveMenuItem = new JMenuItem( VWSIMResource.s_fileNETSaveMenuItemString_withHK );
             if ( m_fileNETSaveMenuItem != null )
             {
                m_fileNETSaveMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_fileNETSaveMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_fileNETSaveMenuItemNMonic ) );
                m_fileNETSaveMenuItem.setEnabled(false);
                m_fileNETSaveMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_fileNETSaveMenuItem );
             }
             
            // Closes the DMS group so that it is set apart from Validate and Start Simulation.
            m_fileMenu.addSeparator();
         }

         // Validate and Start Simulation follow in the File menu whether or not the DMS group was
         // added.
         m_validateMenuItem = new JMenuItem( VWSIMResource.s_validateMenuItemString_withHK );
         if ( m_validateMenuItem != null )
         {
                m_validateMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_validateMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_validateMenuItemNMonic ) );
                m_validateMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_validateMenuItem );
         }

         m_startSimulationMenuItem = new JMenuItem( VWSIMResource.s_startSimulationMenuItemString_withHK );
         if ( m_startSimulationMenuItem != null )
         {
                m_startSimulationMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
                m_startSimulationMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_startSimulationMenuItemNMonic ) );
                m_startSimulationMenuItem.addActionListener( m_designerCore );
                m_fileMenu.add( m_startSimulationMenuItem );
         }

         m_exitMenuItem = new JMenuItem( VWSIMResource.s_exitMenuItemString_withHK );
         if ( m_exitMenuItem != null )
         {
            // The separator is added inside this block so that it sits directly above Exit.
            m_fileMenu.addSeparator();
            
            m_exitMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_exitMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_exitMenuItemNMonic ) );
            m_exitMenuItem.addActionListener( m_designerCore );
            m_fileMenu.add( m_exitMenuItem );
         }
      }
   }

    /**
     * This method initialize View menu
     * @param void
     * @return void
     */
   private void initViewMenu()
   {
      // The View menu holds the scenario properties check item, a separator, then the toolbar, map
      // toolbar and status bar check items.
      m_viewMenu = new JMenu( VWSIMResource.s_viewMenuString_withHK );
      if ( m_viewMenu != null )
      {
         m_viewMenu.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_viewMenuNMonic ) );

         m_scenarioPropertiesMenuItem = new JCheckBoxMenuItem( VWSIMResource.s_scenarioPropertiesMenuItemString_withHK);
         if ( m_scenarioPropertiesMenuItem != null )
         {
            m_scenarioPropertiesMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_scenarioPropertiesMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_scenarioPropertiesMenuItemNMonic ) );
            // This item starts unchecked, while the three check items below start checked.
            m_scenarioPropertiesMenuItem.setSelected( false );
            m_scenarioPropertiesMenuItem.addActionListener( m_designerCore );
            m_viewMenu.add( m_scenarioPropertiesMenuItem );
         }
         
         m_viewMenu.addSeparator();
         
         m_toolbarMenuItem = new JCheckBoxMenuItem( VWSIMResource.s_toolbarMenuItemString_withHK);
         if ( m_toolbarMenuItem != null )
         {
            m_toolbarMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_toolbarMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_toolbarMenuItemNMonic ) );
            m_toolbarMenuItem.setSelected( true );
            m_toolbarMenuItem.addActionListener( m_designerCore );
            m_viewMenu.add( m_toolbarMenuItem );
         }
         
         m_mapToolbarMenuItem = new JCheckBoxMenuItem( VWSIMResource.s_mapToolbarMenuItemString_withHK);
         if ( m_mapToolbarMenuItem != null )
         {
            m_mapToolbarMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_mapToolbarMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_mapToolbarMenuItemNMonic ) );
            m_mapToolbarMenuItem.setSelected( true );
            m_mapToolbarMenuItem.addActionListener( m_designerCore );
            m_viewMenu.add( m_mapToolbarMenuItem );
         }
         
         m_statusBarMenuItem = new JCheckBoxMenuItem( VWSIMResource.s_statusBarMenuItemString_withHK);
         if ( m_statusBarMenuItem != null )
         {
            m_statusBarMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_statusBarMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_statusBarMenuItemNMonic ) );
            m_statusBarMenuItem.setSelected( true );
            m_statusBarMenuItem.addActionListener( m_designerCore );
            m_viewMenu.add( m_statusBarMenuItem );
         }
      }
   }
   
    /**
     * This method initialize Tools menu
     * @param void
     * @return void
     */
   private void initToolsMenu()
   {
      // The Tools menu holds import, replace and remove workflow, a separator, then preferences.
      m_toolsMenu = new JMenu( VWSIMResource.s_toolsMenuString_withHK );
      if ( m_toolsMenu != null )
      {
         m_toolsMenu.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_toolsMenuNMonic ) );

         m_importWorkflowMenuItem = new JMenuItem( VWSIMResource.s_importWorkflowMenuItemString_withHK );
         if ( m_importWorkflowMenuItem != null )
         {
            m_importWorkflowMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_importWorkflowMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_importWorkflowMenuItemNMonic ) );
            m_importWorkflowMenuItem.addActionListener( m_designerCore );
            m_toolsMenu.add( m_importWorkflowMenuItem );
         }

         m_replaceWorkflowMenuItem = new JMenuItem( VWSIMResource.s_replaceWorkflowMenuItemString_withHK );
         if ( m_replaceWorkflowMenuItem != null )
         {
            m_replaceWorkflowMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_replaceWorkflowMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_replaceWorkflowMenuItemNMonic ) );
            m_replaceWorkflowMenuItem.addActionListener( m_designerCore );
            m_toolsMenu.add( m_replaceWorkflowMenuItem );
         }

         m_removeWorkflowMenuItem = new JMenuItem( VWSIMResource.s_removeWorkflowMenuItemString_withHK );
         if ( m_removeWorkflowMenuItem != null )
         {
            m_removeWorkflowMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_removeWorkflowMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_removeWorkflowMenuItemNMonic ) );
            m_removeWorkflowMenuItem.addActionListener( m_designerCore );
            m_toolsMenu.add( m_removeWorkflowMenuItem );
         }

         // The separator sets preferences apart from the three workflow commands.
         m_toolsMenu.addSeparator();

         m_preferencesMenuItem = new JMenuItem( VWSIMResource.s_preferencesMenuItemString_withHK);
         if ( m_preferencesMenuItem != null )
         {
            m_preferencesMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_preferencesMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_preferencesMenuItemNMonic ) );
            m_preferencesMenuItem.addActionListener( m_designerCore );
            m_toolsMenu.add( m_preferencesMenuItem );
         }
      }
   }
      
    /**
     * This method initialize Help menu
     * @param void
     * @return void
     */
   private void initHelpMenu()
   {
      // The Help menu holds contents and index, a separator, then about.
      m_helpMenu = new JMenu( VWSIMResource.s_helpMenuString_withHK );
      if ( m_helpMenu != null )
      {
         m_helpMenu.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_helpMenuNMonic ) );
         
         m_contentsAndIndexMenuItem = new JMenuItem( VWSIMResource.s_contentsAndIndexMenuItemString_withHK );
         if ( m_contentsAndIndexMenuItem != null )
         {
            m_contentsAndIndexMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_contentsAndIndexMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_contentsAndIndexMenuItemNMonic ) );
            m_contentsAndIndexMenuItem.addActionListener( m_designerCore );
            m_helpMenu.add( m_contentsAndIndexMenuItem );
         }
         
         m_aboutMenuItem = new JMenuItem( VWSIMResource.s_aboutMenuItemString_withHK );
         if ( m_aboutMenuItem != null )
         {
            // The separator is added inside this block so that it lies between contents and about.
            m_helpMenu.addSeparator();
            
            m_aboutMenuItem.setHorizontalTextPosition( SwingConstants.RIGHT );
            m_aboutMenuItem.setMnemonic( VWStringUtils.stringToMnemonic( VWSIMResource.s_aboutMenuItemNMonic ) );
            m_aboutMenuItem.addActionListener( m_designerCore );
            m_helpMenu.add( m_aboutMenuItem );
         }
      }
   }
   
}// End of VWSIMDesignerMainMenuBar class
