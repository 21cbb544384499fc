package filenet.ws.utils.att;

/**
 * Stores the attachments of web-service messages in one library and folder of a document
 * repository.
 */
public interface IWSAttSaver
{
	/**
	 * Stores the content as a new document with the title and returns the reference a workflow
	 * attachment field takes for it.
	 */
	public String saveAttachment(String title, String contentType, byte[] content) throws Exception;
}
