package filenet.vw.api;

import java.io.Serializable;

/**
 * The result of creating one live work object.
 */
public class VWCreateLiveWOResult implements Serializable
{
	private static final long serialVersionUID = 464L;
}
