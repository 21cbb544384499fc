/*
 * Checks that the attachment browser returns either a repository document picked in the selection
 * dialog or a URL typed into the File/URL dialog. A document is first added through the add dialog
 * so that there is one to pick. Before each browse call, the button presses are queued with
 * VWIDMDocumentTest.press, because that call opens the dialogs and does not return until they
 * close.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertEquals;

import filenet.vw.api.VWAttachment;
import filenet.vw.idm.toolkit.IVWIDMDialog;
import filenet.vw.idm.toolkit.IVWIDMDocument;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.idm.toolkit.VWIDMDialog;
import filenet.vw.idm.toolkit.VWIDMDocumentTest;
import filenet.vw.toolkit.utils.dialog.VWFileURLDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class VWAttachmentSelectionHelperTest
{
	@Test
	public void browseForDocumentOrFileURL() throws Exception
	{
		VWIDMDocumentTest.configure();
		IVWIDMDialog add = VWIDMBaseFactory.instance().getAddDialog(null, null, new byte[] { 1, 2 }, "Invoice");
		add.setFilename("Invoice.pdf");
		VWIDMDocumentTest.press(VWIDMDialog.class, "Add", dialog -> { });
		add.showDialog(null);
		// The id with version has the form id/version. Only the part before the first slash is
		// kept, to compare with the attachment's id.
		String docId = ((IVWIDMDocument) add.getSelectedItem()).getIdWithVer().split("/")[0];
		JFrame frame = new JFrame();

		// Selecting the entry labelled with the file name and version 1.0 picks the document added
		// above.
		VWIDMDocumentTest.press(VWIDMDialog.class, VWResource.s_select_withHK, dialog -> VWIDMDocumentTest.select(dialog, "Invoice.pdf (1.0)"));
		VWAttachment picked = VWAttachmentSelectionHelper.browseForAttachment(null, "Attach", frame);
		assertEquals(3, picked.getType());
		assertEquals("OS1", picked.getLibraryName());
		assertEquals(docId, picked.getId());
		assertEquals("1.0", picked.getVersion());

		// Two presses are queued in order: File/URL... in the selection dialog opens the URL
		// dialog, whose text field is then filled and confirmed with OK.
		VWIDMDocumentTest.press(VWIDMDialog.class, "File/URL...", dialog -> { });
		VWIDMDocumentTest.press(VWFileURLDialog.class, VWResource.s_ok, dialog -> VWIDMDocumentTest.find(dialog, JTextField.class, "").setText("http://localhost/spec.pdf"));
		VWAttachment typed = VWAttachmentSelectionHelper.browseForAttachment(null, "Attach", frame);
		assertEquals(5, typed.getType());
		assertEquals("http://localhost/spec.pdf", typed.getId());
		frame.dispose();
	}
}
