/*
 * Checks that a new driver frame, built and shown on the event thread, takes its size from the
 * dimension string in its resource.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWDriverFrameTest
{
	@Test
	public void opensSizedFromItsResource() throws Exception
	{
		VWDriverFrame[] frame = new VWDriverFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new VWDriverFrame();
			frame[0].setVisible(true);
		});
		Dimension expected = VWStringUtils.stringToDimension(VWResource.s_driverFrameDim);
		assertTrue(frame[0].isShowing());
		assertEquals(expected, frame[0].getSize());
		// The resource size must differ from 400 by 200, so that a match shows the frame used the
		// resource rather than that size.
		assertTrue(!expected.equals(new Dimension(400, 200)));
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}
}
