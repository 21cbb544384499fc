package filenet.vw.server;

import java.io.Serializable;

/**
 * The state of an inject session.
 */
public class VWInjectInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
