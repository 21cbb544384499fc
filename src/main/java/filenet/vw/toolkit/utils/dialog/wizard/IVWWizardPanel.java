package filenet.vw.toolkit.utils.dialog.wizard;

/**
 * Panels shown in a VWBaseWizardDialog must implement this interface.
 */
public interface IVWWizardPanel {
	/**
	 * This method should check the user's input data.
	 * 
	 * @exception java.lang.Exception
	 *                The exception should contain an error message describing
	 *                the problem with the user's input.
	 */
	public void checkForErrors() throws Exception;

	/**
	 * This method should set up any controls or data that the panel will need.
	 * 
	 * @exception java.lang.Exception
	 *                The exception should contain an error message describing
	 *                the initialization problem.
	 */
	public void initialize() throws Exception;

	/**
	 * Get instructions.
	 * 
	 * @return Instructions.
	 */
	public String getInstructions();

	/**
	 * Get title.
	 * 
	 * @return Title.
	 */
	public String getTitle();

	/**
	 * Get unique identifier.
	 * 
	 * @return Identifier.
	 */
	public String getUniqueIdentifier();

	/**
	 * Must be implemented to release any resources held.
	 */
	public void releaseResources();

	/**
	 * Return the help topic to display when the "Help" button is pressed.
	 * 
	 * @return Help topic.
	 */
	public String getHelpTopic();
}
