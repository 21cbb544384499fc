package filenet.vw.toolkit.utils;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWPrintSetupDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Prints the current printable on the system's printer job. The page format and the map's print
 * options chosen in the print setup are kept for the following prints.
 */
public class VWPrinter
{
	private Frame m_parentFrame = null;
	private PrinterJob m_printerJob = null;
	private PageFormat m_pageFormat = null;
	private IVWPrintable m_printable = null;

	public VWPrinter(Frame parentFrame, VWSessionInfo sessionInfo)
	{
		m_parentFrame = parentFrame;
		m_printerJob = PrinterJob.getPrinterJob();
		m_pageFormat = m_printerJob.defaultPage();
	}

	public Frame getParentFrame()
	{
		return m_parentFrame;
	}

	public PrinterJob getPrinterJob()
	{
		return m_printerJob;
	}

	public PageFormat getPageFormat()
	{
		return m_pageFormat;
	}

	/**
	 * Sets what the next print, preview and print setup apply to.
	 */
	public void setupPrintable(IVWPrintable printable)
	{
		m_printable = printable;
	}

	public IVWPrintable getCurrentPrintable()
	{
		return m_printable;
	}

	/**
	 * Shows the print setup for the current printable's map options. After OK the options are
	 * written into them and the page format chosen in page setup is kept.
	 */
	public void printSetup()
	{
		VWPrintSetupDialog dialog = new VWPrintSetupDialog(this);
		dialog.init(m_printable.getMapAttributes());
		dialog.setLocationRelativeTo(m_parentFrame);
		dialog.setVisible(true);
		if (dialog.returnStatus() == 0)
			m_pageFormat = dialog.getPageFormat();
		dialog.dispose();
	}

	/**
	 * Prints the current printable, after the print dialog when bShowDialog is set. Returns false
	 * when the user cancels that dialog or printing fails (the failure is shown).
	 */
	public boolean print(boolean bShowDialog)
	{
		try
		{
			m_printerJob.setPrintable(m_printable, m_pageFormat);
			if (bShowDialog && !m_printerJob.printDialog())
				return false;
			m_printerJob.print();
			return true;
		}
		catch (PrinterException ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentFrame, ex.getLocalizedMessage(), VWResource.s_printSetup, 1);
			return false;
		}
	}

	/**
	 * Shows the pages of the current printable, drawn on the current page format.
	 */
	public void printPreview()
	{
		try
		{
			JPanel pages = new JPanel(new FlowLayout(FlowLayout.LEFT));
			for (int nPage = 0; ; nPage++)
			{
				BufferedImage image = new BufferedImage((int) m_pageFormat.getWidth(), (int) m_pageFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.setColor(Color.black);
				int result = m_printable.print(g, m_pageFormat, nPage);
				g.dispose();
				if (result != Printable.PAGE_EXISTS)
					break;
				pages.add(new JLabel(new ImageIcon(image)));
			}

			JDialog dialog = new JDialog(m_parentFrame, VWResource.s_printPreview, true);
			dialog.getContentPane().add(new JScrollPane(pages));
			dialog.setSize((int) m_pageFormat.getWidth() + 60, (int) m_pageFormat.getHeight() + 60);
			dialog.setLocationRelativeTo(m_parentFrame);
			dialog.setVisible(true);
			dialog.dispose();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
}
