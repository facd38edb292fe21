/*
 * Builds a table of nuclide ground-state data from several fixed-column text files and indexes it
 * by mass number A, with each A holding a chain of entries told apart by Z. Each load method reads
 * a file through readFile, drops header lines up to a marker, parses A and Z from fixed columns,
 * then either updates the existing AMEEntry or creates and adds a new one. Because of that, the
 * files can be loaded in any order and their values merge into the same entries. loadMassFile also
 * links isobar neighbours and fills in missing beta Q-values from them. calculateEntryRecord
 * recomputes Q and separation values from masses and from the covariances read by loadCovarFile,
 * and checkUncertainty uses it to replace uncertainties that are zero.
 */
package ame;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

public class AMETable {
	/**
	 * The data array starts all null and the table counts as empty until addEntry stores its first
	 * entry.
	 */
	public AMETable() {
		Arrays.fill(data, null);
		isEmpty = true;
	}

	/**
	 * The year strings are checked in the order 2012, 2016, 2020, and the first match sets the
	 * format option, which every new AMEEntry receives. A name with none of them leaves
	 * formatOption and keyno empty.
	 */
	public AMETable(String aname) {
		this();
		this.name = aname;
		if (aname.contains("2012")) {
			formatOption = "AME2012";
			keyno = "2012Wa38";
		} else if (aname.contains("2016")) {
			formatOption = "AME2016";
			keyno = "2017Wa10";
		} else if (aname.contains("2020")) {
			formatOption = "AME2020";
			keyno = "2021Wa16";
		}
	}

