// Stand-in for the content-engine client API: a named connection point to an isolated region.
package com.filenet.api.admin;

import com.filenet.api.constants.RefreshMode;

public interface PEConnectionPoint
{
	String get_Name();

	IsolatedRegion get_IsolatedRegion();

	void set_Name(String name);

	void set_DescriptiveText(String text);

	void set_IsolatedRegion(IsolatedRegion region);

	void save(RefreshMode mode);

	void delete();
}
