package filenet.vw.toolkit.utils;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;

/**
 * Opens a help page, given relative to the help root, in the desktop's browser. The root is the
 * URL in the system property VWHelp.baseURL, else the directory "help" under the working
 * directory. A page that does not exist, or a desktop with no browser, is reported to the user
 * and logged; nothing is thrown.
 */
public class VWHelp
{
	public static void displayPage(String relativePage)
	{
		URI page = null;
		try
		{
			String base = System.getProperty("VWHelp.baseURL", new File("help").getAbsoluteFile().toURI().toString());
			page = new URI(base.endsWith("/") ? base : base + "/").resolve(relativePage == null ? "" : relativePage);

			if ("file".equals(page.getScheme()) && !new File(new URI(page.getScheme(), page.getSchemeSpecificPart(), null)).isFile())
				throw new java.io.FileNotFoundException(page.toString());
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				throw new UnsupportedOperationException("no browser");

			Desktop.getDesktop().browse(page);
		}
		catch (Exception ex)
		{
			String message = VWResource.s_helpNotAvailable.toString(page != null ? page.toString() : relativePage);
			VWDebug.logError(message + " (" + ex + ")");
			if (!GraphicsEnvironment.isHeadless())
				VWMessageDialog.showOptionDialog(null, message, VWResource.s_help, 2);
		}
	}
}
