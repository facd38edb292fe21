/*
 * Checks the HTML number text produced by MirdElement and X2SMIRD, with powers of ten as
 * superscripts.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MirdElementTest {

  @Test
  void valuesAsHtmlNumbers() {
    MirdElement m = new MirdElement();
    // The element gets a label, a yield, an energy and an uncertainty, in this order.
    m.setValues("K", 0.5, 12.345, 6.17);
    assertEquals("5.00&times;10<sup>-1</sup>", m.ys());
    assertEquals("1.234&times;10<sup>+1</sup>", m.es());
    assertEquals("6.17", m.yes());
    X2SMIRD x = new X2SMIRD();
    // The second argument is the number of digits after the point in the mantissa.
    assertEquals("-5.00&times;10<sup>-1</sup>", x.s(-0.5, 2));
    // the digits as written, with no binary rounding error
    assertEquals("5.7&times;10<sup>-1</sup>", x.s(0.57, 1));
    // A float argument prints as 2.3 and not as its longer double form.
    assertEquals("2.3", x.se(2.3f, 1));
  }
}
