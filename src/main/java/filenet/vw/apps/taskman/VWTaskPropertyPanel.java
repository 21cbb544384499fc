package filenet.vw.apps.taskman;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This is the base class for property panels that are used by subclasses.
 * 
 */
public abstract class VWTaskPropertyPanel extends VWTaskTabPanel 
                                          implements ActionListener                                        
{
    /** The property component. */
    private Component m_propertyComponent = null;

    /** The text area for displaying notes. */
    private JTextArea m_noteTextArea = null;

    /**
     * These are shared and mutable. GridBagLayout copies constraints when a component is added, so
     * reuse is fine, but any change affects every later add in every panel.
     */
    public static final GridBagConstraints LABEL_CONSTRAINTS = 
        new GridBagConstraints();

    public static final GridBagConstraints FIELD_CONSTRAINTS = 
        new GridBagConstraints();

    static
    {
            // Labels keep their natural width. Each field takes the rest of the row and stretches,
            // so one label and one field make up one row.
            LABEL_CONSTRAINTS.anchor = GridBagConstraints.NORTHWEST;
            LABEL_CONSTRAINTS.insets = new Insets(5, 10, 5, 5);
            LABEL_CONSTRAINTS.fill = GridBagConstraints.NONE;
            LABEL_CONSTRAINTS.gridwidth = 1;
            LABEL_CONSTRAINTS.weightx = 0;

            FIELD_CONSTRAINTS.anchor = GridBagConstraints.NORTHWEST;
            FIELD_CONSTRAINTS.insets = new Insets(5, 10, 5, 5);
            FIELD_CONSTRAINTS.fill = GridBagConstraints.HORIZONTAL;
            FIELD_CONSTRAINTS.gridwidth = GridBagConstraints.REMAINDER;
            FIELD_CONSTRAINTS.weightx = 1;
    }
    
    /**
     * Default constructor
     */
    public VWTaskPropertyPanel()
    {
        super();
        // The property component goes in CENTER and the note in SOUTH, so the note always stays
        // below the properties.
        this.setLayout(new BorderLayout());
    }

    /**
     * Refresh the panel
     */
    public void refresh()
    {
    }

    /**
     * This method causes the subclass to apply the properties from the dialog.
     * 
     * @throws Exception All exceptions even though subclasses probably won't
     *         throw them.
     */
    public abstract void applyProperties() throws Exception;

    /**
     * This method causes the subclass to apply the properties from the dialog.
     * 
     * @throws Exception All exceptions even though subclasses probably won't
     *         throw them.
     */
    public void applyPropertiesOnAction(String action) throws Exception
    {
    	// The action string is ignored by default. Subclasses override this to apply differently
    	// per action.
    	applyProperties();
    }
    
    /**
     * This method causes the subclass to reset the properties from the dialog.
     * 
     * @throws Exception All exceptions even though subclasses probably won't
     *         throw them.
     */
    public abstract void resetProperties() throws Exception;

    /**
     * Set the property component. Call this method from your subclass when
     * setting up your components for the panel.
     * 
     * @param c The property component.
     */
    public void setPropertyComponent(Component c)
    {
        // BorderLayout only replaces its reference for CENTER. Without remove, the old component
        // would stay a child of this panel.
        if (m_propertyComponent != null)
            remove(m_propertyComponent);
        m_propertyComponent = c;
        add(m_propertyComponent, BorderLayout.CENTER);
    }

    /**
     * Set the note.
     * 
     * @param note The note text.
     */
    public void setNote(String note)
    {
        // The note panel is created on the first call only. Later calls change just the text, so
        // the panel is never added twice.
        if (m_noteTextArea == null)
        {
            JPanel notePanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.insets = new Insets(5, 5, 5, 5);

            // The background is copied once so the read-only text looks like a label. Later
            // background changes on this panel are not followed.
            Color bgColor = this.getBackground();
            m_noteTextArea = new JTextArea(note);
            m_noteTextArea.setBackground(bgColor);
            m_noteTextArea.setEditable(false);
            m_noteTextArea.setLineWrap(true);
            m_noteTextArea.setWrapStyleWord(true);
            m_noteTextArea.setBorder(BorderFactory.createEmptyBorder());
            notePanel.add(m_noteTextArea, c);

            add(notePanel, BorderLayout.SOUTH);
        }
        else
        {
            m_noteTextArea.setText(note);
        }
    }

    // ======================================
    // static attribute access methods
    // ======================================
    public static String _get_FILE_DATE()
    {
        return "$Date:   19 Jun 2006 15:32:52  $";
    }

    public static String _get_FILE_AUTHOR()
    {
        return "$Author:   jdoe  $";
    }

    public static String _get_FILE_REVISION()
    {
        return "$Revision:   1.5  $";
    }
}
