package filenet.vw.toolkit.utils.event;

/**
 * Told of the actions broadcast by the designer's toolbars and panes.
 */
public interface IVWToolbarActionListener
{
	public void toolbarActionPerformed(VWToolbarActionEvent event);
}
