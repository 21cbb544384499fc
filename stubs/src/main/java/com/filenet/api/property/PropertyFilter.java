// Stand-in for the content-engine client API: chooses the properties a fetch or refresh reads.
package com.filenet.api.property;

import com.filenet.api.constants.FilteredPropertyType;

import java.util.HashSet;
import java.util.Set;

public class PropertyFilter
{
	private boolean m_anyType = false;
	private final Set m_included = new HashSet();
	private final Set m_excluded = new HashSet();

	/**
	 * Depth, maxSize and levelDependents are ignored here and in addIncludeProperty, while the
	 * content engine API applies them.
	 */
	public void addIncludeType(int depth, Long maxSize, Boolean levelDependents, FilteredPropertyType type)
	{
		m_anyType |= type == FilteredPropertyType.ANY;
	}

	public void addIncludeProperty(int depth, Long maxSize, Boolean levelDependents, String name)
	{
		m_included.add(name);
	}

	public void addExcludeProperty(String name)
	{
		m_excluded.add(name);
	}

	public boolean includes(String name)
	{
		return !m_excluded.contains(name) && (m_anyType || m_included.contains(name));
	}
}
