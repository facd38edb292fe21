/*
 * Checks the text width estimate in Config and that reset brings every changed static setting back
 * to its default.
 */
package nds.config;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigTest {

	@Test
	void findWidth() {
		// A null string has zero width.
		assertEquals(0f, Config.findWidth(null));
		// Widths add per character, 0.216 for A and 0.200 for B, and the sum is scaled by 1.07.
		assertEquals((0.216f + 0.200f) * 1.07f, Config.findWidth("AB"), 1e-5);
		// braces and the letter after '{' take no width; "\s" is a space; "|)" an arrow
		assertEquals(Config.findWidth("12"), Config.findWidth("{I12}"), 1e-5);
		assertEquals(Config.findWidth("A B"), Config.findWidth("A\\sB"), 1e-5);
		assertEquals(Config.findWidth("->"), Config.findWidth("|)"), 1e-5);
	}

	@Test
	void reset() {
		// The settings are static and shared by all tests, so each one is first set away from its
		// default to show that reset restores it.
		Config.portrait = false;
		Config.tableFormat = "nds";
		Config.labelSize = 9;
		Config.latex = "latex";
		Config.bandGap = 2f;
		Config.scaleFactor = 2f;
		Config.setChartWidth(3f);
		Config.setChartHeight(4f);

		Config.reset();
		assertTrue(Config.portrait);
		assertEquals("none", Config.tableFormat);
		assertEquals(Config.DEFAULT_LABEL_SIZE, Config.labelSize);
		assertNull(Config.latex);
		assertEquals(0.5f, Config.bandGap);
		assertEquals(Config.DEFAULT_SCALE_FACTOR, Config.scaleFactor);
		// The chart width default is checked as the literal 17.5, since no constant is used for
		// it.
		assertEquals(17.5f, Config.getChartWidth());
		assertEquals(Config.DEFAULT_HEIGHT, Config.getChartHeight());
	}
}
