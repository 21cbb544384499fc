// Stand-in for the content-engine client API: the order of principal search results.
package com.filenet.api.constants;

public final class PrincipalSearchSortType
{
	public static final PrincipalSearchSortType ASCENDING = new PrincipalSearchSortType();

	private PrincipalSearchSortType()
	{
	}
}
