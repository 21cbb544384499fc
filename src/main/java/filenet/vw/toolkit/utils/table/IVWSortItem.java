package filenet.vw.toolkit.utils.table;

/**
 * An item that VWQubbleSort orders by its name.
 */
public interface IVWSortItem
{
	public String getName();
}
