// Stand-in for the content-engine client API: whether a save reads the object back.
package com.filenet.api.constants;

public final class RefreshMode
{
	public static final RefreshMode REFRESH = new RefreshMode();

	private RefreshMode()
	{
	}
}
