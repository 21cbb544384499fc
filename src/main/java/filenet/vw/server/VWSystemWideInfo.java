package filenet.vw.server;

import java.io.Serializable;

/**
 * The region-wide system properties.
 */
public class VWSystemWideInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
