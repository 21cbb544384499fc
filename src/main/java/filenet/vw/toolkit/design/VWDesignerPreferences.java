/*
 * Three designer flags live in this object's fields, and eight map display options live in the map
 * attributes it was given. initPreferenceSettings copies stored values into both, and
 * savePreferencesSettings writes the same eleven keys back and flushes them. The two methods must
 * use identical key names, or a saved value would never be read again.
 */
package filenet.vw.toolkit.design;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.mapui.VWMapAttribs;

import java.awt.Color;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The designer's user preferences: inherited workflow information, validation and repository
 * check-in before a transfer or launch, and the map display options kept in the map attributes.
 * They are kept in the user's preferences store, read at the start and written when saved.
 */
public class VWDesignerPreferences
{
	/**
	 * Only getShouldAddCheckIn reads this field, and it needs both this object and its session
	 * info to be non-null.
	 */
	private VWAuthPropertyData m_authPropertyData = null;
	private VWMapAttribs m_mapAttribs = null;
	private boolean m_bShouldDisplayInheritedInformation = false;
	/**
	 * These initial values are the defaults that initPreferenceSettings falls back on when a key
	 * has never been saved: validation is on and the other two flags are off.
	 */
	private boolean m_bShouldValidateBeforeTransfer = true;
	private boolean m_bShouldAddCheckIn = false;

	public VWDesignerPreferences(VWAuthPropertyData authPropertyData, VWMapAttribs mapAttribs)
	{
		m_authPropertyData = authPropertyData;
		m_mapAttribs = mapAttribs;
	}

	/**
	 * Reads the saved settings; a setting never saved keeps its default.
	 */
	public void initPreferenceSettings()
	{
		// Each read passes the current value as the default, so a missing key leaves the field or
		// attribute as it was. m_mapAttribs must not be null here.
		Preferences prefs = getPreferences();
		m_bShouldDisplayInheritedInformation = prefs.getBoolean("displayInheritedInformation", m_bShouldDisplayInheritedInformation);
		m_bShouldValidateBeforeTransfer = prefs.getBoolean("validateBeforeTransfer", m_bShouldValidateBeforeTransfer);
		m_bShouldAddCheckIn = prefs.getBoolean("addCheckIn", m_bShouldAddCheckIn);
		m_mapAttribs.setStepNameVisible(prefs.getBoolean("stepNameVisible", m_mapAttribs.isStepNameVisible()));
		m_mapAttribs.setRouteNameVisible(prefs.getBoolean("routeNameVisible", m_mapAttribs.isRouteNameVisible()));
		m_mapAttribs.setMilestoneVisible(prefs.getBoolean("milestoneVisible", m_mapAttribs.isMilestoneVisible()));
		m_mapAttribs.setConditionAttrsVisible(prefs.getBoolean("conditionAttrsVisible", m_mapAttribs.isConditionAttrsVisible()));
		m_mapAttribs.setCollectorAttrsVisible(prefs.getBoolean("collectorAttrsVisible", m_mapAttribs.isCollectorAttrsVisible()));
		m_mapAttribs.setTextAnnotationsVisible(prefs.getBoolean("textAnnotationsVisible", m_mapAttribs.isTextAnnotationsVisible()));
		m_mapAttribs.setPageBoundaryVisible(prefs.getBoolean("pageBoundaryVisible", m_mapAttribs.isPageBoundaryVisible()));
		// The colour travels as the int from getRGB. new Color(int) makes it opaque, so an alpha
		// value below 255 is not restored.
		m_mapAttribs.setTextAnnotationBgColor(new Color(prefs.getInt("textAnnotationBgColor", m_mapAttribs.getTextAnnotationBgColor().getRGB())));
	}

	public void savePreferencesSettings()
	{
		Preferences prefs = getPreferences();
		// The put calls only stage values in the node; flush pushes them to the backing store. A
		// failure there is logged and not reported to the caller.
		prefs.putBoolean("displayInheritedInformation", m_bShouldDisplayInheritedInformation);
		prefs.putBoolean("validateBeforeTransfer", m_bShouldValidateBeforeTransfer);
		prefs.putBoolean("addCheckIn", m_bShouldAddCheckIn);
		prefs.putBoolean("stepNameVisible", m_mapAttribs.isStepNameVisible());
		prefs.putBoolean("routeNameVisible", m_mapAttribs.isRouteNameVisible());
		prefs.putBoolean("milestoneVisible", m_mapAttribs.isMilestoneVisible());
		prefs.putBoolean("conditionAttrsVisible", m_mapAttribs.isConditionAttrsVisible());
		prefs.putBoolean("collectorAttrsVisible", m_mapAttribs.isCollectorAttrsVisible());
		prefs.putBoolean("textAnnotationsVisible", m_mapAttribs.isTextAnnotationsVisible());
		prefs.putBoolean("pageBoundaryVisible", m_mapAttribs.isPageBoundaryVisible());
		prefs.putInt("textAnnotationBgColor", m_mapAttribs.getTextAnnotationBgColor().getRGB());
		try
		{
			prefs.flush();
		}
		catch (BackingStoreException ex)
		{
			VWDebug.logException(ex);
		}
	}

	public VWMapAttribs getMapAttributes()
	{
		return m_mapAttribs;
	}

	public boolean getShouldDisplayInheritedInformation()
	{
		return m_bShouldDisplayInheritedInformation;
	}

	public void setShouldDisplayInheritedInformation(boolean bShould)
	{
		m_bShouldDisplayInheritedInformation = bShould;
	}

	public boolean getShouldValidateBeforeTransfer()
	{
		return m_bShouldValidateBeforeTransfer;
	}

	public void setShouldValidateBeforeTransfer(boolean bShould)
	{
		m_bShouldValidateBeforeTransfer = bShould;
	}

	/**
	 * Only when the repository can take the designer's documents.
	 */
	public boolean getShouldAddCheckIn()
	{
		// The stored flag is kept exactly as set, and the getter also asks the session whether
		// saving to the repository is allowed. For example, setting true while getCanSaveToDMS is
		// false gives false here, yet save still writes true, so the choice returns once the
		// session allows it.
		return m_bShouldAddCheckIn && m_authPropertyData.getSessionInfo().getCanSaveToDMS();
	}

	public void setShouldAddCheckIn(boolean bShould)
	{
		m_bShouldAddCheckIn = bShould;
	}

	private static Preferences getPreferences()
	{
		// There is one node per package, filenet/vw/toolkit/design, so these keys share a
		// namespace with any other class of this package that uses the same call.
		return Preferences.userNodeForPackage(VWDesignerPreferences.class);
	}
}
