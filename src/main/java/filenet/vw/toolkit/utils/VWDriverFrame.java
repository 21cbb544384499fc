/*
 * Top-level AWT frame for standalone drivers; it sizes itself from a resource string and ends the
 * whole JVM when closed.
 */
package filenet.vw.toolkit.utils;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;

// Frame that exits the application when it is closed
public class VWDriverFrame extends Frame implements IVWFrameInterface
{
	public VWDriverFrame()
	{
		Dimension dim = VWStringUtils.stringToDimension(VWResource.s_driverFrameDim);

		// Falls back to 400 by 200 when the resource gives no dimension.
		if (dim == null)
			dim = new Dimension(400,200);

		setSize(dim);
		setLayout(new BorderLayout());
		addWindowListener(new VWWindowAdapter(this));
	}
	
	public void windowClosing(WindowEvent event)
	{
		dispose();
		System.exit(0);
	}	
}
