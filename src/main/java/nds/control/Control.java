package nds.control;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Control {

	// a tag such as "/D:" ends the values of the tag before it
	private final static Pattern TAG = Pattern.compile("/[A-Z]:|[{}]");

	private final static HashMap<String, String> colHeads = new HashMap<String, String>();

	static{
		colHeads.put("LEV", "E(level)");
		colHeads.put("LEVF", "E{-f}");
		colHeads.put("JI", "J{+|p}{-i}");
		colHeads.put("JF", "J{+|p}{-f}");
		colHeads.put("T", "T{-1/2}");
		colHeads.put("E", "E|g");
		colHeads.put("RI", "I|g");
		colHeads.put("M", "Mult.");
		colHeads.put("MR", "|d");
		colHeads.put("CC", "|a");
		colHeads.put("TI", "I(|g+ce)");
		colHeads.put("L", "L");
		colHeads.put("S", "S");
		colHeads.put("COMM", "Comments");
	}

	/**
	 * @return the comma-separated values after the tag, up to the next tag,
	 *         brace or the end; null where the tag is absent
	 */
	public static Vector<String> getLine(String s, String tag){
		String line = getLineAsString(s, tag);
		if(line == null) return null;

		Vector<String> out = new Vector<String>();
		if(line.isEmpty()) return out;

		String[] values = line.split(",");
		for(int i=0; i<values.length; i++) out.add(values[i].trim());
		return out;
	}

	public static String getLineAsString(String s, String tag){
		int ix = s.indexOf(tag);
		if(ix < 0) return null;

		String rest = s.substring(ix + tag.length());
		Matcher m = TAG.matcher(rest);
		if(m.find()) rest = rest.substring(0, m.start());
		return rest.trim();
	}

	/**
	 * @return the value after the tag, -1 where the tag is absent
	 */
	public static float getLineAsFloat(String s, String tag){
		String line = getLineAsString(s, tag);
		if(line == null) return -1f;
		return Float.parseFloat(line);
	}

	/**
	 * @return the heading of a table column, padded so that a line of
	 *         headings keeps the columns apart
	 */
	public static String transColHead(String column){
		String head = colHeads.get(column);
		if(head == null) head = column;
		return String.format("%-12s", head);
	}
}
