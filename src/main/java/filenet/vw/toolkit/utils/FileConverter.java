/*
 * Command-line tool that re-encodes a text file: it reads /in using /inEncoding (default UTF-16),
 * writes each decoded character to /out using /outEncoding (default UTF-8), then prints the
 * character count. An /h or /H flag, or a missing /in or /out, prints usage and exits with status
 * 1 before any file is opened.
 */
package filenet.vw.toolkit.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class FileConverter {
	/**
	 * Never returns, because it ends the JVM with status 1; main relies on this to stop before
	 * null file names are used.
	 */
	protected static void printUsage() {
		System.out.println(
				"Usage:\n\n" + "\t/in input_file_name \n" + "\t[/inEncoding encoding] \n" + "\t/out output_file_name \n"
						+ "\t[/outEncoding encoding]\n\n" + "encoding = {UTF-8, UTF-16, UTF-16LE, UTF-16BE,shift-JIS}\n"
						+ "Default for inEncoding is UTF-16 and for outEncoding is UTF-8.\n\n"
						+ "When decoding, the UTF-16 charset interprets a byte-order mark \n"
						+ "to indicate the byte order of the stream but defaults to big-endian \n"
						+ "if there is no byte-order mark; when encoding, it uses big-endian byte \n"
						+ "order and writes a big-endian byte-order mark. \n"
						+ "Byte order mark:  FFFE for little endian and FEFF for big endian");
		System.exit(1);
	}

	public static void main(String[] args) {
		VWCommandLineArgs cmdArgs = new VWCommandLineArgs(args);
		String inFile = null;
		String inEncoding = null;
		String outFile = null;
		String outEncoding = null;
		BufferedReader reader = null;
		PrintWriter writer = null;
		if (cmdArgs.isPresent("h") || cmdArgs.isPresent("H")) {
			printUsage();
		}
		inFile = cmdArgs.getParameter("in");
		inEncoding = cmdArgs.getParameter("inEncoding", "UTF-16");
		outFile = cmdArgs.getParameter("out");
		outEncoding = cmdArgs.getParameter("outEncoding", "UTF-8");
		if (inFile == null || outFile == null) {
			printUsage();
		}
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(inFile), inEncoding));
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), outEncoding)));
			int ch = 0;
			int size = 0;
			// Charsets with an explicit LE or BE suffix write no byte-order mark themselves, so
			// one is added by hand; for UTF-16LE the char 0xFEFF becomes bytes FF FE. The check is
			// case-sensitive, and the mark is not counted in size.
			if (outEncoding.endsWith("LE") || outEncoding.endsWith("BE")) {
				writer.print((char) 0xfeff);
			}
			while ((ch = reader.read()) != -1) {
				writer.print((char) ch);
				size++;
			}
			System.out.println("Finish converting " + inFile + " (" + inEncoding + ")\n" + "to\n" + outFile + " (" + outEncoding
					+ ").\n" + "Number of characters = " + size);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ee) {
				}
			}
			if (writer != null) {
				try {
					// Closing flushes the BufferedWriter; without it the tail of the output could
					// stay unwritten.
					writer.close();
				} catch (Exception ee) {
				}
			}
		}
	}

}
