package filenet.vw.toolkit.admin.images;

import javax.swing.ImageIcon;

/**
 * Loads the configuration console's images from this package on the class path, through the
 * toolkit's loader: a missing image gives an empty icon, never an exception, since the node
 * classes call this in static initializers.
 */
public class VWImageLoader
{
	public static ImageIcon createImageIcon(String gifFile)
	{
		return filenet.vw.toolkit.utils.images.VWImageLoader.createImageIcon("/filenet/vw/toolkit/admin/images/" + gifFile);
	}
}
