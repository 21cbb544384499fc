package filenet.vw.server;

import java.io.Serializable;

/**
 * The region configuration a session reads with getConfigInfo.
 */
public class VWConfigResult implements Serializable
{
	private static final long serialVersionUID = 464L;
}
