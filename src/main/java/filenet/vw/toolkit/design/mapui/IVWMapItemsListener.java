package filenet.vw.toolkit.design.mapui;

import filenet.vw.api.VWMapNode;

/**
 * Told by the workflow pane which steps it added to or deleted from the current map.
 */
public interface IVWMapItemsListener
{
	public void mapItemsAdded(VWMapNode[] steps);

	public void mapItemsDeleted(VWMapNode[] steps);
}
