/*
 * Checks that XRef classifies a dataset title by kind and cuts a short identifier from a long
 * reaction list.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XRefTest {

  @Test
  void datasetKindAndShortId() {
    XRef x = new XRef();
    x.setValues("A", "B", "12B B- DECAY (20.20 MS)");
    assertTrue(x.isDecay() && x.isBMDecay());
    assertFalse(x.isECBPDecay() || x.isNR());
    x = new XRef();
    // A thermal neutron capture title that also lists other reactions.
    x.setValues("A", "C", "11B(N,G) E=THERMAL,(D,P),(P,P'),(A,A')");
    assertTrue(x.isNG() && x.isNR() && !x.isDecay());
    // The short identifier is expected to end after the first reaction in brackets, with its
    // comma.
    assertEquals("11B(N,G) E=THERMAL,(D,P),", x.DSId0());
  }
}
