package filenet.vw.toolkit.utils;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWFieldType;

import java.util.StringTokenizer;

/**
 * The text form in which the designer shows and takes the values of fields and parameters. An
 * attachment is written as its id, an array as its items separated by commas; quotes and braces
 * around the text are dropped when it is read. Other values are kept as their text.
 */
public class VWFieldValues
{
	public static String toText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof VWAttachment)
			return (((VWAttachment) value).getId() != null) ? ((VWAttachment) value).getId() : "";
		if (value instanceof Object[])
		{
			StringBuffer text = new StringBuffer();
			Object[] items = (Object[]) value;
			for (int i = 0; i < items.length; i++)
				text.append((i > 0) ? ", " : "").append(toText(items[i]));
			return text.toString();
		}
		return value.toString();
	}

	/**
	 * The value of the text for a field of the type: null for empty text, a VWAttachment (or an
	 * array of them) for an attachment, else the text.
	 */
	public static Object fromText(String text, int nFieldType, boolean bIsArray)
	{
		if (text == null || text.trim().length() == 0)
			return null;
		if (nFieldType != VWFieldType.FIELD_TYPE_ATTACHMENT)
			return text;
		StringTokenizer items = new StringTokenizer(text, bIsArray ? ",{}" : "{}");
		VWAttachment[] attachments = new VWAttachment[bIsArray ? items.countTokens() : 1];
		for (int i = 0; i < attachments.length; i++)
		{
			attachments[i] = new VWAttachment();
			attachments[i].setId((bIsArray ? items.nextToken() : text).trim().replaceAll("^[{\"']+|[}\"']+$", ""));
		}
		return bIsArray ? (Object) attachments : attachments[0];
	}
}
