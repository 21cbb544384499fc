/*
 * Builds and runs a modal expression editor. init lays out the field list on the left and, on the
 * right, a VWExpressionToolbar above a wrapping text area that starts with the given expression.
 * The dialog listens to the toolbar and to its own OK and Cancel buttons. The toolbar's action ids
 * choose between inserting the selected field, clearing the text and inserting an operator's text
 * at the caret. Only OK copies the text area back into m_expression, so getExpressionString
 * returns the edited text after OK and the text passed in otherwise. The constructor only stores
 * its arguments, so init must run before the dialog is shown; the list, text area and toolbar stay
 * null until then.
 */
package filenet.vw.toolkit.utils.uicontrols.expressionbuilder;

import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.dialog.VWModalDialog;
import filenet.vw.toolkit.utils.event.IVWExpressionToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWExpressionToolbarActionEvent;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A modal editor of an expression: the fields of the workflow (a double-click or Insert puts the
 * selected one at the caret), the operators of the flags and the expression text. The result is
 * 0 after OK, 1 otherwise.
 */
public class VWExpressionBuilderDialog extends VWModalDialog implements IVWExpressionToolbarActionListener, ActionListener
{
	private VWAuthPropertyData m_authPropertyData = null;
	private VWStepDefinition m_sourceStep = null;
	private String m_expression = null;
	private int m_nFlags = 0;
	private JList m_fieldList = null;
	private JTextArea m_expressionArea = null;
	private VWExpressionToolbar m_toolbar = null;
	private JButton m_okButton = new JButton(VWResource.s_ok);
	private JButton m_cancelButton = new JButton(VWResource.s_cancel);

	public VWExpressionBuilderDialog(Frame owner, VWAuthPropertyData authPropertyData, VWStepDefinition sourceStep, String expression, int nFlags)
	{
		super(owner);
		m_authPropertyData = authPropertyData;
		m_sourceStep = sourceStep;
		m_expression = expression;
		m_nFlags = nFlags;
	}

	public void init()
	{
		// The step's name is added after a dash only when a source step was given.
		setTitle((m_sourceStep != null) ? VWResource.s_expressionBuilder + " - " + m_sourceStep.getName() : VWResource.s_expressionBuilder);
		// Starts empty so that, if reading the fields throws, the exception is logged and the list
		// shows no entries instead of init failing.
		Object[] fieldNames = new Object[0];
		try
		{
			VWFieldDefinition[] fields = m_authPropertyData.getFields();
			fieldNames = new Object[fields.length];
			for (int i = 0; i < fields.length; i++)
				fieldNames[i] = fields[i].getName();
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
		}
		m_fieldList = new JList(fieldNames);
		m_fieldList.setName("m_fieldList_VWExpressionBuilderDialog");
		m_fieldList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// Only a double-click inserts; a single click just selects the field.
				if (event.getClickCount() == 2)
					insertSelectedField();
			}
		});
		m_expressionArea = new JTextArea(m_expression);
		m_expressionArea.setName("m_expressionArea_VWExpressionBuilderDialog");
		m_expressionArea.setLineWrap(true);
		// The flags are passed on unchanged, and they decide which operator groups the toolbar
		// shows.
		m_toolbar = new VWExpressionToolbar(m_nFlags);
		m_toolbar.addExpressionToolbarActionListener(this);
		JPanel editor = new JPanel(new BorderLayout());
		editor.add(m_toolbar, BorderLayout.NORTH);
		editor.add(new JScrollPane(m_expressionArea), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);
		m_okButton.addActionListener(this);
		m_cancelButton.addActionListener(this);
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_fieldList), editor), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 320);
		setLocationRelativeTo(getOwner());
	}

	public int getDialogResult()
	{
		return m_nExitStatus;
	}

	public String getExpressionString()
	{
		return m_expression;
	}

	public void expressionToolbarActionPerformed(VWExpressionToolbarActionEvent event)
	{
		switch (event.getID())
		{
			case 1:
				insertSelectedField();
				break;
			case 3:
				m_expressionArea.setText("");
				break;
			case 4:
				// Operator events carry the button text as their data, spaces included, so " and "
				// goes in with its separating spaces.
				m_expressionArea.insert(event.getData().toString(), m_expressionArea.getCaretPosition());
				break;
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		// Any source other than the OK button counts as cancel, which leaves m_expression as it
		// was.
		m_nExitStatus = (event.getSource() == m_okButton) ? 0 : 1;
		if (m_nExitStatus == 0)
			m_expression = m_expressionArea.getText();
		// The dialog is hidden, not disposed, so the caller can still read the result and the
		// expression afterwards.
		setVisible(false);
	}

	private void insertSelectedField()
	{
		// With nothing selected, nothing is inserted.
		Object field = m_fieldList.getSelectedValue();
		if (field != null)
			m_expressionArea.insert(field.toString(), m_expressionArea.getCaretPosition());
	}
}
