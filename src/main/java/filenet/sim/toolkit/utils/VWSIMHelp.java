package filenet.sim.toolkit.utils;

import filenet.vw.toolkit.utils.VWHelp;

/**
 * Opens a page of the simulation designer's help, which lives under the toolkit's help root.
 */
public class VWSIMHelp
{
	public static void displayPage(String relativePage)
	{
		VWHelp.displayPage(relativePage);
	}
}
