/*
 * Checks that WebSpecChar turns text codes into HTML entities and reads the browser type from a
 * user-agent string.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WebSpecCharTest {

  @Test
  void specialCharactersAndBrowser() {
    WebSpecChar w = new WebSpecChar();
    assertEquals("&ge;", w.SC(" GE "));
    assertEquals("&beta;<sup>-</sup>n", w.SC("B-N"));
    // Text it does not know comes back unchanged.
    assertEquals("XYZ", w.SC("XYZ"));
    w.setBrowser("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
    assertTrue(w.getBIE() && w.getBWIN());
  }
}
