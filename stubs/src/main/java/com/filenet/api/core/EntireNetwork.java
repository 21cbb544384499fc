// Stand-in for the content-engine client API: the network of realms a content engine knows.
package com.filenet.api.core;

import com.filenet.api.collection.RealmSet;

public interface EntireNetwork
{
	RealmSet get_AllRealms();
}
