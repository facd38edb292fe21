package calc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Histogram1DTest {

  @Test
  void rangeOfTheDataValues() {
    Histogram1D h = new Histogram1D(new double[] {10, 20, 30});
    assertEquals(10, h.getXMin());
    assertEquals(30, h.getXMax());
  }

  @Test
  void highestOfSeveralPeaks() {
    Histogram1D h = new Histogram1D(10, 0, 10);
    int[] counts = {9, 1, 1, 1, 1, 5, 1, 1};
    for(int i = 0; i < counts.length; i++) {
      for(int k = 0; k < counts[i]; k++) h.fill(i + 1);
    }
    assertEquals(1, h.getBinOfMaxCount());
    assertEquals(9, h.getMaxBinCount());
  }
}
