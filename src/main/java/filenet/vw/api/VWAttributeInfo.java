package filenet.vw.api;

import java.io.Serializable;

/**
 * The attributes of a region object (its name-value pairs).
 */
public class VWAttributeInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
