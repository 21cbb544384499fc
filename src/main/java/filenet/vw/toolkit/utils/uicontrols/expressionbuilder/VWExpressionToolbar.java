/*
 * Lays out a left-flowing row of buttons and turns each press into a
 * VWExpressionToolbarActionEvent for every registered listener. Each button keeps its action id as
 * the client property "id", which actionPerformed reads back to build the event. Only operator
 * buttons add their text as the event's data. The constructor's flags pick operator groups from
 * s_operators by bit position.
 */
package filenet.vw.toolkit.utils.uicontrols.expressionbuilder;

import filenet.vw.toolkit.utils.event.IVWExpressionToolbarActionListener;
import filenet.vw.toolkit.utils.event.VWExpressionToolbarActionEvent;
import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * The buttons of an expression editor: Insert (action 1), the operators chosen by the flags
 * (action 4, the operator text is the data: 1 arithmetic, 2 logical) and Clear (action 3).
 */
public class VWExpressionToolbar extends javax.swing.JPanel implements ActionListener
{
	/**
	 * Row i is shown when bit i of the flags is set; the padding spaces are part of the text that
	 * goes into the expression.
	 */
	private static final String[][] s_operators = { { " + ", " - ", " * ", " / " }, { " and ", " or ", "not ", "(", ")" } };

	private Vector m_listeners = new Vector();
	private Vector m_buttons = new Vector();

	public VWExpressionToolbar(int nFlags)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		addButton(VWResource.s_insert, 1);
		// For example, flags 3 set both bits and give eleven buttons: Insert, the four arithmetic
		// and five logical operators, then Clear. Flags 0 give only Insert and Clear.
		for (int i = 0; i < s_operators.length; i++)
			if ((nFlags & (1 << i)) != 0)
				for (int j = 0; j < s_operators[i].length; j++)
					addButton(s_operators[i][j], 4);
		addButton(VWResource.s_clear, 3);
	}

	public void addExpressionToolbarActionListener(IVWExpressionToolbarActionListener listener)
	{
		// A listener that is already registered is not added again, so it is told once per press.
		if (!m_listeners.contains(listener))
			m_listeners.addElement(listener);
	}

	public void setEnabled(boolean bEnable)
	{
		super.setEnabled(bEnable);
		// Disabling the panel alone would leave its buttons clickable, so each button follows the
		// panel's state.
		for (int i = 0; i < m_buttons.size(); i++)
			((JButton) m_buttons.elementAt(i)).setEnabled(bEnable);
	}

	public void actionPerformed(ActionEvent event)
	{
		JButton button = (JButton) event.getSource();
		int nId = ((Integer) button.getClientProperty("id")).intValue();
		VWExpressionToolbarActionEvent toolbarEvent = new VWExpressionToolbarActionEvent(this, nId, (nId == 4) ? button.getText() : null);
		// The listeners are copied first, so a listener that registers another during the call
		// does not change this loop.
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((IVWExpressionToolbarActionListener) listeners[i]).expressionToolbarActionPerformed(toolbarEvent);
	}

	private void addButton(String text, int nId)
	{
		JButton button = new JButton(text);
		// The name drops the padding, so " and " gives the name m_button_and.
		button.setName("m_button_" + text.trim());
		button.putClientProperty("id", Integer.valueOf(nId));
		button.setMargin(new java.awt.Insets(1, 4, 1, 4));
		button.addActionListener(this);
		m_buttons.addElement(button);
		add(button);
	}
}
