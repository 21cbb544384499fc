package filenet.vw.toolkit.utils.mapui;

import filenet.vw.toolkit.utils.IVWPrintable;
import filenet.vw.toolkit.utils.VWPrinter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;

/**
 * A printable made of text lines: a subclass appends its title and text lines in chapters in
 * repaginate, which fills pages of the imageable height, each ending with a footer line (the
 * chapter and page number) tagged "[[FOOTER]]"; renderPage draws one page's lines.
 */
public abstract class VWPrintableProperty implements IVWPrintable
{
	protected static final String FOOTER_TAG = "[[FOOTER]]";
	protected static final Font s_textFont = new Font("SansSerif", Font.PLAIN, 10);
	protected static final Font s_titleFont = new Font("SansSerif", Font.BOLD, 12);
	private static final int INDENT_WIDTH = 18;

	protected Graphics m_graphics = null;
	protected VWPrinter m_printer = null;
	/** The overall index of this printable's first page. */
	protected int m_startingPage = 0;
	protected int m_ImageableHeight = 0;
	protected int m_ImageableWidth = 0;

	private ArrayList m_pages = new ArrayList();
	private ArrayList m_currentPage = null;
	private String m_chapter = null;
	private int m_nLinesOnPage = 0;
	private int m_nChapterPage = 0;
	private Graphics2D m_g2 = null;
	private PageFormat m_pageFormat = null;

	public VWPrintableProperty(Graphics g, VWPrinter printer)
	{
		m_graphics = g;
		m_printer = printer;
	}

	public Graphics getGraphics()
	{
		return m_graphics;
	}

	/**
	 * The map options of the printable the printer prints besides this one.
	 */
	public VWMapAttribs getMapAttributes()
	{
		return (m_printer != null && m_printer.getCurrentPrintable() != null && m_printer.getCurrentPrintable() != this)
			? m_printer.getCurrentPrintable().getMapAttributes() : null;
	}

	/**
	 * Lays the pages out for the format at the first page, then draws the page asked for.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		if (pageIndex == m_startingPage || m_pageFormat != pf)
		{
			m_pages.clear();
			m_currentPage = null;
			m_pageFormat = pf;
			repaginate(pf);
		}
		if (pageIndex < m_startingPage || pageIndex - m_startingPage >= m_pages.size())
			return NO_SUCH_PAGE;
		m_g2 = (Graphics2D) g;
		m_g2.translate(pf.getImageableX(), pf.getImageableY());
		renderPage(m_g2, pf, pageIndex);
		return PAGE_EXISTS;
	}

	public int getPageCount()
	{
		return m_pages.size();
	}

	protected abstract void repaginate(PageFormat pf);

	protected abstract void renderPage(Graphics2D g2, PageFormat pf, int idx) throws PrinterException;

	protected ArrayList getPage(int nPage)
	{
		return (ArrayList) m_pages.get(nPage);
	}

	/**
	 * Starts a new page for the chapter; its pages are numbered from 1.
	 */
	protected void newChapter(String name)
	{
		flushLastPage();
		m_chapter = name;
		m_nChapterPage = 0;
	}

	protected void appendTitleLine(String title)
	{
		addLine(title);
	}

	/**
	 * Appends the text indented by the level; with bWrap a line longer than the page goes on over
	 * several lines.
	 */
	protected void appendTextLine(String text, int nIndent, boolean bWrap)
	{
		String indent = "";
		for (int i = 0; i < nIndent; i++)
			indent += "\t";
		FontMetrics fm = metrics(s_textFont);
		int width = m_ImageableWidth - nIndent * INDENT_WIDTH;
		while (bWrap && text.length() > 1 && width > 0 && fm.stringWidth(text) > width)
		{
			int n = text.length() - 1;
			while (n > 1 && fm.stringWidth(text.substring(0, n)) > width)
				n--;
			int space = text.lastIndexOf(' ', n);
			n = space > 0 ? space : n;
			addLine(indent + text.substring(0, n));
			text = text.substring(n).trim();
		}
		addLine(indent + text);
	}

	/**
	 * Ends the page being filled with its footer.
	 */
	protected void flushLastPage()
	{
		if (m_currentPage == null)
			return;
		m_currentPage.add(FOOTER_TAG + (m_chapter == null ? "" : m_chapter + " - ") + (++m_nChapterPage));
		m_pages.add(m_currentPage);
		m_currentPage = null;
	}

	protected void printTitleLine(Image icon, String title, Point p)
	{
		int x = p.x;
		if (icon != null)
		{
			m_g2.drawImage(icon, p.x, p.y, null);
			x += icon.getWidth(null) + 4;
		}
		m_g2.setFont(s_titleFont);
		p.y += lineHeight();
		m_g2.drawString(title, x, p.y - m_g2.getFontMetrics().getDescent());
	}

	protected void printTextLine(String text, Point p)
	{
		int nIndent = 0;
		while (nIndent < text.length() && text.charAt(nIndent) == '\t')
			nIndent++;
		m_g2.setFont(s_textFont);
		p.y += lineHeight();
		m_g2.drawString(text.substring(nIndent), p.x + nIndent * INDENT_WIDTH, p.y - m_g2.getFontMetrics().getDescent());
	}

	protected void printFooterLine(String footer)
	{
		m_g2.setFont(s_textFont);
		m_g2.drawString(footer, 0, m_ImageableHeight - m_g2.getFontMetrics().getDescent());
	}

	private void addLine(String line)
	{
		// one line of each page is left for its footer
		if (m_currentPage != null && (m_nLinesOnPage + 2) * lineHeight() > m_ImageableHeight)
			flushLastPage();
		if (m_currentPage == null)
		{
			m_currentPage = new ArrayList();
			m_nLinesOnPage = 0;
		}
		m_currentPage.add(line);
		m_nLinesOnPage++;
	}

	private int lineHeight()
	{
		return metrics(s_titleFont).getHeight() + 2;
	}

	private FontMetrics metrics(Font font)
	{
		Graphics g = m_graphics != null ? m_graphics : new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		return g.getFontMetrics(font);
	}
}
