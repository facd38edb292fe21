/*
 * Checks TableControl, which keeps the layout of a table: the columns shown, break points that
 * split it into panels with their own columns, comment column widths, and which comments go to the
 * top of the table. Control lines are loaded and written back, panel columns are built per break
 * point, clones are checked for independence, and comments are sorted as top comments or not.
 */
package nds.control;

import static org.junit.jupiter.api.Assertions.*;

import galravik.Comment;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

import nds.latex.TablePanel;
import nds.latex.Translator;

import org.junit.jupiter.api.Test;

class TableControlTest {

	@Test
	void controlLineRoundTripSortsBreakPoints() throws Exception {
		// The constructor gets the data field names and the record type G.
		TableControl tc = new TableControl(new String[]{"E", "RI"}, "G");
		// The braces hold break points given out of order: each has a B value and can add a gamma
		// break (G), suppressed (S) and restored (R) columns, and a page break flag (N).
		tc.loadControlLine("/D:LEV,JI,T,E,RI,COMM/O:MR/F:E,RI/W:6.5/E:/P:/A:/T:/M:/H:"
				+ "{/B:950/G:900.5/S:T/N:}{/B:1200/S:RI/R:T}{/B:80}");

		// The break points are sorted on load.
		assertEquals("[80, 950, 1200]", tc.getBreakPoints().toString());
		// After sorting, index 1 is the 950 break point, which carries G:900.5; the 80 break point
		// has none, so -1 is returned.
		assertEquals(900.5f, tc.getGammaBreakPoint(1));
		assertEquals(-1f, tc.getGammaBreakPoint(0));
		// The width comes from the /W: tag of the line.
		assertEquals(6.5f, tc.getCommentColumnWidth(2));
		assertTrue(tc.getComments().firstElement().body().contains("I|g"));

		StringWriter out = new StringWriter();
		tc.writeControlLine(out);
		// The break points are written in sorted order, so this text differs from the loaded one
		// only in their order.
		assertEquals("/D:LEV,JI,T,E,RI,COMM/O:MR/F:E,RI/W:6.5/E:/P:/A:/T:/M:/H:"
				+ "{/B:80}{/B:950/G:900.5/S:T/N:}{/B:1200/S:RI/R:T}\n", out.toString());
	}

	@Test
	void panelColumnsPerBreakPoint() throws Exception {
		TableControl tc = new TableControl(new String[]{"E", "RI"}, "G");
		// Two break points give three panels: index 0 before 100, index 1 from 100 and index 2
		// from 500.
		tc.loadControlLine("/D:LEV,JI,T,E,RI{/B:100/S:T/N:}{/B:500/S:RI/R:T}");

		// Each shown field is followed by its uncertainty column, so LEV brings DLEV, E brings DE
		// and RI brings DRI.
		assertEquals("[LEV, DLEV, JI, T, E, DE, RI, DRI]", tc.getPanelColumns(0).toString());
		// S:T at 100 removes T from the panels from there on.
		assertEquals("[LEV, DLEV, JI, E, DE, RI, DRI]", tc.getPanelColumns(1).toString());
		// At 500, S:RI removes RI but keeps DRI, and R:T brings T back.
		assertEquals("[LEV, DLEV, JI, T, E, DE, DRI]", tc.getPanelColumns(2).toString());
		// Only the 100 break point has the N flag.
		assertTrue(tc.isBreakPage(0) && !tc.isBreakPage(1));
		assertTrue(tc.showDE());

		// the comment column joins every panel once
		assertTrue(tc.refreshColumns(false));
		assertFalse(tc.refreshColumns(false));
		assertEquals("COMM", tc.getPanelColumns(2).lastElement());

		// a clone drops it from its own panels only
		TableControl tc2 = tc.clone();
		// Dropping the comment column from the clone must leave every panel of the original with
		// COMM at its end.
		assertTrue(tc2.refreshColumns(true));
		assertFalse(tc2.getPanelColumns(1).contains("COMM"));
		assertFalse(tc2.getDefaultColumns().contains("COMM"));
		assertEquals("COMM", tc.getPanelColumns(1).lastElement());
		assertEquals("COMM", tc.getPanelColumns(0).lastElement());
		tc2.setCommentColumnWidth(1, 8f);
		tc2.setLastLine(1, "x");
		// A comment width and a last line set on the clone must not show up in the original, whose
		// width stays at 5.
		assertEquals(5f, tc.getCommentColumnWidth(1));
		assertNull(tc.getLastLine(1));

		tc.setSortGammas(true);
		tc.updateDefaultColumns();
		// Sorting by gammas moves the gamma columns E and RI with their uncertainties to the
		// front.
		assertEquals("[E, DE, RI, DRI, LEV, DLEV, JI, T, COMM]", tc.getDefaultColumns().toString());
		tc.setSortGammas(false);
		tc.updateDefaultColumns();
		assertEquals("[LEV, DLEV, JI, E, DE, RI, DRI, T, COMM]", tc.getDefaultColumns().toString());
		// a column that stood first is kept
		tc.loadControlLine("/D:JI,LEV,E");
		tc.updateDefaultColumns();
		// Reloading with only JI, LEV and E shown gives just those fields and their uncertainty
		// columns, with LEV first.
		assertEquals("[LEV, DLEV, JI, E, DE]", tc.getDefaultColumns().toString());
	}

