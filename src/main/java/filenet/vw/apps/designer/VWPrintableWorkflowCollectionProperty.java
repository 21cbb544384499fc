/*
 * Builds and draws the printed pages for a workflow collection's properties. repaginate runs first
 * for a page format and appends a chapter named after the collection: a title line, the name line
 * and a General section, with the description split at newlines. renderPage then walks the stored
 * text lines of one page and picks how to draw each one using the line helpers of
 * VWPrintableProperty.
 */
package filenet.vw.apps.designer;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.apps.designer.images.VWImageLoader;
import filenet.vw.apps.designer.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWPrinter;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.mapui.VWPrintableProperty;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Printable representation of a VWWorkflowCollectionDefinition.
 *
 */
public class VWPrintableWorkflowCollectionProperty extends VWPrintableProperty
{
    protected static final Image PROPERTIES_ICON = VWImageLoader.createImageIcon("collectionProperties.gif").getImage();
    protected VWWorkflowCollectionDefinition m_wflCollectionDef = null;
    /**
     * Creates a printable workflow collection representation of a VWWorkflowCollectionDefinition
     * @param wflCollectionDef the workflow collection to render
     * @param g the graphics context which will be printed
     * @param printer the printer to be used
     */
    public VWPrintableWorkflowCollectionProperty(VWWorkflowCollectionDefinition wflCollectionDef, Graphics g, VWPrinter printer)
    {
        super(g, printer);
        m_wflCollectionDef = wflCollectionDef;
    }
    
    protected void renderPage(Graphics2D g2, PageFormat pf, int idx) throws PrinterException
    {
        Point p = new Point(0, 0);
        // The page index is made relative to this printable's first page. For example, idx 5 with
        // m_startingPage 3 reads stored page 2.
        ArrayList page = getPage(idx - m_startingPage);
        for (Iterator it = page.iterator(); it.hasNext(); )
        {
            String line = (String) it.next();
            // The title is recognized by comparing against the same resource string that
            // repaginate appended with appendTitleLine, so only that line is drawn with the
            // properties icon.
            if (VWStringUtils.compare(line, VWResource.s_workflowCollectionPropertiesDialogTitle) == 0)
            {
                printTitleLine(PROPERTIES_ICON, line, p);
            }
            else if (line.startsWith("[[FOOTER]]"))
            {
                // The marker prefix is stripped, and only the remaining text is passed to
                // printFooterLine.
                String footer = line.substring("[[FOOTER]]".length());
                printFooterLine(footer);
            }
            else
            {
                printTextLine(line, p);
            }
        }
    }
    
    protected void repaginate(PageFormat pf)
    {
        try
        {
            // The imageable size is recorded from pf before any lines are appended for the new
            // layout.
            m_ImageableHeight    = (int) pf.getImageableHeight();
            m_ImageableWidth     = (int) pf.getImageableWidth();            
            newChapter(m_wflCollectionDef.getName());
            appendTitleLine(VWResource.s_workflowCollectionPropertiesDialogTitle);
            String aLine = VWResource.s_colon.toString(VWResource.s_name) + m_wflCollectionDef.getName();
            appendTextLine(aLine, 0, false);
            printGeneralInfo();
            flushLastPage();
        }
        catch (Exception ex)
        {
            // A failure here is only logged, so any steps after the failing one, including
            // flushLastPage, are skipped.
            VWDebug.logException(ex);
        }        
    }
    
    private void printGeneralInfo()
        throws Exception
    {
        String tempString = null;
        appendTextLine(VWResource.s_colon.toString(VWResource.s_general), 0, false);
        tempString = m_wflCollectionDef.getDescription();
        // A null or empty description prints the description label with the none text on a single
        // line.
        if (tempString != null && tempString.length() > 0)
        {
            appendTextLine(VWResource.s_colon.toString(VWResource.s_description), 1, false);
            // StringTokenizer drops empty tokens, so blank lines vanish. For example, "a\n\nb"
            // prints as two lines, each at indent level 2.
            StringTokenizer st = new StringTokenizer(tempString, "\n");
            while (st.hasMoreTokens())
            {
                appendTextLine(st.nextToken(), 2, true);
            }
        }
        else
        {
            appendTextLine(VWResource.s_colon.toString(VWResource.s_description) + VWResource.s_none, 1, false);
        }
    }
}

// This is the end of the VWPrintableWorkflowCollectionProperty.java file.
