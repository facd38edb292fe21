/*
 * Reads fixed-column lines from the mass file, the two reaction files, NUBASE and a ground-state
 * info file into one map of trimmed strings keyed by quantity name. Every parser calls setAZ, so A
 * and Z follow the last line read, and formatOption picks the column layout for every parser. get
 * returns stored names first and works out QB, DQB and QBMODE from QBM or QEC when asked. The prev
 * and next links have no setter here; this class only reads them.
 */
package ame;

import java.util.LinkedHashMap;
import java.util.Vector;

/*
 * One nuclide of an AME table: the ground-state values of the mass and reaction
 * files and the NUBASE values of the ground state and its isomers. Values are kept
 * as the file's strings, trimmed, with '#' (systematics) kept; '*' reads as "".
 * Isomer values are stored under the ground-state names with the isomer's place
 * appended: "T1", "TU1", "DT1", "ES1", ...
 */
public class AMEEntry implements Cloneable {
	/**
	 * Package-visible neighbour links, read through prev() and next(); clone copies these
	 * references, so a clone has the same neighbours.
	 */
	AMEEntry prev = null;
	AMEEntry next = null;

	/**
	 * "AME2020" selects the newer column layout in each parser; any other value, including "",
	 * selects the older one.
	 */
	private String formatOption = "";
	/**
	 * A and Z stay -1 until a parser has read a line.
	 */
	private int A = -1;
	private int Z = -1;
	/**
	 * Set only while still empty, so the first non-empty symbol parsed is kept.
	 */
	private String element = "";
	/**
	 * Insertion order is kept, so getDataNames and getValNames list names in parse order; putting
	 * a name again replaces its value but keeps its place.
	 */
	private LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
	/**
	 * Raw lines of each isomer, in reading order; the size after each add is that isomer's suffix
	 * number.
	 */
	private Vector<String> isomers = new Vector<String>();

	public AMEEntry(String formatOption) {
		this.formatOption = formatOption;
	}

	// columns from and to are 1-based and inclusive
	private static String col(String line, int from, int to) {
		// A line shorter than the field gives "" instead of throwing, and a field running past the
		// end is clipped: col("ab", 2, 5) gives "b".
		if (line.length() < from) {
			return "";
		}
		String s = line.substring(from - 1, Math.min(to, line.length())).trim();
		if (s.equals("*")) {
			return "";
		}
		return s;
	}

	private void setAZ(String AS, String ZS, String el) {
		// A blank or non-numeric A or Z throws NumberFormatException.
		A = Integer.parseInt(AS.trim());
		Z = Integer.parseInt(ZS.trim());
		if (element.isEmpty()) {
			element = el.trim();
		}
	}

	public void setMassValues(String line) {
		int N = Integer.parseInt(col(line, 5, 9));
		String AS = col(line, 15, 19);
		if (AS.isEmpty()) {
			// A blank A column is filled in as N + Z, for example N 6 and Z 6 give "12".
			AS = String.valueOf(N + Integer.parseInt(col(line, 10, 14)));
		}
		setAZ(AS, col(line, 10, 14), col(line, 21, 23));
		put("ORIG", col(line, 24, 27));
		if (formatOption.equals("AME2020")) {
			put("ME", col(line, 29, 42));
			put("DME", col(line, 43, 54));
			put("BE", col(line, 55, 67));
			put("DBE", col(line, 69, 78));
			put("QBM", col(line, 82, 94));
			put("DQBM", col(line, 95, 105));
			// Two column ranges are joined with the column between them skipped.
			put("MASS", col(line, 107, 109) + col(line, 111, 123));
			put("DMASS", col(line, 124, 135));
		} else {
			put("ME", col(line, 29, 41));
			put("DME", col(line, 42, 52));
			put("BE", col(line, 53, 63));
			put("DBE", col(line, 64, 72));
			put("QBM", col(line, 76, 86));
			put("DQBM", col(line, 87, 95));
			put("MASS", col(line, 97, 99) + col(line, 101, 112));
			put("DMASS", col(line, 113, 123));
		}
	}

