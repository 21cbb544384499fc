/*
 * Provides the replace-workflow dialog by reusing the import-workflow dialog, overriding init to
 * set its own title, size, panel label and buttons, and overriding performHelpAction to show its
 * own help page.
 */
package filenet.sim.apps.designer;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.sim.toolkit.designer.properties.VWSIMPropertyData;
import filenet.sim.toolkit.utils.VWSIMHelp;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWDialogButtons;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class VWSIMReplaceWorkflowDialog extends VWSIMImportWorkflowDialog{
    /**
     * Constructor with propertyData
     */
    public VWSIMReplaceWorkflowDialog( VWSIMPropertyData propertyData )
    {
        super( propertyData );
    }

    /**
    * This method initialize this VWSIMReplaceWorkflowDialog object components
    * @param void
    * @return void
    */
    protected void init()
    {
        try
        {
            setTitle( VWSIMResource.s_replaceWorkflow );

            // The size comes from a resource string; when it yields null, setSize is skipped and
            // the dialog keeps its current size.
            Dimension dim = VWStringUtils.stringToDimension(VWSIMResource.s_replaceWorkflowDialogDim);
            if (dim != null)
                setSize(dim);

            getContentPane().setLayout( new BorderLayout( 5, 5 ) );
            // The panel comes from the inherited getMainPanel, given the replace label.
            getContentPane().add( getMainPanel( VWSIMResource.s_replaceWorkflowFrom, true ), BorderLayout.CENTER );

            m_dlgButtons = new VWDialogButtons( 35 );
            m_dlgButtons.addDialogButtonsActionListener( this );
            getContentPane().add( m_dlgButtons, BorderLayout.SOUTH );
        }
        catch( Exception ex )
        {
            // An exception is logged and swallowed, which can leave the dialog partly built.
            VWDebug.logException( ex );
        }
    }// End of init method

    protected void performHelpAction()
    {
        VWSIMHelp.displayPage("designer/vwsimreplaceworkflowdialog.htm");
    }
}
