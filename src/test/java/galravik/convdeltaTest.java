package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class convdeltaTest {

  @Test
  void uncertaintyInUnitsOfTheLastDigit() {
    convdelta c = new convdelta("1.25", "3");
    assertTrue(c.canConvert());
    // The 3 counts in units of the last digit of 1.25, which is 0.01, giving 0.03.
    assertEquals(0.03, c.dx(), 1e-12);
    // a value that is not a number is not converted
    c = new convdelta("1.2?", "3");
    assertFalse(c.canConvert());
    // -1 marks an uncertainty that could not be converted.
    assertEquals(-1, c.dx());
  }
}
