/*
 * Loads a chart control line into DrawingControl, checks each setting it sets, and writes the line
 * back to make sure the text comes out the same.
 */
package nds.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class DrawingControlTest {

	@Test
	void controlLineRoundTrip() throws Exception {
		// Tags with no value after the colon, such as P and H, act as flags, and the S tag lists
		// items to suppress.
		String line = "/Y:12.5/X:15.0/M:4.0/P:/N:2/Q:1.5/H:/T:Adopted Levels,Gammas/S:FLAG,PN";
		DrawingControl dc = new DrawingControl();
		dc.loadControlLine(line);

		assertEquals(12.5f, dc.getHeight());
		assertEquals(15f, dc.getWidth());
		assertEquals(4f, dc.getMinY());
		assertEquals(2, dc.getPages());
		assertEquals(1.5f, dc.moveQ());
		assertTrue(dc.isNewPage() && !dc.isPortrait() && dc.supFlag() && dc.supPN());
		// The T subtitle is split at its comma into two items.
		assertEquals("[Adopted Levels, Gammas]", dc.subtitle().toString());

		StringWriter out = new StringWriter();
		dc.writeControlLine(out);
		// Writing the line back must give the same text, tag order included, with a newline at the
		// end.
		assertEquals(line + "\n", out.toString());

		// absent tags keep the defaults
		dc = new DrawingControl();
		dc.loadControlLine("/N:1");
		// Height -1 marks an unset height, and it is left out when the line is written.
		assertEquals(-1f, dc.getHeight());
		assertEquals(6f, dc.getMinY());
		out = new StringWriter();
		dc.writeControlLine(out);
		// The M tag is written even at its default 6.0.
		assertEquals("/M:6.0/N:1\n", out.toString());
	}
}
