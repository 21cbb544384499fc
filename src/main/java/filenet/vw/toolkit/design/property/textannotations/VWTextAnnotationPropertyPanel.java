/*
 * Edits the text of the selected text annotation in a word-wrapped text area. Selection events
 * load the text and set editability from whether the current map can be edited. After that, each
 * insertion, removal or change writes the whole text back to the annotation and marks the data
 * dirty. The document listener is detached while the text is loaded, so that loading does not
 * count as an edit.
 */
package filenet.vw.toolkit.design.property.textannotations;

import filenet.vw.api.VWTextAnnotationDefinition;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.utils.VWHelp;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The text annotation card of the property pane: the text of the selected annotation, written
 * back on every edit while the current map can be edited.
 */
public class VWTextAnnotationPropertyPanel extends JPanel implements ItemListener, DocumentListener
{
	/**
	 * Set by init and cleared by releaseReferences. Every other method after init relies on it.
	 */
	private VWAuthPropertyData m_authPropertyData = null;
	/**
	 * This is the annotation being edited. It stays null until the first annotation is selected,
	 * and until then document events are ignored.
	 */
	private VWTextAnnotationDefinition m_annotation = null;
	private JTextArea m_textArea = null;

	public void init(VWAuthPropertyData authPropertyData)
	{
		m_authPropertyData = authPropertyData;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		VWToolbarBorder border = new VWToolbarBorder(VWResource.s_textStr, VWToolbarBorder.NONE);
		border.getClientPanel().setLayout(new BorderLayout());
		m_textArea = new JTextArea(5, 20);
		m_textArea.setName("m_textArea_VWTextAnnotationPropertyPanel");
		m_textArea.setLineWrap(true);
		m_textArea.setWrapStyleWord(true);
		border.getClientPanel().add(new JScrollPane(m_textArea), BorderLayout.CENTER);
		add(border, BorderLayout.CENTER);
		// After this call, selecting a text annotation anywhere calls itemStateChanged.
		authPropertyData.getSelectionChangeEventNotifier().addItemListener(this);
	}

	public void itemStateChanged(ItemEvent event)
	{
		// Ignores deselections and selections of anything other than a text annotation, so the
		// last annotation stays shown.
		if (event.getStateChange() != ItemEvent.SELECTED || !(event.getItem() instanceof VWTextAnnotationDefinition))
			return;
		m_annotation = (VWTextAnnotationDefinition) event.getItem();
		// Detaching before setText keeps the load from firing insert and remove events that would
		// write the same text back and mark the data dirty.
		m_textArea.getDocument().removeDocumentListener(this);
		m_textArea.setText(m_annotation.getText());
		m_textArea.setEditable(m_authPropertyData.isCurrentMapEditable());
		m_textArea.getDocument().addDocumentListener(this);
	}

	/**
	 * Sends the current annotation again as a selection, so this panel and other listeners reload
	 * it. This has no effect if no annotation has been selected yet.
	 */
	public void reselectTextAnnotation()
	{
		if (m_annotation != null)
			m_authPropertyData.getSelectionChangeEventNotifier().notifySelectionChange(ItemEvent.SELECTED, m_annotation);
	}

	/**
	 * Copies the full text on each event rather than applying the change, so the annotation always
	 * matches the area.
	 */
	public void changedUpdate(DocumentEvent event)
	{
		if (m_annotation == null)
			return;
		m_annotation.setText(m_textArea.getText());
		m_authPropertyData.setDirty();
	}

	/**
	 * Insertions and removals go through the same write-back as changes.
	 */
	public void insertUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	public void removeUpdate(DocumentEvent event)
	{
		changedUpdate(event);
	}

	public void displayHelpPage()
	{
		VWHelp.displayPage("designer/textannotationproppanel.htm");
	}

	/**
	 * Removes the selection listener, so a released panel no longer reacts to selections.
	 */
	public void releaseReferences()
	{
		if (m_authPropertyData != null)
			m_authPropertyData.getSelectionChangeEventNotifier().removeItemListener(this);
		m_authPropertyData = null;
		m_annotation = null;
	}
}
