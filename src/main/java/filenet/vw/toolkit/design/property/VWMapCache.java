package filenet.vw.toolkit.design.property;

import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;

import java.util.Vector;

/**
 * The maps the designer shows for the workflow being designed: its own maps, which can be
 * edited, and, while inherited information is shown, the maps of its base workflow that it does
 * not define itself, which are read only. It reads the current definitions each time, so it
 * follows every workflow loaded into the property data.
 */
public class VWMapCache
{
	private VWAuthPropertyData m_authPropertyData = null;

	public VWMapCache(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
	}

	/**
	 * The workflow's maps, then the inherited ones.
	 */
	public VWMapDefinition[] getMapDefinitions()
	{
		Vector maps = new Vector();
		addMaps(maps, m_authPropertyData.getWorkflowDefinition());
		if (m_authPropertyData.getShowInheritedProperties())
			addMaps(maps, m_authPropertyData.getBaseWorkflowDefinition());
		VWMapDefinition[] result = new VWMapDefinition[maps.size()];
		maps.copyInto(result);
		return result;
	}

	/**
	 * Whether the workflow has a map of the name; with bIncludeBase also an inherited one.
	 */
	public boolean isMapExist(String mapName, boolean bIncludeBase)
	{
		return findMap(m_authPropertyData.getWorkflowDefinition(), mapName, false) != null
				|| (bIncludeBase && isBaseMapExist(mapName));
	}

	/**
	 * Whether the base workflow has a map of the name, in any case: a call that names it still
	 * reaches that map.
	 */
	public boolean isBaseMapExist(String mapName)
	{
		return findMap(m_authPropertyData.getBaseWorkflowDefinition(), mapName, true) != null;
	}

	/**
	 * Only the workflow's own maps can be edited.
	 */
	public boolean isEditable(String mapName)
	{
		return isMapExist(mapName, false);
	}

	private void addMaps(Vector maps, VWWorkflowDefinition workflow)
	{
		try
		{
			VWMapDefinition[] mapDefs = (workflow != null) ? workflow.getMaps() : null;
			for (int i = 0; mapDefs != null && i < mapDefs.length; i++)
			{
				boolean bKnown = false;
				for (int j = 0; j < maps.size() && !bKnown; j++)
					bKnown = mapDefs[i].getName() != null && mapDefs[i].getName().equals(((VWMapDefinition) maps.elementAt(j)).getName());
				if (!bKnown)
					maps.addElement(mapDefs[i]);
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
	}

	private VWMapDefinition findMap(VWWorkflowDefinition workflow, String mapName, boolean bIgnoreCase)
	{
		try
		{
			VWMapDefinition[] mapDefs = (workflow != null && mapName != null) ? workflow.getMaps() : null;
			for (int i = 0; mapDefs != null && i < mapDefs.length; i++)
				if (bIgnoreCase ? mapName.equalsIgnoreCase(mapDefs[i].getName()) : mapName.equals(mapDefs[i].getName()))
					return mapDefs[i];
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		return null;
	}
}
