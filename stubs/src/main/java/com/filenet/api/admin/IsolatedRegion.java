// Stand-in for the content-engine client API: an isolated region of the process engine as the domain stores it.
package com.filenet.api.admin;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;

public interface IsolatedRegion
{
	String get_DNSName();

	Integer get_BrokerPort();

	Integer get_IsolatedRegionNumber();

	void set_DNSName(String name);

	void set_BrokerPort(Integer port);

	void set_IsolatedRegionNumber(Integer number);

	void set_RegionPassword(byte[] encrypted);

	void save(RefreshMode mode);

	void refresh(PropertyFilter filter);

	Properties getProperties();
}
