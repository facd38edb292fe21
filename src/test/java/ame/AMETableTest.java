/*
 * JUnit 5 checks of the mass tables: the fields read for one nuclide from two editions, which
 * beta-decay mode and Q value an entry reports, lookup by neutron number for heavy nuclides, the Q
 * cards written for a nuclide, and the filtered covariance file. Most tests load an edition by
 * name through AMERun; one writes a small mass file into a JUnit temporary folder, and the
 * covariance test writes into a "test" folder under the working directory and removes what it
 * made.
 */
package ame;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AMETableTest {

	@Test
	void eachEditionReadsItsOwnLayout() {
		AMERun run = new AMERun();
		AMEEntry e = run.loadAME("AME2016").getEntry("12Be");
		for (String s : new String[] { "ME=25077.760", "DME=1.909", "BE=5720.722", "QBM=11708.363", "DQBM=2.321",
				"MASS=12026922.084", "SN=3170.72", "DSN=1.92", "QNA=-10211.66", "S2P=38697.32", "QBN=8338.74", "T=21.50",
				"TU=ms", "JPI=0+", "DM=B-=100;B-n=0.50 3", "ES1=2251", "T1=229", "TU1=ns", "DIS_DATE1=2007" }) {
			// Limit 2 keeps later '=' signs in the value, as in the decay modes "B-=100;B-n=0.50
			// 3"; the key is the assertion message, so a failure names its field.
			String[] kv = s.split("=", 2);
			assertEquals(kv[1], e.get(kv[0]), kv[0]);
		}
		// The earlier edition is expected to give different Q(b-) and S(2p) values and one isomer.
		e = run.loadAME("AME2012").getEntry("12Be");
		assertEquals("11708.343", e.qbm_s());
		assertEquals("38672.50", e.s2p_s());
		assertEquals(1, e.isomers().size());
	}

	@Test
	void betaDecayDirection() {
		AMETable t = new AMERun().loadAME("AME2020");
		// 12B expects mode B- with qb_s equal to qbm_s, 12N expects B+ with qb_s equal to qec_s,
		// and 12C expects both empty.
		assertEquals("B-", t.getEntry("12B").qb_mode());
		assertEquals(t.getEntry("12B").qbm_s(), t.getEntry("12B").qb_s());
		assertEquals("B+", t.getEntry("12N").qb_mode());
		assertEquals(t.getEntry("12N").qec_s(), t.getEntry("12N").qb_s());
		assertEquals("", t.getEntry("12C").qb_mode());
		assertEquals("", t.getEntry("12C").qb_s());
		// from systematics, with no Q(b-) at all
		assertEquals("B+", t.getEntry("3Li").qb_mode());
		assertEquals("13736#", t.getEntry("3Li").qb_s());
		assertEquals("2000#", t.getEntry("3Li").dqb_s());
	}

	@Test
	void isotonesOfHeavyNuclides(@TempDir Path dir) throws Exception {
		// the search for a first isotone starts at Z=N, beyond the last element for N=150
		Path f = dir.resolve("mass.mas20");
		// Each row has four right-aligned integers of widths 4, 5, 5 and 5, then the symbol; 150
		// is the neutron number searched and 98, 99, 100 are the Z values checked.
		Files.write(f, Arrays.asList("(micro-u)", String.format("%4d%5d%5d%5d %-3s", 52, 150, 98, 248, "Cf"),
				String.format("%4d%5d%5d%5d %-3s", 51, 150, 99, 249, "Es"),
				String.format("%4d%5d%5d%5d %-3s", 50, 150, 100, 250, "Fm")));
		AMETable t = new AMETable("AME2020");
		t.loadMassFile(f.toString());
		Vector<AMEEntry> isotones = t.getEntriesByN(150);
		// All three rows are expected, ordered by Z from 98 up to 100.
		assertEquals(3, isotones.size());
		assertEquals(98, isotones.firstElement().Z());
		assertEquals(100, isotones.lastElement().Z());
	}

	@Test
	void qLinesOfBetaEmitterAndSystematics() throws Exception {
		AMERun run = new AMERun();
		run.loadAME("AME2020");
		// The cards are fixed-column text, so every space in these strings is checked.
		assertEquals(Arrays.asList(
				" 12B   Q 13369.4   13 3369.6 13 14096.713-10001.313    2021WA16                 ",
				" 12B  cQ $S(2n)=14823.8 {I13}, S(2p)=34261 {I13} (2021Wa16)"), run.makeQLines("12B"));
		// For 13F the Q card is expected to leave its first fields blank and carry SY, followed by
		// two comment cards of values.
		assertEquals(Arrays.asList(
				" 13F   Q                       -2730   SY              2021WA16                 ",
				" 13F  cQ $|DS(p)=500 (syst,2021Wa16)",
				" 13F  cQ $S(2p)=-3090 {I500}, Q(|ep)=17400 {I500} (syst,2021Wa16)"), run.makeQLines("13F"));
		// precise values too long for their fields are not marked as systematics
		assertEquals("  2H  cQ $S(n)=2224.5662 {I4}, S(p)=2224.5662 {I4} (2021Wa16)", run.makeQLines("2H").get(1));
	}

	@Test
	void preciseCovarianceFileFromTheAMEFile() throws Exception {
		// Relative to the working directory; made records whether this method created the folder,
		// so finally deletes it only then.
		Path dir = Paths.get("test");
		boolean made = dir.toFile().mkdir();
		Path in = dir.resolve("covariance.mas20");
		Path out = dir.resolve("precise-covar.txt");
		try {
			Files.write(in, Arrays.asList("AME2020 covariances", "   nuclide 1           nuclide 2          Covariance",
					"          30010               30010     6.5E-03",
					"          30010               30020     4.3E-03",
					"          30010               60050     1.1E-02",
					"          40020              130060     2.0E-02",
					"         310150              310150     3.0E-01",
					"         320160              320160     9.9E+00"));
			// Run with no arguments, it is expected to read covariance.mas20 and write
			// precise-covar.txt in the same folder.
			ame.Test.main(new String[0]);
			List<String> lines = Files.readAllLines(out);
			// Both header lines stay; of the six rows, the pairs 30010/60050 and 320160/320160 are
			// expected to be left out.
			assertEquals(Arrays.asList("AME2020 covariances", "   nuclide 1           nuclide 2          Covariance",
					"          30010               30010     6.5E-03",
					"          30010               30020     4.3E-03",
					"          40020              130060     2.0E-02",
					"         310150              310150     3.0E-01"), lines);
		} finally {
			Files.deleteIfExists(in);
			Files.deleteIfExists(out);
			if (made) {
				Files.delete(dir);
			}
		}
	}
}
