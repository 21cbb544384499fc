package filenet.vw.toolkit.utils.table;

import filenet.vw.toolkit.utils.VWStringUtils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts an array in place, ascending, in the order of VWStringUtils.compare: an IVWSortItem by
 * its name, any other element by its toString.
 */
public class VWQubbleSort
{
	private static final Comparator s_comparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			return VWStringUtils.compare(sortKey(o1), sortKey(o2));
		}
	};

	public static void sort(Object[] items)
	{
		if (items != null)
			Arrays.sort(items, s_comparator);
	}

	private static String sortKey(Object item)
	{
		if (item == null)
			return null;
		return (item instanceof IVWSortItem) ? ((IVWSortItem) item).getName() : item.toString();
	}
}
