package filenet.vw.idm.toolkit;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;

/**
 * An item of the document repository.
 */
public interface IVWIDMItem
{
	/**
	 * The attachment that refers to this item.
	 */
	public VWAttachment getVWAttachment() throws VWException;
}