	private void setReactionValues(String line, String[] names) {
		setAZ(col(line, 2, 4), col(line, 9, 11), col(line, 6, 8));
		// From column 13 on, each value takes w1 columns and its uncertainty the next w2. In the
		// older layout SN is 13-22, DSN 23-30 and SP 31-40; in AME2020 SN is 13-24, DSN 25-34 and
		// SP 35-46.
		int w1 = 10;
		int w2 = 8;
		if (formatOption.equals("AME2020")) {
			w1 = 12;
			w2 = 10;
		}
		int pos = 13;
		for (String name : names) {
			put(name, col(line, pos, pos + w1 - 1));
			put("D" + name, col(line, pos + w1, pos + w1 + w2 - 1));
			pos += w1 + w2;
		}
	}

	public void setSNQValues(String line) {
		setReactionValues(line, new String[] { "SN", "SP", "Q4B", "QDA", "QPA", "QNA" });
	}

	public void setS2NQValues(String line) {
		setReactionValues(line, new String[] { "S2N", "S2P", "QA", "Q2B", "QEP", "QBN" });
	}

	public void setNuBaseValues(String line) {
		String nuclide;
		// Column 8 holding "0" marks the ground state; any other content is treated as an isomer.
		boolean isGS = col(line, 8, 8).equals("0");
		String[] values;
		if (formatOption.equals("AME2020")) {
			nuclide = col(line, 12, 16);
			values = new String[] { col(line, 19, 31), col(line, 32, 42), col(line, 43, 54), col(line, 55, 65),
					col(line, 70, 78), col(line, 79, 80), col(line, 82, 88), col(line, 89, 102), col(line, 120, 300),
					col(line, 66, 67), col(line, 68, 68), col(line, 69, 69), col(line, 103, 104), col(line, 115, 118) };
		} else {
			nuclide = col(line, 12, 18);
			values = new String[] { col(line, 19, 29), col(line, 30, 38), col(line, 39, 48), col(line, 49, 56),
					col(line, 61, 69), col(line, 70, 71), col(line, 72, 78), col(line, 80, 93), col(line, 111, 300),
					col(line, 57, 58), col(line, 59, 59), col(line, 60, 60), col(line, 94, 95), col(line, 106, 109) };
		}
		// The element is the nuclide field with its digits removed, for example "12C" gives "C".
		setAZ(col(line, 1, 3), col(line, 5, 7), nuclide.replaceAll("[0-9]", ""));
		String[] names = new String[] { "ME", "DME", "ES", "DES", "T", "TU", "DT", "JPI", "DM", "EX_ORIG", "ISOM_UNC",
				"ISOM_INV", "ENS_DATE", "DIS_DATE" };
		int first = 2;// the ground-state mass excess comes from the AME mass file
		String suffix = "";
		// An isomer stores all fourteen values, ME and DME included, under its number: the first
		// isomer gets "ME1", "T1" and so on.
		if (!isGS) {
			isomers.add(line);
			suffix = String.valueOf(isomers.size());
			first = 0;
		}
		for (int i = first; i < names.length; i++) {
			put(names[i] + suffix, values[i]);
		}
	}

	// a line written by Main.makeFileForGSInfo: A, Z, element, energy, T1/2, JPI, decay modes
	public void setGSInfoValues(String line) {
		setAZ(col(line, 1, 5), col(line, 6, 10), col(line, 11, 15));
		String suffix = "";
		// The first line is stored without a suffix; once "ES" exists, each further line is
		// numbered as an isomer. setNuBaseValues also puts "ES", so after a NUBASE ground-state
		// line even the first info line gets a suffix.
		if (data.containsKey("ES")) {
			isomers.add(line);
			suffix = String.valueOf(isomers.size());
		}
		// The trailing space means the split always gives two parts: "1.5 MS" gives T "1.5" and TU
		// "MS", and "STABLE" gives T "STABLE" and TU "".
		String[] t = (col(line, 26, 45) + " ").split(" +", 2);
		put("ES" + suffix, col(line, 16, 25));
		put("T" + suffix, t[0]);
		put("TU" + suffix, t.length > 1 ? t[1].trim() : "");
		put("JPI" + suffix, col(line, 46, 65));
		put("DM" + suffix, col(line, 66, 300));
	}

