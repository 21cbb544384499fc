package filenet.vw.apps.designer;

import filenet.vw.api.VWSession;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The designer's start: VWDesignerApplication ROUTER_URL USER PASSWORD [name=value ...]. It logs
 * on to the router URL as the user, who is also the document repository's user, and hosts a
 * VWDesignerCore in a frame. The values name the document opened at the start (library, docId,
 * version: a repository document, or docId alone a local file), the main attachment of a launch
 * (mainAttachmentDocID) and the edition's functions (display: the VWSessionInfo flags, all by
 * default). The frame closes only when the core agrees; a failed logon is shown and ends the
 * start.
 */
public class VWDesignerApplication extends WindowAdapter
{
	private JFrame m_frame = null;
	private VWSession m_session = null;
	private VWDesignerCore m_designerCore = null;

	public static void main(String[] args)
	{
		if (args.length < 3)
		{
			System.err.println("usage: VWDesignerApplication ROUTER_URL USER PASSWORD [library=L] [docId=D] [version=V] [mainAttachmentDocID=M] [display=FLAGS]");
			return;
		}
		SwingUtilities.invokeLater(() -> new VWDesignerApplication().start(args));
	}

	/**
	 * Logs on and opens the designer; false when the logon failed.
	 */
	boolean start(String[] args)
	{
		Properties properties = new Properties();
		for (int i = 3; i < args.length; i++)
			if (args[i].indexOf('=') > 0)
				properties.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		try
		{
			m_session = new VWSession(args[1], args[2], args[0]);
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(null, ex.getLocalizedMessage(), 1);
			return false;
		}
		VWIDMBaseFactory.instance().setProperty("user", args[1]);
		VWIDMBaseFactory.instance().setProperty("password", args[2]);
		int nDisplayFlags = Integer.parseInt(properties.getProperty("display", "7"));

		m_frame = new JFrame(VWIDMBaseFactory.instance().getVWString(5).toString());
		Dimension dim = VWStringUtils.stringToDimension(VWResource.s_mainWindowDim);
		m_frame.setSize(dim != null ? dim : new Dimension(1024, 768));
		m_frame.setLocationRelativeTo(null);
		m_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_frame.addWindowListener(this);
		m_designerCore = new VWDesignerCore();
		m_designerCore.init(new VWSessionInfo(m_frame, m_session, properties, nDisplayFlags));
		// the display options read from the preferences reach the status bar
		if (m_designerCore.m_authPropertyData != null)
			m_designerCore.m_authPropertyData.getToolbarActionNotifier().notifyToolbarAction(this, 606);
		m_frame.setVisible(true);
		return true;
	}

	public void windowClosing(WindowEvent event)
	{
		if (!m_designerCore.destroy())
			return;
		m_frame.dispose();
		try
		{
			m_session.logoff();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
}