	@Test
	void lineWithoutDisplayColumns() throws Exception {
		TableControl tc = new TableControl(new String[]{"E", "RI"}, "G");
		// A line with no /D: tag leaves the table not drawn, but its break points are still read.
		tc.loadControlLine("/E:{/B:100}");
		assertFalse(tc.isDrawn());
		assertEquals("[100]", tc.getBreakPoints().toString());
		tc.setDataAsComments(new Vector<String>(Arrays.asList("MR")));
		assertEquals("[MR]", tc.getDataAsComments().toString());
		// data as comments: the comment column alone
		tc.loadControlLine("/O:MR");
		assertEquals("[COMM]", tc.getDefaultColumns().toString());
	}

	@Test
	void isPortrait() {
		TableControl tc = new TableControl();
		// no comment column: data alone decide
		assertTrue(tc.isPortrait(new TablePanel(18.1f, 18.1f)));
		assertFalse(tc.isPortrait(new TablePanel(18.2f, 18.2f)));
		// with a comment column
		assertTrue(tc.isPortrait(new TablePanel(14.2f, 19f)));
		assertTrue(tc.isPortrait(new TablePanel(15f, 18f)));
		assertFalse(tc.isPortrait(new TablePanel(14.3f, 18.5f)));
	}

	/**
	 * Builds a Comment from raw comment cards.
	 */
	private Comment comment(String... cards) {
		Comment c = new Comment();
		c.setValues(new Vector<String>(Arrays.asList(cards)));
		return c;
	}

	@Test
	void topCommentRules() throws Exception {
		TableControl tc = new TableControl(new String[]{"E", "RI", "NR"}, "G");

		// A lower-case c comment with field names E and RI, and flag A on RI only, as flagVV
		// shows.
		Comment own = comment(" 60NI cG E,RI(A)$From 1990Ab01");
		assertEquals("[[], [A]]", own.flagVV().toString());
		assertFalse(tc.isTopCommentOnly(own));
		assertFalse(tc.isAlsoTopComment(own));

		// An upper-case CG comment on E, T and alpha, with a continuation card.
		Comment mixed = comment(" 60NI CG E,T{-1/2},|a$Seen", " 60NI2CG in 1990Ab01");
		assertFalse(tc.isTopCommentOnly(mixed));
		assertTrue(tc.isAlsoTopComment(mixed));
		Comment top = tc.extractTopComment(mixed);
		// The extracted top comment has its field names turned into LaTeX, such as T{-1/2} to T
		// with subscript 1/2 and |a to alpha, and the continuation card's text appended.
		assertEquals("^T$_{1/2}$, ^$\\alpha$: Seen in 1990Ab01", top.body());
		assertTrue(top.isBigC());
		// The type is the record type letter padded with a space.
		assertEquals("G ", top.type());

		// no field names, or the normalization record's own: a top comment
		assertTrue(tc.isTopCommentOnly(comment(" 60NI cG Gammas from (n,g)")));
		assertTrue(tc.isTopCommentOnly(comment(" 60NI cN NR$Normalization")));
		assertTrue(tc.isTopCommentOnly(comment(" 60NI cG XX$Other")));

		// neighbouring math pieces join into one
		assertEquals("Q($\\beta^{-}$n) 100\\%", Translator.procGenCom("Q(|b{+-}n) 100%", 0, false));
	}
}
