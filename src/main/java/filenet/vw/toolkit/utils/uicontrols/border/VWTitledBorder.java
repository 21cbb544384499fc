package filenet.vw.toolkit.utils.uicontrols.border;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * The toolkit's titled group border: an etched line with the title at its top left.
 */
public class VWTitledBorder extends TitledBorder
{
	public VWTitledBorder(String title)
	{
		super(BorderFactory.createEtchedBorder(), title);
	}
}
