package filenet.vw.toolkit.utils;

import filenet.vw.api.VWException;
import filenet.vw.base.VWDebug;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Description: Helper class to display the "About" dialog box.
 * 
 * 
 */
public class VWAboutHelper extends JDialog implements ActionListener {
	private Frame m_parentFrame = null;
	private String m_productName = null;
	private ImageIcon m_icon = null;
	private Font m_copyrightFont = null;
	private JTextPane m_textPane = null;

	private JButton m_OKButton = null;

	/**
	 * Constructor. Creates an "About" dialog for the given product.
	 */
	public VWAboutHelper(Frame parentFrame, String productName, ImageIcon icon) {
		// Modal, so display() blocks the caller until OK hides the dialog.
		super(parentFrame, true);
		try {
			m_parentFrame = parentFrame;
			m_productName = productName;
			m_icon = icon;
			init();
		} catch (Exception ex) {
			// A failure in init() is only logged, so the constructor can return a partly built
			// dialog.
			VWDebug.logException(ex);
		}
	}

	/**
	 * Displays the About Dialog.
	 */
	public void display() {
		setVisible(true);
	}

	/**
	 * Sets the font of the text contained in the copyright info.
	 * 
	 * @param newFont
	 *            The new font, or null.
	 */
	public void setFont(Font newFont) {
		//
		// Set the new font.
		//
		if (newFont != null) {
			m_copyrightFont = newFont;
			if (m_textPane != null) {
				m_textPane.setFont(newFont);
			}
		}
	}

	/**
	 * Handles window closing events.
	 * 
	 * @param event
	 *            The event that occured.
	 */
	public void windowClosing(WindowEvent event) {
		setVisible(false); // hide the Frame
	}

	/**
	 * Handles button clicking events.
	 * 
	 * @param event
	 *            The event that occured.
	 */
	public void actionPerformed(ActionEvent event) {
		//
		// Handle click of the OK button.
		//
		if (event.getSource() == m_OKButton) {
			setVisible(false); // hide the dialog
		}
	}

