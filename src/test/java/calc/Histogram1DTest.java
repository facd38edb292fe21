/*
 * Checks Histogram1D in two ways: built from raw data values, and filled one value at a time into
 * fixed bins.
 */
package calc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Histogram1DTest {

  @Test
  void rangeAndPercentileOfTheDataValues() {
    Histogram1D h = new Histogram1D(new double[] {5, 1, 4, 2, 3, 9, 7, 8, 6, 10});
    assertEquals(1, h.getXMin());
    assertEquals(10, h.getXMax());
    // The median of the values 1 to 10 is expected to be 5.
    assertEquals(5, h.percentile(0.5));
  }

  @Test
  void highestOfSeveralPeaks() {
    // Ten bins of width 1 from 0 to 10.
    Histogram1D h = new Histogram1D(10, 0, 10);
    int[] counts = {9, 1, 1, 1, 1, 5, 1, 1};
    for(int i = 0; i < counts.length; i++) {
      for(int k = 0; k < counts[i]; k++) h.fill(i + 1);
    }
    // Value 1 got 9 entries, more than the second peak of 5 at value 6, so its bin is the one
    // expected.
    assertEquals(1, h.getBinOfMaxCount());
    assertEquals(9, h.getMaxBinCount());
  }
}
