// Stand-in for the content-engine client API: how a principal search compares.
package com.filenet.api.constants;

public final class PrincipalSearchType
{
	public static final PrincipalSearchType EXACT = new PrincipalSearchType();

	private PrincipalSearchType()
	{
	}
}
