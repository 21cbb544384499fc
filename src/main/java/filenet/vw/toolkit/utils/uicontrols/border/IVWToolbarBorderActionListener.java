package filenet.vw.toolkit.utils.uicontrols.border;

/**
 * Told which toolbar button of a VWToolbarBorder was pressed.
 */
public interface IVWToolbarBorderActionListener
{
	public void toolbarBorderActionPerformed(VWToolbarBorderActionEvent event);
}
