/*
 * Opens the about box for a product name and a generated icon. The test then collects every
 * component in the content pane and checks the label texts, the label holding the icon and the
 * presence of a scroll pane. Finally it presses the box's button, expects the box to hide, and
 * disposes it.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWAboutHelperTest
{
	/**
	 * Depth-first and without filtering, so hidden components are collected too.
	 */
	private static void collect(Container c, List<Component> out)
	{
		for (Component child : c.getComponents())
		{
			out.add(child);
			if (child instanceof Container)
				collect((Container) child, out);
		}
	}

	@Test
	public void showsTheAboutBoxForAProduct() throws Exception
	{
		// A blank 32×32 image; the icon label is later found by identity with this object.
		ImageIcon icon = new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB));
		VWAboutHelper[] about = new VWAboutHelper[1];
		SwingUtilities.invokeAndWait(() -> about[0] = new VWAboutHelper(null, "Workflow Designer", icon));
		// invokeLater, so display() cannot hold the test thread if it blocks; the half-second
		// sleep gives the box time to appear.
		SwingUtilities.invokeLater(() -> about[0].display());
		Thread.sleep(500);
		assertTrue(about[0].isShowing());
		assertEquals("About Workflow Designer", about[0].getTitle());

		List<Component> all = new ArrayList<>();
		collect(about[0].getContentPane(), all);
		List<String> texts = new ArrayList<>();
		JButton ok = null;
		boolean bScroll = false;
		for (Component c : all)
		{
			if (c instanceof JLabel && ((JLabel) c).getText() != null)
				texts.add(((JLabel) c).getText());
			if (c instanceof JLabel && ((JLabel) c).getIcon() == icon)
				texts.add("icon");
			// Keeps the last button met in traversal order; the test expects this to be the button
			// that closes the box.
			if (c instanceof JButton)
				ok = (JButton) c;
			// Any scroll pane counts as the third-party notices area.
			bScroll |= c instanceof JScrollPane;
		}
		assertTrue(texts.toString(), texts.contains("Workflow Designer 4.0.2.0"));
		assertTrue(texts.toString(), texts.contains("PUI420.056  - 09/07/2007 11:34:03"));
		assertTrue(texts.contains("icon"));
		assertTrue("third-party notices", bScroll);

		JButton okButton = ok;
		// Clicking on the event thread and waiting for it to finish means the box is already
		// hidden when isShowing() is checked.
		SwingUtilities.invokeAndWait(() -> okButton.doClick());
		assertFalse(about[0].isShowing());
		SwingUtilities.invokeAndWait(() -> about[0].dispose());
	}
}
