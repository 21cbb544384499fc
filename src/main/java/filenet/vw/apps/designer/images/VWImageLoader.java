package filenet.vw.apps.designer.images;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * Loads the designer's images from this package on the class path, with the toolkit loader's
 * rules: never null, a missing image is logged and drawn empty.
 */
public class VWImageLoader extends filenet.vw.toolkit.utils.images.VWImageLoader
{
	public static ImageIcon createImageIcon(String gifFile)
	{
		URL url = VWImageLoader.class.getResource(gifFile);
		return (url != null) ? new ImageIcon(url) : filenet.vw.toolkit.utils.images.VWImageLoader.createImageIcon(gifFile);
	}

	/**
	 * A toolbar button showing the image, with the tooltip: a JToggleButton when bToggle is set.
	 */
	public static AbstractButton createToolBarButton(String gifFile, String tooltip, boolean bToggle)
	{
		AbstractButton button = filenet.vw.toolkit.utils.images.VWImageLoader.createToolBarButton(gifFile, tooltip, bToggle);
		button.setIcon(createImageIcon(gifFile));
		return button;
	}

	public static void addToolbarSeparator(JToolBar toolBar)
	{
		toolBar.addSeparator();
	}
}
