package filenet.vw.base.logging;

import java.io.IOException;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * A log file that rolls over at a given size. Each line is "date \t message", the message of a
 * Logger call with class and method being "class \t method \t text".
 */
public class FileHandler extends RollingFileAppender
{
	public static final String LAYOUT = "%d{yyyy.MM.dd HH:mm:ss.S}\t%m%n";

	public FileHandler(String fileName, int maxBytes)
		throws IOException
	{
		super(new PatternLayout(LAYOUT), fileName, true);
		setMaximumFileSize(maxBytes);
	}

	public void setLevel(Level level)
	{
		setThreshold(level);
	}
}
