/*
 * Checks that ICC interpolates a conversion coefficient from a table at a given energy and reports
 * it with its uncertainty as a number and as text.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ICCTest {

  @Test
  void interpolatedCoefficient() {
    ICC icc = new ICC();
    // The table gives energies and coefficients, then the energy to look up (250) and its
    // uncertainty (5).
    icc.setValues(new Vector<>(Arrays.asList(100.0, 200.0, 300.0, 400.0)),
        new Vector<>(Arrays.asList(0.8, 0.3, 0.15, 0.1)), 250, 5);
    // natural cubic spline: 0.19125, slope -0.00129167; sqrt((slope*5)^2+(3%)^2)
    assertEquals(0.19125, icc.d(), 1e-9);
    // (0.00129167*5)^2 + (0.03*0.19125)^2 = 4.171e-5 + 3.292e-5, and its square root is 0.0086388.
    assertEquals(0.0086388, icc.dd(), 1e-7);
    assertEquals("0.191", icc.s());
    // An uncertainty of 0.0086 in the third decimal of 0.191 is written as 9.
    assertEquals("9", icc.ds());
  }
}
