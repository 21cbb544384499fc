// Stand-in for the content-engine client API: a user of a realm.
package com.filenet.api.security;

public interface User
{
	String get_Id();

	String get_ShortName();

	String get_DistinguishedName();

	String get_DisplayName();

	String get_Email();
}
