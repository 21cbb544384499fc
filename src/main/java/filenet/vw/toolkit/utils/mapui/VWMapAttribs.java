/*
 * Holds one map's display and print options as independent flags and one background color, with no
 * logic beyond reading and storing them. A setter changes only its own field, so a rule such as at
 * least one print option being chosen must be kept by the callers.
 */
package filenet.vw.toolkit.utils.mapui;

import java.awt.Color;

/**
 * The display and print options of a workflow map.
 */
public class VWMapAttribs
{
	/**
	 * Printing defaults to the map and the workflow properties, while collection, step and route,
	 * and text annotation properties start off, and so does printAll.
	 */
	private boolean m_bPrintMap = true;
	private boolean m_bPrintAll = false;
	private boolean m_bPrintWflCollectionProperties = false;
	private boolean m_bPrintWflProperty = true;
	private boolean m_bPrintStepRouteProperty = false;
	private boolean m_bPrintTextAnnotationProperties = false;
	/**
	 * Every display flag starts on except the page boundary, which starts off.
	 */
	private boolean m_bStepNameVisible = true;
	private boolean m_bRouteNameVisible = true;
	private boolean m_bMilestoneVisible = true;
	private boolean m_bConditionAttrsVisible = true;
	private boolean m_bCollectorAttrsVisible = true;
	private boolean m_bTextAnnotationsVisible = true;
	private boolean m_bPageBoundaryVisible = false;
	/**
	 * Starts off, so the P8 options stay hidden until setShouldDisplayP8Options(true) is called.
	 */
	private boolean m_bShouldDisplayP8Options = false;
	/**
	 * The default annotation background is RGB 255, 255, 204, and each new VWMapAttribs gets its
	 * own Color object.
	 */
	private Color m_textAnnotationBgColor = new Color(255, 255, 204);

	public boolean isPrintMap()
	{
		return m_bPrintMap;
	}

	public void setPrintMap(boolean bPrintMap)
	{
		m_bPrintMap = bPrintMap;
	}

	public boolean isPrintAll()
	{
		return m_bPrintAll;
	}

	public void setPrintAll(boolean bPrintAll)
	{
		m_bPrintAll = bPrintAll;
	}

	public boolean isPrintWflCollectionProperties()
	{
		return m_bPrintWflCollectionProperties;
	}

	public void setPrintWflCollectionProperties(boolean bPrintWflCollectionProperties)
	{
		m_bPrintWflCollectionProperties = bPrintWflCollectionProperties;
	}

	public boolean isPrintWflProperty()
	{
		return m_bPrintWflProperty;
	}

	public void setPrintWflProperty(boolean bPrintWflProperty)
	{
		m_bPrintWflProperty = bPrintWflProperty;
	}

	public boolean isPrintStepRouteProperty()
	{
		return m_bPrintStepRouteProperty;
	}

	public void setPrintStepRouteProperty(boolean bPrintStepRouteProperty)
	{
		m_bPrintStepRouteProperty = bPrintStepRouteProperty;
	}

	public boolean isPrintTextAnnotationProperties()
	{
		return m_bPrintTextAnnotationProperties;
	}

	public void setPrintTextAnnotationProperties(boolean bPrintTextAnnotationProperties)
	{
		m_bPrintTextAnnotationProperties = bPrintTextAnnotationProperties;
	}

	public boolean isStepNameVisible()
	{
		return m_bStepNameVisible;
	}

	public void setStepNameVisible(boolean bStepNameVisible)
	{
		m_bStepNameVisible = bStepNameVisible;
	}

	public boolean isRouteNameVisible()
	{
		return m_bRouteNameVisible;
	}

	public void setRouteNameVisible(boolean bRouteNameVisible)
	{
		m_bRouteNameVisible = bRouteNameVisible;
	}

	public boolean isMilestoneVisible()
	{
		return m_bMilestoneVisible;
	}

	public void setMilestoneVisible(boolean bMilestoneVisible)
	{
		m_bMilestoneVisible = bMilestoneVisible;
	}

	public boolean isConditionAttrsVisible()
	{
		return m_bConditionAttrsVisible;
	}

	public void setConditionAttrsVisible(boolean bConditionAttrsVisible)
	{
		m_bConditionAttrsVisible = bConditionAttrsVisible;
	}

	public boolean isCollectorAttrsVisible()
	{
		return m_bCollectorAttrsVisible;
	}

	public void setCollectorAttrsVisible(boolean bCollectorAttrsVisible)
	{
		m_bCollectorAttrsVisible = bCollectorAttrsVisible;
	}

	public boolean isTextAnnotationsVisible()
	{
		return m_bTextAnnotationsVisible;
	}

	public void setTextAnnotationsVisible(boolean bTextAnnotationsVisible)
	{
		m_bTextAnnotationsVisible = bTextAnnotationsVisible;
	}

	public boolean isPageBoundaryVisible()
	{
		return m_bPageBoundaryVisible;
	}

	public void setPageBoundaryVisible(boolean bPageBoundaryVisible)
	{
		m_bPageBoundaryVisible = bPageBoundaryVisible;
	}

	public Color getTextAnnotationBgColor()
	{
		return m_textAnnotationBgColor;
	}

	/**
	 * Stores the given reference without a check, so a null is kept and then returned by
	 * getTextAnnotationBgColor.
	 */
	public void setTextAnnotationBgColor(Color color)
	{
		m_textAnnotationBgColor = color;
	}

	/**
	 * Whether the options that need the full platform (the collection properties page) are offered.
	 */
	public boolean getShouldDisplayP8Options()
	{
		return m_bShouldDisplayP8Options;
	}

	/**
	 * Read back through getShouldDisplayP8Options, which uses the get form rather than the is form
	 * of the other flags.
	 */
	public void setShouldDisplayP8Options(boolean bShouldDisplayP8Options)
	{
		m_bShouldDisplayP8Options = bShouldDisplayP8Options;
	}
}
