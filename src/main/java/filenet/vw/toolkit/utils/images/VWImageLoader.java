package filenet.vw.toolkit.utils.images;

import filenet.vw.base.VWDebug;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Loads the toolkit's images from this package on the class path. It never returns null and
 * never throws, since some of its calls run in static initializers: a missing image is logged
 * and replaced by an empty 16 x 16 icon.
 */
public class VWImageLoader
{
	public static ImageIcon createImageIcon(String gifFile)
	{
		try
		{
			URL url = VWImageLoader.class.getResource(gifFile);
			if (url != null)
				return new ImageIcon(url);
			VWDebug.logError("Image not found: " + gifFile);
		}
		catch (Throwable t)
		{
			VWDebug.logException(t);
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	/**
	 * A toolbar button showing the image, with the tooltip: a JToggleButton when bToggle is set,
	 * else a JButton.
	 */
	public static AbstractButton createToolBarButton(String gifFile, String tooltip, boolean bToggle)
	{
		ImageIcon icon = createImageIcon(gifFile);
		AbstractButton button = bToggle ? (AbstractButton) new JToggleButton(icon) : new JButton(icon);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		return button;
	}
}
