package filenet.vw.toolkit.utils.ws;

/**
 * A tab of the region's UDDI settings: it finishes its pending edits, tells whether it changed,
 * checks its data (showing what is wrong) and applies it to the shared registry list.
 */
public interface IVWUDDIPanelOperation
{
	public void stopEditing();

	public boolean hasChanged();

	public boolean validateData();

	public boolean update();
}
