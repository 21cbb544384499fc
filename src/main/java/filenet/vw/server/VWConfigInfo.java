package filenet.vw.server;

import java.io.Serializable;

/**
 * The id and configuration of a work class.
 */
public class VWConfigInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
