package filenet.vw.apps.designer;

import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;

import java.awt.Frame;

/**
 * Asks whether to save the changed workflow definition before an import: to the repository
 * (choices 0 and 1, when it can take documents) or to a local file (choice 2). getStatus answers
 * 8 for Yes, 2 for No and 4 for Cancel.
 */
public class VWSaveBeforeImportOptionDialog extends VWIDMLocalSaveOptionDialog
{
	public VWSaveBeforeImportOptionDialog(Frame parent, boolean bHasDMSDoc)
	{
		this(parent, bHasDMSDoc, VWIDMBaseFactory.instance().getCanSaveToDMS());
	}

	private VWSaveBeforeImportOptionDialog(Frame parent, boolean bHasDMSDoc, boolean bCanSaveToDMS)
	{
		super(parent, VWResource.s_importDialogTitle, VWResource.s_importConfirmMessage, bHasDMSDoc, bCanSaveToDMS, !bCanSaveToDMS);
	}
}
