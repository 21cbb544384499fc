// Stand-in for the content-engine client API: a directory realm holding users and groups.
package com.filenet.api.security;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.constants.PrincipalSearchAttribute;
import com.filenet.api.constants.PrincipalSearchSortType;
import com.filenet.api.constants.PrincipalSearchType;
import com.filenet.api.property.PropertyFilter;

public interface Realm
{
	String get_Name();

	GroupSet findGroups(String value, PrincipalSearchType type, PrincipalSearchAttribute attribute,
		PrincipalSearchSortType sort, Integer pageSize, PropertyFilter filter);

	UserSet findUsers(String value, PrincipalSearchType type, PrincipalSearchAttribute attribute,
		PrincipalSearchSortType sort, Integer pageSize, PropertyFilter filter);
}
