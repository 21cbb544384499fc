package filenet.vw.api;

import java.io.Serializable;

/**
 * A security domain (realm) of the region.
 */
public class VWSecurityDomain implements Serializable
{
	private static final long serialVersionUID = 464L;
}