	private void init() {
		JLabel companyLabel = null;
		JLabel fullProductNameLabel = null;
		JLabel localizedDateTimeLabel = null;
		JLabel copyrightLabel = null;

		String thirdPartyCopyright = null;

		String title = null;

		// If one lookup throws, every label after it stays null. setForeground below then throws,
		// which ends init() and is logged by the constructor.
		try {
			companyLabel = new JLabel(VWIDMBaseFactory.instance().getVWString(0).toString());

			fullProductNameLabel = new JLabel(
					VWIDMBaseFactory.instance().getVWString(10).toString(m_productName, "4.0.2.0"));

			localizedDateTimeLabel = new JLabel(getLocalizedBuildTime());

			copyrightLabel = new JLabel(VWIDMBaseFactory.instance().getVWString(1).toString());

			thirdPartyCopyright = VWIDMBaseFactory.instance().getVWString(15).toString();

			title = VWIDMBaseFactory.instance().getVWString(9).toString(m_productName);
		} catch (Exception ex) {
			VWDebug.logException(ex);
		}

		boolean bIs3rdPartyCopyright = false;
		// A missing or empty third-party text selects the smaller dialog size and leaves out the
		// scroll pane.
		if (thirdPartyCopyright != null && thirdPartyCopyright.length() > 0) {
			bIs3rdPartyCopyright = true;
		}

		/*--------------------------------------------------------------------
		 *                Get/create the top-level content pane.
		*/

		getContentPane().setLayout(new BorderLayout(10, 10));

		setTitle(title);

		/*--------------------------------------------------------------------
		 *                Set dialog size and location.
		*/
		Dimension dim = null;
		if (bIs3rdPartyCopyright) {
			dim = VWStringUtils.stringToDimension(VWResource.s_aboutBoxDialogDim);
		} else {
			dim = VWStringUtils.stringToDimension(VWResource.s_aboutBoxWithout3rdPartyCopyrightDialogDim);
		}
		// Fallback used when the resource string does not parse into a dimension.
		if (dim == null) {
			dim = new Dimension(475, 350);
		}
		setSize(dim);
		// Size is set before setLocationRelativeTo because centering uses the current size. A
		// 475x350 dialog is placed with its centre on the parent's centre.
		setVisible(false);
		setLocationRelativeTo(m_parentFrame);

		/*--------------------------------------------------------------------
		 *                Create GridBag Cell constraints for the top 
		 *                "North" panel of the dialog.
		*/
		GridBagConstraints standard = new GridBagConstraints();

		// Column 1 puts the text block to the right of the icon in column 0, on the same row.
		standard.gridx = 1;
		standard.gridy = 1;
		standard.anchor = GridBagConstraints.WEST;
		standard.insets = new Insets(10, 10, 0, 0);
		standard.weightx = 0.7;

		GridBagConstraints iconValues = new GridBagConstraints();

		iconValues.gridx = 0;
		iconValues.gridy = 1;
		iconValues.anchor = GridBagConstraints.WEST;
		iconValues.insets = new Insets(0, 20, 0, 0);
		iconValues.weightx = 0.1;

		/*--------------------------------------------------------------------
		 *                Create GridBag Cell constraints for the center
		 *                text dialog.
		*/
		GridBagConstraints textWin = new GridBagConstraints();

		textWin.gridx = 1;
		textWin.gridy = 2;
		textWin.anchor = GridBagConstraints.WEST;
		// Fill BOTH only takes the spare room because the weights are non-zero. Otherwise the
		// scroll pane keeps its preferred size.
		textWin.fill = GridBagConstraints.BOTH;
		textWin.insets = new Insets(0, 50, 0, 0);
		textWin.weightx = 0.7;
		textWin.weighty = 0.3;

		/*--------------------------------------------------------------------
		 *                Create the product icon.
		*/
		JPanel mainPanel = new JPanel(new GridBagLayout());

		JLabel iconLabel = new JLabel(m_icon);

		mainPanel.add(iconLabel, iconValues);

		/*--------------------------------------------------------------------
		 *                Create the product title, version, and build 
		 *                information.
		*/
		companyLabel.setForeground(Color.black);

		fullProductNameLabel.setForeground(Color.black);

		localizedDateTimeLabel.setForeground(Color.black);

		copyrightLabel.setForeground(Color.black);

		// Six rows, one per add below; the explicit indexes keep the blank spacer rows in place.
		JPanel msgPanel = new JPanel(new GridLayout(6, 1));
		msgPanel.add(companyLabel, 0);
		msgPanel.add(new JLabel(), 1); // blank line
		msgPanel.add(fullProductNameLabel, 2);
		msgPanel.add(localizedDateTimeLabel, 3);
		msgPanel.add(new JLabel(), 4); // blank line
		msgPanel.add(copyrightLabel, 5);

		mainPanel.add(msgPanel, standard);
		getContentPane().add(BorderLayout.NORTH, mainPanel);

		/*--------------------------------------------------------------------
		 *                Create the scroll pane text window to display
		 *                3rd party copyright info.
		*/
		if (bIs3rdPartyCopyright) {
			JPanel m_scrollPanel = new JPanel(new GridBagLayout());

			JTextPane textPane = new JTextPane();
			m_textPane = textPane;
			if (thirdPartyCopyright != null) {
				textPane.setText(thirdPartyCopyright);
			}
			textPane.setEditable(false);
			// Moves the caret back to the start so the scroll pane opens at the top of the text
			// rather than the end.
			textPane.setCaretPosition(0);

			// A non-numeric size resource makes Integer.valueOf throw. The exception is swallowed
			// and the pane keeps its default font.
			try {
				if (m_copyrightFont == null) {
					String fontName = VWResource.s_timesNewRomanFont;
					int fontSize = Integer.valueOf(VWResource.s_3rdPartyCopyrightFontSize);
					m_copyrightFont = createFont(fontName, fontSize);
				}
				textPane.setFont(m_copyrightFont);
			} catch (Exception ex) {
			}

			m_scrollPanel.add(new JScrollPane(textPane), textWin);
			getContentPane().add(BorderLayout.CENTER, m_scrollPanel);
		}
		/*--------------------------------------------------------------------
		 *                Create the East Panel as a spacer.
		*/
		getContentPane().add(BorderLayout.EAST, new JPanel());

		/*--------------------------------------------------------------------
		 *                Create the West Panel as a spacer.
		*/
		getContentPane().add(BorderLayout.WEST, new JPanel());

		/*--------------------------------------------------------------------
		 *                Create the Button Panel and OK button.
		*/
		JPanel buttonPanel = new JPanel();

		m_OKButton = new JButton(VWResource.s_ok);
		m_OKButton.setSelected(true);
		m_OKButton.addActionListener(this);
		buttonPanel.add(m_OKButton);

		// Makes Enter trigger OK, which hides the dialog through actionPerformed.
		getRootPane().setDefaultButton(m_OKButton);
		getContentPane().add(BorderLayout.SOUTH, buttonPanel);
	}

	private String getLocalizedBuildTime() {
		try {
			// The build label and time are fixed literals. The trailing space plus " - " gives
			// "PUI420.056  - " followed by the time.
			String buildLine = "pui420.056 ";
			String buildDateMask = "MM/dd/yyyy HH:mm:ss";

			SimpleDateFormat dateFormatter = new SimpleDateFormat(buildDateMask);

			// Parsing and re-formatting with the same mask returns the literal unchanged, so the
			// shown time does not follow the locale.
			Date buildDateTime = dateFormatter.parse("09/07/2007 11:34:03");

			return buildLine.toUpperCase() + " - " + dateFormatter.format(buildDateTime);
		} catch (Exception ex) {
			VWDebug.logException(ex);
		}
		// Null gives the build-time label empty text.
		return null;
	}

	/**
	 * Create the font object to display the copyright information.
	 * 
	 * @param name
	 *            Name of the font. An empty string yields no font (null).
	 * @param size
	 *            Size of the font. A non-positive size yields no font (null).
	 */
	private Font createFont(String name, int size) throws VWException {
		try {
			Font newFont = null;
			// A null name throws here and is converted to VWException below, like any other
			// failure.
			if (name.length() <= 0 || size <= 0) {
				return newFont;
			}
			newFont = new Font(name, Font.PLAIN, size);

			if (newFont == null) {
				return newFont; // return null
			}
			return newFont;

		} catch (Exception ex) {
			throw new VWException("VWAboutHelper.invalidFont", "An error occurred creating the font: {0}, {1}", name,
					new Integer(size).toString());
		}
	}

}
