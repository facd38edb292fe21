/*
 * Checks that Main.makeFileForGSInfo reads GALRAVIK files from the folder named by the
 * galravik.dir system property, warns about a file that is not there, and writes all_gs_info.txt
 * in the working directory, and that AMETable.loadGSInfoFile reads that file back into entries and
 * isomers. The property, System.out and the output file are global, so finally restores or removes
 * each one.
 */
package ame;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GSInfoTest {

	/**
	 * Seven left-aligned columns of widths 5, 5, 5, 10, 20, 20 and 20, for the header and each row
	 * of the written file.
	 */
	static final String FMT = "%-5s%-5s%-5s%-10s%-20s%-20s%-20s";

	//level card: E 10-19, J 22-39, T 40-49, isomer flag 78-79
	static String lev(String nucid, String e, String j, String t, String ms) {
		// The card is 79 characters: E takes 12, J 18 and T 10, then 28 spaces before the
		// 2-character flag.
		return String.format("%-5s  L %-12s%-18s%-10s%28s%-2s", nucid, e, j, t, "", ms);
	}

	@Test
	void makeFileForGSInfoAndLoadBack(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("galravik.012"), Arrays.asList(
				" 12B    ADOPTED LEVELS",
				lev(" 12B", "0.0", "1+", "20.20 MS", ""),
				" 12B 2 L %B-=100$%B-A=1.58 30",
				lev(" 12B", "953.14", "2+", "180 FS", ""),
				lev(" 12B", "1673.6", "2-", "", ""),
				"",
				" 12C    12B B- DECAY (20.20 MS)",
				lev(" 12C", "0.0", "0+", "STABLE", ""),
				lev(" 12C", "4439.8", "2+", "", "")));
		Files.write(dir.resolve("galravik.026"), Arrays.asList(
				" 26AL    ADOPTED LEVELS, GAMMAS",
				lev(" 26AL", "0.0", "5+", "7.17E+5 Y", ""),
				" 26AL2 L %EC+%B+=100",
				lev(" 26AL", "228.306", "0+", "6.3460 S", "M"),
				" 26AL2 L %EC+%B+=100",
				lev(" 26AL", "416.852", "3+", "1.25 PS", ""),
				lev(" 26AL", "3000", "(1,2)", "4 US", ""),
				lev(" 26AL", "5000", "", "0.5 US", ""),
				lev(" 26AL", "6000", "", "", "")));

		File out = new File(System.getProperty("user.dir"), "all_gs_info.txt");
		String oldDir = System.getProperty("galravik.dir");
		PrintStream oldOut = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			System.setProperty("galravik.dir", dir.toString());
			// Output is captured to find the warning, and restored right after the call so
			// assertion failures print normally.
			System.setOut(new PrintStream(log));
			Main.makeFileForGSInfo();
			System.setOut(oldOut);

			assertTrue(log.toString().contains("Warning: file " + dir + File.separator
					+ "galravik.013 does not exist! Skip it."));
			List<String> lines = Files.readAllLines(out.toPath());
			// Expected: the 12B ground state, nothing for 12C from the decay dataset, and for 26Al
			// the ground state, the M level and the 3000 level; '%' is dropped and the
			// continuation's '$' becomes ';'.
			assertEquals(Arrays.asList(
					String.format(FMT, "A", "Z", "Ele", "ENERGY", "T1/2", "JPI", "MODE"),
					String.format(FMT, "12", "5", "B", "0.0", "20.20 MS", "1+", "B-=100;B-A=1.58 30"),
					String.format(FMT, "26", "13", "Al", "0.0", "7.17E+5 Y", "5+", "EC+B+=100"),
					String.format(FMT, "26", "13", "Al", "228.306", "6.3460 S", "0+", "EC+B+=100"),
					String.format(FMT, "26", "13", "Al", "3000", "4 US", "(1,2)", "")), lines);

			AMETable table = new AMETable("AME2020");
			table.loadGSInfoFile(out.getAbsolutePath());
			// Looked up by mass number and Z, as in the rows above; T and TU split "20.20 MS" into
			// value and unit.
			AMEEntry b = table.getEntry(12, 5);
			assertEquals("20.20|MS|1+|B-=100;B-A=1.58 30",
					b.get("T") + "|" + b.get("TU") + "|" + b.get("JPI") + "|" + b.get("DM"));
			AMEEntry al = table.getEntry(26, 13);
			// Two isomers are expected, keyed with suffix 1 and 2; the ground state's keys have no
			// suffix.
			assertEquals(2, al.isomers().size());
			assertEquals("0.0|7.17E+5|Y|5+|EC+B+=100", al.get("ES") + "|" + al.get("T") + "|"
					+ al.get("TU") + "|" + al.get("JPI") + "|" + al.get("DM"));
			assertEquals("228.306|6.3460|S|0+|EC+B+=100", al.get("ES1") + "|" + al.get("T1") + "|"
					+ al.get("TU1") + "|" + al.get("JPI1") + "|" + al.get("DM1"));
			assertEquals("3000|4|US", al.get("ES2") + "|" + al.get("T2") + "|" + al.get("TU2"));
		} finally {
			System.setOut(oldOut);
			if (oldDir == null)
				System.clearProperty("galravik.dir");
			else
				System.setProperty("galravik.dir", oldDir);
			// The file is in the working directory, not the temporary folder, so it is deleted
			// here.
			out.delete();
		}
	}
}
