package filenet.vw.toolkit.utils.uicontrols.border;

/**
 * Takes the requests of a border's client to enable, disable, select or deselect toolbar buttons.
 */
public interface IVWToolbarBorderClientActionListener
{
	public void clientActionPerformed(VWToolbarBorderClientActionEvent event);
}
