// Stand-in for the content-engine client API: property types a filter takes in.
package com.filenet.api.constants;

public final class FilteredPropertyType
{
	public static final FilteredPropertyType ANY = new FilteredPropertyType();

	private FilteredPropertyType()
	{
	}
}
