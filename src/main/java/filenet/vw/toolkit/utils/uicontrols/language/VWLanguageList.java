package filenet.vw.toolkit.utils.uicontrols.language;

import javax.swing.JList;

/**
 * A list control of languages.
 */
public class VWLanguageList extends JList
{
}
