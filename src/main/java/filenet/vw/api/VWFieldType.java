package filenet.vw.api;

import filenet.vw.base.VWString;

/**
 * The field type codes of fields and step parameters, and their display names.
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
}
