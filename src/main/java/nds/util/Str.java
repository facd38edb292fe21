/*
 * Static helpers for reading a text file into lines, splitting lines into blocks parted by blank
 * lines, testing numeric text, padding text and writing it into fixed columns, and building
 * GALRAVIK 80-column cards. makeGALRAVIKLines builds its cards on makeGALRAVIKLinePrefix, and
 * replace and fixLineLength pad with repeat. No method keeps state, so any of them can be called
 * alone in any order.
 */
package nds.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Str {

	public static Vector<String> readFile(File f) throws IOException {
		Vector<String> lines = new Vector<String>();
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			// readLine drops the line terminators, and a last line with no terminator is still
			// returned.
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		}
		return lines;
	}

	// blocks of lines parted by blank lines, as GALRAVIK datasets are
	public static Vector<Vector<String>> splitStringBlock(Vector<String> lines) {
		Vector<Vector<String>> blocks = new Vector<Vector<String>>();
		Vector<String> block = new Vector<String>();
		for (String line : lines) {
			// A line of only whitespace counts as blank, and a block is added only when it holds
			// lines, so a run of blank lines never gives an empty block.
			if (line.trim().isEmpty()) {
				if (block.size() > 0) {
					blocks.add(block);
					block = new Vector<String>();
				}
			} else {
				block.add(line);
			}
		}
		// Input need not end with a blank line, so the last block is added here; empty input gives
		// an empty result.
		if (block.size() > 0) {
			blocks.add(block);
		}
		return blocks;
	}

	// the lines without the blank lines at both ends
	public static Vector<String> trimV(Vector<String> lines) {
		// Works on a copy, so the caller's vector keeps its blank lines.
		Vector<String> out = new Vector<String>(lines);
		while (out.size() > 0 && out.get(0).trim().isEmpty()) {
			out.remove(0);
		}
		while (out.size() > 0 && out.get(out.size() - 1).trim().isEmpty()) {
			out.remove(out.size() - 1);
		}
		return out;
	}

	public static boolean isNumeric(String s) {
		// Accepts for example "12", "-1.5", ".5", "3." and "1e-3" with whitespace around them;
		// rejects "." alone and the empty string.
		return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	public static boolean isInteger(String s) {
		// Unlike isNumeric this does not trim, so " 12" is false.
		return s != null && s.matches("[+-]?\\d+");
	}

	public static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	public static String rtrim(String s) {
		return s.replaceAll("\\s+$", "");
	}

	// writes s into columns pos to pos+len-1 (0-based) of line, padded to len
	public static String replace(String line, int pos, int len, String s) {
		// The line is padded to at least pos+len and s is cut or padded to exactly len, so the
		// length is max(line length, pos+len); replace("ABCDEF", 2, 3, "x") gives "ABx  F".
		line = fixLineLength(line, Math.max(line.length(), pos + len));
		return line.substring(0, pos) + fixLineLength(s, len) + line.substring(pos + len);
	}

	public static String fixLineLength(String line, int len) {
		if (line.length() >= len) {
			return line.substring(0, len);
		}
		return line + repeat(" ", len - line.length());
	}

	// NUCID in columns 1-5 (mass number right-aligned in 1-3), type right-aligned in 7-8
	public static String makeGALRAVIKLinePrefix(String nucid, String type) {
		String s = nucid.trim();
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		// Example: nucid "12B" and type "L" give " 12" + "B " + " " + " L" + " ", 9 characters, so
		// text starts at column 10.
		return String.format("%3s%-2s %2s ", s.substring(0, i), s.substring(i), type);
	}

	// the text wrapped onto 80-column cards from column 10, continuation cards marked 2, 3, ... in column 6
	public static Vector<String> makeGALRAVIKLines(String nucid, String type, String text) {
		Vector<String> lines = new Vector<String>();
		String prefix = makeGALRAVIKLinePrefix(nucid, type);
		int width = 80 - prefix.length();
		text = text.trim();
		while (!text.isEmpty()) {
			int n = text.length();
			if (n > width) {
				// Breaks at the last space at or before index width; with no space there, or one
				// only at index 0, the text is cut at width.
				n = text.lastIndexOf(' ', width);
				if (n <= 0) {
					n = width;
				}
			}
			// Card numbers go in column 6 as upper-case base-36 digits: 2 to 9, then A, B and on.
			if (lines.size() > 0) {
				prefix = prefix.substring(0, 5) + Character.toUpperCase(Character.forDigit(lines.size() + 1, 36))
						+ prefix.substring(6);
			}
			lines.add(prefix + text.substring(0, n));
			// The trim drops the space the break was made at.
			text = text.substring(n).trim();
		}
		return lines;
	}

	// the path without its extension
	public static String fileNamePrefix(String path) {
		int n = path.lastIndexOf('.');
		// The dot must come after the last separator, so a dot in a folder name is not taken as
		// the extension.
		if (n <= path.lastIndexOf(File.separatorChar)) {
			return path;
		}
		return path.substring(0, n);
	}
}
