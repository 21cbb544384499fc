/*
 * These localized command strings are shared by buttons, menu items and their listeners. Each
 * value is built once, when the class loads, from its VWString key and default text, and is then
 * used as both label and command. A sender and a listener that use the same constant stay matched
 * whatever text is loaded.
 */
package filenet.vw.apps.taskman;

import filenet.vw.base.VWString;

/**
 * The action commands of the Task Manager. Each command is also the text of its menu item or
 * button, so listeners compare against these constants.
 */
public class VWTaskActionCommand
{
	public static final String OK = new VWString("vw.apps.taskman.VWTaskActionCommand.OK", "OK").toString();
	public static final String CANCEL = new VWString("vw.apps.taskman.VWTaskActionCommand.Cancel", "Cancel").toString();
	public static final String APPLY = new VWString("vw.apps.taskman.VWTaskActionCommand.Apply", "Apply").toString();
	public static final String RESET = new VWString("vw.apps.taskman.VWTaskActionCommand.Reset", "Reset").toString();
	public static final String HELP = new VWString("vw.apps.taskman.VWTaskActionCommand.Help", "Help").toString();
	/**
	 * VWTaskBaseNode lists this as its default menu action, and its actionPerformed calls refresh
	 * on an equals match with it.
	 */
	public static final String REFRESH = new VWString("vw.apps.taskman.VWTaskActionCommand.Refresh", "Refresh").toString();
	public static final String NEW = new VWString("vw.apps.taskman.VWTaskActionCommand.New", "New").toString();
	public static final String DELETE = new VWString("vw.apps.taskman.VWTaskActionCommand.Delete", "Delete").toString();
	public static final String START = new VWString("vw.apps.taskman.VWTaskActionCommand.Start", "Start").toString();
	public static final String STOP = new VWString("vw.apps.taskman.VWTaskActionCommand.Stop", "Stop").toString();
	public static final String VIEW_MSG_PANE = new VWString("vw.apps.taskman.VWTaskActionCommand.ViewMessagesPane", "View Messages Pane").toString();
	/**
	 * The ellipsis belongs to the command, so a comparison must use the constant and not a typed
	 * "Options".
	 */
	public static final String OPTIONS = new VWString("vw.apps.taskman.VWTaskActionCommand.Options", "Options...").toString();
	public static final String CLEAR = new VWString("vw.apps.taskman.VWTaskActionCommand.Clear", "Clear").toString();
	public static final String EXIT = new VWString("vw.apps.taskman.VWTaskActionCommand.Exit", "Exit").toString();
}
