package filenet.vw.toolkit.utils.dialog;

import java.awt.event.ActionEvent;

/**
 * Told which button of a VWDialogButtons row was pressed: the event's id is the button's flag
 * (VWDialogButtons.OK, CANCEL or HELP).
 */
public interface IVWDialogButtonsActionListener
{
	public void dialogButtonsActionPerformed(ActionEvent event);
}
