package filenet.vw.apps.taskman;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only; with a mask such as "####", at most as many digits as the
 * mask has characters.
 */
public class VWTaskNumericProperty extends JTextField
{
	public VWTaskNumericProperty(String text)
	{
		this(text, null);
	}

	public VWTaskNumericProperty(String text, final String mask)
	{
		super(new PlainDocument()
		{
			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
			{
				if (str == null)
					return;
				for (int i = 0; i < str.length(); i++)
				{
					if (Character.isDigit(str.charAt(i)) == false)
						return;
				}
				if (mask != null && getLength() + str.length() > mask.length())
					return;
				super.insertString(offset, str, a);
			}
		}, text, 0);
	}
}
