// Stand-in for the content-engine client API: a group of a realm, with its member users and nested groups.
package com.filenet.api.security;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.UserSet;

public interface Group
{
	String get_Id();

	String get_Name();

	String get_ShortName();

	String get_DistinguishedName();

	String get_DisplayName();

	UserSet get_Users();

	GroupSet get_Groups();
}
