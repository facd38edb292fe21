/*
 * Propagates uncertainties through a sum of parameters with MCErrorPropagation and checks the
 * central value and the upper and lower uncertainties under each sampling option. A shared helper
 * builds the propagation, adds the parameters, sets the function and runs it, and each test reads
 * the result.
 */
package calc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MCErrorPropagationTest {

  /**
   * Each array holds a value, an upper and a lower uncertainty; the tests further down show this
   * order, since {10, 2, 1} gives dvu 2 and dvl 1.
   */
  private static MCErrorPropagation.Param run(String option, double[]... pars) {
    MCErrorPropagation mc = new MCErrorPropagation(20000);
    for(double[] p : pars) mc.addParam("p", p[0], p[1], p[2]);
    mc.setFunction(xs -> {
      double sum = 0;
      for(double x : xs) sum += x;
      return sum;
    });
    // A null option selects the default doWork without an option.
    if(option == null) mc.doWork();
    else mc.doWork(option);
    return mc.getResult();
  }

  @Test
  void sumOfTwoParametersBySampleOption() {
    for(String option : new String[] {null, "VG2", "custom"}) {
      MCErrorPropagation.Param r = run(option, new double[] {10, 1, 1}, new double[] {20, 2, 2});
      // The 1e-9 tolerance requires the central value to be the sum of the central inputs, not a
      // sample average.
      assertEquals(30, r.v, 1e-9, option);
      // Symmetric inputs with uncertainties 1 and 2 add in quadrature: sqrt(1 + 4) = sqrt(5),
      // about 2.236.
      assertEquals(Math.sqrt(5), r.dvu, 0.15, option);
      assertEquals(Math.sqrt(5), r.dvl, 0.15, option);
    }
  }

  @Test
  void valuesAboveAMillion() {
    MCErrorPropagation.Param r = run(null, new double[] {2e6, 1, 1});
    assertEquals(1, r.dvu, 0.15);
    // The sample minimum is expected within 10 of the value 2e6, so large values must keep their
    // small spread.
    assertEquals(2e6, r.min, 10);
  }

  @Test
  void unequalUncertaintiesOfOneParameterCarryOver() {
    // rare far samples on one side must not widen the bins
    for(int i = 0; i < 6; i++) {
      // Sampling is random, so the run is repeated six times to catch an occasional failure.
      MCErrorPropagation.Param r = run(null, new double[] {10, 2, 1});
      assertEquals(2, r.dvu, 0.1);
      assertEquals(1, r.dvl, 0.1);
    }
  }

  @Test
  void unequalUncertaintiesGiveUnequalOnes() {
    // the custom density has a floor far from the peak: AnyDistribution must keep to the peak
    for(String option : new String[] {null, "VG2", "custom"}) {
      MCErrorPropagation.Param r = run(option, new double[] {10, 1.5, 1});
      // With 1.5 up and 1 down, the upper result must be clearly larger than the lower one while
      // both stay in a sane range.
      assertTrue(r.dvu > 1.2 * r.dvl && r.dvl > 0.4 && r.dvu < 4, option + ": +" + r.dvu + " -" + r.dvl);
    }
  }
}
