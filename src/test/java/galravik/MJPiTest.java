/*
 * Checks how MJPi reads spin and parity strings, including lists, ranges, bounds, brackets and bad
 * entries. A helper turns each parsed spin into its J, parity and parity number.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MJPiTest {

  private static String read(String s) {
    MJPi m = new MJPi();
    m.setValues(s);
    String out = "";
    // The spins are numbered from 1 to nJ.
    for(int k = 1; k <= m.nJ(); k++) out += " " + m.j(k) + m.pi(k) + m.piI(k);
    return out.trim();
  }

  @Test
  void spinParityForms() {
    assertEquals("0.5+1 1.5+1", read("1/2+,3/2+"));
    assertEquals("0.5--1 1.5--1", read("1/2-, (3/2-)"));
    assertEquals("1.5--1 2.5--1", read("(3/2,5/2)-"));
    // Without a parity, each J prints with two decimals and no parity, and a TO range is expanded
    // to every value in between.
    assertEquals("2.00 3.00 4.00 5.00", read("2 TO 5"));
    // GE 5/2 expands upward in steps of 1 to 25/2, eleven values.
    assertEquals("2.50 3.50 4.50 5.50 6.50 7.50 8.50 9.50 10.50 11.50 12.50", read("GE 5/2"));
    assertEquals("1.50", read("AP 3/2"));
    assertEquals("2.5+1", read("(5/2+)"));
  }

  @Test
  void unreadableEntryInAListIsSkipped() {
    // The X entry is dropped and its neighbours are still read, both in a plain list and inside a
    // shared bracket.
    assertEquals("0.5+1 1.5+1", read("1/2+,X,3/2+"));
    assertEquals("0.5+1 1.5+1", read("(1/2,X,3/2)+"));
  }

  @Test
  void aBlankSpinLeavesNoValuesOfTheLastOne() {
    MJPi m = new MJPi();
    m.setValues("1/2+,3/2+");
    m.setValues("");
    // Parsing a blank string must leave no spins from the earlier call.
    assertEquals(0, m.nJ());
  }
}
