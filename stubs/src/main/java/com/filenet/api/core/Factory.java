// Stand-in for the content-engine client API: fetches and creates the engine's objects over a connection.
package com.filenet.api.core;

import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConnectionImpl;
import com.filenet.apiimpl.core.EngineObjectImpl;

public class Factory
{
	public static class Connection
	{
		/** A file: URI names the data file; any other URI means the file named by ce.stub.data. */
		public static com.filenet.api.core.Connection getConnection(String uri)
		{
			return new ConnectionImpl(uri);
		}
	}

	public static class EntireNetwork
	{
		public static com.filenet.api.core.EntireNetwork fetchInstance(com.filenet.api.core.Connection conn, PropertyFilter filter)
		{
			return (com.filenet.api.core.EntireNetwork) ((ConnectionImpl) conn).fetch("ContentEngine", null);
		}
	}

	public static class Domain
	{
		public static com.filenet.api.core.Domain fetchInstance(com.filenet.api.core.Connection conn, String name, PropertyFilter filter)
		{
			return (com.filenet.api.core.Domain) ((ConnectionImpl) conn).fetch("Domain", name);
		}
	}

	public static class ObjectStore
	{
		public static com.filenet.api.core.ObjectStore fetchInstance(com.filenet.api.core.Domain domain, String name, PropertyFilter filter)
		{
			return (com.filenet.api.core.ObjectStore) ((EngineObjectImpl) domain).fetch("ObjectStore", name);
		}
	}

	public static class Document
	{
		/** A new, unsaved document of this class in the object store: version 1.0 of a new version series. */
		public static com.filenet.api.core.Document createInstance(com.filenet.api.core.ObjectStore os, String classId)
		{
			return (com.filenet.api.core.Document) ((EngineObjectImpl) os).createDocument(classId);
		}
	}

	public static class User
	{
		/** Fetches a user by GUID, distinguished name or e-mail address. */
		public static com.filenet.api.security.User fetchInstance(com.filenet.api.core.Connection conn, String name, PropertyFilter filter)
		{
			return (com.filenet.api.security.User) ((ConnectionImpl) conn).fetch("User", name);
		}
	}

	public static class Group
	{
		/** Fetches a group by GUID, distinguished name or e-mail address. */
		public static com.filenet.api.security.Group fetchInstance(com.filenet.api.core.Connection conn, String name, PropertyFilter filter)
		{
			return (com.filenet.api.security.Group) ((ConnectionImpl) conn).fetch("Group", name);
		}
	}

	public static class IsolatedRegion
	{
		public static com.filenet.api.admin.IsolatedRegion createInstance(com.filenet.api.core.Domain domain, Id id)
		{
			return (com.filenet.api.admin.IsolatedRegion) ((EngineObjectImpl) domain).create("IsolatedRegion", id);
		}
	}

	public static class PEConnectionPoint
	{
		public static com.filenet.api.admin.PEConnectionPoint createInstance(com.filenet.api.core.Domain domain, Id id)
		{
			return (com.filenet.api.admin.PEConnectionPoint) ((EngineObjectImpl) domain).create("PEConnectionPoint", id);
		}
	}
}
