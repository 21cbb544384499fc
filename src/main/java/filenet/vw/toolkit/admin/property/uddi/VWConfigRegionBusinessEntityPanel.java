/*
 * Edits the region business entity held by a VWUDDIRegistryList. The top grid holds an enable
 * check box, the inquiry URL and business key (both read-only), and editable name, authorized
 * name, operator and description fields; a VWUDDIBusinessContactsPanel below it edits the entity's
 * contacts. The constructor reads the entity and the enable flag from the list, and createControls
 * builds the grid before enableControls runs, because enableControls needs the colors the grid
 * captures. Key and check-box listeners set m_bChanged, and update then validates the fields and
 * writes them and the contacts into the same BusinessEntity object that the registry list
 * returned.
 */
package filenet.vw.toolkit.admin.property.uddi;

import filenet.vw.base.VWDebug;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.ws.IVWUDDIPanelOperation;
import filenet.vw.toolkit.utils.ws.contact.VWUDDIBusinessContactsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contacts;

public class VWConfigRegionBusinessEntityPanel extends JPanel implements ActionListener, KeyListener, IVWUDDIPanelOperation
{
	private VWUDDIRegistryList m_uddiRegistryList = null;
	private Frame m_parentFrame = null;
	/**
	 * Set by key releases, by the check box, or by a successful contacts update, and never reset
	 * to false here, so once it is set hasChanged stays true.
	 */
	private boolean m_bChanged = false;
	/**
	 * update writes field values straight into this object as returned by getRegionBusinessEntity.
	 */
	private BusinessEntity m_regionBusinessEntity = null;
	private VWUDDIBusinessContactsPanel m_contactsPanel = null;
	private JTextField m_businessInquiryURLTextField = null;
	private JTextField m_businessNameTextField = null;
	private JTextArea m_businessDescriptionTextArea = null;
	private JTextField m_businessKeyTextField = null;
	private JTextField m_authorizedNameTextField = null;
	private JTextField m_operatorTextField =null;
	
	private JCheckBox m_enableRegionBusinessEntityCheckBox = null;
	/**
	 * Tracks the check box; while false, validateData accepts any input and the editable fields
	 * are read-only.
	 */
	private boolean m_bEnableRegionBusinessEntity = false;
	/**
	 * Captured at the end of createInfoPanel: the enabled color is the text area's default
	 * background and the disabled color is the grid panel's background.
	 */
	private Color m_disabledColor;
	private Color m_enabledColor;
	/**
	 * Supplied by the caller; it may be null, which leaves the inquiry URL field empty.
	 */
	private String m_inquiryURL = null;

	public static String _get_FILE_DATE()
	{
		return "$Date:   07 Jun 2006 13:58:08  $"; 
	}

	public static String _get_FILE_AUTHOR()
	{
		return "$Author:   jdoe  $"; 
	}

	public static String _get_FILE_REVISION()
	{
		return "$Revision:   1.12  $"; 
	}
	
	/**
	 * When the registry list has no region entity, the contacts panel gets an empty Contacts; the
	 * contacts panel must exist before createControls, which adds it to the layout and enables or
	 * disables it.
	 */
	public VWConfigRegionBusinessEntityPanel(Frame parentFrame, VWUDDIRegistryList uddiRegistryList, String inquiryURL)
	{
		try
		{
			m_parentFrame = parentFrame;
			m_inquiryURL = inquiryURL;
			m_uddiRegistryList = uddiRegistryList;
			m_bEnableRegionBusinessEntity = m_uddiRegistryList.getEnableRegionBusinessEntity();
			Contacts regionBusinessContacts =null;
			m_regionBusinessEntity = uddiRegistryList.getRegionBusinessEntity();
			
			if(m_regionBusinessEntity != null)
			{
				regionBusinessContacts = m_regionBusinessEntity.getContacts();
			}
			else
				regionBusinessContacts = new Contacts();
			
			m_contactsPanel = new VWUDDIBusinessContactsPanel(m_parentFrame, regionBusinessContacts);
			createControls();
			
			//display the beginning of String to the user
			m_businessInquiryURLTextField.setCaretPosition(0);
			m_businessKeyTextField.setCaretPosition(0);
			m_businessNameTextField.setCaretPosition(0);
	        m_authorizedNameTextField.setCaretPosition(0);
	        m_operatorTextField.setCaretPosition(0);
		}
		catch(Exception ex)
		{
			// A failure during construction is only logged, so the panel can be left partly built.
			VWDebug.logException(ex);
		}
	}
	
