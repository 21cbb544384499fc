package filenet.vw.api;

import filenet.vw.base.VWString;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Date;

/**
 * The field type codes of fields and step parameters, their display names, and the values of
 * their XML text.
 */
public class VWFieldType
{
	public static final int FIELD_TYPE_INT = 1;
	public static final int FIELD_TYPE_STRING = 2;
	public static final int FIELD_TYPE_BOOLEAN = 4;
	public static final int FIELD_TYPE_FLOAT = 8;
	public static final int FIELD_TYPE_TIME = 16;
	public static final int FIELD_TYPE_ATTACHMENT = 32;
	public static final int FIELD_TYPE_PARTICIPANT = 64;
	public static final int FIELD_TYPE_XML = 128;

	private static final VWString[] s_names = {
		new VWString("vw.api.VWFieldType.Integer", "Integer"),
		new VWString("vw.api.VWFieldType.String", "String"),
		new VWString("vw.api.VWFieldType.Boolean", "Boolean"),
		new VWString("vw.api.VWFieldType.Float", "Float"),
		new VWString("vw.api.VWFieldType.Time", "Time"),
		new VWString("vw.api.VWFieldType.Attachment", "Attachment"),
		new VWString("vw.api.VWFieldType.Participant", "Participant"),
		new VWString("vw.api.VWFieldType.XML", "XML") };

	/**
	 * The display name of a type code, or the code itself if it names no type.
	 */
	public static String getLocalizedString(int fieldType)
	{
		for (int i = 0; i < s_names.length; i++)
			if (fieldType == 1 << i)
				return s_names[i].toString();
		return Integer.toString(fieldType);
	}

	/**
	 * The value of the type that an XML text gives (a time in ISO 8601 with its offset).
	 */
	public static Object fromText(String text, int fieldType) throws VWException
	{
		try
		{
			switch (fieldType)
			{
				case FIELD_TYPE_INT:
					return Integer.valueOf(text);
				case FIELD_TYPE_FLOAT:
					return Double.valueOf(text);
				case FIELD_TYPE_BOOLEAN:
					return Boolean.valueOf(text);
				case FIELD_TYPE_TIME:
					return Date.from(text.endsWith("Z") ? Instant.parse(text) : OffsetDateTime.parse(text).toInstant());
				default:
					return text;
			}
		}
		catch (RuntimeException e)
		{
			throw new VWException("vw.api.VWFieldType.BadValue", "{0} is no value of type {1}.", text, getLocalizedString(fieldType));
		}
	}
}
