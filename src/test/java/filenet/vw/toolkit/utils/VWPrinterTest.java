/*
 * Drives the print setup dialog through a printable whose map attributes record the chosen
 * options. It checks the defaults, that OK is refused with nothing chosen, that OK stores the
 * choices, and that Cancel leaves them unchanged. The dialog is opened and buttons clicked with
 * invokeLater, because the setup dialog holds its caller. The test thread then sleeps to let the
 * event thread act before it looks for showing windows by class.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filenet.vw.toolkit.utils.dialog.VWPrintSetupDialog;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.print.PageFormat;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWPrinterTest
{
	/**
	 * Only getMapAttributes matters here: the dialog's choices land in m_attribs, which the test
	 * reads. Graphics is null and print reports no pages.
	 */
	static class MapPrintable implements IVWPrintable
	{
		VWMapAttribs m_attribs = new VWMapAttribs();
		public Graphics getGraphics() { return null; }
		public VWMapAttribs getMapAttributes() { return m_attribs; }
		public int print(Graphics g, PageFormat pf, int page) { return NO_SUCH_PAGE; }
	}

	/**
	 * Depth-first search for the first button, at any depth, whose text equals the given label.
	 * Returns null if there is none.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Returns the first showing window of the given class. For JDialog itself, the first content
	 * component must also be a JOptionPane, so only message boxes match. Any other type is cast to
	 * JDialog, so only JDialog subclasses may be passed.
	 */
	private static JDialog showing(Class<?> type)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && type.isInstance(w) && (type != JDialog.class || ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane))
				return (JDialog) w;
		return null;
	}

	/**
	 * Clicks on the event thread without waiting, since a click may open a modal dialog. Then it
	 * allows 300 ms for the click to take effect.
	 */
	private static void click(AbstractButton b) throws Exception
	{
		SwingUtilities.invokeLater(() -> b.doClick());
		Thread.sleep(300);
	}

	@Test
	public void printSetupKeepsTheChoices() throws Exception
	{
		MapPrintable printable = new MapPrintable();
		VWPrinter printer = new VWPrinter(null, null);
		printer.setupPrintable(printable);

		SwingUtilities.invokeLater(() -> printer.printSetup());
		Thread.sleep(500);
		JDialog setup = showing(VWPrintSetupDialog.class);
		assertNotNull(setup);
		// The dialog opens with the workflow map and the current map selected.
		assertTrue(button(setup, VWResource.s_printWorkflowMap).isSelected());
		assertTrue(button(setup, VWResource.s_currentMap).isSelected());

		// With nothing checked, OK is refused: the error is shown and the dialog stays.
		click(button(setup, VWResource.s_printWorkflowMap));
		// After this click both the map and the workflow properties are unchecked, which is the
		// state OK refuses.
		click(button(setup, VWResource.s_printWorkflowProperties));
		click(button(setup, VWResource.s_ok));
		JDialog error = showing(JDialog.class);
		assertNotNull(error);
		SwingUtilities.invokeAndWait(() -> error.setVisible(false));
		Thread.sleep(200);
		assertTrue(setup.isShowing());
		// The refused OK stored nothing: isPrintMap is still true from the defaults.
		assertTrue(printable.m_attribs.isPrintMap());

		// Rechecks the map, switches to all maps and adds step and route properties. Workflow
		// properties stays unchecked from before.
		click(button(setup, VWResource.s_printWorkflowMap));
		click(button(setup, VWResource.s_allMaps));
		click(button(setup, VWResource.s_printStepRouteProperties));
		click(button(setup, VWResource.s_ok));
		assertFalse(setup.isShowing());
		VWMapAttribs attribs = printable.m_attribs;
		assertTrue(attribs.isPrintMap() && attribs.isPrintAll() && attribs.isPrintStepRouteProperty());
		// Workflow properties and text annotation properties were left unchecked, so both read
		// false after OK.
		assertFalse(attribs.isPrintWflProperty() || attribs.isPrintTextAnnotationProperties());

		// The next setup opens on the kept choices, and Cancel leaves them alone.
		SwingUtilities.invokeLater(() -> printer.printSetup());
		Thread.sleep(500);
		JDialog again = showing(VWPrintSetupDialog.class);
		assertTrue(button(again, VWResource.s_allMaps).isSelected());
		assertFalse(button(again, VWResource.s_printWorkflowProperties).isSelected());
		// Text annotation properties is checked and then cancelled. The last assert shows the
		// attributes did not take it.
		click(button(again, VWResource.s_printTextAnnotationProperties));
		click(button(again, VWResource.s_cancel));
		assertFalse(again.isShowing());
		assertFalse(attribs.isPrintTextAnnotationProperties());
	}
}
