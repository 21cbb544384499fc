package filenet.vw.toolkit.utils.event;

import java.util.Vector;

/**
 * An editor that announces its changes and can list the items it changed.
 */
public interface IVWPropertyChangeSource
{
	public void notifyPropertyChange();

	public Vector getItemsChanged();
}
