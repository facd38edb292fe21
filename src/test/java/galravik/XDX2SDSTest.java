/*
 * Checks how XDX2SDS rounds a value and its uncertainty to printed form, for different uncertainty
 * limits, exponent notation and asymmetric uncertainties.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XDX2SDSTest {

  /**
   * Joins the value and uncertainty text with a space so that one string compares both.
   */
  private static String sds(XDX2SDS x) {
    return x.s() + " " + x.ds();
  }

  @Test
  void ameRoundedValues() {
    // as AMERun.parseAMEEntryForGALRAVIK passes them, limit 99
    assertEquals("13369.4 11", sds(new XDX2SDS(13369.4, 1.1, 99)));
    assertEquals("17530 30", sds(new XDX2SDS(17530, 30, 99)));
    assertEquals("4946.30 10", sds(new XDX2SDS(4946.3, 0.1, 99)));
  }

  @Test
  void errorLimitAndExponent() {
    // With limit 99, the uncertainty 0.0036388 rounds to 36 in the fourth decimal, and the value
    // is rounded to match, giving 0.1913.
    assertEquals("0.1913 36", sds(new XDX2SDS(0.19125, 0.0036388, 99)));
    // With limit 25, 36 is too large, so one digit remains: 4 in the third decimal, and 0.191.
    assertEquals("0.191 4", sds(new XDX2SDS(0.19125, 0.0036388, 25)));
    assertEquals("0.19125 364", sds(new XDX2SDS(0.19125, 0.0036388, 500)));
    // 1234 on 12345 rounds to 12 in the hundreds, so the value prints as 1.23E4.
    assertEquals("1.23E4 12", sds(new XDX2SDS(12345, 1234, 99)));
    assertEquals("1.235E4 123", sds(new XDX2SDS(12345, 1234, 500)));
    // 9996 rounds up to 10000, which still prints with the digits set by the uncertainty 50.
    assertEquals("1.000E4 50", sds(new XDX2SDS(9996, 500, 99)));
  }

  @Test
  void asymmetricAndLimits() {
    XDX2SDS x = new XDX2SDS(2.5, 0.12, 0.3, 99);
    // The value takes the decimals of the two-digit uncertainties, 0.12 and 0.30, giving 2.50.
    assertEquals("2.50 +12-30", sds(x));
    assertEquals("12", x.dsu());
    assertEquals("30", x.dsl());
    assertFalse(x.isLimits());
    x = new XDX2SDS(2.5, 1.2, 3.0, 99);
    assertEquals("2.5 +12-30", sds(x));
    // The true cases here, 2.5 -3.0 and 0.4 -0.5, both have a lower uncertainty above the value.
    assertTrue(x.isLimits());
    assertTrue(new XDX2SDS(0.4, 0.5, 0.5, 25).isLimits());
  }
}
