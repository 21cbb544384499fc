// Stand-in for the content-engine client API: a connection to a content engine (see com.filenet.apiimpl.core.ConnectionImpl).
package com.filenet.api.core;

public interface Connection
{
}
