package filenet.sim.apps.designer;

import filenet.sim.apps.designer.resources.VWSIMResource;
import filenet.vw.api.VWSession;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.utils.VWSessionInfo;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The simulation designer's start: VWSIMDesignerApplication ROUTER_URL USER PASSWORD [docId=FILE].
 * It logs on as the user, who is also the document repository's user, and hosts a
 * VWSIMDesignerCore with its menu bar in a frame, which closes only when the core agrees.
 */
public class VWSIMDesignerApplication
{
	public static void main(String[] args)
	{
		if (args.length < 3)
		{
			System.err.println("usage: VWSIMDesignerApplication ROUTER_URL USER PASSWORD [docId=FILE]");
			return;
		}
		SwingUtilities.invokeLater(() ->
		{
			Properties properties = new Properties();
			if (args.length > 3 && args[3].startsWith("docId="))
				properties.setProperty("docId", args[3].substring(6));
			VWSession session = null;
			try
			{
				session = new VWSession(args[1], args[2], args[0]);
			}
			catch (Exception ex)
			{
				VWMessageDialog.showOptionDialog(null, ex.getLocalizedMessage(), 1);
				return;
			}
			VWIDMBaseFactory.instance().setProperty("user", args[1]);
			VWIDMBaseFactory.instance().setProperty("password", args[2]);
			JFrame frame = new JFrame(VWSIMResource.s_simulationDesigner);
			frame.setSize(VWStringUtils.stringToDimension(VWSIMResource.s_mainWindowDim));
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			VWSIMDesignerCore core = new VWSIMDesignerCore();
			core.init(new VWSessionInfo(frame, session, properties, VWSessionInfo.DISPLAY_FULL_BPM));
			frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					if (core.destroy())
						frame.dispose();
				}
			});
			frame.setVisible(true);
		});
	}
}