	private static boolean isPositive(String s) {
		try {
			// '#' is removed so systematic values count; "" and text that is not a number give
			// false.
			return Double.parseDouble(s.replace("#", "")) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public String get(String name) {
		String s = data.get(name);
		if (s != null) {
			return s;
		}
		// QB, DQB and QBMODE follow the nuclide's own beta-decay direction
		if (name.equals("QB") || name.equals("DQB") || name.equals("QBMODE")) {
			// A positive QBM wins, then a positive QEC; if neither holds, the name falls through
			// to "". For example, QBM "-1234.5" and QEC "1234.5" give QBMODE "B+" and QB equal to
			// QEC.
			if (isPositive(qbm_s())) {
				// replace maps "QB" to "QBM" and "DQB" to "DQBM".
				return name.equals("QBMODE") ? "B-" : get(name.replace("QB", "QBM"));
			} else if (isPositive(qec_s())) {
				return name.equals("QBMODE") ? "B+" : get(name.replace("QB", "QEC"));
			}
		}
		return "";
	}

	public void put(String name, String value) {
		data.put(name, value);
	}

	public Vector<String> getDataNames() {
		// A copy of the names, so changing it leaves the map untouched.
		return new Vector<String>(data.keySet());
	}

	public Vector<String> getValNames() {
		Vector<String> out = new Vector<String>();
		for (String name : data.keySet()) {
			// Keeps names that have a matching "D" entry: "ME" is listed because "DME" exists,
			// while "DME" is listed only if "DDME" exists.
			if (data.containsKey("D" + name)) {
				out.add(name);
			}
		}
		return out;
	}

	public Vector<String> isomers() {
		// The live vector, not a copy.
		return isomers;
	}

	public AMEEntry prev() {
		return prev;
	}

	public AMEEntry next() {
		return next;
	}

	@Override
	public AMEEntry clone() {
		try {
			AMEEntry out = (AMEEntry) super.clone();
			// The map and the vector are copied, so a put on the clone does not affect the
			// original.
			out.data = new LinkedHashMap<String, String>(data);
			out.isomers = new Vector<String>(isomers);
			return out;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int A() {
		return A;
	}

	public int Z() {
		return Z;
	}

	public String AS() {
		return String.valueOf(A);
	}

	public String ZS() {
		return String.valueOf(Z);
	}

	/**
	 * Looked up in the table by Z, apart from the element field.
	 */
	public String En() {
		return AMETable.findElementByZ(Z);
	}

	public String element() {
		return element;
	}

	public String qb_s() {
		return get("QB");
	}

	public String dqb_s() {
		return get("DQB");
	}

	public String qb_mode() {
		return get("QBMODE");
	}

	public String qbm_s() {
		return get("QBM");
	}

	public String dqbm_s() {
		return get("DQBM");
	}

	public String qec_s() {
		return get("QEC");
	}

	public String dqec_s() {
		return get("DQEC");
	}

	public String sn_s() {
		return get("SN");
	}

	public String dsn_s() {
		return get("DSN");
	}

	public String sp_s() {
		return get("SP");
	}

	public String dsp_s() {
		return get("DSP");
	}

	public String qa_s() {
		return get("QA");
	}

	public String dqa_s() {
		return get("DQA");
	}

	public String s2n_s() {
		return get("S2N");
	}

	public String ds2n_s() {
		return get("DS2N");
	}

	public String s2p_s() {
		return get("S2P");
	}

	public String ds2p_s() {
		return get("DS2P");
	}

	public String qep_s() {
		return get("QEP");
	}

	public String dqep_s() {
		return get("DQEP");
	}

	public String qbn_s() {
		return get("QBN");
	}

	public String dqbn_s() {
		return get("DQBN");
	}

	public String mass_s() {
		return get("MASS");
	}

	public String dmass_s() {
		return get("DMASS");
	}
}
