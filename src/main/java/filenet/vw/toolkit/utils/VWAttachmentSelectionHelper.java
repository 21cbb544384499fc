/*
 * Static helpers for picking and opening attachments through the factory from
 * VWIDMBaseFactory.instance(). browseForAttachment shows a browse dialog and turns either the
 * chosen item or a typed file URL into a VWAttachment, returning null on cancel or on any failure;
 * openURL asks the configured applet to show a URL in a new browser window.
 */
package filenet.vw.toolkit.utils;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.base.VWDebug;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMFactory;
import filenet.vw.idm.toolkit.IVWIDMFactoryProperties;
import filenet.vw.idm.toolkit.IVWIDMItem;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.utils.dialog.VWFileURLDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * VWAttachmentSelectionHelper
 * 
 * The VWAttachmentSelectionHelper class provides a helper class to perform attachment
 * selection functions.
 * 
 * 
 */
public class VWAttachmentSelectionHelper {
	public static VWAttachment browseForAttachment(IVWIDMItem item, String dlgTitle, Container parent) {
		VWAttachment newAttachment = null;

		try {
			IVWIDMDialog dialog = VWIDMBaseFactory.instance().getBrowseDialog(item, 95,
					VWResource.s_select_withHK, null);

			dialog.setTitle(dlgTitle);
			dialog.setButtonMnemonic(VWResource.s_selectNMonic);
			dialog.setButtonTooltip(VWResource.s_select);

			// Any code other than 0 or 2 falls to default and yields null, so callers must treat
			// null as a cancel as well as a failure.
			switch (dialog.showDialog(parent)) {
			case 0: { // an item was selected in the browse dialog
				item = dialog.getSelectedItem();
				if (item == null) {
					return null;
				}
				newAttachment = item.getVWAttachment();
				break;
			}
			case 2: { // user chose to enter a file URL
				// The parent is cast to Frame; a parent that is not a Frame throws
				// ClassCastException, which the catch below logs and turns into a null result.
				VWFileURLDialog URLDlg = new VWFileURLDialog((Frame) parent);

				int nURLReturnVal = URLDlg.showDialog(parent);
				if (nURLReturnVal == 0) {
					String fileName = URLDlg.getSelectedFile();
					if (fileName == null) {
						return null;
					}
					newAttachment = new VWAttachment();
					newAttachment.setType(5);
					newAttachment.setId(fileName);
				}
				else {
					return null;
				}
				break;
			}
			default: {
				return null;
			}
			}
		} catch (Exception ex) {
			VWDebug.logException(ex);
			return null;
		}

		return newAttachment;
	}

	public static void openURL(String url) throws VWException {
		try {
			IVWIDMFactory vwIDMFactory = VWIDMBaseFactory.instance();

			IVWIDMFactoryProperties factoryProperties = vwIDMFactory.getProperties();

			Applet applet = (Applet) factoryProperties.getProperty("applet");
			if (applet == null) {
				// This exception is raised inside the try, so the catch below logs it and shows
				// its message in a dialog instead of passing it to the caller; a malformed url is
				// handled the same way.
				throw new VWException("VWAttachmentSelectionHelper.invoke", "Invalid environment.  No applet was configured!");
			}

			if (applet.isActive() == false) {
				return;
			}

			applet.getAppletContext().showDocument(new URL(url), "_blank");

		} catch (Exception ex) {
			VWDebug.logException(ex);

			JOptionPane.showMessageDialog(null, ex.getLocalizedMessage());
		}
	}
}
