/*
 * Checks that AnyDistribution draws samples that follow an arbitrary density over a given range,
 * and that the constructor rejects densities it cannot sample.
 */
package calc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnyDistributionTest {

  @Test
  void narrowPeakInWideRange() {
    // A Gaussian with sigma 0.5 at 123.4 covers only about one part in a million of the range from
    // -1e6 to 1e6, so the sampler must find and resolve this narrow peak.
    AnyDistribution ad = new AnyDistribution(x -> Math.exp(-Math.pow((x - 123.4) / 0.5, 2) / 2), -1e6, 1e6);
    double[] s = ad.quickSample(20000);
    double m = 0, v = 0;
    // Each term is divided by the sample count, giving the plain population mean and variance.
    for(double x : s) m += x / s.length;
    for(double x : s) v += (x - m) * (x - m) / s.length;
    assertEquals(123.4, m, 0.02);
    assertEquals(0.5, Math.sqrt(v), 0.02);
  }

  @Test
  void densityThatCannotBeSampled() {
    // The expected rejections are a density that is zero everywhere, a range whose lower end is
    // above its upper end, and a density that is negative on half of the range.
    assertThrows(IllegalArgumentException.class, () -> new AnyDistribution(x -> 0, -1e6, 1e6));
    assertThrows(IllegalArgumentException.class, () -> new AnyDistribution(x -> 1, 2, 1));
    assertThrows(IllegalArgumentException.class, () -> new AnyDistribution(x -> x, -1, 1));
  }
}
