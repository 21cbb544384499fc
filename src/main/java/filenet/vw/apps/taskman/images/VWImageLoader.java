package filenet.vw.apps.taskman.images;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the Task Manager's images, which sit beside this class on the class path.
 */
public class VWImageLoader
{
	/**
	 * The image of that file name, or null when there is none.
	 */
	public static ImageIcon createImageIcon(String name)
	{
		URL url = VWImageLoader.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