	/**
	 * Returns the symbol with only its first letter capitalised, e.g. Z=26 gives "FE" then "Fe".
	 * Z=0 gives "nn", and an out-of-range Z gives "".
	 */
	public static String findElementByZ(int Z) {
		try {
			if (Z < 0 || Z >= elements.length) {
				return "";
			} else {
				String s = elements[Z];
				if (s.equals("NN"))
					return "nn";
				s = s.toUpperCase();
				return s.charAt(0) + s.toLowerCase().substring(1);
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Leading digits are taken as the mass number and dropped; the rest is upper-cased and matched
	 * against elements, so "14n" gives 7 but "1n" is remapped to NN and gives 0. Returns -1 for
	 * empty, unknown or unparsable input.
	 */
	public static int findZ(String nucid) {
		try {
			if (nucid.isEmpty())
				return -1;
			String AS = "";
			while (nucid.length() > 0 && Character.isDigit(nucid.charAt(0))) {
				AS += nucid.charAt(0);
				nucid = nucid.substring(1);
			}
			nucid = nucid.toUpperCase();
			if (AS.length() > 0) {
				int A = Integer.parseInt(AS);
				if (A == 1 && nucid.equals("N")) {
					nucid = "NN";
				}
			}
			for (int i = 0; i < elements.length; i++) {
				if (elements[i].equals(nucid)) {
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * An unknown element makes findZ return -1, so indexing defaultMassNumbers throws and the
	 * catch returns -1.
	 */
	public static int findDefaultA(String nucid) {
		try {
			int Z = findZ(nucid);
			return defaultMassNumbers[Z];
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Chains are indexed directly by A, so only A from 0 to 299 can be stored; addEntry silently
	 * drops larger A.
	 */
	private final int NMASS = 300;
	private MassChain[] data = new MassChain[NMASS];
	private boolean isEmpty = true;
	/**
	 * Used as mass in micro-u times 1e-6 times amu to turn mass differences into keV in
	 * calculateEntryRecord.
	 */
	public final double amu = 931.49410242e3;//keV
	/**
	 * Keys have the form "nucid1-nucid2" with upper-case symbols, e.g. "12C-13C", as built by
	 * loadCovarFile. calculateEntryRecord scales the values by 1e-6 before combining them with
	 * squared mass uncertainties.
	 */
	private LinkedHashMap<String, Double> massCovarMap = new LinkedHashMap<String, Double>();

	/**
	 * Holds every entry loaded for one A, in insertion order and not sorted by Z.
	 */
	public class MassChain {
		Vector<AMEEntry> entries = new Vector<AMEEntry>();

		/**
		 * Linear scan; returns null when no entry has this Z.
		 */
		public AMEEntry getEntryByZ(int Z) {
			try {
				for (int i = 0; i < entries.size(); i++) {
					AMEEntry entry = entries.get(i);
					if (entry.Z() == Z) {
						return entry;
					}
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Returns the chain's own vector, so changes to it change the table.
		 */
		public Vector<AMEEntry> getEntries() {
			return entries;
		}

		private void addEntry(AMEEntry entry) {
			entries.add(entry);
		}
	}

	private String name = "";
	private String keyno = "";
	private String formatOption = "";

	public String getName() {
		return name;
	}

	public String getKeyno() {
		return keyno;
	}

	/**
	 * Null both for an A outside the array and for an A with no entries.
	 */
	public MassChain getMassChain(int A) {
		try {
			return data[A];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies the chain into a new vector; an A with no chain hits a null pointer that is
	 * swallowed, leaving the result empty.
	 */
	public Vector<AMEEntry> getEntriesByA(int A) {
		Vector<AMEEntry> out = new Vector<>();
		try {
			out.addAll(data[A].entries);
		} catch (Exception e) {
		}
		return out;
	}

	/**
	 * Walks up in A from the element's default mass number, then down from one below it. Each walk
	 * stops at the fourth missing A in a row, so gaps of up to three are crossed. The lower walk
	 * inserts at the front, so the result is ascending in A. For example, Fe starts at 56 and goes
	 * 56, 57, … and then 55, 54, …, never below A=1.
	 */
	public Vector<AMEEntry> getEntriesByZ(int Z) {
		Vector<AMEEntry> out = new Vector<>();
		try {
			String en = findElementByZ(Z);
			if (en.length() > 0) {
				int defaultA = findDefaultA(en);
				if (defaultA > 0) {
					int A = defaultA;
					int nullCount = 0;
					while (true) {
						AMEEntry entry = getEntry(A, Z);
						if (entry == null) {
							if (nullCount >= 3) {
								break;
							}
							nullCount++;
						} else {
							out.add(entry);
						}
						A++;
					}
					nullCount = 0;
					A = defaultA - 1;
					while (A > 0) {
						AMEEntry entry = getEntry(A, Z);
						if (entry == null) {
							if (nullCount >= 3) {
								break;
							}
							nullCount++;
						} else {
							out.insertElementAt(entry, 0);
						}
						A--;
					}
				}
			}
		} catch (Exception err) {
		}
		return out;
	}

	/**
	 * From the first isotone found, walks up in Z and then down with A=N+Z, using the same rule of
	 * stopping at four misses in a row. The lower side is inserted at the front, so the result is
	 * ascending in Z.
	 */
	public Vector<AMEEntry> getEntriesByN(int N) {
		Vector<AMEEntry> out = new Vector<>();
		if (N < 0 || N > 350) {
			return out;
		}
		try {
			int Z = N;
			boolean found = false;
			// search outward from Z=N, alternating sides, for a first existing isotone
			for (int i = 0; Math.abs(Z - N) < MAX_Z_OFFSET; Z = N + (i + 1) / 2 * (2 * (i % 2) - 1)) {
				AMEEntry entry = getEntry(N + Z, Z);
				if (entry != null) {
					found = true;
					out.add(entry);
					break;
				}
				// i is advanced before the update expression runs, so Z visits N, N+1, N-1, N+2,
				// N-2, … until |Z-N| reaches MAX_Z_OFFSET. A negative A or Z only yields null.
				i++;
			}
			if (!found)
				return out;
			int Z0 = Z;
			Z = Z0 + 1;
			int nullCount = 0;
			while (true) {
				AMEEntry entry = getEntry(N + Z, Z);
				if (entry == null) {
					if (nullCount >= 3) {
						break;
					}
					nullCount++;
				} else {
					out.add(entry);
				}
				Z++;
			}
			nullCount = 0;
			Z = Z0 - 1;
			while (Z >= 0) {
				AMEEntry entry = getEntry(N + Z, Z);
				if (entry == null) {
					if (nullCount >= 3) {
						break;
					}
					nullCount++;
				} else {
					out.insertElementAt(entry, 0);
				}
				Z--;
			}
		} catch (Exception err) {
		}
		return out;
	}

	/**
	 * Null when A is out of range, the chain is missing, or no entry has this Z.
	 */
	public AMEEntry getEntry(int A, int Z) {
		try {
			return data[A].getEntryByZ(Z);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A name that fails to parse gives A=-1 and so returns null.
	 */
	public AMEEntry getEntry(String NUCID) {
		int[] AZ = parseAZ(NUCID);
		return getEntry(AZ[0], AZ[1]);
	}

	/**
	 * Looks up the pair in either order; an unknown pair gives 0, which calculateEntryRecord reads
	 * as "no covariance".
	 */
	public double getMassCovar(String NUCID1, String NUCID2) {
		String key1 = NUCID1 + "-" + NUCID2;
		String key2 = NUCID2 + "-" + NUCID1;
		Double covar = massCovarMap.get(key1);
		if (covar == null) {
			covar = massCovarMap.get(key2);
		}
		if (covar != null) {
			return covar;
		} else {
			return 0;
		}
	}

	/**
	 * Creates the chain on the first entry for an A. An A outside 0 to 299 throws and is dropped
	 * without clearing isEmpty.
	 */
	private void addEntry(AMEEntry entry) {
		try {
			int A = entry.A();
			MassChain chain = data[A];
			if (chain == null) {
				chain = new MassChain();
				chain.addEntry(entry);
				data[A] = chain;
			} else {
				chain.addEntry(entry);
			}
			isEmpty = false;
		} catch (Exception e) {
		}
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Accepts digits then letters ("56Fe") or letters then digits ("Fe56") and returns {A, Z}. Any
	 * part not parsed stays -1; for example, all-digit or all-letter input runs the scan past the
	 * end, and the catch leaves both parts at -1.
	 */
	public static int[] parseAZ(String NUCID) {
		int[] out = new int[2];
		int A = -1;
		int Z = -1;
		try {
			String s = NUCID.trim();
			int i = 0;
			char c = s.charAt(0);
			if (Character.isDigit(c)) {
				while (Character.isDigit(s.charAt(i))) {
					i++;
				}
				A = Integer.parseInt(s.substring(0, i));
				Z = parseZ(s.substring(i));
			} else if (Character.isLetter(c)) {
				while (Character.isLetter(s.charAt(i))) {
					i++;
				}
				Z = parseZ(s.substring(0, i));
				A = Integer.parseInt(s.substring(i));
			}
			// Nitrogen with A below 7 is read as the neutron, so "1N" gives {1, 0}, while "1NN"
			// reaches Z=0 through parseZ directly.
			if (Z == 7 && A < Z) {
				Z = 0;// nn
			}
		} catch (Exception e) {
		}
		out[0] = A;
		out[1] = Z;
		return out;
	}

	/**
	 * Case-insensitive lookup in elementZMap; an unknown symbol gives -1.
	 */
	public static int parseZ(String element) {
		try {
			element = element.toUpperCase().trim();
			Integer IZ = elementZMap.get(element);
			if (IZ == null) {
				return -1;
			} else {
				return IZ;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The array index is Z, starting with the neutron "NN" at 0, and each item pairs a symbol with
	 * the default mass number used by getEntriesByZ.
	 */
	private static String[] element_mass = new String[] { "NN:1", "H:1", "HE:4", "LI:7", "BE:9", "B:11", "C:12",
			"N:14", "O:16", "F:19", "NE:20", "NA:23", "MG:24", "AL:27", "SI:28", "P:31", "S:32", "CL:35", "AR:40",
			"K:39", "CA:40", "SC:45", "TI:48", "V:51", "CR:52", "MN:55", "FE:56", "CO:59", "NI:59", "CU:64", "ZN:65",
			"GA:70", "GE:73", "AS:75", "SE:79", "BR:80", "KR:84", "RB:85", "SR:88", "Y:89", "ZR:91", "NB:93", "MO:96",
			"TC:98", "RU:101", "RH:103", "PD:106", "AG:108", "CD:112", "IN:115", "SN:119", "SB:122", "TE:128", "I:127",
			"XE:131", "CS:133", "BA:137", "LA:139", "CE:140", "PR:141", "ND:144", "PM:145", "SM:150", "EU:152",
			"GD:157", "TB:159", "DY:163", "HO:165", "ER:167", "TM:169", "YB:173", "LU:175", "HF:178", "TA:181", "W:184",
			"RE:186", "OS:190", "IR:192", "PT:195", "AU:197", "HG:201", "TL:204", "PB:207", "BI:209", "PO:209",
			"AT:210", "RN:222", "FR:223", "RA:226", "AC:227", "TH:232", "PA:231", "U:238", "NP:237", "PU:244",
			"AM:243", "CM:247", "BK:247", "CF:251", "ES:252", "FM:257", "MD:258", "NO:259", "LR:266", "RF:267",
			"DB:268", "SG:269", "BH:270", "HS:277", "MT:278", "DS:281", "RG:282", "CN:285", "NH:286", "FL:289",
			"MC:290", "LV:293", "TS:294", "OG:294" };

	/**
	 * Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3, whereas Math.round alone would
	 * give -2.
	 */
	public static long round(double v) {
		if (v >= 0) {
			return Math.round(v);
		} else {
			return -Math.round(-v);
		}
	}

	/**
	 * Filled by the static block below from element_mass, so that elements[Z],
	 * defaultMassNumbers[Z] and elementZMap share the same Z.
	 */
	static String[] elements = new String[element_mass.length];
	static int[] defaultMassNumbers = new int[element_mass.length];
	static LinkedHashMap<String, Integer> elementZMap = new LinkedHashMap<String, Integer>();
	static {
		for (int i = 0; i < element_mass.length; i++) {
			String[] temp = element_mass[i].split(":");
			elements[i] = temp[0];
			defaultMassNumbers[i] = Integer.parseInt(temp[1]);
			elementZMap.put(elements[i], i);
		}
	}
	String formatStr = "%-5s%-5s%-5s%-10s%-20s%-20s%-20s";
	String titleLine = String.format(formatStr, "A", "Z", "Ele", "ENERGY", "T1/2", "JPI", "MODE");
	/**
	 * Limits how far getEntriesByN searches from Z=N for a first isotone.
	 */
	static final int MAX_Z_OFFSET = 120;

	/**
	 * The uncertainty sets the precision. For unc of 30 or more both values are rounded to tens,
	 * e.g. 1234.5 ± 45 gives "1230", "50". For unc from 3 up to 30 both are rounded to integers.
	 * Below 3 the decimals come from the digits of uncS. Blank or unparsable input returns the
	 * untrimmed originals.
	 */
	public static String[] roundValues(String valS, String uncS) {
		String[] out = new String[] { valS, uncS };
		valS = valS.trim();
		uncS = uncS.trim();
		if (valS.isEmpty() || uncS.isEmpty())
			return out;

		double val = 0;
		double unc = 0;
		try {
			val = Double.parseDouble(valS);
			unc = Double.parseDouble(uncS);
		} catch (Exception e) {
			return out;
		}

		if (unc >= 30) {
			valS = Long.toString(round(val / 10)) + "0";
			uncS = Long.toString(round(unc / 10)) + "0";
		} else if (unc >= 3) {
			valS = Long.toString(round(val));
			uncS = Long.toString(round(unc));
		} else {
			// Example: uncS "0.012" has one zero after the dot and then '1', so power is 2; the
			// leading 1 raises it to 3, and 1.23456 ± 0.012 becomes "1.235", "0.012". Another:
			// "2.5" gives power 0, which is raised to 1.
			int power = 0;
			char firstDigit = uncS.charAt(0);
			int dotPos = uncS.indexOf(".");
			int nZerosAfterDot = 0;
			String digitsAfterDot = "";
			digitsAfterDot = uncS.substring(dotPos + 1).trim();

			if ((firstDigit == '0' && dotPos > 0) || firstDigit == '.') {
				nZerosAfterDot = 0;
				for (int i = 0; i < digitsAfterDot.length(); i++) {
					char c = digitsAfterDot.charAt(i);
					if (c != '0') {
						firstDigit = c;
						break;
					} else {
						nZerosAfterDot++;
					}
				}
				power = nZerosAfterDot + 1;
			}

			// A leading 1 or 2 keeps one more decimal, so the uncertainty shows two significant
			// digits, but only while power is below the number of digits after the dot.
			if (firstDigit < '3' && power < digitsAfterDot.length()) {
				power++;
			}
			val *= Math.pow(10, power);
			unc *= Math.pow(10, power);
			val = (round(val) / Math.pow(10, power));
			unc = (round(unc) / Math.pow(10, power));

			String format = "%." + power + "f";
			valS = String.format(format, val);
			uncS = String.format(format, unc);
		}
		out[0] = valS;
		out[1] = uncS;
		return out;
	}

	/**
	 * Tries the classpath first and then the path as a file. A read failure is printed and returns
	 * the lines read so far, often none, which the loaders report as a file that was not found.
	 */
	private Vector<String> readFile(String filePath) {
		Vector<String> lines = new Vector<String>();
		try {
			URL url = ClassLoader.getSystemResource(filePath);//First, try to find the file on the classpath
			if (url == null) {//If it fails, try in the current directory
				File f = new File(filePath);
				url = f.toURI().toURL();
			}
			if (url == null) {
				return lines;
			}
			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			lines.clear();
			String s = null;
			while (true) {
				s = br.readLine();
				if (s == null) {
					break;
				}
				lines.add(s);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * If no line contains "(micro-u)", the skip loop empties the list and the method throws.
	 * Otherwise that header line is removed, and each data line gives N, Z and A from fixed
	 * columns; when A is blank it is computed as N+Z. Lines that are short or malformed throw
	 * inside the try and are skipped.
	 */
	public void loadMassFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: mass file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (!line.contains("(micro-u)")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				err.printStackTrace();
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading mass file: wrong mass file!\n" + filePath);
		}
		lines.remove(0);
		int A = -1;
		int Z = -1;
		int N = -1;
		String AS = "";
		AMEEntry entry = null;
		AMEEntry prev = null;
		AMEEntry next = null;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			try {
				N = Integer.parseInt(line.substring(4, 9).trim());
				Z = Integer.parseInt(line.substring(9, 14).trim());
				AS = line.substring(14, 19).trim();
				if (!AS.isEmpty()) {
					A = Integer.parseInt(AS);
				} else if (N >= 0 && Z >= 0) {
					A = N + Z;
				}
				entry = getEntry(A, Z);
				if (entry != null) {
					entry.setMassValues(line);
				} else {
					entry = new AMEEntry(formatOption);
					entry.setMassValues(line);
					addEntry(entry);
				}

				// Links this entry with its isobars at Z-1 and Z+1 in both directions, so
				// whichever of the two lines loads second makes the link. A blank beta-minus Q of
				// the lower nuclide is filled with the negated EC Q of the upper one, or the other
				// way round. This holds because both are the same mass difference with opposite
				// sign.
				prev = getEntry(A, Z - 1);
				next = getEntry(A, Z + 1);
				if (prev != null) {
					entry.prev = prev;
					prev.next = entry;

					if (prev.qbm_s().isEmpty()) {
						prev.put("QBM", oppo(entry.qec_s()));
						prev.put("DQBM", entry.dqec_s());
					} else if (entry.qec_s().isEmpty()) {
						entry.put("QEC", oppo(prev.qbm_s()));
						entry.put("DQEC", prev.dqbm_s());
					}
				}
				if (next != null) {
					entry.next = next;
					next.prev = entry;

					if (next.qec_s().isEmpty()) {
						next.put("QEC", oppo(entry.qbm_s()));
						next.put("DQEC", entry.dqbm_s());
					} else if (entry.qbm_s().isEmpty()) {
						entry.put("QBM", oppo(next.qec_s()));
						entry.put("DQBM", next.dqec_s());
					}
				}
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Drops lines up to and including the first one containing "ENERGY", then reads A from columns
	 * 0 to 5 and Z from columns 5 to 10. Lines that fail to parse are skipped.
	 */
	public void loadGSInfoFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: gs-info file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (!line.contains("ENERGY")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				err.printStackTrace();
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading gs-info file: wrong gs-info file!\n" + filePath);
		}
		lines.remove(0);
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			try {
				A = Integer.parseInt(line.substring(0, 5).trim());
				Z = Integer.parseInt(line.substring(5, 10).trim());
				entry = getEntry(A, Z);
				if (entry != null) {
					entry.setGSInfoValues(line);
				} else {
					entry = new AMEEntry(formatOption);
					entry.setGSInfoValues(line);
					addEntry(entry);
				}
			} catch (Exception err) {
			}
		}
	}

	// flips the sign of a signed number string
	private String oppo(String s) {
		// For example, "-1.5" gives "1.5", "+2" gives "-2" and "3" gives "-3"; an empty string
		// gives "-".
		if (s.startsWith("-")) {
			return s.substring(1).trim();
		} else if (s.startsWith("+")) {
			return "-" + s.substring(1).trim();
		} else {
			return "-" + s;
		}
	}

	/**
	 * Only leading lines starting with '#' are dropped, and no header line is removed after them.
	 * A is read from columns 0 to 3 and Z from columns 4 to 7.
	 */
	public void loadNuBaseFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: NuBase file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (line.trim().startsWith("#")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				err.printStackTrace();
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading NuBase file: wrong file!\n" + filePath);
		}
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			try {
				A = Integer.parseInt(line.substring(0, 3).trim());
				Z = Integer.parseInt(line.substring(4, 7).trim());
				entry = getEntry(A, Z);
				if (entry != null) {
					entry.setNuBaseValues(line);
				} else {
					entry = new AMEEntry(formatOption);
					entry.setNuBaseValues(line);
					addEntry(entry);
				}
			} catch (Exception err) {
			}
		}
	}

	/**
	 * The header marker is "Q(4B-)". A is read from columns 1 to 4 and Z from columns 8 to 11, and
	 * the values go to setSNQValues.
	 */
	public void loadSNQValueFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: S(n)&Q-Value file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (!line.contains("Q(4B-)")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading S(n)&Q-Value file: wrong mass file!\n" + filePath);
		}
		lines.remove(0);
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			try {
				A = Integer.parseInt(line.substring(1, 4).trim());
				Z = Integer.parseInt(line.substring(8, 11).trim());
				entry = getEntry(A, Z);
				if (entry != null) {
					entry.setSNQValues(line);
				} else {
					entry = new AMEEntry(formatOption);
					entry.setSNQValues(line);
					addEntry(entry);
				}
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Same layout as loadSNQValueFile, but the header marker is "Q(2B-)" and the values go to
	 * setS2NQValues, so both files can fill the same entries.
	 */
	public void loadS2NQValueFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: S(2n)&Q-Value file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (!line.contains("Q(2B-)")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading S(2n)&Q-Value file: wrong mass file!\n" + filePath);
		}
		lines.remove(0);
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			try {
				A = Integer.parseInt(line.substring(1, 4).trim());
				Z = Integer.parseInt(line.substring(8, 11).trim());
				entry = getEntry(A, Z);
				if (entry != null) {
					entry.setS2NQValues(line);
				} else {
					entry = new AMEEntry(formatOption);
					entry.setS2NQValues(line);
					addEntry(entry);
				}
			} catch (Exception err) {
			}
		}
	}

	/**
	 * The header line must contain both "nuclide 1" and "Covariance". The old map is cleared only
	 * after that header is found, so a wrong file leaves the previous covariances in place.
	 */
	public void loadCovarFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if (n == 0) {
			throw new IOException("Error: mass covariance file not found!\n" + filePath);
		}
		String line = lines.get(0);
		while (!line.contains("nuclide 1") || !line.contains("Covariance")) {
			lines.remove(line);
			try {
				line = lines.get(0);
			} catch (Exception err) {
				break;
			}
		}
		if (lines.size() == 0) {
			throw new IOException("Error when loading mass covariance file: wrong covariance file!\n" + filePath);
		}
		massCovarMap.clear();
		lines.remove(0);
		int A1 = -1;
		int Z1 = -1;
		int A2 = -1;
		int Z2 = -1;
		int iso1 = 0;
		int iso2 = 0;
		double covar = 0;
		String s1 = "";
		String s2 = "";
		String nucid1 = "";
		String nucid2 = "";
		String elem1 = "";
		String elem2 = "";
		int len1 = 0;
		int len2 = 0;

		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			nucid1 = "";
			nucid2 = "";
			// Lines shorter than 40 characters, or with a covariance that is not a number, throw
			// out of this method and leave the map partly filled.
			s1 = line.substring(0, 15).trim();
			s2 = line.substring(20, 35).trim();
			covar = Double.parseDouble(line.substring(39).trim());
			try {
				len1 = s1.length();
				// In a nuclide field the last character is the isomer flag, the three characters
				// before it are Z and the rest is A. For example, "120060" gives Z=6, A=12 and the
				// key part "12C". A later duplicate pair overwrites the earlier one.
				iso1 = s1.charAt(len1 - 1);
				Z1 = Integer.parseInt(s1.substring(len1 - 4, len1 - 1));
				A1 = Integer.parseInt(s1.substring(0, len1 - 4));
				elem1 = elements[Z1];
				nucid1 = A1 + elem1;
			} catch (Exception e) {
			}
			try {
				len2 = s2.length();
				iso2 = s2.charAt(len2 - 1);
				Z2 = Integer.parseInt(s2.substring(len2 - 4, len2 - 1));
				A2 = Integer.parseInt(s2.substring(0, len2 - 4));
				elem2 = elements[Z2];
				nucid2 = A2 + elem2;
			} catch (Exception e) {
			}
			if (nucid1.isEmpty() || nucid2.isEmpty()) {
				continue;
			}
			massCovarMap.put(nucid1 + "-" + nucid2, covar);
		}
	}

	/**
	 * na is the entry itself and nb is an optional second reactant, while nc and nd are products
	 * weighted by fc and fd. The value in keV is norm*(ma+mb-fc*mc-fd*md)*amu*1e-6. For SN of 56FE
	 * this is M(56FE)-M(55FE)-M(n), which is then negated. A missing entry, an unparsable mass, a
	 * Z index out of range or an unknown key all return null.
	 */
	public String[] calculateEntryRecord(AMEEntry entry, String key) {
		String[] out = null;
		try {
			int A = entry.A();
			int Z = entry.Z();
			String na = A + elements[Z];
			String nb = "";
			String nc = "";
			String nd = "";
			double norm = 1;
			double fc = 1;
			double fd = 1;
			double val = 0;
			double unc = 0;
			if (key.equals("QB")) {
				if (entry.qb_mode().equals("B-")) {
					nc = A + elements[Z + 1];
				} else {
					nc = A + elements[Z - 1];
				}
			} else if (key.equals("QBM")) {
				nc = A + elements[Z + 1];
			} else if (key.equals("QEC")) {
				nc = A + elements[Z - 1];
			} else if (key.equals("SN")) {
				nc = (A - 1) + elements[Z];
				nd = "1NN";
			} else if (key.equals("SP")) {
				nc = (A - 1) + elements[Z - 1];
				nd = "1H";
			} else if (key.equals("QA") && A >= 4) {
				nc = (A - 4) + elements[Z - 2];
				nd = "4HE";
			} else if (key.equals("S2N") && A >= 2) {
				nc = (A - 2) + elements[Z];
				nd = "1NN";
				fd = 2;
			} else if (key.equals("S2P") && A >= 2) {
				nc = (A - 2) + elements[Z - 2];
				nd = "1H";
				fd = 2;
			} else if (key.equals("QEP")) {
				nc = (A - 1) + elements[Z - 2];
				nd = "1H";
			} else if (key.equals("QBN")) {
				nc = (A - 1) + elements[Z + 1];
				nd = "1NN";
			} else if (key.equals("Q2B")) {
				nc = A + elements[Z + 2];
			} else if (key.equals("Q4B")) {
				nc = A + elements[Z + 4];
			} else if (key.equals("QDA") && A >= 2) {
				nb = "2H";
				nc = (A - 2) + elements[Z - 1];
				nd = "4HE";
			} else if (key.equals("QPA") && A >= 3) {
				nb = "1H";
				nc = (A - 3) + elements[Z - 1];
				nd = "4HE";
			} else if (key.equals("QNA") && A >= 3) {
				nb = "1NN";
				nc = (A - 3) + elements[Z - 2];
				nd = "4HE";
			} else if (key.equals("BE")) {
				nc = "1H";
				nd = "1NN";
				fc = Z;
				fd = A - Z;
				// For BE the products are Z protons and A-Z neutrons, and norm=1/A, so after
				// negation the result is the binding energy per nucleon.
				norm = 1.0 / A;
			} else {
				return out;
			}

			// A product with A=0 is named like "0NN" and is blanked so its mass counts as zero,
			// e.g. QA of 4HE.
			if (na.startsWith("0")) {
				na = "";
			}
			if (nb.startsWith("0")) {
				nb = "";
			}
			if (nc.startsWith("0")) {
				nc = "";
			}
			if (nd.startsWith("0")) {
				nd = "";
			}

			double ma = 0;
			double dma = 0;
			double mb = 0;
			double dmb = 0;
			double mc = 0;
			double dmc = 0;
			double md = 0;
			double dmd = 0;
			if (na.length() > 0) {
				ma = Double.parseDouble(getEntry(na).mass_s().replace("#", "").trim());
				dma = Double.parseDouble(getEntry(na).dmass_s().replace("#", "").trim());
			}
			if (nb.length() > 0) {
				mb = Double.parseDouble(getEntry(nb).mass_s().replace("#", "").trim());
				dmb = Double.parseDouble(getEntry(nb).dmass_s().replace("#", "").trim());
			}
			if (nc.length() > 0) {
				mc = Double.parseDouble(getEntry(nc).mass_s().replace("#", "").trim());
				dmc = Double.parseDouble(getEntry(nc).dmass_s().replace("#", "").trim());
			}
			if (nd.length() > 0) {
				md = Double.parseDouble(getEntry(nd).mass_s().replace("#", "").trim());
				dmd = Double.parseDouble(getEntry(nd).dmass_s().replace("#", "").trim());
			}

			double ab = 0;
			double ac = 0;
			double ad = 0;
			double bc = 0;
			double bd = 0;
			double cd = 0;
			double aa = 0;
			double bb = 0;
			double cc = 0;
			double dd = 0;

			ab = getMassCovar(na, nb) * 1e-6;
			ac = getMassCovar(na, nc) * 1e-6;
			ad = getMassCovar(na, nd) * 1e-6;
			bc = getMassCovar(nb, nc) * 1e-6;
			bd = getMassCovar(nb, nd) * 1e-6;
			cd = getMassCovar(nc, nd) * 1e-6;
			aa = getMassCovar(na, na) * 1e-6;
			bb = getMassCovar(nb, nb) * 1e-6;
			cc = getMassCovar(nc, nc) * 1e-6;
			dd = getMassCovar(nd, nd) * 1e-6;
			// When the covariance file has no diagonal value, the squared mass uncertainty is used
			// instead. The following formula is the variance of the linear combination, with each
			// cross term signed by the product of its coefficients.
			if (aa == 0)
				aa = dma * dma;
			if (bb == 0)
				bb = dmb * dmb;
			if (cc == 0)
				cc = dmc * dmc;
			if (dd == 0)
				dd = dmd * dmd;

			val = norm * (ma + mb - fc * mc - fd * md) * amu * 1e-6;
			unc = norm * Math.sqrt(aa + bb + fc * fc * cc + fd * fd * dd + 2
					* (ab - fc * ac - fd * ad - fc * bc - fd * bd + fc * fd * cd)) * amu * 1e-6;

			// Zero uncertainty means no usable input uncertainties, so the values stored in the
			// entry are returned unchanged.
			if (unc == 0) {
				out = new String[2];
				out[0] = entry.get(key);
				out[1] = entry.get("D" + key);
				return out;
			}

			// Chooses decimals that give the uncertainty up to three significant digits. For
			// example, unc 1.234 gives -log10(1.234/999)=2.91, so 2 decimals and "1.23"; unc 12.34
			// gives 1 decimal and "12.3".
			double pow = -Math.log10(unc / 999.0);
			int ndecimalsAfterDot = (int) pow;
			// The formula gives parent minus products, but separation and binding energies are
			// products minus parent, hence the sign flip.
			if (key.startsWith("S") || key.equals("BE")) {
				val = -val;
			}
			String valS0 = "";
			String uncS0 = "";
			valS0 = String.format("%." + ndecimalsAfterDot + "f", val);
			uncS0 = String.format("%." + ndecimalsAfterDot + "f", unc);
			out = new String[2];
			out[0] = valS0;
			out[1] = uncS0;
		} catch (Exception err) {
		}
		return out;
	}

	/**
	 * nUncSig outside 1 to 4 is replaced by 3. The decimals are chosen so the uncertainty shows up
	 * to nUncSig significant digits. For example, unc 0.0456 with nUncSig 2 gives n=99 and
	 * -log10(0.0456/99)=3.34, so 3 decimals and "0.046". When unc is not positive, 3 decimals are
	 * used and the second string is empty.
	 */
	public String[] formatValue(double val, double unc, int nUncSig) {
		String[] out = new String[2];
		out[0] = "";
		out[1] = "";
		try {
			if (nUncSig <= 0 || nUncSig >= 5) {
				nUncSig = 3;
			}
			int n = (int) Math.pow(10.0, nUncSig) - 1;

			int ndecimalsAfterDot = 3;
			if (unc > 0) {
				double pow = -Math.log10(unc / n);
				ndecimalsAfterDot = (int) pow;
			}

			String valS0 = "";
			String uncS0 = "";
			valS0 = String.format("%." + ndecimalsAfterDot + "f", val);
			uncS0 = String.format("%." + ndecimalsAfterDot + "f", unc);

			if (unc <= 0) {
				out = new String[] { "", "" };
				out[0] = valS0;
			} else {
				out = new String[2];
				out[0] = valS0;
				out[1] = uncS0;
			}
		} catch (Exception err) {
		}
		return out;
	}

	/**
	 * Works on a clone, so the given entry is not changed. Each value that is nonzero but has a
	 * zero uncertainty, after '*' is stripped, is recomputed from masses, and the new uncertainty
	 * is tagged "(D)". Blank or non-numeric fields raise NumberFormatException and are skipped
	 * silently. A null result from calculateEntryRecord fails at results[0] and is printed.
	 */
	public AMEEntry checkUncertainty(AMEEntry entry) {
		if (entry == null)
			return null;
		AMEEntry out = entry.clone();
		String valS = "";
		String uncS = "";
		Vector<String> dataNames = out.getValNames();
		for (String key : dataNames) {
			valS = out.get(key).trim();
			uncS = out.get("D" + key).trim();
			try {
				String valS0 = valS.replaceAll("\\*", "").trim();
				String uncS0 = uncS.replaceAll("\\*", "").trim();
				float val = Float.parseFloat(valS0);
				float unc = Float.parseFloat(uncS0);
				if (val != 0.0f && unc == 0.0f) {
					String[] results = calculateEntryRecord(entry, key);

					valS = results[0];
					uncS = results[1] + "(D)";
					unc = Float.parseFloat(results[1]);
					// Only a positive recomputed uncertainty replaces the stored pair, so a
					// recomputation that also gives zero leaves the entry as it was.
					if (unc > 0) {
						out.put(key, valS);
						out.put("D" + key, uncS);
					}
				}
			} catch (NumberFormatException err) {
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return out;
	}
}
