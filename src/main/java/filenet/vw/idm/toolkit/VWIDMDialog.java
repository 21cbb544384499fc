/*
 * Builds one modal Swing dialog whose layout depends on its type: a library combo for every type
 * but check-in, a document list for browse and open, a title field for add and check-in, and a
 * check-out box for open. showDialog fills the combo and list from the factory, shows the dialog
 * and returns the exit status that actionPerformed left: 0 after the action button succeeds, 2
 * from the File/URL button, 1 otherwise. Callers then read getSelectedItem, getMode or, for
 * check-in, the trimmed title. For add, actionPerformed itself stores the contents through the
 * factory before the dialog closes.
 */
package filenet.vw.idm.toolkit;

import filenet.vw.api.VWException;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The repository dialogs: browse (pick a released document of a library; flag 64 adds a File/URL
 * button answering 2), open (browse with a check-out choice), add (store the contents as a new
 * document with the title the user gives) and check in (confirm the document's title).
 */
public class VWIDMDialog extends VWModalDialog implements IVWIDMDialog, ActionListener
{
	/**
	 * Dialog types, passed in by the factory and by VWIDMDocument.checkin; the constructor,
	 * showDialog, getMode and actionPerformed all branch on them.
	 */
	static final int BROWSE = 0;
	static final int OPEN = 1;
	static final int ADD = 2;
	static final int CHECKIN = 3;

	/**
	 * Package-visible because the factory and VWIDMDocument use these as the button text of the
	 * add and check-in dialogs.
	 */
	static final String s_add = new VWString("vw.idm.toolkit.VWIDMDialog.add", "Add").toString();
	static final String s_checkIn = new VWString("vw.idm.toolkit.VWIDMDialog.checkIn", "Check In").toString();
	private static final String s_library = new VWString("vw.idm.toolkit.VWIDMDialog.library", "Library:").toString();
	private static final String s_documentTitle = new VWString("vw.idm.toolkit.VWIDMDialog.documentTitle", "Document title:").toString();
	private static final String s_checkOut = new VWString("vw.idm.toolkit.VWIDMDialog.checkOut", "Check out").toString();
	private static final String s_fileURL = new VWString("vw.idm.toolkit.VWIDMDialog.fileURL", "File/URL...").toString();

	private VWIDMBaseFactory m_factory;
	private int m_type;
	private IVWIDMItem m_context;
	private String m_docClass;
	private byte[] m_contents;
	/**
	 * Set when the action button closes a browse or open dialog, or to the new document after an
	 * add; it stays null after a cancel and for check-in.
	 */
	private IVWIDMItem m_selectedItem = null;

	private JComboBox m_libraryCombo = new JComboBox();
	private JList m_documentList = new JList();
	private JTextField m_titleField = new JTextField(30);
	/**
	 * Checked by default, so an open dialog reports mode 1 unless the user clears the box.
	 */
	private JCheckBox m_checkoutBox = new JCheckBox(s_checkOut, true);
	private JButton m_actionButton;
	private JButton m_fileURLButton = new JButton(s_fileURL);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);

	VWIDMDialog(VWIDMBaseFactory factory, Frame parent, int type, IVWIDMItem context, int flags, String buttonText, String docClass, byte[] contents)
	{
		super(parent);
		m_factory = factory;
		m_type = type;
		m_context = context;
		m_docClass = docClass;
		m_contents = contents;

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		// Check-in works on a known document, so it shows no library choice; showDialog also skips
		// the library lookup for it.
		if (type != CHECKIN)
			mainPanel.add(labelled(s_library, m_libraryCombo), BorderLayout.NORTH);
		if (type == BROWSE || type == OPEN)
		{
			mainPanel.add(new JScrollPane(m_documentList), BorderLayout.CENTER);
			// Only the listing types reload the documents when the library changes; for add the
			// combo just names the target library.
			m_libraryCombo.addActionListener(this);
		}
		else
			mainPanel.add(labelled(s_documentTitle, m_titleField), BorderLayout.CENTER);
		if (type == OPEN)
			mainPanel.add(m_checkoutBox, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		m_actionButton = new JButton(buttonText);
		buttonPanel.add(m_actionButton);
		// Bit 64 of flags adds the File/URL button: flags 65 shows it, flags 1 does not.
		if ((flags & 64) != 0)
			buttonPanel.add(m_fileURLButton);
		buttonPanel.add(m_cancelButton);
		m_actionButton.addActionListener(this);
		m_fileURLButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		// Enter presses the action button.
		getRootPane().setDefaultButton(m_actionButton);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private static JPanel labelled(String label, java.awt.Component component)
	{
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(label), BorderLayout.WEST);
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	public void setButtonMnemonic(String mnemonic)
	{
		m_actionButton.setMnemonic(VWStringUtils.stringToMnemonic(mnemonic));
	}

	public void setButtonTooltip(String tooltip)
	{
		m_actionButton.setToolTipText(tooltip);
	}

	public void setFilename(String fileName)
	{
		m_titleField.setText(fileName);
	}

	String getFilename()
	{
		// Trimmed, so a title made only of spaces counts as empty and blocks add and check-in.
		return m_titleField.getText().trim();
	}

	/**
	 * Lists the libraries (the context's selected) and their documents, then shows the dialog and
	 * disposes it once it closes (an undisposed dialog keeps the program running).
	 */
	public int showDialog(Container parent) throws VWException
	{
		if (m_type != CHECKIN)
		{
			// Reads the libraries from the repository before anything is shown; a VWException here
			// propagates and no dialog appears.
			m_libraryCombo.setModel(new DefaultComboBoxModel(m_factory.getLibraries()));
			// Preselects the context document's library; any other context leaves the model's
			// first library selected.
			if (m_context instanceof VWIDMDocument)
				m_libraryCombo.setSelectedItem(((VWIDMDocument) m_context).getLibrary());
			if (m_type == BROWSE || m_type == OPEN)
				m_documentList.setListData(m_factory.getDocuments((String) m_libraryCombo.getSelectedItem(), m_docClass));
		}
		pack();
		setLocationRelativeTo(parent);
		// Starts at 1 (cancel); within this class only actionPerformed changes it before the
		// dialog hides, and dispose afterwards releases the window.
		m_nExitStatus = 1;
		setVisible(true);
		dispose();
		return m_nExitStatus;
	}

	public IVWIDMItem getSelectedItem()
	{
		return m_selectedItem;
	}

	public int getMode()
	{
		// Only an open dialog with the box checked answers 1; browse, add and check-in always
		// answer 0.
		return m_type == OPEN && m_checkoutBox.isSelected() ? 1 : 0;
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			Object source = event.getSource();
			if (source == m_libraryCombo)
			{
				m_documentList.setListData(m_factory.getDocuments((String) m_libraryCombo.getSelectedItem(), m_docClass));
				return;
			}
			if (source == m_actionButton)
			{
				// Browsing needs a document picked, adding and checking in a title.
				if (m_type == BROWSE || m_type == OPEN)
					m_selectedItem = (IVWIDMItem) m_documentList.getSelectedValue();
				// Returning here leaves the dialog open and the exit status unchanged, so the user
				// can pick or type something and press the button again.
				if (m_type == BROWSE || m_type == OPEN ? m_selectedItem == null : getFilename().length() == 0)
					return;
				// Add stores the document before closing; if that fails, the catch below shows the
				// message and the dialog stays open with status 1.
				if (m_type == ADD)
					m_selectedItem = m_factory.addDocument((String) m_libraryCombo.getSelectedItem(), m_docClass, getFilename(), m_contents);
				m_nExitStatus = 0;
			}
			else
				m_nExitStatus = source == m_fileURLButton ? 2 : 1;
			setVisible(false);
		}
		catch (Exception ex)
		{
			// Repository errors from reloading the list or adding the document are logged and
			// shown over this dialog instead of leaving the event handler.
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), 1);
		}
	}
}
