/*
 * Runs the converter's main on a UTF-16 file twice: once with the default output, read back as
 * UTF-8, and once with /outEncoding=UTF-16LE. The second output must start with the little-endian
 * byte order mark FF FE, and the remaining bytes must decode to the original text.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FileConverterTest
{
	@Test
	public void convertsUTF16ToUTF8AndToUTF16LEWithMark() throws Exception
	{
		File dir = Files.createTempDirectory("fileconverter").toFile();
		File in = new File(dir, "in.txt");
		File out8 = new File(dir, "out8.txt");
		File outLE = new File(dir, "outLE.txt");
		// Includes Latin accented letters, CJK characters and newlines, so the conversion has to
		// handle multi-byte characters and line ends.
		String text = "Gr\u00fc\u00dfe \u65e5\u672c\nline two\n";
		// Java's UTF_16 encoder writes big-endian bytes preceded by a byte order mark.
		Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_16));

		FileConverter.main(new String[] { "/in=" + in, "/out=" + out8 });
		assertEquals(text, new String(Files.readAllBytes(out8.toPath()), StandardCharsets.UTF_8));

		FileConverter.main(new String[] { "/in=" + in, "/out=" + outLE, "/outEncoding=UTF-16LE" });
		byte[] le = Files.readAllBytes(outLE.toPath());
		// The first two bytes must be FF FE, the little-endian mark; the text is decoded from
		// offset 2 onwards.
		assertArrayEquals(new byte[] { (byte)0xff, (byte)0xfe }, new byte[] { le[0], le[1] });
		assertEquals(text, new String(le, 2, le.length - 2, StandardCharsets.UTF_16LE));
	}
}
