/*
 * Lets the step combo box show and rename the current step. setItem records the step and puts its
 * name into a text field. Each later document change in that field renames the step, marks the
 * workflow dirty and fires a property change that names this editor and the step. m_bSettingItem
 * tells text set by setItem apart from text typed by the user.
 */
package filenet.vw.toolkit.design.property.steps;

import filenet.vw.api.VWMapNode;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.event.IVWPropertyChangeSource;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The editor of the step combo box: it shows the name of the selected step, and typing renames
 * that step, marks the workflow dirty and sends property change 502 (the step is the item
 * changed). The combo box item stays the step itself.
 */
public class VWStepComboBoxEditor implements ComboBoxEditor, DocumentListener, IVWPropertyChangeSource
{
	private VWAuthPropertyData m_authPropertyData = null;
	private JTextField m_textField = new JTextField();
	private VWMapNode m_step = null;
	/**
	 * True only while setItem updates the text, so the document events that update fires are not
	 * taken as a rename.
	 */
	private boolean m_bSettingItem = false;

	public VWStepComboBoxEditor(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		m_textField.setName("m_textField_VWStepComboBoxEditor");
		// No border, so the field blends into the combo box it edits in.
		m_textField.setBorder(null);
	}

	public void addDocumentListener(DocumentListener listener)
	{
		m_textField.getDocument().addDocumentListener(listener);
	}

	public void removeDocumentListener(DocumentListener listener)
	{
		m_textField.getDocument().removeDocumentListener(listener);
	}

	public Component getEditorComponent()
	{
		return m_textField;
	}

	public void setItem(Object item)
	{
		m_bSettingItem = true;
		try
		{
			// Anything that is not a map node clears the step and shows empty text.
			m_step = (item instanceof VWMapNode) ? (VWMapNode) item : null;
			m_textField.setText((m_step != null) ? m_step.getName() : "");
		}
		finally
		{
			// Reset in finally so that a failure in setText cannot leave renaming blocked.
			m_bSettingItem = false;
		}
	}

	public Object getItem()
	{
		// Returns the step object, not the typed text.
		return m_step;
	}

	public void selectAll()
	{
		m_textField.selectAll();
	}

	public void addActionListener(ActionListener listener)
	{
		m_textField.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		m_textField.removeActionListener(listener);
	}

	public void changedUpdate(DocumentEvent event)
	{
		// Edits are ignored while no step is set or when the map cannot be edited; the text still
		// changes, but the step keeps its name.
		if (m_bSettingItem || m_step == null || !m_authPropertyData.isCurrentMapEditable())
			return;
		// Renames on every keystroke: typing "ab" sets the name to "a" and then "ab", each with
		// its own dirty mark and notice.
		m_step.setName(m_textField.getText());
		m_authPropertyData.setDirty();
		notifyPropertyChange();
	}

	public void insertUpdate(DocumentEvent event)
	{
		// Insertions and removals take the same path as attribute changes.
		changedUpdate(event);
	}

	public void removeUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	public void notifyPropertyChange()
	{
		m_authPropertyData.getPropertyChangeEventNotifier().notifyPropertyChange(this, 502);
	}

	public Vector getItemsChanged()
	{
		Vector items = new Vector();
		// Holds the current step; with none set, the single element is null.
		items.addElement(m_step);
		return items;
	}
}
