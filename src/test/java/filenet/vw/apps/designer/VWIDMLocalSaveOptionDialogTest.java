/*
 * Shows VWIDMLocalSaveOptionDialog modally after arranging, through the document test helper, for
 * a button to be pressed once it appears, then reads back the status and choice the dialog
 * records.
 */
package filenet.vw.apps.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.idm.toolkit.VWIDMDocumentTest;

import javax.swing.JRadioButton;

import org.junit.Test;

public class VWIDMLocalSaveOptionDialogTest
{
	/**
	 * The add-as-new-document option is found by this exact label; it is present for the first
	 * construction and absent for the second.
	 */
	private static final String ADD = "Add the workflow definition to the repository as a new document";

	/**
	 * Yes answers 8 with the choice made; adding as a new document is offered only beside an open
	 * repository document; Cancel answers 4.
	 */
	@Test
	public void statusAndChoice() throws Exception
	{
		VWIDMLocalSaveOptionDialog dialog = new VWIDMLocalSaveOptionDialog(null, "Save", true, false);
		// The press is arranged before setVisible because a modal dialog's setVisible(true) blocks
		// until it closes.
		VWIDMDocumentTest.press(VWIDMLocalSaveOptionDialog.class, VWResource.s_yes, w -> VWIDMDocumentTest.find(w, JRadioButton.class, ADD).setSelected(true));
		dialog.setVisible(true);
		assertEquals(8, dialog.getStatus());
		// Choice 1 is the add-as-new-document option selected before Yes.
		assertEquals(1, dialog.getChoice());

		dialog = new VWIDMLocalSaveOptionDialog(null, "Save", false, true);
		VWIDMDocumentTest.press(VWIDMLocalSaveOptionDialog.class, VWResource.s_cancel, w -> { });
		dialog.setVisible(true);
		assertEquals(4, dialog.getStatus());
		// Cancel leaves choice 2, with no option picked in this run.
		assertEquals(2, dialog.getChoice());
		assertNull(VWIDMDocumentTest.find(dialog, JRadioButton.class, ADD));
	}
}