	//return true if anything in this panel or in the contacts panel has changed. false otherwise
	public boolean hasChanged()
	{
		return m_bChanged || m_contactsPanel.hasChanged();
	}
	
	public void stopEditing()
	{
		m_contactsPanel.stopEditing();
	}
	
	/**
	 * Checks business name, authorized name and operator in that order for at least one character,
	 * and stops at the first empty one with its own error dialog; for example, an empty name and
	 * an empty operator report only the name. Whitespace-only text passes. If all three pass, the
	 * result is that of the contacts panel's verifyContacts, and when the entity is disabled
	 * nothing is checked and true is returned.
	 */
	public boolean validateData()
	{
		String tmpStr;
		
		if(m_bEnableRegionBusinessEntity)
		{
			//validate business name
			tmpStr = m_businessNameTextField.getText();
			if(tmpStr == null || tmpStr.length() < 1)
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.RegionBusinessNameInvalid,VWResource.ErrorMessage,1);
				return false;
			}
			
			//validate authorized name
			tmpStr = m_authorizedNameTextField.getText();
			if(tmpStr == null || tmpStr.length() < 1)
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.RegionBusinessAuthorizedNameInvalid,VWResource.ErrorMessage,1);
				return false;
			}
			
			//validate operator
			tmpStr = m_operatorTextField.getText();
			if(tmpStr == null || tmpStr.length() < 1)
			{
				VWMessageDialog.showOptionDialog(m_parentFrame, VWResource.RegionBusinessOperatorInvalid,VWResource.ErrorMessage,1);
				return false;
			}
			
			//validate contacts panel
			return m_contactsPanel.verifyContacts();
		}
		
		return true;
	}
	
	/**
	 * Runs two stages. If this panel's fields changed, the enable flag is stored and, after
	 * validateData, the four values are written to the entity; then, if the contacts panel reports
	 * changes, its contacts are verified and copied to the entity. The second stage runs only when
	 * the first succeeded or was skipped.
	 */
	public boolean update()
	{
		boolean bSuccess = true;
		try
		{
			if(m_bChanged)
			{
				// The flag is stored before validation, so it reaches the registry list even when
				// validateData then returns false.
				m_uddiRegistryList.setEnableRegionBusinessEntity(m_bEnableRegionBusinessEntity);
			
				// When enabled, validateData also calls verifyContacts, so the contacts can be
				// verified a second time below.
				bSuccess = validateData();
				if(bSuccess)
				{
					// Each of the name and description vectors is replaced by a one-element Vector
					// holding the current text, so any further entries they held are dropped.
					Vector v = new Vector();
					v.add(new Name(m_businessNameTextField.getText()));
					m_regionBusinessEntity.setNameVector(v);
					v = new Vector();
					v.add(new Description(m_businessDescriptionTextArea.getText()));
					m_regionBusinessEntity.setDescriptionVector(v);
					m_regionBusinessEntity.setAuthorizedName(m_authorizedNameTextField.getText());
					m_regionBusinessEntity.setOperator(m_operatorTextField.getText());
					
				}
			}
			
			//start updating the contact's panel
			if(bSuccess)
			{
				//if something has changed in the contact panel, needs to verify
				if(m_contactsPanel.hasChanged())
				{
					bSuccess = m_contactsPanel.verifyContacts();
					if(bSuccess)
					{
						Contacts contactList = m_contactsPanel.getContacts();
						m_regionBusinessEntity.setContacts(contactList);
						// Marks this panel as changed, so hasChanged stays true after the contacts
						// change has been copied into the entity.
						m_bChanged = true;
					}
				}
				
			}
		}
		catch(Exception ex)
		{
			// After an exception the method returns whatever bSuccess held when it was thrown.
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentFrame, ex.getLocalizedMessage(),VWResource.ErrorMessage,1);
		}
		
		return bSuccess;
	}

	/**
	 * The order matters: createInfoPanel creates the text fields and captures the colors that
	 * enableControls then reads, and m_contactsPanel must already exist to be added and toggled.
	 */
	public void createControls()
	{
		try
		{
			
			setBorder(new EmptyBorder(5, 5, 5, 5));
			setLayout(new BorderLayout(4, 4));
			add(createInfoPanel(), BorderLayout.NORTH);
			add(m_contactsPanel, BorderLayout.CENTER);
			enableControls(m_bEnableRegionBusinessEntity);
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
		}
	}
	
	/**
	 * Releases the registry list passed in at construction, which VWConfigUDDIInfoPanel also
	 * holds, then the contacts panel, and finally removes all child components.
	 */
	public void releaseResources()
	{
		if(m_uddiRegistryList != null)
		{
			m_uddiRegistryList.releaseResources();
			m_uddiRegistryList = null;
		}
		
		m_contactsPanel.releaseResources();
		m_contactsPanel = null;
		
		removeAll();
	}
	
	/**
	 * Only the enable check box is handled; toggling it switches editability of the editable
	 * fields and the contacts panel, and it counts as a change even when toggled back.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();
		if(obj == m_enableRegionBusinessEntityCheckBox)
		{
			m_bEnableRegionBusinessEntity = m_enableRegionBusinessEntityCheckBox.isSelected();
			enableControls(m_bEnableRegionBusinessEntity);
			m_bChanged = true;
			return;

		}
	}
	
	public void keyTyped(KeyEvent e)
	{
		
	}

	public void keyPressed(KeyEvent e)
	{
		
	}

	/**
	 * Any key released in the name, authorized name, operator or description field marks the panel
	 * changed, including keys such as arrows that alter no text.
	 */
	public void keyReleased(KeyEvent e)
	{
		m_bChanged = true;
	}

	/**
	 * Builds a four-column GridBagLayout. Row 0 has the check box across columns 0–1 and the
	 * inquiry URL, row 1 the name and business key, row 2 the authorized name and operator, and
	 * row 3 the description spanning to the last column. Labels get weightx 0 and fields weightx
	 * 1, so extra width goes to the fields. Returns null if anything throws.
	 */
	private javax.swing.JPanel createInfoPanel()
	{
		javax.swing.JPanel mainPanel = null;
		
		try
		{
			String text = null;
			Vector v = null;
			
			mainPanel = new javax.swing.JPanel();
			mainPanel.setLayout(new GridBagLayout());
			javax.swing.JLabel label = null;
			GridBagConstraints gbConst = new GridBagConstraints();
			gbConst.anchor = GridBagConstraints.WEST;
			gbConst.gridx = 0;
			gbConst.gridy = 0;
			gbConst.fill = GridBagConstraints.NONE;
			gbConst.weightx = 0.0;
			gbConst.weighty = 0.0;
			gbConst.insets = new Insets(4, 4, 4, 4);
			gbConst.gridwidth = 2;
			gbConst.gridheight = 1;
			
			m_enableRegionBusinessEntityCheckBox= new JCheckBox(VWResource.EnableRegionBusinessEntity);
			m_enableRegionBusinessEntityCheckBox.setSelected(m_bEnableRegionBusinessEntity);
			m_enableRegionBusinessEntityCheckBox.addActionListener(this);
			mainPanel.add(m_enableRegionBusinessEntityCheckBox, gbConst);
			
			gbConst.gridx = 2;
			gbConst.gridwidth = 1;
			label = new javax.swing.JLabel(VWResource.s_label.toString(VWResource.InquiryURL));
			mainPanel.add(label, gbConst);
			
			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;

			m_businessInquiryURLTextField = new javax.swing.JTextField();
			m_businessInquiryURLTextField.setEditable(false);
			if(m_inquiryURL != null)
				m_businessInquiryURLTextField.setText(m_inquiryURL);
			
			mainPanel.add(m_businessInquiryURLTextField, gbConst);

			gbConst.gridx = 0;
			gbConst.gridy++;
			gbConst.weightx = 0.0;
			label = new javax.swing.JLabel(VWResource.s_label.toString(VWResource.s_businessName));
			mainPanel.add(label, gbConst);
			
			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;

			// Only the first element is shown, and only if it is a Name; otherwise the field
			// starts empty.
			text = new String();
			v = m_regionBusinessEntity.getNameVector();
			if(v != null && v.size() > 0 && v.elementAt(0) != null && v.elementAt(0) instanceof Name)
				text = ((Name)v.elementAt(0)).getValue();

			m_businessNameTextField = new javax.swing.JTextField(text);
			m_businessNameTextField.addKeyListener(this);
			mainPanel.add(m_businessNameTextField, gbConst);

			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.NONE;
			gbConst.weightx = 0.0;
			JLabel keyLabel = new JLabel(VWResource.s_label.toString(VWResource.s_businessKey));
			mainPanel.add(keyLabel,gbConst);

			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;
			// The business key is display-only; update never writes it back.
			m_businessKeyTextField = new javax.swing.JTextField(m_regionBusinessEntity.getBusinessKey());
			m_businessKeyTextField.setEditable(false);
			mainPanel.add(m_businessKeyTextField, gbConst);

			gbConst.gridx = 0;
			gbConst.gridy++;
			
			gbConst.fill = GridBagConstraints.NONE;
			gbConst.weightx = 0.0;
			JLabel authorizedNameLabel = new JLabel(VWResource.s_label.toString(VWResource.s_authorizedName));
			mainPanel.add(authorizedNameLabel,gbConst);

			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;
			m_authorizedNameTextField = new javax.swing.JTextField(m_regionBusinessEntity.getAuthorizedName());
			m_authorizedNameTextField.addKeyListener(this);
			mainPanel.add(m_authorizedNameTextField, gbConst);

			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.NONE;
			gbConst.weightx = 0.0;
			JLabel operatorLabel = new JLabel(VWResource.s_operator);
			mainPanel.add(operatorLabel,gbConst);

			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.HORIZONTAL;
			gbConst.weightx = 1.0;
			m_operatorTextField = new javax.swing.JTextField(m_regionBusinessEntity.getOperator());
			m_operatorTextField.addKeyListener(this);
			mainPanel.add(m_operatorTextField, gbConst);
			
			
			gbConst.gridx = 0;
			gbConst.gridy++;
			gbConst.fill = GridBagConstraints.NONE;
			gbConst.weightx = 0.0;
			// NORTHWEST keeps the label level with the top of the multi-row description area
			// instead of centered beside it.
			gbConst.anchor = GridBagConstraints.NORTHWEST;
			label = new javax.swing.JLabel(VWResource.s_label.toString(VWResource.s_businessDescription));
			mainPanel.add(label, gbConst);
			
			gbConst.gridx++;
			gbConst.fill = GridBagConstraints.BOTH;
			gbConst.weightx = 1.0;
			gbConst.weighty = 1.0;
			// REMAINDER together with weighty 1 lets the description take the grid's spare width
			// and height.
			gbConst.gridwidth = GridBagConstraints.REMAINDER;

			v = m_regionBusinessEntity.getDescriptionVector();
			text = new String();
			if(v != null && v.size() > 0 && v.elementAt(0) != null && v.elementAt(0) instanceof Description)
				text = ((Description)v.elementAt(0)).getValue();

			m_businessDescriptionTextArea = new javax.swing.JTextArea(text);
			m_businessDescriptionTextArea.setRows(3);
			m_businessDescriptionTextArea.setLineWrap(true);
			m_businessDescriptionTextArea.setWrapStyleWord(true);
			m_businessDescriptionTextArea.addKeyListener(this);
			mainPanel.add(new javax.swing.JScrollPane(m_businessDescriptionTextArea), gbConst);
			// Captured only after the text area exists, because enableControls reads both colors.
			m_enabledColor = m_businessDescriptionTextArea.getBackground();
			m_disabledColor = mainPanel.getBackground();
		}
		catch(Exception ex)
		{
			VWDebug.logException(ex);
			mainPanel = null;
		}

		return mainPanel;
	}
	
	/**
	 * The inquiry URL and business key fields stay read-only in both states. The description
	 * background is swapped between the two captured colors so that its state is visible.
	 */
	private void enableControls(boolean bEnable)
	{
		m_businessNameTextField.setEditable(bEnable);
		m_businessDescriptionTextArea.setEditable(bEnable);
		m_authorizedNameTextField.setEditable(bEnable);
		m_operatorTextField.setEditable(bEnable);
		m_contactsPanel.enableControls(bEnable);
		
		if(bEnable)
			m_businessDescriptionTextArea.setBackground(m_enabledColor);
		else
			m_businessDescriptionTextArea.setBackground(m_disabledColor);
	}
	
}
