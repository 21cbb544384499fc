/*
 * Shows an IPv4 address as four digit-only fields of up to three digits each, separated by dot
 * labels, and converts between those fields and an "a.b.c.d" string.
 */
package filenet.vw.apps.taskman;

import java.awt.FlowLayout;

import javax.swing.JLabel;

/**
 * An IPv4 address as four numeric fields.
 */
public class VWTaskIPAddressPanel extends VWTaskTabPanel
{
	private VWTaskNumericProperty[] m_fields = new VWTaskNumericProperty[4];

	public VWTaskIPAddressPanel(String ip)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		for (int i = 0; i < m_fields.length; i++)
		{
			if (i > 0)
				add(new JLabel("."));
			m_fields[i] = new VWTaskNumericProperty("", "###");
			m_fields[i].setColumns(3);
			add(m_fields[i]);
		}
		setIPAddress(ip);
	}

	/**
	 * "a.b.c.d", or "" while all four fields are empty.
	 */
	public String getIPAddress()
	{
		StringBuffer ip = new StringBuffer();
		boolean bEmpty = true;
		for (int i = 0; i < m_fields.length; i++)
		{
			String part = m_fields[i].getText().trim();
			// The result is "" only when every part is empty; "1" with three empty fields gives
			// "1...".
			bEmpty = bEmpty && part.length() == 0;
			ip.append(i > 0 ? "." : "").append(part);
		}
		return bEmpty ? "" : ip.toString();
	}

	public void setIPAddress(String ip)
	{
		// The -1 limit keeps empty trailing parts: "10.0." gives three parts, so the fields get
		// "10", "0" and "", and the fourth is emptied. Parts past the fourth are ignored. A part
		// with a non-digit or more than three digits leaves its field empty, because the numeric
		// field's document drops that text.
		String[] parts = (ip == null ? "" : ip).split("\\.", -1);
		for (int i = 0; i < m_fields.length; i++)
			m_fields[i].setText(i < parts.length ? parts[i].trim() : "");
	}
}
