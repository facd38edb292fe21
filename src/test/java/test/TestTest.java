/*
 * Runs the main method of the test.Test program and checks the single line it prints, which holds
 * a value with its asymmetric uncertainties.
 */
package test;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestTest {

  @Test
  void printsAsymmetricForm() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Standard output is redirected into a byte buffer so that the printed line can be compared.
    System.setOut(new PrintStream(bytes, true));
    try {
      test.Test.main(new String[0]);
    } finally {
      // Restoring in finally keeps the shared System.out from staying redirected if main throws.
      System.setOut(out);
    }
    assertEquals("s=0.000189  ds=+83-159 dsu=83 dsl=159 isLimit=false", bytes.toString().trim());
  }
}
