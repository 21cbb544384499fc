package filenet.vw.server;

import java.io.Serializable;

/**
 * The configuration a transfer is checked against.
 */
public class VWSystemConfigInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
