package filenet.vw.toolkit.utils;

import filenet.vw.base.VWDebug;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * This class keeps track of the child applications that are opened by the
 * main application, so that they can be closed when the main application
 * closes.
 */
class VWChildAppManager implements IVWAppLauncher, IVWFrameInterface
{
    private IVWAppLauncher m_parentApp = null;
    private Vector m_activeApplications = null;
    private VWWindowAdapter m_windowAdapter = null;

    public VWChildAppManager(IVWAppLauncher parentApp)
    {
        m_parentApp = parentApp;
    }

    /**
     * Only children that are Windows are tracked; anything else is ignored. Duplicates are not
     * filtered, so registering a window twice adds it and its listener twice.
     */
    public void registerApplication(
            IVWLaunchableApp childApp)
    {
        if (childApp != null)
        {
            if (childApp instanceof Window)
            {
                // One adapter serves every child and routes their closing events back to this
                // object.
                if (m_windowAdapter == null)
                    m_windowAdapter = new VWWindowAdapter(this);

                ((Window)childApp).addWindowListener(m_windowAdapter);

                if (m_activeApplications == null)
                    m_activeApplications = new Vector();

                m_activeApplications.addElement(childApp);
            }
        }
    }

    /**
     * This is the callback method used when the window is about to close.  We
     * first check to see if this window is still showing. If it is, then the
     * user pressed Cancel on it to veto the close.
     */
    public void windowClosing(WindowEvent event)
    {
        try
        {
            if (m_activeApplications == null)
                return;
                
            if (event == null || event.getWindow() == null)
                return;

            Window app = event.getWindow();

            if (app instanceof IVWLaunchableApp)
            {
                // A window that is still showing vetoed its close, so it stays registered.
                if (!app.isShowing())
                {
                    m_activeApplications.removeElement(app);
                    
                    // The parent is told only after the child is removed, so it sees the updated
                    // list.
                    if (m_parentApp != null)
                        m_parentApp.windowClosing(event);
                }
            }
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }
    }
    
    /**
     * Returns false if nothing was ever registered, and true when no child remains open.
     */
    protected boolean closeChildApplications()
    {
        IVWLaunchableApp app = null;
        WindowEvent event = null;
        
        try
        {
            if (m_activeApplications == null)
                return false;
                
            if (m_activeApplications.isEmpty())
                return true;
                
            // The loop runs backwards because windowClosing removes entries from the same Vector,
            // and only lower indexes stay valid.
            for (int nIndex = (m_activeApplications.size() - 1); nIndex >= 0; nIndex--)
            {
                // First, close the child application.

                app = (IVWLaunchableApp)m_activeApplications.elementAt(nIndex);

                if (app instanceof Window)
                {
                    // Restores an iconified frame to the normal state before asking it to close.
                    if (app instanceof JFrame)
                        ((JFrame)app).setState(Frame.NORMAL);

                    event = new WindowEvent((Window)app, WindowEvent.WINDOW_CLOSING);
                    app.windowClosing(event);
                    
                    // If the child application did not veto the close, then we need to notify the
                    // main application that it's okay to close now (in case it's waiting on the
                    // child applications to close first).
                    
                    if (!((Window)app).isShowing())
                        windowClosing(event);
                }
            }

            // True only if no child vetoed.
            return m_activeApplications.isEmpty();
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            return false;
        }            
    }
    
    protected boolean hasChildren()
    {
        if (m_activeApplications != null && m_activeApplications.size() > 0)
            return true;
            
        return false;
    }         
}
