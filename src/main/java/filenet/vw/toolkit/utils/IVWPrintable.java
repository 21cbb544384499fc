package filenet.vw.toolkit.utils;

import filenet.vw.toolkit.utils.mapui.VWMapAttribs;

import java.awt.Graphics;
import java.awt.print.Printable;

/**
 * Something a VWPrinter prints: its pages, the graphics it draws with, and the map options that
 * the print setup edits.
 */
public interface IVWPrintable extends Printable
{
	public Graphics getGraphics();

	public VWMapAttribs getMapAttributes();
}
